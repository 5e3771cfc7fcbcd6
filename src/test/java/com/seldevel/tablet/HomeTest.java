package com.seldevel.tablet;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.homepage.HomePageFragment;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.model.adapter.HomePagePagerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page templates HP1-HP4 with the continue slot and friends' activity on HP1. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * SessionManager, HomePageHelper and SocialHelper outlive a test in this JVM. Clearing them
	 * here makes AppRun.start rebuild them the way a new process would.
	 */
	@Before
	public void freshProcess() {
		// the app's process is new for each start: its singletons begin empty
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mSeldevelUser", null);
		ReflectionHelpers.setStaticField(HomePageHelper.class, "sHomePageHelper", null);
		ReflectionHelpers.setStaticField(SocialHelper.class, "sInstance", null);
		// A public static flag: one test leaving it true would change how the next start treats
		// the continue slot.
		HomePageFragment.refreshContinueItems = false;
	}

	/** Stores the session of the stand-in's Facebook user Ben, as a sign-in on this device leaves it (as StartTest.storeSession does for Anna). */
	static void storeBenSession() throws Exception {
		Store store = AppRun.backend().state();
		String udid = SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		// The device is added only when this UDID is not yet in domain 7702, so calling this from
		// several tests never registers it twice.
		if (store.domains.get(7702).device(udid) == null) {
			store.addDevice(store.domains.get(7702), udid, "Tablet", 31, 4);
		}
		// These preferences are what the app reads at start to restore a signed-in session, here
		// with Ben's siteGuid 411002 instead of Anna's 411001.
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		prefs.setUserLoggedIn(true);
		prefs.setSiteGuid("411002");
		prefs.setSessionId("s-ben");
		prefs.setLastLogin(false);
	}

	/** The view of the home page at the position (0 = HP1 ... 3 = HP4). */
	static View page(Activity a, int position) {
		// Home is found by its fragment tag. This throws if the activity is not showing Home,
		// which makes a wrong screen fail fast.
		HomePageFragment home = (HomePageFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("Home");
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.fragment_home_page_viewpager);
		// The view is null if the pager has not yet created the fragment at that position.
		return ((HomePagePagerAdapter) pager.getAdapter()).getFragmentByPosition(position).getView();
	}

	static String title(View tile) {
		return ((TextView) tile.findViewById(R.id.home_simple_item_text_view_title)).getText().toString();
	}

	static String likes(View tile) {
		// The tile's tag holds the Media it was bound to, so the expected like count comes
		// straight from the Store for that media id.
		Media media = (Media) tile.getTag();
		return String.valueOf(AppRun.sBackend.state().likes(2, media.getId()));
	}

	static void waitForAnimations() {
		// 30 steps of 100 ms advance the main looper by 3 s of fake time, letting transition
		// animations end before the screen is described.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		AppRun.runUntil(AppRun.idleFor(300));
	}

	@Test
	public void homeShowsTheTemplatesAndATileOpensTheItem() throws Exception {
		StartTest.storeSession(true);
		Activity screen = AppRun.start(null);
		// One pager page per template, HP1 to HP4.
		assertEquals(4, ((ViewPager) screen.findViewById(R.id.fragment_home_page_viewpager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_home_page_indicator).getVisibility());
		View hp1 = page(screen, 0);
		View spotlight = hp1.findViewById(R.id.fragment_homepage_template_1_spotlight);
		Media spot = (Media) spotlight.getTag();
		// Either of two media may fill the spotlight, so both ids are accepted.
		assertTrue(spot.getId().equals("1001") || spot.getId().equals("1002"));
		assertEquals(spot.getName(), title(spotlight));
		assertTrue(AppRun.describe(screen).contains(spot.getName()));
		assertEquals(likes(spotlight), ((TextView) spotlight.findViewById(R.id.home_simple_item_text_view_like_counter)).getText().toString());
		// the continue slot shows what Anna started watching
		FrameLayout cont = (FrameLayout) hp1.findViewById(R.id.fragment_homepage_template_1_continue_item);
		// Child 0 of the continue slot is the media tile and child 1 is the placeholder. A
		// signed-in user with a mark sees the tile.
		assertEquals(View.VISIBLE, cont.getChildAt(0).getVisibility());
		assertEquals("Night Harbor", title(cont.getChildAt(0)));
		// HP2 tiles carry the synopsis, HP3's episodes are named "Series S E"
		View hp2 = page(screen, 1).findViewById(R.id.fragment_homepage_template_2_sub_item_0);
		assertEquals(((Media) hp2.getTag()).getDescription(),
				((TextView) hp2.findViewById(R.id.home_synopsis_media_item_text_view_description)).getText().toString());
		String episode = title(page(screen, 2).findViewById(R.id.fragment_homepage_template_3_sub_item_0));
		// Each season and episode number must be a single digit, for example "Blue Coast S1 E3".
		assertTrue(episode, episode.matches("Blue Coast S\\d E\\d"));
		assertTrue(AppRun.sBackend.state().calls.contains("GetAssetsStats"));

		// Clicking the spotlight must open the item in PlayerFragment, which AppRun.describe lists
		// once the animations have run.
		spotlight.performClick();
		waitForAnimations();
		String shown = AppRun.describe(screen);
		assertTrue(shown, shown.contains("PlayerFragment"));
	}

	@Test
	public void continueSlotRefreshesOnResume() throws Exception {
		StartTest.storeSession(true);
		Activity screen = AppRun.start(null);
		Store.User anna = AppRun.sBackend.state().users.get("411001");
		// A 600 s mark with a watched time of now makes 1006 the newest item in progress. The
		// continue slot must switch to it after resume alone, without a new start.
		anna.marks.put("1006", 600);
		anna.watched.put("1006", System.currentTimeMillis());
		try {
			// Pausing and resuming through the instrumentation drives the real lifecycle callbacks
			// that trigger the refresh.
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
			AppRun.runUntil(AppRun.idleFor(1000));
			FrameLayout cont = (FrameLayout) page(screen, 0).findViewById(R.id.fragment_homepage_template_1_continue_item);
			assertEquals("Summer of Rain", title(cont.getChildAt(0)));
		} finally {
			anna.marks.remove("1006");
			anna.watched.remove("1006");
		}
	}

	@Test
	public void homeLeftAndReopenedLeavesNoOldTemplateListening() throws Exception {
		Activity main = BrowseTest.startSignedIn();
		BrowseTest.openFromSideMenu(main, "Movies");
		BrowseTest.openFromSideMenu(main, "Home");
		// Every fragment in the singleton's listener list must still be attached. A template from
		// the Home that was left for Movies and never removed would fail isAdded. An empty list
		// also passes.
		List<Fragment> listening = ReflectionHelpers.getField(HomePageHelper.getInstance(), "mOnContinueItemsFetchedListener");
		for (Fragment template : listening) {
			assertTrue(template.isAdded());
		}
	}

	@Test
	public void anonymousHomeShowsPlaceholdersAndTheSignInView() throws Exception {
		// With no stored session the app opens on the sign-in screen, and skip continues as an
		// anonymous user.
		Activity users = AppRun.start(null);
		users.findViewById(R.id.authentication_main_mode_skip_button).performClick();
		Activity screen = AppRun.next(users);
		View hp1 = page(screen, 0);
		FrameLayout cont = (FrameLayout) hp1.findViewById(R.id.fragment_homepage_template_1_continue_item);
		assertEquals(View.GONE, cont.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, cont.getChildAt(1).getVisibility());
		assertEquals(View.GONE, hp1.findViewById(R.id.fragment_friends_activity_listview).getVisibility());
		assertEquals(View.VISIBLE, hp1.findViewById(R.id.fragment_friends_activity_login_view).getVisibility());

		hp1.findViewById(R.id.fragment_friends_activity_brand_btn).performClick();
		android.content.Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(UsersActivity.class.getName(), login.getComponent().getClassName());
		// The default 0 tells a missing extra apart from the mode value 1 that the button must
		// send.
		assertEquals(1, login.getIntExtra("argument_mode", 0));
	}

	@Test
	public void facebookUserSeesFriendsActivity() throws Exception {
		storeBenSession();
		Activity screen = AppRun.start(null);
		final ListView list = (ListView) page(screen, 0).findViewById(R.id.friends_activity_layout_listview);
		// The list stays hidden until the activity feed and the users' data have arrived from the
		// Store.
		AppRun.runUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, list.getVisibility());
		// the host's part: the list lays out its rows when it is drawn on a screen
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 800);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.friends_activity_user_name_activity_movie_name_tv)).getText().toString());
			String photo = ((NetworkImageView) list.getChildAt(i).findViewById(R.id.friend_activity_user_image)).getImageURL();
			assertTrue(photo, photo.endsWith("/img/users/411001.png"));
		}
		assertTrue(rows.toString(), rows.contains("Anna Berg liked The Long Road"));
		assertTrue(AppRun.sBackend.state().calls.containsAll(java.util.Arrays.asList("GetUserActivityFeed", "GetUsersData")));

		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRun.runUntil(AppRun.idleFor(500));
		String shown = AppRun.describe(screen);
		// The first row's media may be a movie or an episode, so either the player or the series
		// screen is accepted.
		assertTrue(shown, shown.contains("PlayerFragment") || shown.contains("SeriesFragment"));
	}

	@Test
	public void homeChannelWithoutMediaShowsAnEmptySpotlight() throws Exception {
		StartTest.storeSession(true);
		// put returns the channel's previous list. It is kept so the finally block can put channel
		// 100 back for later tests.
		List<String> spotlightChannel = AppRun.backend().state().channels.put("100", new ArrayList<String>());
		try {
			Activity screen = AppRun.start(null);
			View spotlight = page(screen, 0).findViewById(R.id.fragment_homepage_template_1_spotlight);
			// An empty channel leaves the spotlight with no Media tag and an empty title, while
			// Home itself stays on screen.
			assertEquals(null, spotlight.getTag());
			assertEquals("", title(spotlight));
			assertTrue(AppRun.describe(screen).contains("HomePageFragment"));
		} finally {
			AppRun.sBackend.state().channels.put("100", spotlightChannel);
		}
	}

	@Test
	public void userWithoutContinueMediaSeesThePlaceholder() throws Exception {
		StartTest.storeSession(true);
		Store.User anna = AppRun.backend().state().users.get("411001");
		// A copy is taken because clear empties the very map the Store holds, and putAll restores
		// it from this copy.
		java.util.Map<String, Integer> marks = new java.util.HashMap<String, Integer>(anna.marks);
		anna.marks.clear();
		try {
			Activity screen = AppRun.start(null);
			FrameLayout cont = (FrameLayout) page(screen, 0).findViewById(R.id.fragment_homepage_template_1_continue_item);
			assertEquals(View.GONE, cont.getChildAt(0).getVisibility());
			assertEquals(View.VISIBLE, cont.getChildAt(1).getVisibility());
		} finally {
			anna.marks.putAll(marks);
		}
	}
}
