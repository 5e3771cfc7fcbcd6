/*
 * Stand-in for com.comscore.analytics.comScore of the comScore Android
 * analytics library 2.x/3.x (not on Maven Central): application usage
 * notifications. It keeps the foreground and UX-active state and logs the
 * changes; nothing is sent.
 */
package com.comscore.analytics;

import android.util.Log;

public class comScore {

    private static final String TAG = "comScore";

    private static int sForegroundCount;
    private static boolean sUxActive;

    private comScore() {
    }

    public static synchronized void onEnterForeground() {
        sForegroundCount++;
        Log.i(TAG, "onEnterForeground (" + sForegroundCount + ")");
    }

    public static synchronized void onExitForeground() {
        if (sForegroundCount > 0) {
            sForegroundCount--;
        }
        Log.i(TAG, "onExitForeground (" + sForegroundCount + ")");
    }

    public static synchronized void onUxActive() {
        sUxActive = true;
        Log.i(TAG, "onUxActive");
    }

    public static synchronized void onUxInactive() {
        sUxActive = false;
        Log.i(TAG, "onUxInactive");
    }
}
