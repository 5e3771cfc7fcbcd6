/*
 * Holds one purchase record that Gson fills from JSON, and carries it between Android components
 * as a Parcelable. Gson maps each server key to a field through the SerializedName annotations.
 * The Parcel constructor and writeToParcel move the same fields in the same order, and CREATOR
 * uses that constructor to rebuild instances. There are no setters, so values come only from Gson
 * or from a parcel.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

import java.util.Date;

public class SeldevelTransaction implements Parcelable {

	/**
	 * These are the possible values of mItemType as returned by getItemType; nothing here checks
	 * that a parsed value is one of them.
	 */
	public static final int ITEMTYPE_UNKNOWN = 0;
	public static final int ITEMTYPE_PPV = 1;
	public static final int ITEMTYPE_SUBSCRIPTION = 2;
	public static final int ITEMTYPE_PREPAID = 3;
	public static final int ITEMTYPE_PREPAIDEXPIRED = 4;

	@SerializedName("m_nPurchaseID")
	private int mPurchasId;

	@SerializedName("m_sPurchasedItemName")
	private String mPurchasedItemName;

	@SerializedName("m_sPaymentMethodExtraDetails")
	private String mPaymentMethodExtraDetails;

	@SerializedName("m_eBillingAction")
	private int mBillingAction;

	@SerializedName("m_sRemarks")
	private String mRemarks;

	@SerializedName("m_eItemType")
	private int mItemType;

	@SerializedName("m_dtActionDate")
	private Date mActionDate;

	@SerializedName("m_dtStartDate")
	private Date mStartDate;

	@SerializedName("m_bIsRecurring")
	private boolean mReaccuring;

	@SerializedName("m_sPurchasedItemCode")
	private String mPurchasedItemCode;

	@SerializedName("m_ePaymentMethod")
	private int mPaymentMethod;

	@SerializedName("m_nBillingProviderRef")
	private int mBillingProviderReference;

	@SerializedName("m_dtEndDate")
	private Date mEndDate;

	@SerializedName("m_sRecieptCode")
	private String mReceiptCode;

	@SerializedName("m_Price")
	private SeldevelPriceObject mPrice;

	/**
	 * Leaves every field at its default, so when Gson builds an instance, any key missing from the
	 * JSON stays 0, null or false.
	 */
	public SeldevelTransaction() {
		super();
	}
	
	/**
	 * Reads must match the order and types written in writeToParcel exactly; swapping any two
	 * shifts every field read after them.
	 */
	public SeldevelTransaction(Parcel in) {
		mPurchasId = in.readInt();
		mPurchasedItemName = in.readString();
		mPaymentMethodExtraDetails = in.readString();
		mBillingAction = in.readInt();
		mRemarks = in.readString();
		mItemType = in.readInt();
		// readSerializable returns an Object, hence the cast; a null date that was written comes
		// back as null.
		mActionDate = (Date) in.readSerializable();
		mStartDate = (Date) in.readSerializable();
		// The boolean travels as an int, and any value except 1 reads back as false.
		mReaccuring = in.readInt() == 1;
		mPurchasedItemCode = in.readString();
		mPaymentMethod = in.readInt();
		mBillingProviderReference = in.readInt();
		mEndDate = (Date) in.readSerializable();
		mReceiptCode = in.readString();
		// The class loader is passed so the Parcel can resolve the price's class when it unparcels
		// the nested object.
		mPrice = in.readParcelable(new SeldevelSDKClassLoader());
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mPurchasId);
		dest.writeString(mPurchasedItemName);
		dest.writeString(mPaymentMethodExtraDetails);
		dest.writeInt(mBillingAction);
		dest.writeString(mRemarks);
		dest.writeInt(mItemType);
		dest.writeSerializable(mActionDate);
		dest.writeSerializable(mStartDate);
		// Writes 1 for true and 0 for false, which the reader at the Parcel constructor decodes.
		dest.writeInt(mReaccuring ? 1 : 0);
		dest.writeString(mPurchasedItemCode);
		dest.writeInt(mPaymentMethod);
		dest.writeInt(mBillingProviderReference);
		dest.writeSerializable(mEndDate);
		dest.writeString(mReceiptCode);
		// A null price is written as a null marker and is read back as null.
		dest.writeParcelable(mPrice, flags);
	}
	
	public int getPurchaseId(){
		return mPurchasId;
	}
	
	public String getPurchasedItemName(){
		return mPurchasedItemName;
	}
	
	public String getPaymentMethodExtraDetails() {
		return mPaymentMethodExtraDetails;
	}

	public int getBillingAction() {
		return mBillingAction;
	}

	public String getRemarks() {
		return mRemarks;
	}

	public int getItemType() {
		return mItemType;
	}

	public Date getActionDate() {
		return mActionDate;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public boolean isReaccuring() {
		return mReaccuring;
	}

	public String getPurchasedItemCode() {
		return mPurchasedItemCode;
	}

	public int getPaymentMethod() {
		return mPaymentMethod;
	}

	public int getBillingProviderReferenceCode() {
		return mBillingProviderReference;
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public String getReceiptCode() {
		return mReceiptCode;
	}

	public SeldevelPriceObject getPrice() {
		return mPrice;
	}

    /**
     * Android looks up this field to recreate transactions from a Parcel and to size arrays of
     * them.
     */
    public static Creator<SeldevelTransaction> CREATOR = new Creator<SeldevelTransaction>() {

        @Override
        public SeldevelTransaction createFromParcel(Parcel source) {
            return new SeldevelTransaction(source);
        }

        @Override
        public SeldevelTransaction[] newArray(int size) {
            return new SeldevelTransaction[size];
        }
    };
	
}
