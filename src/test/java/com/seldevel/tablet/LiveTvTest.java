/*
 * Checks Live TV opened from the side menu, for a signed-in user and for an anonymous one who
 * signs in through the operator's SSO page. startAsAnna stores Anna's session together with a new
 * SSO session and operator channel from the backend store. waitFor advances the main looper 100 ms
 * per poll and calls computeScroll on the sliding pane, because without drawing its slide would
 * not progress. openMenu uses waitFor to open the menu, click the row of the wanted menu type, and
 * wait for the pane to close. The tests then close the coach marks and take new
 * GetMediaLicenseLink calls as the sign that playback began. Finally they compare the controller
 * and the What's On pages with the store's programs.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.com.sergata.multipanel.MultiSlidingPaneActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.activity.CoachMarksActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.authentication.LoginWithWebFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV from the side menu: SSO authorization, coach marks, the live player and what's on. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

	/** Anna's stored session, with a live SSO session of her operator (as her sign-in leaves them), then the app's start. */
	static Activity startAsAnna() throws Exception {
		StartTest.storeSession(true);
		// The new session's id replaces the one storeSession wrote, so the app starts with a
		// session the store knows for this operator and country.
		Store.Session s = AppRun.backend().state().newSession("411001", "cablenorte", "ar");
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		prefs.setSessionId(s.id);
		prefs.setSelectedChannel(new CountryProgramEntry("cablenorte", "Cable Norte", "sched-ar-1", "0", ""));
		return AppRun.start(null);
	}

	/** Runs the main looper, its clock moving on (slides, delays), while the network answers, until the condition holds. */
	static boolean waitFor(final Activity main, final Callable<Boolean> condition) {
		return AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll moves the looper clock 100 ms, so delayed posts and slide steps run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// the host's part: the screen draws its frames, and a sliding pane moves on as it is drawn
				((MultiSlidingPaneActivity) main).getMultiSlidingPaneLayout().computeScroll();
				return condition.call();
			}
		});
	}

	/** Opens the side menu by the action bar's menu button and clicks the row of the given menu type. */
	static void openMenu(final Activity main, String type) {
		// The menu button sits in the action bar's custom view, not in the activity layout.
		main.getActionBar().getCustomView().findViewById(R.id.custom_action_bar_btn_left).performClick();
		assertTrue(waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ((MultiSlidingPaneActivity) main).getMultiSlidingPaneLayout().isPanelOpened();
			}
		}));
		ListView list = (ListView) main.findViewById(R.id.side_menu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MenuItem && type.equals(MenuHelper.getInstance().getMenuType((MenuItem) item))) {
				// performItemClick needs a row view. A fresh one from the adapter serves, with the
				// position also passed as the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				waitFor(main, new Callable<Boolean>() {
					public Boolean call() {
						return !((MultiSlidingPaneActivity) main).getMultiSlidingPaneLayout().isPanelOpened();
					}
				});
				// Stops at the first matching row. Reaching the end without a match fails the
				// test.
				return;
			}
		}
		throw new AssertionError("no menu row " + type);
	}

	static Fragment center(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.center_container);
	}

	/** The stand-in's program of the EPG channel airing now. */
	static Store.Program now(String epgChannel) throws Exception {
		long now = System.currentTimeMillis();
		for (Store.Program p : AppRun.backend().state().programs.get(epgChannel)) {
			// The start is inclusive and the end exclusive: a 10:00 to 11:00 program counts at
			// 10:00 but not at 11:00, so exactly one program matches at any moment.
			if (p.start <= now && now < p.end) {
				return p;
			}
		}
		throw new AssertionError("nothing on " + epgChannel);
	}

	static String time(long ms) {
		// Formats 24-hour times in the default locale, the form the assertions expect the screen
		// to show.
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(ms);
	}

	static int count(List<String> calls, String method) {
		int n = 0;
		// Holds the list's lock while iterating, so appends made under the same lock while the app
		// runs cannot interleave with the count.
		synchronized (calls) {
			for (String c : calls) {
				n += c.equals(method) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void liveTvPlaysTheChannelWithWhatsOn() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = startAsAnna();
		// The baseline count means only license requests made after the menu click show that
		// playback started.
		final int licenses = count(store.calls, "GetMediaLicenseLink");
		openMenu(main, "LiveTV");

		// the first live play shows the coach marks, then plays the menu's channel (TNT Live, EPG channel 11)
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		assertTrue(waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				// The coach marks are started for a result, so the test polls the for-result queue
				// rather than plain starts.
				started[0] = shadowOf(main).getNextStartedActivityForResult();
				return started[0] != null && started[0].intent.getComponent().getClassName().equals(CoachMarksActivity.class.getName());
			}
		}));
		ShadowActivity.IntentForResult coach = started[0];
		Activity marks = Robolectric.buildActivity(AppRun.classOf(coach.intent), coach.intent).setup().get();
		assertEquals(CoachMarksActivity.class, marks.getClass());
		marks.findViewById(R.id.activity_coach_marks_close_button).performClick();
		assertTrue(marks.isFinishing());
		// Hands RESULT_CANCELED back to the main activity, as the closed coach marks would. Only
		// then does the main activity go on to play the channel.
		shadowOf(main).receiveResult(coach.intent, Activity.RESULT_CANCELED, null);
		assertTrue(waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return count(store.calls, "GetMediaLicenseLink") > licenses;
			}
		}));
		assertTrue(center(main) instanceof PlayerFragment);
		// Media 3001 is the channel behind the Live TV menu row.
		assertEquals("3001", SdkHandler.getInstance(main).getCurrentMedia().getId());

		// the controller: the channel, what is on now and its time
		Store.Program current = now("11");
		String shown = AppRun.describe(main);
		// The controller shows the channel, the current program and its time range, written with
		// spaces around the dash.
		assertTrue(shown, shown.contains("TNT Live") && shown.contains(current.name)
				&& shown.contains(time(current.start) + " - " + time(current.end)));

		// what's on: the channel's programs of today, the one on now selected
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_whats_on_viewpager);
		List<Store.Program> today = AppRun.backend().state().programs.get("11");
		View page = page(pager, pager.getCurrentItem());
		String title = ((TextView) page.findViewById(R.id.fragment_media_item_title_maintitle_tv)).getText().toString();
		// The What's On title writes the range without spaces. The duration is in whole minutes: a
		// program of 5,400,000 ms reads "90 min".
		assertEquals(time(current.start) + "-" + time(current.end) + " " + current.name, title);
		assertEquals((current.end - current.start) / 60000 + " min",
				((TextView) page.findViewById(R.id.fragment_media_item_whats_on_duration_tv)).getText().toString());
		assertEquals(current.desc, ((TextView) page.findViewById(R.id.fragment_media_item_whats_on_general_description_tv)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_media_item_image_container).getVisibility());

		// like the program on now
		page.findViewById(R.id.fragment_media_item_whats_on_like_btn).performClick();
		final String programId = String.valueOf(current.id);
		// The like reaches the store as an action. The test waits until an active LIKE by Anna on
		// this program's id is recorded.
		assertTrue(waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				synchronized (store.actions) {
					for (Store.Action a : store.actions) {
						if (a.assetId.equals(programId) && a.siteGuid.equals("411001") && a.action.equals("LIKE") && a.active) {
							return true;
						}
					}
				}
				return false;
			}
		}));

		// a program that is also VOD: its button opens the movie
		int vod = -1;
		// The loop condition ends the search at the first page whose program links to media 1002.
		for (int i = 0; i < pager.getAdapter().getCount() && vod < 0; i++) {
			vod = "1002".equals(((com.seldevel.tablet.model.adapter.WhatsOnAdapter) pager.getAdapter()).mPrograms.get(i).getProgramMediaId()) ? i : -1;
		}
		pager.setCurrentItem(vod);
		waitFor(main, AppRun.idleFor(300));
		// The VOD button must be shown, and tapping it makes 1002 the current media in a visible
		// player.
		View vodButton = page(pager, vod).findViewById(R.id.fragment_media_item_whats_on_vod_btn);
		assertTrue(vodButton.isShown());
		vodButton.performClick();
		assertTrue(waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return "1002".equals(SdkHandler.getInstance(main).getCurrentMedia().getId()) && center(main) instanceof PlayerFragment
						&& center(main).isVisible();
			}
		}));
	}

	static View page(ViewPager pager, int position) {
		// instantiateItem plus finishUpdate commits the page's fragment, so its view exists even
		// for a page the pager has not built yet.
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		pager.getAdapter().finishUpdate(pager);
		assertNotNull(f.getView());
		return f.getView();
	}

	@Test
	public void anonymousSignsInFromLiveTvAndWatchesIt() throws Exception {
		// Resets the singletons as SignInTest does, so the start is anonymous.
		new SignInTest().freshProcess();
		Activity users = AppRun.start(null);
		users.findViewById(R.id.authentication_main_mode_skip_button).performClick();
		final Activity main = AppRun.next(users);
		openMenu(main, "LiveTV");

		// Live TV asks to sign in: the country, the operator, its SSO page, this device registered
		UsersActivity signIn = (UsersActivity) AppRun.next(main);
		SignInTest.choose(signIn, "Argentina");
		SignInTest.choose(signIn, "Cable Norte");
		WebView web = SignInTest.webView(SignInTest.shown(signIn, LoginWithWebFragment.class));
		SignInTest.redirect(web, SignInTest.postSsoForm(shadowOf(web).getLastLoadedUrl(), "anna@example.com", "anna1234"));
		SignInTest.awaitAlert(String.format(SignInTest.text(com.seldevel.android.R.string.register_device_msg),
				SignInTest.text(com.seldevel.android.R.string.app_name)));
		SignInTest.press(DialogInterface.BUTTON_POSITIVE);

		// back in the same screen, Live TV plays (after its coach marks)
		AppRun.finished(signIn, main);
		// The sign-in screen starts nothing. It finishes back into the same main activity, which
		// goes on to Live TV.
		assertEquals(null, shadowOf(signIn).getNextStartedActivity());
		Activity marks = AppRun.next(main);
		assertEquals(CoachMarksActivity.class, marks.getClass());
		marks.findViewById(R.id.activity_coach_marks_close_button).performClick();
		AppRun.finished(marks, main);
		// Playback counts as started once the player is in the center and at least one license was
		// requested.
		assertTrue(waitFor(main, () -> center(main) instanceof PlayerFragment && count(AppRun.backend().state().calls, "GetMediaLicenseLink") > 0));
		assertEquals("3001", SdkHandler.getInstance(main).getCurrentMedia().getId());
	}
}
