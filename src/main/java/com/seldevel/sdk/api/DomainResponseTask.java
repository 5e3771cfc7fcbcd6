/*
 * Parses a domain reply into a DomainResponse with Gson rather than the catalog's own fromJSONData
 * parser. The bytes are read as UTF-8 JSON, and a non-null result becomes an uncached success. A
 * null result or any thrown exception becomes a Volley error, with the exception kept as its
 * cause.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

class DomainResponseTask extends SeldevelAPIRequest<DomainResponse> {
	public DomainResponseTask(AbsOnSeldevelAPIResponse<DomainResponse> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<DomainResponse> parseNetworkResponse(
			NetworkResponse response) {
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram
				.getEPGDateFormat());

		Response<DomainResponse> result;
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			// Gson maps fields through the annotations on DomainResponse, and an empty body makes
			// fromJson return null, which is handled below.
			DomainResponse domain = gson.fromJson(reader, DomainResponse.class);
			reader.close();
			is.close();

			if (domain != null)
				result = Response.success(domain, null);
			else
				result = Response.error(new VolleyError());
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}

		return result;
	}
}
