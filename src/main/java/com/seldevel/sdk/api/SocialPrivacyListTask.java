/*
 * Turns a comma-separated list of integers into a list of SocialPrivacyEnum values, using each
 * integer as an ordinal, in body order.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SocialPrivacyListTask extends SeldevelAPIRequest<List<APIConstants.SocialPrivacyEnum>> {

    public SocialPrivacyListTask(AbsOnSeldevelAPIResponse<List<APIConstants.SocialPrivacyEnum>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<APIConstants.SocialPrivacyEnum>> parseNetworkResponse(NetworkResponse response) {
        String out =  response.data == null ? null : new String(response.data);
        // Whitespace around each comma is dropped: "0, 2" splits into "0" and "2", which give
        // values()[0] and values()[2].
        List<String> sItems = Arrays.asList(out.split("\\s*,\\s*"));
        List<APIConstants.SocialPrivacyEnum> items = new ArrayList<>();
        APIConstants.SocialPrivacyEnum spe = APIConstants.SocialPrivacyEnum.SELF;

        Response result;

        for (String s : sItems)
        {

            try
            {
                // Any entry that is not an integer, or whose ordinal is out of range, fails the
                // whole response. An empty body splits into one empty string, so it fails too.
                int i = Integer.parseInt(s);
                APIConstants.SocialPrivacyEnum t = APIConstants.SocialPrivacyEnum.values()[i];


                items.add(t);
            }
            catch (Exception ex)
            {
                result = Response.error(new VolleyError(ex));
                return result;
            }

        }

        result = Response.success(items, null);

        return result;
    }

}
