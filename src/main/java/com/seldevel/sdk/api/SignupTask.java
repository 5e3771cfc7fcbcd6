/*
 * Hands the raw body of a sign-up request to SeldevelRegistrationResponse.fromJSONData. It
 * delivers the result with no cache entry, or a Volley error without a cause when that method
 * returns null.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponse;

import org.json.JSONObject;

class SignupTask extends SeldevelAPIRequest<SeldevelRegistrationResponse> {

    public SignupTask(AbsOnSeldevelAPIResponse<SeldevelRegistrationResponse> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<SeldevelRegistrationResponse> parseNetworkResponse(NetworkResponse response) {
        String res = response.data == null ? null : new String(response.data);
        SeldevelRegistrationResponse t = SeldevelRegistrationResponse.fromJSONData(res);
        // All parsing rules, including those for a null body, are left to fromJSONData.
        if (t == null) {
            return Response.error(new VolleyError());
        }
        else {
            Response<SeldevelRegistrationResponse> generatedResponse = Response.success(t, null);
            return generatedResponse;
        }
    }


}
