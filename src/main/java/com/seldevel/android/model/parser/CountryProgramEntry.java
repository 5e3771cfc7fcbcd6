/*
 * Parcelable channel entry made of five strings: id, channel name, schedule id, channel id and
 * logo URL. It parcels them as one five-element string array, and the Parcel constructor must
 * mirror that order.
 */
package com.seldevel.android.model.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryProgramEntry implements Parcelable {

	private String mId;
	private String mChannelName;
	private String mScheduleId;
	private String mChannelID;
	private String mLogoUrl;

	public CountryProgramEntry(String mId, String mChannelName, String mScheduleId, String mChannelID, String mLogoUrl) {
		this.mId = mId;
		this.mChannelName = mChannelName;
		this.mScheduleId = mScheduleId;
		this.mChannelID = mChannelID;
		this.mLogoUrl = mLogoUrl;
	}
	
	/**
	 * Builds an entry from the schedule and channel ids only; the other three fields become empty
	 * strings rather than null.
	 */
	public CountryProgramEntry(String scheduleId, String channelId) {
		this.mId = "";
		this.mChannelName = "";
		this.mScheduleId = scheduleId;
		this.mChannelID = channelId;
		this.mLogoUrl = "";
	}

	/**
	 * The array needs five slots; indexes 0 to 4 map to the fields in exactly the order
	 * writeToParcel writes them.
	 */
	public CountryProgramEntry(Parcel inParcel) {
		String[] in = new String[5];
		inParcel.readStringArray(in);
		mId = in[0];
		mChannelName = in[1];
		mScheduleId = in[2];
		mChannelID = in[3];
		mLogoUrl = in[4];
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public CountryProgramEntry createFromParcel(Parcel inParcel) {
			return new CountryProgramEntry(inParcel);
		}

		@Override
		public CountryProgramEntry[] newArray(int size) {
			return new CountryProgramEntry[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[] { mId, mChannelName, mScheduleId, mChannelID, mLogoUrl });
	}

	public String getId() {
		return mId;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public String getScheduleId() {
		return mScheduleId;
	}

	public String getChannelID() {
		return mChannelID;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

}
