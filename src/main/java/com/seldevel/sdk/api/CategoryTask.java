/*
 * A request that parses the response body as one Category JSON object with a Gson instance using
 * the EPG date format. A null parse result or any exception becomes a VolleyError, and nothing is
 * logged. A successful result is returned without a cache entry, so Volley does not store it.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.Category;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

class CategoryTask extends SeldevelAPIRequest<Category>{
	
	public CategoryTask(AbsOnSeldevelAPIResponse<Category> cb, String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<Category> parseNetworkResponse(NetworkResponse response) {
		Response<Category> retVal = null;
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			Category cat = gson.fromJson(reader, Category.class);
			reader.close();
			is.close();
			// Gson gives null for an empty body or the literal null, and such a body counts as a
			// failure.
			if (cat != null) {
				retVal = Response.success(cat, null);
			} else {
				retVal = Response.error(new VolleyError());
			}
		} catch (Exception e) {
			retVal = Response.error(new VolleyError(e));
		}
		return retVal;
	}
	
}
