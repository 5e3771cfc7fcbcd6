/*
 * Sends playback to a remote cast device through RemoteControl, which serves as both the DRM and
 * the default player. When the base DRM flow reaches configPlayer, it attaches itself and, for
 * non-trailers, a hit-and-mark handler, then loads the media with an optional pre-roll and start
 * mark. setMediaOfCurrentSession attaches to a session already running without loading anything.
 * OnEvent maps remote events onto the button, spinner, seek bar and the remote timer. Finish,
 * stop, errors and the stop button all end in closePlayer, which detaches listeners and reports
 * the program end.
 */
package com.seldevel.android.model.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.gardelia.Player;
import com.gardelia.remote.RemoteControl;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.MediaHitAndMarkHandler;
import com.seldevel.sdk.player.PlayerConsts;

public class CastPlayerHelper extends BasePlayerHelper {

    private static final String TAG = PlayerHelper.class.getSimpleName();

    private RemoteControl mRemoteControl;
    private int mSecondsDuration;
    private int mMediaMark;

    public CastPlayerHelper(Context context) {
        super(context);
        mRemoteControl = new RemoteControl(mContext);
    }

    /**
     * The mark is stored before the base flow starts, since configPlayer reads it once the DRM
     * path reaches it.
     */
    public void setMedia(Media media, int playingType, int mediaMark) {
        mMediaMark = mediaMark;
        super.setMedia(media, playingType);
    }

    @Override
    protected void configPlayer() {
        mPlayer.addListeners(this);

        // Trailers are not tracked by the hit-and-mark handler.
        if (mPlayingType != TYPE_TRAILER) {
            TLog.i(TAG, "Media hit and mark");
            hitHandler = new MediaHitAndMarkHandler(mMedia, mFile);
            mPlayer.addListeners(hitHandler);
        }

        // Only TYPE_MAIN_FROM_MARK keeps the given mark; the other types start from 0.
        if (mPlayingType != TYPE_MAIN_FROM_MARK) {
            mMediaMark = 0;
        }

        String preRoll;
        Log.i(TAG, "preRoll: " + SeldevelSDK.getConfiguration().getValue("PreRollURL"));
        preRoll = SeldevelSDK.getConfiguration().getValue("PreRollURL");
        // An empty pre-roll setting becomes null, so loadMedia gets no pre-roll.
        if (Utils.isEmpty(preRoll)) {
            preRoll = null;
        }

        mRemoteControl.loadMedia(mMedia, mFile, preRoll, mMediaMark);
    }

    /**
     * Skips the license and DRM steps: the remote player is set directly, and the seek bar takes
     * the current position if a duration is already known.
     */
    public void setMediaOfCurrentSession(final Media media) {
        mPlayer = getDefaultPlayer();
        mPlayer.addListeners(this);
        mMedia = media;
        mLoadingCanceled = false;
        toggleProgressBar(true);
        setSeekBarListener();
        setSeekbarParams();
    }

    /**
     * Both player choices return the same RemoteControl, so DRM and non-DRM content take the same
     * path.
     */
    @Override
    protected Player getDefaultPlayer() {
        return getPlayer();
    }

    @Override
    protected Player getPlayer() {
        return mRemoteControl;
    }

    // PlayerListeners
    @Override
    public void OnEvent(PlayerConsts.PLAYER_EVENT event) {
        TLog.i(TAG, "OnEvent(): " + event.name());
        switch (event) {
            case buffering_start:
                toggleProgressBar(true);
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setEnabled(false);
                }
                break;
            case finish:
                closePlayer();
                return;
            case buffering_end:
                toggleProgressBar(false);
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setEnabled(true);
                }
                break;
            // Enables the controls, starts the live timer for Linear media, then notifies
            // controller listeners and starts the remote progress timer.
            case first_play:
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.setEnabled(true);
                }
                if (mSeek_bar != null) {
                    mSeek_bar.setClickable(true);
                    mSeek_bar.setEnabled(true);
                }
                toggleProgressBar(false);
                if (mMedia.getTypeName().equals("Linear")) {
                    handleLiveSeekBar(true);
                } else {
                    mPlayPauseButton.setEnabled(true);
                }

                mPlayPauseButton.setChecked(true);
                onFirstPlay();
                onPlay();

                break;
            case pause:
                mPlayPauseButton.setChecked(false);
                onPause();
                break;
            case play:
                toggleProgressBar(false);
                mPlayPauseButton.setChecked(true);
                onPlay();
                break;
            case stop:
                closePlayer();
                break;
            case cast_session_play:
                toggleProgressBar(false);
                mPlayPauseButton.setEnabled(true);
                mPlayPauseButton.setChecked(true);
                onPlay();
                break;

            case cast_session_paused:
                mPlayPauseButton.setEnabled(true);
                mPlayPauseButton.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * The remote timer runs only while playing; pause events stop it.
     */
    private void onPlay() {
        mRemoteControl.startTimer();
    }

    private void onPause() {
        mRemoteControl.stopTimer();
    }

    @Override
    public void OnProgressChanged(int seconds, boolean changedByUser) {
        // Linear progress is ignored because the live timer drives that bar.
        if ((mMedia != null) && !mMedia.getTypeName().equals("Linear")) {

            if (mSeek_bar != null) {
                mSeek_bar.setProgress(seconds);
            }

            if (mTextStartTime != null) {
                mTextStartTime.setText(Utils.secondsToFormattedString("%02d:%02d:%02d", seconds));
            }
        }
    }

    @Override
    public void OnViewCreated(View aWebView) {
        //do nothing
    }

    @Override
    public void OnBitrateChanged(int aBitrate) {
        //do nothing
    }

    @Override
    public void OnGotDuration(int seconds) {
        // Stored so setSeekbarParams, and later setMediaOfCurrentSession, can size the bar; 0 or
        // less leaves the bar unchanged.
        mSecondsDuration = seconds;
        setSeekbarParams();
    }

    @Override
    public void OnError(PlayerConsts.PLAYER_ERRORS error, String aMessage) {
        TLog.e(TAG, (aMessage + " (" + error + ")"));
        closePlayer();
    }

    private void setSeekbarParams() {
        if ((mSeek_bar != null) && (mMedia != null) && !mMedia.getTypeName().equals("Linear")) {
            if (mPlayer != null) {
                if (mSecondsDuration > 0) {
                    mSeek_bar.setMax(mSecondsDuration);
                    // Example: duration 5400 sets max 5400, takes progress from the remote current
                    // position and writes the end label.
                    mSeek_bar.setProgress(mPlayer.getCurrentPosition());

                    if (mTextEndTime != null) {
                        mTextEndTime.setText(Utils.secondsToFormattedString("%02d:%02d:%02d", mSecondsDuration));
                    }
                }
            }
        }
    }

    private void closePlayer() {
        // the cast player ends here: the process-wide CastManager stops calling it and its hit handler
        mRemoteControl.removeListeners(this);
        if (hitHandler != null) {
            mRemoteControl.removeListeners(hitHandler);
        }
        // After detaching, the program-ended listener is told so the caller can close its player
        // UI.
        OnProgramEndedListener listener = mOnProgramEndedListener.get();

        if (listener != null) {
            listener.onProgramEnded();
        }
    }

    /**
     * Stops remote playback and then runs the same teardown as a finish event.
     */
    public void setStopButton(final View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayPauseButton.isEnabled();
                mRemoteControl.Stop();
                closePlayer();
            }
        });
    }
}
