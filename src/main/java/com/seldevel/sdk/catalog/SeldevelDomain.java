package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SeldevelDomain implements Parcelable {

	public enum DomainRestriction{
		Unrestricted,
		UserMasterRestricted,
		DeviceMasterRestricted,
		DeviceUserMasterRestricted
	};

	@SerializedName("m_sName")
	private String mName;
	@SerializedName("m_sDescription")
	private String mDescription;
	@SerializedName("m_sCoGuid")
	private String mCoGuid;
	@SerializedName("m_nDomainID")
	private int mDomainID;
	@SerializedName("m_nGroupID")
	private int mGroupID;
	@SerializedName("m_nLimit")
	private int mLimit;
	@SerializedName("m_nDeviceLimit")
	private int mDeviceLimit;
	@SerializedName("m_nUserLimit")
	private int mUsersLimit;
	@SerializedName("m_nConcurrentLimit")
	private int mConcurrentLimit;
	@SerializedName("m_nStatus")
	private int mStatus;
	@SerializedName("m_nIsActive")
	private int mIsActiveInt;
	@SerializedName("m_UsersIDs")
	private List<String> mUserIDs;
	@SerializedName("m_deviceFamilies")
	private List<DeviceFamily> mDeviceFamilies;
	@SerializedName("m_masterGUIDs")
	private List<String> mMasterIDs;
	@SerializedName("m_DomainStatus")
	private int mDoaminStatus;
	@SerializedName("m_frequencyFlag")
	private int mFrequesncyFlag;
	@SerializedName("m_NextActionFreq")
	private String mNextActionFreq;
	@SerializedName("m_PendingUsersIDs")
	private List<String> mPendingUsersIDs;
	@SerializedName("m_DefaultUsersIDs")
	private List<String> mDefaultUsersIDs;
	@SerializedName("m_NextUserActionFreq")
	private String mNextUserActionFreq;
	@SerializedName("m_nSSOOperatorID")
	private int mOperatorID;
	@SerializedName("m_DomainRestriction")
	private int mDomainRestritionInt;
	private DomainRestriction mDomainRestriction;

	public SeldevelDomain() {
		super();
	}

	private SeldevelDomain(Parcel in) {
		this();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(mName);
		dest.writeString(mDescription);
		dest.writeString(mCoGuid);
		dest.writeInt(mDomainID);
		dest.writeInt(mGroupID);
		dest.writeInt(mLimit);
		dest.writeInt(mDeviceLimit);
		dest.writeInt(mUsersLimit);
		dest.writeInt(mConcurrentLimit);
		dest.writeInt(mStatus);
		dest.writeInt(mIsActiveInt);
		dest.writeList(mUserIDs);
		dest.writeList(mDeviceFamilies);
		dest.writeList(mMasterIDs);
		dest.writeInt(mDoaminStatus);
		dest.writeInt(mFrequesncyFlag);
		dest.writeString(mNextActionFreq);
		dest.writeString(mNextUserActionFreq);
		dest.writeList(getPendingUsersIDs());
		dest.writeList(getDefaultUsersIDs());
		dest.writeInt(mOperatorID);
		dest.writeInt(mDomainRestritionInt);
	}

	private void readFromParcel(Parcel in) {
		mName = in.readString();
		mDescription = in.readString();
		mCoGuid = in.readString();
		mDomainID = in.readInt();
		mGroupID = in.readInt();
		mLimit = in.readInt();
		mDeviceLimit = in.readInt();
		mUsersLimit = in.readInt();
		mConcurrentLimit = in.readInt();
		mStatus = in.readInt();
		mIsActiveInt = in.readInt();
		mUserIDs = new ArrayList<String>();
		in.readList(mUserIDs,getClass().getClassLoader());
		mDeviceFamilies = new ArrayList<DeviceFamily>();
		in.readList(mDeviceFamilies,getClass().getClassLoader());
		mMasterIDs = new ArrayList<String>();
		in.readList(mMasterIDs,getClass().getClassLoader());
		mDoaminStatus = in.readInt();
		mFrequesncyFlag = in.readInt();
		mNextActionFreq = in.readString();
		mNextUserActionFreq = in.readString();
		// written with writeList, so read back the same way
		mPendingUsersIDs = new ArrayList<String>();
		in.readList(mPendingUsersIDs,getClass().getClassLoader());
		mDefaultUsersIDs = new ArrayList<String>();
		in.readList(mDefaultUsersIDs,getClass().getClassLoader());
		mOperatorID = in.readInt();
		mDomainRestritionInt = in.readInt();
	}
	
	public static Parcelable.Creator<SeldevelDomain> CREATOR = new Parcelable.Creator<SeldevelDomain>() {
		@Override
		public SeldevelDomain[] newArray(int size) {
			return new SeldevelDomain[size];
		}

		@Override
		public SeldevelDomain createFromParcel(Parcel source) {
			return new SeldevelDomain(source);
		}
	};

	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param mName the mName to set
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mDescription
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * @param mDescription the mDescription to set
	 */
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	/**
	 * @return the mCoGuid
	 */
	public String getCoGuid() {
		return mCoGuid;
	}

	/**
	 * @param mCoGuid the mCoGuid to set
	 */
	public void setCoGuid(String mCoGuid) {
		this.mCoGuid = mCoGuid;
	}

	/**
	 * @return the mDomainID
	 */
	public int getDomainID() {
		return mDomainID;
	}

	/**
	 * @param mDomainID the mDomainID to set
	 */
	public void setDomainID(int mDomainID) {
		this.mDomainID = mDomainID;
	}

	/**
	 * @return the mGroupID
	 */
	public int getGroupID() {
		return mGroupID;
	}

	/**
	 * @param mGroupID the mGroupID to set
	 */
	public void setGroupID(int mGroupID) {
		this.mGroupID = mGroupID;
	}

	/**
	 * @return the mLimit
	 */
	public int getLimit() {
		return mLimit;
	}

	/**
	 * @param mLimit the mLimit to set
	 */
	public void setLimit(int mLimit) {
		this.mLimit = mLimit;
	}

	/**
	 * @return the mDeviceLimit
	 */
	public int getDeviceLimit() {
		return mDeviceLimit;
	}

	/**
	 * @param mDeviceLimit the mDeviceLimit to set
	 */
	public void setDeviceLimit(int mDeviceLimit) {
		this.mDeviceLimit = mDeviceLimit;
	}

	/**
	 * @return the mUsersLimit
	 */
	public int getUsersLimit() {
		return mUsersLimit;
	}

	/**
	 * @param mUsersLimit the mUsersLimit to set
	 */
	public void setUsersLimit(int mUsersLimit) {
		this.mUsersLimit = mUsersLimit;
	}

	/**
	 * @return the mConcurrentLimit
	 */
	public int getConcurrentLimit() {
		return mConcurrentLimit;
	}

	/**
	 * @param mConcurrentLimit the mConcurrentLimit to set
	 */
	public void setConcurrentLimit(int mConcurrentLimit) {
		this.mConcurrentLimit = mConcurrentLimit;
	}

	/**
	 * @return the mStatus
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * @param mStatus the mStatus to set
	 */
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * @return the mIsActiveInt
	 */
	public int getIsActiveInt() {
		return mIsActiveInt;
	}

	/**
	 * @param mIsActiveInt the mIsActiveInt to set
	 */
	public void setIsActiveInt(int mIsActiveInt) {
		this.mIsActiveInt = mIsActiveInt;
	}

	/**
	 * @return the mUserIDs
	 */
	public List<String> getUserIDs() {
		return mUserIDs;
	}

	/**
	 * @param mUserIDs the mUserIDs to set
	 */
	public void setUserIDs(List<String> mUserIDs) {
		this.mUserIDs = mUserIDs;
	}

	/**
	 * @return the mDeviceFamilies
	 */
	public List<DeviceFamily> getDeviceFamilies() {
		return mDeviceFamilies;
	}

	/**
	 * @param mDeviceFamilies the mDeviceFamilies to set
	 */
	public void setDeviceFamilies(List<DeviceFamily> mDeviceFamilies) {
		this.mDeviceFamilies = mDeviceFamilies;
	}

	/**
	 * @return the mMasterIDs
	 */
	public List<String> getMasterIDs() {
		return mMasterIDs;
	}

	/**
	 * @param mMasterIDs the mMasterIDs to set
	 */
	public void setMasterIDs(List<String> mMasterIDs) {
		this.mMasterIDs = mMasterIDs;
	}

	/**
	 * @return the mPendingUsersIDs
	 */
	public List<String> getPendingUsersIDs() {
		return mPendingUsersIDs;
	}

	/**
	 * @param mPendingUsersIDs the mPendingUsersIDs to set
	 */
	public void setPendingUsersIDs(List<String> mPendingUsersIDs) {
		this.mPendingUsersIDs = mPendingUsersIDs;
	}

	/**
	 * @return the mDefaultUsersIDs
	 */
	public List<String> getDefaultUsersIDs() {
		return mDefaultUsersIDs;
	}

	/**
	 * @param mDefaultUsersIDs the mDefaultUsersIDs to set
	 */
	public void setDefaultUsersIDs(List<String> mDefaultUsersIDs) {
		this.mDefaultUsersIDs = mDefaultUsersIDs;
	}

	/**
	 * @return the mDoaminStatus
	 */
	public int getDoaminStatus() {
		return mDoaminStatus;
	}

	/**
	 * @param mDoaminStatus the mDoaminStatus to set
	 */
	public void setDoaminStatus(int mDoaminStatus) {
		this.mDoaminStatus = mDoaminStatus;
	}

	/**
	 * @return the mFrequesncyFlag
	 */
	public int getFrequesncyFlag() {
		return mFrequesncyFlag;
	}

	/**
	 * @param mFrequesncyFlag the mFrequesncyFlag to set
	 */
	public void setFrequesncyFlag(int mFrequesncyFlag) {
		this.mFrequesncyFlag = mFrequesncyFlag;
	}

	/**
	 * @return the mNextActionFreq
	 */
	public String getNextActionFreq() {
		return mNextActionFreq;
	}

	/**
	 * @param mNextActionFreq the mNextActionFreq to set
	 */
	public void setNextActionFreq(String mNextActionFreq) {
		this.mNextActionFreq = mNextActionFreq;
	}

	/**
	 * @return the mOperatorID
	 */
	public int getOperatorID() {
		return mOperatorID;
	}

	/**
	 * @param mOperatorID the mOperatorID to set
	 */
	public void setOperatorID(int mOperatorID) {
		this.mOperatorID = mOperatorID;
	}
	
	public DomainRestriction getDomainRestriction() {
		if (mDomainRestriction==null){
			mDomainRestriction = DomainRestriction.values()[mDomainRestritionInt];
		}
		return mDomainRestriction;
	}
	
	public void setDomainRestriction(DomainRestriction adomainRestriction) {
		mDomainRestriction = adomainRestriction;
	}

}
