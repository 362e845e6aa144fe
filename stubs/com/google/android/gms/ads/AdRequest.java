/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 */
package com.google.android.gms.ads;

/**
 * An ad request; built with {@code new AdRequest.Builder().build()}.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
