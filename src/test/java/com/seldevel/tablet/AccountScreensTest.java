package com.seldevel.tablet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.authentication.RegisterFragment;
import com.seldevel.tablet.fragment.dialog.InfoDialogFragment;
import com.seldevel.tablet.fragment.myzone.MyZoneAnonymousFragment;
import com.seldevel.tablet.fragment.myzone.MyZoneFragment;
import com.seldevel.tablet.fragment.player.ItemPageFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.seldevel.tablet.SignInTest.alert;
import static com.seldevel.tablet.SignInTest.click;
import static com.seldevel.tablet.SignInTest.press;
import static com.seldevel.tablet.SignInTest.shown;
import static com.seldevel.tablet.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing without signing in (J8), Register (J3), Info and Terms (J28), no connection and leaving the app (J29). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void freshProcess() {
		new SignInTest().freshProcess();
	}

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
		throw new AssertionError("no " + type.getSimpleName() + " in\n" + AppRun.describe(a));
	}

	/** The users screen as a screen of the app opens it for Register (argument_mode 3). */
	static UsersActivity openRegister() throws Exception {
		AppRun.start(null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UsersActivity.class).putExtra("argument_mode", 3);
		UsersActivity users = Robolectric.buildActivity(UsersActivity.class, i).setup().get();
		AppRun.runUntil(AppRun.idleFor(300));
		shown(users, RegisterFragment.class);
		return users;
	}

	/** Fetches the media from the stand-in as the app does. */
	static Media media(final String id) {
		final Media[] out = new Media[1];
		SeldevelAPIManagerV2.getInstance().requestMediaByID(id, 0, new AbsOnSeldevelAPIResponse<Media>() {
			@Override
			public void onData(SeldevelAPIManagerV2.APIResponse<Media> r) {
				out[0] = r.getResponse();
			}

			@Override
			public void onError(SeldevelAPIManagerV2.APIErrorTypes e) {
				throw new AssertionError("no media " + id + ": " + e);
			}
		});
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		return out[0];
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void skipBrowsesWithTheAnonymousLimits() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		Preferences.from(users).setIsFirstTimeInVodPlayer(false);
		click(users, R.id.authentication_main_mode_skip_button);

		final MainActivity main = (MainActivity) AppRun.next(users);
		String home = AppRun.describe(main);
		assertTrue(home, home.contains("HomePageFragment") && !home.contains("Anna Berg"));
		// My Zone offers the sign-in
		child(fragment(main, MyZoneFragment.class), MyZoneAnonymousFragment.class);

		// the item page of a movie asks to sign in, sharing is off
		SdkHandler.getInstance(main).setCurrentMedia(media("1001"));
		main.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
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
		assertFalse(main.findViewById(R.id.custom_player_bar_share_btn).isEnabled());
	}

	@Test
	public void registerChecksItsFieldsAndCreatesTheAccount() throws Exception {
		UsersActivity users = openRegister();
		type(users, R.id.authentication_fragment_mode_register_first_name_edit_text, "Dora");
		type(users, R.id.authentication_fragment_mode_register_last_name_edit_text, "Lind");
		type(users, R.id.authentication_fragment_mode_register_password_edit_text, "dora1234");

		click(users, R.id.authentication_fragment_register_mode_create_account_button);
		assertEquals(text(com.seldevel.android.R.string.edit_text_email_error), alert());
		press(DialogInterface.BUTTON_NEGATIVE);

		type(users, R.id.authentication_fragment_mode_register_email_edit_text, "dora@example");
		click(users, R.id.authentication_fragment_register_mode_create_account_button);
		assertEquals(text(com.seldevel.android.R.string.edit_text_email_error), alert());
		press(DialogInterface.BUTTON_NEGATIVE);

		type(users, R.id.authentication_fragment_mode_register_email_edit_text, "dora@example.com");
		type(users, R.id.authentication_fragment_mode_register_password_edit_text, "dora");
		click(users, R.id.authentication_fragment_register_mode_create_account_button);
		assertEquals(text(com.seldevel.android.R.string.edit_text_amount_error), alert());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, AppRun.backend().state().userByName("dora@example.com"));

		type(users, R.id.authentication_fragment_mode_register_password_edit_text, "dora1234");
		click(users, R.id.authentication_fragment_register_mode_create_account_button);
		assertTrue(AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppRun.backend().state().userByName("dora@example.com") != null;
			}
		}));
	}

	@Test
	public void infoAndTermsPagesOpenTheirAddresses() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		click(users, R.id.authentication_main_mode_info_button);
		InfoDialogFragment info = fragment(users, InfoDialogFragment.class);
		assertTrue(shadowOf((WebView) info.getView().findViewById(R.id.dialog_info_webview)).getLastLoadedUrl().endsWith("/info"));
		info.dismiss();

		users = openRegister();
		// the terms link in the Register text
		TextView link = (TextView) users.findViewById(R.id.authentication_fragment_register_mode_terms_button);
		ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
		spans[0].onClick(link);
		AppRun.runUntil(AppRun.idleFor(300));
		InfoDialogFragment terms = fragment(users, InfoDialogFragment.class);
		assertTrue(shadowOf((WebView) terms.getView().findViewById(R.id.dialog_info_webview)).getLastLoadedUrl().endsWith("/terms"));
	}

	@Test
	public void noConnectionViewAndLeavingTheApp() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		View banner = users.findViewById(R.id.activity_users_no_connection_view);
		assertFalse(banner.isShown());
		// the system's broadcast when the network goes
		users.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		AppRun.runUntil(AppRun.idleFor(200));
		assertTrue(banner.isShown());

		users.onBackPressed();
		assertEquals(text(com.seldevel.android.R.string.leave_app_message), alert());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(users.isFinishing());
	}
}
