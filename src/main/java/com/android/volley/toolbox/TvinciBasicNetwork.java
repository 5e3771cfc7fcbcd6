package com.android.volley.toolbox;

/**
 * The SDK's Volley network: runs the API requests over the given
 * {@link HttpStack} with Volley's basic network handling (retries,
 * cache headers, error mapping).
 */
public class TvinciBasicNetwork extends BasicNetwork {

    public TvinciBasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }
}
