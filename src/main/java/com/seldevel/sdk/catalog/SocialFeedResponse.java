/*
 * Holds a social feed reply that Gson parses from an "Error" string and a "Feed" object, which
 * groups in-app, Facebook and Twitter comment lists, and lets it travel between Android components
 * as a Parcelable. writeToParcel writes the three lists and then the error. The private Parcel
 * constructor reads them back in that same order into the lists already created by the field
 * initializers, so both sides must change together.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedResponse implements Parcelable {
    @SerializedName("Error")
    private String mError;

    @SerializedName("Feed")
    private Feed mFeed = new Feed();

    /**
     * Returns the whole Feed holder, not a list; callers pick a platform's comments through its
     * getters.
     */
    public Feed getList() {
        return mFeed;
    }

    public void setFeed(Feed mList) {
        this.mFeed = mList;
    }

    public String getError() {
        return mError;
    }

    public void setError(String mError) {
        this.mError = mError;
    }

    public SocialFeedResponse(){

    }

    /**
     * The field initializers run before this body, so mFeed and its three lists already exist;
     * readList then appends the parceled items into those lists instead of replacing them.
     */
    private SocialFeedResponse(Parcel in){
        this();
        in.readList(mFeed.mInAppComments, SocialFeedItem.class.getClassLoader());
        in.readList(mFeed.mFacebookComments, SocialFeedItem.class.getClassLoader());
        in.readList(mFeed.mTwitterComments, SocialFeedItem.class.getClassLoader());
        mError = in.readString();
    }

    public class Feed {
        @SerializedName("InApp")
        private List<SocialFeedItem> mInAppComments =  new ArrayList<>();

        @SerializedName("Facebook")
        private List<FacebookFeedItem> mFacebookComments = new ArrayList<>();

        @SerializedName("Twitter")
        private List<TwitterFeedItem> mTwitterComments = new ArrayList<>();

        /**
         * Returns the live list, first creating an empty one when Gson or a setter left the field
         * null, so this getter never returns null.
         */
        public List<SocialFeedItem> getInAppComments() {
            if(mInAppComments == null){
                mInAppComments = new ArrayList<>();
            }
            return mInAppComments;
        }

        public void setInAppComments(List<SocialFeedItem> mInAppComments) {
            this.mInAppComments = mInAppComments;
        }

        public List<TwitterFeedItem> getTwitterComments() {
            if(mTwitterComments == null){
                mTwitterComments = new ArrayList<>();
            }
            return mTwitterComments;
        }

        public void setTwitterComments(List<TwitterFeedItem> mTwitterComments) {
            this.mTwitterComments = mTwitterComments;
        }

        public List<FacebookFeedItem> getFacebookComments() {
            if(mFacebookComments == null){
                mFacebookComments = new ArrayList<>();
            }
            return mFacebookComments;
        }

        public void setFacebookComments(List<FacebookFeedItem> mFacebookComments) {
            this.mFacebookComments = mFacebookComments;
        }
    }

    public static final Parcelable.Creator<SocialFeedResponse> CREATOR = new Parcelable.Creator<SocialFeedResponse>() {
        public SocialFeedResponse createFromParcel(Parcel in) {
            return new SocialFeedResponse(in);
        }

        public SocialFeedResponse[] newArray(int size) {
            return new SocialFeedResponse[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(mFeed.mInAppComments);
        out.writeList(mFeed.mFacebookComments);
        out.writeList(mFeed.mTwitterComments);
        out.writeString(mError);
    }
}
