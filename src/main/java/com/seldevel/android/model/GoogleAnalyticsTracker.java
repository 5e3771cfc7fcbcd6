/*
 * Sends every screen view, event and social interaction to two Google Analytics trackers: a local
 * one built from the app id and a client one built from the brand id. Interface callbacks such as
 * login, logout and section tracking map onto sendScreen or sendEvent, which build a separate hit
 * for each tracker. addTrackerCodes must run before any send method, since until then both tracker
 * fields are null.
 */
package com.seldevel.android.model;

import android.content.Context;

import com.talmetec.AnalyticsTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.InputStream;

public class GoogleAnalyticsTracker implements AnalyticsTracker {
	
	private static GoogleAnalyticsTracker mGoogleAnalytics;
	private final String TAG = GoogleAnalyticsTracker.class.getSimpleName();
	
	private String localTrackerId;
	private String clientTrackerId;	

	private Tracker mLocalTracker;
	private Tracker mClientTracker; 
	
	public static GoogleAnalyticsTracker getInstance() {
		if (mGoogleAnalytics == null) {
			mGoogleAnalytics = new GoogleAnalyticsTracker();
		}
		return mGoogleAnalytics;
	}
	
	@Override
	public void setConfigurationFile(InputStream inputStream) {

	}

	@Override
	public void launchApp() {

	}

	@Override
	public void loginAttemptWithCountryAndOperator(String country, String operator) {
		// Goes through the three-argument overload, so the event value is -1L. loginSuccess uses
		// the same category with value 1L, so the value alone separates attempts from successes.
		sendEvent("Iniciar sesi\u00f3n y registrarse", country, operator);
	}

	@Override
	public void loginSuccess(String country, String operator) {
		sendEvent("Iniciar sesi\u00f3n y registrarse", country, operator, 1L);
	}

	@Override
	public void logoutSuccess(String country, String operator) {
		// The country becomes the event action and the operator becomes the label, as in the login
		// events.
		sendEvent("Cerrar sesi\u00f3n", country, operator, 1L);
	}

	@Override
	public void homeScreen() {
		sendScreen("Inicio");
	}

	@Override
	public void menuClickDescriptionFromPlayer(String itemName) {
		
	}

	@Override
	public void trackPlayerAction(String playerEvent, String mediaId,
			String videoName, String mediaTypeName, String description) {
	
	}

	@Override
	public void trackSection(String pageViewName) {
		sendScreen(pageViewName);
	}

	@Override
	public void trackSectionAndVideoName(String sectionName, String videoName) {
		// Only the section name reaches the trackers; videoName is not included in the hit.
		sendScreen(sectionName);
	}

	@Override
	public void trackSectionAndEpisode(String pageViewName,
			String serieName, String videoName, String seasonNumber,
			String episodeNumber) {
		// Only pageViewName is sent; the series, video, season and episode arguments are not part
		// of the hit.
		sendScreen(pageViewName);
	}

	@Override
	public void addTrackerCodes(Context context, String appId, String brandId) {
		localTrackerId = appId;
		clientTrackerId = brandId;
		
		// Both trackers come from the same GoogleAnalytics instance for the given context, keyed
		// by the two ids stored above.
		mLocalTracker = GoogleAnalytics.getInstance(context).getTracker(appId); 
		mClientTracker = GoogleAnalytics.getInstance(context).getTracker(brandId); 
	}
	
	/**
	 * Builds an app-view hit whose "&cd" parameter carries the screen name. A separate map is
	 * built for each tracker rather than one shared map.
	 */
	public void sendScreen(String screenName) {
		TLog.i(TAG, "sendScreen: " + screenName);
		
		// local tracker
		mLocalTracker.send(MapBuilder
			      .createAppView()
			      .set("&cd", screenName)
			      .build()
			  );
		
		// client tracker
		mClientTracker.send(MapBuilder
			      .createAppView()
			      .set("&cd", screenName)
			      .build()
			  );
	}

	@Override
	public void sendEvent(String category, String action) {
		// Fills in an empty label and value -1L, then delegates to the four-argument form, which
		// does the actual sending.
		sendEvent(category, action, "", -1L);
	}

	@Override
	public void sendEvent(String category, String action, String label) {
		sendEvent(category, action, label, -1L);
	}

	@Override
	public void sendEvent(String category, String action, String label, Long value) {
		// All three shorter sendEvent forms end up here, so this is the single point where events
		// are logged and dispatched.
		TLog.i(TAG, "sendEvent: category - " + category + " | action - " + action +
						" | label - " + label + " | value - " + value);
		
		// local tracker
		mLocalTracker.send(MapBuilder
			      .createEvent(category,     // Event category (required)
			                   action,  // Event action (required)
			                   label,   // Event label
			                   value)            // Event value
			      .build()
			  );
		// client tracker
		mClientTracker.send(MapBuilder
			      .createEvent(category,     // Event category (required)
			                   action,  // Event action (required)
			                   label,   // Event label
			                   value)            // Event value
			      .build()
			  );
		
	}

	@Override
	public void sendSocial(String network, String action, String target) {
		// Sends the same social hit (network, action, target) to the local and client trackers.
		TLog.i(TAG, "sendSocial: network - " + network + " | action - " + action + 
				" | target - " + target);
		
		// local tracker
		mLocalTracker.send(MapBuilder
				 .createSocial(network, action, target)
				 .build());
		
		// client tracker
		mClientTracker.send(MapBuilder
				 .createSocial(network, action, target)
				 .build());
	}

}
