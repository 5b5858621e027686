/*
 * Turns Google Mobile Ads load and show callbacks into calls on the app's own listeners. The
 * banner path builds an AdView sized to the screen width in dp and puts it in the container only
 * after a successful load. The interstitial path shows the ad straight from its load callback and
 * routes full-screen events to the given AdListener.
 */
package com.jalnolin.files.clean.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the app's banner and interstitial ads. An interstitial is shown as soon as it loads; its
 * listener hears onAdClosed when it is dismissed and onAdFailedToLoad when there is none, so the
 * caller can move on either way.
 */
public class AdmobAdManager {

    private final Context context;

    public AdmobAdManager(Context context) {
        this.context = context;
    }

    /**
     * Puts an adaptive banner, as wide as the screen, into the container once one loads.
     */
    public void LoadAdaptiveBanner(Activity activity, RelativeLayout container, String adUnitId, AdEventListener adEventListener) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        // Converts the screen width from pixels to dp, which the adaptive size call expects. For
        // example, 1080 px at density 2.75 gives 392.7, and the int cast truncates it to 392 dp.
        float density = activity.getResources().getDisplayMetrics().density;
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels / density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clears any earlier banner, so the container holds only the newest one.
                container.removeAllViews();
                container.addView(adView);
                adEventListener.onAdLoaded(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only the error message reaches the listener. The LoadAdError's code and domain
                // are dropped.
                adEventListener.onLoadError(loadAdError.getMessage());
            }

            @Override
            public void onAdClosed() {
                adEventListener.onAdClosed();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitialAd(Activity activity, String adUnitId, AdListener adListener) {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The listener hears onAdLoaded before the full-screen callback is attached and
                // before show is called.
                adListener.onAdLoaded();
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        adListener.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        adListener.onAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failure to show is reported as onAdClosed. Callers that wait for the
                        // close therefore continue even though nothing appeared.
                        adListener.onAdClosed();
                    }
                });
                // The ad is shown at once in the given activity and is not kept. Each call loads
                // and shows a fresh interstitial.
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adListener.onAdFailedToLoad(loadAdError);
            }
        });
    }
}
