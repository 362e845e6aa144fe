package com.drabevik.photoframe.controller.common;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

/**
 * What a screen's views share: the activity and its layout inflater.
 */
public class ActivityScope {
    public final AppCompatActivity activity;
    public final LayoutInflater layoutInflater;

    public ActivityScope(AppCompatActivity activity) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
    }
}
