package com.drabevik.photoframe.view.dialog;

/**
 * What the permission dialog asks of its screen.
 */
public interface HomeContract {
    interface Listener {
        void openAppSettings();
    }
}
