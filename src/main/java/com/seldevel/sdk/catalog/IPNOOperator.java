/*
 * Holds one operator's settings: identity, sub-group, type, login URL, scopes, API credentials,
 * display colors and info links. It can move them between processes as a Parcelable. fromJSONData
 * builds an instance from a raw JSON string and fills empty credentials with defaults, while Gson
 * can fill the same fields through their SerializedName keys. writeToParcel and the private Parcel
 * constructor must agree on field order, and CREATOR is the entry point Android uses to rebuild an
 * instance from that parcel. The no-argument constructor sets up the menu container that
 * getGroupsOperatorsMenu reads.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;
import com.seldevel.sdk.utils.SeldevelKeyValueContainer;

import org.json.JSONObject;

public class IPNOOperator implements Parcelable
{
	public static final Parcelable.Creator<IPNOOperator>	CREATOR = new Parcelable.Creator<IPNOOperator>()
	{
		public IPNOOperator createFromParcel(Parcel in) { return new IPNOOperator(in); };
		public IPNOOperator[] newArray(int size) { return new IPNOOperator[size]; };
	};

	/**
	 * Returns null when the string cannot be parsed, because any exception from the parser is
	 * logged here and not rethrown; callers must check for null.
	 */
	public static IPNOOperator fromJSONData(final String rawIPNOData)
	{
		IPNOOperator result = null;
		JSONObject ipnoJSON = null;

		try
		{
			ipnoJSON = new JSONObject(rawIPNOData);
		}
		catch (Exception ex)
		{
			SeldevelSDK.getSeldevelLogger().e("com.seldevel.sdk.catalog.IPNOOperator", "Failed parsing JSON Data", ex);
		}

		if (ipnoJSON != null)
		{
			result = new IPNOOperator();

			// The opt methods never throw on a missing key: absent numbers give 0 and absent
			// strings give an empty string, so every field gets a value even from a sparse object.
			final int id = ipnoJSON.optInt("ID", 0);
			final String name = ipnoJSON.optString("Name");
			final int subGroupID = ipnoJSON.optInt("SubGroupID", 0);
			final int type = ipnoJSON.optInt("Type");
			final String loginURL = ipnoJSON.optString("LoginUrl");
			final String scope = ipnoJSON.optString("Scopes");

			// UIData is optional; without it mDisplayParameters stays null, so
			// getDisplayParameters can return null on a JSON-built instance.
			final JSONObject displayParametersValue = ipnoJSON.optJSONObject("UIData");
	        
	        if (displayParametersValue != null)
	        {
	        	final String logoPath = displayParametersValue.optString("Logo");
	        	final String colorScheme = displayParametersValue.optString("ColorCode");
	        	final OperatorDisplayParameters displayParameters = result.newOperatorDisplayParametersInstance();

	        	displayParameters.mColorScheme = colorScheme;
	        	displayParameters.mLogoUrl = logoPath;

	        	result.mDisplayParameters = displayParameters;
	        }

            // Empty or absent credentials get fallbacks: the password becomes a fixed default and
            // the user name is built from the sub-group, e.g. SubGroupID 215 with no ApiUN gives
            // "tvpapi_215", and a missing SubGroupID as well gives "tvpapi_0".
            String apiUN = ipnoJSON.optString("ApiUN");
            String apiPassword = ipnoJSON.optString("APIPass");

            if (TextUtils.isEmpty(apiPassword)) 
            {
            	apiPassword = "11111";
            }
            if (TextUtils.isEmpty(apiUN))
            {
            	apiUN = "tvpapi_" + String.valueOf(subGroupID);
            }
            
	        
            result.mId = id;
            result.mName = name;
            result.mSubGroupId = subGroupID;
            result.mType = type;
            result.mLoginUrl = loginURL;
            result.mScopes = scope;
            result.mApiUserName = apiUN;
            result.mApiPassword = apiPassword;

		}

		return result;
	}

	/* PUBLIC INNER CLASSES */
	public static class OperatorDisplayParameters
	{
		/* INSTANCE MEMBERS */
		@SerializedName("ColorCode")
		private String		mColorScheme;
		/**
		 * Gson fills this from picURL, whereas fromJSONData copies it from the Logo key inside
		 * UIData.
		 */
		@SerializedName("picURL")
		private String		mLogoUrl;
		/**
		 * Set only through setTextColor; nothing else in this class reads or writes it.
		 */
		private String		mTextColor;

		/* INSTANCE METHODS */
		public String getLogoUrl()
		{
			return this.mLogoUrl;
		}
		public void setLogoUrl(final String logoUrl)
		{
			this.mLogoUrl = logoUrl;
		}

		public String getColorScheme()
		{
			return this.mColorScheme;
		}
		public void setColorScheme(final String colorScheme)
		{
			this.mColorScheme = colorScheme;
		}

		/**
		 * Gets The Text Color.
		 * @return The Text Color.
		 */
		public String getTextColor()
		{
			return mTextColor;
		}

		/**
		 * Sets The Text Color.
		 * @param textColor The Text Color.
		 */
		public void setTextColor(String textColor)
		{
			mTextColor = textColor;
		}	
		
	}

	/* PRIVATE INSTANCE MEMBERS */
	@SerializedName("ID")
	private int							mId;
	@SerializedName("Name")
	private String						mName;
	@SerializedName("SubGroupID")
	private int							mSubGroupId;
	@SerializedName("Type")
	private int							mType;
	@SerializedName("LoginUrl")
	private String						mLoginUrl;
	@SerializedName("Scopes")
	private String						mScopes;
	@SerializedName("Groups_operators_menus")
	private SeldevelKeyValueContainer		mGroupsOperatorsMenus;
	/**
	 * Gson reads these two from GroupUserName and GroupPassword, whereas fromJSONData takes them
	 * from ApiUN and APIPass.
	 */
	@SerializedName("GroupUserName")
	private String						mApiUserName;
	@SerializedName("GroupPassword")
	private String						mApiPassword;
	@SerializedName("UIData")
	private OperatorDisplayParameters 	mDisplayParameters;
	
	@SerializedName("AboutUs")
	private String						mAboutUsLink;
	/**
	 * fromJSONData and the parcel code never set this or mInformationLink; values reach them
	 * through their setters.
	 */
	private String						mTermsAndConditionsLink;
	@SerializedName("ContactUs")
	private String						mContactUsString;
	private String						mInformationLink;
	

	/* PRIVATE INIT METHODS */
	private OperatorDisplayParameters newOperatorDisplayParametersInstance()
	{
		return new OperatorDisplayParameters();
	}

	/* PUBLIC INIT */
	public IPNOOperator()
	{
		// Created here so getGroupsOperatorsMenu does not meet a null container on instances from
		// fromJSONData, which has no other path that replaces it.
		mGroupsOperatorsMenus = new SeldevelKeyValueContainer();
	}

	/* INSTANCE METHODS */
	public int getId()
	{
		return this.mId;
	}
	public void setId(final int id)
	{
		this.mId = id;
	}

	public String getName()
	{
		return this.mName;
	}
	public void setName(final String name)
	{
		this.mName = name;
	}

	public int getSubGroupId()
	{
		return this.mSubGroupId;
	}
	public void setSubGroupId(final int subGroupId)
	{
		this.mSubGroupId = subGroupId;
	}

	public int getType()
	{
		return this.mType;
	}
	public void setType(final int type)
	{
		this.mType = type;
	}

	public String getLoginUrl()
	{
		return this.mLoginUrl;
	}
	public void setLoginUrl(final String loginUrl)
	{
		this.mLoginUrl = loginUrl;
	}

	public String getScopes()
	{
		return this.mScopes;
	}
	public void setScopes(final String scopes)
	{
		this.mScopes = scopes;
	}

	public String getApiUserName()
	{
		return this.mApiUserName;
	}
	public void setApiUserName(final String apiUserName)
	{
		this.mApiUserName = apiUserName;
	}

	public String getApiPassword()
	{
		return this.mApiPassword;
	}
	public void setApiPassword(final String apiPassword)
	{
		this.mApiPassword = apiPassword;
	}

	public OperatorDisplayParameters getDisplayParameters()
	{
		return this.mDisplayParameters;
	}
	public void setDisplayParameters(final OperatorDisplayParameters displayParameters)
	{
		this.mDisplayParameters = displayParameters;
	}

	public String getAboutUsLink()
	{
		return mAboutUsLink;
	}

	public void setAboutUsLink(String mAboutUsLink)
	{
		this.mAboutUsLink = mAboutUsLink;
	}

	public String getContactUsString()
	{
		return mContactUsString;
	}

	public void setContactUsString(String mContactUsString)
	{
		this.mContactUsString = mContactUsString;
	}

	public void setTermsAndConditionsLink(String link)
	{
		this.mTermsAndConditionsLink = link;
	}

	public String getTermsAndConditionsLink()
	{
		return mTermsAndConditionsLink;
	}

	public void setInformationLink(String link)
	{
		this.mInformationLink = link;
	}

	public String getInformationLink()
	{
		return mInformationLink;
	}

	/**
	 * Looks the key up in the menu container; after a parcel round trip the container is whatever
	 * readParcelable returned.
	 */
	public String getGroupsOperatorsMenu(String key)
	{
		return mGroupsOperatorsMenus.get(key);
	}
	
	/* IMPLEMENT - Parcelable */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Field order is a contract with the private Parcel constructor: seven strings, then the
		// three ints, then the two display strings and the menu container. Reordering one side
		// without the other shifts every later read.
		dest.writeString(this.mAboutUsLink);
		dest.writeString(this.mApiUserName);
		dest.writeString(this.mApiPassword);
		dest.writeString(this.mContactUsString);
		dest.writeString(this.mLoginUrl);
		dest.writeString(this.mName);
		dest.writeString(this.mScopes);
		dest.writeInt(this.mId);
		dest.writeInt(this.mSubGroupId);
		dest.writeInt(this.mType);
		// A missing display-parameter object is written as two null strings, so the reading side
		// cannot tell it apart from one whose fields are null.
		dest.writeString(this.mDisplayParameters != null ? this.mDisplayParameters.mColorScheme : null);
		dest.writeString(this.mDisplayParameters != null ? this.mDisplayParameters.mLogoUrl : null);
		dest.writeParcelable(this.mGroupsOperatorsMenus, flags);
	}

	private IPNOOperator(Parcel in)
	{
		this.mAboutUsLink = in.readString();
		this.mApiUserName = in.readString();
		this.mApiPassword = in.readString();
		this.mContactUsString = in.readString();
		this.mLoginUrl = in.readString();
		this.mName = in.readString();
		this.mScopes = in.readString();
		this.mId = in.readInt();
		this.mSubGroupId = in.readInt();
		this.mType = in.readInt();
		
		// A display-parameter object is created here even if the sender had none, so after a round
		// trip getDisplayParameters is non-null, though its fields may be null.
		this.mDisplayParameters = new OperatorDisplayParameters();
		this.mDisplayParameters.mColorScheme = in.readString();
		this.mDisplayParameters.mLogoUrl = in.readString();
		
		// Passing the SDK class loader lets readParcelable find the container's class when
		// rebuilding it.
		this.mGroupsOperatorsMenus = in.readParcelable(new SeldevelSDKClassLoader());
	}

}
