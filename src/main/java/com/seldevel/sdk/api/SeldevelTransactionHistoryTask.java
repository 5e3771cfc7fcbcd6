/*
 * Decodes the response body into a single SeldevelTransactionHistory by reading it as UTF-8 JSON
 * through Gson. The Gson instance gets an explicit date pattern rather than the EPG date format
 * used by the other Gson-based tasks here. Any exception while reading is returned as a Volley
 * error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.SeldevelTransactionHistory;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

class SeldevelTransactionHistoryTask extends SeldevelAPIRequest<SeldevelTransactionHistory> {

  public SeldevelTransactionHistoryTask(AbsOnSeldevelAPIResponse<SeldevelTransactionHistory> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<SeldevelTransactionHistory> parseNetworkResponse(
      NetworkResponse response) {
    Response<SeldevelTransactionHistory> result;
    // Transaction dates must follow this pattern, ending in exactly two fractional-second digits
    // after the seconds.
    Gson gson = SeldevelSDKGsonUtils
        .getNewGsonInstance("yyyy-MM-dd'T'HH:mm:ss.SS");
    try {
      final InputStream inputStream = new ByteArrayInputStream(response.data);
      final JsonReader reader = new JsonReader(new InputStreamReader(
          inputStream, "UTF-8"));
      SeldevelTransactionHistory t = gson.fromJson(reader, SeldevelTransactionHistory.class);
      reader.close();
      inputStream.close();

      // There is no null check here, so a null from Gson, for example for an empty body, is still
      // returned as a success holding null.
      result = Response.success(t, null);
    } catch (Exception e) {
      result = Response.error(new VolleyError(e));
    }
    return result;
  }
}
