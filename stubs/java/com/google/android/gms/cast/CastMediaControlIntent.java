/*
 * Stand-in for com.google.android.gms.cast.CastMediaControlIntent of Google
 * Play services (not served by Maven Central): the media-route control
 * category of cast devices able to run a given receiver application.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    /** Control category every cast route declares; a category for one app is this + "/" + app id. */
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
