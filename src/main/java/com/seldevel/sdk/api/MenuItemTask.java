/*
 * Parses a menu item response into a MenuItem using a Gson instance with the EPG date format. It
 * also switches on the inherited operator-init flag before the superclass builds the request body.
 * A null parse result is reported as a Volley error without a cause.
 */
package com.seldevel.sdk.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import org.json.JSONObject;

class MenuItemTask extends SeldevelAPIRequest<MenuItem> {


    public MenuItemTask(AbsOnSeldevelAPIResponse<MenuItem> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Set on every body build, and before super.getBody() runs, so the body the superclass
        // produces is built with the operator init object.
        mUseOperatorInitObject = true;
        return super.getBody();
    }

    @Override
    protected Response<MenuItem> parseNetworkResponse(NetworkResponse response) {
        // A null body becomes a null string, which Gson turns into a null MenuItem and so into the
        // error below.
        String res = response.data == null ? null : new String(response.data);
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        MenuItem t = gson.fromJson(res, MenuItem.class);

        if (t == null) {
            return Response.error(new VolleyError());
        }
        else {
            Response<MenuItem> generatedResponse = Response.success(t, null);
            return generatedResponse;
        }
    }


}
