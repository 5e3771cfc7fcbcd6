/*
 * Holds the user to merge together with the Facebook token and id supplied at construction. The
 * fields have only getters, so the values stay as given.
 */
package com.seldevel.android.model.sdk.result;

import com.seldevel.sdk.catalog.SeldevelUser;

public class ResultMergeFbUser implements Result {

    private SeldevelUser seldevelUser;
    private final String facebookToken;
    private final String facebookId;

    public ResultMergeFbUser(SeldevelUser userObject, String facebookToken, String facebookId) {
        seldevelUser = userObject;
        this.facebookToken = facebookToken;
        this.facebookId = facebookId;
    }

    public SeldevelUser getSeldevelUser() {
        return seldevelUser;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public String getFacebookId() {
        return facebookId;
    }
}
