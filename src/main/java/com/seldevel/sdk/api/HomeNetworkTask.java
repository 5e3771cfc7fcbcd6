/*
 * Binds a network reply whose body is a single JSON object to one HomeNetworkResponse and hands it
 * to Volley. The bytes flow through a stream reader straight into a Gson that uses the EPG date
 * format. Any parse or I/O exception yields an error response rather than a thrown one.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.HomeNetworkResponse;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class HomeNetworkTask extends SeldevelAPIRequest<HomeNetworkResponse>{

    public HomeNetworkTask(AbsOnSeldevelAPIResponse<HomeNetworkResponse> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<HomeNetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        Response<HomeNetworkResponse> result;
        
        try {
            InputStream is = new ByteArrayInputStream(response.data);
            // No charset is given here, so the bytes are decoded with the platform default, unlike
            // the UTF-8 readers in the list tasks.
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            HomeNetworkResponse hnr = gson.fromJson(reader, HomeNetworkResponse.class);
            reader.close();
            is.close();
            
            result = Response.success(hnr, null);
        }catch (Exception ex){
            result = Response.error(new VolleyError(ex));
        }
        
        return result;
    }
    

}
