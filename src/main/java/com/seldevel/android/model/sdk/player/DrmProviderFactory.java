/*
 * Builds a fixed set of DRM providers once at construction, keyed "wv" and "clear", and picks one
 * per media URL by its file ending. getAllDrmProviders hands out the same map instance that
 * getDrmProvider reads from.
 */
package com.seldevel.android.model.sdk.player;

import android.content.Context;

import com.seldevel.android.model.TLog;
import com.seldevel.sdk.player.drm.ClearProvider;
import com.seldevel.sdk.player.drm.DrmProvider;
import com.seldevel.sdk.player.drm.DrmProviderCreator;
import com.seldevel.sdk.player.drm.WidevineDrmProvider;

import java.util.HashMap;
import java.util.Map;

public class DrmProviderFactory extends DrmProviderCreator {

    private final String TAG = DrmProviderFactory.class.getSimpleName();
    private Map<String, DrmProvider> providers = new HashMap<String, DrmProvider>();
    private static final String DRM_SERVER = "http://drm-staging.example/drm/service.ashx?gid=159&drm=wv";

    public DrmProviderFactory(Context context) {
        try {
            // Creation and register() share one try, so a Widevine failure is only logged. If the
            // constructor throws, no "wv" entry is stored. If register() throws, the unregistered
            // provider stays in the map.
            providers.put("wv", new WidevineDrmProvider(context, "d3"));
            providers.get("wv").register();
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "WidevineDRM not supported", e);
        }
        providers.put("clear", new ClearProvider());
    }

    @Override
    public DrmProvider getDrmProvider(String file_url) {
        // Only URLs ending in "wvm" get the Widevine entry: "movie.wvm" gives "wv" and "movie.mp4"
        // gives "clear". A null URL throws NullPointerException.
        return file_url.endsWith("wvm") ? providers.get("wv") : providers.get("clear");
    }

    @Override
    public Map<String, DrmProvider> getAllDrmProviders() {
        return providers;
    }
}
