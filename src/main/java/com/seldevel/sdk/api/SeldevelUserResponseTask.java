/*
 * Parses a response that wraps one user and a status code into a SeldevelUserResponseWrapper,
 * using a Gson instance configured with the EPG date format. The wrapper is delivered only when it
 * carries a user. That user then gets postParse with the whole body text, not just its own
 * sub-object.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.StringReader;

import org.json.JSONObject;

class SeldevelUserResponseTask extends SeldevelAPIRequest<SeldevelUserResponseWrapper> {

    public SeldevelUserResponseTask(AbsOnSeldevelAPIResponse<SeldevelUserResponseWrapper> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<SeldevelUserResponseWrapper> parseNetworkResponse(NetworkResponse response) {
        final String out = new String(response.data);
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        JsonReader reader = new JsonReader(new StringReader(out));
        SeldevelUserResponseWrapper wrapper = gson.fromJson(reader, SeldevelUserResponseWrapper.class);
        SeldevelUser user = wrapper.getUser();
        if (user != null) {
            // postParse receives the full wrapper JSON, so it sees m_RespStatus as well as the
            // user fields.
            user.postParse(out);
        }
        // A missing m_user gives an error even if a status was present, so on this path the status
        // of a failed lookup never reaches the callback.
        return user == null ? Response.error(new VolleyError()) : Response.success(wrapper, null);
    }
}
