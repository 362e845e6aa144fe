package com.drabevik.photoframe.controller.common;

import android.app.Activity;

/**
 * Lets a view leave its screen the way the back key does.
 */
public class Navigator {
    private final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    public void back() {
        activity.onBackPressed();
    }
}
