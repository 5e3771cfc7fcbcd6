package com.seldevel.sdk;

import android.content.Context;

import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.util.LoginUtil;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.sdk.logic.ConfigurationManager;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.AppRun;

import net.iharder.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the jobs rest on: the session's time to live and the SSO redirect's siteGuid. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void sessionIsValidOnlyWithinSessionTtl() throws Exception {
		AppRun.backend();
		final ConfigurationManager config = SeldevelSDK.getConfiguration();
		config.setHasConfiguration(false);
		config.requestInitObject();
		assertTrue(AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return config.getValue("SessionTTL") != null;
			}
		}));
		Context context = RuntimeEnvironment.getApplication();
		Preferences.from(context).setLastLogin(false);
		assertTrue(SdkUtils.isValidSession(context));
		Preferences.from(context).setLastLogin(true);
		assertFalse(SdkUtils.isValidSession(context));
	}

	@Test
	public void redirectNeedsANonZeroNumericSiteGuid() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(LoginUtil.parseAndStoreUrl(context, "http://x/done?siteGuid=" + Base64.encodeBytes("411001".getBytes()) + "&sessionId=s1"));
		assertFalse(LoginUtil.parseAndStoreUrl(context, "http://x/done?siteGuid=" + Base64.encodeBytes("0".getBytes()) + "&sessionId=s1"));
		assertFalse(LoginUtil.parseAndStoreUrl(context, "http://x/done?siteGuid=" + Base64.encodeBytes("anna".getBytes()) + "&sessionId=s1"));
	}
}
