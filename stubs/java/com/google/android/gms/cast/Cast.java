/*
 * Stand-in for com.google.android.gms.cast.Cast of Google Play services (not
 * served by Maven Central): the Cast API (connection to a cast device, launch
 * and stop of the receiver application, volume, message channels) and the
 * listener of the device's application events. The device on the other end is
 * the in-process InProcessCastDevice.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * Connects GoogleApiClient only to the single in-process device and forwards each CastApi call to
 * it synchronously, unlike Play services, which reaches cast devices on the network through its
 * service.
 */
public final class Cast {

    public static final Api<CastOptions> API = new Api<CastOptions>("Cast.API", new Api.Connector<CastOptions>() {
        @Override
        public ConnectionResult connect(GoogleApiClient client, CastOptions options) {
            // Null options or any CastDevice other than the in-process one fails with
            // NETWORK_ERROR at once, with no lookup on the network.
            InProcessCastDevice device = options == null ? null : InProcessCastDevice.find(options.mCastDevice);
            if (device == null) {
                return new ConnectionResult(ConnectionResult.NETWORK_ERROR);
            }
            return device.connect(client, options.mListener);
        }

        @Override
        public void disconnect(GoogleApiClient client, CastOptions options) {
            InProcessCastDevice device = options == null ? null : InProcessCastDevice.find(options.mCastDevice);
            if (device != null) {
                device.disconnect(client);
            }
        }
    });

    public static final CastApi CastApi = new CastApiImpl();

    private Cast() {
    }

    /**
     * Only a few of the calls of Play services' CastApi are declared; sending messages and setting
     * volume or mute, for example, are absent here.
     */
    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

        PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);

        String getApplicationStatus(GoogleApiClient client);

        double getVolume(GoogleApiClient client);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public static final class CastOptions {
        private final CastDevice mCastDevice;
        private final Listener mListener;
        private final boolean mVerboseLoggingEnabled;

        private CastOptions(Builder builder) {
            mCastDevice = builder.mCastDevice;
            mListener = builder.mListener;
            mVerboseLoggingEnabled = builder.mVerboseLoggingEnabled;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            private final CastDevice mCastDevice;
            private final Listener mListener;
            private boolean mVerboseLoggingEnabled;

            private Builder(CastDevice castDevice, Listener castListener) {
                if (castDevice == null) {
                    throw new NullPointerException("CastDevice parameter cannot be null");
                }
                mCastDevice = castDevice;
                mListener = castListener;
            }

            public Builder setVerboseLoggingEnabled(boolean enabled) {
                mVerboseLoggingEnabled = enabled;
                return this;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    /** The device the client is connected to; IllegalStateException if it is not connected. */
    static InProcessCastDevice getConnectedDevice(GoogleApiClient client) {
        CastOptions options = client == null ? null : client.getApiOptions(API);
        InProcessCastDevice device = options == null ? null : InProcessCastDevice.find(options.mCastDevice);
        if (device == null || !client.isConnected() || !device.isConnected(client)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return device;
    }

    private static final class CastApiImpl implements CastApi {

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
            InProcessCastDevice device = getConnectedDevice(client);
            final Status status = device.launchApplication(client, applicationId, relaunchIfRunning);
            final String sessionId = status.isSuccess() ? device.getSessionId() : null;
            // The result is already complete when returned, because the device changes state
            // synchronously; in Play services the pending result completes later, once the
            // receiver answers.
            return PendingResults.immediatePendingResult((ApplicationConnectionResult) new ApplicationConnectionResult() {
                @Override
                public String getSessionId() {
                    return sessionId;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            return PendingResults.immediatePendingResult(getConnectedDevice(client).stopApplication(client, sessionId));
        }

        @Override
        public String getApplicationStatus(GoogleApiClient client) {
            return getConnectedDevice(client).getApplicationStatus();
        }

        @Override
        public double getVolume(GoogleApiClient client) {
            return getConnectedDevice(client).getVolume();
        }

        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
            getConnectedDevice(client).setMessageReceivedCallbacks(client, namespace, callbacks);
        }

        @Override
        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            getConnectedDevice(client).removeMessageReceivedCallbacks(client, namespace);
        }
    }
}
