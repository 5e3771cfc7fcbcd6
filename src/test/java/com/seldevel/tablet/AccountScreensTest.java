/*
 * Robolectric tests of the account screens, each driving the real activities through AppRun: start
 * at the users screen, click, then poll the main looper until the expected fragments or views
 * appear. Two helpers find a fragment of a given type among an activity's fragments or a
 * fragment's children and fail the test when none matches. The tests cover browsing without an
 * account, the Info page, the no-connection banner and the leave-the-app prompt.
 */
package com.seldevel.tablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.dialog.InfoDialogFragment;
import com.seldevel.tablet.fragment.myzone.MyZoneAnonymousFragment;
import com.seldevel.tablet.fragment.myzone.MyZoneFragment;
import com.seldevel.tablet.fragment.player.ItemPageFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.seldevel.tablet.SignInTest.alert;
import static com.seldevel.tablet.SignInTest.click;
import static com.seldevel.tablet.SignInTest.press;
import static com.seldevel.tablet.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing without signing in, Info, no connection and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void freshProcess() {
		// Reuses the sign-in tests' per-test setup so each test here starts from the same state as
		// those.
		new SignInTest().freshProcess();
	}

	/**
	 * Returns the first child fragment that is an instance of the type; the AssertionError names
	 * both classes so a failed lookup shows where it looked.
	 */
	static <T extends Fragment> T child(Fragment parent, Class<T> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + parent.getClass().getSimpleName());
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// Unlike child, the failure message carries the whole screen as AppRun.describe renders
		// it.
		throw new AssertionError("no " + type.getSimpleName() + " in\n" + AppRun.describe(a));
	}

	@Test
	public void skipBrowsesWithTheAnonymousLimits() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		// Cleared before any player screen opens later in this test.
		Preferences.from(users).setIsFirstTimeInVodPlayer(false);
		click(users, R.id.authentication_main_mode_skip_button);

		final MainActivity main = (MainActivity) AppRun.next(users);
		String home = AppRun.describe(main);
		// The home screen must be showing and must not show the signed-in user's name used
		// elsewhere in these tests.
		assertTrue(home, home.contains("HomePageFragment") && !home.contains("Anna Berg"));
		// My Zone offers the sign-in
		child(fragment(main, MyZoneFragment.class), MyZoneAnonymousFragment.class);

		// the item page of a movie asks to sign in, sharing is off
		SdkHandler.getInstance(main).setCurrentMedia(PlayerTest.media("1001"));
		main.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		// The size check keeps child from running while the player has no children yet; child
		// throws an AssertionError, which runUntil does not catch.
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				Fragment p = main.getSupportFragmentManager().findFragmentById(R.id.center_container);
				return p instanceof PlayerFragment && p.getChildFragmentManager().getFragments().size() > 0
						&& child(p, ItemPageFragment.class).isVisible();
			}
		});
		assertTrue(main.findViewById(R.id.fragment_item_page_layout_anonymous_mode).isShown());
		assertTrue(main.findViewById(R.id.fragment_item_page_button_brand_login).isShown());
		assertFalse(main.findViewById(R.id.fragment_item_page_layout_logged_in_mode).isShown());
		// Sharing from the player bar is disabled for a visitor who has not signed in.
		assertFalse(main.findViewById(R.id.custom_player_bar_share_btn).isEnabled());
	}

	@Test
	public void infoPageOpensItsAddress() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		click(users, R.id.authentication_main_mode_info_button);
		InfoDialogFragment info = fragment(users, InfoDialogFragment.class);
		// The WebView's shadow records the last URL passed to it; only the address's ending is
		// checked.
		assertTrue(shadowOf((WebView) info.getView().findViewById(R.id.dialog_info_webview)).getLastLoadedUrl().endsWith("/info"));
	}

	@Test
	public void noConnectionViewAndLeavingTheApp() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		View banner = users.findViewById(R.id.activity_users_no_connection_view);
		// Hidden at first, since AppRun.start sends the sticky connectivity broadcast without the
		// no-connectivity extra.
		assertFalse(banner.isShown());
		// the system's broadcast when the network goes
		users.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// Lets the looper deliver the broadcast to the activity's receiver before the banner is
		// checked.
		AppRun.runUntil(AppRun.idleFor(200));
		assertTrue(banner.isShown());

		users.onBackPressed();
		// The alert helper returns the shown dialog's message, compared with the library's
		// leave-app string.
		assertEquals(text(com.seldevel.android.R.string.leave_app_message), alert());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the prompt finishes the users activity.
		assertTrue(users.isFinishing());
	}
}
