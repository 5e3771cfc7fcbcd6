package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

/**
 * One playable file of a Media, built by Gson from the SerializedName keys or by
 * Media.FromJSONData with URL, FileID and Format only. The DRM fields, local path and ads have no
 * JSON key and are set in code.
 */
public class MediaFile implements Parcelable {

	@SerializedName("URL")
	private String mUrl;

	@SerializedName("FileID")
	private String mId;

	@SerializedName("Format")
	private String mType;
	private String mDRMCustomData;
	private String mDRMCUstomLicenseLink;
	private String mLocalFilePath;

	@SerializedName("Duration")
	private int mDuration;

	@SerializedName("Language")
	private String mLanguage;

	@SerializedName("IsDefaultLang")
	private boolean mIsDefaultLanguage;

	@SerializedName("CoGuid")
	private String mCoGuid;



	private SparseArray<Object> mAds = new SparseArray<Object>();

	/**
	 * gets the type of the file
	 * 
	 * @return the type of the file
	 */
	public String getType() {
		return mType;
	}

	/**
	 * Sets the type of the file
	 * 
	 * @param type
	 *            File type
	 */
	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * Default constructor
	 */
	public MediaFile() {
	}

	/**
	 * Constructor, receive URL and ID
	 * 
	 * @param url
	 * @param id
	 */
	public MediaFile(String url, String id) {
		this();
		setUrl(url);
		setId(id);
	}

	/** Parcelable Stuff **/
	private MediaFile(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this fixed order and readFromParcel must mirror it exactly; the
		// Format type goes last.
		dest.writeString(getId());
		dest.writeString(getUrl());
		dest.writeString(getDRMCustomData());
		dest.writeString(getDRMCUstomLicenseLink());
		dest.writeString(getLocalFilePath());
		dest.writeSparseArray(mAds);
		dest.writeInt(getDuration());
		dest.writeString(mLanguage);
		// The default-language flag is written as 0 for true and 1 for false, and readFromParcel
		// treats only 0 as true, so both sides must change together.
		dest.writeInt(mIsDefaultLanguage ? 0 : 1);
		dest.writeString(mCoGuid);
		dest.writeString(mType);
	}

	private void readFromParcel(Parcel in) {
		setId(in.readString());
		setUrl(in.readString());
		setDRMCustomData(in.readString());
		setDRMCUstomLicenseLink(in.readString());
		setLocalFilePath(in.readString());
		SeldevelSDKClassLoader loader = new SeldevelSDKClassLoader();
		// Ads are read with the SDK class loader and replace the sparse array made at
		// construction.
		mAds = in.readSparseArray(loader);
		setDuration(in.readInt());
		mLanguage = in.readString();
		mIsDefaultLanguage = (in.readInt() == 0);
		mCoGuid = in.readString();
		mType = in.readString();
	}

	public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
		@Override
		public MediaFile[] newArray(int size) {
			return new MediaFile[size];
		}

		@Override
		public MediaFile createFromParcel(Parcel source) {
			return new MediaFile(source);
		}
	};

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public boolean isIsDefaultLanguage() {
		return mIsDefaultLanguage;
	}

	public void setIsDefaultLanguage(boolean mIsDefaultLanguage) {
		this.mIsDefaultLanguage = mIsDefaultLanguage;
	}

	public String getCoGuid() {
		return mCoGuid;
	}

	public void setCoGuid(String coGuid) {
		this.mCoGuid = coGuid;
	}

	/**
	 * gets the url of the file
	 * 
	 * @return the url of the file
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * Sets the url of the file
	 * 
	 * @param mUrl
	 *            File url
	 */
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * gets the ID of the file
	 * 
	 * @return the ID of the file
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Sets the ID of the file
	 * 
	 * @param mId
	 *            File ID
	 */
	public void setId(String mId) {
		this.mId = mId;
	}

	/**
	 * gets the DRM Custom data of the file
	 * 
	 * @return the Custom data of the file
	 */
	public String getDRMCustomData() {
		return mDRMCustomData;
	}

	/**
	 * Sets the DRM Custom data of the file
	 * 
	 * @param mDRMCustomData
	 *            DRM Custom data
	 */
	public void setDRMCustomData(String mDRMCustomData) {
		this.mDRMCustomData = mDRMCustomData;
	}

	/**
	 * gets the DRM Custom license link of the file
	 * 
	 * @return the Custom license link of the file
	 */
	public String getDRMCUstomLicenseLink() {
		return mDRMCUstomLicenseLink;
	}

	/**
	 * Sets the DRM Custom license link of the file
	 * 
	 * @param mDRMCUstomLicenseLink
	 *            DRM Custom license link
	 */
	public void setDRMCUstomLicenseLink(String mDRMCUstomLicenseLink) {
		this.mDRMCUstomLicenseLink = mDRMCUstomLicenseLink;
	}

	/**
	 * gets local path to the file
	 * 
	 * @return the local path to the file
	 */
	public String getLocalFilePath() {
		return mLocalFilePath;
	}

	/**
	 * Sets the local path of the file
	 * 
	 * @param mLocalFilePath
	 *            File local path
	 */
	public void setLocalFilePath(String mLocalFilePath) {
		this.mLocalFilePath = mLocalFilePath;
	}

	/**
	 * Gets URL of an advertisement file
	 * 
	 * @param adNum
	 *            Ad number in the sparse array
	 * @return The ad URL
	 */
	public String getAd(int adNum) {
		// addAd stores only String values, so the cast holds for them; a position with no ad gives
		// null.
		return (String) mAds.get(adNum);
	}

	/**
	 * Adds an ad URL to the ads array
	 * 
	 * @param position
	 *            Position in the ads array
	 * @param ad
	 *            Ad URL
	 */
	public void addAd(Integer position, String ad) {
		// Putting at an occupied position replaces the earlier ad.
		mAds.put(position, ad);

	}

	public int getDuration() {
		return mDuration;
	}


	/**
	 * Private, so the duration is set only by Gson or when reading a parcel.
	 */
	private void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}
}
