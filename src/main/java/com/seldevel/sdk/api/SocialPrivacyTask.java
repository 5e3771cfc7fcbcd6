/*
 * Reads the response body as text and matches it by name to a SocialPrivacyEnum constant.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.api.APIConstants.SocialPrivacyEnum;

import org.json.JSONObject;

public class SocialPrivacyTask extends SeldevelAPIRequest<SocialPrivacyEnum> {

  public SocialPrivacyTask(AbsOnSeldevelAPIResponse<SocialPrivacyEnum> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<SocialPrivacyEnum> parseNetworkResponse(
      NetworkResponse response) {
    String out = (response.data == null) ? null : new String(response.data);
    SocialPrivacyEnum res = SocialPrivacyEnum.UNKNOWN;
    try {
      // Quotes are stripped because the name arrives as a JSON string. valueOf needs an exact,
      // case-sensitive constant name. An unknown name, or a null body that fails on replace, goes
      // to the catch and returns an error.
      res = SocialPrivacyEnum.valueOf(out.replace("\"", ""));
    } catch (Exception e) {
      return Response.error(new VolleyError(e));
    }
    return Response.success(res, null);
  }

}
