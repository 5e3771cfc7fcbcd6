package com.seldevel.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevel.tablet.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as Robolectric hosts it, against the backend stand-in: start, follow started activities, wait for the network. */
public class AppRun {

	/**
	 * One backend per JVM, shared by every test class. Tests read and change its state directly.
	 */
	public static Backend sBackend;
	/** The activities created since the app was last closed. */
	static final List<ActivityController<? extends Activity>> sCreated = new ArrayList<>();

	/** Starts the backend stand-in once per JVM and points the DMS host at it. */
	public static Backend backend() throws Exception {
		if (sBackend == null) {
			// Set before start so it holds from the backend's first output.
			System.setProperty("backend.quiet", "true");
			sBackend = Backend.start(0);
		}
		// Called on every call, not only the first, so each test is routed through this backend
		// again.
		sBackend.useAsHttpProxy();
		return sBackend;
	}

	/** Lets the main looper run (and the network threads answer) until the condition holds or ten seconds pass. */
	public static boolean runUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each pass drains the main looper before checking, so callbacks posted by network
			// threads have run. The 20 ms sleep gives those threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// False on timeout; the caller decides whether that fails the test.
		return false;
	}

	/** Waits for the activity to start another one, then creates, starts and resumes that one. */
	public static Activity next(final Activity from) {
		final Intent[] started = new Intent[1];
		if (!runUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		})) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(started[0]), started[0]);
		// the host's part: an activity started for a result knows its caller
		for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null;) {
			if (r.intent.filterEquals(started[0])) {
				shadowOf(c.get()).setCallingActivity(from.getComponentName());
				break;
			}
		}
		// Kept in sCreated so closeAll can destroy it later.
		Activity a = c.setup().get();
		sCreated.add(c);
		// Idling 300 ms lets the new screen's first requests answer before the caller inspects it.
		runUntil(idleFor(300));
		return a;
	}

	/** The host's part when the app is left for good: its activities are destroyed, so none of them answers a later start. */
	static void closeAll() {
		for (ActivityController<? extends Activity> c : sCreated) {
			c.close();
		}
		// Cleared so a later closeAll does not close the same controllers twice.
		sCreated.clear();
	}

	/** The host's part when an activity started for a result finishes: its result reaches its caller. */
	public static void finished(final Activity started, Activity caller) {
		if (!runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return started.isFinishing();
			}
		})) {
			throw new AssertionError(started.getClass().getSimpleName() + " did not finish\n" + describe(started));
		}
		// Delivered only once the started activity is finishing, with the result code and intent
		// it set.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		runUntil(idleFor(300));
	}

	/** Launches SplashActivity, with the given intent's data when not null, and returns the screen it hands on to. */
	public static Activity start(Intent intent) throws Exception {
		backend();
		// the host's part: an installed package is signed
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
		// and the network's state is a sticky broadcast that a receiver gets when it registers
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent i = intent != null ? intent : new Intent();
		i.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// Splash is built here, not through next(), so it is not in sCreated. What is returned is
		// the screen Splash starts.
		return next(Robolectric.buildActivity(SplashActivity.class, i).setup().get());
	}

	static Callable<Boolean> idleFor(final long ms) {
		// The deadline is fixed when idleFor is called, not when runUntil begins, so build it
		// right at the wait.
		final long end = System.currentTimeMillis() + ms;
		return new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		};
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Precondition: the intent is explicit. An implicit one has no component here.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The screen as a person sees it: the activity, its visible fragments and the texts shown. */
	public static String describe(Activity a) {
		StringBuilder sb = new StringBuilder("activity: " + a.getClass().getSimpleName() + "\nfragments:");
		if (a instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
				// The support fragment manager's list can hold null slots, hence the null check.
				if (f != null && f.isVisible()) {
					sb.append(' ').append(f.getClass().getSimpleName());
				}
			}
		}
		sb.append("\ntexts:");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		// Non-visible views and their whole subtrees add no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
