/*
 * Provider for content without DRM: it reports itself as always registered and treats every file
 * as unprotected with rights already installed. Its register, protection-check and
 * rights-acquisition calls do no real work and only send the matching success event to the
 * attached listener, if one is attached.
 */
package com.seldevel.sdk.player.drm;

import android.content.Context;

import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.player.DefaultPlayer;
import com.seldevel.sdk.player.SeldevelPlayerView;

public class ClearProvider extends DrmProvider{

	@Override
	protected boolean doesDrmCheckRequiresPersonalization() {
		return false;
	}	

	@Override
	public boolean isRegister() {
		return true;
	}

	@Override
	public DrmProvider register() {
		// With no listener attached the call returns silently, so nothing is reported.
		if(mListeners == null || mListeners.get() == null)
			return this;
		
		mListeners.get().onDrmInfo(DrmListeners.DRM_EVENTS.DRM_DEVICE_REGISTERED, "");
		return this;
	}

	@Override
	public void isDrmProtected(MediaFile file) {
		if(mListeners == null || mListeners.get() == null)
			return ;
		mListeners.get().onDrmInfo(DrmListeners.DRM_EVENTS.DRM_IS_NOT_DRM_CONTENT, "");
	}

	@Override
	public boolean isRightsInstalled(MediaFile file) {
		return true;
	}

	@Override
	public void acquireRights(MediaFile file) {
		if(mListeners == null || mListeners.get() == null)
			return ;
		
		mListeners.get().onDrmInfo(DrmListeners.DRM_EVENTS.DRM_RIGHTS_INSTALLED, "");
		
	}

	@Override
	public void removeDrm(MediaFile file) {
		
	}

	@Override
	public SeldevelPlayerView getPlayer(Context context) {
		return new DefaultPlayer(context);
	}

}
