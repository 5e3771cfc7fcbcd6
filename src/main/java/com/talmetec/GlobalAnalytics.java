/*
 * Fans out analytics calls to several AnalyticsTracker implementations through one shared static
 * instance. initGlobalAnalyticsWithContext uses the Builder to create a Google Analytics tracker
 * and an Omniture tracker, in that order, and stores the result for getInstance to hand out. Each
 * public tracking method loops over the same list and repeats the call on each tracker. Trackers
 * therefore see events in list order, and a tracker that throws stops the loop before later
 * trackers run.
 */
package com.talmetec;

import android.content.Context;

import com.seldevel.android.model.GoogleAnalyticsTracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GlobalAnalytics {
	/**
	 * Assigned only in the constructor and never reassigned; if the Builder enabled no tracker it
	 * is empty and every call does nothing.
	 */
	private List<AnalyticsTracker> managers;
	/**
	 * Set only by initGlobalAnalyticsWithContext; it stays null until that runs, and a second call
	 * replaces it with a freshly built instance.
	 */
	private static GlobalAnalytics instance;

	public static class Builder {
		private List<AnalyticsTracker> managers;
		private boolean hasGoogleAnalytics;
		private boolean hasOmniture;
		private Context context;

		public Builder addGoogleAnalytics(boolean b) {
			hasGoogleAnalytics = b;
			return this;
		}

		public Builder addOmniture(boolean b) {
			hasOmniture = b;
			return this;
		}
		
		public Builder setContext(Context ctx) {
			context = ctx;
			return this;
		}

		/**
		 * Creates a new list on each call, so one Builder can build more than once. The Omniture
		 * constructor reads a string resource from the context, so setContext must come before
		 * build whenever Omniture is enabled.
		 */
		public GlobalAnalytics build() {
			managers = new ArrayList<AnalyticsTracker>();

			if (hasGoogleAnalytics)
				managers.add(new GoogleAnalyticsTracker());

			if (hasOmniture)
				managers.add(new OmnitureAnalyticsTracker(context));

			// The new instance takes the Builder's list itself, read back through getManagers.
			return new GlobalAnalytics(this);
		}

		public List<AnalyticsTracker> getManagers() {
			return managers;
		}


	}

	/**
	 * Always enables both trackers, so the context passed here must be non-null.
	 */
	public static void initGlobalAnalyticsWithContext(Context context) {
		instance = new Builder().addGoogleAnalytics(true)
				.addOmniture(true).setContext(context).build();
	}

	/**
	 * Returns null before initGlobalAnalyticsWithContext has run, so code that tracks early must
	 * initialize first.
	 */
	public static GlobalAnalytics getInstance() {
		return instance;
	}

	private GlobalAnalytics(Builder builder) {
		managers = builder.getManagers();
	}

	/**
	 * The same InputStream object is handed to each tracker in turn.
	 */
	public void setConfigurationFile(InputStream inputStream) {
		for(AnalyticsTracker trackers : managers){
			trackers.setConfigurationFile(inputStream);
		}
	}

	public void launchApp() {
		for(AnalyticsTracker trackers : managers){
			trackers.launchApp();
		}
	}

	public void homeScreen() {
		for(AnalyticsTracker trackers : managers){
			trackers.homeScreen();
		}
	}

	public void loginAttemptWithCountryAndOperator(String countryName, String operatorName) {
		for(AnalyticsTracker trackers : managers){
			trackers.loginAttemptWithCountryAndOperator(countryName, operatorName);
		}
	}
	
	/**
	 * Passes countryName first and operatorName second, the reverse of this method's own parameter
	 * order; OmnitureAnalyticsTracker declares its parameters in that reversed order.
	 */
	public void loginSuccess(String operatorName, String countryName) {
		for(AnalyticsTracker trackers : managers){
			trackers.loginSuccess(countryName, operatorName);
		}
	}
	
	/**
	 * Uses the same reversed argument order as loginSuccess.
	 */
	public void logoutSuccess(String operatorName, String countryName) {
		for(AnalyticsTracker trackers : managers){
			trackers.logoutSuccess(countryName, operatorName);
		}
	}
	
	public void addTrackerCodes(Context context, String googleTrackerCode, String ppvAmaTrackerCode) {
		for(AnalyticsTracker trackers : managers){
			trackers.addTrackerCodes(context, googleTrackerCode, ppvAmaTrackerCode);
		}
	}
	
	public void menuClickDescriptionFromPlayer(String menuClicked) {
		for(AnalyticsTracker trackers : managers){
			trackers.menuClickDescriptionFromPlayer(menuClicked);
		}
	}
	
	public void trackSection(String sectionName) {
		for(AnalyticsTracker trackers : managers){
			trackers.trackSection(sectionName);
		}
	}
	
	public void trackSectionAndVideoName(String sectionName, String videoName) {
		for(AnalyticsTracker trackers : managers){
			trackers.trackSectionAndVideoName(sectionName, videoName);
		}
	}
	
	public void trackSectionAndEpisode(String sectionName, String seriesName,  String videoName, String seasonNum, String episodeNum) {
		for(AnalyticsTracker trackers : managers){
			trackers.trackSectionAndEpisode(sectionName, seriesName, videoName, seasonNum, episodeNum);
		}
	}
	
	public void trackPlayerAction(String eventName, String mediaId, String mediaName, String mediaTypeName, String desc) {
		for(AnalyticsTracker trackers : managers){
			trackers.trackPlayerAction(eventName, mediaId, mediaName, mediaTypeName, desc);
		}
	}

	public void sendEvent(String category, String action) {
		for(AnalyticsTracker trackers : managers){
			trackers.sendEvent(category, action);
		}
	}
	
	public void sendEvent(String category, String action, String label) {
		for(AnalyticsTracker trackers : managers){
			trackers.sendEvent(category, action, label);
		}
	}
	
	public void sendEvent(String category, String action, String label, Long value) {
		for(AnalyticsTracker trackers : managers){
			trackers.sendEvent(category, action, label, value);
		}
	}

	public void sendSocial(String network, String action, String target) {
		for(AnalyticsTracker trackers : managers){
			trackers.sendSocial(network, action, target);
		}
	}
}
