/*
 * Reads the response body as text and matches it by name to a SocialUserActionPrivacyPolicyEnum
 * constant. A name that does not match, and a null body, both end as a Volley error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.api.APIConstants.SocialUserActionPrivacyPolicyEnum;

import org.json.JSONObject;

class SocialUserActionPrivacyPolicyEnumTask
extends SeldevelAPIRequest<SocialUserActionPrivacyPolicyEnum> {

  public SocialUserActionPrivacyPolicyEnumTask(
      AbsOnSeldevelAPIResponse<SocialUserActionPrivacyPolicyEnum> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<SocialUserActionPrivacyPolicyEnum> parseNetworkResponse(
      NetworkResponse response) {
    String out = (response.data == null) ? null : new String(response.data);
    // The UNKNOWN default is replaced on success and is never returned, because every failure path
    // returns an error instead.
    SocialUserActionPrivacyPolicyEnum res = 
        SocialUserActionPrivacyPolicyEnum.UNKNOWN;
    try {
      // Removing every double quote turns a JSON string body into the bare constant name. Matching
      // is exact and case-sensitive.
      res = SocialUserActionPrivacyPolicyEnum.valueOf(out.replace("\"", ""));
    } catch (Exception e) {
      return Response.error(new VolleyError(e));
    }
    return Response.success(res, null);
  }

}
