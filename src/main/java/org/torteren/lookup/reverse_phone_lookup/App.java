package org.torteren.lookup.reverse_phone_lookup;

import android.app.Application;

import com.facebook.h;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Application entry point; initializes the single-letter SDK class and analytics once per process
 * before any activity starts.
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		h.a(getApplicationContext());

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		GoogleAnalytics.getInstance(this).a(15);
		// Tracker id comes from the google_analytics string resource.
		analytics.a(getString(R.string.google_analytics)).a(true);
	}
}
