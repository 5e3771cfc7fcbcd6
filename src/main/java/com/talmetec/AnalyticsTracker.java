/*
 * Declares the analytics calls the app makes: launch, home screen, login and logout, player menu
 * clicks, section and video views, player actions, generic events and social actions.
 * GlobalAnalytics forwards each call to every implementation it holds, so a new method here must
 * be added to each implementation and to that forwarder.
 */
package com.talmetec;

import android.content.Context;

import java.io.InputStream;

public interface AnalyticsTracker {
	public void launchApp();
	public void homeScreen();
	public void loginAttemptWithCountryAndOperator(String countryName, String operatorName);
	/**
	 * Operator comes before country here and in logoutSuccess, while
	 * loginAttemptWithCountryAndOperator takes country first.
	 */
	public void loginSuccess(String operatorName, String countryName);
	public void logoutSuccess(String operatorName, String countryName);
	public void addTrackerCodes(Context context, String googleTrackerCode, String ppvAmaTrackerCode);
	public void menuClickDescriptionFromPlayer(String menuClicked);
	public void trackSection(String sectionName);
	public void trackSectionAndVideoName(String sectionName, String videoName);
	public void trackSectionAndEpisode(String sectionName, String seriesName,  String videoName, String seasonNum, String episodeNum);
	public void trackPlayerAction(String eventName, String mediaId, String mediaName, String mediaTypeName, String desc);
	public void setConfigurationFile(InputStream inputStream);
	public void sendEvent(String category, String action);
	public void sendEvent(String category, String action, String label);
	public void sendEvent(String category, String action, String label, Long value);
	public void sendSocial(String network, String action, String target);
}
