package org.torteren.lookup.reverse_phone_lookup;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Application entry point; initializes the Facebook SDK and analytics once per process
 * before any activity starts.
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(15);
		// Tracker id comes from the google_analytics string resource.
		analytics.newTracker(getString(R.string.google_analytics)).enableAutoActivityTracking(true);
	}
}
