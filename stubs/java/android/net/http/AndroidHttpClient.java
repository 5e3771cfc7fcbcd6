/*
 * Stand-in for android.net.http.AndroidHttpClient, the Apache HttpClient
 * wrapper that Android removed from the platform in API 23 (it is not in
 * SDK 35). Only the member the code calls is here: newInstance(String),
 * giving an org.apache.http.client.HttpClient that sends the given
 * User-Agent. The work is delegated to an Apache HttpClient 4.5 client.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient extends CloseableHttpClient {

    private final CloseableHttpClient mDelegate;

    private AndroidHttpClient(CloseableHttpClient delegate) {
        mDelegate = delegate;
    }

    /**
     * Creates a new HttpClient that sends the given User-Agent with its requests.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(HttpClientBuilder.create().setUserAgent(userAgent).build());
    }

    @Override
    protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException, ClientProtocolException {
        return mDelegate.execute(target, request, context);
    }

    @Override
    public void close() throws IOException {
        mDelegate.close();
    }

    @SuppressWarnings("deprecation")
    @Override
    public HttpParams getParams() {
        return mDelegate.getParams();
    }

    @SuppressWarnings("deprecation")
    @Override
    public ClientConnectionManager getConnectionManager() {
        return mDelegate.getConnectionManager();
    }
}
