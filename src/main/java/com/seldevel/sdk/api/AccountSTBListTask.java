/*
 * A request that reads the response body as a JSON array of AccountSTB objects. It streams the
 * array one element at a time through a Gson instance configured with the EPG date format. Any
 * exception during parsing is logged and returned as a VolleyError. A successful list is returned
 * with no cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.AccountSTB;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountSTBListTask extends SeldevelAPIRequest<List<AccountSTB>>{

	public AccountSTBListTask(AbsOnSeldevelAPIResponse<List<AccountSTB>> cb, String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<List<AccountSTB>> parseNetworkResponse(NetworkResponse response) {
		
		List<AccountSTB> list = new ArrayList<AccountSTB>();
		// A new Gson instance is built for each response.
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			// A top-level value that is not an array throws here and goes to the catch; an empty
			// array "[]" gives an empty list.
			reader.beginArray();
			while (reader.hasNext()) {
				 AccountSTB stat= (AccountSTB) gson.fromJson(reader, AccountSTB.class);
				 list.add(stat);
			}
			reader.endArray();
			reader.close();
			is.close();
		} catch (Exception e) {
			SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Failed parsing AccountSTB", e);
			return Response.error(new VolleyError(e));
		}
		// A null cache entry means Volley stores nothing for this response.
		return Response.success(list, null);
	}
	
}
