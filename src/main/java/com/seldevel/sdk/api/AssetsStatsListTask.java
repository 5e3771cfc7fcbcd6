/*
 * A request that turns the response body, which must be a JSON array, into a list of AssetStats.
 * Elements are deserialized one by one from a streaming reader with a Gson instance that uses the
 * EPG date format. A malformed body or an element that fails to parse is logged and becomes a
 * VolleyError. On success the list is delivered without a cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssetsStatsListTask extends SeldevelAPIRequest<List<AssetStats>>{

	public AssetsStatsListTask(AbsOnSeldevelAPIResponse<List<AssetStats>> cb, String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<List<AssetStats>> parseNetworkResponse(NetworkResponse response) {
		
		List<AssetStats> list = new ArrayList<AssetStats>();
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			// Input that is not an array fails here; "[]" yields an empty list rather than an
			// error.
			reader.beginArray();
			while (reader.hasNext()) {
				 AssetStats stat= (AssetStats) gson.fromJson(reader, AssetStats.class);
				 list.add(stat);
			}
			reader.endArray();
			reader.close();
			is.close();
		} catch (Exception e) {
			SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Failed parsing AssetStats", e);
			return Response.error(new VolleyError(e));
		}
		// With a null cache entry, Volley does not cache the result.
		return Response.success(list, null);
	}
}
