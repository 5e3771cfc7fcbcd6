/*
 * Inflates every layout in R.layout, found by reflection over its int fields, into a new
 * FrameLayout of a plain activity. Failures are collected rather than thrown, so one run names
 * every layout that does not build.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout the app inflates builds, with the view classes it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// attachToRoot is true so layouts whose root is a merge tag can inflate, since
				// such layouts need a parent to attach to.
				inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
			} catch (Exception e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		assertEquals(failed.toString(), 0, failed.size());
	}
}
