/*
 * Holds one picture's size label, pixel width and height, and URL so it can be sorted by area and
 * passed between Android components as a Parcel. compareTo ranks by width times height, smaller
 * first: a 640x480 picture (area 307200) compared against a 320x240 one (76800) returns 1.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order: size
 * string, width, height, url. CREATOR routes incoming parcels to that constructor.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class that holds media picture meta data
 *
 */
public class MediaPictureContainer implements Comparable<MediaPictureContainer>,Parcelable
{
	
	private String mSizeStr;
	private int mWidth;
	private int mHeight;
	private String mUrl;

	public String getSizeStr() 
	{
		return mSizeStr;
	}

	public int getWidth() 
	{
		return mWidth;
	}

	public int getHeight() 
	{
		return mHeight;
	}

	public String getUrl() 
	{
		return mUrl;
	}
	
	public void setSizeStr(String sizeStr) 
	{
		this.mSizeStr = sizeStr;
	}

	public void setWidth(int width) 
	{
		this.mWidth = width;
	}

	public void setHeight(int height) 
	{
		this.mHeight = height;
	}

	public void setUrl(String url) 
	{
		this.mUrl = url;
	}
	
	/**
	 * Starts as 1x1 with empty strings, so getters return non-null strings and the area is 1 until
	 * a setter runs.
	 */
	public MediaPictureContainer()
	{
		mSizeStr = "";
		mWidth = 1;
		mHeight = 1;
		mUrl = "";
	}
	
	/**
	 * @see java.lang.Comparable
	 */
	@Override
	public int compareTo(MediaPictureContainer another)
	{
		// ordered by picture area, smaller first
		return ((another.getWidth() * another.getHeight() > mHeight * mWidth) ? -1 : ((another.getWidth() * another.getHeight() < mHeight * mWidth) ? 1: 0));
	}

	/**
	 * @see android.os.Parcelable
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The write order here must match the reads in the Parcel constructor exactly; swapping
		// the two int writes would silently transpose width and height on the receiving side.
		dest.writeString(mSizeStr);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeString(mUrl);
	}
	
	/**
	 * Android's Parcel unmarshalling finds this static CREATOR field to rebuild instances and
	 * arrays.
	 */
	public static Parcelable.Creator<MediaPictureContainer> CREATOR = new Creator<MediaPictureContainer>() 
	{
		public MediaPictureContainer[] newArray(int size) 
		{
			return new MediaPictureContainer[size];
		}
		
		public MediaPictureContainer createFromParcel(Parcel source) 
		{
			return new MediaPictureContainer(source);
		}
	};
	
	public MediaPictureContainer(Parcel source)
	{
		// Runs the default constructor first, then overwrites every field in the order
		// writeToParcel wrote them.
		this();
		mSizeStr = source.readString();
		mWidth = source.readInt();
		mHeight = source.readInt();
		mUrl = source.readString();
	}

	@Override
	public String toString()
	{
		return "MediaPictureContainer [mSizeStr=" + mSizeStr + ", mWidth="
				+ mWidth + ", mHeight=" + mHeight + ", mUrl="
				+ mUrl + "]";
	}
	
	
}
