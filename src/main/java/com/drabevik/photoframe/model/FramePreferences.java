package com.drabevik.photoframe.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabevik.photoframe.model.pojo.Frame;

import java.io.File;

/**
 * The frame store kept in SharedPreferences: how many frames were opened since the last
 * interstitial, and which frames a reward unlocked. Frames fetched for later use are kept in the
 * cache directory under getCacheFileName.
 */
public class FramePreferences {
    private static final String OPEN_COUNT = "open_count";
    private static final String UNLOCKED = "unlocked_";

    private final Context context;
    private final SharedPreferences preferences;

    public FramePreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("frame_preferences", Context.MODE_PRIVATE);
    }

    public int getOpenCount() {
        return preferences.getInt(OPEN_COUNT, 0);
    }

    public void incrementOpenCount() {
        preferences.edit().putInt(OPEN_COUNT, getOpenCount() + 1).apply();
    }

    public void resetOpenCount() {
        preferences.edit().putInt(OPEN_COUNT, 0).apply();
    }

    /* A user action in the editor counts toward the next interstitial, as opening a frame does */
    public void onUserAction() {
        incrementOpenCount();
    }

    public void unlockFrame(Frame frame) {
        preferences.edit().putBoolean(UNLOCKED + frame.getId(), true).apply();
    }

    public boolean isUnlocked(Frame frame) {
        return preferences.getBoolean(UNLOCKED + frame.getId(), false);
    }

    /* Name of the frame's image file in the cache directory */
    public String getCacheFileName(Frame frame) {
        return "frame_" + frame.getId();
    }

    /* The cached copy of the frame's image when there is one, else its own URL */
    public String getFrameUrl(Frame frame) {
        File cached = new File(context.getCacheDir(), getCacheFileName(frame));
        return cached.length() > 0 ? cached.getAbsolutePath() : frame.getImageUrl();
    }
}
