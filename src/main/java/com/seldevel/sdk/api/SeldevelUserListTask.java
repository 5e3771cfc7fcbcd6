/*
 * Turns a response body holding a JSON array of user objects into a list of SeldevelUser for the
 * callback given at construction. Each array element that is an object and parses is run through
 * postParse and kept. A body that is not a JSON array yields an error response instead of a list.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.SeldevelUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SeldevelUserListTask extends SeldevelAPIRequest<List<SeldevelUser>> {

    public SeldevelUserListTask(AbsOnSeldevelAPIResponse<List<SeldevelUser>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<SeldevelUser>> parseNetworkResponse(NetworkResponse response) {
        // The bytes are decoded with the platform default charset, since no charset is passed to
        // the String constructor.
        final String out = new String(response.data);
        JSONArray users = null;
        // A parse failure is swallowed and leaves users null, which sends control to the error
        // branch below rather than throwing out of the parser.
        try {
            users = new JSONArray(out);
        }
        catch (Exception e) {

        }
        if (users != null) {
            List<SeldevelUser> innerRetval = new ArrayList<SeldevelUser>();
            for (int i = 0; i < users.length(); i++) {
                // optJSONObject returns null for elements that are not objects, such as a number
                // or a nested array, so those are skipped rather than failing the whole list.
                JSONObject user = users.optJSONObject(i);
                if (user != null) {
                    // The element is serialized back to text because fromJSONData takes a string;
                    // an element it cannot turn into a user is dropped.
                    SeldevelUser tuser = SeldevelUser.fromJSONData(user.toString());
                    if(tuser!=null){
                        tuser.postParse(user.toString());
                        innerRetval.add(tuser);
                    }
                }
            }
            // An empty array gives a successful empty list; the null cache entry keeps Volley from
            // caching the result.
            return Response.success(innerRetval, null);
        }
        else {
            return Response.error(new VolleyError());
        }
    }
}
