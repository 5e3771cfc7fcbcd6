/*
 * Parses a reply holding programmes for several EPG channels into a map from channel id to
 * programme list. The body is streamed as a UTF-8 JSON array, and Gson reads each element into an
 * EPGChannelAndPrograms. The collected entries are then folded into a HashMap and returned as an
 * uncached success.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class EPGMultiProgramListTask extends
		SeldevelAPIRequest<Map<String, List<EPGProgram>>> {

	public EPGMultiProgramListTask(
			AbsOnSeldevelAPIResponse<Map<String, List<EPGProgram>>> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);

	}

	@Override
	protected Response<Map<String, List<EPGProgram>>> parseNetworkResponse(
			NetworkResponse response) {
		List<EPGChannelAndPrograms> retVals = new ArrayList<EPGChannelAndPrograms>();
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram
				.getEPGDateFormat());

		Response<Map<String, List<EPGProgram>>> result;
		try {
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			// The reader walks the outer array itself and lets Gson bind one element at a time, so
			// the top level must be an array or beginArray throws and the reply becomes an error.
			reader.beginArray();
			while (reader.hasNext()) {
				final EPGChannelAndPrograms prog = gson.fromJson(reader,
						EPGChannelAndPrograms.class);
				retVals.add(prog);
			}
			reader.endArray();
			reader.close();
			is.close();
			Map<String, List<EPGProgram>> ret = new HashMap<String, List<EPGProgram>>();
			for (EPGChannelAndPrograms e : retVals) {
				// A channel id repeated in the reply keeps only the last element's programmes, and
				// a missing id becomes a null key, which HashMap accepts.
				ret.put(e.getChannelId(), e.getPrograms());
			}

			result = Response.success(ret, null);
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));

		}

		return result;
	}

}
