/*
 * Stand-in for the Google Mobile Ads SDK, which is not served. Ads never load here: every load
 * ends in a failure with a "no fill" error, posted to the main thread as the SDK would.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
