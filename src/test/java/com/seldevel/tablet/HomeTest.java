package com.seldevel.tablet;

import android.app.Activity;

import com.seldevel.android.model.configs.Preferences;
import com.seldevel.sdk.logic.SeldevelSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Stores the session of the stand-in's Facebook user Ben, as a sign-in on this device leaves it (as StartTest.storeSession does for Anna). */
	static void storeBenSession() throws Exception {
		Store store = AppRun.backend().state();
		String udid = SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		if (store.domains.get(7702).device(udid) == null) {
			store.addDevice(store.domains.get(7702), udid, "Tablet", 31, 4);
		}
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		prefs.setUserLoggedIn(true);
		prefs.setSiteGuid("411002");
		prefs.setSessionId("s-ben");
		prefs.setLastLogin(true);
	}

	static void dump(android.view.View v, String ind) {
		String id = "";
		try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void explore() throws Exception {
		Activity screen = AppRun.start(null);
		System.out.println("ANON " + screen.getClass().getSimpleName());
		storeBenSession();
		AppRun.backend().state().calls.clear();
		screen = AppRun.start(null);
		AppRun.runUntil(AppRun.idleFor(1000));
		System.out.println("DESCRIBE " + AppRun.describe(screen).replace('\n', '|'));
		dump(screen.findViewById(com.blinknow.tablet.R.id.fragment_home_page_viewpager), "");
		System.out.println("CALLS " + AppRun.backend().state().calls);
	}
}
