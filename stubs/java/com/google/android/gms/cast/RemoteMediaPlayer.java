/*
 * Stand-in for com.google.android.gms.cast.RemoteMediaPlayer of Google Play
 * services (not served by Maven Central): the sender side of the media
 * channel. Commands go to the connected cast device (InProcessCastDevice);
 * the media statuses the device sends back are kept here and reported to the
 * OnStatusUpdatedListener / OnMetadataUpdatedListener on the main looper.
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public static final int RESUME_STATE_UNCHANGED = 0;
    public static final int RESUME_STATE_PLAY = 1;
    public static final int RESUME_STATE_PAUSE = 2;

    public interface MediaChannelResult extends Result {
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    private MediaStatus mMediaStatus;
    private OnStatusUpdatedListener mOnStatusUpdatedListener;
    private OnMetadataUpdatedListener mOnMetadataUpdatedListener;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mOnStatusUpdatedListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        mOnMetadataUpdatedListener = listener;
    }

    public String getNamespace() {
        return InProcessCastDevice.MEDIA_NAMESPACE;
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mMediaStatus == null ? null : mMediaStatus.getMediaInfo();
    }

    public long getStreamDuration() {
        MediaInfo mediaInfo = getMediaInfo();
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    /** The last reported position, moved on by the time since, while playing. */
    public long getApproximateStreamPosition() {
        if (mMediaStatus == null || mMediaStatus.getMediaInfo() == null) {
            return 0;
        }
        long position = mMediaStatus.getStreamPosition();
        if (mMediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - mMediaStatus.getSentAt();
            long duration = getStreamDuration();
            if (duration > 0 && position > duration) {
                position = duration;
            }
        }
        return position;
    }

    /**
     * The repeat mode and custom data are ignored here, while Play services sends both to the
     * receiver with the queue load.
     */
    public PendingResult<MediaChannelResult> queueLoad(GoogleApiClient client, MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        return result(Cast.getConnectedDevice(client).queueLoad(items, startIndex));
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return result(Cast.getConnectedDevice(client).requestStatus(client));
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return result(Cast.getConnectedDevice(client).play());
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return result(Cast.getConnectedDevice(client).pause());
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return result(Cast.getConnectedDevice(client).stop());
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position, int resumeState) {
        return result(Cast.getConnectedDevice(client).seek(position, resumeState));
    }

    /** Only media statuses travel on this channel here; they arrive through onMediaStatusReceived. */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    void onMediaStatusReceived(MediaStatus status) {
        MediaInfo previous = getMediaInfo();
        mMediaStatus = status;
        if (previous != status.getMediaInfo() && mOnMetadataUpdatedListener != null) {
            mOnMetadataUpdatedListener.onMetadataUpdated();
        }
        if (mOnStatusUpdatedListener != null) {
            mOnStatusUpdatedListener.onStatusUpdated();
        }
    }

    /**
     * The result is already complete when returned, unlike Play services, where a media channel
     * result completes only once the receiver answers the request.
     */
    private static PendingResult<MediaChannelResult> result(final Status status) {
        return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
