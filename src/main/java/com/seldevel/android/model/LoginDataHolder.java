/*
 * A single enum instance holds the login flow's state. It keeps the country list and the selected
 * country, the selected and default operators (program entries of a country), and the site GUID
 * and session id. setCountryEntries normally comes first: it stores the list and preselects its
 * first country. The name-based setters then move the selection, and getCountryOperators lists the
 * channel names of whichever country is selected.
 */
package com.seldevel.android.model;

import com.seldevel.android.model.parser.CountryEntry;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.android.model.util.Utils;

import java.util.ArrayList;

public enum LoginDataHolder {
	INSTANCE;
	
	private String selectedCountry;
	private String selectedOperator;
	private static final String TAG = LoginDataHolder.class.getSimpleName();
	private String mSiteGuid;
	private String mSessionId;
	
	public void setCountryEntries(ArrayList<CountryEntry> countryEntries) {
		// When Utils.isEmpty accepts the argument, the method returns early, so the previous list
		// and selection stay in place.
		if (Utils.isEmpty(countryEntries)) {
			return ;
		}
		mCountryEntries = countryEntries;
		// Preselecting index 0 lets getCountryOperators return operators before the user has
		// picked a country.
		mSelectedCountryEntry = mCountryEntries.get(0);
	}

	/**
	 * Returns null until a country list is stored. When SdkUtils.isBrasil() is true, the result
	 * keeps only entries whose id SdkUtils.isBrasil(id) accepts, in list order.
	 */
	public ArrayList<String> getCountryNames() {
		ArrayList<String> countryNames = null;

		if (mCountryEntries != null) {
			countryNames = new ArrayList<String>();
			boolean isBrazil = SdkUtils.isBrasil();
			if (!isBrazil) {
				for (int i = 0; i < mCountryEntries.size(); i++) {
					countryNames.add(mCountryEntries.get(i).getCountryName());
				}
			} else {
				for (int i = 0; i < mCountryEntries.size(); i++) {
					if (SdkUtils.isBrasil(mCountryEntries.get(i).getCountryId())) {
						countryNames.add(mCountryEntries.get(i).getCountryName());
					}
				}
			}

		}
		return countryNames;
	}
	
	public ArrayList<String> getCountryOperators () {
		ArrayList<String> countryOperators = null;
		
		if (mSelectedCountryEntry != null) {
			countryOperators = new ArrayList<String>();
			for (CountryProgramEntry coutryPromEntry : mSelectedCountryEntry.getProgramEntries()) {
				countryOperators.add(coutryPromEntry.getChannelName());
			}
		}
		return countryOperators;
	}
	
	/**
	 * A true flag returns the user-selected operator, and a false flag returns the one set through
	 * setDefaultOperator. Either may be null if it was never set.
	 */
	public CountryProgramEntry getSelectedOperator (boolean isNeedDefault) {
		CountryProgramEntry returnOperator = null;
		
		if (isNeedDefault) {
			returnOperator = mSelectedCountryOperator;
		} else {
			returnOperator = mDefaultOperator;
		}
		
		if (returnOperator != null) {
			TLog.i(TAG, "getSelectedOperator return: " + returnOperator.getChannelID() + ". " + isNeedDefault);
		}
		return returnOperator;
	}
	
	public CountryEntry getSelectedCountry() {
		return mSelectedCountryEntry;
	}
	
	/**
	 * Matches channel names exactly and case-sensitively, and the first match wins. With no match,
	 * or no selected country, the previous operator selection is kept.
	 */
	public void setSelectedOperatorByString(String operatorName) {
		if (mSelectedCountryEntry != null) {
			for (CountryProgramEntry countryPromEntry : mSelectedCountryEntry.getProgramEntries()) {
				if (countryPromEntry.getChannelName().equals(operatorName)) {
					mSelectedCountryOperator = countryPromEntry;
					TLog.i(TAG, "setSelectedOperatorByString. " + mSelectedCountryOperator.getChannelID());
					break;
				}
			}
		}
	}
	
	/**
	 * Null is ignored, so this setter cannot clear an existing selection.
	 */
	public void setSelectedOperator(CountryProgramEntry selectedOperator) {
		if (selectedOperator != null) {
			mSelectedCountryOperator = selectedOperator;
		}
	}
	
	/**
	 * Compares country ids against "br" ignoring case. If no entry matches, the current selection
	 * is left unchanged.
	 */
	public void setBrazilAsSelected () {
		final String BRAZIL_CODE = "br";
		if (mCountryEntries != null) {
			for (CountryEntry countryEntry : mCountryEntries) {
				if (countryEntry.getCountryId().equalsIgnoreCase(BRAZIL_CODE)) {
					mSelectedCountryEntry = countryEntry;
					break;
				}
			}
		}
	}
	
	/**
	 * Compares country names exactly, matching the names produced by getCountryNames. With no
	 * match, the selection stays as it was.
	 */
	public void setSelectedCountryByString(String coutryName) {
		if (mCountryEntries != null) {
			for (CountryEntry countryEntry : mCountryEntries) {
				if (countryEntry.getCountryName().equals(coutryName)) {
					mSelectedCountryEntry = countryEntry;
					break;
				}
			}
		}
	}

	/**
	 * Null is ignored, so a default operator, once set, cannot be cleared here.
	 */
	public void setDefaultOperator(CountryProgramEntry operator) {
		if (operator != null) {
			mDefaultOperator = operator;
		}
	}
	
	private ArrayList<CountryEntry> mCountryEntries;
	private CountryEntry mSelectedCountryEntry;
	private CountryProgramEntry mSelectedCountryOperator;
	private CountryProgramEntry mDefaultOperator;

	
	public String getSiteGuid() {
		return mSiteGuid;
	}
	
	public void setSiteGuid(String siteGuid) {
		mSiteGuid = siteGuid;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}
	
	public CountryProgramEntry getDefaultOperator() {
		return mDefaultOperator;
	}
}
