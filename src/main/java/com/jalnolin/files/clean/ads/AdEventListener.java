package com.jalnolin.files.clean.ads;

/**
 * Outcome of a banner load, for screens that host a banner.
 */
public interface AdEventListener {
    void onAdLoaded(Object object);

    void onLoadError(String errorMessage);

    void onAdClosed();
}
