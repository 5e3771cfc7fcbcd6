/*
 * Holds one social action record as Gson fills it: the action, platform and asset type arrive as
 * ints and are turned into enums lazily by the getters, which cache the result and fall back to
 * UNKNOWN when conversion throws. The setters for those three set only the enum field, so once an
 * enum is cached or set its int is no longer consulted. Parceling writes the enums rather than the
 * ints, so a rebuilt object carries its enums directly and its ints stay at their defaults.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;

import java.util.Date;

/**
 * This class represents a social action performed on the server
 * 
 */
public class SocialAction implements Parcelable{
	
	@SerializedName("nMediaID")
	private int mMediaId;
	@SerializedName("m_dActionDate")
	private Date mDate;
	@SerializedName("m_sSiteGuid")
	private String mPerformingSiteGuid;
	
	@SerializedName("m_eSocialAction")
	private int mSocialActionInt = APIConstants.SocialUserActionEnum.UNKNOWN.getIntValue();
	
	private APIConstants.SocialUserActionEnum mSocialUserAction;
	
	@SerializedName("m_eSocialPlatform")
	private int mSocialPlatformInt = APIConstants.SocialPlatformsEnum.UNKNOWN.ordinal();
	private APIConstants.SocialPlatformsEnum mSocialPlatform;
	
	@SerializedName("assetType")
	private int mAssetTypeInt = APIConstants.AssetTypeEnum.UNKNOWN.ordinal();
	private APIConstants.AssetTypeEnum mAssetType;
	
	@SerializedName("nProgramID")
	private int mProgramID;
	
	@SerializedName("nRateValue")
	private int mRateValue;

    public SocialAction(){}

	public APIConstants.SocialUserActionEnum getType() {
		try{
			if(mSocialUserAction == null){
				// If fromIntValue throws for an unmapped int, the catch stores UNKNOWN so later
				// calls skip the lookup.
				mSocialUserAction = APIConstants.SocialUserActionEnum.fromIntValue(mSocialActionInt);
			}
		}
		catch(Exception e){
			mSocialUserAction = APIConstants.SocialUserActionEnum.UNKNOWN;
		}
		return mSocialUserAction;
	}

	public void setType(APIConstants.SocialUserActionEnum type) {
		this.mSocialUserAction = type;
	}

	public int getMediaId() {
		return mMediaId;
	}

	public void setMediaId(int mediaID) {
		this.mMediaId = mediaID;
	}

    public int getProgramID() {
        return mProgramID;
    }

    public void setProgramID(int mProgramID)
    {
        this.mProgramID = mProgramID;
    }

    public String getPerformingSiteGuid() {
        return mPerformingSiteGuid;
    }

    public void setPerformingSiteGuid(String mPerformingSiteGuid) {
        this.mPerformingSiteGuid = mPerformingSiteGuid;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date mDate) {
        this.mDate = mDate;
    }
    
    public APIConstants.SocialPlatformsEnum getSocialPlatform(){
    	try{
    		if(mSocialPlatform == null){
    			// Treats the int as an ordinal index, so any value below zero or at least
    			// values().length throws and falls to UNKNOWN; example: an int of -1 gives
    			// UNKNOWN.
    			mSocialPlatform = APIConstants.SocialPlatformsEnum.values()[mSocialPlatformInt];
    		}
    	}
    	catch(Exception e){
    		 mSocialPlatform = APIConstants.SocialPlatformsEnum.UNKNOWN;
    	}
    	return mSocialPlatform;
    }
    
    public void setSocialPlatform(APIConstants.SocialPlatformsEnum platform){
		this.mSocialPlatform = platform;
    }

    public APIConstants.AssetTypeEnum getAssetType()
    {
    	try{
    		if(mAssetType == null){
    			// Same ordinal lookup as the platform: an int outside 0 to values().length - 1
    			// yields UNKNOWN.
    			mAssetType = APIConstants.AssetTypeEnum.values()[mAssetTypeInt];
    		}
    	}
    	catch(Exception e){
    		mAssetType = APIConstants.AssetTypeEnum.UNKNOWN;
    	}
        return mAssetType;
    }

    public void setAssetType(APIConstants.AssetTypeEnum mAssetType)
    {
        this.mAssetType = mAssetType;
    }

    public int getRateValue()
    {
        return mRateValue;
    }

    public void setRateValue(int mRateValue)
    {
        this.mRateValue = mRateValue;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match SocialAction(Parcel); enums go through the getters so the lazy
		// conversion runs before they are written as Serializable values.
		dest.writeSerializable(getType());
		dest.writeInt(mMediaId);
		dest.writeString(mPerformingSiteGuid);
		dest.writeSerializable(getSocialPlatform());
		// mDate must be set before parceling; the time travels as milliseconds and is rebuilt with
		// new Date on read.
		dest.writeLong(mDate.getTime());
        dest.writeInt(getProgramID());
        dest.writeSerializable(getAssetType());
        dest.writeInt(getRateValue());
	}

	public static final Parcelable.Creator<SocialAction> CREATOR = new Parcelable.Creator<SocialAction>() {

		@Override
		public SocialAction[] newArray(int size) {
			return new SocialAction[size];
		}

		@Override
		public SocialAction createFromParcel(Parcel source) {
			return new SocialAction(source);
		}
	};
	
	public SocialAction(Parcel source){
		// Field initializers have already run, so the three int fields hold their UNKNOWN
		// defaults; the getters return the enums read here instead.
		mSocialUserAction = (APIConstants.SocialUserActionEnum)source.readSerializable();
		mMediaId = source.readInt();
		mPerformingSiteGuid = source.readString();
		mSocialPlatform = (APIConstants.SocialPlatformsEnum)source.readSerializable();
		mDate = new Date(source.readLong());
        mProgramID = source.readInt();
        mAssetType = (APIConstants.AssetTypeEnum) source.readSerializable();
        mRateValue = source.readInt();
	}

	@Override
	public String toString()
	{
		// Calls the getters, so printing also caches the converted enums.
		return "SocialAction [mAssetType=" + getAssetType().name() + ", mMediaId=" + mMediaId + ", mProgramID=" + getProgramID() + ", mPerformingSiteGuid=" + mPerformingSiteGuid + ", mSocialAction"
				+ getType().name() + ", mSocialPlatform=" + getSocialPlatform().name() + ",mRateValue=" + getRateValue() + ", mDate="  + mDate + "]";
	}
}
