/*
 * Stand-in for com.google.android.gms.common.images.WebImage of Google Play
 * services (not served by Maven Central): an image by URL, attached to cast
 * media metadata.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri mUrl;

    public WebImage(Uri url) {
        if (url == null) {
            throw new IllegalArgumentException("url cannot be null");
        }
        mUrl = url;
    }

    public Uri getUrl() {
        return mUrl;
    }
}
