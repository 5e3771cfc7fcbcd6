/*
 * Hands the raw body of a Facebook sign-up request to
 * SeldevelRegistrationResponseFacebook.fromJSONData. It delivers the result with no cache entry,
 * or a Volley error without a cause when that method returns null.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponseFacebook;

import org.json.JSONObject;

class SignupFacebookTask extends SeldevelAPIRequest<SeldevelRegistrationResponseFacebook> {

    public SignupFacebookTask(AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<SeldevelRegistrationResponseFacebook> parseNetworkResponse(NetworkResponse response) {
        // A null body is passed on as a null string; how that is handled is left to fromJSONData.
        String res = response.data == null ? null : new String(response.data);
        SeldevelRegistrationResponseFacebook t = SeldevelRegistrationResponseFacebook.fromJSONData(res);
        if (t == null) {
            return Response.error(new VolleyError());
        }
        else {
            Response<SeldevelRegistrationResponseFacebook> generatedResponse = Response.success(t, null);
            return generatedResponse;
        }
    }


}
