/*
 * Returns a network reply's body as an org.json JSONObject for the request's callback, or a
 * VolleyError when it cannot be parsed.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * JSONObject response parser task
 *
 */
class JSONObjectTask extends SeldevelAPIRequest<JSONObject> {

	public JSONObjectTask(AbsOnSeldevelAPIResponse<JSONObject> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		String answer = null;

		// The platform default charset decodes the body. A null body keeps answer null, so any
		// exception from the constructor becomes an error result.
		if(response.data != null) answer=  new String(response.data); 
		Response<JSONObject> result;
		
		try {
			result = Response.success(new JSONObject(answer), null);
		}catch(Exception ex){
			result = Response.error(new VolleyError(ex));
		}
		return result;
	}

	
	

}
