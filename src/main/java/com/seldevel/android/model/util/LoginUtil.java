/*
 * Pulls the text between "siteGuid=" and "&sessionId=" and everything after "&sessionId=" out of a
 * login URL. The session id is saved to the in-memory holder and preferences, and the site guid is
 * saved only when it Base64-decodes to a nonzero number; the return value reports only that guid
 * outcome.
 */
package com.seldevel.android.model.util;

import android.content.Context;
import android.util.Log;

import net.iharder.Base64;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.configs.Preferences;

import java.io.IOException;

public class LoginUtil {

	public static final String SESSION_ID = "&sessionId=";
	public static final String SITE_GUID = "siteGuid=";
	
	private static final String TAG = LoginUtil.class.getSimpleName();
	
	public static boolean parseAndStoreUrl(Context context, String url) {
		boolean result = false;
		StringBuilder urlBuilder = new StringBuilder(url);
		// If "siteGuid=" is absent, indexOf gives -1, so startPosition is 8, which the next check
		// rejects.
		int startPosition = urlBuilder.indexOf(SITE_GUID) + SITE_GUID.length();
		int endPosition = urlBuilder.indexOf(SESSION_ID);
		// Also rejects a URL with no "&sessionId=" or with it before the guid.
		if (startPosition < SITE_GUID.length() || endPosition < startPosition) {
			return result;
		}
		String siteGuid = urlBuilder.substring(startPosition, endPosition);
		startPosition = urlBuilder.indexOf(SESSION_ID) + SESSION_ID.length();
		String sessionId = urlBuilder.substring(startPosition, urlBuilder.length());
		// Stored before the guid is validated, so a false result can still leave a new session id
		// saved.
		LoginDataHolder.INSTANCE.setSessionId(sessionId);
		Preferences.from(context).setSessionId(sessionId);
		
		try {
			if (Utils.isBase64Encoded(siteGuid)) {
				byte[] siteGuidBytes = Base64.decode(siteGuid);
				String decodedSiteGuid = new String(siteGuidBytes);
				
				Log.i(TAG, "siteGuid: " + decodedSiteGuid);
				// Non-numeric decoded text stays 0 and is treated as invalid.
				int siteGuidNumber = 0;
				if (Utils.isNumeric(decodedSiteGuid)) {
					siteGuidNumber = Integer.parseInt(decodedSiteGuid);
				}
				
				if (siteGuidNumber != 0) {
					LoginDataHolder.INSTANCE.setSiteGuid(decodedSiteGuid);
					Preferences.from(context.getApplicationContext()).setSiteGuid(decodedSiteGuid);
					result = true;
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
