/*
 * Stand-in for com.crashlytics.android.Crashlytics of the Fabric Crashlytics
 * kit (not on Maven Central): crash reporting, here reporting nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
