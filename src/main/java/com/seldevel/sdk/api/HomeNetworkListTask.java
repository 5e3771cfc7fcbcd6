/*
 * Parses a network reply whose body is a JSON array into a list of HomeNetwork objects for the
 * callback given to the superclass. The bytes are read as UTF-8, and each element is bound in turn
 * by a Gson using the EPG date format. A body that is not an array, or any element Gson cannot
 * bind, turns the whole reply into a VolleyError.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.HomeNetwork;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeNetworkListTask extends SeldevelAPIRequest<List<HomeNetwork>>{

    public HomeNetworkListTask(AbsOnSeldevelAPIResponse<List<HomeNetwork>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<HomeNetwork>> parseNetworkResponse(NetworkResponse response) {
        List<HomeNetwork> responseList = new ArrayList<HomeNetwork>();
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        Response<List<HomeNetwork>> result;
        
        try {
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            
            // beginArray throws if the top-level value is not an array, which sends control to the
            // catch below.
            reader.beginArray();
            while (reader.hasNext()){
                HomeNetwork hn = gson.fromJson(reader, HomeNetwork.class);
                responseList.add(hn);
            }
            reader.endArray();
            reader.close();
            is.close();
            
            // Passing a null cache entry means Volley stores no cached copy of this reply.
            result = Response.success(responseList, null);
        }catch (Exception ex){
            result = Response.error(new VolleyError(ex));
        }
        
        return result;
    }
    

}
