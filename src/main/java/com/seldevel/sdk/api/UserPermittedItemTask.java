/*
 * Streams a JSON array response into a list of UserPermittedItem objects using Gson with the EPG
 * date format, decoding the body as UTF-8. Elements are read one by one from a JsonReader inside
 * the array, and null results are skipped. A non-array body or an element Gson cannot read turns
 * the whole response into an error wrapping the exception, and partial results are discarded.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.UserPermittedItem;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class UserPermittedItemTask extends SeldevelAPIRequest<List<UserPermittedItem>> {

    public UserPermittedItemTask(AbsOnSeldevelAPIResponse<List<UserPermittedItem>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<UserPermittedItem>> parseNetworkResponse(NetworkResponse response) {
        Response<List<UserPermittedItem>> result;
        final List<UserPermittedItem> lPer = new ArrayList<UserPermittedItem>();
        final Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        // Declared outside the loop and overwritten on each iteration; it holds only the most
        // recent element.
        UserPermittedItem item;
        try{
            final InputStream is = new ByteArrayInputStream(response.data);
            final JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

            // A body that is not a top-level JSON array fails here, and the exception goes to the
            // catch block below.
            reader.beginArray();
            while(reader.hasNext()){
                item = gson.fromJson(reader, UserPermittedItem.class);
                // Elements that Gson maps to null, such as a JSON null, are left out, so the list
                // can be shorter than the array.
                if(item != null) {
                    lPer.add(item);
                }
            }
            reader.endArray();
            reader.close();
            is.close();

            // An empty array gives a successful empty list.
            result = Response.success(lPer, null);
        }
        catch (Exception e){
            result = Response.error(new VolleyError(e));
        }

        return result;
    }
}
