/*
 * A Parcelable that carries nothing: no bytes are written to or read from the parcel, so CREATOR
 * always yields an empty instance. No field of this class uses the nested status enum.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInstance implements Parcelable {

	public enum DeviceStatusEnum {
		UnKnown,
		NotExists,
		UnActivated,
		Activated
	}

	public static final Parcelable.Creator<DeviceInstance> CREATOR = new Parcelable.Creator<DeviceInstance>() {
		public DeviceInstance createFromParcel(Parcel in) {
			return new DeviceInstance(in);
		}

		public DeviceInstance[] newArray(int size) {
			return new DeviceInstance[size];
		}
	};

	public DeviceInstance() {
		super();
	}

	private DeviceInstance(Parcel in) {
		this();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
