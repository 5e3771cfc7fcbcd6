/*
 * Stand-in for com.android.volley.toolbox.HurlStack of the forked Volley the
 * SDK was built with, which has setUserAgent(String). The served Volley
 * (com.mcxiaoke.volley 1.0.19) lacks that method, so this class shadows the
 * served HurlStack (stubs compile into target/classes, ahead of the jar).
 * Members: the no-arg constructor (also used by Volley.newRequestQueue),
 * setUserAgent(String) and the HttpStack work, done with HttpURLConnection:
 * method, timeouts, headers (plus the User-Agent), body, and the response
 * as an Apache HttpResponse for BasicNetwork.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Sends each request straight through HttpURLConnection; unlike Volley's HurlStack, it has no
 * UrlRewriter or SSLSocketFactory constructors and no overridable createConnection hook, so URLs
 * are never rewritten or blocked and HTTPS uses the platform's default socket factory.
 */
public class HurlStack implements HttpStack {

    private String mUserAgent;

    public HurlStack() {
    }

    /**
     * Sets the User-Agent header sent with every request of this stack.
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);

        // The request URL is opened as given, whereas Volley's HurlStack first passes it through
        // its UrlRewriter, if one is set, and throws an IOException when the rewriter returns
        // null.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if (mUserAgent != null) {
            connection.setRequestProperty("User-Agent", mUserAgent);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        setMethodAndBody(connection, request);

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        if (hasResponseBody(request.getMethod(), responseCode)) {
            BasicHttpEntity entity = new BasicHttpEntity();
            InputStream in;
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            entity.setContent(in);
            entity.setContentLength(connection.getContentLength());
            entity.setContentEncoding(connection.getContentEncoding());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != Request.Method.HEAD
                && !(100 <= responseCode && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    @SuppressWarnings("deprecation")
    private static void setMethodAndBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = null;
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                body = request.getPostBody();
                connection.setRequestMethod(body != null ? "POST" : "GET");
                break;
            case Request.Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                body = request.getBody();
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                body = request.getBody();
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            case Request.Method.PATCH:
                connection.setRequestMethod("PATCH");
                body = request.getBody();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }
}
