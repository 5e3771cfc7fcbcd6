/*
 * Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (not on Maven
 * Central): starts the given kits once per process. The kits of this build
 * report nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(new ArrayList<Kit>(Arrays.asList(kits)));
            for (Kit kit : sInstance.mKits) {
                Log.i(TAG, "Initializing " + kit.getIdentifier() + " [Version: " + kit.getVersion() + "]");
            }
        }
        return sInstance;
    }
}
