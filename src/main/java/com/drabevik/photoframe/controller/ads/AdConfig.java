package com.drabevik.photoframe.controller.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

/**
 * The interstitial: loadAd asks for one, and closing a shown ad calls the close listener. The
 * last config loaded is the one getInstance returns to the other screens.
 */
public class AdConfig {
    public interface CloseListener {
        void close();
    }

    public static class ConfigBuilder {
        public Activity activity;
        public boolean bannerView;
        public CloseListener closeListener;

        public ConfigBuilder(Activity activity) {
            this.activity = activity;
        }
    }

    public static class AdLoader {
        public final InterstitialAd interstitial;

        AdLoader(Activity activity, final AdConfig config) {
            interstitial = new InterstitialAd(activity, AdUnitIds.getInstance().interstitialAdId);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (config.closeListener != null) {
                        config.closeListener.close();
                    }
                }
            });
        }

        void load() {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    private static AdConfig instance;

    public AdLoader adLoader;
    private Activity activity;
    private boolean bannerView = true;
    private CloseListener closeListener;

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public static void setActivity(AdConfig config, Activity activity) {
        config.activity = activity;
    }

    public static void setBannerView(AdConfig config, boolean bannerView) {
        config.bannerView = bannerView;
    }

    public static void setCloseListener(AdConfig config, CloseListener closeListener) {
        config.closeListener = closeListener;
    }

    /* Asks for an interstitial unless ads are off, and makes this config the shared one */
    public static void loadAd(AdConfig config) {
        synchronized (AdConfig.class) {
            instance = config;
        }
        if (config.bannerView && config.activity != null) {
            config.adLoader = new AdLoader(config.activity, config);
            config.adLoader.load();
        }
    }

    /* The screen goes on without an ad: a later close must not end it, and no ad is pending for it */
    public void continueWithoutAd(Activity activity) {
        if (this.activity == activity) {
            closeListener = null;
        }
    }

    /* Shows the interstitial when one is ready; otherwise asks for the next one and goes on */
    public void showInterstitial(Activity activity) {
        if (adLoader != null && adLoader.interstitial.isLoaded()) {
            adLoader.interstitial.show();
            return;
        }
        if (bannerView) {
            this.activity = activity;
            adLoader = new AdLoader(activity, this);
            adLoader.load();
        }
        continueWithoutAd(activity);
    }
}
