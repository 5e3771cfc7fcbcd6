/*
 * Runs the sign-in flow of UsersActivity against the app's in-process backend. The user picks a
 * country and an operator in ChooseForLoginFragment, the app loads the operator's login page into
 * a WebView, and the test plays the browser's role: postSsoForm posts the form over HTTP and
 * redirect hands the returned address to the fragment's WebViewClient. Dialogs that follow are
 * read and answered through ShadowAlertDialog. Tests then check the next started activity, the
 * stored Preferences, this device's entry in the backend's domains and the names in its recorded
 * call list, and freshProcess resets static session holders before each one.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blinknow.tablet.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.SplashActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.authentication.ChooseForLoginFragment;
import com.seldevel.tablet.fragment.authentication.LoginWithWebFragment;
import com.seldevel.tablet.fragment.authentication.MainAuthenticationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in through the operator's SSO page, device registration, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** As a new process of the app: the session singletons (they outlive a test in this JVM) start anew, signed out. */
	@Before
	public void freshProcess() {
		// SdkHandler's static wrapper, the session manager's login flag and LoginDataHolder's
		// chosen operator are all singletons that survive between tests, so each is cleared here.
		ReflectionHelpers.setStaticField(SdkHandler.class, "sSeldevelSDKWrapper", null);
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
		ReflectionHelpers.setField(LoginDataHolder.INSTANCE, "mSelectedCountryOperator", null);
		// the host's part: on a device, the WebView provider makes CookieSyncManager.getInstance() allowed
		CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
	}

	/** Anna's stored session as her sign-in on this device leaves it, with the operator she chose. */
	static void signedInAsAnna() throws Exception {
		StartTest.storeSession(true);
		// Besides the session, the chosen operator is stored too, as a real sign-in would leave
		// it.
		Preferences.from(RuntimeEnvironment.getApplication()).setSelectedChannel(
				new CountryProgramEntry("cablenorte", "Cable Norte", "sched-ar-1", "0", null));
	}

	/** The visible fragment of the given class in the activity, once it is there. */
	static <T extends Fragment> T shown(final FragmentActivity a, final Class<T> type) {
		// A one-element array lets the anonymous Callable hand the match back, since it cannot
		// assign a local variable.
		final Object[] found = new Object[1];
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : a.getSupportFragmentManager().getFragments()) {
					// When several visible fragments match, the last one in the manager's list is
					// kept.
					if (type.isInstance(f) && f.isVisible()) {
						found[0] = f;
					}
				}
				return found[0] != null;
			}
		});
		// runUntil's result is ignored here; this check fails instead with the activity's
		// described views, which shows what was on screen.
		if (found[0] == null) {
			throw new AssertionError("no " + type.getSimpleName() + " in\n" + AppRun.describe(a));
		}
		return type.cast(found[0]);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing or hidden view fails with its resource entry name, for example "view
		// next_step_btn not shown".
		assertTrue("view " + a.getResources().getResourceEntryName(id) + " not shown", v != null && v.isShown());
		// a RoundCornersButton's click is its inner button's (the one a finger meets)
		(v instanceof RoundCornersButton ? ((RoundCornersButton) v).getButtonView() : v).performClick();
		// Idles 200 ms after each click so the step's fragment change and any posted work can run.
		AppRun.runUntil(AppRun.idleFor(200));
	}

	/** Picks the item in the choose-for-login spinner and presses Next. */
	static void choose(UsersActivity a, String item) {
		ChooseForLoginFragment f = shown(a, ChooseForLoginFragment.class);
		Spinner spinner = (Spinner) f.getView().findViewById(R.id.login_spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared to the string with equals, so they must be strings; with several
			// matches the last one is selected, and with none the assertion below fails.
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		assertEquals(item, spinner.getSelectedItem());
		// Idles briefly so the selection is handled before Next is pressed.
		AppRun.runUntil(AppRun.idleFor(100));
		click(a, R.id.next_step_btn);
	}

	/** The host's part of the SSO page: posts the form to the stand-in and returns where it redirects (or the page it shows). */
	static String postSsoForm(String pageUrl, String user, String password) throws Exception {
		URL url = new URL(pageUrl);
		String idp = null, country = null;
		// Only idp and country are read from the page's query; splitting on the first "=" only
		// keeps any later "=" inside the value, so "idp=x&country=ar" gives idp x and country ar.
		for (String p : url.getQuery().split("&")) {
			String[] kv = p.split("=", 2);
			if (kv[0].equals("idp")) idp = kv[1];
			if (kv[0].equals("country")) country = kv[1];
		}
		// Posts to /sso/login on the page's own host and port, with no proxy.
		HttpURLConnection c = (HttpURLConnection) new URL(url.getProtocol(), url.getHost(), url.getPort(), "/sso/login")
				.openConnection(Proxy.NO_PROXY);
		// Redirects are not followed, so a 302's Location, which the app must receive, can be
		// returned unchanged.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String form = "idp=" + idp + "&country=" + country + "&username=" + URLEncoder.encode(user, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// A 302 gives back its Location header; any other answer returns the whole body, since the
		// \A delimiter makes Scanner read the stream as a single token.
		String answer = c.getResponseCode() == 302 ? c.getHeaderField("Location")
				: new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		c.disconnect();
		return answer;
	}

	/** From the app's start to the SSO page of Cable Norte, Argentina. */
	static LoginWithWebFragment openSsoPage(UsersActivity users) {
		click(users, R.id.authentication_main_mode_blink_account_button);
		// Country and operator are two separate choose steps, each ending with Next.
		choose(users, "Argentina");
		choose(users, "Cable Norte");
		return shown(users, LoginWithWebFragment.class);
	}

	static WebView webView(LoginWithWebFragment f) {
		return (WebView) f.getView().findViewById(R.id.login_web_view);
	}

	/** The alert dialog shown now: its message. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when no dialog exists or the latest one was already dismissed.
		assertTrue("no dialog shown", d != null && d.isShowing());
		return shadowOf(d).getMessage().toString();
	}

	/** Presses a button of the dialog shown now (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	static void press(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// which is a DialogInterface button constant; the idle afterwards lets the dialog's click
		// handling finish.
		d.getButton(which).performClick();
		AppRun.runUntil(AppRun.idleFor(300));
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for the alert dialog with the given message. */
	static void awaitAlert(final String message) {
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// String.valueOf keeps the comparison from throwing when the dialog has no
				// message.
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		assertEquals(message, alert());
	}

	/** The host's part of a device: the WebView hands the page's redirect to the fragment's WebViewClient. */
	static void redirect(WebView web, String url) {
		// Calls the client's shouldOverrideUrlLoading directly and ignores its boolean result.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppRun.runUntil(AppRun.idleFor(300));
	}

	static Store.Device thisDevice(int domain) throws Exception {
		// Looks this device up by the SDK's device UUID inside the given domain.
		return AppRun.backend().state().domains.get(domain).device(SeldevelSDK.getConfiguration().getDeviceUUID().toString());
	}

	static void assertHomeOf(Activity main, String name) {
		String shown = AppRun.describe(main);
		assertEquals(MainActivity.class, main.getClass());
		// Both the home fragment and the user's name must appear in the activity's described
		// views.
		assertTrue(shown, shown.contains("HomePageFragment") && shown.contains(name));
	}

	@Test
	public void signInThroughTheOperatorsPageRegistersTheDeviceAndOpensHome() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		WebView web = webView(openSsoPage(users));
		String page = shadowOf(web).getLastLoadedUrl();
		// The loaded page's address carries the chosen operator and the country code.
		assertTrue(page, page.contains("idp=cablenorte") && page.contains("country=ar"));

		redirect(web, postSsoForm(page, "anna@example.com", "anna1234"));
		// the users screen took this device out of its domains: it asks to register it
		awaitAlert(String.format(text(com.seldevel.android.R.string.register_device_msg), text(com.seldevel.android.R.string.app_name)));
		press(DialogInterface.BUTTON_POSITIVE);

		Activity main = AppRun.next(users);
		assertHomeOf(main, "Anna Berg");
		// The device entry in domain 7701 ends with state 4, the same value the activation test
		// expects after starting from 3.
		assertEquals(4, thisDevice(7701).state);
		assertEquals("411001", Preferences.from(main).getSiteGuid());
		assertTrue(Preferences.from(main).isUserLoggedIn());
	}

	@Test
	public void inactiveDeviceIsActivatedOnSignIn() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		WebView web = webView(openSsoPage(users));
		// meanwhile the device was put in Anna's domain, not yet active
		Store store = AppRun.backend().state();
		// Adds this device to domain 7701 with state 3 before the redirect reaches the app.
		store.addDevice(store.domains.get(7701), SeldevelSDK.getConfiguration().getDeviceUUID().toString(), "Tablet", 31, 3);

		redirect(web, postSsoForm(shadowOf(web).getLastLoadedUrl(), "anna@example.com", "anna1234"));
		awaitAlert(text(com.seldevel.android.R.string.activate_device_msg));
		// not signed in before the device is active: the dialog can still be left with Back
		assertFalse(SeldevelSDK.getSessionManager().isLoggedIn());
		press(DialogInterface.BUTTON_POSITIVE);

		assertHomeOf(AppRun.next(users), "Anna Berg");
		assertEquals(4, thisDevice(7701).state);
	}

	@Test
	public void countryWithoutOperatorsGoesBackToTheCountries() throws Exception {
		JsonObject chile = new JsonObject();
		chile.addProperty("name", "Chile");
		chile.addProperty("id", "cl");
		chile.add("idps", new JsonArray());
		// A country whose idps array is empty is appended to the backend's provider list, so
		// choosing it offers no operators.
		JsonArray countries = AppRun.backend().state().providers.getAsJsonArray("countries");
		countries.add(chile);
		try {
			UsersActivity users = (UsersActivity) AppRun.start(null);
			click(users, R.id.authentication_main_mode_blink_account_button);
			choose(users, "Chile");
			AppRun.runUntil(AppRun.idleFor(300));
			choose(users, "Argentina");
			choose(users, "Cable Norte");
			shown(users, LoginWithWebFragment.class);
		} finally {
			// The extra country is removed in finally, so other tests see the original list even
			// if a step fails.
			countries.remove(chile);
		}
	}

	@Test
	public void turningTheTabletKeepsTheChosenStep() throws Exception {
		click(AppRun.start(null), R.id.authentication_main_mode_blink_account_button);
		// the host makes the activity anew from its saved state
		UsersActivity users = (UsersActivity) AppRun.sCreated.get(AppRun.sCreated.size() - 1).recreate().get();
		AppRun.runUntil(AppRun.idleFor(300));
		// After recreation the main authentication fragment must not be back, so the step chosen
		// before is kept.
		assertFalse(AppRun.describe(users), AppRun.describe(users).contains("MainAuthenticationFragment"));
		choose(users, "Argentina");
		choose(users, "Cable Norte");
		shown(users, LoginWithWebFragment.class);
	}

	@Test
	public void wrongPasswordShowsThePageAgainWithoutSignIn() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		WebView web = webView(openSsoPage(users));
		// The call count is noted here so that only calls made after the post are checked.
		int calls = AppRun.backend().state().calls.size();

		String page = postSsoForm(shadowOf(web).getLastLoadedUrl(), "anna@example.com", "wrong");
		// The answer is a page body, not a redirect, and it carries no siteGuid parameter.
		assertTrue(page, page.contains("Wrong user name or password") && !page.contains("siteGuid="));
		AppRun.runUntil(AppRun.idleFor(500));

		shown(users, LoginWithWebFragment.class);
		assertEquals(null, shadowOf(users).getNextStartedActivity());
		// Only calls recorded after the noted count are searched, and none of them may be
		// GetUserData.
		assertFalse(AppRun.backend().state().calls.subList(calls, AppRun.backend().state().calls.size()).contains("GetUserData"));
	}

	@Test
	public void redirectWithoutUsableSiteGuidReturnsToTheMainLoginScreen() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		WebView web = webView(openSsoPage(users));
		String done = postSsoForm(shadowOf(web).getLastLoadedUrl(), "anna@example.com", "anna1234");

		// Every siteGuid value in the redirect is replaced with "MA==", leaving the rest of the
		// address as the backend sent it.
		redirect(web, done.replaceAll("siteGuid=[^&]*", "siteGuid=MA=="));  // "0"
		assertEquals(text(com.seldevel.android.R.string.site_guid_is_absent), alert());
		// The negative button leads back to the main authentication fragment without starting
		// another activity.
		press(DialogInterface.BUTTON_NEGATIVE);

		shown(users, MainAuthenticationFragment.class);
		assertEquals(null, shadowOf(users).getNextStartedActivity());
	}

	@Test
	public void signOutFromTheSideMenuReturnsToTheSignInScreen() throws Exception {
		signedInAsAnna();
		MainActivity main = (MainActivity) AppRun.start(null);
		assertHomeOf(main, "Anna Berg");

		// The back icon in the side menu asks to sign out.
		click(main, R.id.fragment_side_menu_back_icon);
		assertEquals(text(com.seldevel.android.R.string.log_out_msg), alert());
		press(DialogInterface.BUTTON_POSITIVE);

		Activity users = AppRun.next(main);
		assertEquals(UsersActivity.class, users.getClass());
		// MainActivity finishes while UsersActivity starts.
		assertTrue(main.isFinishing());
		assertFalse(Preferences.from(users).isUserLoggedIn());
		assertEquals(null, Preferences.from(users).getSiteGuid());
		// The recorded backend calls must include SignOut.
		assertTrue(AppRun.backend().state().calls.contains("SignOut"));
	}

	@Test
	public void sessionOlderThanItsTtlSignsOutOnResume() throws Exception {
		signedInAsAnna();
		MainActivity main = (MainActivity) AppRun.start(null);
		assertHomeOf(main, "Anna Berg");

		// the user leaves the app and comes back after SessionTTL (30 days)
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		// The stored last-login is changed between stop and restart, so the session check on
		// resume sees it.
		Preferences.from(main).setLastLogin(true);
		host.callActivityOnRestart(main);
		host.callActivityOnStart(main);
		host.callActivityOnResume(main);

		Activity splash = AppRun.next(main);
		assertEquals(SplashActivity.class, splash.getClass());
		assertTrue(main.isFinishing());
		// Splash passes straight on to UsersActivity, and the stored session is marked signed out.
		assertEquals(UsersActivity.class, AppRun.next(splash).getClass());
		assertFalse(Preferences.from(main).isUserLoggedIn());
		assertTrue(AppRun.backend().state().calls.contains("SignOut"));
	}
}
