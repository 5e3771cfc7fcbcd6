package com.seldevel.sdk;

import android.content.Context;

import com.seldevel.android.model.util.LoginUtil;

import net.iharder.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** A rule the sign-in rests on that no app-level test reaches: the SSO redirect's siteGuid must be numeric. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void redirectWithANonNumericSiteGuidIsRefused() {
		Context context = RuntimeEnvironment.getApplication();
		// The siteGuid here is the Base64 of letters, not digits, so parsing must refuse it and
		// return false.
		assertFalse(LoginUtil.parseAndStoreUrl(context, "http://x/done?siteGuid=" + Base64.encodeBytes("anna".getBytes()) + "&sessionId=s1"));
	}
}
