/*
 * Stand-in for com.google.android.gms.cast.MediaQueueItem of Google Play
 * services (not served by Maven Central): one entry of a cast queue (media,
 * autoplay, start time and preload time in seconds).
 */
package com.google.android.gms.cast;

public final class MediaQueueItem {

    private final MediaInfo mMedia;
    private boolean mAutoplay = true;
    private double mStartTime = 0;
    private double mPreloadTime = 0;

    MediaQueueItem(MediaInfo media) {
        mMedia = media;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    public boolean getAutoplay() {
        return mAutoplay;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getPreloadTime() {
        return mPreloadTime;
    }

    public static class Builder {
        private final MediaQueueItem mItem;

        public Builder(MediaInfo media) {
            if (media == null) {
                throw new IllegalArgumentException("media cannot be null.");
            }
            mItem = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            mItem.mAutoplay = autoplay;
            return this;
        }

        public Builder setStartTime(double startTime) {
            mItem.mStartTime = startTime;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            mItem.mPreloadTime = preloadTime;
            return this;
        }

        /**
         * The item is returned without checks, whereas the Play services builder throws
         * IllegalArgumentException for a negative or NaN start or preload time.
         */
        public MediaQueueItem build() {
            return mItem;
        }
    }
}
