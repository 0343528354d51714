/*
 * Hosts the main pager and moves between its pages when the fragments send local broadcasts asking
 * for the next page, the web view or an exit. Moves forward from page 1 and back from page 3 skip
 * page 2 unless the rating preference is true. Reaching page 4 or 5 sends a further broadcast so
 * that page can refresh. An interstitial ad is loaded at creation and, on pages 7 and 8, stands
 * between the back key and the exit dialog. Three flags, shared by onBackPressed, the ad listener
 * and the dialog, record whether that ad is ready, has failed or is awaited.
 */
package org.torteren.lookup.reverse_phone_lookup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.torteren.lookup.reverse_phone_lookup.data.SearchData;
import org.torteren.lookup.reverse_phone_lookup.adapter.MainPagerAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
	/**
	 * Static, so the value outlives any one instance of this activity; it is updated after each
	 * move made in this class.
	 */
	public static int currentPage = 0;
	private ViewPager pager;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Set when back is pressed on page 7 or 8 before the ad has loaded or failed, so the load
	 * callbacks know to show the ad or the dialog.
	 */
	private AtomicBoolean exitRequested = new AtomicBoolean(false);
	private AtomicBoolean adLoaded = new AtomicBoolean(false);
	private AtomicBoolean adFailed = new AtomicBoolean(false);
	private InterstitialAd interstitialAd;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "org.serfeo.android.prank_application.NEXT_PAGE":
					findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

					// Moves only when a later page exists; on the last page this broadcast just
					// shows the toolbar.
					if (pager.getAdapter().getCount() > pager.getCurrentItem() + 1) {
						// From page 1, page 2 is shown only when the rating preference is set
						if (pager.getCurrentItem() == 1) {
							if (context.getSharedPreferences("org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE).getBoolean("org.serfeo.android.prank_application.PREFERENCES_RATING", false)) {
								pager.setCurrentItem(pager.getCurrentItem() + 1, false);
							} else {
								// With the preference false, page 1 goes straight to page 3.
								pager.setCurrentItem(pager.getCurrentItem() + 2, false);
							}
						} else {
							pager.setCurrentItem(pager.getCurrentItem() + 1, false);
						}
						currentPage = pager.getCurrentItem();

						// Pages 4 and 5 are told to refresh only after they have become the
						// current item.
						if (currentPage == 4) {
							broadcastManager.sendBroadcast(new Intent("org.serfeo.android.prank_application.UPDATE_SEARCH_RESULTS"));
						} else if (currentPage == 5) {
							broadcastManager.sendBroadcast(new Intent("org.serfeo.android.prank_application.UPDATE_MAP_POSITION"));
						}
					}
					break;
				case "org.people.search.prank_application.SHOW_WEB_VIEW":
					findViewById(R.id.web_view_back).setVisibility(View.VISIBLE);
					findViewById(R.id.web_view_next).setVisibility(View.VISIBLE);
					// Jumps straight to page 8 whatever the current page or the preference.
					currentPage = 8;
					pager.setCurrentItem(currentPage, false);
					break;
				case "org.serfeo.android.prank_application.EXIT":
					showExitDialog();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The toolbar stays hidden until the first next-page broadcast shows it.
		hideToolbar();
		// Starts loading the asset data in the background before any page is built, because the
		// phone page reads the states from SearchData.
		loadData();
		setupPager();
		// Must follow setupPager, since the receiver calls methods on pager.
		registerPageReceiver();
		setupInterstitial();
	}

	private void hideToolbar() {
		findViewById(R.id.toolbar).setVisibility(View.GONE);
	}

	private void loadData() {
		SearchData.preload(getApplicationContext());
	}

	private void registerPageReceiver() {
		IntentFilter filter = new IntentFilter("org.serfeo.android.prank_application.NEXT_PAGE");
		filter.addAction("org.people.search.prank_application.SHOW_WEB_VIEW");
		filter.addAction("org.serfeo.android.prank_application.EXIT");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(pageReceiver, filter);
	}

	private void setupPager() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
		pager = (ViewPager) findViewById(R.id.container);
		pager.setAdapter(pagerAdapter);
		// Keeps up to seven pages on each side of the current one alive, so a jump such as 1 to 8
		// does not recreate the fragments in between.
		pager.setOffscreenPageLimit(7);
	}

	@Override
	public void onBackPressed() {
		// On pages 7 and 8 back shows an interstitial before the exit dialog; if none is loaded
		// yet, the request waits for the load callback, and without an ad the dialog comes alone.
		if (currentPage == 8 || currentPage == 7) {
			if (adLoaded.get()) {
				interstitialAd.show();
			} else if (adFailed.get()) {
				showExitDialog();
			} else {
				exitRequested.set(true);
			}
		} else if (pager.getCurrentItem() >= 2) {
			// Page 2 is skipped when the rating preference is not set
			if (pager.getCurrentItem() == 3) {
				if (getSharedPreferences("org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE).getBoolean("org.serfeo.android.prank_application.PREFERENCES_RATING", false)) {
					pager.setCurrentItem(pager.getCurrentItem() - 1, false);
				} else {
					// With the preference false, page 3 goes back to page 1.
					pager.setCurrentItem(pager.getCurrentItem() - 2, false);
				}
			} else {
				pager.setCurrentItem(pager.getCurrentItem() - 1, false);
			}
			currentPage = pager.getCurrentItem();
		}
	}

	/**
	 * Also called again after the exit dialog is cancelled, creating a new ad and resetting the
	 * flags.
	 */
	private void setupInterstitial() {
		// Each call creates a new ad object, so state left from the previous ad does not carry
		// over.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLoaded.set(true);
				if (exitRequested.get()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adFailed.set(true);
				if (exitRequested.get()) {
					showExitDialog();
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// adFailed is not cleared here; only the cancel button clears it.
				adLoaded.set(false);
				exitRequested.set(false);
				// Reloads the same ad object so a later back press on page 7 or 8 can show it
				// again.
				interstitialAd.loadAd(new AdRequest.Builder().build());
				showExitDialog();
			}
		});
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_close_message)
			.setPositiveButton(R.string.dialog_close_message_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			})
			.setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling clears all three flags and builds a fresh interstitial through
					// setupInterstitial.
					adLoaded.set(false);
					adFailed.set(false);
					exitRequested.set(false);
					setupInterstitial();
					dialog.dismiss();
				}
			});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		broadcastManager.unregisterReceiver(pageReceiver);
	}
}
