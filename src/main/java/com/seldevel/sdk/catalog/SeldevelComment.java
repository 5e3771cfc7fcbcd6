/*
 * Holds one comment (author, header, content and creation date) that Gson fills from the JSON keys
 * in the annotations, and carries it across Android Parcels. The Parcel constructor reads values
 * in the order writeToParcel writes them: three strings, then a long. A missing date travels as
 * Long.MIN_VALUE and comes back as null. compareTo puts newer comments first.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SeldevelComment implements Parcelable, Comparable<SeldevelComment> {
    @SerializedName("Author")
    private String mAuthor;
    @SerializedName("Header")
    private String mHeader;
    @SerializedName("Content")
    private String mContent;
    @SerializedName("AddedDate")
    private Date mCreationDate;
    public static final Creator<SeldevelComment> CREATOR = new Creator<SeldevelComment>() {
        @Override
        public SeldevelComment createFromParcel(Parcel source) {
            return new SeldevelComment(source);
        }

        @Override
        public SeldevelComment[] newArray(int size) {
            return new SeldevelComment[size];
        }
    };

    /**
     * Must read in the same order writeToParcel writes, or the strings land in the wrong fields.
     */
    protected SeldevelComment(Parcel source) {
        mAuthor = source.readString();
        mHeader = source.readString();
        mContent = source.readString();

        long creationTime = source.readLong();
        // Long.MIN_VALUE is the marker that writeToParcel uses for a null date, so a comment
        // without a date round-trips as null.
        mCreationDate = creationTime != Long.MIN_VALUE ? new Date(creationTime) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAuthor);
        dest.writeString(mHeader);
        dest.writeString(mContent);

        dest.writeLong(mCreationDate != null ? mCreationDate.getTime() : Long.MIN_VALUE);
    }

    /**
     * The author of this comment
     */
    public String getAuthor() {
        return mAuthor;
    }

    /**
     * The title of this comment - by the author
     */
    public String getHeader() {
        return mHeader;
    }

    /**
     * The content of this comment
     */
    public String getContent() {
        return mContent;
    }

    /**
     * The date this comment was created
     */
    public Date getCreationDate() {
        return mCreationDate;
    }

    @Override
    public int compareTo(SeldevelComment another) {
        // The operands are swapped to give newest-first order: this at 1000 ms and another at 2000
        // ms yields 1, so this sorts after. If either date is null the result is 0, so an undated
        // comment counts as equal to every other.
        return another.getCreationDate() != null && getCreationDate() != null ?
                another.getCreationDate().compareTo(getCreationDate()) : 0;

    }
}
