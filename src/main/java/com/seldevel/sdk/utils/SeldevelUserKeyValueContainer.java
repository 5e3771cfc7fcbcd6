/*
 * Parcelable variant of the key-value container that adds no state of its own, so it depends
 * entirely on the parent's parcel constructor; CREATOR rebuilds instances by calling that
 * constructor, and newArray makes typed arrays for unparceling.
 */
package com.seldevel.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class SeldevelUserKeyValueContainer extends SeldevelKeyValueContainer {

	public SeldevelUserKeyValueContainer() {
		super();
	}
	
	/**
	 * Used for Parcelable implementation
	 */
	public SeldevelUserKeyValueContainer(Parcel in) {
		super(in);
	}
	
	/**
	 * Used for Parcelable implementation
	 */
	public static final Parcelable.Creator<SeldevelUserKeyValueContainer> CREATOR = new Parcelable.Creator<SeldevelUserKeyValueContainer>() {
		@Override
		public SeldevelUserKeyValueContainer createFromParcel(Parcel source) {
			return new SeldevelUserKeyValueContainer(source);
		}

		@Override
		public SeldevelUserKeyValueContainer[] newArray(int size) {
			return new SeldevelUserKeyValueContainer[size];
		}		
	};
}
