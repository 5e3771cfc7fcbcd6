/*
 * Turns a network reply whose body is a JSON array into a list of GroupOperator objects for the
 * request's callback. parseNetworkResponse decodes the bytes as UTF-8 and streams the array one
 * element at a time. It binds each element with a Gson set up for the EPG date format, then
 * returns the list as a success. Any exception along the way becomes a VolleyError result instead
 * of being thrown.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.GroupOperator;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class GroupOperatorListTask extends SeldevelAPIRequest<List<GroupOperator>> {

    public GroupOperatorListTask(AbsOnSeldevelAPIResponse<List<GroupOperator>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<GroupOperator>> parseNetworkResponse(NetworkResponse response) {
        
        
        List<GroupOperator> lRules = new ArrayList<GroupOperator>();
        // A fresh Gson is built for each reply, so date fields in every operator are read with the
        // same format EPG programs use.
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        
        Response<List<GroupOperator>> result;
        try {
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            
            reader.beginArray();
            while (reader.hasNext()){
                // fromJson consumes exactly one element and leaves the reader on the next one, so
                // the loop walks the array in order; a body of [] yields an empty list.
                GroupOperator operator = gson.fromJson(reader, GroupOperator.class);
                lRules.add(operator);
                
            }
            reader.endArray();
            
            reader.close();
            is.close();
            
            result = Response.success(lRules, null);
            
        }catch (Exception ex){
            result = Response.error(new VolleyError(ex));
        }
        
        return result;
    }

   
    

}
