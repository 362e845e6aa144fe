/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 * A rewarded ad loads at once and, when shown, grants its reward and closes.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final AdListener listener) {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded();
                listener.onAdClosed();
            }
        });
    }
}
