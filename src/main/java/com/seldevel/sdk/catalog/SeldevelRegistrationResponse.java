/*
 * Turns a registration reply in JSON into a status enum and an optional user. fromJSONData maps
 * the numeric "m_RespStatus" to an enum constant by position. It hands the same JSON text to
 * SeldevelUser.fromJSONData and then to postParse. Parse failures are logged instead of thrown.
 */
package com.seldevel.sdk.catalog;

import com.seldevel.sdk.logic.SeldevelSDK;

import org.json.JSONObject;

public class SeldevelRegistrationResponse {

    /**
     * Constants are matched to the server's numeric status by ordinal, with OK as 0, so inserting
     * or reordering one shifts every mapping after it.
     */
    public enum RegistrationResponseEnum {
        OK,
        UserExists,
        UserDoesNotExist,
        WrongPasswordOrUserName,
        InsideLockTime,
        NotImplementedYet,
        UserNotActivated,
        UserAllreadyLoggedIn,
        UserDoubleLogIn,
        SessionLoggedOut,
        DeviceNotRegistered,
        ErrorOnSendingMail,
        UserEmailAlreadyExists,
        ErrorOnUpdatingUserType,
        UserTypeNotExist,
        UserNotMasterApproved,
        ErrorOnInitUser,
        ErrorOnSaveUser,
        UserNotIndDomain,
        TokenNotFound,
        UserAlreadyMasterApproved,
        UserWithNoDomain
    }

    private RegistrationResponseEnum mRegistrationResponse;
    private SeldevelUser mUserObject;

    public static SeldevelRegistrationResponse fromJSONData(String jsonData) {
        SeldevelRegistrationResponse res = null;

        try {
            JSONObject jobj = new JSONObject(jsonData);
            res = new SeldevelRegistrationResponse();
            // A missing key yields -1, which the range check below rejects, so the status stays
            // null.
            int respStatus = jobj.optInt("m_RespStatus", -1);

            // With 22 constants, 2 maps to UserDoesNotExist, 21 to UserWithNoDomain, and 22 or
            // higher leaves the status null.
            if (respStatus >= 0 && respStatus < RegistrationResponseEnum.values().length) res.setRegistrationResponse(RegistrationResponseEnum.values()[respStatus]);

            // The user is parsed from the whole document rather than from a nested object.
            SeldevelUser seldevelUser = SeldevelUser.fromJSONData(jsonData);
            if (seldevelUser != null) {
            	seldevelUser.postParse(jsonData);
                res.setUserObject(seldevelUser);
            }
        } catch (Exception e) {
            // Invalid JSON leaves res null. A failure after res was created returns the partly
            // filled object.
            SeldevelSDK.getSeldevelLogger().e(SeldevelRegistrationResponse.class.getName(), "Failed parsing registration response", e);
        }

        return res;
    }

    public SeldevelUser getUserObject() {
        return mUserObject;
    }

    public void setUserObject(SeldevelUser mUserObject) {
        this.mUserObject = mUserObject;
    }

    public RegistrationResponseEnum getRegistrationResponse() {
        return mRegistrationResponse;
    }

    public void setRegistrationResponse(RegistrationResponseEnum mRegistrationResponse) {
        this.mRegistrationResponse = mRegistrationResponse;
    }

}
