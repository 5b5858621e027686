/*
 * Shows an app-open ad when the app comes to the foreground, which it detects by counting started
 * and stopped activities across the Application. Only a start that lifts the count from zero acts:
 * it shows a cached ad, or else begins a load whose result waits for the next return. fetchAd
 * skips the load while one is already running or an ad is already held.
 */
package com.jalnolin.files.clean.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalnolin.files.clean.R;

/**
 * Shows an app-open ad when the app comes to the foreground and one has loaded; otherwise it asks
 * for one then.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Holds at most one loaded ad. It is set to null when shown, so the same ad never shows twice.
     */
    private AppOpenAd appOpenAd;
    private boolean isLoading = false;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; 0 means none is started.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        // Registering here means the instance receives the callbacks for the app's lifetime. A
        // second instance would register as well and keep its own counter.
        application.registerActivityLifecycleCallbacks(this);
    }

    private void fetchAd() {
        if (appOpenAd != null || isLoading) {
            return;
        }
        isLoading = true;
        AppOpenAd.load(application, application.getString(R.string.App_Open_Ad_1), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                isLoading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoading = false;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count. With 0, the app is just coming to the
        // foreground and the code continues. With 1 or more, another activity is already started,
        // as when moving between screens, and nothing happens.
        if (startedActivities++ > 0) {
            return;
        }
        if (appOpenAd != null) {
            // The field is cleared before show, so the next foreground entry fetches a fresh ad
            // instead of reusing this one.
            AppOpenAd ad = appOpenAd;
            appOpenAd = null;
            ad.show(activity);
        } else {
            // When no ad is ready, nothing is shown now; an ad that loads later waits for the next
            // foreground entry.
            fetchAd();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
