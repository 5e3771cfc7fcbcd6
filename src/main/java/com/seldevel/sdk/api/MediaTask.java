/*
 * Turns the raw body of a media request into a single Media object, or into a subclass chosen by
 * the caller. It uses a Gson instance built with the EPG date format and streams the JSON as UTF-8
 * from the response bytes. A null object gives a Volley error with no cause, and any exception
 * while reading gives one that carries the exception; otherwise the object is delivered with no
 * cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

class MediaTask extends SeldevelAPIRequest<Media> {

    /**
     * Concrete type Gson builds for each response; when null, plain Media is used.
     */
    private Class<? extends Media> mMyMediaClass;

    public MediaTask(AbsOnSeldevelAPIResponse<Media> cb, String baseURL, JSONObject postData, Class<? extends Media> aMediaClass) {
        super(cb, baseURL, postData);

        mMyMediaClass = aMediaClass;
    }

    @Override
    protected Response<Media> parseNetworkResponse(NetworkResponse response) {
        String epgDateFormat = EPGProgram.getEPGDateFormat();
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(epgDateFormat);
        Response result = null;
        Media m;
        try {
            // A null body makes the stream constructor throw, and the catch below turns that into
            // an error.
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
               m = gson.fromJson(reader, mMyMediaClass == null? Media.class : mMyMediaClass );
               reader.close();
              is.close();

        // Gson yields null for a JSON null document, so that case is reported as a failure rather
        // than as an empty media object.
        if (m == null) {
            result = Response.error(new VolleyError());
        }
        else
            result = Response.success(m, null);
        }
        catch(Exception e) {
            result = Response.error(new VolleyError(e));

        }

        return result;

    }
}
