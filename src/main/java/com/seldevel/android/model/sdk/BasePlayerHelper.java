/*
 * Drives playback of one media item from file selection through DRM checks to a ready player. It
 * also keeps the play/pause button, seek bar and time labels in step with that player. setMedia
 * picks the trailer or main file, where the main file first fetches a license link, then
 * checkLicense asks DrmManager about protection, and onDrmInfo picks getPlayer or getDefaultPlayer
 * and calls the subclass's configPlayer. The seek bar listener and the play button share
 * mShouldResumeAfterTracking to choose between seeking and resuming after a drag. For linear media
 * a Timer posts to a main-thread handler each second to move the seek bar across the current
 * program.
 */
package com.seldevel.android.model.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmetec.GlobalAnalytics;
import com.gardelia.Player;
import com.seldevel.android.R;
import com.seldevel.android.model.ItemPageOperation;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.listener.ItemPageCallback;
import com.seldevel.android.model.sdk.player.DrmProviderFactory;
import com.seldevel.android.model.sdk.player.IPlayerControllerListener;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.MediaHitAndMarkHandler;
import com.seldevel.sdk.player.PlayerConsts;
import com.seldevel.sdk.player.PlayerListeners;
import com.seldevel.sdk.player.drm.DrmListeners;
import com.seldevel.sdk.player.drm.DrmManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the Player instances and configPlayer; this class is registered as the DRM
 * listener and passed to players as their PlayerListeners.
 */
public abstract class BasePlayerHelper implements DrmListeners, PlayerListeners {

    private static final String TAG = BasePlayerHelper.class.getSimpleName();

    /**
     * setMedia accepts only these three values; TYPE_TRAILER loads the trailer file with no
     * license request, while the two main types request a license link first.
     */
    public static final int TYPE_TRAILER = 100;
    public static final int TYPE_MAIN_FROM_START = 101;
    public static final int TYPE_MAIN_FROM_MARK = 102;

    /**
     * Static, so one listener is shared by every helper; it is called just before a finished video
     * is restarted from the play button.
     */
    protected static OnNeedPreparePlayButtonListener mOnNeedPreparePlayButtonListener;

    protected MediaHitAndMarkHandler hitHandler;
    protected Context mContext;
    protected DrmProviderFactory mDrmFactory;
    protected Media mMedia;
    protected MediaFile mFile;
    protected ItemPageCallback mItemPageCallback;
    /**
     * Held weakly so registered controllers are not kept alive here; collected entries are skipped
     * when notifying but stay in the list.
     */
    protected List<WeakReference<IPlayerControllerListener>> mListeners;
    protected SeekBar mSeek_bar;
    protected TextView mTextStartTime;
    protected TextView mTextEndTime;
    protected ToggleButton mPlayPauseButton;
    protected View mProgressBar;
    protected Player mPlayer;
    protected WeakReference<OnProgramEndedListener> mOnProgramEndedListener;
    /**
     * When true, the next play click starts the item over through the item page callback instead
     * of resuming.
     */
    protected boolean mVideoFinished;
    protected int mPlayingType;
    /**
     * Set by onDrmError and cleared by setMedia; while set, a license link that arrives later is
     * ignored.
     */
    protected boolean mLoadingCanceled;
    /**
     * True when the player was playing as a seek drag began, false when it was paused; the false
     * case defers the seek to the next play click.
     */
    protected boolean mShouldResumeAfterTracking = true;
    protected TimerRunnable mTimerRunnable;
    /**
     * Bound to the main looper so timer ticks, which fire on the Timer thread, update views on the
     * UI thread.
     */
    protected Handler mLivePlayerHandler = new Handler(Looper.getMainLooper());
    protected Timer mLiveTimer;
    /**
     * Length and elapsed time of the current live program, both in seconds, used as the seek bar's
     * max and progress.
     */
    protected int mProgramLength;
    protected int mProgramProgress;

    /**
     * Installs the DRM provider factory and this helper as listener on the DrmManager singleton,
     * so DRM results for checkLicense come back through onDrmInfo and onDrmError.
     */
    public BasePlayerHelper(Context context) {
        mContext = context;
        mDrmFactory = new DrmProviderFactory(context);
        DrmManager.getInstance().setDrmProviderCreator(mDrmFactory);
        DrmManager.getInstance().setListeners(this);
        mListeners = new ArrayList<>();
    }

    public void setPlayButton(ToggleButton v) {
        mPlayPauseButton = v;
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "playPauseButton.onClick");
                // The finished flag is cleared even when no item page callback is set; in that
                // case the click does nothing else.
                if (mVideoFinished) {
                    mVideoFinished = false;
                    if (mItemPageCallback != null) {
                        if (null != mOnNeedPreparePlayButtonListener) {
                            mOnNeedPreparePlayButtonListener.onPreparePlayButton();
                        }
                        mItemPageCallback.onItemPageOperation(ItemPageOperation.WATCH_START_OVER);
                    }
                } else {
                    // Clicks are ignored while there is no player or while it is buffering.
                    if ((mPlayer != null) && !mPlayer.isBuffering()) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.Pause();
                        } else {
                            //In case that click the play when the player was paused
                            if (!mShouldResumeAfterTracking && (mSeek_bar.getProgress() > 0)) {
                                // Example: paused, dragged to 120, released (no seek then), then
                                // play seeks to 120 and restores the flag; a bar at 0 resumes
                                // instead.
                                mPlayer.SeekTo(mSeek_bar.getProgress());
                                mShouldResumeAfterTracking = true;
                            }
                            else {
                                mPlayer.Resume();
                            }
                        }
                    }
                }
            }
        });
    }

    public void setSeekbar(SeekBar v) {
        mSeek_bar = v;
    }

    public void setTimeViews(TextView startTimeView, TextView endTimeView) {
        mTextStartTime = startTimeView;
        mTextEndTime = endTimeView;
    }

    public void setOnProgramEndedListener(OnProgramEndedListener listener) {
        mOnProgramEndedListener = new WeakReference<OnProgramEndedListener>(listener);
    }

    /**
     * Asks the API for a license link for the current file, strips double quotes from the reply
     * and passes it to checkLicense as the URL. An error only hides the spinner. An empty reply,
     * or loading canceled by a DRM error, stops the flow here with the spinner still shown.
     */
    protected void requestMediaLicense() {
         SeldevelAPIManagerV2.getInstance().requestMediaLicenseLink(mFile.getId(),
                mFile.getUrl(), new SeldevelAPIManagerV2.OnSeldevelAPIResponse<String>() {
                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                        Log.e(TAG, type.getExtraReason());
                        toggleProgressBar(false);
                    }

                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<String> data) {
                        if (!mLoadingCanceled) {
                            if (!TextUtils.isEmpty(data.getResponse())) {
                                String url = data.getResponse().replace("\"", "");
                                checkLicense(null, url);
                            }
                        }
                    }

                });
      }

    /**
     * checkLicense will check the DRM validation or obtaining.
     *
     * @param licenseData - license's data
     * @param licensedURL - license's URL
     */
    protected void checkLicense(final String licenseData, String licensedURL) {
        // Custom data on the file is only replaced when some is given; a null keeps what the file
        // already had.
        if(licenseData != null) {
            mFile.setDRMCustomData(licenseData);
        }

        if (licensedURL != null) {
            // For every media type except Linear, a URL starting with http: gets widevine: in
            // place of that prefix, with the rest unchanged.
            if (licensedURL.startsWith("http:") && mMedia.getTypeId() != SeldevelSDK.getConfiguration().getMediaTypeId("Linear")) {
                licensedURL = licensedURL.replaceFirst("http:", "widevine:");
            }
            mFile.setUrl(licensedURL);
        }

        try {
            // The return value is not used; the flow goes on in the DrmListeners callbacks.
            DrmManager.getInstance().isDrmProtected(mFile);
        } catch (DrmManager.DrmIsNotRegisterException e) {
            try {
                // An unregistered provider is registered here; an IllegalArgumentException from
                // that shows the rooted-device alert, which needs mContext to be an Activity for
                // the cast.
                e.getProvider().register();
            } catch (IllegalArgumentException ex) {

                TLog.e(TAG, "Device is rooted, not supported", e);
                Activity activity = (Activity) mContext;

                DialogUtils.showAlertDialog(activity, R.string.alert_device_rooted, R.string.ok);
            }
        } catch (NullPointerException npe) {
            TLog.e(TAG, "Unknown exception", npe);
        }
    }


    public void toggleProgressBar(boolean show){
        final int visibility = show ? View.VISIBLE : View.GONE;

        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }
    }

    /**
     * Validates the type, locks the play button in its playing state, shows the spinner and
     * attaches the seek listener before choosing a file. A trailer goes straight to
     * checkLicense(null, null). A main file goes through requestMediaLicense first. A missing main
     * file is only logged and leaves the spinner visible.
     */
    public void setMedia(Media media, int playingType) {

        if ((playingType != TYPE_MAIN_FROM_MARK)
                && (playingType != TYPE_MAIN_FROM_START)
                && (playingType != TYPE_TRAILER)) {
            throw new IllegalArgumentException("Wrong playingType has been passed");
        }

        if (mPlayPauseButton != null) {
            mPlayPauseButton.setEnabled(false);
            mPlayPauseButton.setChecked(true);
        }
        mPlayingType = playingType;
        mMedia = media;
        mLoadingCanceled = false;
        toggleProgressBar(true);
        setSeekBarListener();

        if (mPlayingType == TYPE_TRAILER) {
            TLog.i(TAG, "Playing Type = TYPE_TRAILER");
            // Loading trailer media file
            mFile = mMedia.getMediaFile(SeldevelSDK.getConfiguration().getFileFormat("Trailer"));
            checkLicense(null, null);
        }
        else {
            TLog.i(TAG, "Playing Type = TYPE_MAIN_FROM_START | TYPE_MAIN_FROM_MARK");

            // Loading main media file
            mFile = mMedia.getMediaFile(SeldevelSDK.getConfiguration().getFileFormat("Main"));

            if (mFile == null) {
                TLog.e(TAG, "No file for media");
            } else {
                requestMediaLicense();
            }
        }


    }

    protected abstract void configPlayer();

    protected abstract Player getPlayer();

    protected abstract Player getDefaultPlayer();

    /**
     * Attaches a drag listener only for non-Linear media, whose bar follows the player; a linear
     * bar is driven by the live timer. mSeek_bar must already be set through setSeekbar.
     */
    public void setSeekBarListener() {
        if ((mMedia != null)) {
            if (!mMedia.getTypeName().equals("Linear")) {
                mSeek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                        TLog.i(TAG, "onStopTrackingTouch");
                        if (mPlayer != null) {
                            // If the player was paused when the drag began, no seek happens here;
                            // the next play click performs it.
                            if(mShouldResumeAfterTracking) {
                                mPlayer.SeekTo(seekBar.getProgress());

                                // The analytics label is the media name, or a fallback string when
                                // the media or its name is null or empty.
                                GlobalAnalytics.getInstance().sendEvent(
                                        mContext.getString(R.string.category_player),
                                        mContext.getString(R.string.event_player_seek),
                                        ((mMedia != null) && (mMedia.getName() != null) && !mMedia.getName().isEmpty()) ? mMedia.getName() : mContext.getString(R.string.media_null_error));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                        TLog.i(TAG, "onStartTrackingTouch");
                        if (mPlayer != null) {
                            // The state is recorded before pausing; any state other than playing
                            // or paused leaves the flag as it was.
                            if (mPlayer.getPlayerState() == PlayerConsts.PLAYER_STATES.IS_PLAYING) {
                                mShouldResumeAfterTracking = true;
                            } else if (mPlayer.getPlayerState() == PlayerConsts.PLAYER_STATES.PAUSED) {
                                mShouldResumeAfterTracking = false;
                            }
                            mPlayer.Pause();
                        }
                    }

                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

                        // Only user drags write the start label here; progress set by code leaves
                        // it alone.
                        if (fromUser && mTextStartTime != null) {
                            mTextStartTime.setText(Utils.secondsToFormattedString("%02d:%02d:%02d", progress));
                        }

                        onSeekBarChanged(fromUser);
                    }
                });
            }
        }
    }


    protected void onSeekBarChanged(final boolean isFromUser) {
        for (WeakReference<IPlayerControllerListener> c : mListeners) {
            IPlayerControllerListener listener = c.get();
            if (listener != null) {
                listener.onSeekBarChanged(isFromUser);
            }
        }
    }

    /**
     * Recreates the list if needed and allows the same listener to be added more than once, so it
     * would then be notified once per entry.
     */
    public void addListener(IPlayerControllerListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<WeakReference<IPlayerControllerListener>>();
        }
        mListeners.add(new WeakReference<IPlayerControllerListener>(listener));
    }

    @Override
    public void onDrmError(final DRM_ERRORS error, final String message) {
        mLoadingCanceled = true;
        TLog.e(TAG, "onDrmError - " + error + " " + message.toString());
    }


    @Override
    public void onDrmInfo(final DRM_EVENTS drmEvent, final String message) {

        TLog.i(TAG, "onDrmInfo, - message -> " + message);
        switch (drmEvent) {
            case DRM_DEVICE_REGISTERED:
                if (mMedia != null) {
                }
                break;
            case DRM_IS_DRM_CONTENT:
                try {
                    DrmManager.getInstance().acquireRights(mFile);
                } catch (DrmManager.DrmIsNotRegisterException e) {
                    e.getProvider().register();
                }
                break;
            case DRM_IS_NOT_DRM_CONTENT:
                mPlayer = getDefaultPlayer();
                configPlayer();
                break;
            case DRM_RIGHTS_INSTALLED:
                mPlayer = getPlayer();
                configPlayer();
                break;
            default:
                break;
        }
    }

    protected void onFirstPlay() {
        for (WeakReference<IPlayerControllerListener> c : mListeners) {
            IPlayerControllerListener listener = c.get();
            if (listener != null) {
                listener.onFirstPlay();
            }
        }
    }

    /**
     * Example: a program from 20:00 to 21:00 played at 20:15 gives length 3600 and progress 900,
     * then the timer starts. With no current program nothing changes on play; any other call stops
     * the timer.
     */
    protected void handleLiveSeekBar(boolean forPlay) {
        if (forPlay) {  // On play

            EPGProgram epgProgram = TvGuideHelper.getInstance().getCurrentProgramByChannel(mMedia, true);
            if (epgProgram != null) {
                final long endTime = epgProgram.getProgramEndTime().getTime();
                final long startTime = epgProgram.getProgramStartTime().getTime();
                mProgramLength = (int) ((endTime - startTime) / 1000L);
                mProgramProgress = (int)(Calendar.getInstance(Locale.getDefault()).getTimeInMillis() - startTime) / 1000;

                mTextStartTime.setText(Utils.HOUR_FORMAT.format(startTime) + ":" + Utils.MINUTE_FORMAT.format(startTime));
                mTextEndTime.setText(Utils.HOUR_FORMAT.format(endTime) + ":" + Utils.MINUTE_FORMAT.format(endTime));

                mSeek_bar.setMax(mProgramLength);
                mSeek_bar.setProgress(mProgramProgress);
                toggleTimer(true);
            }

        } else { // On Pause / Stop / etc'
            toggleTimer(false);
        }
    }

    /**
     * Any running timer is canceled first, so at most one live timer runs. A canceled Timer cannot
     * be reused, hence a new one is created, ticking after one second and then every second.
     */
    protected void toggleTimer(boolean start) {
        TLog.e(TAG, "Canceling all live timer tasks");
        if (mLiveTimer != null) {
            mLiveTimer.cancel();
            mLiveTimer.purge();

            mLiveTimer = null;
        }

        if (start) {
            TLog.e(TAG, "Scheduling new live timer task");
            mLiveTimer = new Timer();
            mTimerRunnable = new TimerRunnable();
            // The runnable is created with the timer, and each tick posts this same instance to
            // the main handler.
            mLiveTimer.schedule(new LiveTimerTask(), 1000, 1000);
        }
    }

    /**
     * True once a DRM callback or a subclass has assigned a player.
     */
    public boolean isAlive() {
        return mPlayer != null;
    }

    /**
     * Runs on the main thread each tick. Example: length 3600, progress 3599 becomes 3600, which
     * reloads the now-current program and restarts the timer; otherwise the bar moves one second.
     */
    protected class TimerRunnable implements Runnable {

        @Override
        public void run() {
            mProgramProgress++;
            if (mProgramProgress == mProgramLength) {
                TLog.i(TAG, "Live program has finished - Switch to the next program");
                handleLiveSeekBar(true);
            }
            else {
                mSeek_bar.setProgress(mProgramProgress);
            }
        }
    }

    protected class LiveTimerTask extends TimerTask {

        @Override
        public void run() {
            mLivePlayerHandler.post(mTimerRunnable);
        }
    }

    // Listeners
    public interface OnProgramEndedListener {
        public void onProgramEnded();
    }

    public interface OnNeedPreparePlayButtonListener {
        public void onPreparePlayButton();
    }
}
