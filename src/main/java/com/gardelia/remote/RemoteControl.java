/*
 * Implements Player for remote playback by delegating its calls to the shared CastManager obtained
 * in the constructor, which also hands this object to initTimer. Play and Resume both go through
 * togglePlayback and start the timer, while Pause toggles and stops it, so these calls flip the
 * current state rather than set it. Connection failures in seek and toggle are logged and
 * swallowed, so callers get no failure signal.
 */
package com.gardelia.remote;

import android.content.Context;
import android.util.Log;

import com.gardelia.Player;
import com.gardelia.exceptions.NoConnectionException;
import com.gardelia.manager.CastManager;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.player.PlayerConsts;
import com.seldevel.sdk.player.PlayerListeners;

import java.lang.ref.WeakReference;
import java.util.List;

public class RemoteControl implements Player {
	
	private final String TAG = RemoteControl.class.getSimpleName();
	
	private CastManager castManager;

	public RemoteControl(Context context) {
		castManager = CastManager.getInstance(context);
		castManager.initTimer(this);
	}


	public boolean isPlaying() {
		return castManager.isPlaying();
	}

	public void Pause() {
		try {
			castManager.togglePlayback();
			castManager.stopTimer();
		} catch (NoConnectionException e) {
			Log.e(TAG, "togglePlayback failed", e);
		}
	}

	public boolean isBuffering() {
		return castManager.isBuffering();
	}

	public void SeekTo(int iSeconds) {
		Log.d(TAG, "Seek to(seconds " + iSeconds + ")");
		// Converts seconds to milliseconds in long arithmetic, so 90 becomes 90000L, before the
		// overload below casts it to int.
		SeekTo(iSeconds * 1000L);
	}

	public void SeekTo(long iMilliseconds) {
		Log.d(TAG, "Seek to(milliseconds " + iMilliseconds + ")");

		try {
			castManager.seek((int) iMilliseconds);
		} catch (NoConnectionException e) {
			Log.e(TAG, "seek failed", e);
		}
	}

	public void Resume() {
		try {
			castManager.togglePlayback();
			castManager.startTimer();
		} catch (NoConnectionException e) {
			Log.e(TAG, "togglePlayback failed", e);
		}
	}

	/**
	 * Only seeks to the given second; unlike Resume() it neither toggles playback nor starts the
	 * timer.
	 */
	public void Resume(int iSeconds) {
		SeekTo(iSeconds);
	}

	public PlayerConsts.PLAYER_STATES getPlayerState() {
		int playbackStatus = castManager.getPlaybackStatus();
		PlayerConsts.PLAYER_STATES result;
		// Maps the cast status code onto player states; buffering (4) reports INIT and any code
		// outside 1 to 4 reports STATE_ERROR.
		switch (playbackStatus) {
		case 1: // idle
			result = PlayerConsts.PLAYER_STATES.PREPARED;
			break;
		case 2: // playing
			result = PlayerConsts.PLAYER_STATES.IS_PLAYING;
			break;
		case 3: // paused
			result = PlayerConsts.PLAYER_STATES.PAUSED;
			break;
		case 4: // buffering
			result = PlayerConsts.PLAYER_STATES.INIT;
			break;
		default:
			result = PlayerConsts.PLAYER_STATES.STATE_ERROR;
		}
		return result;
	}

	public int getCurrentPosition() {
		int currentPosition = castManager.getCurrentPosition();
		return currentPosition;
	}

	public void addListeners(PlayerListeners listener) {
		castManager.addListeners(listener);
	}

	public void removeListeners(PlayerListeners listener) {
		castManager.removeListeners(listener);
	}

	public List<WeakReference<PlayerListeners>> safeGetListeners() {
		return castManager.safeGetListeners();
	}

	public void setMedia(Media object, String path) {
		castManager.loadMedia(object, path);
	}

	public int getMediaHit() {
		int mediaHit = castManager.getCurrentPosition();
		// Negative positions are clamped, so -1 becomes 0.
		return mediaHit < 0 ? 0 : mediaHit;
	}

	public int getDuration() {
		return castManager.getDuration();
	}

	public void Play() {
		Resume();
	}

	public void Play(int iSeconds) {
		Resume(iSeconds);
	}

	public void Stop() {
		// Stops the position timer before ending the stream; Kill instead kills the timer and
		// tears the manager down.
		castManager.stopTimer();
		castManager.stopCurrentStreaming();
	}

	public void Kill() {
		castManager.killTimer();
		castManager.teardown();
	}

	@Override
	public void init() {
	}

	public void startTimer() {
		castManager.startTimer();
	}

	public void stopTimer() {
		castManager.stopTimer();
	}

	public void loadMedia(Media mMedia, MediaFile mFile, String preroll) {
		// Loads from the start by passing a media mark of 0.
		loadMedia(mMedia, mFile, preroll, 0);
	}

	public void loadMedia(Media mMedia, MediaFile mFile, String preroll, int mediaMark) {
		castManager.loadMedia(mMedia, mFile, preroll, mediaMark);
	}

}
