/*
 * Stand-in for the ads SDK (an ad service, not rebuilt here): it serves no ads.
 * The banner takes its place in the layout and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* Loads a banner for the request: none is served */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
