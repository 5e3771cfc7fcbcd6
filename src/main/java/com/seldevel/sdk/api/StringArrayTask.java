/*
 * Decodes the response body, a JSON array of strings, into a List<String> through Gson. Any parse
 * failure is returned as a Volley error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class StringArrayTask extends SeldevelAPIRequest<List<String>> {

  public StringArrayTask(
      AbsOnSeldevelAPIResponse<List<String>> cb,
      String baseUrl,
      JSONObject postData) {
    super(cb, baseUrl, postData);
  }

  @Override
  protected Response<List<String>> parseNetworkResponse(
      NetworkResponse response) {
    String[] lResults = null;
    Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(
        EPGProgram.getEPGDateFormat());
    try {
      String json = (response.data == null) ? null : new String(response.data);
      // Gson returns null for a null or empty string. Arrays.asList then throws on the null array,
      // so an empty body ends as an error.
      lResults = gson.fromJson(json,  String[].class);
      // Arrays.asList wraps the array, so the returned list has a fixed size and callers cannot
      // add or remove elements.
      return Response.success(Arrays.asList(lResults), null);
    } catch (Exception e) {
      return Response.error(new VolleyError(e));
    }
  }
}
