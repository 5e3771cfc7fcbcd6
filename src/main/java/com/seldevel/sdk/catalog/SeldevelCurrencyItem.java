/*
 * Holds one currency record (a numeric id, a sign and two code strings). Gson fills it from the
 * JSON keys named in the SerializedName annotations, and Android can pass it between components as
 * a Parcelable. The Parcel constructor and writeToParcel must handle the four fields in the same
 * order, and CREATOR links that constructor to the platform.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SeldevelCurrencyItem implements Parcelable{
	@SerializedName("m_nCurrencyID")
	private int mCurrencyId;
	@SerializedName("m_sCurrencySign")
	private String mCurrencySign;
	@SerializedName("m_sCurrencyCD2")
	private String mCurrencyCD2;
	@SerializedName("m_sCurrencyCD3")
	private String mCurrencyCD3;

	public SeldevelCurrencyItem() {
		super();
	}

	/**
	 * Reads an int, then three strings, in exactly the order writeToParcel writes them; changing
	 * one order without the other scrambles the values.
	 */
	public SeldevelCurrencyItem(Parcel in) {
		mCurrencyId = in.readInt();
		mCurrencySign = in.readString();
		mCurrencyCD2 = in.readString();
		mCurrencyCD3 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCurrencyId);
		dest.writeString(mCurrencySign);
		dest.writeString(mCurrencyCD2);
		dest.writeString(mCurrencyCD3);
	}

	/**
	 * The platform uses CREATOR to rebuild instances and arrays from a Parcel; createFromParcel
	 * simply calls the Parcel constructor.
	 */
	public static final Parcelable.Creator<SeldevelCurrencyItem> CREATOR = new Parcelable.Creator<SeldevelCurrencyItem>() {

		@Override
		public SeldevelCurrencyItem createFromParcel(Parcel source) {
			return new SeldevelCurrencyItem(source);
		}

		@Override
		public SeldevelCurrencyItem[] newArray(int size) {
			return new SeldevelCurrencyItem[size];
		}
	};

	/**
	 * @return the mCurrencyId
	 */
	public int getCurrencyId() {
		return mCurrencyId;
	}

	/**
	 * @return the mCurrencySign
	 */
	public String getCurrencySign() {
		return mCurrencySign;
	}

	/**
	 * @return the mCurrencyCD2
	 */
	public String getCurrencyCD2() {
		return mCurrencyCD2;
	}

	/**
	 * @return the mCurrencyCD3
	 */
	public String getCurrencyCD3() {
		return mCurrencyCD3;
	}

}
