/*
 * Callbacks a player pushes to its listeners; SeldevelPlayerView both implements them and fans
 * them out, and ProgressTimer drives OnProgressChanged.
 */
package com.seldevel.sdk.player;

import android.view.View;

import com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_EVENT;

public interface PlayerListeners{
	
	public void OnError(PLAYER_ERRORS error,String message);
	
	public void OnEvent(PLAYER_EVENT event);
	
	public void OnProgressChanged(int seconds, boolean changedByUser);
	
	public void OnBitrateChanged(int bitrate);
	
	public void OnGotDuration(int duration);

	public void OnViewCreated(View view);

	
}
