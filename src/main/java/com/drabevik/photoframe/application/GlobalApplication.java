package com.drabevik.photoframe.application;

import android.app.Application;

import com.drabevik.photoframe.model.AdCounter;
import com.drabevik.photoframe.model.FramePreferences;

/**
 * The application: holds the frame store and the ad counter that the screens share.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    private FramePreferences framePreferences;
    private AdCounter adCounter;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        framePreferences = new FramePreferences(this);
        adCounter = new AdCounter(this);
    }

    public FramePreferences getFramePreferences() {
        return framePreferences;
    }

    /* The same store, under the name the editor uses */
    public FramePreferences getFrameStore() {
        return framePreferences;
    }

    public AdCounter getAdCounter() {
        return adCounter;
    }
}
