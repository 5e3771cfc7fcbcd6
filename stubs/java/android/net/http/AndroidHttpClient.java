/*
 * Stand-in for android.net.http.AndroidHttpClient, the Apache HttpClient
 * wrapper that Android removed from the platform in API 23 (it is not in
 * SDK 35). Only the member the code calls is here: newInstance(String),
 * giving an org.apache.http.client.HttpClient that sends the given
 * User-Agent. The work is done by Apache HttpClient's DefaultHttpClient
 * (its builder's SSL classes clash with the old ones that android-all holds).
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    /**
     * Creates a new HttpClient that sends the given User-Agent with its requests.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        // Unlike Android's client, this one sets no timeouts and follows redirects.
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
