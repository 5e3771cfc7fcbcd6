/*
 * Stand-in for com.google.analytics.tracking.android.Tracker of Google
 * Analytics v3 for Android (libGoogleAnalyticsServices, not on Maven Central):
 * a tracker for one property. Hits are not sent anywhere; they are logged.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GAV3";

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "hit for " + mTrackingId + ": " + params);
    }
}
