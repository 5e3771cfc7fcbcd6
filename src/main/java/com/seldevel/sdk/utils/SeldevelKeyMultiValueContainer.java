/*
 * Maps each key to a list of strings, where add appends rather than replaces, and moves the whole
 * map across a Parcel as a Bundle of string array lists, written by writeToParcel and read back by
 * the Parcel constructor through CREATOR.
 */
package com.seldevel.sdk.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeldevelKeyMultiValueContainer implements Parcelable{
	
	private Map<String, List<String>> mMetas=new HashMap<String, List<String>>();

	public SeldevelKeyMultiValueContainer() {
		
	}
	
	public SeldevelKeyMultiValueContainer(Parcel source) { 
		this();
		
		Bundle b = source.readBundle();
		for (String k: b.keySet())
		{
			// The Bundle returns each list as an ArrayList, the same list type that add creates.
			mMetas.put(k, b.getStringArrayList(k));
		}
	}
	
	public static final Parcelable.Creator<SeldevelKeyMultiValueContainer> CREATOR 
	= new Parcelable.Creator<SeldevelKeyMultiValueContainer>() {
		public SeldevelKeyMultiValueContainer createFromParcel(Parcel source) { 
		    return new SeldevelKeyMultiValueContainer(source); }
		
		public SeldevelKeyMultiValueContainer[] newArray(int size) { 
			return new SeldevelKeyMultiValueContainer[size]; }
	};

	
	public void add(String key, String meta)
	{
		// The first add for a key creates its list; repeated values for the same key are kept as
		// duplicates.
		SeldevelSDKUtils.safeInsertArrayToMap(key, meta, mMetas);
	}
	
	public List<String> get(String key)
	{
		// Returns the stored list itself, or null for an unknown key.
		return mMetas.get(key);
	}
	
	public void remove(String key)
	{
		mMetas.remove(key);
	}
	
	public Set<String> keySet()
	{
		return mMetas.keySet();
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		Bundle b = new Bundle();
		for (String k : mMetas.keySet()) 
		{
			// The cast holds for lists created by add, which are ArrayLists.
			b.putStringArrayList(k, (ArrayList<String>)mMetas.get(k));
		}
		dest.writeBundle(b);
	}
	
	@Override
	public String toString() {
		
		return SeldevelSDKUtils.safeString(mMetas);
		
	}
}
