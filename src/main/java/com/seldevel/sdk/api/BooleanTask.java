/*
 * A request that reads the body as text and yields true only when it is exactly "true"; a missing
 * body becomes a VolleyError.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class BooleanTask extends SeldevelAPIRequest<Boolean>{

	public BooleanTask(AbsOnSeldevelAPIResponse<Boolean> cb, String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		if (response.data != null) {
            String out = new String(response.data);
            // The comparison is exact and case-sensitive: "True", a quoted "true" or a trailing
            // newline all give false.
            return Response.success(out != null && out.equals("true"), null);
        }
		else {
			return Response.error(new VolleyError());
		}
	}
}
