/*
 * Wraps one context and builds each dialog on it. Every call returns a new dialog, typed as
 * FrameActionDialog whatever its concrete class is.
 */
package com.drabevik.photoframe.controller.common;

import android.content.Context;

import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.drabevik.photoframe.view.dialog.HomeContract;
import com.drabevik.photoframe.view.dialog.LockDialog;
import com.drabevik.photoframe.view.dialog.PermissionDialog;
import com.drabevik.photoframe.view.dialog.UnlockDialog;

/**
 * The screen's context and the dialogs built on it.
 */
public class ActivityComponent {
    public final Context context;

    public ActivityComponent(Context context) {
        this.context = context;
    }

    /**
     * The permission dialog takes the home screen's listener rather than a listener type of its
     * own.
     */
    public FrameActionDialog createPermissionDialog(HomeContract.Listener listener) {
        return new PermissionDialog(context, listener);
    }

    public FrameActionDialog createLockDialog(LockDialog.LockDialogListener listener, Frame frame) {
        return new LockDialog(context, listener, frame);
    }

    /**
     * Returns an UnlockDialog; here the frame comes before the listener, the reverse of
     * createLockDialog.
     */
    public FrameActionDialog createFrameActionDialog(Frame frame, UnlockDialog.UnlockDialogListener listener) {
        return new UnlockDialog(context, frame, listener);
    }
}
