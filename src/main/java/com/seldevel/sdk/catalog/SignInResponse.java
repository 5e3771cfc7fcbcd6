/*
 * Gson target for a sign-in reply, carrying a domain ID, login status, site GUID and user data
 * under the JSON keys DomainID, LoginStatus, SiteGuid and UserData. The status enum maps the
 * server's numeric codes "0" through "18" to named constants through SerializedName, and each
 * getter returns whatever was deserialized or set.
 */
package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;

public class SignInResponse
{

    /**
     * Gson matches each constant by its SerializedName string, not by ordinal; for example a
     * LoginStatus of "3" becomes WrongPasswordOrUserName. With Gson's enum handling, a code not
     * listed here deserializes to null.
     */
    public enum UserSignInStatus
    {
        @SerializedName("0")
    	OK,
    
        @SerializedName("1")
    	UserExists,
    
        @SerializedName("2")
    	UserDoesNotExist,

        @SerializedName("3")
    	WrongPasswordOrUserName,
    
        @SerializedName("4")
    	InsideLockTime,
    
        @SerializedName("5")
        NotImplementedYet,
    
        @SerializedName("6")
        UserNotActivated,
    
        @SerializedName("7")
        UserAllreadyLoggedIn,
    
        @SerializedName("8")
        UserDoubleLogIn,
    
        @SerializedName("9")
        SessionLoggedOut,
    
        @SerializedName("10")
        DeviceNotRegistered,
    
        @SerializedName("11")
        ErrorOnSendingMail,
    
        @SerializedName("12")
        UserEmailAlreadyExists,
    
        @SerializedName("13")
        ErrorOnUpdatingUserType,
    
        @SerializedName("14")
        UserTypeNotExist,
    
        @SerializedName("15")
        UserNotMasterApproved,
    
        @SerializedName("16")
        ErrorOnInitUser,
    
        @SerializedName("17")
        ErrorOnSaveUser,
    
        @SerializedName("18")
        UserRemovedFromDomain
    }
    
	@SerializedName("DomainID")
    private String mDomainID;
	
	/**
	 * Null when the reply has no LoginStatus key or carries an unlisted code, so callers should
	 * check before switching on it.
	 */
	@SerializedName("LoginStatus")
    private UserSignInStatus mSignInStatus;
	
	@SerializedName("SiteGuid")
    private String mSiteGuid;
	
	/**
	 * Nested JSON object under "UserData", deserialized into a SeldevelUser.
	 */
	@SerializedName("UserData")
    private SeldevelUser mUser;

    public String getDomainID()
    {
        return mDomainID;
    }

    public UserSignInStatus getSignInStatus()
    {
        return mSignInStatus;
    }

    public String getSiteGuid()
    {
        return mSiteGuid;
    }

    public SeldevelUser getUser()
    {
        return mUser;
    }

    public void setDomainID(String mDomainID)
    {
        this.mDomainID = mDomainID;
    }

    public void setSignInStatus(UserSignInStatus mSignInStatus)
    {
        this.mSignInStatus = mSignInStatus;
    }

    public void setSiteGuid(String mSiteGuid)
    {
        this.mSiteGuid = mSiteGuid;
    }

    public void setUser(SeldevelUser mUser)
    {
        this.mUser = mUser;
    }
}
