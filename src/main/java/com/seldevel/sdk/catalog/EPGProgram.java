/*
 * Holds one EPG program, filled by Gson from the server's keys and passed between components as a
 * Parcelable. After Gson fills an object, postParse needs to run to derive the string id and
 * replace any null tag containers; the Parcel constructor already calls it. writeToParcel and the
 * Parcel constructor share one fixed field order. Dates travel as epoch milliseconds, with -1
 * standing for null. The date pattern is static and shared by all instances.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.utils.SeldevelKeyMultiValueContainer;

import java.util.Date;

public class EPGProgram implements Parcelable {

	private static final String DEFAULT_EPG_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Being static, a call to bypassEPGDateFormat changes the pattern for every later reader in
	 * the process, not just for one program.
	 */
	private static String sEPGDateFormat = DEFAULT_EPG_DATE_FORMAT;

	@SerializedName("EPG_ID")
	private int mEPGProgramIdentifier;
	@SerializedName("EPG_IDENTIFIER")
	private String mProgramIdentifierStr;
	@SerializedName("EPG_CHANNEL_ID")
	private String mEPGChannelId;
	@SerializedName("NAME")
	private String mProgramName;
	@SerializedName("DESCRIPTION")
	private String mProgramDescription;
	@SerializedName("START_DATE")
	private Date mProgramStartTime;
	@SerializedName("END_DATE")
	private Date mProgramEndTime;
	@SerializedName("PIC_URL")
	private String mProgramImageUrl;
	@SerializedName("media_id")
	private String mProgramMediaId;
	@SerializedName("LIKE_COUNTER")
	private int mLikeCounter;
	/**
	 * Initialised so that a fresh object starts with an empty container. A later fill may still
	 * leave it null, and postParse puts an empty one back.
	 */
	@SerializedName("EPG_TAGS")
	private SeldevelKeyMultiValueContainer mTags = new SeldevelKeyMultiValueContainer();
	@SerializedName("EPG_Meta")
	private SeldevelKeyMultiValueContainer mMetaTags = new SeldevelKeyMultiValueContainer();

	/* row id of the program in the SDK's database - not part of the server object */
	private transient int mInternalSdkId;

	public static final Parcelable.Creator<EPGProgram> CREATOR = new Parcelable.Creator<EPGProgram>() {
		public EPGProgram createFromParcel(Parcel in) {
			return new EPGProgram(in);
		}

		public EPGProgram[] newArray(int size) {
			return new EPGProgram[size];
		}
	};

	/**
	 * public.constructor
	 */
	public EPGProgram() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
	 * mirrored on the other, or every later field reads the wrong bytes.
	 */
	protected EPGProgram(Parcel in) {
		this();
		mEPGProgramIdentifier = in.readInt();
		mProgramIdentifierStr = in.readString();
		mEPGChannelId = in.readString();
		mProgramName = in.readString();
		mProgramDescription = in.readString();
		mProgramStartTime = readDate(in);
		mProgramEndTime = readDate(in);
		mProgramImageUrl = in.readString();
		mProgramMediaId = in.readString();
		mLikeCounter = in.readInt();
		// The container's class loader is needed to rebuild the nested Parcelable. A null that was
		// written comes back as null, which postParse then replaces.
		mTags = in.readParcelable(SeldevelKeyMultiValueContainer.class.getClassLoader());
		mMetaTags = in.readParcelable(SeldevelKeyMultiValueContainer.class.getClassLoader());
		// transient only keeps Gson from touching this field; the parcel still carries it.
		mInternalSdkId = in.readInt();
		postParse();
	}

	/**
	 * @return the date pattern handed to the SDK's Gson instances
	 */
	public static String getEPGDateFormat() {
		return sEPGDateFormat;
	}

	/**
	 * Replaces the date pattern handed to the SDK's Gson instances.
	 */
	public static void bypassEPGDateFormat(String format) {
		sEPGDateFormat = format;
	}

	/**
	 * Completes the object after it was filled by Gson or from the database.
	 */
	public void postParse() {
		// The string id is derived only when it is missing and the numeric id is set. For example,
		// EPG_ID 1234 with no EPG_IDENTIFIER gives "1234", while a numeric id of 0 leaves the
		// string id unset.
		if (TextUtils.isEmpty(mProgramIdentifierStr) && mEPGProgramIdentifier != 0) {
			mProgramIdentifierStr = String.valueOf(mEPGProgramIdentifier);
		}
		if (mTags == null) {
			mTags = new SeldevelKeyMultiValueContainer();
		}
		if (mMetaTags == null) {
			mMetaTags = new SeldevelKeyMultiValueContainer();
		}
	}

	/**
	 * @return true if the program is on air at some moment between from and to
	 *         (from == to asks whether it is on air at that moment)
	 */
	public boolean isInTimeFrame(Date from, Date to) {
		if (mProgramStartTime == null || mProgramEndTime == null) {
			return false;
		}
		// An overlap test: the program starts no later than to and ends strictly after from. A
		// 20:00–21:00 program checked with from and to both at 21:00 returns false, because the
		// end is exclusive; at 20:00 it returns true.
		return mProgramStartTime.getTime() <= to.getTime() && mProgramEndTime.getTime() > from.getTime();
	}

	public int getEPGProgramIdentifier() {
		return mEPGProgramIdentifier;
	}

	public void setEPGProgramIdentifier(int id) {
		this.mEPGProgramIdentifier = id;
	}

	public String getEPGProgramIdentifierStr() {
		return mProgramIdentifierStr;
	}

	public void setProgramIdentifierStr(String id) {
		this.mProgramIdentifierStr = id;
	}

	/**
	 * @return the identifier the program is stored under
	 */
	public String getUniqueId() {
		// Returns the same field as getEPGProgramIdentifierStr, so after postParse it falls back
		// to the numeric id as text.
		return mProgramIdentifierStr;
	}

	public String getEPGChannelIdStr() {
		return mEPGChannelId;
	}

	/**
	 * Stores the int as text. getEPGChannelIdStr and getProgramEPGChannelIdStr both read this same
	 * field.
	 */
	public void setEPGChannelId(int channelId) {
		this.mEPGChannelId = String.valueOf(channelId);
	}

	public String getProgramEPGChannelIdStr() {
		return mEPGChannelId;
	}

	public void setProgramEPGChannelIdStr(String channelId) {
		this.mEPGChannelId = channelId;
	}

	public int getInternalSdkId() {
		return mInternalSdkId;
	}

	public void setInternalSdkId(int id) {
		this.mInternalSdkId = id;
	}

	public int getLikeCounter() {
		return mLikeCounter;
	}

	public void setLikeCounter(int likeCounter) {
		this.mLikeCounter = likeCounter;
	}

	public SeldevelKeyMultiValueContainer getTags() {
		return mTags;
	}

	public SeldevelKeyMultiValueContainer getMetaTags() {
		return mMetaTags;
	}

	public String getProgramName() {
		return mProgramName;
	}

	public void setProgramName(String name) {
		this.mProgramName = name;
	}

	public String getProgramDescription() {
		return mProgramDescription;
	}

	public void setProgramDescription(String description) {
		this.mProgramDescription = description;
	}

	public Date getProgramStartTime() {
		return mProgramStartTime;
	}

	public void setProgramStartTime(Date startTime) {
		this.mProgramStartTime = startTime;
	}

	public Date getProgramEndTime() {
		return mProgramEndTime;
	}

	public void setProgramEndTime(Date endTime) {
		this.mProgramEndTime = endTime;
	}

	public String getProgramImageUrl() {
		return mProgramImageUrl;
	}

	public void setProgramImageUrl(String imageUrl) {
		this.mProgramImageUrl = imageUrl;
	}

	public String getProgramMediaId() {
		return mProgramMediaId;
	}

	public void setProgramMediaId(String mediaId) {
		this.mProgramMediaId = mediaId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mEPGProgramIdentifier);
		dest.writeString(mProgramIdentifierStr);
		dest.writeString(mEPGChannelId);
		dest.writeString(mProgramName);
		dest.writeString(mProgramDescription);
		// Dates go through writeDate, so a null date survives the round trip as the -1 marker.
		writeDate(dest, mProgramStartTime);
		writeDate(dest, mProgramEndTime);
		dest.writeString(mProgramImageUrl);
		dest.writeString(mProgramMediaId);
		dest.writeInt(mLikeCounter);
		// flags are passed on, so the nested containers are written under the same rules as this
		// object.
		dest.writeParcelable(mTags, flags);
		dest.writeParcelable(mMetaTags, flags);
		dest.writeInt(mInternalSdkId);
	}

	private static void writeDate(Parcel dest, Date date) {
		dest.writeLong(date == null ? -1L : date.getTime());
	}

	private static Date readDate(Parcel in) {
		long time = in.readLong();
		return time == -1L ? null : new Date(time);
	}

}
