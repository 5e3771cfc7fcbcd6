/*
 * A request whose only result is whether the server answered with status 200. The body is ignored,
 * and on success the callback receives a null Void.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class VoidTask extends SeldevelAPIRequest<Void> {

    public VoidTask(AbsOnSeldevelAPIResponse<Void> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Only exactly 200 counts as success; any other code that reaches this parser, such as
        // 204, produces an error without any detail.
        return response.statusCode == 200 ? Response.success(null, null) : Response
                .error(new VolleyError());
    }
}
