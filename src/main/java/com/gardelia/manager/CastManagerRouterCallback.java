/*
 * Keeps the media-route state of the cast feature: a route selector built from the receiver
 * application id string resource, the cast device taken from the selected route, the latest route
 * button it made, and a list of OnCastSelected listeners. The router calls onRouteSelected and
 * onRouteUnselected, which record or clear the device, notify the listeners and ask the
 * OnRouteChanged owner to launch the receiver or tear the session down. onCastConnected is called
 * from outside to forward the connection to the listeners.
 */
package com.gardelia.manager;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.seldevel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Media-route side of {@link CastManager}: the cast button and route selector
 * for the app's receiver, the cast device the user picked, and the
 * {@link OnCastSelected} listeners. Selecting a cast route launches the
 * receiver ({@link OnRouteChanged#launchReceiver()}); unselecting it tears the
 * session down ({@link OnRouteChanged#teardown()}).
 */
public class CastManagerRouterCallback extends MediaRouter.Callback {

    private final String TAG = CastManagerRouterCallback.class.getSimpleName();

    public interface OnRouteChanged {
        void launchReceiver();

        void teardown();
    }

    private final Context mContext;
    private final OnRouteChanged mOnRouteChanged;
    private final MediaRouter mMediaRouter;
    private final MediaRouteSelector mMediaRouteSelector;
    private final List<OnCastSelected> mListeners = new ArrayList<OnCastSelected>();

    private CastDevice mSelectedCastDevice;
    private MediaRouteButton mMediaRouteButton;

    public CastManagerRouterCallback(Context context, OnRouteChanged onRouteChanged) {
        mContext = context;
        mOnRouteChanged = onRouteChanged;
        mMediaRouter = MediaRouter.getInstance(context);
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(context.getString(R.string.chromecast_receiver_app)))
                .build();
    }

    /**
     * Returns null when Google Play services are unavailable, so callers must handle a missing
     * button. Each call makes a new button and keeps only the latest one for destroyButton.
     */
    public View getMediaRouteButton(Context context) {
        if (!isCastAvailable()) {
            return null;
        }
        mMediaRouteButton = new MediaRouteButton(context);
        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
        return mMediaRouteButton;
    }

    public boolean isCastAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    public CastDevice getSelectedCastDevice() {
        return mSelectedCastDevice;
    }

    public String getDeviceName() {
        // Null while no device is selected.
        return mSelectedCastDevice == null ? null : mSelectedCastDevice.getFriendlyName();
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteSelected: " + route);
        // The device is read from the route extras before listeners are told, so they can already
        // query it; the receiver launch comes last.
        mSelectedCastDevice = CastDevice.getFromBundle(route.getExtras());
        // Iterates over a copy, so a listener may add or remove listeners during the call without
        // breaking the loop.
        for (OnCastSelected listener : new ArrayList<OnCastSelected>(mListeners)) {
            listener.onCastSelected();
        }
        mOnRouteChanged.launchReceiver();
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteUnselected: " + route);
        // Teardown runs only if a device was still recorded; listeners are told of the unselection
        // in either case.
        if (mSelectedCastDevice != null) {
            mSelectedCastDevice = null;
            mOnRouteChanged.teardown();
        }
        for (OnCastSelected listener : new ArrayList<OnCastSelected>(mListeners)) {
            listener.onCastUnselected();
        }
    }

    /** Lets the cast device go: the cast route is unselected. */
    public void disconnect() {
        // The device is cleared before unselecting, so if the router then reports the unselection
        // to this callback, onRouteUnselected skips teardown and only notifies the listeners.
        if (mSelectedCastDevice != null) {
            mSelectedCastDevice = null;
            mMediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }
    }

    public void onCastConnected() {
        for (OnCastSelected listener : new ArrayList<OnCastSelected>(mListeners)) {
            listener.onCastConnected();
        }
    }

    public void addListener(OnCastSelected listener) {
        // Duplicates are ignored, so each listener is notified at most once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnCastSelected listener) {
        mListeners.remove(listener);
    }

    public void destroyButton() {
        if (mMediaRouteButton != null) {
            ViewParent parent = mMediaRouteButton.getParent();
            // The button is removed from its parent only when that parent is a ViewGroup; the
            // reference is dropped either way.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mMediaRouteButton);
            }
            mMediaRouteButton = null;
        }
    }
}
