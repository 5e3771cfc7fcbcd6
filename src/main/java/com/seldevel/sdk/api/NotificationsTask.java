/*
 * Parses a JSON array of notifications into a list of SeldevelNotification objects. A body that
 * cannot be parsed as a JSON array yields a Volley error that carries the cause. Otherwise the
 * list is delivered with no cache entry, and it may be empty.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.SeldevelNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NotificationsTask extends SeldevelAPIRequest<List<SeldevelNotification>> {

    public NotificationsTask(AbsOnSeldevelAPIResponse<List<SeldevelNotification>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<SeldevelNotification>> parseNetworkResponse(NetworkResponse response) {
        String responseJson = response.data == null ? null : new String(response.data);
        List<SeldevelNotification> notifications = new ArrayList<SeldevelNotification>();
        JSONArray notifaiontJson = null;

        try {
            notifaiontJson = new JSONArray(responseJson);
        }
        catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
        if (notifaiontJson != null) {
            JSONObject jo;
            for (int i=0; i<notifaiontJson.length(); i++)
            {
                // Entries that are not JSON objects come back null and are skipped. Each object is
                // written back to text because fromJSONData takes a string.
                jo = notifaiontJson.optJSONObject(i);
                if (jo!=null)
                {
                    notifications.add(SeldevelNotification.fromJSONData(jo.toString()));
                }
            }
        }
        return Response.success(notifications, null);
    }



}
