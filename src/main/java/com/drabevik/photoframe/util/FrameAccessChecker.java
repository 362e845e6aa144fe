package com.drabevik.photoframe.util;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;

import java.io.File;

/**
 * An encrypted frame can be opened once its image has been fetched into the cache file that the
 * editor reads.
 */
public final class FrameAccessChecker {
    private FrameAccessChecker() {
    }

    public static boolean hasAccess(Frame frame) {
        GlobalApplication app = GlobalApplication.getInstance();
        return new File(app.getCacheDir(), app.getFramePreferences().getCacheFileName(frame)).length() > 0;
    }
}
