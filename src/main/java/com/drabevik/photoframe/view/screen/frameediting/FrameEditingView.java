package com.drabevik.photoframe.view.screen.frameediting;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.drabevik.photoframe.model.pojo.Frame;
import com.google.android.gms.ads.AdView;

import java.util.List;

public interface FrameEditingView {
    interface Listener {
        void onCameraRequested();

        void onGalleryRequested();

        void onSaveRequested();

        /* uri is null with no photo; isSelectedFromCamera is true when the user asks to see the previews */
        void onFilterPreviewsRequested(Uri uri, boolean isSelectedFromCamera);

        void openCropEditor();

        /* A frame of the list, or a filter (type 4) */
        void onFrameCollectionItemClicked(Frame frame);
    }

    View getRootView();

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);

    void setFrame(Frame frame);

    void refreshFrames();

    void bindFrames(List<Frame> frames);

    void bindFrameItem(Frame frame);

    void bindFilters(List<Frame> filters);

    void setImages(List<Uri> uris);

    Bitmap getPhotoBitmap();

    void setFilteredBitmap(Bitmap bitmap);

    Bitmap getEditedBitmap();

    AdView getAdView();

    boolean shouldFinishOnBack();

    void handleTouchEvent(MotionEvent event);
}
