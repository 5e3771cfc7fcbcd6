/*
 * Stores session, login, user and player state in one private SharedPreferences file. Every setter
 * writes with apply, so the value is in memory at once and reaches disk in the background.
 * Instances are light wrappers created by from, and all of them read the same file. Channel
 * entries are kept as Gson JSON strings rather than separate keys.
 */
package com.seldevel.android.model.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.android.model.util.SdkUtils;

/**
 * Values kept between runs of the application (session, user and player state)
 */
public class Preferences {

	private static final String PREFERENCES_NAME = "seldevel_preferences";

	private static final String KEY_USER_LOGGED_IN = "user_logged_in";
	private static final String KEY_USER_EMAIL = "user_email";
	private static final String KEY_USER_PASSWORD = "user_password";
	private static final String KEY_SESSION_ID = "session_id";
	private static final String KEY_SITE_GUID = "site_guid";
	private static final String KEY_FACEBOOK_USER = "facebook_user";
	private static final String KEY_SELECTED_CHANNEL = "selected_channel";
	private static final String KEY_DEFAULT_CHANNEL = "default_channel";
	private static final String KEY_LAST_LOGIN = "last_login";
	private static final String KEY_LIVE_PLAYER_MEDIA_ID = "live_player_media_id";
	private static final String KEY_LOGGED_IN_COUNTRY = "logged_in_country";
	private static final String KEY_REMEMBER_ME = "remember_me";
	private static final String KEY_FIRST_TIME_IN_VOD_PLAYER = "first_time_in_vod_player";
	private static final String KEY_FIRST_TIME_IN_LIVE_PLAYER = "first_time_in_live_player";

	private final SharedPreferences mPreferences;

	private Preferences(Context context) {
		// MODE_PRIVATE keeps the file readable by this application only.
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new wrapper on each call; Android returns the same SharedPreferences for a given
	 * name within a process, so values written through one instance are seen by all.
	 */
	public static Preferences from(Context context) {
		return new Preferences(context);
	}

	public void setUserLoggedIn(boolean isLoggedIn) {
		mPreferences.edit().putBoolean(KEY_USER_LOGGED_IN, isLoggedIn).apply();
	}

	public boolean isUserLoggedIn() {
		return mPreferences.getBoolean(KEY_USER_LOGGED_IN, false);
	}

	public void setUserEmail(String email) {
		mPreferences.edit().putString(KEY_USER_EMAIL, email).apply();
	}

	public String getUserEmail() {
		return mPreferences.getString(KEY_USER_EMAIL, null);
	}

	public void setUserPassword(String password) {
		mPreferences.edit().putString(KEY_USER_PASSWORD, password).apply();
	}

	public String getUserPassword() {
		return mPreferences.getString(KEY_USER_PASSWORD, null);
	}

	public void setSessionId(String sessionId) {
		mPreferences.edit().putString(KEY_SESSION_ID, sessionId).apply();
	}

	public String getSessionId() {
		return mPreferences.getString(KEY_SESSION_ID, null);
	}

	public void setSiteGuid(String siteGuid) {
		mPreferences.edit().putString(KEY_SITE_GUID, siteGuid).apply();
	}

	public String getSiteGuid() {
		return mPreferences.getString(KEY_SITE_GUID, null);
	}

	public void setFacebookUser(boolean isFacebookUser) {
		mPreferences.edit().putBoolean(KEY_FACEBOOK_USER, isFacebookUser).apply();
	}

	public void setSelectedChannel(CountryProgramEntry operator) {
		putOperator(KEY_SELECTED_CHANNEL, operator);
	}

	public CountryProgramEntry getSelectedChannel() {
		return getOperator(KEY_SELECTED_CHANNEL);
	}

	public void setDefaultChannel(CountryProgramEntry operator) {
		putOperator(KEY_DEFAULT_CHANNEL, operator);
	}

	/**
	 * Stores the time of the login, or clears it when reset is true
	 */
	public void setLastLogin(boolean reset) {
		// Zero doubles as the reset value, matching the default that getLastLogin returns when
		// nothing is stored.
		mPreferences.edit().putLong(KEY_LAST_LOGIN, reset ? 0 : System.currentTimeMillis()).apply();
	}

	public long getLastLogin() {
		return mPreferences.getLong(KEY_LAST_LOGIN, 0);
	}

	public void setLivePlayerMediaId(String mediaId) {
		mPreferences.edit().putString(KEY_LIVE_PLAYER_MEDIA_ID, mediaId).apply();
	}

	public String getLivePlayerMediaId() {
		return mPreferences.getString(KEY_LIVE_PLAYER_MEDIA_ID, null);
	}

	public void setLoggedInCountry(String country) {
		mPreferences.edit().putString(KEY_LOGGED_IN_COUNTRY, country).apply();
	}

	public String getLoggedInCountry() {
		// The default is computed on every call, even when a country is stored, because Java
		// evaluates the argument before the lookup.
		return mPreferences.getString(KEY_LOGGED_IN_COUNTRY, SdkUtils.getCurrentCountry());
	}

	public void setRememberMe(boolean rememberMe) {
		mPreferences.edit().putBoolean(KEY_REMEMBER_ME, rememberMe).apply();
	}

	public boolean isFirstTimeInVodPlayer() {
		// Defaults to true, so the method keeps returning true until
		// setIsFirstTimeInVodPlayer(false) is stored; the live player flag works the same way.
		return mPreferences.getBoolean(KEY_FIRST_TIME_IN_VOD_PLAYER, true);
	}

	public void setIsFirstTimeInVodPlayer(boolean isFirstTime) {
		mPreferences.edit().putBoolean(KEY_FIRST_TIME_IN_VOD_PLAYER, isFirstTime).apply();
	}

	public boolean isFirstTimeInLivePlayer() {
		return mPreferences.getBoolean(KEY_FIRST_TIME_IN_LIVE_PLAYER, true);
	}

	public void setIsFirstTimeInLivePlayer(boolean isFirstTime) {
		mPreferences.edit().putBoolean(KEY_FIRST_TIME_IN_LIVE_PLAYER, isFirstTime).apply();
	}

	private void putOperator(String key, CountryProgramEntry operator) {
		// A null entry writes a null string, which SharedPreferences treats as removing the key,
		// so getOperator then returns null.
		mPreferences.edit().putString(key, operator != null ? new Gson().toJson(operator) : null).apply();
	}

	private CountryProgramEntry getOperator(String key) {
		String json = mPreferences.getString(key, null);
		// Each call builds a new object from the stored JSON, not the instance that was passed to
		// putOperator.
		return json != null ? new Gson().fromJson(json, CountryProgramEntry.class) : null;
	}
}
