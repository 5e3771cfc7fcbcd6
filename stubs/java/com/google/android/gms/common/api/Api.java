/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services
 * (not served by Maven Central): an API a GoogleApiClient can connect to, with
 * the options type O. The Connector (in place of Play services' client
 * builders) opens and closes the API's connection for a client.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public final class Api<O> {

    public interface Connector<O> {
        ConnectionResult connect(GoogleApiClient client, O options);

        void disconnect(GoogleApiClient client, O options);
    }

    private final String mName;
    private final Connector<O> mConnector;

    public Api(String name, Connector<O> connector) {
        mName = name;
        mConnector = connector;
    }

    public String getName() {
        return mName;
    }

    Connector<O> getConnector() {
        return mConnector;
    }
}
