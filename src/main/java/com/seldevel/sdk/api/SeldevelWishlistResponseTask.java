/*
 * Streams a JSON array response into a list of WishListResponse items with Gson, reading the body
 * as UTF-8. Elements are read one at a time from a JsonReader positioned inside the array, so the
 * body must be a top-level array. Any failure turns the whole response into an error that wraps
 * the exception and discards items already read. Such failures include a non-array body or an
 * element that does not map.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.WishListResponse;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SeldevelWishlistResponseTask extends SeldevelAPIRequest<List<WishListResponse>> {

    public SeldevelWishlistResponseTask(AbsOnSeldevelAPIResponse<List<WishListResponse>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<WishListResponse>> parseNetworkResponse(NetworkResponse response) {
        Response<List<WishListResponse>> result;
        final List<WishListResponse> lRules = new ArrayList<WishListResponse>();
        final Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        try{
            final InputStream is = new ByteArrayInputStream(response.data);
            final JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

            // beginArray throws if the body starts with anything other than an array, such as an
            // object, and that exception goes to the catch block below.
            reader.beginArray();
            while(reader.hasNext()){
                // fromJson consumes exactly one array element and advances the reader. Whatever it
                // returns is added unchecked, so a null result enters the list.
                WishListResponse m = gson.fromJson(reader, WishListResponse.class);
                lRules.add(m);
            }
            // endArray verifies the closing bracket; trailing content inside the array would
            // already have been consumed by the loop.
            reader.endArray();
            reader.close();
            is.close();

            // An empty array gives a successful empty list.
            result = Response.success(lRules, null);
        }
        catch (Exception e){
            result = Response.error(new VolleyError(e));
        }

        return result;
    }
}
