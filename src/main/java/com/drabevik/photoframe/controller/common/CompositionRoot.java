package com.drabevik.photoframe.controller.common;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Builds the objects one screen hands to its views and dialogs.
 */
public class CompositionRoot {
    private final AppCompatActivity activity;
    private ActivityScope activityScope;
    private ActivityComponent activityComponent;
    private Navigator navigator;

    public CompositionRoot(AppCompatActivity activity) {
        this.activity = activity;
    }

    /* Sets Glide up, with the app's own request types and frame loader, before any screen uses it */
    public void prepare() {
        Glide.get(activity.getApplicationContext());
    }

    public ActivityScope getActivityScope() {
        if (activityScope == null) {
            activityScope = new ActivityScope(activity);
        }
        return activityScope;
    }

    public Navigator getNavigator() {
        if (navigator == null) {
            navigator = new Navigator(activity);
        }
        return navigator;
    }

    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = new ActivityComponent(activity);
        }
        return activityComponent;
    }

    /* The dialogs come from the activity component */
    public ActivityComponent getDialogsFactory() {
        return getActivityComponent();
    }
}
