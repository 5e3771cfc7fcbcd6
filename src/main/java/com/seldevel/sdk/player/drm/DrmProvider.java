package com.seldevel.sdk.player.drm;

import android.content.Context;
import android.text.TextUtils;

import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.player.SeldevelPlayerView;

import java.lang.ref.WeakReference;

public abstract class DrmProvider {

    private boolean mRequiersRegistration;
    protected String mPersonalization_server;
    protected volatile String mPersonalizationCustomData;

    protected WeakReference<DrmListeners> mListeners;

    /**
     * get the personalization server to be used in the device personalization
     * process.<br/>
     * when none was set, the server from the sdk configuration is used.<br/>
     *
     * @return return the url of the server which is used when personalizing the
     * device
     */
    public String getPersonalization_server() {
        if (TextUtils.isEmpty(mPersonalization_server)) {
            mPersonalization_server = SeldevelSDK.getConfiguration().getPersonalizationServer();
        } // if

        return mPersonalization_server;
    }

    /**
     * set the personalization server which the sdk would use when performing
     * the device registration<br/>
     *
     * @param personalization_server the url which the custom drm server listen to
     */
    public DrmProvider setPersonalization_server(String personalization_server) {
        this.mPersonalization_server = personalization_server;
        return this;
    }

    public abstract boolean isRegister();

    public abstract DrmProvider register();

    public abstract void isDrmProtected(MediaFile file);

    public abstract boolean isRightsInstalled(MediaFile file);

    public abstract void acquireRights(MediaFile file);

    public abstract void removeDrm(MediaFile file);

    public abstract SeldevelPlayerView getPlayer(Context context);

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    public void setDrmListenres(DrmListeners listenres) {
        mListeners = new WeakReference<DrmListeners>(listenres);
    }

    protected boolean doesDrmCheckRequiresPersonalization() {
        return mRequiersRegistration;
    }

    protected void setRequiersRegistration(boolean requiersRegistration) {
        this.mRequiersRegistration = requiersRegistration;
    }

    protected void notifyDrmErr(DrmListeners.DRM_ERRORS error, String message) {
        DrmListeners listener = mListeners == null ? null : mListeners.get();
        if (listener != null) {
            listener.onDrmError(error, message);
        } // if
    }

    protected void notifyDrmInfo(DrmListeners.DRM_EVENTS event, String message) {
        DrmListeners listener = mListeners == null ? null : mListeners.get();
        if (listener != null) {
            listener.onDrmInfo(event, message);
        } // if
    }

    /**
     * update the drm provider with custom data which is defined by the application
     *
     * @param customData custom data to use when making drm decisions
     */
    public void setPersonalizationCustomData(String customData) {
        this.mPersonalizationCustomData = customData;
    }
}
