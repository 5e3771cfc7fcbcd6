/*
 * Parses a device reply into a single DeviceResponse for Volley. The body is read as UTF-8 JSON
 * through a Gson instance configured with the EPG date format. A non-null object becomes a
 * success, and a null result or a thrown exception becomes an error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.DeviceResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class DeviceResponseTask extends SeldevelAPIRequest<DeviceResponse> {

	public DeviceResponseTask(AbsOnSeldevelAPIResponse<DeviceResponse> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<DeviceResponse> parseNetworkResponse(
			NetworkResponse response) {
		// A new Gson is built for each response with the EPG date pattern, so date fields here are
		// read in the same format as programme data.
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram
				.getEPGDateFormat());

		Response<DeviceResponse> result;
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			DeviceResponse device = gson.fromJson(reader, DeviceResponse.class);
			reader.close();
			is.close();

			if (device != null)
				result = Response.success(device, null);
			else
				result = Response.error(new VolleyError());
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}

		return result;
	}

}
