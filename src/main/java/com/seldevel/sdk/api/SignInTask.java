/*
 * Decodes a sign-in response into a SignInResponse using a Gson instance with the EPG date format.
 * It then passes the whole raw response text to the user object's postParse, so that object can
 * work on the same JSON. Exceptions, including one from a null body, become a Volley error with
 * the cause; a null result becomes one without.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SignInResponse;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.StringReader;

import org.json.JSONObject;

public class SignInTask extends SeldevelAPIRequest<SignInResponse> {

    public SignInTask(AbsOnSeldevelAPIResponse<SignInResponse> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<SignInResponse> parseNetworkResponse(NetworkResponse response) {
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        SignInResponse sir = null;
        String out = null;
        try {
            out =  response.data == null ? null : new String(response.data);
            JsonReader reader = new JsonReader(new StringReader(out));
            sir = gson.fromJson(reader, SignInResponse.class);
            // postParse is called only when both the response and its user are present, so a
            // response without a user still succeeds.
            if (sir != null && sir.getUser() != null)
            sir.getUser().postParse(out);

        }
        catch (Exception ex) {
            return Response.error(new VolleyError(ex));
        }

        if (sir == null) {
            return Response.error(new VolleyError());
        }
        else
            return Response.success(sir, null);
    }



}
