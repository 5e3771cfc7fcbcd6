/*
 * Turns player callbacks into media-mark and media-hit requests sent through SeldevelAPIManagerV2,
 * with the bit mask mMode deciding which paths run. OnEvent sends a mark at the last known second
 * for events whose isMediaMark flag is true. OnProgressChanged sends a hit when the position has
 * moved 30 or more seconds from the last one sent, or when the user moved it. In internal-counter
 * mode it also counts progress callbacks and sends a hit every 30 calls. When progress is ignored,
 * setProgress supplies the current second instead. A mark response containing "Concurrent"
 * notifies the weakly held concurrency listeners.
 */
package com.seldevel.sdk.player;

import android.view.View;

import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIErrorTypes;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.OnSeldevelAPIResponse;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_EVENT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaHitAndMarkHandler implements PlayerListeners {
	
	/*
	 * Setting Media hit / mark mode mask:
	 * 
	 * MODE_MEDIA_MARK - send media marks to seldevel endpoints.
	 * MODE_MEDIA_HIT -  send media hits to seldevel endpoints.
	 * MODE_IGNORE_PROGRESS - when set, progress updates are ignored and the current second is taken from setProgress.
	 * MODE_INTERNAL_COUNTER - send a media hit every 30 progress updates by an internal counter.
	 * 
	 * default mode is MODE_MEDIA_MARK | MODE_MEDIA_HIT = 17.
	 * 
	 */
	public static final int MODE_MEDIA_MARK = 1;
	public static final int MODE_MEDIA_HIT = 16;
	public static final int MODE_IGNORE_PROGRESS = 256;
	public static final int MODE_INTERNAL_COUNTER = 4096;
	
	/**
	 * The literal is octal and equals zero, so the mask starts empty before the constructor ORs in
	 * the defaults.
	 */
	private static final int HANDLER_MASK = 0000;
	
	private int mMode = HANDLER_MASK;
	/**
	 * Second of the last hit sent from real progress, used as the base for the 30-second distance
	 * check.
	 */
	private int mLastSubmittedSecond = 0;
	private int mCurrentSecond;
	/**
	 * Counts OnProgressChanged calls, not seconds; it only advances while MODE_INTERNAL_COUNTER is
	 * set.
	 */
	private int mLiveCounter = 0;
	private int mLastHit = 0;

	private Media media;
	private MediaFile mMediaFile;

	private final String CONCURRENT_RESPONSE = "Concurrent";

	private List<WeakReference<IConcurrencyListener>> mConcurrencyListeners;
	
	public MediaHitAndMarkHandler(Media m, MediaFile mFile) {
		super();
		media = m;
		this.mMediaFile = mFile;
		mConcurrencyListeners = new ArrayList<WeakReference<IConcurrencyListener>>();
		
		// The default mask is MODE_MEDIA_HIT | MODE_MEDIA_MARK, which is 17.
		mMode |= MediaHitAndMarkHandler.MODE_MEDIA_HIT | MediaHitAndMarkHandler.MODE_MEDIA_MARK; 
	}

	/**
	 * Replaces the whole mask rather than adding to it, so a caller must pass every flag it wants,
	 * for example MODE_MEDIA_MARK | MODE_IGNORE_PROGRESS gives 257. Each flag that is set is then
	 * logged.
	 */
	public void setMode(int modemask) {
		mMode = modemask;

		if ((mMode & MediaHitAndMarkHandler.MODE_MEDIA_HIT) != 0)
			SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "setMode with media hit");
		
		if ((mMode & MediaHitAndMarkHandler.MODE_MEDIA_MARK) != 0)
			SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "setMode with media mark");
		
		if ((mMode & MediaHitAndMarkHandler.MODE_IGNORE_PROGRESS) != 0)
			SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "setMode with ignore progress");
		
		if ((mMode & MediaHitAndMarkHandler.MODE_INTERNAL_COUNTER) != 0)
			SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "setMode with internal counter");
	}

	@Override
	public void OnError(PLAYER_ERRORS error, String message) {
		}

	@Override
	public void OnEvent(PLAYER_EVENT event) {
		if (!event.equals(PlayerConsts.PLAYER_EVENT.init)
				&& !event.equals(PLAYER_EVENT.viewSizeChanged)) {
			// Uses the second last stored by progress or setProgress, not a position read at event
			// time.
			sendMediaMark(event, mCurrentSecond);
		}
		
	}

	@Override
	public void OnProgressChanged(int seconds, boolean changedByUser) {
		
		if ((mMode & MediaHitAndMarkHandler.MODE_IGNORE_PROGRESS) == 0) {
		
			mCurrentSecond = seconds;
			
			// Math.abs makes backward jumps count too: with the last hit at 0, a report of 31
			// sends a hit and stores 31, and a later jump from 120 back to 60 also sends one.
			if (Math.abs(mCurrentSecond - mLastSubmittedSecond) >= 30) {
				mLastSubmittedSecond = seconds;
				sendMediaHit(seconds);
				
			} else if (changedByUser) {
				mLastSubmittedSecond = seconds;
				sendMediaHit(seconds);
			}
		}
		
		// This path is independent of MODE_IGNORE_PROGRESS. It calls sendMediaHitInternal
		// directly, so it is not gated by MODE_MEDIA_HIT, and it sends the call count: the 30th
		// call sends 30 and the 60th sends 60.
		if ((mMode & MediaHitAndMarkHandler.MODE_INTERNAL_COUNTER) != 0) {
		
			mLiveCounter++;
			
			if(Math.abs(mLiveCounter - mLastHit) >= 30){
				mLastHit = mLiveCounter;
				sendMediaHitInternal(mLastHit);
			}
		}
	}
	
	/**
	 * Only takes effect while MODE_IGNORE_PROGRESS is set; otherwise OnProgressChanged owns
	 * mCurrentSecond.
	 */
	public void setProgress(int seconds) {
		if ((mMode & MediaHitAndMarkHandler.MODE_IGNORE_PROGRESS) != 0) {
			mCurrentSecond = seconds;
		}
	}
	
	protected void sendMediaMark(final PLAYER_EVENT action, final int seconds) {
		
		if ((mMode & MediaHitAndMarkHandler.MODE_MEDIA_MARK) != 0) {

			// Only events built with true in PLAYER_EVENT reach the server, so buffering, view and
			// fullscreen events are dropped here.
			if (!action.isMediaMark()) return;
			
			SeldevelAPIManagerV2.getInstance().requestSetMediaMark(media.getId(), mMediaFile.getId(), media.getTypeId(), seconds, action.toString(), new OnSeldevelAPIResponse<String>() {

				@Override
				public void onError(APIErrorTypes type) {
					SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "media mark wasn't send " + type.toString());
				}

				@Override
				public void onData(APIResponse<String> data) {
					
					// A substring match on the response text is enough to trigger the concurrency
					// callbacks.
					if (data.getResponse().contains(CONCURRENT_RESPONSE)) {
						reportConcurrency();
					}
					
					SeldevelSDK.getSeldevelLogger().d(this.getClass().getName(), "mrdia mark response " + data.getResponse());
					
					SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "media mark " + action.name() + " was sent at " + seconds);
				}
			});
		}
	}
	
	/**
	 * Public entry point, gated by MODE_MEDIA_HIT, unlike the counter path.
	 */
	public void sendMediaHit(int hit) {
		if ((mMode & MediaHitAndMarkHandler.MODE_MEDIA_HIT) != 0) {
			sendMediaHitInternal(hit);
		}
	}
	
	private void sendMediaHitInternal(final int hit) {
		SeldevelAPIManagerV2.getInstance().requestSetMediaHit(media.getId(), mMediaFile.getId(), media.getTypeId(), hit, new OnSeldevelAPIResponse<String>() {
			
			@Override
			public void onError(APIErrorTypes type) {
				SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "media hit wasn't send " + type.toString());
			}
			
			@Override
			public void onData(APIResponse<String> data) {
				SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "Media hit sent at " + hit);
			}
		});
	}

	@Override
	public void OnViewCreated(View view) {
	}

	@Override
	public void OnBitrateChanged(int bitrate) {
	}

	@Override
	public void OnGotDuration(int duration) {
	}

	/**
	 * Listeners are held weakly, so a listener that is otherwise unreferenced may stop receiving
	 * callbacks.
	 */
	public void setConcurrencyListener(IConcurrencyListener concurrencyListener) {
		mConcurrencyListeners.add(new WeakReference<IConcurrencyListener>(concurrencyListener));
	}

	private void reportConcurrency() {
		// Cleared references are collected and removed after the loop, because removing them from
		// the list while iterating it would fail.
		List<WeakReference<IConcurrencyListener>> deadReferences = new ArrayList<WeakReference<IConcurrencyListener>>();
		for (WeakReference<IConcurrencyListener> listener : mConcurrencyListeners) {
			if (listener != null && listener.get() != null) {
				listener.get().OnGotConcurrency();
			} else {
				deadReferences.add(listener);
			}
		}
		mConcurrencyListeners.removeAll(deadReferences);
	}
}
