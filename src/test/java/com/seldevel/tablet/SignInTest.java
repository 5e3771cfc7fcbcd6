package com.seldevel.tablet;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.blinknow.tablet.R;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.authentication.ChooseForLoginFragment;
import com.seldevel.tablet.fragment.authentication.LoginWithWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in through the operator's SSO page (J1), device registration (J4), sign-out (J5, J6). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** The visible fragment of the given class in the activity, once it is there. */
	static <T extends Fragment> T shown(final FragmentActivity a, final Class<T> type) {
		final Object[] found = new Object[1];
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : a.getSupportFragmentManager().getFragments()) {
					if (type.isInstance(f) && f.isVisible()) {
						found[0] = f;
					}
				}
				return found[0] != null;
			}
		});
		if (found[0] == null) {
			System.out.println("DBG backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " " + a.getSupportFragmentManager().getFragments());
			for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f != null) System.out.println("DBG " + f + " added=" + f.isAdded() + " hidden=" + f.isHidden() + " view=" + f.getView() + " vis=" + f.isVisible());
			throw new AssertionError("no " + type.getSimpleName() + " in\n" + AppRun.describe(a));
		}
		return type.cast(found[0]);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("view " + a.getResources().getResourceEntryName(id) + " not shown", v != null && v.isShown());
		// a RoundCornersButton's click is its inner button's (the one a finger meets)
		(v instanceof RoundCornersButton ? ((RoundCornersButton) v).getButtonView() : v).performClick();
		AppRun.runUntil(AppRun.idleFor(200));
	}

	/** Picks the item in the choose-for-login spinner and presses Next. */
	static void choose(UsersActivity a, String item) {
		ChooseForLoginFragment f = shown(a, ChooseForLoginFragment.class);
		Spinner spinner = (Spinner) f.getView().findViewById(R.id.login_spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		assertEquals(item, spinner.getSelectedItem());
		AppRun.runUntil(AppRun.idleFor(100));
		click(a, R.id.next_step_btn);
	}

	/** The host's part of the SSO page: posts the form to the stand-in and returns where it redirects (or null). */
	static String postSsoForm(String pageUrl, String user, String password) throws Exception {
		URL url = new URL(pageUrl);
		String idp = null, country = null;
		for (String p : url.getQuery().split("&")) {
			String[] kv = p.split("=", 2);
			if (kv[0].equals("idp")) idp = kv[1];
			if (kv[0].equals("country")) country = kv[1];
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.getProtocol(), url.getHost(), url.getPort(), "/sso/login")
				.openConnection(Proxy.NO_PROXY);
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String form = "idp=" + idp + "&country=" + country + "&username=" + URLEncoder.encode(user, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		int code = c.getResponseCode();
		String location = c.getHeaderField("Location");
		c.disconnect();
		return code == 302 ? location : null;
	}

	/** From the app's start to the SSO page of Cable Norte, Argentina. */
	static LoginWithWebFragment openSsoPage(UsersActivity users) {
		click(users, R.id.authentication_main_mode_blink_account_button);
		choose(users, "Argentina");
		choose(users, "Cable Norte");
		return shown(users, LoginWithWebFragment.class);
	}

	static WebView webView(LoginWithWebFragment f) {
		return (WebView) f.getView().findViewById(R.id.login_web_view);
	}

	@Test
	public void signInThroughTheOperatorsPageOpensHome() throws Exception {
		UsersActivity users = (UsersActivity) AppRun.start(null);
		WebView web = webView(openSsoPage(users));
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.contains("idp=cablenorte") && page.contains("country=ar"));

		String redirect = postSsoForm(page, "anna@example.com", "anna1234");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);

		Activity main = AppRun.next(users);
		String shown = AppRun.describe(main);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(shown, shown.contains("HomePageFragment") && shown.contains("Anna Berg"));
	}
}
