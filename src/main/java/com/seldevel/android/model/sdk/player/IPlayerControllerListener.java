/*
 * Callback set a player controller uses to report playback progress, seek-bar changes, view
 * creation and cancellation to its owner.
 */
package com.seldevel.android.model.sdk.player;

import android.view.View;

public interface IPlayerControllerListener {

	public void onPlayerFinished();

	public void onFirstPlay();

	public void onPlayerPlay();

	public void onPlayerPause();

	public void onViewCreated(View view);

	public void onSeekBarChanged(boolean fromUser);

	public void onCanceled();

}
