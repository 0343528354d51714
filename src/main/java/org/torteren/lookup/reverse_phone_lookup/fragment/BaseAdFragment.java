/*
 * Base for pager fragments that show a banner and an interstitial whose closing advances the
 * pager. showInterstitial either shows an ad that has already loaded, or marks a show as pending
 * and starts a load. The listener shows a pending ad when it arrives. On close, or on a failed
 * load while a show is pending, the listener sends the next-page broadcast unless a subclass
 * overrides suppressNextPage. A banner, once loaded, follows the fragment's pause, resume and
 * destroy.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.torteren.lookup.reverse_phone_lookup.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdFragment extends Fragment {

	private AdView banner;
	private InterstitialAd interstitial;
	private AtomicBoolean pendingShow = new AtomicBoolean(false);
	private AtomicBoolean adLoaded = new AtomicBoolean(false);

	/**
	 * Each call replaces both the ad object and its listener, but it keeps the two flags as they
	 * are.
	 */
	protected void loadInterstitial() {
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getString(R.string.ad_interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLoaded.set(true);
				if (pendingShow.get()) {
					interstitial.show();
				}
			}

			// Without an ad, a waiting show request moves on as if the ad had been closed.
			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (pendingShow.get()) {
					// This also resets both flags and starts a new load through onAdClosed.
					onAdClosed();
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				pendingShow.set(false);
				adLoaded.set(false);
				// Loads the next ad right away, so a later showInterstitial can find it ready.
				interstitial.loadAd(new AdRequest.Builder().build());

				if (!suppressNextPage()) {
					Intent intent = new Intent("org.serfeo.android.prank_application.NEXT_PAGE");
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				}
			}
		});
	}

	protected void showInterstitial() {
		if (adLoaded.get()) {
			interstitial.show();
		} else {
			pendingShow.set(true);
			// A show requested before loading finishes starts a fresh ad rather than waiting for
			// the one already loading.
			loadInterstitial();
		}
	}

	// Returning true keeps the current page after the interstitial is closed
	protected boolean suppressNextPage() {
		return false;
	}

	protected void loadBanner(View view) {
		// The given view must contain an AdView with the id adView.
		banner = (AdView) view.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		banner.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		if (banner != null) {
			banner.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (banner != null) {
			banner.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (banner != null) {
			banner.destroy();
		}
		super.onDestroy();
	}
}
