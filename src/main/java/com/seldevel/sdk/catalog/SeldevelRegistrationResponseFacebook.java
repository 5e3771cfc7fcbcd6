/*
 * Builds a Facebook registration result from a JSON reply. The "status" string is matched by name
 * to FacebookResponseStatus. Only when that succeeds and an "fbUser" object is present is a
 * SeldevelUser built, from top-level fields (siteGuid, seldevelName, data) and fbUser fields
 * (first_name, last_name, email, id). In every other case fromJSONData returns null, and
 * unparsable JSON is also logged. The setters are private, so populated instances come only from
 * fromJSONData.
 */
package com.seldevel.sdk.catalog;

import android.text.TextUtils;

import com.seldevel.sdk.api.APIConstants.FacebookResponseStatus;
import com.seldevel.sdk.logic.SeldevelSDK;

import org.json.JSONObject;

public class SeldevelRegistrationResponseFacebook {

    private FacebookResponseStatus mStatus;
    private SeldevelUser mUser;
    private String mFacebookId;

    public static SeldevelRegistrationResponseFacebook fromJSONData(String jsonData) {
        SeldevelRegistrationResponseFacebook res = null;
        JSONObject jobj = null;

        try {
            // On a parse failure jobj stays null and the method falls through to return null.
            jobj = new JSONObject(jsonData);
        } catch (Exception e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelRegistrationResponseFacebook.class.getName(), "Failed parsing registration response", e);
        }

        if (jobj != null) {
            // optString gives an empty string for a missing key, which the isEmpty check keeps
            // away from valueOf.
            String status = jobj.optString("status");
            FacebookResponseStatus fbStatus = null;

            if (!TextUtils.isEmpty(status)) {
                try {
                    // valueOf needs the exact, case-sensitive constant name. An unknown name
                    // throws, leaving fbStatus null and the whole result null.
                    fbStatus = FacebookResponseStatus.valueOf(status);
                } catch (Exception e) {
                }
            }
            JSONObject fbUser = jobj.optJSONObject("fbUser");

            // Both parts are required, so a valid status without an fbUser object still yields
            // null.
            if (fbUser != null && fbStatus != null) {
                res = new SeldevelRegistrationResponseFacebook();

                String siteGuid = jobj.optString("siteGuid");
                String username = jobj.optString("seldevelName");
                String firstname = fbUser.optString("first_name");
                String lastname = fbUser.optString("last_name");
                String email = fbUser.optString("email");
                String fbId = fbUser.optString("id");
                // The top-level "data" value is what gets stored as the user's password.
                String password = jobj.optString("data");

                SeldevelUser tuser = new SeldevelUser();

                // Every Facebook user gets domain 0 and has the secure and Facebook flags set.
                tuser.setDomainId(0);
                tuser.setSecure(true);
                tuser.setFacebookUser(true);
                tuser.setPassword(password);

                try {
                    // An empty or non-numeric siteGuid makes parseInt throw, so the numeric guid
                    // is left unset while the string form is still stored below.
                    tuser.setSiteGuid(Integer.parseInt(siteGuid));
                } catch (Throwable th) {
                }

                tuser.setEmail(email);
                tuser.setFirstName(firstname);
                tuser.setLastName(lastname);
                tuser.setUsername(username);
                tuser.setSiteGuidStr(siteGuid);

                res.setUserObject(tuser);
                res.setStatus(fbStatus);
                res.setFacebookId(fbId);
            }
        }

        return res;
    }

    private void setFacebookId(String fbId) {
        this.mFacebookId = fbId;
    }

    public String getFacebookId(){
        return mFacebookId;
    }

    private void setStatus(FacebookResponseStatus fbStatus) {
        this.mStatus = fbStatus;
    }

    public FacebookResponseStatus getStatus(){
        return mStatus;
    }

    private void setUserObject(SeldevelUser tuser) {
        this.mUser = tuser;

    }

    public SeldevelUser getUserObject(){
        return mUser;
    }
}
