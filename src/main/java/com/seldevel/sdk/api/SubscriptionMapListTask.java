/*
 * Builds a map from each object's "Key" to the strings in its "Values" array, read from a JSON
 * array body. Only a body that is not a valid JSON array is reported as an error. Inside the
 * array, entries that are not objects are skipped silently, and so are objects without a non-empty
 * Values array.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SubscriptionMapListTask
extends SeldevelAPIRequest<Map<String, List<String>>> {

  public SubscriptionMapListTask(
      AbsOnSeldevelAPIResponse<Map<String, List<String>>> cb, String baseURL,
      JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<Map<String, List<String>>> parseNetworkResponse(
      NetworkResponse response) {
    String input = (response.data == null) ? null : new String(response.data);
    JSONArray oArray = null;
    try {
      // A null body passes null to JSONArray, which throws and leads to the error return.
      oArray = new JSONArray(input);
    } catch (Exception e) {
      return Response.error(new VolleyError(e));
    }
    Map<String, List<String>> output = new HashMap<String, List<String>>();
    if ((oArray != null) && (oArray.length() > 0)) {
      for (int i = 0; i < oArray.length(); i++) {
        JSONObject o = oArray.optJSONObject(i);
        if (o != null) {
          // optString returns an empty string when "Key" is absent, so such an object is stored
          // under the empty key.
          String k = o.optString("Key");
          JSONArray values = o.optJSONArray("Values");
          // An object whose Values array is empty or missing adds nothing, so its key stays absent
          // from the map.
          if ((k != null) && (values != null) && (values.length() > 0)) {
            ArrayList<String> list = new ArrayList<String>();
            for (int j = 0; j < values.length(); j++) {
              String value = values.optString(j);
              if (value != null) list.add(value);
            }
            // A later object with the same key replaces the earlier list:
            // [{"Key":"a","Values":["x"]},{"Key":"a","Values":["y"]}] maps a to [y].
            output.put(k, list);
          }
        }
      }
    }
    return Response.success(output, null);
  }

}
