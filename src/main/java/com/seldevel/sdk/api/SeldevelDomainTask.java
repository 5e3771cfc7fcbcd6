/*
 * Turns the response body into one SeldevelDomain by reading it as UTF-8 JSON through Gson. The
 * Gson instance is built with the EPG date format, so date fields are read with that layout. A
 * null result, or any exception while reading, is returned as a Volley error instead of a success.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SeldevelDomain;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class SeldevelDomainTask extends
    SeldevelAPIRequest<SeldevelDomain> {

  public SeldevelDomainTask(AbsOnSeldevelAPIResponse<SeldevelDomain> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<SeldevelDomain> parseNetworkResponse(
      NetworkResponse response) {
    Response<SeldevelDomain> result;
    Gson gson = SeldevelSDKGsonUtils
        .getNewGsonInstance(EPGProgram.getEPGDateFormat());
    try {
      final InputStream inputStream = new ByteArrayInputStream(response.data);
      final JsonReader reader = new JsonReader(new InputStreamReader(
          inputStream, "UTF-8"));
      SeldevelDomain m = gson.fromJson(reader, SeldevelDomain.class);

      reader.close();
      inputStream.close();

      // Gson returns null when the body is empty or is the JSON literal null. That case becomes an
      // error with no cause rather than a success holding null. The second argument null means no
      // cache entry is passed to Volley.
      result = (m == null) ? Response.error(new VolleyError()) : Response
          .success(m, null);
    } catch (Exception e) {
      result = Response.error(new VolleyError(e));
    }
    return result;
  }
}
