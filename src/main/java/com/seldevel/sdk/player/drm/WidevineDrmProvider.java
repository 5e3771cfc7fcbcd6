/*
 * Adapts Android's DrmManagerClient for Widevine content to the SDK's DrmProvider contract,
 * turning framework callbacks into DrmListeners events. The constructor sets this object as the
 * client's error, event and info listener, so results of register() and acquireRights() reach the
 * app through onInfo and onError rather than through return values. Registration status is kept in
 * a flag that only register() sets. Every listener call is skipped when no listener is attached or
 * it has been collected.
 */
package com.seldevel.sdk.player.drm;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;

import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.DefaultPlayer;
import com.seldevel.sdk.player.SeldevelPlayerView;

public class WidevineDrmProvider extends DrmProvider implements DrmManagerClient.OnErrorListener,
        DrmManagerClient.OnEventListener, DrmManagerClient.OnInfoListener {
    /**
     * MIME type passed with every request and canHandle check, so the framework routes them to the
     * Widevine plugin.
     */
    static final String WIDEVINE_MIME_TYPE = "video/wvm";
    /**
     * Sent as WVPortalKey in both the registration and the rights requests.
     */
    String PORTAL_NAME;
    DrmManagerClient mDrm;
    private boolean mRegistered;

    /**
     * The constructor creates its own DrmManagerClient from the given context and attaches all
     * three listeners before any request is made.
     */
    public WidevineDrmProvider(Context context, String portalName) {
        PORTAL_NAME = portalName;
        mDrm = new DrmManagerClient(context);
        mDrm.setOnErrorListener(this);
        mDrm.setOnEventListener(this);
        mDrm.setOnInfoListener(this);
    }

    @Override
    public boolean isRegister() {
        return mRegistered;
    }

    @Override
    public DrmProvider register() {
        // Builds a registration request, has the framework produce the DrmInfo for it and
        // processes it synchronously.
        DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
                DrmInfoRequest.TYPE_REGISTRATION_INFO, WIDEVINE_MIME_TYPE);
        drmInfoRequest.put("WVPortalKey", PORTAL_NAME);
        DrmInfo drmInfo = mDrm.acquireDrmInfo(drmInfoRequest);
        int res = mDrm.processDrmInfo(drmInfo);
        // Zero is DrmManagerClient.ERROR_NONE; any other code, for example -2000, leaves the
        // provider unregistered and is reported as the error text "-2000".
        if (res == 0) {
            mRegistered = true;
        } else {
            mRegistered = false;
        }
        if (mListeners != null && mListeners.get() != null) {
            if (mRegistered) {
                // The success event carries the personalization server, which falls back to the
                // SDK configuration when none was set.
                mListeners.get().onDrmInfo(DrmListeners.DRM_EVENTS.DRM_DEVICE_REGISTERED,
                        getPersonalization_server());
            } else {
                mListeners.get().onDrmError(DrmListeners.DRM_ERRORS.DRM_REGISTRATION_FAILED_ERROR,
                        "" + res);
            }
        }
        return this;
    }

    @Override
    public void isDrmProtected(MediaFile file) {

        if (mListeners != null && mListeners.get() != null) {
            if (mDrm.canHandle(file.getUrl(), WIDEVINE_MIME_TYPE)) {
                mListeners.get().onDrmInfo(
                        DrmListeners.DRM_EVENTS.DRM_IS_DRM_CONTENT, "");
            } else {
                mListeners.get().onDrmInfo(
                        DrmListeners.DRM_EVENTS.DRM_IS_NOT_DRM_CONTENT, "");
            }
        }

    }

    @Override
    public boolean isRightsInstalled(MediaFile file) {
        // Zero is RightsStatus.RIGHTS_VALID, so expired, not-yet-valid or missing rights all give
        // false.
        return mDrm.checkRightsStatus(file.getUrl()) == 0;
    }

    @Override
    public void acquireRights(MediaFile file) {
        // The request bundles the DRM server, asset URL, device UUID, portal and user data; the
        // outcome arrives later in onInfo or onError.
        DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
                DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, WIDEVINE_MIME_TYPE);
        // A missing site guid is replaced by "0" both in the request and in the log line.
        String sGuid = SeldevelSDK.getSessionManager().getSiteGuid();
        drmInfoRequest.put("WVDRMServerKey", this.getPersonalization_server());
        drmInfoRequest.put("WVAssetURIKey", file.getUrl());
        drmInfoRequest.put("WVDeviceIDKey", SeldevelSDK.getConfiguration().getDeviceUUID()
                .toString());
        drmInfoRequest.put("WVPortalKey", PORTAL_NAME);
        drmInfoRequest.put("WVCAUserDataKey", sGuid == null ? "0" : sGuid);

        SeldevelSDK.getSeldevelLogger().d("WVDRMServerKey",
                this.getPersonalization_server());
        SeldevelSDK.getSeldevelLogger().d("WVAssetURIKey", file.getUrl());
        SeldevelSDK.getSeldevelLogger()
                .d("WVDeviceIDKey",
                        SeldevelSDK.getConfiguration().getDeviceUUID().toString());
        SeldevelSDK.getSeldevelLogger().d("WVPortalKey", PORTAL_NAME);
        SeldevelSDK.getSeldevelLogger().d("WVCAUserDataKey",
                sGuid == null ? "0" : sGuid);

        // Stored rights are cleared before acquiring, so rights installed earlier for other files
        // are dropped as well.
        mDrm.removeAllRights();
        mDrm.acquireRights(drmInfoRequest);
    }

    @Override
    public void removeDrm(MediaFile file) {
        mDrm.removeRights(file.getUrl());
    }

    @Override
    public SeldevelPlayerView getPlayer(Context context) {

        // Widevine playback uses the SDK's default player view; no DRM-specific view is created.
        return new DefaultPlayer(context);
    }

    @Override
    public void onInfo(DrmManagerClient client, DrmInfoEvent e) {
        SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(),
                "WV Receievd onInfo " + e.toString());
        switch (e.getType()) {

            // Both the all-rights and the single-rights removal events are reported as the same
            // DRM_RIGHTS_REMOVED event.
            case DrmInfoEvent.TYPE_ALL_RIGHTS_REMOVED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmInfo(
                            DrmListeners.DRM_EVENTS.DRM_RIGHTS_REMOVED,
                            "" + e.getMessage());
                }
                break;

            case DrmInfoEvent.TYPE_RIGHTS_INSTALLED:
            // An already registered account is reported as installed rights, so listeners see one
            // success path for acquisition.
            case DrmInfoEvent.TYPE_ACCOUNT_ALREADY_REGISTERED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmInfo(
                            DrmListeners.DRM_EVENTS.DRM_RIGHTS_INSTALLED,
                            "" + e.getMessage());
                }
                break;

            case DrmInfoEvent.TYPE_RIGHTS_REMOVED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get()
                            .onDrmInfo(DrmListeners.DRM_EVENTS.DRM_RIGHTS_REMOVED,
                                    "" + e.getMessage());
                }
                break;
        }

    }

    @Override
    public void onEvent(DrmManagerClient client, DrmEvent event) {
        SeldevelSDK.getSeldevelLogger().i(
                this.getClass().getName(),
                "WV Receievd onEvent " + event.toString() + "| message - "
                        + event.getMessage());
    }

    @Override
    public void onError(DrmManagerClient client, DrmErrorEvent e) {
        SeldevelSDK.getSeldevelLogger().i(
                this.getClass().getName(),
                "WV Receievd onError " + e.toString() + "| message - "
                        + e.getMessage());
        switch (e.getType()) {

            case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmError(
                            DrmListeners.DRM_ERRORS.DRM_RIGHTS_NOT_INSTALLED_ERROR,
                            "" + e.getMessage());

                }
                break;

            case DrmErrorEvent.TYPE_NOT_SUPPORTED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmError(
                            DrmListeners.DRM_ERRORS.DRM_NOT_SUPPORTED_ERROR,
                            "" + e.getMessage());
                }
                break;

            // Out of memory, failed DrmInfo processing and any unlisted type all collapse into
            // DRM_NOT_SPECIFIED_ERROR, so listeners cannot tell them apart.
            case DrmErrorEvent.TYPE_OUT_OF_MEMORY:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmError(
                            DrmListeners.DRM_ERRORS.DRM_NOT_SPECIFIED_ERROR,
                            "" + e.getMessage());

                }
                break;

            case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmError(
                            DrmListeners.DRM_ERRORS.DRM_NOT_SPECIFIED_ERROR,
                            "" + e.getMessage());
                }
                break;

            // Reported when the removeAllRights call made before each acquisition does not
            // succeed.
            case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get()
                            .onDrmError(
                                    DrmListeners.DRM_ERRORS.DRM_RIGHTS_REMOVED_FAILED_ERROR,
                                    "" + e.getMessage());
                }
                break;

            default:
                if (mListeners != null && mListeners.get() != null) {
                    mListeners.get().onDrmError(
                            DrmListeners.DRM_ERRORS.DRM_NOT_SPECIFIED_ERROR,
                            "" + e.getMessage());
                }
                break;
        }

    }

}
