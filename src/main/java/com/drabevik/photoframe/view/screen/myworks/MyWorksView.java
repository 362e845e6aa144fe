/*
 * Contract for the saved works screen: a listener told which file path to share, and calls that
 * switch between progress, a bound list of paths and the empty view.
 */
package com.drabevik.photoframe.view.screen.myworks;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

public interface MyWorksView {
    interface Listener {
        void openShare(String filePath);
    }

    View getRootView();

    Toolbar getToolbar();

    void registerListener(Listener listener);

    void showProgress();

    void bindWorks(List<String> paths);

    void showEmptyView();
}
