/*
 * A request that parses the response body into one ChargeCollectionResponse with a Gson instance
 * using the EPG date format. Gson is created inside the try block, so any failure from building it
 * to parsing becomes a VolleyError. A null result is also an error. A successful result carries
 * the request's cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.ChargeCollectionResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ChargeCollectionTask extends SeldevelAPIRequest<ChargeCollectionResponse> {

	ChargeCollectionTask(AbsOnSeldevelAPIResponse<ChargeCollectionResponse> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<ChargeCollectionResponse> parseNetworkResponse(NetworkResponse response) {

		new ChargeCollectionResponse();
		Response<ChargeCollectionResponse> retVal;

		try {
			Gson gson = SeldevelSDKGsonUtils
					.getNewGsonInstance(EPGProgram.getEPGDateFormat());
			InputStream is = new ByteArrayInputStream(response.data);
	        JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
	        ChargeCollectionResponse e = gson.fromJson(reader, ChargeCollectionResponse.class);
	        // A null here comes from an empty body or the literal null.
	        if (e != null) {
	        	// The request's own cache entry is passed, not null as in the list tasks.
	        	retVal = Response.success(e, getCacheEntry());
	        } else {
	        	retVal = Response.error(new VolleyError());
	        }
		} catch (Exception e) {
			retVal = Response.error(new VolleyError(e));
		}

		return retVal;
	}
}
