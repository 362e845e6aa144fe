/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 * An interstitial never loads: every request fails with "no fill" (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static final int ERROR_NO_FILL = 3;

    private final String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /* Nothing loaded, nothing shown */
    public void show() {
    }
}
