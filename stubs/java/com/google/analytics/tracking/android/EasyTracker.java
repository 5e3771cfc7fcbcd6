/*
 * Stand-in for com.google.analytics.tracking.android.EasyTracker of Google
 * Analytics v3 for Android (libGoogleAnalyticsServices, not on Maven Central):
 * automatic activity tracking. It counts the started activities and logs
 * their start and stop; nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

    private static final String TAG = "GAV3";

    private static EasyTracker sInstance;

    private int mActiveActivities;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        mActiveActivities++;
        Log.i(TAG, "activityStart " + activity.getClass().getName() + " (" + mActiveActivities + " started)");
    }

    public void activityStop(Activity activity) {
        if (mActiveActivities > 0) {
            mActiveActivities--;
        }
        Log.i(TAG, "activityStop " + activity.getClass().getName() + " (" + mActiveActivities + " started)");
    }
}
