/*
 * Drives the signed-in tablet app through a category's grid, its sort pane, its sub-categories and
 * its paging, checking the tiles shown and the backend calls made. Each test starts the app,
 * advances the main looper in 20 ms steps while drawing the window so panes slide, and polls with
 * waitFor until the grid matches. The tiles are read as "TITLE likes" strings from whatever
 * GridView is visible in the container. The backend store is shared state, so a test that changes
 * it puts it back in a finally block.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.com.sergata.multipanel.MultiSlidingPaneActivity;
import com.com.sergata.multipanel.MultiSlidingPaneLayout;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.CategoryItemView;
import com.seldevel.sdk.catalog.MenuItem;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing a category of the side menu, its sort pane and sub-categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BrowseTest {

	/** The category helper keeps the media of a category and sort for the app's life: each test starts the app anew. */
	@Before
	public void freshCategories() throws Exception {
		// The field is private and static, so it is reached by reflection and set with a null
		// receiver; it must run before each test or the tiles asserted below could come from the
		// previous test's category and sort.
		java.lang.reflect.Field f = com.seldevel.android.model.sdk.CategoryHelper.class.getDeclaredField("sCategoryHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The app started to Home on Anna's stored session. */
	static Activity startSignedIn() throws Exception {
		StartTest.storeSession(true);
		return AppRun.start(null);
	}

	/** The host's part: frames drawn while the clock moves on (panes slide and animations run while drawing). */
	static void frames(Activity a, int n) {
		// One bitmap is reused for every frame; only the drawing pass matters, not the pixels.
		Bitmap bmp = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < n; i++) {
			// Each frame moves the clock 20 ms, so 30 frames give a pane 600 ms to finish sliding.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			a.getWindow().getDecorView().draw(new Canvas(bmp));
		}
	}

	/** Draws frames while the network answers until the condition holds. */
	static boolean waitFor(final Activity a, final Callable<Boolean> condition) {
		// Each poll spends two frames, 40 ms of clock, before testing the condition, so layout and
		// animation have moved on between checks; the result is runUntil's answer, which callers
		// assert.
		return AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				frames(a, 2);
				return condition.call();
			}
		});
	}

	static MultiSlidingPaneLayout panes(Activity a) {
		return ((MultiSlidingPaneActivity) a).getMultiSlidingPaneLayout();
	}

	/** Opens the side menu by the action bar's menu button and clicks the row of the given name. */
	static void openFromSideMenu(Activity a, String name) {
		a.findViewById(R.id.custom_action_bar_btn_left).performClick();
		clickSideMenuRow(a, name);
	}

	/** The side menu's row of the given name, clicked once the menu has opened. */
	static void clickSideMenuRow(Activity a, String name) {
		frames(a, 30);
		// Fails early if the menu button did not open the side pane, instead of failing later on a
		// missing row.
		assertTrue(panes(a).isPanelOpened());
		ListView list = (ListView) a.findViewById(R.id.side_menu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((MenuItem) list.getAdapter().getItem(i)).getName())) {
				// A view is built from the adapter for the click, since the row may not be laid
				// out yet; the position doubles as the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				frames(a, 30);
				return;
			}
		}
		// Reached only when no adapter item has that name.
		throw new AssertionError("no side menu row " + name);
	}

	static <T> T find(View v, Class<T> type) {
		List<T> all = findAll(v, type);
		// The first match in pre-order, so an outer view comes before its children; null when
		// nothing visible matches.
		return all.isEmpty() ? null : all.get(0);
	}

	static <T> List<T> findAll(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// A view that is INVISIBLE or GONE hides its whole subtree, so nothing under it is
		// returned.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(findAll(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	/** The tiles of the grid shown in the container: "TITLE likes". */
	static List<String> tiles(View container) {
		List<String> out = new ArrayList<String>();
		GridView grid = find(container, GridView.class);
		// Only the tiles laid out now are read, not the adapter's full count; with no grid shown
		// the list is empty.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			String title = ((TextView) tile.findViewById(R.id.category_fragment_series_title)).getText().toString();
			out.add(title + " " + ((TextView) tile.findViewById(R.id.category_fragment_like)).getText());
		}
		return out;
	}

	static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the scroll offset; while the
			// pager is between pages none match and null is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	static View center(Activity a) {
		return a.findViewById(R.id.center_container);
	}

	static View sortPane(Activity a) {
		return a.findViewById(3);
	}

	@Test
	public void categorySortsByNameAndOpensSubCategoryAndItem() throws Exception {
		final Activity main = startSignedIn();
		openFromSideMenu(main, "Movies");
		// Six tiles means the first load of the category has arrived and been laid out.
		assertTrue(waitFor(main, () -> tiles(center(main)).size() == 6));
		String shown = AppRun.describe(main);
		assertTrue(shown, shown.contains("CategoryFragment") && shown.contains("CategorySortByFragment"));
		// newest first; Anna likes The Long Road
		assertEquals(Arrays.asList("SUMMER OF RAIN 0", "PAPER KINGDOM 0", "THE LONG ROAD 1", "NIGHT HARBOR 0",
				"QUIET STORM 0", "BORDER LINES 0"), tiles(center(main)));

		// the sort pane: by name
		main.findViewById(R.id.category_sort_by_btn).performClick();
		frames(main, 30);
		assertTrue(panes(main).isPanelOpened());
		// The name button sits inside the sort pane, so the search is narrowed to that pane.
		sortPane(main).findViewById(R.id.sort_by_name).performClick();
		// the grid hides, under the progress, while the new order loads
		assertTrue(waitFor(main, () -> tiles(center(main)).toString().startsWith("[BORDER LINES")));
		assertEquals(Arrays.asList("BORDER LINES 0", "NIGHT HARBOR 0", "PAPER KINGDOM 0", "QUIET STORM 0",
				"SUMMER OF RAIN 0", "THE LONG ROAD 1"), tiles(center(main)));
		frames(main, 30);
		// Choosing a sort closes the pane again.
		assertTrue(!panes(main).isPanelOpened());

		// the sub-category Action, still by name
		main.findViewById(R.id.category_sort_by_btn).performClick();
		frames(main, 30);
		View action = null;
		// If several items read "Action" the last one wins.
		for (CategoryItemView t : findAll(sortPane(main), CategoryItemView.class)) {
			if ("Action".equals(t.getText().toString())) {
				action = t;
			}
		}
		action.performClick();
		assertTrue(waitFor(main, () -> tiles(center(main)).size() == 3));
		assertEquals(Arrays.asList("BORDER LINES 0", "NIGHT HARBOR 0", "THE LONG ROAD 1"), tiles(center(main)));

		// a tile opens the item
		GridView grid = find(center(main), GridView.class);
		// The second tile in name order is NIGHT HARBOR, whose media id 1002 the player must then
		// hold.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(waitFor(main, () -> AppRun.describe(main).contains("PlayerFragment")));
		assertEquals("1002", SdkHandler.getInstance(main).getCurrentMedia().getId());
	}

	@Test
	public void categoryPagesOnToTheNext32() throws Exception {
		// 40 movies in the category Movies: 32 of them in the first chunk (4 pages of 8)
		Store store = AppRun.backend().state();
		// Channel 20 holds the Movies category's ids; the original list is kept so the finally
		// block can restore it.
		List<String> movies = store.channels.get("20");
		List<String> many = new ArrayList<String>(movies);
		// i runs from 10 to 43, adding 34 copies to the six movies for 40 in all; starting at 10
		// keeps each id four digits, such as 9010, and each minute two digits, such as 10:10.
		for (int i = 10; i < 44; i++) {
			JsonObject copy = store.media.get("1001").deepCopy();
			copy.addProperty("id", "90" + i);
			copy.addProperty("name", "Extra " + i);
			copy.addProperty("created", "2014-01-01T10:" + i + ":00");
			store.media.put("90" + i, copy);
			many.add("90" + i);
		}
		store.channels.put("20", many);
		try {
			final Activity main = startSignedIn();
			openFromSideMenu(main, "Movies");
			final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_category_view_pager);
			assertTrue(waitFor(main, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
			// The call count is taken after the first chunk has loaded, so only calls caused by
			// paging are counted.
			int calls = Collections.frequency(store.calls, "GetOrderedChannelMultiFilter");

			// paging on to the last page of the chunk fetches the next 32
			for (int page = 1; page <= 3; page++) {
				// Moving to page index 3, the last of four, is what asks for the next chunk.
				pager.setCurrentItem(page);
				frames(main, 10);
			}
			assertTrue(waitFor(main, () -> pager.getAdapter().getCount() == 5));
			// Exactly one more ordered-channel call: the remaining 8 movies arrive as a fifth
			// page.
			assertEquals(calls + 1, Collections.frequency(store.calls, "GetOrderedChannelMultiFilter"));
			pager.setCurrentItem(4);
			frames(main, 10);
			// the fifth page: the oldest 8
			assertEquals(Arrays.asList("EXTRA 17 0", "EXTRA 16 0", "EXTRA 15 0", "EXTRA 14 0", "EXTRA 13 0", "EXTRA 12 0",
					"EXTRA 11 0", "EXTRA 10 0"), tiles(currentPage(pager)));
		} finally {
			store.channels.put("20", movies);
			// What is left in many are only the added ids, which are then dropped from the media
			// map.
			many.removeAll(movies);
			store.media.keySet().removeAll(many);
		}
	}

	@Test
	public void sideMenuAfterAnItemShowsTheChosenSection() throws Exception {
		final Activity main = startSignedIn();
		openFromSideMenu(main, "Movies");
		assertTrue(waitFor(main, () -> tiles(center(main)).size() == 6));
		GridView grid = find(center(main), GridView.class);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(waitFor(main, () -> AppRun.describe(main).contains("PlayerRelatedMoviesFragment")));

		// the item page's left button is Back: there the side menu is swiped in from the left edge
		int calls = AppRun.backend().state().calls.size();
		long t = android.os.SystemClock.uptimeMillis();
		View root = main.getWindow().getDecorView();
		// The touch starts 2 px from the left edge at y 400 and moves right 20 px per step to 600,
		// one frame apart, with event times rising by the same amount.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 400, 0));
		for (int x = 20; x <= 600; x += 20) {
			frames(main, 1);
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 400, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, 600, 400, 0));
		clickSideMenuRow(main, "Series");
		// the Series category, from its own channel (Anna likes Blue Coast)
		assertTrue(waitFor(main, () -> tiles(center(main)).equals(Arrays.asList("BLUE COAST 1"))));
		// A snapshot of the call log is cut at the earlier count; the Series grid must have come
		// from a fresh ordered-channel call, not from a cache.
		assertTrue(new ArrayList<String>(AppRun.backend().state().calls).subList(calls, AppRun.backend().state().calls.size())
				.contains("GetOrderedChannelMultiFilter"));
	}
}
