/*
 * Holds a user account record and builds it either from a server JSON reply or from an Android
 * Parcel, with SerializedName annotations giving the JSON keys for field-by-field mapping.
 * fromJSONData walks the m_user object by hand, setting top-level fields directly and profile
 * fields through setters that write into the nested BasicData and ExtraData holders, then rejects
 * any result without a site GUID. postParse derives the Facebook flag from the Facebook ID, stores
 * the raw JSON text and recreates the dynamic-data holder if it is null. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because Parcel data carries no
 * field names.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;
import com.seldevel.sdk.utils.SeldevelUserKeyValueContainer;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelUser implements Parcelable {
	/**
	 * Parsed copy of the raw JSON given to setUserDataInJson; it stays null until that succeeds,
	 * and a later malformed string leaves the previous value in place.
	 */
	private JSONObject mUserDataInJson;

	@Deprecated
	private int mSiteGuid = 0;
	@SerializedName("m_sSiteGUID")
	private String mSiteGuidStr;

	@SerializedName("m_eUserState")
	private String mUserStateSrt;

	@SerializedName("m_isDomainMaster")
	private boolean mDomainMaster;

	@SerializedName("m_oBasicData")
	private BasicData mBasicData;

	@SerializedName("m_oDynamicData")
	private ExtraData mExtraData;

	/**
	 * Typed user state; null when the JSON index is missing or out of range.
	 */
	private SeldevelUserStatusEnum mUserState;
	private String mPassword;
	private boolean mSecure = false;

	@SerializedName("m_nSSOOperatorID")
	private int mOperatorID; 

	@SerializedName("m_domianID")
	private int mDomainID;
	
	private String mInstanceId;
	private boolean mFacebookUser;

	private SignInResponse.UserSignInStatus mRequestStatus;

	/**
	 * Both holders are created here because nearly every profile getter and setter dereferences
	 * mBasicData or mExtraData without a null check.
	 */
	public SeldevelUser() {
		mExtraData = new ExtraData();
		mBasicData = new BasicData();
	}

	/**
	 * Returns null when the text is not valid JSON, when it has no m_user object, or when the
	 * parsed user ends up with an empty site GUID. Parse errors are logged and not thrown.
	 */
	public static SeldevelUser fromJSONData(String in) {
		SeldevelUser retVal = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(in);
		} catch (Exception e) {
			SeldevelSDK.getSeldevelLogger().e("com.seldevel.sdk.catalog.SeldevelUser", "Failed parsing user object", e);
		}

		if (jObject != null) {
			JSONObject userObject = jObject.optJSONObject("m_user");
			if (userObject != null) {
				retVal = new SeldevelUser();

				String siteGuid = safeJSONString(userObject,"m_sSiteGUID");
				// -1 marks a missing state, so the enum is only set for an index from 0 to 4; for
				// example 2 maps to SingleSignIn and 7 leaves the state null.
				int userState = userObject.optInt("m_eUserState", -1);
				boolean isDomainMaster = userObject.optBoolean("m_isDomainMaster", false);

				retVal.setSiteGuidStr(siteGuid);
				// A digits-only GUID too large for an int makes parseInt throw
				// NumberFormatException, which this method does not catch.
				if (!TextUtils.isEmpty(siteGuid) && TextUtils.isDigitsOnly(siteGuid))
					retVal.setSiteGuid(Integer.parseInt(siteGuid));
				if (userState != -1 && userState < SeldevelUserStatusEnum.values().length)
					retVal.setUserState(SeldevelUserStatusEnum.values()[userState]);
				retVal.setDomainMaster(isDomainMaster);

				String country = null, // m_Country
				externalToken = null, // m_ExternalToken
				facebookToken = null, // m_sFacebookToken
				CoGuid = null, // m_CoGuid
				facebookId = null, // m_sFacebookID
				userName = null, // m_sUserName
				facebookImage = null, // m_sFacebookImage
				lastName = null, // m_sLastName
				city = null, // m_sCity
				phone = null; // m_sPhone
				UserType uType = null; // m_UserType
				String affilcode = null, //m_sAffiliateCode
				firstName = null; //m_sFirstName
				boolean fbImagePermitted = false; //m_bIsFacebookImagePermitted
				String zipCode = null; // m_sZip
				String email = null; // m_sEmail
				String address = null; // m_sAddress
				String state = null; // m_State


				// When m_oBasicData is absent all these locals stay null or false, and the setters
				// below still run, so every profile field is reset to null, the user type to null
				// and the image permission to false.
				JSONObject basicData = userObject.optJSONObject("m_oBasicData");
				if (basicData != null) {
					country = safeJSONString(basicData, "m_Country");
					externalToken = safeJSONString(basicData, "m_ExternalToken");
					facebookToken = safeJSONString(basicData, "m_sFacebookToken");
					CoGuid = safeJSONString(basicData, "m_CoGuid");
					facebookId = safeJSONString(basicData, "m_sFacebookID");
					userName = safeJSONString(basicData, "m_sUserName");
					facebookImage = safeJSONString(basicData, "m_sFacebookImage");
					lastName = safeJSONString(basicData, "m_sLastName");
					city = safeJSONString(basicData, "m_sCity");
					phone = safeJSONString(basicData, "m_sPhone");
					JSONObject jUserType = basicData.optJSONObject("m_UserType");
					if (jUserType != null) {
						String userTypeId = safeJSONString(jUserType,"ID");
						boolean userTypeIsDefault =  jUserType.optBoolean("IsDefault", false);
						String userTypeDescription =  safeJSONString(jUserType,"Description");
						// The user type is built as a fresh UserType from its ID, IsDefault and
						// Description keys; an absent m_UserType leaves uType null.
						uType = retVal.getUserType(userTypeId, userTypeIsDefault, userTypeDescription);
					}
					affilcode = safeJSONString(basicData, "m_sAffiliateCode");
					firstName =  safeJSONString(basicData, "m_sFirstName");
					fbImagePermitted = basicData.optBoolean("m_bIsFacebookImagePermitted",false);
					zipCode = safeJSONString(basicData, "m_sZip");
					email = safeJSONString(basicData, "m_sEmail");
					address = safeJSONString(basicData, "m_sAddress");
					state = safeJSONString(basicData, "m_State");
				}

				// setCountry only stores the country name, so a country code or object ID from the
				// JSON is not kept by this parser.
				retVal.setCountry(country);
				retVal.setExternalToken(externalToken);
				retVal.setFacebookToken(facebookToken);
				retVal.setCoGuid(CoGuid);
				retVal.setFacebookId(facebookId);
				retVal.setUsername(userName);
				retVal.setFacebookImageLink(facebookImage);
				retVal.setLastName(lastName);
				retVal.setCity(city);
				retVal.setPhone(phone);
				retVal.setUserType(uType);
				retVal.setAffiliateCode(affilcode);
				retVal.setFirstName(firstName);
				retVal.setFacebookImagePermitted(fbImagePermitted);
				retVal.setZipCode(zipCode);
				retVal.setEmail(email);
				retVal.setAddress(address);
				retVal.setState(state);

				JSONObject jDynamicData = userObject.optJSONObject("m_oDynamicData");
				if (jDynamicData != null) {

					JSONArray jDynamicUserData = jDynamicData.optJSONArray("m_sUserData");

					if (jDynamicUserData != null) {
						for (int i=0; i<jDynamicUserData.length(); i++) {
							JSONObject currentObject = jDynamicUserData.optJSONObject(i);
							if (currentObject != null) {
								String k = safeJSONString(currentObject, "m_sDataType");
								String v = safeJSONString(currentObject, "m_sValue");
								// Entries lacking either key or value, or holding JSON null for
								// them, are skipped rather than stored with a null side.
								if (k != null && v != null)
									retVal.addUserDynamicData(k,v);
							}
						}
					}
				}

				int ipnoOperatorId = userObject.optInt("m_nSSOOperatorID", 0);
				// optInt with no fallback yields 0 when m_domianID is missing or not numeric.
				int domainId = userObject.optInt("m_domianID");

				// The instance ID and response status come from the outer reply object, not from
				// m_user.
				String instanceId = safeJSONString(jObject, "m_userInstanceID");
				int respStatus = jObject.optInt("m_RespStatus",-1);

				retVal.setOperatorID(ipnoOperatorId);
				retVal.setDomainId(domainId);
				retVal.setInstanceId(instanceId);
				// Same bounds check as the user state: -1 or an index at or past the enum size
				// leaves the request status null.
				if (respStatus != -1 && respStatus < SignInResponse.UserSignInStatus.values().length)
					retVal.setRequestStatus(SignInResponse.UserSignInStatus.values()[respStatus]);
			}
		}
		// Runs even when retVal is null, in which case it simply returns null.
		return assertParsedObject(retVal);
	}

	/**
	 * Acts as the final validity gate: a user with a null or empty site GUID is discarded, so any
	 * non-null result of fromJSONData has a non-empty GUID.
	 */
	private static SeldevelUser assertParsedObject(SeldevelUser in) {
		if(in != null && TextUtils.isEmpty(in.getSiteGuidStr())) {
			return null;
		}

		return in;
	}

	// Returns null for missing or JSON-null keys instead of an empty string
	private static String safeJSONString(JSONObject obj, String key) {
		// For a value that is present but not a string, optString returns its text form, so a
		// numeric 42 becomes "42".
		return obj.isNull(key) ? null : obj.optString(key);
	}

	public String getUsername() {
		return mBasicData.mUsername;
	}

	public void setUsername(String mUsername) {
		this.mBasicData.mUsername = mUsername;
	}

	public String getEmail() {
		return mBasicData.mEmail;
	}

	public void setEmail(String mEmail) {
		this.mBasicData.mEmail = mEmail;
	}

	public String getFirstName() {
		return mBasicData.mFirstName;
	}

	public void setFirstName(String mFirstName) {
		this.mBasicData.mFirstName = mFirstName;
	}

	public String getLastName() {
		return mBasicData.mLastName;
	}

	public void setLastName(String mLastName) {
		this.mBasicData.mLastName = mLastName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	@Deprecated
	public int getSiteGuid() {
		return mSiteGuid;
	}

	@Deprecated
	public void setSiteGuid(int mSiteGuid) {
		this.mSiteGuid = mSiteGuid;
	}

	public int getDomainId() {
		return mDomainID;
	}

	public void setDomainId(int mDomainId) {
		this.mDomainID = mDomainId;
	}

	public void setSecure(boolean secure) {
		this.mSecure = secure;
	}

	public boolean isSecure() {
		return mSecure;
	}

	public void setFacebookUser(boolean facebookUser) {
		this.mFacebookUser = facebookUser;
	}

	public boolean isFacebookUser() {
		return mFacebookUser;
	}

	public enum SeldevelUserStatusEnum {
		Unknown, Activated, SingleSignIn, DoubleSignIn, LoggedOut
	}
	public SeldevelUserStatusEnum getUserState() {
		return this.mUserState;
	}

	public void setUserState(SeldevelUserStatusEnum mUserState) {
		this.mUserState = mUserState;
	}

	public boolean isDomainMaster() {
		return this.mDomainMaster;
	}

	public void setDomainMaster(boolean isDomainMaster) {
		this.mDomainMaster = isDomainMaster;
	}

	@Deprecated
	public String getCountry() {
		// Delegates to UserCountry.toString, which gives "unknown" only while the name is null;
		// once getCountryName has run it returns an empty string instead.
		return mBasicData.mCountry.toString();
	}
	
	public UserCountry getCountryObject() {
		return mBasicData.mCountry;
	}

	@Deprecated
	public void setCountry(String mCountry) {
		// Writes the name straight into the existing UserCountry, relying on BasicData's
		// constructor having created it.
		this.mBasicData.mCountry.mCountryName = mCountry;
	}

	public String getExternalToken() {
		return mBasicData.mExternalToken;
	}

	public void setExternalToken(String mExternalToken) {
		this.mBasicData.mExternalToken = mExternalToken;
	}

	public String getFacebookToken() {
		return mBasicData.mFacebookToken;
	}

	public void setFacebookToken(String mFacebookToken) {
		this.mBasicData.mFacebookToken = mFacebookToken;
	}

	public String getCoGuid() {
		return mBasicData.mCoGuid;
	}

	public void setCoGuid(String mCoGuid) {
		this.mBasicData.mCoGuid = mCoGuid;
	}

	public String getCity() {
		return mBasicData.mCity;
	}

	public void setCity(String mCity) {
		this.mBasicData.mCity = mCity;
	}

	public String getPhone() {
		return mBasicData.mPhone;
	}

	public void setPhone(String mPhone) {
		this.mBasicData.mPhone = mPhone;
	}

	public String getAddress() {
		return mBasicData.mAddress;
	}

	public void setAddress(String mAddress) {
		this.mBasicData.mAddress = mAddress;
	}

	public String getState() {
		return mBasicData.mState;
	}

	public void setState(String mState) {
		this.mBasicData.mState = mState;
	}

	/**
	 * Stores the pair in the container held by mExtraData, which fromJSONData fills and the Parcel
	 * constructor restores.
	 */
	public void addUserDynamicData(String k, String v) {
		this.mExtraData.mUserDynamicData.add(k,v);
	}

	public String getUserDynamicData(String k) {
		return this.mExtraData.mUserDynamicData.get(k);
	}

	public int getOperatorID() {
		return mOperatorID;
	}
	public void setOperatorID(int mOperatorID) {
		this.mOperatorID = mOperatorID;
	}

	public String getFacebookImageLink() {
		return mBasicData.mFacebookImageLink;
	}

	public void setFacebookImageLink(String mFacebookImageLink) {
		this.mBasicData.mFacebookImageLink = mFacebookImageLink;
	}

	public String getZipCode() {
		return mBasicData.mZipCode;
	}

	public void setZipCode(String mZipCode) {
		this.mBasicData.mZipCode = mZipCode;
	}

	public boolean isFacebookImagePermitted() {
		return mBasicData.mFacebookImagePermitted;
	}

	public void setFacebookImagePermitted(boolean mFacebookImagePermitted) {
		this.mBasicData.mFacebookImagePermitted = mFacebookImagePermitted;
	}
	public String getSiteGuidStr() {
		return mSiteGuidStr;
	}

	public void setSiteGuidStr(String mSiteGuidStr) {
		this.mSiteGuidStr = mSiteGuidStr;
	}

	public String getFacebookId() {
		return mBasicData.mFacebookId;
	}

	public void setFacebookId(String mFacebookId) {
		this.mBasicData.mFacebookId = mFacebookId;
	}

	public UserType getUserType() {
		return mBasicData.mUserType;
	}

	/**
	 * Private setter, so outside this class the user type only changes through parsing or
	 * unparcelling.
	 */
	private void setUserType(UserType mUserType) {
		this.mBasicData.mUserType = mUserType;
	}

	/**
	 * Private factory that overloads the public getter name; it copies the three parsed values
	 * into a new UserType and does not touch mBasicData.
	 */
	private UserType getUserType(String id, boolean isdefault, String desc){
		UserType retVal = new UserType();
		retVal.setIsDefault(isdefault);
		retVal.setDescription(desc);
		retVal.setID(id);
		return retVal;

	}

	public String getAffiliateCode() {
		return mBasicData.mAffiliateCode;
	}

	public void setAffiliateCode(String mAffiliateCode) {
		this.mBasicData.mAffiliateCode =  mAffiliateCode;
	}

	public String getInstanceId() {
		return mInstanceId;
	}

	public void setInstanceId(String mInstanceId) {
		this.mInstanceId = mInstanceId;
	}

	public SignInResponse.UserSignInStatus getRequestStatus() {
		return mRequestStatus;
	}

	public void setRequestStatus(SignInResponse.UserSignInStatus mRequestStatus) {
		this.mRequestStatus = mRequestStatus;
	}

	public Map<String, String> getUserDynamicData() {
		return this.mExtraData.mUserDynamicData.map();
	}

	public JSONObject getUserDataInJson() {
		return mUserDataInJson;
	}

	/**
	 * A JSONException is printed and swallowed, so callers cannot tell from this call whether the
	 * text was stored.
	 */
	public void setUserDataInJson(String userDataInJson) {
		try {
			this.mUserDataInJson = new JSONObject(userDataInJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wrapper that gives the dynamic key/value container the JSON name m_sUserData under
	 * m_oDynamicData.
	 */
	private class ExtraData {
		public ExtraData() {
			mUserDynamicData = new SeldevelUserKeyValueContainer();
		}
		@SerializedName("m_sUserData")
		private SeldevelUserKeyValueContainer mUserDynamicData;
	}

	/**
	 * Read-only holder with no setters in this class, so its package-private fields are only
	 * assigned from code in the same package.
	 */
	public class SeldevelUserUserType implements Serializable {

		/**
		 * Fixed serialization ID so serialized instances keep matching when this class changes.
		 */
		private static final long serialVersionUID = 8798300877345075642L;
		String mID;
		boolean mDefault;
		String mDescription;

		public String getID() {
			return mID;
		}

		public boolean isDefault() {
			return mDefault;
		}

		public String getDescription() {
			return mDescription;
		}
	}

	/**
	 * Boxed Boolean lets IsDefault be absent (null) as distinct from false.
	 */
	public class UserType {

		@SerializedName("ID")
		private String mID;
		@SerializedName("IsDefault")
		private Boolean mIsDefault;
		@SerializedName("Description")
		private String mDescription;

		public String getID() {
			return mID;
		}

		public void setID(String mID) {
			this.mID = mID;
		}

		public String getDescription() {
			return mDescription;
		}

		public void setDescription(String mDescription) {
			this.mDescription = mDescription;
		}

		public Boolean getIsDefault() {
			return mIsDefault;
		}

		public void setIsDefault(Boolean mIsDefault) {
			this.mIsDefault = mIsDefault;
		}
	}

	/**
	 * Country record inside the profile; only fromJSONData's name, and the Parcel constructor's
	 * code, name and ID, are set from code in this class.
	 */
	public class UserCountry {

		@SerializedName("m_sCountryName")
		private String mCountryName;
		@SerializedName("m_sCountryCode")
		private String mCountryCode;
		@SerializedName("m_nObjecrtID")
		private int mObjectId; 
		
		public UserCountry(){
			mObjectId = 0;
		}

		public int getObjectId() {
			return mObjectId;
		}

		public String getCountryCode() {
			// Replaces null with an empty string and keeps it, so this getter also changes the
			// stored value; writeToParcel calls it, which turns a null code into "" on the object
			// being written.
			if (mCountryCode == null) {
				mCountryCode = "";
			}
			return mCountryCode;
		}

		public String getCountryName() {
			// Same lazy replacement as the code getter; after it runs, toString can no longer
			// return "unknown".
			if (mCountryName == null) {
				mCountryName = "";
			}
			return mCountryName;
		}

		@Override
		public String toString() {
			if (mCountryName == null) {
				return "unknown";
			} else {
				return mCountryName;
			}
		}
	}

	/**
	 * The Facebook flag is true exactly when the Facebook ID is non-empty. The null checks repair
	 * the holder chain in case it was left null, so addUserDynamicData and getUserDynamicData can
	 * dereference it afterwards.
	 */
	public void postParse(String out ) {
		this.mFacebookUser = !TextUtils.isEmpty(getFacebookId());
		this.setUserDataInJson(out);
		if (this.mExtraData == null) {
			this.mExtraData = new ExtraData();
		}
		if (this.mExtraData.mUserDynamicData == null) {
			this.mExtraData.mUserDynamicData = new SeldevelUserKeyValueContainer();
		}
	}


	/**
	 * Profile fields grouped under the JSON key m_oBasicData; the outer class exposes them through
	 * flat getters and setters.
	 */
	private class BasicData {
		@SerializedName("m_UserType")
		private UserType mUserType;
		@SerializedName("m_Country")
		private UserCountry mCountry;
		@SerializedName("m_sCity")
		private String mCity;
		@SerializedName("m_sAddress")
		private String mAddress;
		@SerializedName("m_sPhone")
		private String mPhone;
		@SerializedName("m_sFirstName")
		private String mFirstName;
		@SerializedName("m_sEmail")
		private String mEmail;
		@SerializedName("m_sZip")
		private String mZipCode;
		@SerializedName("m_sLastName")
		private String mLastName;
		@SerializedName("m_sUserName")
		private String mUsername;
		@SerializedName("m_State")
		private String mState;
		@SerializedName("m_bIsFacebookImagePermitted")
		private boolean mFacebookImagePermitted;
		@SerializedName("m_sFacebookImage")
		private String mFacebookImageLink;
		@SerializedName("m_sFacebookID")
		private String mFacebookId;
		@SerializedName("m_sFacebookToken")
		private String mFacebookToken;
		@SerializedName("m_ExternalToken")
		private String mExternalToken;
		@SerializedName("m_CoGuid")
		private String mCoGuid;
		@SerializedName("m_sAffiliateCode")
		private String mAffiliateCode;

		public BasicData(){
			super();
			// Created eagerly so setCountry and getCountryObject never meet a null country on a
			// freshly built object.
			mCountry = new UserCountry();
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Every write here has a matching read in the Parcel constructor in the same position; adding,
	 * removing or reordering a field on only one side shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mSiteGuid);
		dest.writeString(mSiteGuidStr);
		dest.writeValue(mUserState);
		dest.writeByte((byte) (isDomainMaster() ? 1 : 0));
		// The placeholder branch writes the same three values as the normal branch so the field
		// count, and thus the reader's position, stays fixed.
		if (getCountryObject() != null){
			dest.writeString(getCountryObject().getCountryCode());
			dest.writeString(getCountryObject().getCountryName());
			dest.writeInt(getCountryObject().getObjectId());
		}
		else
		{
			dest.writeString("");
			dest.writeString("");
			dest.writeInt(0);
		}
		dest.writeString(mBasicData.mExternalToken);
		dest.writeString(mBasicData.mFacebookToken);
		dest.writeString(mBasicData.mCoGuid);
		dest.writeString(mBasicData.mFacebookId);
		dest.writeString(mBasicData.mUsername);
		dest.writeString(mBasicData.mFacebookImageLink);
		dest.writeString(mBasicData.mLastName);
		dest.writeString(mBasicData.mCity);
		dest.writeString(mBasicData.mPhone);
		// A missing user type is written as empty ID, empty description and false, so after a
		// round trip it comes back as a non-null UserType with those values rather than as null.
		if (mBasicData.mUserType != null){
			dest.writeString(mBasicData.mUserType.getID());
			dest.writeString(mBasicData.mUserType.getDescription());
			dest.writeByte((byte) (mBasicData.mUserType.getIsDefault() ? 1 : 0));
		}
		else
		{
			dest.writeString("");
			dest.writeString("");
			dest.writeByte((byte) 0);
		}
		dest.writeString(mBasicData.mAffiliateCode);
		dest.writeString(mBasicData.mFirstName);
		dest.writeByte((byte) (mBasicData.mFacebookImagePermitted ? 1 : 0));
		dest.writeString(mBasicData.mZipCode);
		dest.writeString(mBasicData.mEmail);
		dest.writeString(mBasicData.mAddress);
		dest.writeString(mBasicData.mState);
		dest.writeInt(mOperatorID);
		dest.writeInt(mDomainID);
		dest.writeString(mInstanceId); 
		dest.writeValue(mRequestStatus); 
		// The password, secure flag and Facebook flag are only carried through the Parcel;
		// fromJSONData never sets them.
		dest.writeString(mPassword); 
		dest.writeByte((byte) (mSecure ? 1 : 0));
		dest.writeByte((byte) (mFacebookUser ? 1 : 0));
		// Written last; the constructor reads it back last, resolving its class through a
		// SeldevelSDKClassLoader.
		dest.writeParcelable(mExtraData.mUserDynamicData, flags);
	}

	/**
	 * Mirror of writeToParcel, reading fields back in exactly the same order; the enums written
	 * with writeValue are read with readValue and cast back.
	 */
	protected SeldevelUser(Parcel in) {
		mSiteGuid = in.readInt();
		mSiteGuidStr = in.readString();
		mUserState = (SeldevelUserStatusEnum)in.readValue(null);
		setDomainMaster(in.readByte() != 0);
		mBasicData  = new BasicData();
		// Replaces the UserCountry that BasicData's constructor just created, so values come only
		// from the Parcel.
		mBasicData.mCountry = new UserCountry();
		mBasicData.mCountry.mCountryCode = in.readString();
		mBasicData.mCountry.mCountryName = in.readString();
		mBasicData.mCountry.mObjectId = in.readInt();
		mBasicData.mExternalToken = in.readString();
		mBasicData.mFacebookToken = in.readString();
		mBasicData.mCoGuid  = in.readString();
		mBasicData.mFacebookId = in.readString();
		mBasicData.mUsername = in.readString();
		mBasicData.mFacebookImageLink = in.readString();
		mBasicData.mLastName = in.readString();
		mBasicData.mCity  = in.readString();
		mBasicData.mPhone = in.readString();
		UserType ut = new UserType();
		ut.setID(in.readString());
		ut.setDescription(in.readString());
		ut.setIsDefault(in.readByte() != 0);
		mBasicData.mUserType = ut;
		mBasicData.mAffiliateCode = in.readString();
		mBasicData.mFirstName = in.readString();
		mBasicData.mFacebookImagePermitted = in.readByte() != 0;
		mBasicData.mZipCode  = in.readString();
		mBasicData.mEmail = in.readString();
		mBasicData.mAddress = in.readString();
		mBasicData.mState = in.readString();
		mOperatorID = in.readInt(); 
		mDomainID = in.readInt();
		mInstanceId = in.readString();
		mRequestStatus = (SignInResponse.UserSignInStatus)in.readValue(null); 
		mPassword = in.readString();
		mSecure = in.readByte() != 0;
		mFacebookUser = in.readByte() != 0;
		mExtraData = new ExtraData();
		// The ExtraData created just above holds a new container that is immediately replaced by
		// the one read from the Parcel.
		mExtraData.mUserDynamicData = (SeldevelUserKeyValueContainer)in.readParcelable(new SeldevelSDKClassLoader());
	}

	/**
	 * Parcelable factory that Android uses to rebuild single users through the protected
	 * constructor and to allocate typed arrays.
	 */
	public static final Creator<SeldevelUser> CREATOR = new Creator<SeldevelUser>() {
		@Override
		public SeldevelUser createFromParcel(Parcel in) {
			return new SeldevelUser(in);
		}

		@Override
		public SeldevelUser[] newArray(int size) {
			return new SeldevelUser[size];
		}
	};
}
