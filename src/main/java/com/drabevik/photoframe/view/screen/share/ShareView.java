/*
 * Contract for the share screen: listener calls for sharing to a target, the share picker,
 * download and delete, plus the calls that set the image and whether download is offered.
 */
package com.drabevik.photoframe.view.screen.share;

import android.view.View;

public interface ShareView {
    interface Listener {
        void shareTo(String mimePackage);

        void showSharePicker(String imagePath);

        void downloadImage(String imagePath);

        void deleteImage();
    }

    View getRootView();

    void showImage(String imagePath, boolean fromMyWorks);

    void setupDownload(String imagePath, boolean enabled);

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);
}
