/*
 * Application entry point that configures the SDK (package name, stdout logging, DMS address) and
 * then initializes the Volley helper and analytics with this context.
 */
package com.seldevel.tablet;

import android.app.Application;

import com.talmetec.GlobalAnalytics;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.logic.SeldevelSDK;

public class SeldeVel extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The SDK is set up first, before the helpers below.
		SeldevelSDK.initialize(getApplicationContext())
			.setPackageName("com.turner.tve.tntgo.tablet")
			.setSeldevelLoggerStdoutMode(true)
			.overrideDMSAddress("http://dms.example/api.svc/");
		
		VolleyHelper.init(this);
		GlobalAnalytics.initGlobalAnalyticsWithContext(this);
	}
}
