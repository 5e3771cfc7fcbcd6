/*
 * Holds one collection purchase record for a user, filled by Gson from the JSON keys in the
 * annotations and passed between Android components as a Parcel. writeToParcel and the private
 * Parcel constructor encode and decode the same ten values in one fixed order, so the two must
 * change together. Dates travel as epoch milliseconds and the payment method as its enum ordinal.
 * Reordering the SeldevelPaymentMethod constants therefore changes which method a given parcel
 * decodes to.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants.SeldevelPaymentMethod;

import java.util.Date;

public class UserPermittedCollection implements Parcelable {

    @SerializedName("m_sCollectionCode")
    private int mCollectionCode;
    @SerializedName("m_dEndDate")
    private Date mEndDate;
    @SerializedName("m_dCurrentDate")
    private Date mCurrentDate;
    @SerializedName("m_dLastViewDate")
    private Date mLastViewDate;
    @SerializedName("m_dPurchaseDate")
    private Date mPurchaseDate;
    @SerializedName("m_nCollectionPurchaseID")
    private int mCollectionPurchaseID;
    @SerializedName("m_paymentMethod")
    private SeldevelPaymentMethod mPaymentMethod;
    @SerializedName("m_sDeviceUDID")
    private String mDeviceUdid;
    @SerializedName("m_sDeviceName")
    private String mDeviceName;
    @SerializedName("m_bCancelWindow")
    private boolean mCancelWindow;

    /**
     * Leaves every field at its default (0, null, false), so Gson or the setters must fill the
     * four dates and the payment method before writeToParcel runs, because it dereferences them.
     */
    public UserPermittedCollection() {
        //Default Constructor
    }

    /**
     * Reads in exactly the order writeToParcel writes: collection code, end, current, last-view
     * and purchase dates, purchase ID, payment method, device UDID, device name, cancel flag. A
     * mismatch here shifts every later value.
     */
    private UserPermittedCollection(final Parcel in) {
        mCollectionCode = in.readInt();
        // Each date is rebuilt from epoch milliseconds, so a Date written as 1000 ms after the
        // epoch comes back as a new Date equal to it.
        mEndDate = new Date(in.readLong());
        mCurrentDate = new Date(in.readLong());
        mLastViewDate = new Date(in.readLong());
        mPurchaseDate = new Date(in.readLong());
        mCollectionPurchaseID = in.readInt();
        // The stored int is the enum ordinal, and an ordinal outside values() throws
        // ArrayIndexOutOfBoundsException here.
        mPaymentMethod = SeldevelPaymentMethod.values()[in.readInt()];
        mDeviceUdid = in.readString();
        mDeviceName = in.readString();
        // the cancel-window flag is stored inverted: 0 means true
        mCancelWindow = in.readInt() == 0;
    }

    public int getCollectionCode() {
        return mCollectionCode;
    }

    public void setCollectionCode(final int mCollectionCode) {
        this.mCollectionCode = mCollectionCode;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(final Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    public Date getCurrentDate() {
        return mCurrentDate;
    }

    public void setCurrentDate(final Date mCurrentDate) {
        this.mCurrentDate = mCurrentDate;
    }

    public Date getLastViewDate() {
        return mLastViewDate;
    }

    public void setLastViewDate(final Date mLastViewDate) {
        this.mLastViewDate = mLastViewDate;
    }

    public Date getPurchaseDate() {
        return mPurchaseDate;
    }

    public void setPurchaseDate(final Date mPurchaseDate) {
        this.mPurchaseDate = mPurchaseDate;
    }

    public int getCollectionPurchaseID() {
        return mCollectionPurchaseID;
    }

    public void setCollectionPurchaseID(final int mCollectionPurchaseID) {
        this.mCollectionPurchaseID = mCollectionPurchaseID;
    }

    public SeldevelPaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(final SeldevelPaymentMethod mPaymentMethod) {
        this.mPaymentMethod = mPaymentMethod;
    }

    public String getDeviceUdid() {
        return mDeviceUdid;
    }

    public void setDeviceUdid(final String mDeviceUdid) {
        this.mDeviceUdid = mDeviceUdid;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(final String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public boolean isCancelWindow() {
        return mCancelWindow;
    }

    public void setCancelWindow(final boolean mCancelWindow) {
        this.mCancelWindow = mCancelWindow;
    }

    /**
     * The Android Parcel machinery looks up this static CREATOR field by name to rebuild
     * instances. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<UserPermittedCollection> CREATOR = new Parcelable.Creator<UserPermittedCollection>() {
        public UserPermittedCollection createFromParcel(Parcel in) {
            return new UserPermittedCollection(in);
        }

        public UserPermittedCollection[] newArray(int size) {
            return new UserPermittedCollection[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg1) {
        out.writeInt(mCollectionCode);
        out.writeLong(mEndDate.getTime());
        out.writeLong(mCurrentDate.getTime());
        out.writeLong(mLastViewDate.getTime());
        out.writeLong(mPurchaseDate.getTime());
        out.writeInt(mCollectionPurchaseID);
        out.writeInt(mPaymentMethod.ordinal());
        out.writeString(mDeviceUdid);
        out.writeString(mDeviceName);
        // Writes 0 for true and 1 for false, the inverse encoding the Parcel constructor decodes.
        out.writeInt(mCancelWindow ? 0 : 1);
    }
}
