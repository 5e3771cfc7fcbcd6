/*
 * Reads the reply to a user social action into a DoSocialActionResponse. The body is decoded as
 * UTF-8 JSON with the shared Gson setup and the EPG date format. The result is then delivered as a
 * success together with the request's cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.DoSocialActionResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class DoUserActionTask extends SeldevelAPIRequest<DoSocialActionResponse> {
	public DoUserActionTask(AbsOnSeldevelAPIResponse<DoSocialActionResponse> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<DoSocialActionResponse> parseNetworkResponse(
			NetworkResponse response) {
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram
				.getEPGDateFormat());
		Response<DoSocialActionResponse> result;
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			DoSocialActionResponse socialResponse = gson.fromJson(reader,
					DoSocialActionResponse.class);
			is.close();
			reader.close();
			// The result is wrapped with getCacheEntry(), unlike the device and domain tasks,
			// which pass no cache entry.
			result = Response.success(socialResponse, getCacheEntry());
		} catch (Exception e) {
			// The caught exception is not attached here, so the error reaches Volley without a
			// cause.
			result = Response.error(new VolleyError());

		}

		return result;
	}
}
