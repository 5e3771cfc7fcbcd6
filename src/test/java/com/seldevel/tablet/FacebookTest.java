package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blinknow.tablet.R;
import com.facebook.Session;
import com.seldevel.android.model.sdk.AuthenticationHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.SessionManager;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.dialog.MergeFacebookUserDialogFragment;
import com.seldevel.tablet.fragment.myzone.MyZoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the Facebook button signs in, registers or merges the user through the Facebook SDK stand-in and the backend. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Before
	public void noFacebookSession() throws Exception {
		// the stand-in keeps an opened session's token for the process: each test starts signed out of Facebook
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
		Session.setSignedInAccessToken(null);
		signedOut();
	}

	/** The host's part of a new start of the app (a new process): no user signed in by an earlier test. */
	static void signedOut() throws Exception {
		if (SeldevelSDK.getSessionManager() != null) {
			Field loggedIn = SessionManager.class.getDeclaredField("mLoggedIn");
			loggedIn.setAccessible(true);
			loggedIn.setBoolean(SeldevelSDK.getSessionManager(), false);
			SeldevelSDK.getSessionManager().setSeldevelUser(null);
			SeldevelSDK.getConfiguration().setInitObjectDirty();
		}
		// and the sign-in helper of the SdkHandler singleton reads the preferences of this start's application
		Field helper = SdkHandler.class.getDeclaredField("mAuthenticationHelper");
		helper.setAccessible(true);
		Field context = AuthenticationHelper.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(helper.get(SdkHandler.getInstance(RuntimeEnvironment.getApplication())), RuntimeEnvironment.getApplication());
	}

	/** Undoes what a test did to the shared backend state: Anna's link to Facebook, Carla's user. */
	@After
	public void restoreBackend() throws Exception {
		// lets the sign-in still under way finish before the next test starts the app again, signed out
		AppRun.runUntil(AppRun.idleFor(1500));
		noFacebookSession();
		Store store = AppRun.backend().state();
		Store.User anna = store.users.get("411001");
		anna.facebookId = "";
		anna.facebookToken = "";
		for (Iterator<Store.User> it = store.users.values().iterator(); it.hasNext();) {
			Store.User u = it.next();
			if ("carla@example.com".equals(u.userName)) {
				store.domains.remove(u.domainId);
				it.remove();
			}
		}
	}

	/** The view with the id that the user sees and taps (a RoundCornersButton hands its id to its inner button). */
	static View shown(Activity a, int id) {
		List<View> all = new ArrayList<View>();
		find(a.getWindow().getDecorView(), id, all);
		View shown = null;
		for (View v : all) {
			if (v.isShown()) {
				shown = v;
			}
		}
		assertTrue("no view shown: " + a.getResources().getResourceEntryName(id), shown != null);
		return shown;
	}

	/** The Facebook button of the friends' activity on Home (the inner button of its RoundCornersButton). */
	static View homeFacebookButton(Activity main) {
		List<View> all = new ArrayList<View>();
		find(main.findViewById(R.id.fragment_home_page_viewpager), R.id.friends_activity_empty_layout_facebook_login, all);
		assertTrue("no Facebook button on Home", all.size() > 0);
		return all.get(all.size() - 1);
	}

	static void find(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** Waits for an alert dialog whose message starts as the string's text up to its first placeholder. */
	static AlertDialog awaitAlert(int messageId) {
		final String message = RuntimeEnvironment.getApplication().getString(messageId).split("%")[0];
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith(message);
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog: " + message + ", shown: " + (d == null ? null : shadowOf(d).getMessage()),
				d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith(message));
		return d;
	}

	static void pressOk(int messageId) {
		awaitAlert(messageId).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** An anonymous user opens the Register screen (My Zone's "create account", which no view calls) and taps its Facebook button. */
	static Activity facebookOnRegister(String facebookAccount) throws Exception {
		Activity users = AppRun.start(null);
		shown(users, R.id.authentication_main_mode_skip_button).performClick();
		Activity main = AppRun.next(users);
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof MyZoneFragment) {
				((MyZoneFragment) f).onCreateAccountClicked();
			}
		}
		Activity register = AppRun.next(main);
		Session.setSignedInAccessToken(facebookAccount);
		shown(register, R.id.authentication_fragment_register_mode_fb_button).performClick();
		return register;
	}

	/** Anna, signed in, taps the Facebook button of her friends' activity on Home; the merge dialog asks her password. */
	static Activity mergeWithPassword(String password) throws Exception {
		StartTest.storeSession(true);
		Activity main = AppRun.start(null);
		Session.setSignedInAccessToken("fb-token-anna");
		homeFacebookButton(main).performClick();
		final FragmentActivity users = (FragmentActivity) AppRun.next(main);
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return users.getSupportFragmentManager().findFragmentByTag("MergeFacebookUserDialogFragment") != null;
			}
		});
		MergeFacebookUserDialogFragment merge = (MergeFacebookUserDialogFragment) users.getSupportFragmentManager()
				.findFragmentByTag("MergeFacebookUserDialogFragment");
		View dialog = merge.getView();
		assertEquals("anna@example.com", ((EditText) dialog.findViewById(R.id.fragment_dialog_fb_merge_login_email)).getText().toString());
		((EditText) dialog.findViewById(R.id.fragment_dialog_fb_merge_login_password)).setText(password);
		dialog.findViewById(R.id.fragment_dialog_fb_merge_login_button).performClick();
		return users;
	}

	static void assertHomeOf(Activity main, String name) {
		String shown = AppRun.describe(main);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(shown, shown.contains("HomePageFragment") && shown.contains(name));
	}

	@Test
	public void facebookUserSignsIn() throws Exception {
		Activity register = facebookOnRegister("fb-token-ben");
		pressOk(com.seldevel.android.R.string.register_device_msg);
		assertHomeOf(AppRun.next(register), "Ben Ortiz");
		assertTrue(AppRun.backend().state().calls.contains("GetFBUserData"));
	}

	@Test
	public void newFacebookUserIsRegisteredWithADomain() throws Exception {
		Activity register = facebookOnRegister("fb-token-carla");
		pressOk(com.seldevel.android.R.string.register_device_msg);
		assertHomeOf(AppRun.next(register), "Carla Diaz");
		Store store = AppRun.backend().state();
		Store.User carla = store.userByName("carla@example.com");
		assertEquals("100200400", carla.facebookId);
		assertTrue(store.domains.get(carla.domainId).users.contains(carla.siteGuid));
	}

	@Test
	public void signedInUserMergesHerFacebookAccount() throws Exception {
		Activity users = mergeWithPassword("anna1234");
		assertHomeOf(AppRun.next(users), "Anna Berg");
		assertEquals("100200500", AppRun.backend().state().users.get("411001").facebookId);
	}

	@Test
	public void mergeWithAWrongPasswordIsRefused() throws Exception {
		mergeWithPassword("wrong-pass");
		awaitAlert(com.seldevel.android.R.string.login_wrong_username_or_password);
		assertTrue(AppRun.backend().state().calls.contains("FBUserMerge"));
		assertEquals("", AppRun.backend().state().users.get("411001").facebookId);
	}

	@Test
	public void cancelledFacebookSignInReturnsToTheSignInScreen() throws Exception {
		List<String> calls = AppRun.backend().state().calls;
		Activity register = facebookOnRegister(null);
		int before = calls.size();
		AppRun.runUntil(AppRun.idleFor(1000));
		// the Register screen closes to the main sign-in screen, and no Facebook data is asked of the backend
		String shown = AppRun.describe(register);
		assertFalse(shown, register.isFinishing() || shown.contains("RegisterFragment"));
		assertTrue(shown, shown.contains("MainAuthenticationFragment") && shown(register, R.id.authentication_main_mode_blink_account_button) != null);
		assertFalse(String.valueOf(calls), calls.subList(before, calls.size()).contains("GetFBUserData"));
		assertFalse(SeldevelSDK.getSessionManager().isLoggedIn());
	}
}
