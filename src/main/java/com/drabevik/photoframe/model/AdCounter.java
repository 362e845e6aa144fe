package com.drabevik.photoframe.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts shares opened from My Works and back presses on the share screen, toward the next
 * interstitial.
 */
public class AdCounter {
    private static final String COUNT = "ad_count";
    private final SharedPreferences preferences;

    public AdCounter(Context context) {
        preferences = context.getSharedPreferences("ad_counter", Context.MODE_PRIVATE);
    }

    public void increment() {
        preferences.edit().putInt(COUNT, getCount() + 1).apply();
    }

    public int getCount() {
        return preferences.getInt(COUNT, 0);
    }

    public void reset() {
        preferences.edit().putInt(COUNT, 0).apply();
    }
}
