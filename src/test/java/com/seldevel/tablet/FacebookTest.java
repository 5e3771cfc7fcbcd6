package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.dialog.MergeFacebookUserDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook button signs in, registers or merges the user through the Facebook SDK stand-in and the backend. */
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

	/** Undoes what a test did to the shared backend state: Anna's link to Facebook. */
	@After
	public void restoreBackend() throws Exception {
		// lets the sign-in still under way finish before the next test starts the app again, signed out
		AppRun.runUntil(AppRun.idleFor(1500));
		noFacebookSession();
		Store.User anna = AppRun.backend().state().users.get("411001");
		anna.facebookId = "";
		anna.facebookToken = "";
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

	/** Anna, signed in, taps the Facebook button of her friends' activity on Home, Facebook signed in to the given account. */
	static Activity facebookFromHome(Activity main, String facebookAccount) throws Exception {
		Session.setSignedInAccessToken(facebookAccount);
		homeFacebookButton(main).performClick();
		return AppRun.next(main);
	}

	/** The merge dialog asks Anna's password: she gives this one. */
	static void mergeWithPassword(final FragmentActivity users, String password) throws Exception {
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
	}

	@Test
	public void signedInUserMergesHerFacebookAccount() throws Exception {
		StartTest.storeSession(true);
		Activity main = AppRun.start(null);
		Activity users = facebookFromHome(main, "fb-token-anna");
		mergeWithPassword((FragmentActivity) users, "anna1234");
		// back on the same Home, Anna now a Facebook user
		AppRun.finished(users, main);
		assertEquals(UsersActivity.RESULT_FACEBOOK_SUCCESS, shadowOf(users).getResultCode());
		SignInTest.assertHomeOf(main, "Anna Berg");
		assertEquals("100200500", AppRun.backend().state().users.get("411001").facebookId);
		assertTrue(SeldevelSDK.getSessionManager().isFacebookUser());
		// Home's friends' activity was refreshed: no Facebook button any more
		AppRun.runUntil(AppRun.idleFor(500));
		assertFalse(homeFacebookButton(main).isShown());
	}

	@Test
	public void mergeWithAWrongPasswordIsRefused() throws Exception {
		StartTest.storeSession(true);
		mergeWithPassword((FragmentActivity) facebookFromHome(AppRun.start(null), "fb-token-anna"), "wrong-pass");
		awaitAlert(com.seldevel.android.R.string.login_wrong_username_or_password);
		assertTrue(AppRun.backend().state().calls.contains("FBUserMerge"));
		assertEquals("", AppRun.backend().state().users.get("411001").facebookId);
	}

	@Test
	public void mergeClosedAfterATooShortPasswordFails() throws Exception {
		StartTest.storeSession(true);
		FragmentActivity users = (FragmentActivity) facebookFromHome(AppRun.start(null), "fb-token-anna");
		mergeWithPassword(users, "abc");
		awaitAlert(com.seldevel.android.R.string.edit_text_empty_error).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Anna gives up: closing the dialog ends the merge as failed
		((MergeFacebookUserDialogFragment) users.getSupportFragmentManager().findFragmentByTag("MergeFacebookUserDialogFragment")).getDialog().cancel();
		awaitAlert(com.seldevel.android.R.string.alert_general_error);
	}

	@Test
	public void cancelledFacebookSignInReturnsToHome() throws Exception {
		StartTest.storeSession(true);
		Activity main = AppRun.start(null);
		List<String> calls = AppRun.backend().state().calls;
		int before = calls.size();
		Activity users = facebookFromHome(main, null);
		// the sign-in screen closes, Home is still Anna's, and no Facebook data is asked of the backend
		AppRun.finished(users, main);
		SignInTest.assertHomeOf(main, "Anna Berg");
		assertEquals(null, shadowOf(users).getNextStartedActivity());
		assertFalse(String.valueOf(calls), new ArrayList<String>(calls).subList(before, calls.size()).contains("GetFBUserData"));
		assertTrue(SeldevelSDK.getSessionManager().isLoggedIn());
	}
}
