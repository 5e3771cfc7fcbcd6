package com.seldevel.android.model.configs;

import com.seldevel.sdk.logic.SeldevelSDK;

/**
 * Addresses of the web pages the application shows, read from the DMS configuration
 */
public class URLS {

	public static String getInformationURL() {
		return SeldevelSDK.getConfiguration().getValue("InformationURL");
	}

	public static String getTermsOfServiceURL() {
		return SeldevelSDK.getConfiguration().getValue("TermsOfServiceURL");
	}
}
