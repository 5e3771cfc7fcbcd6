/*
 * Parses the reply to an external user data request into an ExtUserDataResponse using Gson with
 * the EPG date format. The object is returned as an uncached success, and any exception becomes a
 * Volley error carrying it as its cause.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ExtUserDataTask extends
		SeldevelAPIRequest<ExtUserDataResponse> {

	ExtUserDataTask(
			AbsOnSeldevelAPIResponse<ExtUserDataResponse> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<ExtUserDataResponse> parseNetworkResponse(
			NetworkResponse response) {

		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram
				.getEPGDateFormat());

		Response<ExtUserDataResponse> result;
		try {

			InputStream is = new ByteArrayInputStream(response.data);
			// No charset is passed, so the reader decodes the bytes with the platform default
			// charset.
			JsonReader reader = new JsonReader(
					new InputStreamReader(is));

			ExtUserDataResponse retVal = gson.fromJson(reader,
					ExtUserDataResponse.class);
			reader.close();
			is.close();

			// This is wrapped without a null check, so an empty body gives a success whose value
			// is null.
			result = Response.success(retVal, null);
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}

		return result;
	}

}
