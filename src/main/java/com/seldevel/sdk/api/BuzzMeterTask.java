/*
 * A request that parses the response body as a single BuzzMeterData JSON object using a Gson
 * instance with the EPG date format. If parsing yields null, the result is a VolleyError. An
 * exception also becomes a VolleyError and is not logged. A successful result carries the
 * request's own cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.BuzzMeterData;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class BuzzMeterTask extends SeldevelAPIRequest<BuzzMeterData>{

	BuzzMeterTask(AbsOnSeldevelAPIResponse<BuzzMeterData> cb, String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<BuzzMeterData> parseNetworkResponse(NetworkResponse response) {
		new BuzzMeterData();
		Response<BuzzMeterData> retVal;
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			BuzzMeterData buzz = gson.fromJson(reader, BuzzMeterData.class);
			reader.close();
			is.close();
			// Gson returns null for an empty body or the literal null, and both of these are
			// reported as errors.
			if (buzz != null) {
				// Unlike the list tasks, this passes getCacheEntry() instead of null.
				retVal = Response.success(buzz, getCacheEntry());
			} else {
				retVal = Response.error(new VolleyError());
			}
		} catch (Exception e) {
			retVal = Response.error(new VolleyError(e));
		}
		return retVal;
	}
}
