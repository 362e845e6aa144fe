package com.drabevik.photoframe.util;

import com.drabevik.photoframe.model.pojo.Frame;

/**
 * Hands frames from the browser to the editor: currentFrame is the frame being edited,
 * selectedFrame the latest one picked in the editor.
 */
public final class FrameHolder {
    public static Frame currentFrame;
    public static Frame selectedFrame;

    private FrameHolder() {
    }
}
