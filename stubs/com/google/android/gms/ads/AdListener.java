/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 */
package com.google.android.gms.ads;

/**
 * What the stand-in ads report, on the main thread.
 */
public interface AdListener {
    default void onAdLoaded() {
    }

    default void onAdFailedToLoad(int errorCode) {
    }

    default void onRewarded() {
    }

    default void onAdClosed() {
    }
}
