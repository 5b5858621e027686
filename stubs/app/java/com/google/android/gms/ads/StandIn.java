/*
 * Stand-in for the Google Mobile Ads SDK, which is not served. Ads never load here: every load
 * ends in a failure with a "no fill" error, posted to the main thread as the SDK would.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * The stand-in's own helper (no SDK class): answers a load, later on the main thread, with
 * "no fill".
 */
public class StandIn {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void failLoad(Consumer<LoadAdError> onFailed) {
        post(() -> onFailed.accept(new LoadAdError("No ad to show (ads stand-in).")));
    }
}
