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

/**
 * Base for pages that show a banner and an interstitial; by default closing the interstitial
 * advances to the next page.
 */
public abstract class BaseAdFragment extends Fragment {

	private AdView banner;
	private InterstitialAd interstitial;
	/**
	 * pendingShow records a show request made before the ad had loaded, so the load callback can
	 * show it.
	 */
	private AtomicBoolean pendingShow = new AtomicBoolean(false);
	private AtomicBoolean adLoaded = new AtomicBoolean(false);

	protected void loadInterstitial() {
		interstitial = new InterstitialAd(i());
		interstitial.setAdUnitId(a(R.string.ad_interstitial));
		AdRequest adRequest = new AdRequest.Builder().a();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void a() {
				adLoaded.set(true);
				if (pendingShow.get()) {
					interstitial.a();
				}
			}

			@Override
			public void c() {
				super.c();
				pendingShow.set(false);
				adLoaded.set(false);
				// A replacement ad is requested at once so the next show call can be served
				// without waiting.
				interstitial.loadAd(new AdRequest.Builder().a());

				if (!suppressNextPage()) {
					Intent intent = new Intent("org.serfeo.android.prank_application.NEXT_PAGE");
					LocalBroadcastManager.getInstance(h()).a(intent);
				}
			}
		});
	}

	protected void showInterstitial() {
		if (adLoaded.get()) {
			interstitial.a();
		} else {
			pendingShow.set(true);
			loadInterstitial();
		}
	}

	// Returning true keeps the current page after the interstitial is closed
	protected boolean suppressNextPage() {
		return false;
	}

	protected void loadBanner(View view) {
		banner = (AdView) view.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().a();

		banner.loadAd(adRequest);
	}

	/**
	 * Pauses the banner before the fragment pauses; the resume and destroy overrides likewise pass
	 * the lifecycle on to the banner.
	 */
	@Override
	public void s() {
		if (banner != null) {
			banner.b();
		}
		super.s();
	}

	@Override
	public void r() {
		super.r();
		if (banner != null) {
			banner.a();
		}
	}

	@Override
	public void t() {
		if (banner != null) {
			banner.c();
		}
		super.t();
	}
}
