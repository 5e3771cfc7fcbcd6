/*
 * Reads the status of a social user action from the response body. The body may be a bare constant
 * name, optionally quoted, or a JSON object carrying the status as an ordinal. The name is tried
 * first, and the JSON form is parsed only if valueOf throws. A null body, an unparsable body, a
 * missing field or an out-of-range ordinal all give a Volley error without a cause.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.logic.SeldevelSDK;

import org.json.JSONObject;

@Deprecated
class SocialDoUserActionTask extends SeldevelAPIRequest<APIConstants.SocialActionResponseStatus> {


    public SocialDoUserActionTask(AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<APIConstants.SocialActionResponseStatus> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        APIConstants.SocialActionResponseStatus t;
        if (response.data != null) {
            String out = new String(response.data);
            t = null;
            boolean valueOfFalied = false;
            try
            {
                // Every double quote is removed first, so a JSON string such as "NAME" matches a
                // constant named NAME.
                t = APIConstants.SocialActionResponseStatus.valueOf(out.replace("\"", ""));
            }

            catch (Exception ex)
            {
                valueOfFalied = true;

            }

            // not a plain enum name: fall back to the ordinal inside a JSON object
            if (valueOfFalied)
            {
                APIConstants.SocialActionResponseStatus[] values = APIConstants.SocialActionResponseStatus.values();
                JSONObject jsResponse = null;
                try
                {
                    jsResponse = new JSONObject(out);
                }
                catch (Exception e)
                {
                    // Parse failures here are only logged; t stays null and becomes an error
                    // below.
                    SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(),"SocialAction Failed parsing jsonobject",e);
                }
                if (jsResponse != null)
                {
                    // A missing field reads as -1. With three constants, for example, ordinals 0
                    // to 2 map to a status, while -1 or 3 give null.
                    int ordinal = jsResponse.optInt("m_eActionResponseStatusIntern", -1);

                    if (ordinal<0 || ordinal >= values.length)
                        t = null;
                    else
                        t = values[ordinal];
                }
            }

            if (t == null) {
                result = Response.error(new VolleyError());
            }
            else {
                result = Response.success(t,null);
            }

        }
        else
            result = Response.error(new VolleyError());

        return result;

    }


}
