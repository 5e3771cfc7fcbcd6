/*
 * Sends the app's analytics calls to Adobe Mobile Analytics. Each screen-style method first asks
 * Config to collect lifecycle data and builds a page name. It prefixes that name with an app name
 * read from a string resource, fills a context-data map and reports it through
 * Analytics.trackState. sendEvent and sendSocial report through Analytics.trackAction with short
 * ampersand keys instead. The methods from menuClickDescriptionFromPlayer through
 * trackPlayerAction also read the selected country and operator from the LoginDataHolder
 * singleton, so a selection must already exist.
 */
package com.talmetec;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.seldevel.android.R;
import com.seldevel.android.model.LoginDataHolder;

import java.io.InputStream;
import java.util.HashMap;

public class OmnitureAnalyticsTracker implements AnalyticsTracker {
	private final String TAG = OmnitureAnalyticsTracker.class.getSimpleName();
	/**
	 * Read once in the constructor; used as the prefix of every event name and as the app.name
	 * value.
	 */
	private final String appName;
	private Context mContext;
	
	public OmnitureAnalyticsTracker(Context context) {
		mContext = context;
		appName = mContext.getString(R.string.analitycs_app_name);
		// Hands the context to the Adobe SDK at construction, before any Config or Analytics call
		// in the methods below.
		Config.setContext(context);
	}

	@Override
	public void setConfigurationFile(InputStream inputStream) {
		// Gives the stream to the SDK's Config as its configuration source; this does nothing to
		// the stream itself.
		Config.overrideConfigStream(inputStream);
	}

	@Override
	public void launchApp() {
		Config.collectLifecycleData();
		// The trailing space is kept, so with an app name of MyApp the state reported is "MyApp :
		// Launch App " ending in a space.
		final String pageNameOmnitureAnalytics = "Launch App ";
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void homeScreen() {
		Config.collectLifecycleData();
		final String pageNameOmnitureAnalytics = "Init Page ";
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void loginAttemptWithCountryAndOperator(String countryName, String operatorName) {
		Config.collectLifecycleData();
		// The page name starts with a space. For country Chile and operator OpA it is " Attempted
		// Log in : Chile - OpA", and the event name becomes "MyApp :  Attempted Log in : Chile -
		// OpA" with two spaces after the colon.
		final String pageNameOmnitureAnalytics = " Attempted Log in : " + countryName + " - " + operatorName;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        // The key naming this combined value differs by event: attempted.login here, logged.in and
        // logged.out in the next two methods.
        contextData.put("attempted.login", countryNameAndOperatorName);
		contextData.put("tve.js.event", customEventName);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}
	
	@Override
	public void loginSuccess(String countryName, String operatorName) {
		Config.collectLifecycleData();
		final String pageNameOmnitureAnalytics = "Logged In Succeed : " + countryName + " - " + operatorName;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("logged.in", countryNameAndOperatorName);
		contextData.put("tve.js.event", customEventName);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}
	
	@Override
	public void logoutSuccess(String countryName, String operatorName) {
		Config.collectLifecycleData();
		final String pageNameOmnitureAnalytics = "Logged Out Succeed : " + countryName + " - " + operatorName;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("logged.out", countryNameAndOperatorName);
		contextData.put("tve.js.event", customEventName);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void addTrackerCodes(Context context, String googleTrackerCode, String ppvAmaTrackerCode) {
		/* do nothing */
	}

	@Override
	public void menuClickDescriptionFromPlayer(String menuClicked) {
		Config.collectLifecycleData();
		final String pageNameOmnitureAnalytics = "Menu Item Clicked From Player: " + menuClicked;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		// Looks up the current selection instead of taking it as an argument. If
		// getSelectedCountry or getSelectedOperator returns null, this line throws before anything
		// is tracked.
		String countryName = LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName();
		String operatorName = LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName();
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("countryprovider.provider", countryNameAndOperatorName);
		contextData.put("tve.js.event", customEventName);
		// menu.click.description and page.name carry the same string.
		contextData.put("menu.click.description", pageNameOmnitureAnalytics);
		contextData.put("menu.clicked", menuClicked);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);

	}
	
	@Override
	public void trackSection(String sectionName) {
		Config.collectLifecycleData();
		final String pageNameOmnitureAnalytics = "Section Description : " + sectionName;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		String countryName = LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName();
		String operatorName = LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName();
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("countryprovider.provider", countryNameAndOperatorName);
		// Only the first section level is set here; trackSectionAndVideoName adds level II and
		// trackSectionAndEpisode adds level III.
		contextData.put("site.section.level.I", sectionName);
		contextData.put("tve.js.event", customEventName);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void trackSectionAndVideoName(String sectionName, String videoName) {
		Config.collectLifecycleData();
		final String pageNameOmnitureAnalytics = "Section Description : " + sectionName + " - " + videoName;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		String countryName = LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName();
		String operatorName = LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName();
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("countryprovider.provider", countryNameAndOperatorName);
		contextData.put("site.section.level.I", sectionName);
		contextData.put("site.section.level.II", videoName);
		contextData.put("tve.js.event", customEventName);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void trackSectionAndEpisode(String sectionName, String seriesName,  String videoName, String seasonNum, String episodeNum) {
		Config.collectLifecycleData();
		// For section Series, series Foo, video Pilot, season 1 and episode 2 this gives "Series -
		// Foo - Pilot -S1E2".
		String sectionDescription = sectionName + " - " + seriesName + " - " + videoName + " -S"+seasonNum + "E" +episodeNum;
		final String pageNameOmnitureAnalytics = "Section Description : " + sectionDescription;
		String customEventName = appName + " : " + pageNameOmnitureAnalytics;
		String countryName = LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName();
		String operatorName = LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName();
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("countryprovider.provider", countryNameAndOperatorName);
		contextData.put("site.section.level.I", sectionName);
		contextData.put("site.section.level.II", seriesName);
		// Level II holds only the series name, while level III holds the whole description built
		// above.
		contextData.put("site.section.level.III", sectionDescription);
		contextData.put("tve.js.event", customEventName);
		contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void trackPlayerAction(String eventName, String mediaId, String mediaName, String mediaTypeName, String desc) {
		Config.collectLifecycleData();
		// Unlike the other screen methods, desc is used as given with no fixed text, and page.name
		// gets desc without the app-name prefix.
		String customEventName = appName + " : " + desc;
		String pageNameOmnitureAnalytics = desc;
		String countryName = LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName();
		String operatorName = LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName();
		String countryNameAndOperatorName = countryName + ", " + operatorName;
		HashMap<String, Object> contextData = new HashMap<String,Object>();
        contextData.put("app.name", appName);
        contextData.put("provider", operatorName);
        contextData.put("provider.country", countryName);
        contextData.put("countryprovider.provider", countryNameAndOperatorName);
        contextData.put("video.id", mediaId);
        contextData.put("video.name", mediaName);
        contextData.put("video.type", mediaTypeName);
		// eventName becomes a key whose value is the full event name. It overwrites an earlier
		// video.* or provider entry of the same name, but is itself overwritten if it equals
		// tve.js.event or page.name.
		contextData.put(eventName, customEventName);
        contextData.put("tve.js.event", customEventName);
        contextData.put("page.name", pageNameOmnitureAnalytics);
		Analytics.trackState(customEventName, contextData);
	}

	@Override
	public void sendEvent(String category, String action) {
		Config.collectLifecycleData();
		// Delegates with an empty label and -1 as the value, so collectLifecycleData runs a second
		// time inside the four-argument method.
		sendEvent(category, action, "", -1L);
	}

	@Override
	public void sendEvent(String category, String action, String label) {
		Config.collectLifecycleData();
		sendEvent(category, action, label, -1L);
	}
	
	@Override
	public void sendEvent(String category, String action, String label, Long value) {
		Config.collectLifecycleData();
		Log.i(TAG, "sendEvent: category - " + category + " | action - " + action + " | label - " + label + " | value - " + value);
		
		HashMap<String, Object> contextData = new HashMap<String,Object>();
		contextData.put("&ec", category);
		contextData.put("&ea", action);
		contextData.put("&el", label);
		// value is a boxed Long and goes into the map as given, null included.
		contextData.put("&ev", value);
		
		// Reported as an action named "event" rather than a state, with category, action, label
		// and value under the &ec, &ea, &el and &ev keys.
		Analytics.trackAction("event", contextData);
	}

	@Override
	public void sendSocial(String network, String action, String target) {
		Config.collectLifecycleData();
		Log.i(TAG, "sendSocial: network - " + network + " | action - " + action + " | target - " + target);
		
		HashMap<String, Object> contextData = new HashMap<String,Object>();
		contextData.put("&sn", network);
		contextData.put("&sa", action);
		contextData.put("&st", target);
		
		// Reported as an action named "social", with network, action and target under the &sn, &sa
		// and &st keys.
		Analytics.trackAction("social", contextData);
	}
}
