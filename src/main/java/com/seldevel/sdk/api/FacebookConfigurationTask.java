/*
 * Converts a configuration reply into a FacebookConfiguration by handing the body text to that
 * class's own fromJSONData parser. A missing body or a null parse result produces an error with no
 * cause. Otherwise the object is returned as an uncached success.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.FacebookConfiguration;

import org.json.JSONObject;

class FacebookConfigurationTask extends SeldevelAPIRequest<FacebookConfiguration> {

	public FacebookConfigurationTask(
			AbsOnSeldevelAPIResponse<FacebookConfiguration> cb, String baseURL,
			JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<FacebookConfiguration> parseNetworkResponse(
			NetworkResponse response) {

		String out = null;
		if (response.data == null) {
			out = null;
		} else {
			// The bytes become a string using the platform default charset before parsing.
			out = new String(response.data);
		}
		Response<FacebookConfiguration> result;
		if (out == null) {
			result = Response.error(new VolleyError());
		} else {
			FacebookConfiguration obj = FacebookConfiguration
					.fromJSONData(out);
			if (obj == null)
				result = Response.error(new VolleyError());
			else
				result = Response.success(obj, null);
		}
		return result;
	}

}
