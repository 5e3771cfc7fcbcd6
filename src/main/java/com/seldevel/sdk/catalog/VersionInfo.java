/*
 * Holds an app's name, client version, force-update flag and platform code, and copies them across
 * an Android Parcel by writing and reading the four fields in one fixed order.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {

    private String mAppName;
    private String mClientVersion;
    private boolean mIsForceUpdate;
    private int mPlatform;

    public VersionInfo() {
    }

    public String getAppName() {
        return mAppName;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setClientVersion(String clientVersion) {
        mClientVersion = clientVersion;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        mIsForceUpdate = isForceUpdate;
    }

    public void setPlatform(int platform) {
        mPlatform = platform;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value. Any stored int other than 1 reads back as false.
     */
    protected VersionInfo(Parcel in) {
        mAppName = in.readString();
        mClientVersion = in.readString();
        mIsForceUpdate = in.readInt() == 1;
        mPlatform = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppName);
        dest.writeString(mClientVersion);
        // The Parcel gets no boolean here, so true is stored as 1 and false as 0.
        dest.writeInt(mIsForceUpdate ? 1 : 0);
        dest.writeInt(mPlatform);
    }

    /**
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<VersionInfo> VERSION_CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }

        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }
    };

    /**
     * Android finds a Parcelable's creator through the static field named CREATOR, so this alias
     * points it at the same instance.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = VERSION_CREATOR;
}
