package com.drabevik.photoframe.controller.ads;

/**
 * Ad switches: with bannerView off no ad is loaded and every screen goes on without one.
 */
public class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();

    public boolean bannerView = true;

    public static AdSettings getInstance() {
        return INSTANCE;
    }
}
