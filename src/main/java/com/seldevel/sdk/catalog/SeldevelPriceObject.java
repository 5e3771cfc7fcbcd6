/*
 * Holds one price as a float together with its currency item, filled by Gson from the keys
 * "m_dPrice" and "m_oCurrency" and passed between Android components as a Parcelable. The parcel
 * constructor reads the price first and then the currency, which is the order writeToParcel writes
 * them, so the two methods must change together.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

public class SeldevelPriceObject implements Parcelable{

	@SerializedName("m_dPrice")
	private float mRealPrice;

	public SeldevelPriceObject() {

	}

    /**
     * Reads the float and then the currency through the SDK class loader, matching the write order
     * in writeToParcel.
     */
    public SeldevelPriceObject(Parcel in) {
		this();
		mRealPrice = in.readFloat();
		mCurrency = in.readParcelable(new SeldevelSDKClassLoader());
	}

	@Override
	public int describeContents() {
		return 0; // No contents here
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(mRealPrice);
		dest.writeParcelable(mCurrency, flags);
	}

	public SeldevelCurrencyItem getCurrency() {
		return mCurrency;
	}

	@SerializedName("m_oCurrency")
	private SeldevelCurrencyItem mCurrency;

	/**
	 * Returns the price truncated to an integer.
	 * 
	 * @deprecated due to possible truncated prices is advised to use {@link #getPricePrecise()} instead
	 */
	@Deprecated
	public int getPrice() {
		// The cast truncates toward zero, so 9.99 yields 9 and -1.5 yields -1.
		return (int) mRealPrice;
	}

	public float getPricePrecise() {
		return mRealPrice;
	}

	public static Creator<SeldevelPriceObject> CREATOR = new Creator<SeldevelPriceObject>() {

		@Override
		public SeldevelPriceObject createFromParcel(Parcel source) {
			return new SeldevelPriceObject(source);
		}

		@Override
		public SeldevelPriceObject[] newArray(int size) {
			return new SeldevelPriceObject[size];
		}
	};

}
