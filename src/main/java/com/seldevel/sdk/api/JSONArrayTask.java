/*
 * Returns a network reply's body as an org.json JSONArray for the request's callback, or a
 * VolleyError when it cannot be parsed.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONArray response parser task
 *
 */
class JSONArrayTask extends SeldevelAPIRequest<JSONArray> {

	public JSONArrayTask(AbsOnSeldevelAPIResponse<JSONArray> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(
			NetworkResponse response) {
		String answer = null;
		
		// The body is decoded with the platform default charset. A null body leaves answer null,
		// and whatever the constructor then throws lands in the catch.
		if(response.data != null) answer = new String(response.data);
		Response<JSONArray> result;
		
		try{
			result = Response.success(new JSONArray(answer), null);
		}catch(Exception ex){
			result = Response.error(new VolleyError(ex));
		}
		return result;
	}

}
