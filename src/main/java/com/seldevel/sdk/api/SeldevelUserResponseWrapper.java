/*
 * Gson target for a response holding a user under m_user and a numeric status under m_RespStatus.
 * The status can be mapped to SignInResponse.UserSignInStatus by its position in that enum.
 */
package com.seldevel.sdk.api;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.catalog.SignInResponse;
import com.seldevel.sdk.catalog.SeldevelUser;

public class SeldevelUserResponseWrapper {
    @SerializedName("m_user")
    SeldevelUser mUser;

    @SerializedName("m_RespStatus")
    int mStatus;

    SeldevelUserResponseWrapper() {
        super();
    }

    public SeldevelUser getUser() {
        return mUser;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Maps by enum ordinal: with n constants, 0 to n-1 select the matching constant, and any other
     * value, such as -1 or n, returns null. Reordering the enum changes the mapping.
     */
    public SignInResponse.UserSignInStatus getStatusEnum() {
        SignInResponse.UserSignInStatus retVal = null;
        final SignInResponse.UserSignInStatus[] values = SignInResponse.UserSignInStatus.values();
        if (mStatus >= 0 && mStatus < values.length) {
            retVal = values[mStatus];
        }
        return retVal;
    }
}
