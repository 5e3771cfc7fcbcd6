/*
 * Fetches a list of EPG programmes, optionally binding each one to a caller-supplied EPGProgram
 * subclass. The constructor stores that class, and the request declares a UTF-8 JSON body.
 * parseNetworkResponse streams the reply array through Gson, calling postParse on each programme
 * before collecting it. Failures are logged through the SDK logger and returned as a Volley error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class EPGProgramListTask extends SeldevelAPIRequest<List<EPGProgram>> {

	/**
	 * The subclass Gson instantiates for each element, with null falling back to EPGProgram
	 * itself.
	 */
	private Class<? extends EPGProgram> mEpgClass;

	public EPGProgramListTask(
			AbsOnSeldevelAPIResponse<List<EPGProgram>> cb, String baseURL,
			JSONObject postData, Class<? extends EPGProgram> progClass) {
		super(cb, baseURL, postData);
		mEpgClass = progClass;
	}

	private static final String CONTENT_TYPE = "application/json; charset=utf-8";

	/**
	 * Overrides Volley's body content type so the posted data is sent as JSON in UTF-8.
	 */
	@Override
	public String getBodyContentType() {
		return CONTENT_TYPE;
	}

	@Override
	protected Response<List<EPGProgram>> parseNetworkResponse(
			NetworkResponse response) {
		List<EPGProgram> programs = new ArrayList<EPGProgram>();

		Gson gson = SeldevelSDKGsonUtils
				.getNewGsonInstance(EPGProgram.getEPGDateFormat());

		Response<List<EPGProgram>> result;
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			reader.beginArray();
			while (reader.hasNext()) {
				final EPGProgram prog = gson.fromJson(reader,
						mEpgClass == null ? EPGProgram.class : mEpgClass);
				// Null elements are skipped, so the list can be shorter than the array, and
				// postParse runs on every kept programme before it is added.
				if(prog != null)
				{
					prog.postParse();
					programs.add(prog);
				}
			}
			reader.endArray();
			reader.close();
			is.close();
			result = Response.success(programs, null);
		} catch (Exception e) {
			// The exception is logged before being wrapped, so the failure is visible even if the
			// error listener ignores its cause.
			SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
					"EPGProgramListTask failing, dumping exception", e);
			result = Response.error(new VolleyError(e));

		}

		return result;
	}

}
