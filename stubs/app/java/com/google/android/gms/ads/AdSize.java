/*
 * Stand-in for the Google Mobile Ads SDK, which is not served. Ads never load here: every load
 * ends in a failure with a "no fill" error, posted to the main thread as the SDK would.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
