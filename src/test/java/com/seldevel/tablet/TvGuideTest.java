package com.seldevel.tablet;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.view.v4.SeldeVelViewPager;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.fragment.TvGuideFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;
import com.seldevel.tablet.view.CustomTvGuidePagerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TV guide from the side menu: channels and their programs by day and time, categories, favorites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TvGuideTest {

	/** A fresh process: no day or time of the guide remembered, no EPG held (the app keeps them in statics). */
	@Before
	public void freshProcess() throws Exception {
		// The static fields are reset by reflection. The int field gets 0, since setting a
		// primitive field to null throws IllegalArgumentException; the others get null.
		for (String name : new String[] {"mDayPositionSavedValueForTgFromMenu", "mCalendarSavedValueForTgFromMenu"}) {
			Field f = TvGuideFragment.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == int.class ? (Object) 0 : null);
		}
		TvGuideHelper.newInstance();
	}

	/** The process ends: the SDK's sign-in held in memory goes with it (tests of other classes start anonymous). */
	@After
	public void processEnds() {
		// Without this, a sign-in left in memory would make other test classes start signed in.
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mSeldevelUser", null);
	}

	/** Signed in as Anna, the side menu's TV guide, its rows shown. */
	static Activity openGuide() throws Exception {
		final Activity main = LiveTvTest.startAsAnna();
		LiveTvTest.openMenu(main, "EPG");
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				// The fragment shows before its rows are laid out, so both conditions are awaited.
				return LiveTvTest.center(main) instanceof TvGuideFragment && list(main).getChildCount() > 0;
			}
		}));
		return main;
	}

	static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.tv_guide_listview);
	}

	/** The channel names of the rows shown. */
	static List<String> channels(Activity main) {
		List<String> out = new ArrayList<String>();
		ListView list = list(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only the rows laid out as children are read, not every item of the adapter.
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.channel_bookmark_view_item_name)).getText().toString());
		}
		return out;
	}

	static SeldeVelViewPager programs(Activity main, int row) {
		return (SeldeVelViewPager) list(main).getChildAt(row).findViewById(R.id.tv_guide_list_viewpager);
	}

	/** The program page the row shows (the pager's current page: the one scrolled to). */
	static View current(Activity main, int row) {
		SeldeVelViewPager pager = programs(main, row);
		View best = null;
		// The pager also holds pages off screen and views that are not program pages. The page
		// whose left edge is nearest the scroll position is the one shown. Returns null if there
		// is no program page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof CustomTvGuidePagerItem && (best == null
					|| Math.abs(page.getLeft() - pager.getScrollX()) < Math.abs(best.getLeft() - pager.getScrollX()))) {
				best = page;
			}
		}
		return best;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View withText(View v, String text) {
		// Returns the first shown TextView with exactly that text, depth first.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View in = withText(((ViewGroup) v).getChildAt(i), text);
				if (in != null) {
					return in;
				}
			}
		}
		return null;
	}

	/** A tap on a text: it lands on the clickable view that holds it. */
	static void tap(View v) {
		// Needs a clickable ancestor, because the climb does not stop at the root view.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** A finger swiping the row's channel to the right and letting go. */
	static void swipeStar(Activity main, int row) {
		View handle = list(main).getChildAt(row).findViewById(R.id.channel_bookmark_view_item_wrapper);
		long t = SystemClock.uptimeMillis();
		// DOWN at x 10, then seven MOVEs from x 30 to x 210 every 30 ms, then UP at x 210 at 300
		// ms: a 200 px drag to the right.
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int x = 30; x <= 210; x += 30) {
			handle.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 210, 10, 0));
	}

	@Test
	public void guideShowsTheChannelsTheirProgramsAndPlaysAChannel() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = openGuide();
		assertEquals("[TNT LIVE, TNT SERIES, SPACE NEWS]", channels(main).toString());
		// each row at the program on now
		String[] epg = {"11", "12", "13"};
		for (int row = 0; row < 3; row++) {
			Store.Program now = LiveTvTest.now(epg[row]);
			View page = current(main, row);
			assertEquals(now.name, text(page, R.id.tv_guide_pager_item_movie_name));
			assertEquals(LiveTvTest.time(now.start) + " - " + LiveTvTest.time(now.end), text(page, R.id.tv_guide_pager_item_time));
		}

		// a program's tap shows its description
		View page = current(main, 2);
		// The description stays hidden until the program is tapped.
		assertEquals(View.GONE, page.findViewById(R.id.tv_guide_like_item).getVisibility());
		page.findViewById(R.id.description_container).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_guide_like_item).getVisibility());
		assertEquals(LiveTvTest.now("13").desc, text(page, R.id.tv_guide_like_item_description_text_view));

		// the star adds the channel to the favorites, and a second swipe removes it
		swipeStar(main, 1);
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return store.users.get("411001").favorites.contains("3002");
			}
		}));
		swipeStar(main, 1);
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return !store.users.get("411001").favorites.contains("3002");
			}
		}));

		// a channel's tap plays it live
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point, 50 ms apart, make a tap rather than a swipe.
		View handle = list(main).getChildAt(2).findViewById(R.id.channel_bookmark_view_item_wrapper);
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return LiveTvTest.center(main) instanceof PlayerFragment && LiveTvTest.center(main).isVisible()
						&& "3003".equals(SdkHandler.getInstance(main).getCurrentMedia().getId());
			}
		}));
	}

	@Test
	public void dayPickerTimeLineAndNowChangeThePrograms() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = openGuide();
		final int asked = LiveTvTest.count(store.calls, "GetEPGChannelProgrammeByDates");
		View page = main.findViewById(R.id.tv_guide_day_picker_view);

		// tomorrow: one request per channel, the rows at the same time of tomorrow
		withText(page, "TOMORROW").performClick();
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				// One request per channel, so three rows give three more requests.
				return LiveTvTest.count(store.calls, "GetEPGChannelProgrammeByDates") == asked + 3;
			}
		}));
		LiveTvTest.waitFor(main, AppRun.idleFor(500));
		// Now plus one day: 24 × 3600 × 1000 = 86,400,000 ms.
		Store.Program tomorrow = at("12", System.currentTimeMillis() + 24 * 3600 * 1000L);
		assertEquals(tomorrow.name, text(current(main, 1), R.id.tv_guide_pager_item_movie_name));
		assertEquals(tomorrow.desc, text(current(main, 1), R.id.tv_guide_like_item_description_text_view));

		// six days on: the stand-in has no programs for that day, the rows show none
		View lastDay = ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(6);
		firstText(lastDay).performClick();
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				// Three requests for tomorrow plus three for this day make six.
				return LiveTvTest.count(store.calls, "GetEPGChannelProgrammeByDates") == asked + 6;
			}
		}));
		LiveTvTest.waitFor(main, AppRun.idleFor(1000));
		assertEquals(3, list(main).getChildCount());
		for (int row = 0; row < 3; row++) {
			// With no programs, the rows' pagers do not hold the program adapter.
			assertFalse(programs(main, row).getAdapter() instanceof com.seldevel.tablet.model.adapter.TvGuideProgramsAdapter);
		}

		// Now: today again, at the present
		// (a RoundCornersButton's tap lands on its inner button, which holds the listener)
		((RoundCornersButton) main.findViewById(R.id.tv_guide_now_btn)).getButtonView().performClick();
		LiveTvTest.waitFor(main, AppRun.idleFor(1500));
		assertEquals(LiveTvTest.now("11").name, text(current(main, 0), R.id.tv_guide_pager_item_movie_name));

		// the time line dragged to its start: the rows at the day's first programs
		View line = main.findViewById(R.id.timeline_view_wrapper);
		long t = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 5, 0));
		// The rows are scrolled on while waiting, so their pagers reach the start of the day.
		LiveTvTest.waitFor(main, drawn(main, AppRun.idleFor(1500)));
		assertEquals(first("11").name, text(current(main, 0), R.id.tv_guide_pager_item_movie_name));
	}

	/** The host's part while waiting: the rows are drawn frame by frame, so their pagers' smooth scrolls move on. */
	static Callable<Boolean> drawn(final Activity main, final Callable<Boolean> condition) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (int row = 0; row < list(main).getChildCount(); row++) {
					// computeScroll moves a pending smooth scroll on by one step. Nothing else
					// here draws frames.
					programs(main, row).computeScroll();
				}
				return condition.call();
			}
		};
	}

	static TextView firstText(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView in = firstText(((ViewGroup) v).getChildAt(i));
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** The stand-in's program of the channel at the time. */
	static Store.Program at(String epgChannel, long time) throws Exception {
		for (Store.Program p : AppRun.backend().state().programs.get(epgChannel)) {
			// The start is inclusive and the end exclusive, so a time on a boundary goes to the
			// program that begins then.
			if (p.start <= time && time < p.end) {
				return p;
			}
		}
		// Fails the test when the channel has no program at that time.
		throw new AssertionError("nothing on " + epgChannel);
	}

	/** Today's first program of the channel. */
	static Store.Program first(String epgChannel) throws Exception {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Seconds and milliseconds keep the current values, so the time falls between 00:01:00 and
		// 00:01:59.999 today.
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 1);
		return at(epgChannel, c.getTimeInMillis());
	}
}
