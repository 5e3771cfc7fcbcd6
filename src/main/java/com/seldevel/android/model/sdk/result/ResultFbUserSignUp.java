/*
 * Carries the outcome of a Facebook sign-up: the user, whether registration succeeded, whether the
 * user is new, and whether a merge is needed. The flags start false, but both constructors mark
 * success through setUser.
 */
package com.seldevel.android.model.sdk.result;

import com.seldevel.sdk.catalog.SeldevelUser;

public class ResultFbUserSignUp implements Result {

    private SeldevelUser seldevelUser;
    private boolean mSuccessfullyRegistered = false;
    private boolean isNewUser;
    private boolean mMergeUser = false;

    public ResultFbUserSignUp(SeldevelUser seldevelUser) {
        setUser(seldevelUser);
    }
    
    public ResultFbUserSignUp() {
    	this(null);
    }

    /**
     * Always marks success, even for null. A null user leaves any earlier user in place, so the
     * no-argument constructor gives success true with no user.
     */
    public void setUser(SeldevelUser user) {
        mSuccessfullyRegistered = true;
        if (user != null) {
            seldevelUser = user;
        }

    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public boolean isSuccessfullyRegistered() {
        return mSuccessfullyRegistered;
    }

    public void setSuccessfullyRegistered(boolean successfullyRegistered) {
        mSuccessfullyRegistered = successfullyRegistered;
    }

    public SeldevelUser getSeldevelUser() {
        return seldevelUser;
    }

    public boolean isMergeUser() {
        return mMergeUser;
    }

    public void setMergeUser(boolean isMergeUser) {
        mMergeUser = isMergeUser;
    }
}
