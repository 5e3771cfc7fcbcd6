/*
 * Streams a JSON array from the response body and collects each element as a Subscription, using a
 * Gson instance set up with the EPG date format. Elements are decoded one at a time from the same
 * reader, and JSON nulls inside the array are dropped. A parse failure, or a body that is not an
 * array, makes the result a Volley error rather than a list of the elements read so far.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Subscription;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SubscriptionListTask extends SeldevelAPIRequest<List<Subscription>> {

  public SubscriptionListTask(AbsOnSeldevelAPIResponse<List<Subscription>> cb,
      String baseURL, JSONObject postData) {
    super(cb, baseURL, postData);
  }

  @Override
  protected Response<List<Subscription>> parseNetworkResponse(
      NetworkResponse response) {
    List<Subscription> lSubs = new ArrayList<Subscription>();
    Gson gson = SeldevelSDKGsonUtils
        .getNewGsonInstance(EPGProgram.getEPGDateFormat());
    Response<List<Subscription>> result;
    try {
      // A null body makes the ByteArrayInputStream constructor throw, and the catch turns that
      // into an error.
      final InputStream inputStream = new ByteArrayInputStream(response.data);
      final JsonReader reader = new JsonReader(new InputStreamReader(
          inputStream, "UTF-8"));
      reader.beginArray();

      while (reader.hasNext()) {
        Subscription m = gson.fromJson(reader, Subscription.class);
        // Because nulls are skipped, the list can be shorter than the array: [{...}, null] yields
        // one Subscription.
        if (m != null)
          lSubs.add(m);
      }

      // endArray must follow the loop to consume the closing bracket. Trailing malformed content
      // therefore still fails the whole response.
      reader.endArray();
      reader.close();
      inputStream.close();
      result = Response.success(lSubs, null);
    } catch (Exception e) {
      result = Response.error(new VolleyError(e));
    }
    return result;
  }
}
