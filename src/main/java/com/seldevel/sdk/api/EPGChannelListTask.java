/*
 * Turns a JSON array body into a list of EPGChannel objects using org.json instead of Gson. Each
 * array element is turned back into text and handed to EPGChannel.fromJSONData. The resulting list
 * is returned as an uncached success.
 */
package com.seldevel.sdk.api;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.EPGChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EPGChannelListTask extends SeldevelAPIRequest<List<EPGChannel>> {

	public EPGChannelListTask(AbsOnSeldevelAPIResponse<List<EPGChannel>> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<List<EPGChannel>> parseNetworkResponse(
			NetworkResponse response) {
		Response<List<EPGChannel>> result = null;
		try {
			String out = null;
			if (response.data != null)
				out = new String(response.data);
			List<EPGChannel> channels = new ArrayList<EPGChannel>();
			if (!TextUtils.isEmpty(out)) {
				JSONArray jar = new JSONArray(out);
				for (int i = 0; i < jar.length(); i++) {
					JSONObject obj = jar.getJSONObject(i);
					// Each element goes back through toString so the catalog parser receives text,
					// and whatever fromJSONData returns, null included, is added to the list.
					EPGChannel ch = EPGChannel.fromJSONData(obj.toString());
					channels.add(ch);
				}
				result = Response.success(channels, null);
			} else
				return result;
		} catch (JSONException e) {
			// Only JSONException is caught, so a malformed array or an element that is not an
			// object ends the whole parse as an error.
			result = Response.error(new VolleyError(e));
		}

		return result;
	}

}
