/*
 * Stand-in for com.google.android.gms.cast.MediaStatus of Google Play services
 * (not served by Maven Central): a media status sent by the receiver (player
 * state, idle reason, media, stream position at the time it was sent).
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

public final class MediaStatus {

    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;

    private final int mPlayerState;
    private final int mIdleReason;
    private final MediaInfo mMediaInfo;
    private final long mStreamPosition;
    private final long mSentAt;

    MediaStatus(int playerState, int idleReason, MediaInfo mediaInfo, long streamPosition) {
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mMediaInfo = mediaInfo;
        mStreamPosition = streamPosition;
        mSentAt = SystemClock.elapsedRealtime();
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public long getStreamPosition() {
        return mStreamPosition;
    }

    long getSentAt() {
        return mSentAt;
    }
}
