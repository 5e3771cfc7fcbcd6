/*
 * Turns the raw bytes of a crowd-source reply into a list of CrowdSourceItem objects for Volley.
 * parseNetworkResponse decodes the body as UTF-8 JSON with a Gson instance built from the EPG date
 * format. It then returns either a success carrying the request's cache entry or an error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.CrowdSourceItem;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Retrieves a list of crowd-source items.
 */
public class CrowdSourceTask extends SeldevelAPIRequest<List<CrowdSourceItem>> {

	CrowdSourceTask(AbsOnSeldevelAPIResponse<List<CrowdSourceItem>> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<List<CrowdSourceItem>> parseNetworkResponse(
			NetworkResponse response) {
		List<CrowdSourceItem> retVal = new ArrayList<CrowdSourceItem>();
		Response<List<CrowdSourceItem>> result;
		try {
			Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram
					.getEPGDateFormat());
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			// The anonymous TypeToken subclass keeps the generic element type, which a plain
			// List.class would lose, so Gson builds CrowdSourceItem objects rather than untyped
			// maps.
			final Type type = new TypeToken<List<CrowdSourceItem>>() {
			}.getType();
			retVal = gson.fromJson(reader, type);

			// Gson returns null for an empty body or a JSON null, and that case becomes an error
			// with no cause rather than an empty list.
			if (retVal != null)
				result = Response.success(retVal, getCacheEntry());
			else
				result = Response.error(new VolleyError());
		} catch (Exception e) {
			// Any decoding or binding failure is kept as the error's cause.
			result = Response.error(new VolleyError(e));

		}
		return result;
	}

}
