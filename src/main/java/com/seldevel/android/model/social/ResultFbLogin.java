package com.seldevel.android.model.social;

import com.seldevel.android.model.sdk.result.Result;

/**
 * Result of a successful Facebook login, holds the access token of the opened session
 */
public class ResultFbLogin implements Result {

    private final String mAccessToken;

    public ResultFbLogin(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
