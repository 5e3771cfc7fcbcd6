/*
 * Stand-in for com.google.android.gms.cast.MediaInfo of Google Play services
 * (not served by Maven Central): a media item to cast (URL, content type,
 * stream type, metadata, duration as reported by the receiver).
 */
package com.google.android.gms.cast;

public final class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    /** Duration of a stream whose length is not known. */
    public static final long UNKNOWN_DURATION = -1L;

    private final String mContentId;
    private String mContentType;
    private int mStreamType;
    private MediaMetadata mMetadata;
    private long mStreamDuration = UNKNOWN_DURATION;

    MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public long getStreamDuration() {
        return mStreamDuration;
    }

    public static class Builder {
        private final MediaInfo mMediaInfo;

        public Builder(String contentId) {
            if (contentId == null || contentId.length() == 0) {
                throw new IllegalArgumentException("Content ID cannot be empty");
            }
            mMediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mMediaInfo.mContentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            mMediaInfo.mStreamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mMediaInfo.mMetadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            mMediaInfo.mStreamDuration = duration;
            return this;
        }

        /**
         * Checks nothing here. Play services throws IllegalArgumentException for an empty content
         * type or an unset stream type.
         */
        public MediaInfo build() {
            return mMediaInfo;
        }
    }
}
