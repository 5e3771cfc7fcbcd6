/*
 * Sends an update of one user's profile and parses the user the server returns. setSeldevelUser
 * must be called before Volley asks for the body, because getBody reads every field from that
 * user. getBody adds sSiteGuid, userBasicData and userDynamicData to the mPostData it shares with
 * the base class, then delegates to the base getBody. The reply is parsed with fromJSONData
 * followed by postParse, and a null parse becomes an error.
 */
package com.seldevel.sdk.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SeldevelUserUpdateTask extends SeldevelAPIRequest<SeldevelUser> {
    /**
     * Stays null until setSeldevelUser is called. getBody dereferences it, and the resulting
     * exception lands in its catch block, where it is logged and none of the user keys are added.
     */
    private SeldevelUser mSeldevelUser = null;

    public SeldevelUserUpdateTask(AbsOnSeldevelAPIResponse<SeldevelUser> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    public void setSeldevelUser(SeldevelUser user) {
        mSeldevelUser = user;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            mPostData.put("sSiteGuid", mSeldevelUser.getSiteGuidStr());
            final JSONObject userBasicData = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a user without,
            // say, a city sends no m_sCityField at all rather than an explicit null.
            userBasicData.put("m_sUserNameField", mSeldevelUser.getUsername());
            userBasicData.put("m_sFirstNameField", mSeldevelUser.getFirstName());
            userBasicData.put("m_sLastNameField", mSeldevelUser.getLastName());
            userBasicData.put("m_sEmailField", mSeldevelUser.getEmail());
            userBasicData.put("m_sAddressField", mSeldevelUser.getAddress());
            userBasicData.put("m_sCityField", mSeldevelUser.getCity());
            final JSONObject stateObject = new JSONObject();
            // The state object always has object id 0 and an empty code; only the name comes from
            // the user. JSONObject.NULL keeps the key present with an explicit JSON null when
            // there is no state.
            stateObject.put("m_nObjecrtIDField", 0);
            stateObject.put("m_sStateNameField", mSeldevelUser.getState() == null ? JSONObject.NULL : mSeldevelUser.getState());
            stateObject.put("m_sStateCodeField", "");

            final JSONObject countryObject = new JSONObject();
            countryObject.put("m_nObjecrtIDField", 0);
            countryObject.put("m_sCountryNameField", mSeldevelUser.getCountryObject() == null ?  JSONObject.NULL : mSeldevelUser.getCountryObject().getCountryName());
            countryObject.put("m_sCountryCodeField", "");

            // A second, reduced country object (id 0, name only) is nested inside the state,
            // separate from the full top-level m_CountryField written below.
            stateObject.put("m_CountryField", countryObject);


            userBasicData.put("m_StateField", stateObject);

            // The top-level country is either an explicit null or a full object carrying the
            // user's object id, name and code.
            if (mSeldevelUser.getCountryObject() == null) {
                userBasicData.put("m_CountryField", JSONObject.NULL);
            } else {
                JSONObject userBasicCountryObject = new JSONObject();
                userBasicCountryObject.put("m_nObjecrtIDField", mSeldevelUser.getCountryObject().getObjectId());
                userBasicCountryObject.put("m_sCountryNameField", mSeldevelUser.getCountryObject().getCountryName());
                userBasicCountryObject.put("m_sCountryCodeField", mSeldevelUser.getCountryObject().getCountryCode());

                userBasicData.put("m_CountryField", userBasicCountryObject);
            }

            userBasicData.put("m_sZipField", mSeldevelUser.getZipCode());
            userBasicData.put("m_sPhoneField", mSeldevelUser.getPhone());
            userBasicData.put("m_sFacebookIDField", mSeldevelUser.getFacebookId());
            userBasicData.put("m_sFacebookImageField", mSeldevelUser.getFacebookImageLink());
            userBasicData.put("m_bIsFacebookImagePermittedField", mSeldevelUser.isFacebookImagePermitted());
            userBasicData.put("m_sAffiliateCodeField", mSeldevelUser.getAffiliateCode());
            userBasicData.put("m_CoGuidField", mSeldevelUser.getCoGuid());
            userBasicData.put("m_ExternalTokenField", mSeldevelUser.getExternalToken());
            userBasicData.put("m_sFacebookTokenField", mSeldevelUser.getFacebookToken());
            final JSONObject userTypeField = new JSONObject();
            // getUserType() is dereferenced three times with no null check; an absent type id is
            // sent as explicit JSON null.
            userTypeField.put("idField", mSeldevelUser.getUserType().getID()==null ? JSONObject.NULL : mSeldevelUser.getUserType().getID());
            userTypeField.put("descriptionField",mSeldevelUser.getUserType().getDescription() );
            userTypeField.put("isDefaultField", mSeldevelUser.getUserType().getIsDefault());
            userBasicData.put("m_UserTypeField", userTypeField);

            final JSONObject userDynamicData = new JSONObject();
            final JSONArray userDynamicDataUserData = new JSONArray();
            final Map<String, String> dData = mSeldevelUser.getUserDynamicData();

            // Each map entry becomes one array element. For example, {"color":"red"} becomes
            // [{"m_sDataTypeField":"color","m_sValueField":"red"}]. The order follows the map's
            // iteration order, and an empty map sends an empty array.
            for (String key : dData.keySet()) {
                final String v = dData.get(key);
                JSONObject cuObject = new JSONObject();
                cuObject.put("m_sDataTypeField", key);
                cuObject.put("m_sValueField", v);
                userDynamicDataUserData.put(cuObject);
            }
            userDynamicData.put("m_sUserDataField", userDynamicDataUserData);
            mPostData.put("userDynamicData", userDynamicData);

            mPostData.put("userBasicData", userBasicData);
        } catch (Exception e) {
            SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "Failed building post data", e);
        }
        return super.getBody();
    }

    @Override
    protected Response<SeldevelUser> parseNetworkResponse(NetworkResponse response) {
        final String out = new String(response.data);
        // The whole body is expected to be the user object itself, with no wrapper around it.
        SeldevelUser user = SeldevelUser.fromJSONData(out);
        if (user != null) {
            user.postParse(out);
        }
        return user == null ? Response.error(new VolleyError()) : Response.success(user, null);
    }
}
