package com.seldevel.sdk;

import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.util.LoginUtil;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.ConfigurationManager;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.SessionManager;
import com.seldevel.tablet.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK's own classes against the backend stand-in: configuration, SSO sign-in with device registration, catalog and EPG. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private Backend mBackend;
	private final List<Object> mResult = new ArrayList<Object>();

	@Before
	public void loadConfiguration() throws Exception {
		mBackend = AppRun.backend();
		ConfigurationManager config = SeldevelSDK.getConfiguration();
		config.setHasConfiguration(false);
		config.setListener(new ConfigurationManager.OnConfigurationArrivedListener() {
			public void onConfiguration(ConfigurationManager c) {
				mResult.add(c);
			}

			public void onFailedRecievingConfiguration(ConfigurationManager c) {
				mResult.add("failed");
			}
		});
		config.requestInitObject();
		waitForResult();
		assertEquals(config, mResult.remove(0));
	}

	private Object waitForResult() {
		assertTrue("no answer", AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !mResult.isEmpty();
			}
		}));
		return mResult.get(0);
	}

	private <T> AbsOnSeldevelAPIResponse<T> collect() {
		return new AbsOnSeldevelAPIResponse<T>() {
			public void onData(SeldevelAPIManagerV2.APIResponse<T> response) {
				mResult.add(response.getResponse());
			}

			public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
				mResult.add(errorType);
			}
		};
	}

	@Test
	public void configurationComesFromTheDms() {
		ConfigurationManager config = SeldevelSDK.getConfiguration();
		assertTrue(config.getTvpApiAddress(), config.getTvpApiAddress().startsWith(mBackend.baseUrl()));
		assertEquals(mBackend.state().config.getAsJsonObject("params").get("MainMenuID").getAsString(), config.getValue("MainMenuID"));
		assertFalse(config.getVersionInfo().isForceUpdate());
	}

	@Test
	public void ssoSignInRegistersTheDevice() throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(mBackend.baseUrl() + "/sso/login").openConnection();
		page.setInstanceFollowRedirects(false);
		page.setDoOutput(true);
		OutputStream out = page.getOutputStream();
		out.write("idp=cablenorte&country=ar&username=anna%40example.com&password=anna1234".getBytes("UTF-8"));
		out.close();
		assertEquals(302, page.getResponseCode());
		assertTrue(LoginUtil.parseAndStoreUrl(RuntimeEnvironment.getApplication(), page.getHeaderField("Location")));
		assertEquals("411001", LoginDataHolder.INSTANCE.getSiteGuid());

		SeldevelSDK.getSessionManager().loginUsingOnlySiteGuid("411001", new SessionManager.OnDeviceRegistrationListener() {
			public void onDeviceRequiresRegistration(SessionManager manager) {
				manager.onUserRequestedRegisterDevice();
			}

			public void onDeviceRequiresActivation(SessionManager manager) {
				manager.onUserRequestedActivateDevice();
			}

			public void onDeviceCannotBeRegistered(SessionManager manager, DomainResponse.DeviceRegistrationResponseEnum reason) {
				mResult.add(reason);
			}
		});
		final String udid = SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		final Store.Domain domain = mBackend.state().domains.get(7701);
		assertTrue(AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return domain.device(udid) != null;
			}
		}));
		assertTrue(mResult.isEmpty());
		assertEquals("411001", SeldevelSDK.getSessionManager().getSiteGuid());
	}

	@Test
	public void channelMediaIsParsed() {
		SeldevelAPIManagerV2.getInstance().requestChannelMediaList("100", 10, "None", 0, this.<List<Media>>collect());
		@SuppressWarnings("unchecked")
		List<Media> media = (List<Media>) waitForResult();
		List<String> expected = mBackend.state().channels.get("100");
		assertEquals(expected.size(), media.size());
		assertEquals(mBackend.state().media.get(expected.get(0)).get("name").getAsString(), media.get(0).getName());
	}

	@Test
	public void todaysProgramsIncludeTheCurrentOne() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		Calendar next = (Calendar) day.clone();
		next.add(Calendar.DAY_OF_MONTH, 1);
		SeldevelAPIManagerV2.getInstance().requestEPGChannelProgrammeByDates("11", day.getTime(), next.getTime(),
				this.<List<EPGProgram>>collect());
		@SuppressWarnings("unchecked")
		List<EPGProgram> programs = (List<EPGProgram>) waitForResult();
		assertFalse(programs.isEmpty());
		EPGProgram now = null;
		for (EPGProgram p : programs) {
			if (p.isInTimeFrame(new Date(), new Date())) {
				now = p;
			}
		}
		assertNotNull(now);
	}
}
