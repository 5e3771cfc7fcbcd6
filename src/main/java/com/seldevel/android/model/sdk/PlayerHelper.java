/*
 * Plays a content item's media and keeps the player screen in step with it. If the "PreRollURL"
 * setting is non-empty, an ad from that URL plays first through a separate listener; when that ad
 * finishes or fails, the listener calls setPlayer to load the main file. Otherwise the main file
 * loads straight away. Player callbacks update the play/pause button, seek bar and spinner, send
 * analytics events, and forward play, pause and finish to controller listeners held by weak
 * references. mPlayer, mMedia, mSeek_bar, mIsAdPlaying and mIsForAd are shared by both listeners,
 * so either stage can change what the other sees.
 */
package com.seldevel.android.model.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talmetec.GlobalAnalytics;
import com.gardelia.Player;
import com.comscore.analytics.comScore;
import com.seldevel.android.R;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.listener.ItemPageCallback;
import com.seldevel.android.model.sdk.player.IPlayerControllerListener;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.IConcurrencyListener;
import com.seldevel.sdk.player.MediaHitAndMarkHandler;
import com.seldevel.sdk.player.PlayerConsts;
import com.seldevel.sdk.player.PlayerListeners;
import com.seldevel.sdk.player.drm.DrmManager;

import java.lang.ref.WeakReference;

/**
 * Acts as the player listener for the main content and also receives concurrency callbacks from
 * the hit-and-mark handler it creates in setPlayer.
 */
public class PlayerHelper extends BasePlayerHelper implements IConcurrencyListener{
    private static final String TAG = PlayerHelper.class.getSimpleName();

    private TextView mMessage;
    /**
     * Set by Pause and read by Resume, so Resume only restarts playback that Pause actually
     * interrupted.
     */
    private boolean mWasPlaying;
    /**
     * Position captured at Pause and handed to the player's Resume.
     */
    private int mLocalProgress;
    private EPGProgram mCurrentEpgProgram;
    /**
     * Set when forceStop runs before a player exists; the next setPlayer or setAdPlayer clears it
     * and skips loading anything.
     */
    private boolean isForceStop;
    private OnGotConcurrencyListener mOnGotConcurrencyListener;
    /**
     * Time of the last one-second seek bar tick in runProgressChanger.
     */
    private long mills;
    /**
     * Lets setSeekbarParams size the bar for an ad even when the media is Linear; it is reset
     * after every call, so only the ad-triggered call gets this.
     */
    private boolean mIsForAd;
    /**
     * True from the ad's first_play until the ad finishes or fails; while set, OnProgressChanged
     * moves the seek bar even for Linear media.
     */
    private boolean mIsAdPlaying;



    public PlayerHelper(Context context) {
        super(context);
    }

    public void setProgressBar(View v) {
        mProgressBar = v;
    }

    /**
     * The message is always logged but shown only if a message view exists.
     */
    private void setMessage(String m) {
        Log.d("player message", m);
        if (mMessage != null) {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(m);
        }
    }

    /**
     * Type 100 (trailer) skips the hit-and-mark handler, so trailers get no media mark and no
     * concurrency callback. Listeners are added before setMedia so that the load event can reach
     * them.
     */
    private void setPlayer() {
        if (isForceStop) {
            isForceStop = false;
            TLog.i(TAG, "Force stopping player as user pressed back while playing trailer, before mPlayer was filled");
        } else {
            mPlayer.addListeners(this);
            // 100 = trailer
            if (mPlayingType != 100) {
                TLog.i(TAG, "Media hit and mark");
                hitHandler = new MediaHitAndMarkHandler(mMedia, mFile);
                hitHandler.setConcurrencyListener(this);
                mPlayer.addListeners(hitHandler);
            }
            mPlayer.setMedia(mMedia, mFile.getUrl());
            Log.e(TAG, "setPlayer() MEDIA HIT IS - " + mPlayer.getMediaHit());
        }
    }

    /**
     * Loads the pre-roll URL under the current media and attaches only the ad listener, so this
     * helper's OnEvent stays silent until setPlayer runs.
     */
    private void setAdPlayer() {
        if (isForceStop) {
            isForceStop = false;
            TLog.i(TAG, "Force stopping player as user pressed back while playing trailer, before mPlayer was filled");
        } else {
            mPlayer.addListeners(mListenerForAdd);
            mPlayer.setMedia(mMedia, SeldevelSDK.getConfiguration().getValue("PreRollURL"));
            Log.e(TAG, "setPlayer() MEDIA HIT IS - " + mPlayer.getMediaHit());
        }
    }

    /**
     * Needs a positive duration and, unless an ad is sizing it, non-Linear media. For example, a
     * duration of 3600 sets the bar's max to 3600 and the bar's progress to the current position.
     */
    private void setSeekbarParams() {
        if (mSeek_bar != null && mMedia != null && (mIsForAd || !mMedia.getTypeName().equals("Linear"))
                && mPlayer != null && mPlayer.getDuration() > 0) {
            mSeek_bar.setMax(mPlayer.getDuration());
            mSeek_bar.setProgress(mPlayer.getCurrentPosition());
            if (mTextEndTime != null) {
                mTextEndTime.setText(Utils.secondsToFormattedString("%02d:%02d:%02d", mPlayer.getDuration()));
            }
        }
        mIsForAd = false;
    }

    @Override
    protected void configPlayer() {
        // An empty PreRollURL plays the main file directly. Any other value plays the ad first,
        // and the ad listener later calls setPlayer.
        Log.i(TAG, "preRoll: " + SeldevelSDK.getConfiguration().getValue("PreRollURL"));
        if (Utils.isEmpty(SeldevelSDK.getConfiguration().getValue("PreRollURL"))
                ) {
            setPlayer();
        } else {
            setAdPlayer();
        }
    }

    @Override
    public void OnError(PlayerConsts.PLAYER_ERRORS error, String msg) {
        setMessage(msg);
        toggleProgressBar(false);
        mLoadingCanceled = true;

        GlobalAnalytics.getInstance().sendEvent(mContext.getString(R.string.category_player),
                mContext.getString(R.string.event_player_play_error),
                ((mMedia != null) ? mMedia.getName() : mContext.getString(R.string.media_null_error)));
    }

    @Override
    public void OnEvent(PlayerConsts.PLAYER_EVENT type) {
        setMessage(type.name());
        TLog.i(TAG, "OnEvent(): " + type.name());
        switch (type) {
            case load:
                if (mPlayer != null) {
                    // 101 = from start, 100 = trailer, 102 = from media mark
                    if (mPlayingType == 101) {
                        TLog.i(TAG, "Loading done - going to play from start");
                        mPlayer.Play();
                    } else if (mPlayingType == 100) {
                        TLog.i(TAG, "Loading done - going to play trailer");
                        mPlayer.Play();
                    } else if (mPlayingType == 102) {
                        TLog.i(TAG, "Loading done - going to play from media mark");
                        mPlayer.Play(mPlayer.getMediaHit());
                    }
                }
                break;
            case stop:
                mPlayPauseButton.setChecked(false);
                mPlayPauseButton.setEnabled(true);
                break;
            case play:
                toggleProgressBar(false);
                mPlayPauseButton.setChecked(true);
                onPlay();
                break;

            // Re-enables the controls that an ad's buffering_start may have disabled. Linear media
            // switches to the live seek bar handling.
            case first_play:
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setEnabled(true);
                }
                if (mSeek_bar != null)
                {
                    mSeek_bar.setClickable(true);
                    mSeek_bar.setEnabled(true);
                }


                toggleProgressBar(false);
                if (mMedia.getTypeName().equals("Linear")){
                    handleLiveSeekBar(true);
                } else {
                    mPlayPauseButton.setEnabled(true);
                }
                mPlayPauseButton.setChecked(true);
                onFirstPlay();
                break;
            case buffering_end:
                toggleProgressBar(false);
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setEnabled(true);
                }
                break;
            case pause:
                // Unlike the other events, this one also falls back to the fixed label when the
                // media name is empty.
                GlobalAnalytics.getInstance().sendEvent(mContext.getString(R.string.category_player),
                        mContext.getString(R.string.event_player_pause),
                        ((mMedia != null && mMedia.getName() != null && !mMedia.getName().isEmpty()) ? mMedia.getName()
                                : mContext.getString(R.string.media_null_error)));

                mPlayPauseButton.setChecked(false);
                onPause();
                break;
            case buffering_start:
                toggleProgressBar(true);
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setEnabled(false);
                }
                break;
            // The analytics event tells a trailer end from a main end. The seek bar is then run
            // out to its max before the finish work is done.
            case finish:
                if (mPlayingType == 100) {
                    GlobalAnalytics.getInstance().sendEvent(mContext.getString(R.string.category_player),
                            mContext.getString(R.string.event_player_trailer_end),
                            ((mMedia != null) ? mMedia.getName() : mContext.getString(R.string.media_null_error)));
                } else {
                    GlobalAnalytics.getInstance().sendEvent(mContext.getString(R.string.category_player),
                            mContext.getString(R.string.event_player_main_end),
                            ((mMedia != null) ? mMedia.getName() : mContext.getString(R.string.media_null_error)));
                }
                runProgressChanger(new Runnable() {
                    @Override
                    public void run() {
                        onFinishAfterThread();
                    }
                });


                break;
        }
    }

    // advances the seek bar by one second per second until it reaches its end, then runs the given action
    private void runProgressChanger(final Runnable runnable) {
        // Resetting the timestamp here makes the first tick wait a full second. Polls come every
        // 900 ms, and a poll less than 1000 ms after the last tick does nothing, so a tick usually
        // lands on every second poll.
        mills = System.currentTimeMillis();
        // A Handler made without a Looper binds to the calling thread's Looper, so this must be
        // called from a thread that has one.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The cast requires mContext to be an Activity.
                Activity activity = (Activity) mContext;
                long updatedTime = System.currentTimeMillis();
                if (mSeek_bar != null && (updatedTime - mills) >= 1000) {
                    OnProgressChanged(mSeek_bar.getProgress() + 1, false);
                    mills = System.currentTimeMillis();
                }

                // Example: with max 12 and progress 11, 12 <= 12 reposts. After the tick to 12, 13
                // > 12 ends the loop, resets the bar to 0 and runs the callback on the UI thread.
                // With no seek bar, the loop ends on the first poll.
                if ((mSeek_bar != null) && ((mSeek_bar.getProgress() + 1) <= mSeek_bar.getMax())) {
                    handler.postDelayed(this, 900);
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            OnProgressChanged(0, false);
                            runnable.run();
                        }
                    });
                    Log.i(TAG, "Thread finished.");
                }
            }
        }, 900);
    }

    /**
     * Returns early if the player was killed while the seek bar ran out. Listeners are removed
     * after Stop, so later events from this player no longer reach the helper; mVideoFinished
     * records the end.
     */
    private void onFinishAfterThread() {
        if (mPlayer == null) {
            return;
        }
        mPlayPauseButton.setChecked(false);

        mPlayer.Stop();
        onFinish();
        mPlayer.removeListeners(this);
        mVideoFinished = true;
        toggleProgressBar(false);
    }

    /**
     * With no player yet, the stop is deferred through isForceStop and applied when setPlayer or
     * setAdPlayer next runs.
     */
    public void forceStop() {
        if (mPlayer != null) {
            isForceStop = false;
            mPlayer.Kill();
        } else {
            isForceStop = true;
        }
    }

    @Override
    public void OnProgressChanged(int s, boolean fromUser) {
        if (mIsAdPlaying || mMedia!=null && !mMedia.getTypeName().equals("Linear")) {
            if (mSeek_bar != null) {
                mSeek_bar.setProgress(s);
            }
            if (mTextStartTime != null) {
                mTextStartTime.setText(Utils.secondsToFormattedString("%02d:%02d:%02d", s));
            }
        }
    }

    @Override
    public void OnViewCreated(View view) {
        for (WeakReference<IPlayerControllerListener> listener : mListeners) {
            IPlayerControllerListener l = listener.get();
            if (l != null) l.onViewCreated(view);
        }
    }

    /**
     * Marks the UX as active for comScore and restarts live seek bar handling for Linear media
     * before notifying listeners.
     */
    private void onPlay() {
        comScore.onUxActive();
        if (mMedia.getTypeName().equals("Linear")){
            handleLiveSeekBar(true);
        }
        for (WeakReference<IPlayerControllerListener> listener : mListeners) {
            IPlayerControllerListener l = listener.get();
            if (l != null) l.onPlayerPlay();
        }
    }

    /**
     * Mirrors onPlay: the UX becomes inactive and live seek bar handling stops for Linear media.
     */
    private void onPause() {
        comScore.onUxInactive();
        if (mMedia.getTypeName().equals("Linear")){
            handleLiveSeekBar(false);
        }
        for (WeakReference<IPlayerControllerListener> listener : mListeners) {
            IPlayerControllerListener l = listener.get();
            if (l != null) l.onPlayerPause();
        }
    }

    private void onFinish() {
        comScore.onUxInactive();
        for (WeakReference<IPlayerControllerListener> listener : mListeners) {
            IPlayerControllerListener l = listener.get();
            if (l != null) l.onPlayerFinished();
        }
    }


    @Override
    public void OnBitrateChanged(int bitrate) {

    }

    @Override
    public void OnGotDuration(int dur) {
        setSeekbarParams();
    }

    /**
     * Writes a static field, so all helpers share one listener and each call replaces the last.
     */
    public static void addOnNeedPreparePlayButtonListener(OnNeedPreparePlayButtonListener listener) {
        mOnNeedPreparePlayButtonListener = listener;
    }


    /**
     * If the player is not playing, mWasPlaying stays false and a later Resume does nothing.
     */
    public void Pause() {
        mWasPlaying = false;
        toggleProgressBar(false);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mWasPlaying = true;
            mLocalProgress = mPlayer.getCurrentPosition();
            TLog.i(TAG, "Pausing player");
            mPlayer.Pause();
        }
    }

    public void Resume() {
        Resume(false);
    }

    /**
     * The spinner is shown only when asked for and the player does not report playing straight
     * after resuming.
     */
    public void Resume(boolean showLoading) {
        if (mPlayer != null && mWasPlaying) {
            TLog.i(TAG, "Resuming player");
            mPlayer.Resume(mLocalProgress);
            if (showLoading && !mPlayer.isPlaying()) {
                toggleProgressBar(true);
            }
        }
    }

    /**
     * The player is stopped, killed and re-initialised before the reference is dropped. Clearing
     * the controller listeners and cancelling the live timer stops further callbacks. Once mPlayer
     * is null, onFinishAfterThread and the ad callbacks that check it do nothing.
     */
    public void killPlayer() {
        TLog.i(TAG, "killPlayer()");
        comScore.onUxInactive();
        if (mPlayer != null) {
            // release video player
            mPlayer.Stop();
            mPlayer.Kill();
            mPlayer.init();
            mPlayer = null;
        }
        if (mListeners != null) {
            mListeners.clear();
        }

        if (mLiveTimer != null) {
            mLiveTimer.cancel();
            mLiveTimer.purge();
            mLiveTimer = null;
        }
    }

    /**
     * Acts only for Linear media with an existing player, reloading the same media with the same
     * playing type.
     */
    public void refreshPlayerOnConnectivityBack() {
        if (mMedia != null && mMedia.getTypeName().equals("Linear")) {
            if (mPlayer != null) {
                TLog.i(TAG, "refreshPlayerOnConnectivityBack - Setting media again");
                setMedia(mMedia, mPlayingType);
            }
        }
    }

    public void setOnGotConcurrencyListener(OnGotConcurrencyListener listener) {
        mOnGotConcurrencyListener = listener;
    }

    @Override
    public void OnGotConcurrency() {
        TLog.i(TAG, "OnGotConcurrency");
        if (mOnGotConcurrencyListener != null) {
            mOnGotConcurrencyListener.onGotConcurrency();
        }
    }

    public void setItemPageCallBack(ItemPageCallback itemPageCallBack) {
        TLog.i(TAG, "setItemPageCallBack.mItemPageCallback " +  (itemPageCallBack==null?"null":"not null") );
        mItemPageCallback = itemPageCallBack;
    }

    /**
     * Implemented by whoever must react when the hit-and-mark handler reports concurrency.
     */
    public interface OnGotConcurrencyListener {
        void onGotConcurrency();
    }

    @Override
    protected Player getDefaultPlayer() {
        // The player comes from DrmManager using only the context.
        return DrmManager.getInstance().getDefaultPlayer(mContext);
    }

    @Override
    protected Player getPlayer() {
        // Unlike getDefaultPlayer, this passes the current file to DrmManager as well.
        return DrmManager.getInstance().getPlayer(mContext, mFile);
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player.
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * Listens only during the pre-roll ad. Both its finish and its error paths hand the same
     * player over to the main content through setPlayer.
     */
    private PlayerListeners mListenerForAdd = new PlayerListeners() {

        @Override
        public void OnViewCreated(View view) {
            for (WeakReference<IPlayerControllerListener> listener : PlayerHelper.this.mListeners) {
                IPlayerControllerListener l = listener.get();
                if (l != null) l.onViewCreated(view);
            }
        }

        @Override
        public void OnProgressChanged(int s, boolean fromUser) {
            TLog.i(TAG, "OnProgressChanged: s: " + s);
            if (mMedia != null) {
                if (mSeek_bar != null) {
                    mSeek_bar.setProgress(s);
                }
                if (mTextStartTime != null) {
                    mTextStartTime.setText(Utils.secondsToFormattedString("%02d:%02d:%02d", s));
                }
            }
        }

        @Override
        public void OnGotDuration(int duration) {
            mIsForAd = true;
            setSeekbarParams();
        }

        @Override
        public void OnError(PlayerConsts.PLAYER_ERRORS error, String msg) {
            if (mPlayer != null) {
                mPlayer.removeListeners(this);
                mPlayer.Stop();
                setPlayer();
                toggleProgressBar(true);
                mIsAdPlaying = false;
            }
        }

        @Override
        public void OnEvent(PlayerConsts.PLAYER_EVENT event) {
            setMessage(event.name());
            TLog.i(TAG, "OnEvent(): " + event.name());
            switch (event) {
                // The ad always plays from its start, whatever the playing type.
                case load:
                    if (mPlayer != null) {
                        mPlayer.Play();
                    }
                    break;
                case first_play:
                    mIsAdPlaying = true;
                    break;
                case buffering_end:
                    toggleProgressBar(false);
                    break;
                // Controls are disabled while the ad buffers. buffering_end here only hides the
                // spinner, and the controls come back with the main content's first_play or
                // buffering_end.
                case buffering_start:
                    toggleProgressBar(true);
                    if (mPlayPauseButton != null) {
                        mPlayPauseButton.setEnabled(false);
                    }
                    if (mSeek_bar != null) {
                        mSeek_bar.setClickable(false);
                        mSeek_bar.setEnabled(false);
                    }
                    break;
                case finish:

                    // Detaching first keeps further ad events from reaching this listener while
                    // the seek bar runs out.
                    mPlayer.removeListeners(this);
                    runProgressChanger(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                // Stop and SeekTo(0) run before setPlayer loads the main file into
                                // the same player.
                                mPlayer.Stop();
                                mPlayer.SeekTo(0);

                                setPlayer();
                                toggleProgressBar(true);
                                mIsAdPlaying = false;
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void OnBitrateChanged(int bitrate) {

        }
    };


}
