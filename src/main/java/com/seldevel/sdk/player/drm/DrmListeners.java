/*
 * Callback contract through which providers report outcomes: failures arrive through onDrmError
 * with a DRM_ERRORS value, and progress or check results through onDrmInfo with a DRM_EVENTS
 * value, each with a message string that may be empty.
 */
package com.seldevel.sdk.player.drm;

public interface DrmListeners {
		
	public enum DRM_ERRORS{
        DRM_NOT_SUPPORTED_ERROR,
        DRM_RIGHTS_NOT_INSTALLED_ERROR,
        DRM_RIGHTS_REMOVED_FAILED_ERROR,
        DRM_REGISTRATION_FAILED_ERROR,
        DRM_RIGHTS_RENEWAL_NOT_ALLOWED,
        DRM_NOT_SPECIFIED_ERROR, 
        DRM_NOT_INITIALIZED,
        DRM_IS_NOT_REGISTERED,
	}

	public enum DRM_EVENTS{
        DRM_RIGHTS_INSTALLED, DRM_RIGHTS_REMOVED, 
        DRM_DEVICE_REGISTERED, DRM_FILE_DOWNLOADED,
        DRM_IS_DRM_CONTENT, DRM_IS_NOT_DRM_CONTENT,
    };	

	void onDrmError(DRM_ERRORS error, String msg);
	
	void onDrmInfo(DRM_EVENTS event, String msg);
}
