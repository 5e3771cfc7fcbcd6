/*
 * Carries the price details for one item and can pass them between processes as a Parcelable. The
 * details are module and product codes, current and full price with currency, a related
 * subscription and PPV, coupon status and price reason. Gson can fill the fields through their
 * SerializedName keys. The private Parcel constructor delegates to readFromParcel, which must read
 * values in exactly the order writeToParcel writes them. The coupon status is held as an int and
 * becomes an enum only when getCouponStatus is first called.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

public class ItemPrice implements Parcelable
{
	public static final Parcelable.Creator<ItemPrice> CREATOR = new Parcelable.Creator<ItemPrice>() {
		@Override
		public ItemPrice[] newArray(int size) {
			return new ItemPrice[size];
		}

		@Override
		public ItemPrice createFromParcel(Parcel source) {
			return new ItemPrice(source);
		}
	};

	/* INSTANCE MEMBERS */
	@SerializedName("m_sPPVModuleCode")
	private String						mPPVModuleCode;
	
	@SerializedName("m_bSubscriptionOnly")
	private boolean						mIsSubscriptionsOnly;
	
	@SerializedName("m_oPrice")
	private Price						mPrice;
	
	@SerializedName("m_oFullPrice")
	private Price						mFullPrice;
	
	@SerializedName("m_relevantSub")
	private Subscription				mRelevantSubscription;
	@SerializedName("m_relevantPP")
	private int							mRelevantPPV;
	
	@SerializedName("m_couponStatus")
	private int							mCouponStatusInt;
	private APIConstants.CouponStatus	mCouponStatus;
	
	@SerializedName("m_PriceReason")
	private APIConstants.ItemPriceReason	mPriceReason;
	
	@SerializedName("m_sFirstDeviceNameFound")
	private String						mFirstDeviceNameFound;
	
	@SerializedName("m_sProductCode")
	private String						mProductCode;

	/* PUBLIC INIT */
	public ItemPrice()
	{

	}
	
	private ItemPrice(final Parcel sourceParcel)
	{
		this();
		this.readFromParcel(sourceParcel);
	}


	/* IMPLEMENT - Parcelable */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Order is a contract with readFromParcel: code string, subscriptions-only flag, two
		// five-value price blocks, subscription, two ints, then two strings.
		dest.writeString(this.mPPVModuleCode);

		// The flag is stored inverted, 0 for true and 1 for false; readFromParcel maps 0 back to
		// true, so a round trip keeps the value, but both sides must change together.
		dest.writeInt(this.mIsSubscriptionsOnly ? 0 : 1);

		// A null price is replaced on this object itself, so writing leaves getPrice non-null
		// afterwards, and a newly constructed Price supplies the five values in their fixed order;
		// the full price below is handled the same way.
		if (this.mPrice == null)
		{
			this.mPrice = new Price();
		}
		dest.writeString(this.mPrice.getPrice());
		dest.writeString(this.mPrice.getCurrency().getCurrencyName());
		dest.writeString(this.mPrice.getCurrency().getCurrenyNameCD2());
		dest.writeString(this.mPrice.getCurrency().getCurrencySign());
		dest.writeInt(this.mPrice.getCurrency().getCurrencyID());

		if (this.mFullPrice == null)
		{
			this.mFullPrice = new Price();
		}
		dest.writeString(this.mFullPrice.getPrice());
		dest.writeString(this.mFullPrice.getCurrency().getCurrencyName());
		dest.writeString(this.mFullPrice.getCurrency().getCurrenyNameCD2());
		dest.writeString(this.mFullPrice.getCurrency().getCurrencySign());
		dest.writeInt(this.mFullPrice.getCurrency().getCurrencyID());

		// writeParcelable writes a null marker when there is no subscription, and readParcelable
		// in readFromParcel then returns null.
		dest.writeParcelable(this.mRelevantSubscription, flags);

		dest.writeInt(this.mRelevantPPV);
		
		// The int form of the coupon status is what travels; on the receiving side getCouponStatus
		// derives the enum from it on first use.
		dest.writeInt(this.mCouponStatusInt);
		
		dest.writeString(this.mFirstDeviceNameFound);
		dest.writeString(this.mProductCode);
	}
	
	private void readFromParcel(final Parcel sourceParcel)
	{
		this.mPPVModuleCode = sourceParcel.readString();
	
		this.mIsSubscriptionsOnly = sourceParcel.readInt() == 0 ? true : false;
		
		// Each price is rebuilt as a new Price whose amount and currency fields are set one by one
		// in the order they were written.
		this.mPrice = new Price();
		this.mPrice.setPrice(sourceParcel.readString());
		this.mPrice.getCurrency().setCurrencyName(sourceParcel.readString());
		this.mPrice.getCurrency().setCurrenyNameCD2(sourceParcel.readString());
		this.mPrice.getCurrency().setCurrencySign(sourceParcel.readString());
		this.mPrice.getCurrency().setCurrencyID(sourceParcel.readInt());
		
		this.mFullPrice = new Price();
		this.mFullPrice.setPrice(sourceParcel.readString());
		this.mFullPrice.getCurrency().setCurrencyName(sourceParcel.readString());
		this.mFullPrice.getCurrency().setCurrenyNameCD2(sourceParcel.readString());
		this.mFullPrice.getCurrency().setCurrencySign(sourceParcel.readString());
		this.mFullPrice.getCurrency().setCurrencyID(sourceParcel.readInt());

		// The SDK class loader lets readParcelable locate the Subscription class.
		this.mRelevantSubscription = sourceParcel.readParcelable(new SeldevelSDKClassLoader());

		this.mRelevantPPV = sourceParcel.readInt();
		
		this.mCouponStatusInt = sourceParcel.readInt();
		
		this.mFirstDeviceNameFound = sourceParcel.readString();
		
		this.mProductCode = sourceParcel.readString();
	}

	/* INSTANCE METHODS */
	public String getPPVModuleCode()
	{
		return this.mPPVModuleCode;
	}
	public void setPPVModuleCode(final String ppvModuleCode)
	{
		this.mPPVModuleCode = ppvModuleCode;
	}

	public boolean isSubscriptionsOnly()
	{
		return this.mIsSubscriptionsOnly;
	}
	public void setSubscriptionsOnly(final boolean subscriptionsOnly)
	{
		this.mIsSubscriptionsOnly = subscriptionsOnly;
	}

	public Price getPrice()
	{
		return this.mPrice;
	}
	public void setPrice(final Price price)
	{
		this.mPrice = price;
	}

	public Price getFullPrice()
	{
		return this.mFullPrice;
	}
	public void setFullPrice(final Price fullPrice)
	{
		this.mFullPrice = fullPrice;
	}

	@Deprecated
	public int getRelevantSubscription()
	{
		// Returns -1 when no subscription is attached, otherwise that subscription's purchase ID.
		return this.mRelevantSubscription == null ? -1 : this.mRelevantSubscription.getSubscriptionPurchaseID();
	}

	/**
	 * Ignores its argument; a subscription is attached through
	 * setRelevantSubscription(Subscription).
	 */
	@Deprecated
	public void setRelevantSubscription(final int relevantSubscription)
	{
	}

	public Subscription getRelevantSubscriptionObject()
	{
		return this.mRelevantSubscription;
	}
	
	public void setRelevantSubscription(Subscription relevantSubscription)
	{
		this.mRelevantSubscription = relevantSubscription;
	}

	public int getRelevantPPV()
	{
		return this.mRelevantPPV;
	}
	public void setRelevantPPV(final int relevantPPV)
	{
		this.mRelevantPPV = relevantPPV;
	}
	
	public APIConstants.CouponStatus getCouponStatus()
	{
		// The enum is computed once from the int and cached. The int is used as an ordinal: 0
		// gives the first declared CouponStatus, and a value outside 0 to values().length - 1
		// throws ArrayIndexOutOfBoundsException. A status stored through setCouponStatus is
		// returned as is, since the cache is then non-null.
		if (this.mCouponStatus == null)
		{
			this.mCouponStatus = APIConstants.CouponStatus.values()[this.mCouponStatusInt];
		}
		
		return this.mCouponStatus;
	}
	public void setCouponStatus(final APIConstants.CouponStatus couponStatus)
	{
		this.mCouponStatus = couponStatus;
	}
	
	public APIConstants.ItemPriceReason getPriceReason() {
		return mPriceReason;
	}
	
	public void setPriceReason(APIConstants.ItemPriceReason priceReason) {
		this.mPriceReason = priceReason;
	}

	public String getFirstDeviceNameFound()
	{
		return mFirstDeviceNameFound;
	}

	public void setFirstDeviceNameFound(String mFirstDeviceNameFound)
	{
		this.mFirstDeviceNameFound = mFirstDeviceNameFound;
	}

	public String getProductCode()
	{
		return mProductCode;
	}

	public void setProductCode(String mProductCode)
	{
		this.mProductCode = mProductCode;
	}
	
}
