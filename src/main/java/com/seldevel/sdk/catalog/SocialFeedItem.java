/*
 * Represents one social feed entry whose comments are themselves SocialFeedItem objects; Gson
 * fills it from JSON or callers use the setters. It is passed through Android Parcels, with the
 * constructor reading in the order writeToParcel writes; the date is stored as a Serializable and
 * comments as a nested list. A date can also be set from text by trying two patterns, falling back
 * to the current time. compareTo sorts newest first and puts undated items last.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class SocialFeedItem implements Parcelable, Comparable<SocialFeedItem> {
    @SerializedName("FeedItemLink")
    private String mLink;
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("Body")
    private String mBody;
    @SerializedName("CreatorName")
    private String mCreatorName;
    @SerializedName("CreateDate")
    private Date mCreateDate;
    @SerializedName("CreatorImageUrl")
    private String mCreatorImageUrl;
    @SerializedName("PopularityCounter")
    private int mPopularityCounter;

    private String mCreateDateStr;

    @SerializedName("Comments")
    private List<SocialFeedItem> mComments;

    /**
     * DateUtils.parseDate tries these patterns in order and uses the first that matches.
     */
    private String[] mDateFormats = new String[]{"MM/dd/yyyy hh:mm:ss aa", "yyyy-MM-dd'T'HH:mm:ssZZZZZ"};

    public SocialFeedItem() {

    }

    private SocialFeedItem(Parcel in) {
        mLink = in.readString();
        mTitle = in.readString();
        mBody = in.readString();
        mCreatorName = in.readString();
        mCreatorImageUrl = in.readString();
        mPopularityCounter = in.readInt();
        mCreateDate = (Date) in.readSerializable();
        // getComments creates the list if needed, so readList always has a target; each nested
        // item is rebuilt with this class's loader.
        in.readList(getComments(), SocialFeedItem.class.getClassLoader());
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public void setCreatorName(String mCreatorName) {
        this.mCreatorName = mCreatorName;
    }

    /**
     * Gets the raw date string of the feed item.
     * Users of this class are encouraged to use {@link #getCreatorDate() getCreatorDate} for a {@link Date Date} based object.
     * @deprecated
     * @return the date as a raw string
     */
    @Deprecated
    public String getCreateDateStr() {
        return mCreateDateStr;
    }

    public Date getCreatorDate() {
        return mCreateDate;
    }

    /**
     * Sets the creation date of this object.
     * This functions will try to match the input with all the supported date formats.
     * If no matching format found, the date will be set to NOW.
     * @param dateStr raw date string
     * @deprecated
     */
    @Deprecated
    public void setCreatorDate(String dateStr) {
        // Starts as the current time and is replaced only when a pattern matches, so unparseable
        // text leaves the item dated now.
        Date date = new Date();
        try {
            date = DateUtils.parseDate(dateStr, mDateFormats);
        } catch (DateParseException e) {
            // Date stays the same ;)
            e.printStackTrace();
        }

        this.mCreateDate = date;
    }

    public void setCreatorDate(Date d) {
        mCreateDate = d;
    }
    public String getCreatorImageUrl() {
        return mCreatorImageUrl;
    }

    public void setCreatorImageUrl(String mCreatorImageUrl) {
        this.mCreatorImageUrl = mCreatorImageUrl;
    }

    public int getPopularityCounter() {
        return mPopularityCounter;
    }

    public void setPopularityCounter(int mPopularityCounter) {
        this.mPopularityCounter = mPopularityCounter;
    }

    public static final Parcelable.Creator<SocialFeedItem> CREATOR = new Parcelable.Creator<SocialFeedItem>() {
        public SocialFeedItem createFromParcel(Parcel in) {
            return new SocialFeedItem(in);
        }

        public SocialFeedItem[] newArray(int size) {
            return new SocialFeedItem[size];
        }
    };
    /**
     * Creates the list on first access, so it never returns null. It hands back the stored list,
     * so edits to it change this item.
     */
    public List<SocialFeedItem> getComments() {
        if (mComments == null) {
            mComments = new ArrayList<>();
        }
        return mComments;
    }

    public void setComments(List<SocialFeedItem> mComments) {
        this.mComments = mComments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mLink);
        out.writeString(mTitle);
        out.writeString(mBody);
        out.writeString(mCreatorName);
        out.writeString(mCreatorImageUrl);
        out.writeInt(mPopularityCounter);
        out.writeSerializable(mCreateDate);
        // Going through getComments writes an empty list instead of null, so the read copy always
        // has a list.
        out.writeList(getComments());
    }

    @Override
    public int compareTo(SocialFeedItem another) {
        Date mine = getCreatorDate();
        Date theirs = another.getCreatorDate();
        if (mine == null || theirs == null) {
            // Null dates sort last: if only mine is null the result is 1, if only theirs is null
            // it is -1, and if both are null it is 0.
            return mine == theirs ? 0 : (mine == null ? 1 : -1);
        }
        // The operands are swapped to give newest-first order: mine at 2000 ms and theirs at 1000
        // ms yields -1, so this item comes first.
        return theirs.compareTo(mine);
    }


}
