/*
 * Contract between the frame grid screen and its controller: the listener callbacks it raises and
 * the calls that move it between loading, bound and refreshed states.
 */
package com.drabevik.photoframe.view.screen.frames;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.photoframe.model.pojo.Frame;

import java.util.List;

public interface FrameCollectionView {
    interface FrameCollectionListener {
        /* A tap on any frame of the list */
        void onFrameClicked(Frame frame);

        /* Opens an editable frame */
        void onFrameCollectionItemClicked(Frame frame);
    }

    View getRootView();

    Toolbar getToolbar();

    void registerListener(FrameCollectionListener listener);

    void unregisterListener(FrameCollectionListener listener);

    /**
     * Paired with bindFrames, which ends the loading state.
     */
    void showProgressIndicator();

    void bindFrames(List<Frame> frames);

    void refreshFrames();
}
