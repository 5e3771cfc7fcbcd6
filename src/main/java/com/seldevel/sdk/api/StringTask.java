/*
 * Returns the raw response body as a string, decoded with the platform default charset, with no
 * parsing and no error path. A null body yields a success holding null.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONObject;

class StringTask extends SeldevelAPIRequest<String> {

  public StringTask(AbsOnSeldevelAPIResponse<String> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {
    return Response.success(
        (response.data == null) ? null : new String(response.data), null);
  }

}
