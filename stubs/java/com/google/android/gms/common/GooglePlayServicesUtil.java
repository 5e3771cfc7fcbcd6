/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google
 * Play services (not served by Maven Central). In this build the Play services
 * are the in-process stand-ins themselves, so they are always present.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Fixed SUCCESS here, whereas Play services reports missing or outdated services.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
