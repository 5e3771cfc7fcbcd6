/*
 * Each test drives one SDK rule directly, with no app screen started: the SSO redirect parser, the
 * user JSON parser and the logger's level filter. The redirect test needs only the Robolectric
 * application as a context. The logger test changes a static level, so it restores that level
 * before it asserts, and it reads the result back from ShadowLog's captured entries.
 */
package com.seldevel.sdk;

import android.content.Context;
import android.util.Log;

import com.seldevel.android.model.util.LoginUtil;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.TviniciLogger;

import net.iharder.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rules that no app-level test reaches: the SSO redirect's siteGuid must be numeric, a user's data is read by its keys, the log level filters. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void redirectWithANonNumericSiteGuidIsRefused() {
		Context context = RuntimeEnvironment.getApplication();
		// The siteGuid parameter is Base64 of letters, so the decoded value is not numeric and the
		// parser must return false.
		assertFalse(LoginUtil.parseAndStoreUrl(context, "http://x/done?siteGuid=" + Base64.encodeBytes("anna".getBytes()) + "&sessionId=s1"));
	}

	@Test
	public void userDynamicDataIsKeptUnderItsKey() {
		SeldevelUser user = SeldevelUser.fromJSONData("{\"m_user\": {\"m_sSiteGUID\": \"411001\", \"m_oDynamicData\": {\"m_sUserData\": "
				+ "[{\"m_sDataType\": \"NickName\", \"m_sValue\": \"Anna\"}]}}}");
		// The value is looked up by the entry's m_sDataType, here "NickName", not by its position
		// in m_sUserData.
		assertEquals("Anna", user.getUserDynamicData("NickName"));
	}

	@Test
	public void logLevelWarnKeepsErrorsAndDropsVerbose() {
		// The level is static, so the finally block puts VERBOSE back even if a log call throws,
		// and later tests in this JVM are not filtered.
		TviniciLogger.setLogLevel(Log.WARN);
		try {
			SeldevelSDK.getSeldevelLogger().e("rules", "an error");
			SeldevelSDK.getSeldevelLogger().v("rules", "a detail");
		} finally {
			TviniciLogger.setLogLevel(Log.VERBOSE);
		}
		// With WARN set, e passes (ERROR is above WARN) and v is dropped (VERBOSE is below it), so
		// exactly one entry exists for the tag.
		assertEquals(1, ShadowLog.getLogsForTag("rules").size());
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("rules").get(0).type);
	}
}
