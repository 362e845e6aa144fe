/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 */
package com.google.android.gms.ads;

/**
 * An ad request; built with {@code new d_2.a_2().a()}.
 */
public class d_2 {
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
