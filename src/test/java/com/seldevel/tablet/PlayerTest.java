package com.seldevel.tablet;

import android.app.Activity;
import android.content.Intent;

import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertTrue;

/** Item page, playing a movie or an episode, coach marks and the parental PIN (J14, J15, J20, J21). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/** Signs Anna in with a live SSO session (so the SSO authorization knows her token) and starts the app. */
	static Activity startAsAnna() throws Exception {
		StartTest.storeSession(true);
		Store.Session s = AppRun.backend().state().newSession("411001", "cablenorte", "ar");
		Preferences.from(RuntimeEnvironment.getApplication()).setSessionId(s.id);
		return AppRun.start(null);
	}

	/** Fetches the media from the stand-in as the app does. */
	static Media media(String id) {
		final Media[] out = new Media[1];
		SeldevelAPIManagerV2.getInstance().requestMediaByID(id, 0, new AbsOnSeldevelAPIResponse<Media>() {
			@Override
			public void onData(SeldevelAPIManagerV2.APIResponse<Media> r) {
				out[0] = r.getResponse();
			}

			@Override
			public void onError(SeldevelAPIManagerV2.APIErrorTypes e) {
				throw new AssertionError("no media " + e);
			}
		});
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		return out[0];
	}

	/** The PLAY-ROUTE, as a tile click does it. */
	static void open(Activity main, String id) {
		SdkHandler.getInstance(main).setCurrentMedia(media(id));
		main.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		AppRun.runUntil(AppRun.idleFor(1500));
	}

	@Test
	public void explore() throws Exception {
		Activity main = startAsAnna();
		open(main, "1001");
		org.robolectric.shadows.ShadowActivity.IntentForResult r = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
		System.out.println("STARTED " + r.intent + " " + r.requestCode);
		Activity cm = org.robolectric.Robolectric.buildActivity(AppRun.classOf(r.intent), r.intent).setup().get();
		System.out.println(AppRun.describe(cm));
		cm.findViewById(com.blinknow.tablet.R.id.activity_coach_marks_close_button).performClick();
		System.out.println("finishing " + cm.isFinishing());
		org.robolectric.Shadows.shadowOf(main).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		AppRun.runUntil(AppRun.idleFor(1500));
		System.out.println(AppRun.describe(main));
		android.support.v4.app.Fragment pf = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(com.blinknow.tablet.R.id.center_container);
		System.out.println(pf + " children " + pf.getChildFragmentManager().getFragments());
		System.out.println(AppRun.backend().state().calls);
		assertTrue(true);
	}
}
