package com.drabevik.photoframe.controller.ads;

/**
 * The ad units the app asks the ads SDK for.
 */
public class AdUnitIds {
    private static final AdUnitIds INSTANCE = new AdUnitIds();

    public final String interstitialAdId = "photo_frame_interstitial";
    public final String rewardAdId = "photo_frame_reward";

    public static AdUnitIds getInstance() {
        return INSTANCE;
    }
}
