/*
 * A Parcelable that carries nothing. writeToParcel writes no bytes and the Parcel constructor
 * reads none, so CREATOR always rebuilds an empty instance.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceFamily implements Parcelable {

	public static final Parcelable.Creator<DeviceFamily> CREATOR = new Parcelable.Creator<DeviceFamily>() {
		public DeviceFamily createFromParcel(Parcel in) {
			return new DeviceFamily(in);
		}

		public DeviceFamily[] newArray(int size) {
			return new DeviceFamily[size];
		}
	};

	public DeviceFamily() {
		super();
	}

	private DeviceFamily(Parcel in) {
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
