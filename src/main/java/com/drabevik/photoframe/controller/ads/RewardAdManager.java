/*
 * Keeps one rewarded-ad manager in a static field: each build() replaces it, and getInstance hands
 * out the latest one. A screen loads an ad with loadAd, polls isLoaded or hasLoadFailed, and then
 * calls show. The reward and close callbacks go to whatever rewardAdListener holds when they fire.
 * release clears a leaving screen's references.
 */
package com.drabevik.photoframe.controller.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.RewardedAd;
import com.google.android.gms.ads.AdRequest;

/**
 * The one rewarded ad: its reward and close reach the screen that set rewardAdListener last.
 */
public class RewardAdManager {
    public interface RewardAdListener {
        void onRewardGranted();

        void onRewardClosed();
    }

    public static class RewardAdBuilder {
        public final Activity activity;
        public String rewardAdId;
        public RewardAdListener rewardAdListener;

        public RewardAdBuilder(Activity activity) {
            this.activity = activity;
        }

        public RewardAdManager build() {
            synchronized (RewardAdManager.class) {
                // The builder's fields are read once here, so changing the builder afterwards
                // leaves the manager as it is.
                instance = new RewardAdManager(this);
                return instance;
            }
        }
    }

    private static RewardAdManager instance;

    public Activity activity;
    public RewardAdListener rewardAdListener;
    private final String rewardAdId;
    private RewardedAd rewardedAd;
    private boolean loadFailed;

    private RewardAdManager(RewardAdBuilder builder) {
        activity = builder.activity;
        rewardAdId = builder.rewardAdId;
        rewardAdListener = builder.rewardAdListener;
    }

    /* Throws until a screen has built the manager */
    public static synchronized RewardAdManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RewardAdManager is not built");
        }
        return instance;
    }

    /* Lets go of a screen going away, unless another screen has taken the manager since */
    public void release(Activity screen) {
        // Both checks compare by identity; the listener check only matches when the screen itself
        // is the listener.
        if (activity == screen) activity = null;
        if (rewardAdListener == screen) rewardAdListener = null;
    }

    public void loadAd() {
        // Cleared on each new load, so hasLoadFailed reports only the latest request.
        loadFailed = false;
        rewardedAd = new RewardedAd(activity, rewardAdId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadFailed = true;
            }
        });
    }

    public boolean isLoaded() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    public boolean hasLoadFailed() {
        return loadFailed;
    }

    public void show() {
        // Needs loadAd first, since rewardedAd is null before it. The listener field is read when
        // each callback fires, so after release the reward and the close are dropped.
        rewardedAd.show(activity, new AdListener() {
            @Override
            public void onRewarded() {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardGranted();
                }
            }

            @Override
            public void onAdClosed() {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardClosed();
                }
            }
        });
    }
}
