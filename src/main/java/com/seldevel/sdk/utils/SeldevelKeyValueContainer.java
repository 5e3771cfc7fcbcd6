/*
 * Holds one string value per key, with a lookup that treats both spellings of the series-name key
 * as the same entry, and parcels the map as a Bundle of strings through SeldevelSDKUtils.
 */
package com.seldevel.sdk.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SeldevelKeyValueContainer implements Parcelable{
	
	private Map<String, String> mMetas;

	public SeldevelKeyValueContainer() {
		mMetas=new HashMap<String, String>();
	}
	
	public SeldevelKeyValueContainer(Parcel source) { 
		  
		Bundle bundle = source.readBundle();
        mMetas = SeldevelSDKUtils.bundleToMap(bundle);
	}
	
	public static final Parcelable.Creator<SeldevelKeyValueContainer> CREATOR 
	= new Parcelable.Creator<SeldevelKeyValueContainer>() {
		public SeldevelKeyValueContainer createFromParcel(Parcel source) { 
		    return new SeldevelKeyValueContainer(source); }
		
		public SeldevelKeyValueContainer[] newArray(int size) { 
			return new SeldevelKeyValueContainer[size]; }
	};

	
	public void add(String key, String meta)
	{
		// A later add with the same key replaces the earlier value.
		mMetas.put(key, meta);
	}
	
	public String get(String key)
	{
		// the series name meta may be stored as "Series name" or "Series Name"
		String value;
		
		// E.g. get("SERIES NAME") with only "Series Name" stored returns that value; "Series name"
		// wins when both exist, and if neither is stored the lookup falls through to the exact key
		// below and returns null.
		if (key.equalsIgnoreCase("Series name"))
		{
			value = mMetas.get("Series name");
			String capitalizedName = mMetas.get("Series Name");
			
			if (value!=null)
			{
				return value;
			}
			else if (capitalizedName != null)
			{
				return capitalizedName;
			}
		}
		
		value = mMetas.get(key);
		return value;
	}
	
	public Map<String, String> map() {
	    // The live backing map is returned, so edits made through it change this container.
	    return mMetas;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = SeldevelSDKUtils.mapToBundle(mMetas);
        dest.writeBundle(bundle);
    }
	
	@Override
	public String toString() {
		
		return SeldevelSDKUtils.safeString(mMetas);
		
	}
}
