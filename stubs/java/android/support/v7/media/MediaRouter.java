/*
 * Stand-in for android.support.v7.media.MediaRouter of the support library
 * mediarouter-v7 (not served by Maven Central). It knows two routes: the
 * default route (the tablet itself) and, once discovery has been requested,
 * the route of the in-process cast device (Play services stand-in
 * InProcessCastDevice), whose extras hold its CastDevice. Selecting a route
 * (RouteInfo.select(), selectRoute, unselect) tells the callbacks whose
 * selector matches, on the main looper, as the support library does.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.InProcessCastDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1 << 0;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 1 << 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    public static final int UNSELECT_REASON_UNKNOWN = 0;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;

    private static MediaRouter sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
    private final List<CallbackRecord> mCallbackRecords = new ArrayList<CallbackRecord>();
    private final RouteInfo mDefaultRoute;
    private RouteInfo mSelectedRoute;
    private MediaSessionCompat mMediaSessionCompat;

    private MediaRouter() {
        List<String> categories = new ArrayList<String>();
        categories.add("android.media.intent.category.LIVE_AUDIO");
        categories.add("android.media.intent.category.LIVE_VIDEO");
        mDefaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Tablet", new Bundle(), categories);
        mRoutes.add(mDefaultRoute);
        mSelectedRoute = mDefaultRoute;
    }

    /**
     * The support library's getInstance throws IllegalStateException unless called on the main
     * thread; this stub takes a lock and accepts any thread, and none of its other methods checks
     * the calling thread either.
     */
    public static MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        synchronized (MediaRouter.class) {
            if (sInstance == null) {
                sInstance = new MediaRouter();
            }
            return sInstance;
        }
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<RouteInfo>(mRoutes));
    }

    public RouteInfo getDefaultRoute() {
        return mDefaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /**
     * A null route returns silently here, whereas the support library throws
     * IllegalArgumentException for it.
     */
    public void selectRoute(RouteInfo route) {
        if (route == null || !mRoutes.contains(route) || route == mSelectedRoute) {
            return;
        }
        final RouteInfo previous = mSelectedRoute;
        mSelectedRoute = route;
        for (final CallbackRecord record : new ArrayList<CallbackRecord>(mCallbackRecords)) {
            if (record.wants(previous)) {
                post(record, new Runnable() {
                    @Override
                    public void run() {
                        record.callback.onRouteUnselected(MediaRouter.this, previous);
                    }
                });
            }
            if (record.wants(route)) {
                final RouteInfo selected = route;
                post(record, new Runnable() {
                    @Override
                    public void run() {
                        record.callback.onRouteSelected(MediaRouter.this, selected);
                    }
                });
            }
        }
    }

    public void unselect(int reason) {
        if (reason < UNSELECT_REASON_UNKNOWN || reason > UNSELECT_REASON_STOPPED) {
            throw new IllegalArgumentException("Unsupported reason to unselect route");
        }
        selectRoute(mDefaultRoute);
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        CallbackRecord record = findRecord(callback);
        if (record == null) {
            record = new CallbackRecord(callback);
            mCallbackRecords.add(record);
        }
        record.selector = selector;
        record.flags = flags;
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) != 0) {
            discover();
        }
    }

    /**
     * A null callback is a no-op here, whereas the support library throws IllegalArgumentException
     * for it.
     */
    public void removeCallback(Callback callback) {
        CallbackRecord record = findRecord(callback);
        if (record != null) {
            mCallbackRecords.remove(record);
        }
    }

    /**
     * Only stored; nothing in this stub reads the session, so it has none of the effect it has in
     * the support library.
     */
    public void setMediaSessionCompat(MediaSessionCompat mediaSession) {
        mMediaSessionCompat = mediaSession;
    }

    /** Finds the cast device on the network and adds its route once. */
    private void discover() {
        // Runs synchronously inside addCallback and adds the one in-process device, whereas the
        // support library discovers routes asynchronously through its route providers; this stub
        // never removes or changes a route, so onRouteRemoved and onRouteChanged are never called.
        CastDevice castDevice = InProcessCastDevice.getInstance().getCastDevice();
        for (RouteInfo route : mRoutes) {
            if (route.getId().equals(castDevice.getDeviceId())) {
                return;
            }
        }
        Bundle extras = new Bundle();
        castDevice.putInBundle(extras);
        List<String> categories = new ArrayList<String>();
        categories.add(CastMediaControlIntent.CATEGORY_CAST);
        final RouteInfo route = new RouteInfo(this, castDevice.getDeviceId(), castDevice.getFriendlyName(), extras, categories);
        mRoutes.add(route);
        for (final CallbackRecord record : new ArrayList<CallbackRecord>(mCallbackRecords)) {
            if (record.wants(route)) {
                post(record, new Runnable() {
                    @Override
                    public void run() {
                        record.callback.onRouteAdded(MediaRouter.this, route);
                    }
                });
            }
        }
    }

    private CallbackRecord findRecord(Callback callback) {
        for (CallbackRecord record : mCallbackRecords) {
            if (record.callback == callback) {
                return record;
            }
        }
        return null;
    }

    /** Runs the event on the main looper if the callback is still registered then. */
    private void post(final CallbackRecord record, final Runnable event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackRecords.contains(record)) {
                    event.run();
                }
            }
        });
    }

    private static final class CallbackRecord {
        final Callback callback;
        MediaRouteSelector selector = MediaRouteSelector.EMPTY;
        int flags;

        CallbackRecord(Callback callback) {
            this.callback = callback;
        }

        boolean wants(RouteInfo route) {
            return (flags & CALLBACK_FLAG_UNFILTERED_EVENTS) != 0 || route.matchesSelector(selector);
        }
    }

    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final MediaRouter mRouter;
        private final String mId;
        private final String mName;
        private final Bundle mExtras;
        private final List<String> mControlCategories;

        RouteInfo(MediaRouter router, String id, String name, Bundle extras, List<String> controlCategories) {
            mRouter = router;
            mId = id;
            mName = name;
            mExtras = extras;
            mControlCategories = controlCategories;
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public boolean isDefault() {
            return this == mRouter.mDefaultRoute;
        }

        public boolean isSelected() {
            return this == mRouter.mSelectedRoute;
        }

        /**
         * A route supports its categories and, like cast routes, a category
         * followed by "/" and an application id.
         */
        public boolean supportsControlCategory(String category) {
            for (String own : mControlCategories) {
                if (own.equals(category) || category.startsWith(own + "/")) {
                    return true;
                }
            }
            return false;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                if (supportsControlCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        public void select() {
            mRouter.selectRoute(this);
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + mId + ", name=" + mName + "}";
        }
    }
}
