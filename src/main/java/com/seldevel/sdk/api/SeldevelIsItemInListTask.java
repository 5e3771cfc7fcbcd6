/*
 * Parses a JSON array of objects, each with a string "key" and a boolean "value", into a map from
 * key to boolean. An empty body gives an empty map as a success. Malformed JSON, or a missing or
 * mistyped field, makes the whole response an error.
 */
package com.seldevel.sdk.api;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SeldevelIsItemInListTask extends SeldevelAPIRequest<Map<String,Boolean>> {

  public SeldevelIsItemInListTask(
      AbsOnSeldevelAPIResponse<Map<String,Boolean>> cb, String baseURL,
      JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<Map<String,Boolean>> parseNetworkResponse(
      NetworkResponse response) {
    Map<String,Boolean> lRules = new HashMap<String,Boolean>();
    Response<Map<String,Boolean>> result;
    try {
      // The bytes are decoded with the platform default charset.
      final String str = new String(response.data);
      if (!TextUtils.isEmpty(str)) {
        final JSONArray jArray = new JSONArray(str);
        for(int i = 0; i < jArray.length(); i++) {
          JSONObject obj = jArray.getJSONObject(i);
          // A repeated key overwrites the earlier entry: for
          // [{"key":"a","value":true},{"key":"a","value":false}] the map holds a=false.
          lRules.put(obj.getString("key"), obj.getBoolean("value"));
        }
      }
      result = Response.success(lRules, null);
    } catch (Exception e) {
      result = Response.error(new VolleyError(e));
    }
    return result;
  }
}
