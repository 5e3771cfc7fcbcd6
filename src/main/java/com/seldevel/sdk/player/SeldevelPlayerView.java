/*
 * Abstract base for players: holds the media, file path, ProgressTimer, playback state and a weak
 * listener list, and forwards each callback it receives to those listeners. setMedia fetches the
 * resume second from the server before calling createView. setMediaWithoutMediaMark starts at 0
 * and posts createView to the main handler. Play and Resume start the progress timer, while Pause
 * and Stop halt it. Subclasses supply the view, seeking, position, duration and playing state.
 */
package com.seldevel.sdk.player;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardelia.Player;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIErrorTypes;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.OnSeldevelAPIResponse;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_EVENT;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_STATES;
import com.seldevel.sdk.utils.SeldevelSDKUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SeldevelPlayerView implements PlayerListeners ,Player{


	/*
	 * 
	 * Base view for all players
	 * 
	 * 
	 */

	protected RelativeLayout.LayoutParams params;
	/**
	 * Created or reset only by initTimer; startTimer does not check for null, so a setMedia call
	 * must come before Play or Resume.
	 */
	protected ProgressTimer timer;

	/**
	 * Set by Stop to the current position and reset to 0 by Resume(int).
	 */
	protected int mStoppedSecond = 0;
	protected Media media;
	protected String file_url;
	protected Context mContext;
	
	protected boolean mAutoPlay;
	protected boolean screenOn;

	@Deprecated
	private MediaHitAndMarkHandler mediaHit; 
	/**
	 * Resume position returned by getMediaHit: the server's nLocationSec, or 0 when there is no
	 * fetch or it fails.
	 */
	private int initial_media_hit;
	/**
	 * Set to true once the resume second is known, just before createView runs.
	 */
	protected boolean got_initial_media_hit;

	protected PLAYER_STATES mPlayerState = PLAYER_STATES.INIT;
	protected boolean mBuffering = false;
	protected boolean mDestroyed = false;
	/**
	 * Cleared references are pruned lazily during each fan-out and during add and remove.
	 */
	protected List<WeakReference<PlayerListeners>> mListeners;
	
	
	public SeldevelPlayerView(Context context) {
		super();
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
		mContext = context;
		init();
	}


	/**
	 * Skips the server lookup and starts at 0; createView is posted to the main handler rather
	 * than run on the caller's thread.
	 */
	public void setMediaWithoutMediaMark(Media media, String file_path) {

		this.media = media;
		this.file_url = file_path;

		initTimer();

		SeldevelSDK.getSeldevelLogger().d(getClass().getName(), String.format("setting media to - %s, file_path - %s",SeldevelSDKUtils.safeString(media), SeldevelSDKUtils.safeString(file_path)));

		setMedia_hit(0);
		
		got_initial_media_hit = true;
		
		SeldevelSDK.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				createView();
			}
		});

	}


	/**
	 * 
	 * 
	 * Set the Media and local file that you want to play.
	 * 
	 * @param media
	 * @param file_path
	 */
	@Override
	public void setMedia(final Media media,final String file_path) {

		this.media = media;
		this.file_url = file_path;

		SeldevelSDK.getSeldevelLogger().d(getClass().getName(), String.format("setting media to - %s, file_path - %s",SeldevelSDKUtils.safeString(media), SeldevelSDKUtils.safeString(file_path)));

		initTimer();

		// Both callbacks set the resume second and then call createView, so the view is only built
		// after the fetch ends, with 0 as the fallback on error.
		SeldevelAPIManagerV2.getInstance().requestMediaMark(media.getId(), new OnSeldevelAPIResponse<JSONObject>() {

			@Override
			public void onError(APIErrorTypes type) {
				SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Media mark fetch failed. current state - " +SeldevelSDKUtils.safeString( mPlayerState));
				
				setMedia_hit( 0);
				got_initial_media_hit = true;
				createView();
			}

			@Override 
			public void onData(APIResponse<JSONObject> data) {
				SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Media mark fetched. current state - "+ SeldevelSDKUtils.safeString(mPlayerState));
				try {
					// A missing or non-integer nLocationSec throws JSONException and also falls
					// back to 0.
					setMedia_hit( data.getResponse().getInt("nLocationSec"));
				} catch (JSONException e) {
					setMedia_hit( 0);
				}
				got_initial_media_hit = true;
				createView();
			}
		});
	}

	private void initTimer() {
		if(timer!=null) {
			// Drops pending ticks and queued progress runnables from the previous media, then
			// points the existing timer at this view.
			timer.removeCallbacksAndMessages(null);
			timer.player = new WeakReference<Player>(this);
		} else {
			timer = new ProgressTimer(this);
		}
	}


	/**
	 * Method get the Media hit handler that manage the media marks / hits to seldevel server.
	 * use this method to set the desire mask:
	 * MODE_MEDIA_HIT, MODE_MEDIA_MARK, MODE_IGNORE_PROGRESS, MODE_INTERNAL_COUNTER.  
	 */
	@Deprecated
	public MediaHitAndMarkHandler getMediaHitHandler() {
		return mediaHit;
	}

	/**
	 * set the media mark / hit custom handler
	 * 
	 *  
	 * please use MediaHitAndMarkHandler.setMode method to set your custom behavior
	 */
	@Deprecated
	public void setMediaHitHandler(MediaHitAndMarkHandler mediaHit) {
		this.mediaHit = mediaHit;

		// The handler is wrapped weakly, but the mediaHit field keeps it reachable while it is
		// set.
		mListeners.add(new WeakReference<PlayerListeners>(getMediaHitHandler()));
	}


	@Override
	public PLAYER_STATES getPlayerState() {
		return mPlayerState;
	}

	private void setPlayerState(PLAYER_STATES playerState) {
		this.mPlayerState = playerState;
	}


	/*
	 * Returns the media hit
	 */
	@Override
	public int getMediaHit() {
		return initial_media_hit;
	}

	/*
	 *  Sets the media hit, this param sets the beginning of the player or continue from the stopped
	 *  second. 
	 */
	
	protected void setMedia_hit(int media_hit) {
		this.initial_media_hit = media_hit;
	}

	@Override
	public void init() {

		mListeners = new ArrayList<WeakReference<PlayerListeners>>();
	}

	protected abstract void createView();
	public abstract View getPlayerView();

	/**
	 * Synchronized on the same monitor as safeGetListeners; each live listener gets the view
	 * first, then a viewCreated event.
	 */
	protected synchronized void setView(View view) {

		if(mListeners!=null){

			List<WeakReference<PlayerListeners>> deadRefs = new ArrayList<WeakReference<PlayerListeners>>();

			for (WeakReference<PlayerListeners> clientRef : safeGetListeners()) {
				PlayerListeners p = clientRef.get();
				if(p != null){
					p.OnViewCreated(view);
					p.OnEvent(PLAYER_EVENT.viewCreated);
				} else {
					deadRefs.add(clientRef);
				}
			}
			mListeners.removeAll(deadRefs);
		}
	}

	@Override
	public void addListeners(PlayerListeners listeners) {

		// Iterates a copy so cleared entries can be removed from mListeners during the loop; a
		// listener equal to one already present is not added twice.
		List<WeakReference<PlayerListeners>> iListeners = new ArrayList<WeakReference<PlayerListeners>>(mListeners);

		for (WeakReference<PlayerListeners> listener : iListeners) {
			PlayerListeners l = listener.get();
			if(l != null && l.equals(listeners)){
				return;
			} else if(l == null){
				mListeners.remove(listener);
			}
		}
		mListeners.add(new WeakReference<PlayerListeners>(listeners));
	}

	@Override
	public void removeListeners(PlayerListeners listeners) {


		List<WeakReference<PlayerListeners>> iListeners = new ArrayList<WeakReference<PlayerListeners>>(mListeners);

		for (WeakReference<PlayerListeners> listener : iListeners) {
			PlayerListeners l = listener.get();
			// Removes every entry equal to the argument, plus any cleared references found along
			// the way.
			if(l == null || listeners.equals(l)){
				mListeners.remove(listener);
			}
		}
	}

	
	private void startTimer(){
		// Sends the first tick only if none is queued, so repeated Play or Resume calls do not
		// start a second chain.
		if(!timer.hasMessages(ProgressTimer.MESSAGE_TICKER))
			timer.sendEmptyMessage(ProgressTimer.MESSAGE_TICKER);
	}
	
	private void stopTimer(){
		if(timer != null){
			timer.removeMessages(ProgressTimer.MESSAGE_TICKER);
			// Also removes queued progress runnables, so no report arrives after the stop.
			timer.removeCallbacksAndMessages(null);
			SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "SeldevelPlayerView stopTimer() invoked, has messages = "+timer.hasMessages(ProgressTimer.MESSAGE_TICKER));
		}
	}



	@Override
	public void Play() {
		// Only the no-argument Play and Resume post events (first_play and play); the versions
		// taking seconds just start the timer.
		OnEvent(PLAYER_EVENT.first_play);
		startTimer();
	}


	@Override
	public void Play(int i_seconds) {
		startTimer();
	}
	
	abstract public boolean isSeekEnabled();

	@Override
	public void Pause() {
		OnEvent(PLAYER_EVENT.pause);
		setPlayerState(PLAYER_STATES.PAUSED);
		stopTimer();
	}


	@Override
	public void Resume() {
		OnEvent(PLAYER_EVENT.play);
		startTimer();
	}


	@Override
	public void Resume(int i_seconds) {
		mStoppedSecond = 0;
		startTimer();
	}


	@Override
	public void Stop() {
		// The position is stored before the stop event goes out, so mStoppedSecond holds the last
		// played second.
		mStoppedSecond = getCurrentPosition();
		OnEvent(PLAYER_EVENT.stop);
		setPlayerState(PLAYER_STATES.STOPPED);
		stopTimer();
	}

	public void setKeepScreenOn(boolean keep) {
		screenOn = keep;		
	}

	
	/**
	 * Clearing the timer's weak reference makes any tick still delivered find no player and report
	 * nothing.
	 */
	protected void onKilled(){
		stopTimer();
		if(timer != null && timer.player != null){
			timer.player.clear();
		}
		if(timer!=null){
			timer.removeCallbacksAndMessages(null);
		}
	}


	@Override
	public void OnError(PLAYER_ERRORS error, String message) {

		// Fan-out pattern shared by the callbacks below: iterate a snapshot, collect cleared
		// references, then remove them after the loop.
		List<WeakReference<PlayerListeners>> deadRefs = new ArrayList<WeakReference<PlayerListeners>>();
		for (WeakReference<PlayerListeners> clientRef : safeGetListeners()) {
			PlayerListeners p = clientRef.get();
			if(p != null){
				p.OnError(error, message);
			}else{
				deadRefs.add(clientRef);
			}
		
		}
		mListeners.removeAll(deadRefs);
	
	}

	@Override
	abstract public void Kill();

	@Override
	abstract public void SeekTo(int seconds);
 
	@Override
	abstract public void SeekTo(long milliseconds);
	@Override
	
	abstract public int getCurrentPosition();

	public boolean isDestroyed(){
		return mDestroyed;
	}
	
	abstract public long getCurrentPositionInMillis();

	@Override
	public void OnEvent(PLAYER_EVENT event) {

		SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), "OnEvent - " + SeldevelSDKUtils.safeString(event));
		
		// State flags are updated before listeners are told, so they see the new isBuffering and
		// isDestroyed values. buffering_end also reports the duration through OnGotDuration.
		if (event.equals(PlayerConsts.PLAYER_EVENT.buffering_start)) {
			mBuffering = true;
		} else if (event.equals(PlayerConsts.PLAYER_EVENT.buffering_end)) {
			mBuffering = false;
			OnGotDuration(getDuration());
		} else if (event.equals(PlayerConsts.PLAYER_EVENT.playerDestroyed)){
			mDestroyed = true;
		} else if (event.equals(PlayerConsts.PLAYER_EVENT.init)) {
			mDestroyed = false;
		}
		// Shares the lock with safeGetListeners and setView; the listener callbacks themselves
		// also run while it is held.
		synchronized (this) {
			List<WeakReference<PlayerListeners>> deadRefs = new ArrayList<WeakReference<PlayerListeners>>();

			for (WeakReference<PlayerListeners> clientRef : safeGetListeners()) {
				PlayerListeners p = clientRef.get();
				if(p != null){
					p.OnEvent(event);
				}else{
					deadRefs.add(clientRef);
				}
			}
			mListeners.removeAll(deadRefs);
		}


	}

	@Override
	public synchronized List<WeakReference<PlayerListeners>> safeGetListeners(){
		// Returns a copy taken under the lock, so callers can iterate it while listeners are being
		// added or removed.
		return new ArrayList<WeakReference<PlayerListeners>>(mListeners);
	}

	@Override
	public void OnBitrateChanged(int bitrateIndex) {

		List<WeakReference<PlayerListeners>> deadRefs = new ArrayList<WeakReference<PlayerListeners>>();
		for (WeakReference<PlayerListeners> clientRef : safeGetListeners()) {
			PlayerListeners p = clientRef.get();
			if(p != null){
				p.OnBitrateChanged(bitrateIndex);
			}else{
				deadRefs.add(clientRef);
			}

		}
		mListeners.removeAll(deadRefs);
	}

	@Override
	public void OnGotDuration(int duration) {

		List<WeakReference<PlayerListeners>> deadRefs = new ArrayList<WeakReference<PlayerListeners>>();
		for (WeakReference<PlayerListeners> clientRef : safeGetListeners()) {
			PlayerListeners p = clientRef.get();
			if(p != null){
				p.OnGotDuration(duration);
			}else{
				deadRefs.add(clientRef);
			}

		}
		mListeners.removeAll(deadRefs);
	}

	@Override
	abstract public int getDuration();

	@Override
	abstract public boolean isPlaying();

	@Override
	public boolean isBuffering() {
		return mBuffering;
	}
	
	@Deprecated
	abstract public void setFullScreenMode(final boolean fullScreen);

}
