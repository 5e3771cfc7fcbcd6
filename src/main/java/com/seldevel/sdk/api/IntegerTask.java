/*
 * Turns the raw bytes of a network response into an Integer, reading them as UTF-8 JSON with Gson
 * and turning any parsing failure into an error response.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

class IntegerTask extends SeldevelAPIRequest<Integer> {


    public IntegerTask(AbsOnSeldevelAPIResponse<Integer> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        
        Response<Integer> result;
        try {
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            // For a body such as {"count":5} the reader enters the object and skips its first
            // name, so 5 is read; a bare 5 is read directly, and later fields stay unread.
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                reader.nextName();
            }
            Integer value = (Integer) gson.fromJson(reader, Integer.class);
            reader.close();
            is.close();
            
            // Passing null as the cache entry gives Volley no entry to cache for this response.
            result = Response.success(value, null);
        }catch (Exception ex){
            // Any exception, such as malformed JSON or a non-numeric value, is wrapped here.
            result = Response.error(new VolleyError(ex));
        }
        
        return result;
    }

   
}
