/*
 * Stand-in for com.google.analytics.tracking.android.MapBuilder of Google
 * Analytics v3 for Android (libGoogleAnalyticsServices, not on Maven Central):
 * builds the parameter map of a hit (measurement protocol keys).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value == null ? null : Long.toString(value));
    }

    public static MapBuilder createSocial(String network, String action, String target) {
        return new MapBuilder().set("&t", "social")
                .set("&sn", network)
                .set("&sa", action)
                .set("&st", target);
    }

    public MapBuilder set(String paramName, String paramValue) {
        if (paramName != null) {
            if (paramValue != null) {
                mMap.put(paramName, paramValue);
            } else {
                mMap.remove(paramName);
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
