package com.seldevel.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A blinknow:// link opens its media, signing in with the link's token when there is no session. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	/**
	 * The form in which a link from another app arrives: an ACTION_VIEW intent whose data is the
	 * parsed URI.
	 */
	static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/** Follows the activities the screen starts up to the one that carries the deep-linked media. */
	static Activity nextWithMedia(final Activity from) {
		// A one-element array lets the anonymous Callable hand the found intent out, since it can
		// only capture final locals.
		final Intent[] started = new Intent[1];
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes the next queued intent off the shadow, so intents without the
				// media extra are dropped. Once one with it is found, started[0] stays set and the
				// wait ends.
				Intent i = shadowOf(from).getNextStartedActivity();
				if (i != null && i.hasExtra("DEEP_LINKING_MEDIA")) {
					started[0] = i;
				}
				return started[0] != null;
			}
		});
		// The boolean that runUntil returns is ignored here, so this assert reports which screen
		// failed to hand the media on.
		assertTrue(from.getClass().getSimpleName() + " started no activity with the media", started[0] != null);
		// setup() runs the new activity through create, start and resume with the captured intent,
		// as the system would when starting it.
		Activity a = Robolectric.buildActivity(AppRun.classOf(started[0]), started[0]).setup().get();
		// Gives the work the new screen posts one second of looper time before the caller
		// describes it.
		AppRun.runUntil(AppRun.idleFor(1000));
		return a;
	}

	/**
	 * The SDK singletons outlive each test, so the session and any cast from the previous test are
	 * ended before every start.
	 */
	@Before
	public void newStart() throws Exception {
		FacebookTest.signedOut();
		CastTest.endCast();
	}

	@Test
	public void linkWithSessionOpensTheMedia() throws Exception {
		// With a stored session the start skips the sign-in screen and goes straight to
		// MainActivity.
		StartTest.storeSession(true);
		Activity screen = AppRun.start(link("blinknow://app/movies/night-harbor"));
		String shown = AppRun.describe(screen);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(shown, shown.contains("PlayerFragment") && shown.contains("Night Harbor"));
		// The link's slug is resolved through this backend search, which the store records by
		// method name.
		assertTrue(AppRun.backend().state().calls.contains("SearchMediaByAndOrList"));
	}

	@Test
	public void linkWithTokenSignsInAndOpensTheMedia() throws Exception {
		Store store = AppRun.backend().state();
		String udid = SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		// Earlier tests may already have registered this device in the domain, so it is added only
		// when missing.
		if (store.domains.get(7701).device(udid) == null) {
			store.addDevice(store.domains.get(7701), udid, "Tablet", 31, 4);
		}
		// Without a session, the token in the link sends the start to UsersActivity, which signs
		// in with it.
		Activity users = AppRun.start(link("blinknow://app/movies/night-harbor?token=dl-anna"));
		assertEquals(UsersActivity.class, users.getClass());
		// the users screen took this device out of its domain: the sign-in asks to register it again
		FacebookTest.pressOk(com.seldevel.android.R.string.register_device_msg);
		Activity screen = nextWithMedia(users);
		String shown = AppRun.describe(screen);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(shown, shown.contains("PlayerFragment") && shown.contains("Night Harbor") && shown.contains("Anna Berg"));
		// The signed-in user's site guid is written to the preferences. The token is consumed from
		// the store, and the device ends up registered in the domain again.
		assertEquals("411001", Preferences.from(screen).getSiteGuid());
		assertTrue(store.userTokens.isEmpty());
		assertTrue(store.domains.get(7701).device(udid) != null);
	}

	@Test
	public void linkWithUsedUserTokenReturnsToTheSignInScreen() throws Exception {
		// Clears a deep-link token that an earlier test may have left on the SdkHandler singleton,
		// so only this link's userToken drives the sign-in.
		SdkHandler.getInstance(RuntimeEnvironment.getApplication()).setDeepLinkingToken(null);
		// a user token the stand-in no longer knows: its sign-in fails
		Activity users = AppRun.start(link("blinknow://app/movies/night-harbor?userToken=ut-used"));
		// Lets the failing sign-in run to its end before the screen is checked.
		AppRun.runUntil(AppRun.idleFor(1000));
		assertEquals(UsersActivity.class, users.getClass());
		assertTrue(AppRun.describe(users), AppRun.describe(users).contains("MainAuthenticationFragment"));
		// After the failure the progress dialog must be dismissed, not left over the sign-in
		// screen.
		assertFalse("the progress still shows", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void linkToNoMediaOpensHome() throws Exception {
		StartTest.storeSession(true);
		// A slug that matches no media makes the app fall back to Home without opening a player.
		Activity screen = AppRun.start(link("blinknow://app/movies/nothing-here"));
		String shown = AppRun.describe(screen);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(shown, shown.contains("HomePageFragment"));
		assertFalse(shown, shown.contains("PlayerFragment"));
	}
}
