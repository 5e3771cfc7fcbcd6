/*
 * Reads a JSON array of objects into a map from each element's Key string to its Value boolean.
 * The filled map is returned as an uncached success, and any exception while reading becomes an
 * error that carries it as its cause.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FavoritesTask extends SeldevelAPIRequest<Map<String, Boolean>>{

	public FavoritesTask(
			AbsOnSeldevelAPIResponse<Map<String, Boolean>> cb, String baseURL,
			JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<Map<String, Boolean>> parseNetworkResponse(
			NetworkResponse response) {
		String str = null;
		Map<String, Boolean> resMap = new HashMap<String, Boolean>();
		if(response.data!=null){
			str = new String(response.data);
		}
		Response<Map<String, Boolean>> result;
		try {
			JSONArray jArray = new JSONArray(str);
			for(int i=0;i<jArray.length();i++){
				JSONObject jObj = jArray.getJSONObject(i);
				// A duplicate Key keeps the last value. A missing Key or Value, or a Value that is
				// neither a boolean nor the string true or false, throws and turns the whole reply
				// into an error.
				resMap.put(jObj.getString("Key"), jObj.getBoolean("Value"));
			}
			result =  Response.success(resMap, null);
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}
		return result;
	}
	
	

}
