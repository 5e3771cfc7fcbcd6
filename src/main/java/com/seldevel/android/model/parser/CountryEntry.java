/*
 * Parcelable country record with an id, a name and a list of CountryProgramEntry items.
 * writeToParcel writes the two strings as one array and then the list, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.seldevel.android.model.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CountryEntry implements Parcelable {

	private String mCountryId;
	private String mCountryName;
	private ArrayList<CountryProgramEntry> programEntries;

	public CountryEntry(String countryName, String countryId, ArrayList<CountryProgramEntry> programEntries) {
		this.mCountryId = countryId;
		this.mCountryName = countryName;
		this.programEntries = programEntries;
	}

	/**
	 * Reads into a fixed two-slot array: index 0 is the id and index 1 is the name, matching the
	 * write order.
	 */
	public CountryEntry(Parcel inParcel) {
		String[] in = new String[2];
		inParcel.readStringArray(in);
		mCountryId = in[0];
		mCountryName = in[1];
		// The class loader lets the list rebuild its CountryProgramEntry elements.
		programEntries = inParcel.readArrayList(CountryProgramEntry.class.getClassLoader());
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public CountryEntry createFromParcel(Parcel inParcel) {
			return new CountryEntry(inParcel);
		}

		@Override
		public CountryEntry[] newArray(int size) {
			return new CountryEntry[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[]{mCountryId, mCountryName});
		out.writeList(programEntries);
	}

	public String getCountryId() {
		return mCountryId;
	}

	public String getCountryName() {
		return mCountryName;
	}
    
    public ArrayList<CountryProgramEntry> getProgramEntries(){
    	return programEntries;
    }

	/**
	 * Appends the name, the id and each channel name, each followed by a space. For example, name
	 * X, id 7 and channels A and B give "X 7 [A B ]". A null list throws NullPointerException.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mCountryName).append(" ").append(mCountryId).append(" ").append("[");
		for (CountryProgramEntry countryProgramEntry : programEntries) {
			sb.append(countryProgramEntry.getChannelName()).append(" ");
		}
		sb.append("]");
		return sb.toString();
	}
}
