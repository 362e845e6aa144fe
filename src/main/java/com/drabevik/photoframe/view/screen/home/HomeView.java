/*
 * Contract for the home screen: two listener callbacks for its buttons and setSlides to supply the
 * image URLs the slide show cycles through.
 */
package com.drabevik.photoframe.view.screen.home;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public interface HomeView {
    interface Listener {
        void openBrowseFrames();

        void requestStoragePermission();
    }

    View getRootView();

    Toolbar getToolbar();

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);

    void setSlides(String[] slideUrls);
}
