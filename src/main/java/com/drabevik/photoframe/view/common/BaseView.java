package com.drabevik.photoframe.view.common;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.rsnapp.agriculture_photo_frame.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the screens' views: the inflated layout and the listeners registered on it.
 */
public abstract class BaseView<L> {
    private final View rootView;
    private final Set<L> listeners = new HashSet<>();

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

    public void registerListener(L listener) {
        listeners.add(listener);
    }

    public void unregisterListener(L listener) {
        listeners.remove(listener);
    }

    protected List<L> getListeners() {
        return new ArrayList<>(listeners);
    }
}
