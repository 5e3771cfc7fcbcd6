/*
 * Holds a device and its numeric status code. Gson fills the fields by their serialized names, and
 * the object travels between Android components as a Parcelable. The status enum is computed from
 * the integer on the first read.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceResponse implements Parcelable {
	
	/**
	 * The integer status maps to these constants by position, so their order must match the
	 * server's codes; for example, 4 gives OK.
	 */
	public enum DeviceResponseStatus {
		UnKnown,
		Error,
		DuplicatePin,
		DeviceNotExists,
		OK
	}
	
	@SerializedName("m_oDevice")
	private DeviceInstance mDevice;
	
	@SerializedName("m_oDeviceResponseStatus")
	private int mStatusInt;
	
	/**
	 * This field is never written to the parcel. getStatus fills it from mStatusInt.
	 */
	private DeviceResponseStatus mStatus;

	/**
	 * Parcelable creator
	 */
	public static final Parcelable.Creator<DeviceResponse> CREATOR = new Parcelable.Creator<DeviceResponse>() {
		public DeviceResponse createFromParcel(Parcel in) {
			return new DeviceResponse(in);
		}

		public DeviceResponse[] newArray(int size) {
			return new DeviceResponse[size];
		}
	};

	/**
	 * private.constructor
	 */
	private DeviceResponse(Parcel in) {
		// The read order must match writeToParcel: the device first, then the status integer.
		mDevice = (DeviceInstance) in.readParcelable(DeviceInstance.class
				.getClassLoader());
		mStatusInt = in.readInt();
	}

	/**
	 * public.constructor
	 */
	public DeviceResponse() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeParcelable(mDevice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeInt(mStatusInt);
	}

	public DeviceInstance getDevice() {
		return mDevice;
	}

	public void setDevice(DeviceInstance mDevice) {
		this.mDevice = mDevice;
	}

	public DeviceResponseStatus getStatus() {
		if (mStatus == null) {
			// A code outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
			mStatus=DeviceResponseStatus.values()[mStatusInt];
		} 
		return mStatus;
	}

	public void setStatus(DeviceResponseStatus mStatus) {
		// Only the cached enum changes here. writeToParcel still writes mStatusInt.
		this.mStatus = mStatus;
	}
	
}
