/*
 * Reads a JSON array from the response body and returns its elements, in order, as a list of
 * SeldevelEpgProgramComment. Each element is decoded on its own from the shared reader by a Gson
 * instance set up with the EPG date format. Any failure while reading turns the whole response
 * into a Volley error, so callers never receive a partial list.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SeldevelEpgProgramComment;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SeldevelEpgProgramCommentListTask
extends SeldevelAPIRequest<List<SeldevelEpgProgramComment>> {

  public SeldevelEpgProgramCommentListTask(
      AbsOnSeldevelAPIResponse<List<SeldevelEpgProgramComment>> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<List<SeldevelEpgProgramComment>> parseNetworkResponse(
      NetworkResponse response) {
    List<SeldevelEpgProgramComment> lRules = 
        new ArrayList<SeldevelEpgProgramComment>();
    Response<List<SeldevelEpgProgramComment>> result;
    Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(
        EPGProgram.getEPGDateFormat());
    try {
      final InputStream inputStream = new ByteArrayInputStream(response.data);
      final JsonReader reader = new JsonReader(new InputStreamReader(
          inputStream, "UTF-8"));
      // beginArray throws unless the first token opens an array, so a single object or an empty
      // body ends in the catch block.
      reader.beginArray();
      while (reader.hasNext()) {
        SeldevelEpgProgramComment m = gson.fromJson(
            reader, SeldevelEpgProgramComment.class);
        // Elements are added without a null check, so a JSON null inside the array becomes a null
        // entry in the list.
        lRules.add(m);
      }

      // endArray consumes the closing bracket. An empty array reaches this point with no elements
      // and yields an empty list.
      reader.endArray();
      reader.close();
      inputStream.close();

      result = Response.success(lRules, null);
    } catch (Exception e) {
      result = Response.error(new VolleyError(e));
    }
    return result;
  }
}
