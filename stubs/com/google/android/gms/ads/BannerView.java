/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 * The banner takes its place in the layout and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private d_2 request;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* Loads a banner for the request: none is served */
    public void a(d_2 request) {
        this.request = request;
    }
}
