/*
 * Holds one user's entitlement to a single media item, filled by Gson from the JSON keys in the
 * annotations and passed between Android components as a Parcel. The payment method arrives as a
 * raw int and is turned into a SeldevelPaymentMethod only when first requested, then cached. The
 * private Parcel constructor delegates to readFromParcel, which mirrors writeToParcel field by
 * field. The parcel carries the raw int rather than the resolved enum, so a rebuilt object
 * resolves its method again on first access.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants.SeldevelPaymentMethod;

import java.util.Date;

public class UserPermittedItem implements Parcelable {

    @SerializedName("m_nMediaID")
    private String mMediaID;

    @SerializedName("m_nMediaFileID")
    private String mMediaFileID;

    @SerializedName("m_nMaxUses")
    private int mMaxUses;

    @SerializedName("m_nCurrentUses")
    private int mCurrentUses;

    @SerializedName("m_dEndDate")
    private Date mEndDate;

    @SerializedName("m_dLastViewDate")
    private Date mLastViewDate;

    @SerializedName("m_dPurchaseDate")
    private Date mPurchaseDate;

    @SerializedName("m_sDeviceUDID")
    private String mDeviceUDID;

    @SerializedName("m_sDeviceName")
    private String mDeviceName;

    /**
     * Raw payment-method code as received in JSON. It is the only payment value written to and
     * read from a parcel.
     */
    @SerializedName("m_SeldevelPaymentMethod")
    private int mSeldevelPaymentMethodInt;

    /**
     * Cache of the resolved method, null until getSeldevelPaymentMethod or the setter fills it. It
     * is not written to the parcel, so it starts null in every unparcelled copy.
     */
    private SeldevelPaymentMethod mSeldevelPaymentMethod;

    public UserPermittedItem() {
        // Default Constructor
    }

    /**
     * this() runs the empty constructor first, then readFromParcel fills every field from the
     * parcel.
     */
    private UserPermittedItem(final Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * @return the mMediaID
     */
    public String getMediaID() {
        return mMediaID;
    }

    /**
     * @param mediaID the mMediaID to set
     */
    public void setMediaID(final String mediaID) {
        this.mMediaID = mediaID;
    }

    /**
     * @return the mMediaFileID
     */
    public String getMediaFileID() {
        return mMediaFileID;
    }

    /**
     * @param mediaFileID the mMediaFileID to set
     */
    public void setMediaFileID(final String mediaFileID) {
        this.mMediaFileID = mediaFileID;
    }

    /**
     * @return the mMaxUses
     */
    public int getMaxUses() {
        return mMaxUses;
    }

    /**
     * @param mMaxUses the mMaxUses to set
     */
    public void setMaxUses(final int mMaxUses) {
        this.mMaxUses = mMaxUses;
    }

    /**
     * @return the mCurrentUses
     */
    public int getCurrentUses() {
        return mCurrentUses;
    }

    /**
     * @param mCurrentUses the mCurrentUses to set
     */
    public void setCurrentUses(final int mCurrentUses) {
        this.mCurrentUses = mCurrentUses;
    }

    /**
     * @return the mEndDate
     */
    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * @param mEndDate the mEndDate to set
     */
    public void setEndDate(final Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    /**
     * @return the mLastViewDate
     */
    public Date getLastViewDate() {
        return mLastViewDate;
    }

    /**
     * @param mLastViewDate the mLastViewDate to set
     */
    public void setLastViewDate(final Date mLastViewDate) {
        this.mLastViewDate = mLastViewDate;
    }

    /**
     * @return the mPurchaseDate
     */
    public Date getPurchaseDate() {
        return mPurchaseDate;
    }

    /**
     * @param mPurchaseDate the mPurchaseDate to set
     */
    public void setPurchaseDate(final Date mPurchaseDate) {
        this.mPurchaseDate = mPurchaseDate;
    }

    /**
     * @return the DeviceUDID
     */
    public String getDeviceUDID() {
        return mDeviceUDID;
    }

    /**
     * @param mDeviceUDID the UDID to set
     */
    public void setDeviceUDID(final String mDeviceUDID) {
        this.mDeviceUDID = mDeviceUDID;
    }

    /**
     * @return the DeviceName
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * @param mDeviceName the Name to set
     */
    public void setDeviceName(final String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    /**
     * Resolves lazily: when no value is cached, the raw int goes through getPurchaseMethod and the
     * result is stored, so later calls return it without resolving again. If the lookup yields
     * null, the next call tries again.
     */
    public SeldevelPaymentMethod getSeldevelPaymentMethod() {
        if (mSeldevelPaymentMethod == null) {
            mSeldevelPaymentMethod = SeldevelPaymentMethod.getPurchaseMethod(mSeldevelPaymentMethodInt);
        }
        return mSeldevelPaymentMethod;
    }

    /**
     * Sets only the cached enum. The raw int, which is what writeToParcel stores, keeps its
     * current value.
     */
    public void setSeldevelPaymentMethod(SeldevelPaymentMethod mSeldevelPaymentMethod) {
        this.mSeldevelPaymentMethod = mSeldevelPaymentMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMediaID);
        dest.writeString(mMediaFileID);
        dest.writeInt(mMaxUses);
        dest.writeInt(mCurrentUses);
        dest.writeLong(mEndDate.getTime());
        dest.writeLong(mLastViewDate.getTime());
        dest.writeLong(mPurchaseDate.getTime());
        dest.writeString(mDeviceUDID);
        dest.writeString(mDeviceName);
        dest.writeInt(mSeldevelPaymentMethodInt);
    }

    /**
     * Dates are assigned directly and the other fields through setters; both paths only store the
     * value, so the result is the same.
     */
    private void readFromParcel(final Parcel in) {
        setMediaID(in.readString());
        setMediaFileID(in.readString());
        setMaxUses(in.readInt());
        setCurrentUses(in.readInt());
        // A date written as 1000 ms after the epoch comes back as a new Date equal to it.
        mEndDate = new Date(in.readLong());
        mLastViewDate = new Date(in.readLong());
        mPurchaseDate = new Date(in.readLong());
        setDeviceUDID(in.readString());
        setDeviceName(in.readString());
        mSeldevelPaymentMethodInt = in.readInt();
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild instances. newArray allocates
     * an array of nulls.
     */
    public static final Creator<UserPermittedItem> CREATOR = new Creator<UserPermittedItem>() {
        @Override
        public UserPermittedItem[] newArray(final int size) {
            return new UserPermittedItem[size];
        }

        @Override
        public UserPermittedItem createFromParcel(final Parcel source) {
            return new UserPermittedItem(source);
        }
    };
}
