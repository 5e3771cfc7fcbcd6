/*
 * Factory that picks a provider by media URL or lists all providers.
 */
package com.seldevel.sdk.player.drm;

import java.util.Map;

public abstract class DrmProviderCreator {
	public abstract DrmProvider getDrmProvider(String mediaFile);
	public abstract Map<String,DrmProvider> getAllDrmProviders();
}
