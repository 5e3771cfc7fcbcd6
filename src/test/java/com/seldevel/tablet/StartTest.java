/*
 * Robolectric tests of app start: each test leaves no session or writes one into Preferences and
 * the Store, calls AppRun.start, and checks which activity opens and what AppRun.describe shows.
 * storeSession is the shared setup and runs before start in every test that uses it. Tests that
 * change Store users or the SDK session manager's fields restore them in finally blocks, since
 * that state outlives the test.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: SplashActivity to the sign-in screen or to Home, by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Stores the session of the stand-in's user Anna, as a sign-in on this device leaves it. */
	static void storeSession(boolean fresh) throws Exception {
		Store store = AppRun.backend().state();
		String udid = SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		// Registers this device in domain 7701 only when absent, so repeated calls add no
		// duplicate.
		if (store.domains.get(7701).device(udid) == null) {
			store.addDevice(store.domains.get(7701), udid, "Tablet", 31, 4);
		}
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		prefs.setUserLoggedIn(true);
		prefs.setSiteGuid("411001");
		// The session id comes from the Store, so it is one the backend knows.
		prefs.setSessionId(store.newSession("411001", "cablenorte", "ar").id);
		// Stores the inverse of fresh: storeSession(true) saves false, and
		// expiredSessionShowsTheSignInScreen passes false to save true and expects the sign-in
		// screen.
		prefs.setLastLogin(!fresh);
		prefs.setSelectedChannel(new CountryProgramEntry("cablenorte", "Cable Norte", "sched-ar-1", "0", null));
	}

	@Test
	public void freshStartShowsTheSignInScreen() throws Exception {
		Activity screen = AppRun.start(null);
		assertEquals(UsersActivity.class, screen.getClass());
		// The describe dump is the assertion message, so a failure shows what the screen held.
		assertTrue(AppRun.describe(screen), AppRun.describe(screen).contains("MainAuthenticationFragment"));
	}

	@Test
	public void storedSessionOpensHome() throws Exception {
		storeSession(true);
		Activity screen = AppRun.start(null);
		String shown = AppRun.describe(screen);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(shown, shown.contains("HomePageFragment") && shown.contains("Anna Berg"));
		// the spotlight is one of the media of the Home spotlight's channel
		Store store = AppRun.backend().state();
		boolean spotlight = false;
		// The check passes if the name of any one media of channel "100" appears.
		for (String id : store.channels.get("100")) {
			spotlight |= shown.contains(name(store, id));
		}
		assertTrue(shown, spotlight);
	}

	private static String name(Store store, String mediaId) {
		// Wraps the name in a line break and two spaces to match a whole line of the describe
		// output, so "Blue Coast" would not match inside a longer title.
		return "\n  " + store.media.get(mediaId).get("name").getAsString() + "\n";
	}

	@Test
	public void userWithABlankFirstNameOpensHome() throws Exception {
		Store.User anna = AppRun.backend().state().users.get("411001");
		String firstName = anna.firstName;
		// A blank first name; Home must still open and show the last name.
		anna.firstName = " ";
		try {
			storeSession(true);
			String shown = AppRun.describe(AppRun.start(null));
			assertTrue(shown, shown.contains("HomePageFragment") && shown.contains("Berg"));
		} finally {
			// Restored so other tests see the user's real first name.
			anna.firstName = firstName;
			// the process ends: the signed-in user it holds goes with it
			ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
			ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mSeldevelUser", null);
		}
	}

	@Test
	public void storedUserWhoseDeviceLeftTheDomainStartsSignedOut() throws Exception {
		new SignInTest().freshProcess();
		storeSession(true);
		// meanwhile this tablet was taken out of Anna's domain
		Store.Domain domain = AppRun.backend().state().domains.get(7701);
		// Removes this device from the domain after the session was stored, so the backend no
		// longer lists it when the app starts.
		domain.devices.remove(domain.device(SeldevelSDK.getConfiguration().getDeviceUUID().toString()));
		Activity users = AppRun.start(null);
		assertEquals(UsersActivity.class, users.getClass());
		// Skipping sign-in must lead to Home with no user shown and the SDK signed out.
		users.findViewById(R.id.authentication_main_mode_skip_button).performClick();
		Activity main = AppRun.next(users);
		String shown = AppRun.describe(main);
		assertTrue(shown, shown.contains("HomePageFragment") && !shown.contains("Anna"));
		assertFalse(SeldevelSDK.getSessionManager().isLoggedIn());
	}

	@Test
	public void expiredSessionShowsTheSignInScreen() throws Exception {
		storeSession(false);
		Activity screen = AppRun.start(null);
		assertEquals(UsersActivity.class, screen.getClass());
	}

	@Test
	public void mainScreenOpenedOfflineSaysSo() throws Exception {
		storeSession(true);
		AppRun.start(null);
		// the network went away: its sticky broadcast says so to the next screen that opens
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// Built after the sticky broadcast, so the new activity receives it when it registers for
		// connectivity changes.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.runUntil(AppRun.idleFor(500));
		assertTrue(AppRun.describe(main), AppRun.describe(main).contains("No connection"));
	}
}
