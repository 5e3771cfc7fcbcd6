/*
 * Checks the settings screens reached from the side menu's settings icon on a landscape tablet
 * screen, against the state of AppRun's in-process backend. Before each test, annaSignedIn clears
 * the SDK session manager's login fields by reflection, empties user 411001's privacy map and
 * stores a signed-in session, so each AppRun.start opens MainActivity as that user. Tests then
 * edit the backend Store directly to set up or break a case, and read it back afterwards to check
 * what the app sent.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.view.ToggleButton;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.settings.SettingsContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the side menu: navigation, privacy sharing switches, the account's subscriptions and billing history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsTest {

	private Store store;
	/**
	 * The 411001 record, whose privacy map holds keys like "UserExternalActionShare:LIKE" with
	 * values "ALLOW" or "DONT_ALLOW".
	 */
	private Store.User anna;

	@Before
	public void annaSignedIn() throws Exception {
		// the app's process is new for each start: its singletons begin empty
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
		// The session manager is a static singleton, so without these two resets a sign-in from an
		// earlier test would carry over.
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mSeldevelUser", null);
		store = AppRun.backend().state();
		anna = store.users.get("411001");
		// With the privacy map empty the watch switch shows on, which the later tests expect as
		// the starting state.
		anna.privacy.clear();
		StartTest.storeSession(true);
	}

	/** Opens the side menu and taps its settings icon. */
	static void openSettings(final MainActivity screen) {
		screen.findViewById(R.id.custom_action_bar_btn_left).performClick();
		// Waits until the sliding pane reports open, because the settings icon sits inside that
		// pane.
		assertTrue(MyZoneTest.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return screen.getMultiSlidingPaneLayout().isPanelOpened();
			}
		}));
		screen.findViewById(R.id.fragment_side_menu_settings_icon).performClick();
		MyZoneTest.waitFor(screen, AppRun.idleFor(1000));
	}

	static Fragment settings(MainActivity screen) {
		// Found by its "Settings" tag; null until openSettings has added the container.
		return screen.getSupportFragmentManager().findFragmentByTag("Settings");
	}

	private ToggleButton likeSwitch(Activity screen) {
		return (ToggleButton) screen.findViewById(R.id.fragment_settings_privacy_switch_like);
	}

	private ToggleButton watchSwitch(Activity screen) {
		return (ToggleButton) screen.findViewById(R.id.fragment_settings_privacy_switch_watch);
	}

	@Test
	public void privacyShowsAndSetsTheSharing() throws Exception {
		// Only LIKE is set to DONT_ALLOW before the start, so the page must show like off and
		// watch on.
		anna.privacy.put("UserExternalActionShare:LIKE", "DONT_ALLOW");
		MainActivity screen = (MainActivity) AppRun.start(null);
		openSettings(screen);
		assertTrue(settings(screen) instanceof SettingsContainerFragment && settings(screen).isVisible());
		assertFalse(likeSwitch(screen).isChecked());
		assertTrue(watchSwitch(screen).isChecked());

		likeSwitch(screen).performClick();
		MyZoneTest.waitFor(screen, AppRun.idleFor(500));
		assertTrue(likeSwitch(screen).isChecked());
		// The backend map now holds ALLOW, which shows the click was sent and not only drawn.
		assertEquals("ALLOW", anna.privacy.get("UserExternalActionShare:LIKE"));
	}

	@Test
	public void failedPrivacySetShowsAnErrorAndPutsTheSwitchBack() throws Exception {
		MainActivity screen = (MainActivity) AppRun.start(null);
		openSettings(screen);
		assertTrue(watchSwitch(screen).isChecked());
		// the stand-in no longer knows the user: it refuses the change
		synchronized (store) {
			// Removing 411001 makes the backend refuse the change; the map is changed only while
			// holding the store's lock.
			store.users.remove("411001");
		}
		try {
			watchSwitch(screen).performClick();
			MyZoneTest.waitFor(screen, AppRun.idleFor(500));
		} finally {
			synchronized (store) {
				// The finally block puts the same record back even if the click throws, so later
				// tests find the user again.
				store.users.put("411001", anna);
			}
		}
		assertEquals("Something went wrong. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The switch is back to checked and no WATCHES entry was written, so a failed set leaves
		// both the screen and the backend as they were.
		assertTrue(watchSwitch(screen).isChecked());
		assertEquals(null, anna.privacy.get("UserExternalActionShare:WATCHES"));
	}

	@Test
	public void accountShowsSubscriptionsAndBillingHistory() throws Exception {
		MainActivity screen = (MainActivity) AppRun.start(null);
		openSettings(screen);
		screen.findViewById(R.id.main_settings_account_btn).performClick();
		MyZoneTest.waitFor(screen, AppRun.idleFor(1000));
		View subscriptions = screen.findViewById(R.id.fragment_settings_account_subscriptions_list);
		View billing = screen.findViewById(R.id.fragment_settings_account_billing_history_list);
		String shown = MyZoneTest.texts(subscriptions);
		// Either order of the premium row's name and end date is accepted.
		assertTrue(shown, shown.contains("SUB-PREMIUM\n  2030/01/01") || shown.contains("2030/01/01\n  SUB-PREMIUM"));
		assertTrue(shown, shown.contains("SUB-SPORTS") && shown.contains("2016/06/30"));
		shown = MyZoneTest.texts(billing);
		assertTrue(shown, shown.contains("Premium monthly") && shown.contains("$9.99") && shown.contains("Subscription"));
		assertTrue(shown, shown.contains("The Long Road") && shown.contains("$3.99") && shown.contains("Pay per view"));
		assertTrue(shown, shown.contains("Sports pack"));

		// Back pops inside the settings, to the privacy page
		screen.onBackPressed();
		// Back pops only the account page inside the settings, so the settings container stays
		// visible with the privacy page.
		MyZoneTest.waitFor(screen, AppRun.idleFor(300));
		assertTrue(settings(screen).isVisible());
		assertTrue(likeSwitch(screen).isShown());
		assertEquals(null, screen.findViewById(R.id.fragment_settings_account_subscriptions_list));
		// the page shown again fetches its two settings anew, and its progress hides once both are in
		final View progress = ((View) likeSwitch(screen).getParent()).findViewById(android.R.id.progress);
		assertTrue(AppRun.runUntil(() -> !progress.isShown()));
	}

	@Test
	public void aboutOpensTheInformationPage() throws Exception {
		MainActivity screen = (MainActivity) AppRun.start(null);
		openSettings(screen);
		screen.findViewById(R.id.main_settings_about_btn).performClick();
		MyZoneTest.waitFor(screen, AppRun.idleFor(500));
		String shown = AppRun.describe(screen);
		assertTrue(shown, shown.contains("InfoDialogFragment"));
	}

	@Test
	public void anonymousSettingsGoToSignIn() throws Exception {
		// The stored preferences are marked signed out, so the start shows the sign-in screen with
		// its skip button.
		Preferences.from(RuntimeEnvironment.getApplication()).setUserLoggedIn(false);
		Activity users = AppRun.start(null);
		users.findViewById(R.id.authentication_main_mode_skip_button).performClick();
		MainActivity screen = (MainActivity) AppRun.next(users);
		openSettings(screen);
		// For an anonymous user the settings icon starts UsersActivity instead of opening the
		// settings.
		assertEquals(UsersActivity.class, AppRun.next(screen).getClass());
	}
}
