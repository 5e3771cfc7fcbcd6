/*
 * Models one social activity record, split into object, subject and verb parts, which Gson fills
 * from JSON or which is rebuilt from an Android Parcel. writeToParcel flattens the top-level
 * fields and then each nested part into one ordered sequence, and readFromParcel reads them back
 * in exactly that order. A new field has to go in the same position in both methods. Enums travel
 * as ordinals and booleans as ints, with 0 meaning true. Missing parts are replaced with empty
 * ones while writing, so a copy read from a Parcel always has all three parts non-null.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;

public class SocialActivityDoc implements Parcelable {

    @SerializedName("id")
    private String mId;
    @SerializedName("DocOwnerSiteGuid")
    private int mOwnerSiteGuid;
    @SerializedName("SocialPlatform")
    private APIConstants.SocialPlatformsEnum mSocialPlatform;
    @SerializedName("DocType")
    private String mDocType;
    @SerializedName("CreateDate")
    private long mCreateDate;
    @SerializedName("LastUpdate")
    private long mLastUpdated;
    @SerializedName("IsActive")
    private boolean mIsActive;
    @SerializedName("PermitSharing")
    private boolean mPermitSharing;
    @SerializedName("ActivityObject")
    private ActivityDocObject mActivityObject;
    @SerializedName("ActivitySubject")
    private ActivityDocSubject mActivitySubject;
    @SerializedName("ActivityVerb")
    private ActivityDocVerb mActivityVerb;

    protected SocialActivityDoc(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The class has no setters, so fields get values only through reflection-based deserialization
     * such as Gson's or through readFromParcel.
     */
    public SocialActivityDoc(){

    }

    public static final Parcelable.Creator<SocialActivityDoc> CREATOR = new Parcelable.Creator<SocialActivityDoc>() {
        public SocialActivityDoc createFromParcel(Parcel in) {
            return new SocialActivityDoc(in);
        }

        public SocialActivityDoc[] newArray(int size) {
            return new SocialActivityDoc[size];
        }
    };

    public String getId() {
        return mId;
    }

    /**
     * Widens the stored int, so the value still stays within int range.
     */
    public long getOwnerSiteGuid() {
        return mOwnerSiteGuid;
    }

    public APIConstants.SocialPlatformsEnum getSocialPlatform() {
        return mSocialPlatform;
    }

    public String getDocType() {
        return mDocType;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public long getLastUpdated() {
        return mLastUpdated;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isPermitSharing() {
        return mPermitSharing;
    }

    public ActivityDocObject getActivityObject() {
        return mActivityObject;
    }

    public ActivityDocSubject getActivitySubject() {
        return mActivitySubject;
    }

    public ActivityDocVerb getActivityVerb() {
        return mActivityVerb;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing SocialActivityDoc;
     * readFromParcel creates these from an instance method for that reason.
     */
    public class ActivityDocObject {
        @SerializedName("AssetID")
        int mAssetId;
        @SerializedName("ObjectID")
        String mId;
        @SerializedName("AssetType")
        APIConstants.AssetTypeEnum mAssetType;
        @SerializedName("AssetName")
        String mAssetName;
        @SerializedName("PicUrl")
        String mPicUrl;

        public int getAssetId() {
            return mAssetId;
        }

        public String getId() {
            return mId;
        }

        public APIConstants.AssetTypeEnum getAssetType() {
            return mAssetType;
        }

        public String getAssetName() {
            return mAssetName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }
    }

    public class ActivityDocSubject {
        @SerializedName("ActorSiteGuid")
        String mActorSiteGuid;
        @SerializedName("ActorPicUrl")
        String mPicUrl;
        @SerializedName("ActorSeldevelUsername")
        String mUserName;
        @SerializedName("GroupID")
        int mGroupID;
        @SerializedName("DeviceUdid")
        String mDeviceUdid;


        public String getActorSiteGuid() {
            return mActorSiteGuid;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public String getUserName() {
            return mUserName;
        }

        public int getGroupID() {
            return mGroupID;
        }

        public String getDeviceUdid() {
            return mDeviceUdid;
        }
    }

    /**
     * The verb part; writeToParcel sends mSocialAction as an ordinal, or -1 when it is null.
     */
    public class ActivityDocVerb {
        @SerializedName("SocialActionID")
        String mActionID;
        @SerializedName("ActionType")
        APIConstants.SocialUserActionEnum mSocialAction;
        @SerializedName("ActionName")
        String mActionName;
        @SerializedName("RateValue")
        int mRateValue;
        @SerializedName("ActionProperties")
        String[] mActionProperties;

        public String getActionID() {
            return mActionID;
        }

        public APIConstants.SocialUserActionEnum getSocialAction() {
            return mSocialAction;
        }

        public String getActionName() {
            return mActionName;
        }

        public int getRateValue() {
            return mRateValue;
        }

        public String[] getActionProperties() {
            return mActionProperties;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order below is the contract that readFromParcel mirrors line for line.
        dest.writeString(mId);
        dest.writeInt(mOwnerSiteGuid);
        // mSocialPlatform must be non-null here; unlike the nested enums it has no -1 placeholder,
        // and the reader turns the int back with values()[ordinal].
        dest.writeInt(mSocialPlatform.ordinal());
        dest.writeString(mDocType);
        dest.writeLong(mCreateDate);
        dest.writeLong(mLastUpdated);
        // The encoding is inverted, so true is written as 0 and false as 1; readFromParcel treats
        // 0 as true, so true goes to 0 and back to true.
        dest.writeInt(mIsActive ? 0 : 1);
        dest.writeInt(mPermitSharing ? 0 : 1);
        // Creating an empty part keeps the number of written values fixed, so the reader never
        // gets out of step. This also assigns the new part to the field on this object.
        if (mActivityObject == null) {
            mActivityObject = new ActivityDocObject();
        }
        dest.writeInt(mActivityObject.mAssetId);
        dest.writeString(mActivityObject.mId);
        // -1 stands for a null asset type; readFromParcel checks for a negative value before
        // indexing values().
        dest.writeInt(mActivityObject.mAssetType == null ? -1 : mActivityObject.mAssetType.ordinal());
        dest.writeString(mActivityObject.mAssetName);
        dest.writeString(mActivityObject.mPicUrl);

        if (mActivitySubject == null) {
            mActivitySubject = new ActivityDocSubject();
        }
        dest.writeString(mActivitySubject.mActorSiteGuid);
        dest.writeString(mActivitySubject.mPicUrl);
        dest.writeString(mActivitySubject.mUserName);
        dest.writeInt(mActivitySubject.mGroupID);
        dest.writeString(mActivitySubject.mDeviceUdid);

        if (mActivityVerb == null) {
            mActivityVerb = new ActivityDocVerb();
        }
        dest.writeString(mActivityVerb.mActionID);
        // Same -1 convention as the asset type, matched by the negative check when reading.
        dest.writeInt(mActivityVerb.mSocialAction == null ? -1 : mActivityVerb.mSocialAction.ordinal());
        dest.writeString(mActivityVerb.mActionName);
        dest.writeInt(mActivityVerb.mRateValue);
        // Android's writeStringArray handles a null array, and createStringArray on the read side
        // returns null for it.
        dest.writeStringArray(mActivityVerb.mActionProperties);
    }

    /**
     * Rebuilds every field in exactly the order of writeToParcel; a mismatch shifts all later
     * reads.
     */
    private void readFromParcel(Parcel in) {
        mId = in.readString();
        mOwnerSiteGuid = in.readInt();
        // No negative check is needed, because writeToParcel always writes a real ordinal for the
        // platform.
        mSocialPlatform = APIConstants.SocialPlatformsEnum.values()[in.readInt()];
        mDocType = in.readString();
        mCreateDate = in.readLong();
        mLastUpdated = in.readLong();
        mIsActive = in.readInt() == 0;
        mPermitSharing = in.readInt() == 0;

        // Each part is created fresh, so after reading the three parts are non-null even if the
        // sender's parts were empty.
        mActivityObject = new ActivityDocObject();
        mActivityObject.mAssetId = in.readInt();
        mActivityObject.mId = in.readString();
        int assetType = in.readInt();
        mActivityObject.mAssetType = assetType < 0 ? null : APIConstants.AssetTypeEnum.values()[assetType];
        mActivityObject.mAssetName = in.readString();
        mActivityObject.mPicUrl = in.readString();

        mActivitySubject = new ActivityDocSubject();
        mActivitySubject.mActorSiteGuid = in.readString();
        mActivitySubject.mPicUrl = in.readString();
        mActivitySubject.mUserName = in.readString();
        mActivitySubject.mGroupID = in.readInt();
        mActivitySubject.mDeviceUdid = in.readString();

        mActivityVerb = new ActivityDocVerb();
        mActivityVerb.mActionID = in.readString();
        int socialAction = in.readInt();
        mActivityVerb.mSocialAction = socialAction < 0 ? null : APIConstants.SocialUserActionEnum.values()[socialAction];
        mActivityVerb.mActionName = in.readString();
        mActivityVerb.mRateValue = in.readInt();
        mActivityVerb.mActionProperties = in.createStringArray();
    }


}
