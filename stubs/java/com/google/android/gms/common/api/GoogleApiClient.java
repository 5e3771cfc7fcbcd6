/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play
 * services (not served by Maven Central). connect() opens every added API
 * through its Api.Connector on the next main-looper turn, then reports
 * onConnected or onConnectionFailed, as Play services does.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    /** Stand-in only: the options the API was added with, or null (lets an API find its peer). */
    public abstract <O> O getApiOptions(Api<O> api);

    public static final class Builder {
        private final Context mContext;
        private final Map<Api<?>, Object> mApis = new LinkedHashMap<Api<?>, Object>();
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Null options are stored here, while Play services rejects null options for an API that
         * takes options.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * An empty API list is accepted here, while Play services' build() throws
         * IllegalArgumentException when addApi was never called.
         */
        public GoogleApiClient build() {
            return new Client(mApis, mConnectionCallbacks, mFailedListeners);
        }
    }

    private static final class Client extends GoogleApiClient {
        private static final int DISCONNECTED = 0;
        private static final int CONNECTING = 1;
        private static final int CONNECTED = 2;

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Map<Api<?>, Object> mApis;
        private final List<ConnectionCallbacks> mConnectionCallbacks;
        private final List<OnConnectionFailedListener> mFailedListeners;
        private int mState = DISCONNECTED;

        Client(Map<Api<?>, Object> apis, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
            mApis = new LinkedHashMap<Api<?>, Object>(apis);
            mConnectionCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
            mFailedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
        }

        @Override
        public void connect() {
            if (mState != DISCONNECTED) {
                return;
            }
            mState = CONNECTING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState != CONNECTING) {
                        return;
                    }
                    List<Api<?>> opened = new ArrayList<Api<?>>();
                    for (Api<?> api : mApis.keySet()) {
                        ConnectionResult result = open(api);
                        if (!result.isSuccess()) {
                            for (Api<?> openedApi : opened) {
                                close(openedApi);
                            }
                            mState = DISCONNECTED;
                            for (OnConnectionFailedListener listener : mFailedListeners) {
                                listener.onConnectionFailed(result);
                            }
                            return;
                        }
                        opened.add(api);
                    }
                    mState = CONNECTED;
                    for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            if (mState == CONNECTED) {
                for (Api<?> api : mApis.keySet()) {
                    close(api);
                }
            }
            mState = DISCONNECTED;
        }

        @Override
        public boolean isConnected() {
            return mState == CONNECTED;
        }

        @Override
        public boolean isConnecting() {
            return mState == CONNECTING;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <O> O getApiOptions(Api<O> api) {
            return (O) mApis.get(api);
        }

        private <O> ConnectionResult open(Api<O> api) {
            return api.getConnector().connect(this, getApiOptions(api));
        }

        private <O> void close(Api<O> api) {
            api.getConnector().disconnect(this, getApiOptions(api));
        }
    }
}
