/*
 * Streams a UTF-8 JSON array of social activity documents from the response bytes and delivers
 * them as a list of SocialActivityDoc, in order and unfiltered, built with a Gson instance using
 * the EPG date format. Any exception, including one from a null body or a malformed element,
 * replaces the whole result with a Volley error. An empty array gives an empty list.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SocialActivityDoc;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialActivityDocArrayTask extends SeldevelAPIRequest<List<SocialActivityDoc>> {

    /**
     * The constructor is package-private even though the class is public, so only this package can
     * create the task.
     */
    SocialActivityDocArrayTask(AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<SocialActivityDoc>> parseNetworkResponse(NetworkResponse response) {
        List<SocialActivityDoc> sActions = new ArrayList<SocialActivityDoc>();

        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        SocialActivityDoc sa = null;
        Response result = null;
        try {
            // A null body makes the stream constructor throw, which lands in the catch below.
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            reader.beginArray();
            while (reader.hasNext()) {

                sa = gson.fromJson(reader, SocialActivityDoc.class);


                sActions.add(sa);
            }
            reader.close();
            is.close();
            result = Response.success(sActions, null);
        }

        catch (Exception e) {
            result = Response.error(new VolleyError(e));

        }

        return result;

    }

}
