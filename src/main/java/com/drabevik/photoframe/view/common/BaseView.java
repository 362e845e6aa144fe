package com.drabevik.photoframe.view.common;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.photoframe.util.BaseObservable;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Base of the screens' views: the inflated layout and the listeners registered on it.
 */
public abstract class BaseView<L> extends BaseObservable<L> {
    private final View rootView;

    protected BaseView(LayoutInflater inflater, int layout) {
        rootView = inflater.inflate(layout, null);
    }

    public View getRootView() {
        return rootView;
    }

    /* The screen's toolbar, in the layouts that have one */
    public Toolbar getToolbar() {
        return rootView.findViewById(R.id.toolbar);
    }
}
