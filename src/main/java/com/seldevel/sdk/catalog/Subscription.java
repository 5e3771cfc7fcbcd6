/*
 * Models one purchased subscription as the server sends it, with Gson mapping the server's field
 * names onto usage counts, dates, renewal flags, a numeric payment method and the device it is
 * tied to. It implements Parcelable by hand: writeToParcel and readFromParcel walk the fields in
 * one fixed order, and the private constructor used by CREATOR just delegates to readFromParcel.
 * The payment method is kept twice, as the raw int that is parceled and as an enum derived from it
 * on first request.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;

import java.util.Date;

public class Subscription implements Parcelable {

    @SerializedName("m_sSubscriptionCode")
    private String mSubsriptionCode;
    @SerializedName("m_nMaxUses")
    private int mMaxUses;
    @SerializedName("m_nCurrentUses")
    private int mCurrentUses;

    @SerializedName("m_dEndDate")
    private Date mEndDate;
    @SerializedName("m_dLastViewDate")
    private Date mLastViewDate;
    @SerializedName("m_dPurchaseDate")
    private Date mPurchasedDate;
    @SerializedName("m_dNextRenewalDate")
    private Date mNextRenewalDate;
    @SerializedName("m_nSubscriptionPurchaseID")
    private int mSubscriptionPurchaseID;

    @SerializedName("m_bRecurringStatus")
    private boolean mIsRecurring;
    @SerializedName("m_bIsSubRenewable")
    private boolean mIsRenewable;

    @SerializedName("m_paymentMethod")
    private int mPaymentMethodInt;
    /**
     * This enum is derived from mPaymentMethodInt by getPaymentMethod and is not written to the
     * parcel, so after unparceling it starts null and is rebuilt on first access.
     */
    private APIConstants.SeldevelPaymentMethod mPaymentMethod;

    @SerializedName("m_sDeviceUDID")
    private String mDeviceUDID;
    @SerializedName("m_sDeviceName")
    private String mDeviceName;

    public Subscription() {
    }

    private Subscription(Parcel in) {
        this();
        readFromParcel(in);
    }

    public String getSubsriptionCode() {
        return mSubsriptionCode;
    }

    public void setSubsriptionCode(String mSubsriptionCode) {
        this.mSubsriptionCode = mSubsriptionCode;
    }

    public int getMaxUses() {
        return mMaxUses;
    }

    public void setMaxUses(int mMaxUses) {
        this.mMaxUses = mMaxUses;
    }

    public int getCurrentUses() {
        return mCurrentUses;
    }

    public void setCurrentUses(int mCurrentUses) {
        this.mCurrentUses = mCurrentUses;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    public Date getLastViewDate() {
        return mLastViewDate;
    }

    public void setLastViewDate(Date mLastViewDate) {
        this.mLastViewDate = mLastViewDate;
    }

    public Date getPurchasedDate() {
        return mPurchasedDate;
    }

    public void setPurchasedDate(Date mPurchasedDate) {
        this.mPurchasedDate = mPurchasedDate;
    }

    public Date getNextRenewalDate() {
        return mNextRenewalDate;
    }

    public void setNextRenewalDate(Date mNextRenewalDate) {
        this.mNextRenewalDate = mNextRenewalDate;
    }

    public boolean isRecurring() {
        return mIsRecurring;
    }

    public void setIsRecurring(boolean mIsRecurring) {
        this.mIsRecurring = mIsRecurring;
    }

    public boolean isRenewable() {
        return mIsRenewable;
    }

    public void setIsRenewable(boolean mIsRenewable) {
        this.mIsRenewable = mIsRenewable;
    }

    public int getSubscriptionPurchaseID() {
        return mSubscriptionPurchaseID;
    }

    public void setSubscriptionPurchaseID(int mSubscriptionPurchaseID) {
        this.mSubscriptionPurchaseID = mSubscriptionPurchaseID;
    }

    /**
     * Converts the numeric code through getPurchaseMethod on first call and stores the result, so
     * later calls skip the lookup; if the lookup yields null, the conversion runs again on every
     * call.
     */
    public APIConstants.SeldevelPaymentMethod getPaymentMethod() {
        if(mPaymentMethod == null){
            setPaymentMethod(APIConstants.SeldevelPaymentMethod.getPurchaseMethod(mPaymentMethodInt));
        }
        return mPaymentMethod;
    }

    public void setPaymentMethod(APIConstants.SeldevelPaymentMethod mPaymentMethod) {
        this.mPaymentMethod = mPaymentMethod;
    }

    public String getDeviceUDID() {
        return mDeviceUDID;
    }

    public void setDeviceUDID(String mDeviceUDID) {
        this.mDeviceUDID = mDeviceUDID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }

        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSubsriptionCode);
        dest.writeInt(mMaxUses);
        dest.writeInt(mCurrentUses);

        // Dates are flattened to epoch milliseconds, and readFromParcel rebuilds them with new
        // Date(long) in the same order: end, last view, purchase, next renewal.
        dest.writeLong(mEndDate.getTime());
        dest.writeLong(mLastViewDate.getTime());
        dest.writeLong(mPurchasedDate.getTime());
        dest.writeLong(mNextRenewalDate.getTime());

        // Booleans are encoded with true as 0 and false as 1, and readFromParcel maps 0 back to
        // true, so the two sides agree and must change together. For example, mIsRecurring true
        // writes 0, and reading that 0 gives true again.
        dest.writeInt(mIsRecurring ? 0 : 1);
        dest.writeInt(mIsRenewable ? 0 : 1);

        dest.writeInt(mPaymentMethodInt);

        dest.writeString(mDeviceUDID);
        dest.writeString(mDeviceName);
    }

    /**
     * A Parcel carries no field names, so these reads must match writeToParcel field for field and
     * type for type; swapping two readInt calls would silently exchange max and current uses.
     */
    private void readFromParcel(Parcel in) {
        mSubsriptionCode = in.readString();
        mMaxUses = in.readInt();
        mCurrentUses = in.readInt();

        mEndDate = new Date(in.readLong());
        mLastViewDate = new Date(in.readLong());
        mPurchasedDate = new Date(in.readLong());
        mNextRenewalDate = new Date(in.readLong());

        mIsRecurring = in.readInt() == 0;
        mIsRenewable = in.readInt() == 0;

        mPaymentMethodInt = in.readInt();

        mDeviceUDID = in.readString();
        mDeviceName = in.readString();
    }

}
