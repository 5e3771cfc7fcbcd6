/*
 * Decodes a social feed response into one SocialFeedResponse, streaming the bytes as UTF-8 through
 * a Gson instance with the EPG date format. Reading errors, including one from a null body, give a
 * Volley error carrying the cause, and a null result gives one without. Otherwise the feed is
 * delivered with no cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SocialFeedResponse;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class SocialFeedTask extends SeldevelAPIRequest<SocialFeedResponse> {

    public SocialFeedTask(AbsOnSeldevelAPIResponse<SocialFeedResponse> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<SocialFeedResponse> parseNetworkResponse(NetworkResponse response) {
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        SocialFeedResponse r = null;
        try {
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            r = gson.fromJson(reader, SocialFeedResponse.class);
            reader.close();
            is.close();
        }
        catch (Exception ex) {
            return Response.error(new VolleyError(ex));
        }

        // Gson yields null for a JSON null body, which is reported as a failure rather than as an
        // empty feed.
        if (r == null) {
            return Response.error(new VolleyError());
        }

        return Response.success(r, null);
    }




}
