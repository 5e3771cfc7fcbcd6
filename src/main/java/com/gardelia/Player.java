package com.gardelia;

import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_STATES;
import com.seldevel.sdk.player.PlayerListeners;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A player the app drives: the local players of the SDK
 * ({@link com.seldevel.sdk.player.SeldevelPlayerView}) and the Chromecast remote
 * ({@link com.gardelia.remote.RemoteControl}).
 */
public interface Player {

	/**
	 * Prepares the player; also called to reset a killed player.
	 */
	public void init();

	/**
	 * Sets the media and the file (url) to play.
	 */
	public void setMedia(Media media, String file_path);

	/**
	 * @return the second playback starts or continues from
	 */
	public int getMediaHit();

	public PLAYER_STATES getPlayerState();

	public void addListeners(PlayerListeners listeners);

	public void removeListeners(PlayerListeners listeners);

	public List<WeakReference<PlayerListeners>> safeGetListeners();

	public void Play();

	public void Play(int i_seconds);

	public void Pause();

	public void Resume();

	public void Resume(int i_seconds);

	public void Stop();

	public void Kill();

	public void SeekTo(int seconds);

	public void SeekTo(long milliseconds);

	/**
	 * @return the playback position in seconds
	 */
	public int getCurrentPosition();

	/**
	 * @return the duration in seconds
	 */
	public int getDuration();

	public boolean isPlaying();

	public boolean isBuffering();

}
