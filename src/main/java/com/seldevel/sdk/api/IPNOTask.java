/*
 * Parses a network reply holding a JSON array into a list of IPNOOperator objects. The body is
 * first turned into a String and read through a StringReader. Each array element is then bound in
 * turn by a Gson that uses the EPG date format. The filled list becomes the success result, and
 * any exception becomes a VolleyError.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.IPNOOperator;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class IPNOTask extends SeldevelAPIRequest<List<IPNOOperator>> {

    public IPNOTask(AbsOnSeldevelAPIResponse<List<IPNOOperator>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<IPNOOperator>> parseNetworkResponse(NetworkResponse response) {
        
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        List<IPNOOperator> operators= new ArrayList<IPNOOperator>();
        
        Response<List<IPNOOperator>> result;
        try {
            
            // The String constructor without a charset decodes the bytes with the platform
            // default.
            String data = new String(response.data);
            JsonReader reader = new JsonReader(new StringReader(data));
                
            reader.beginArray();
            
            while (reader.hasNext()){
                // Each call reads one whole element, leaving the reader at the next element or at
                // the closing bracket that endArray expects.
                IPNOOperator op = gson.fromJson(reader, IPNOOperator.class);
                operators.add(op);
            }
            reader.endArray();
            reader.close();
            result = Response.success(operators, null);
        }catch (Exception ex){
            result = Response.error(new VolleyError(ex));
        }
        
        return result;
    }

  

}
