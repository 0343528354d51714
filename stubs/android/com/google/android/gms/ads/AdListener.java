package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: the callbacks that InterstitialAd reports.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    /** errorCode 2 is the network error. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
