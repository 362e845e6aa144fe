package com.drabevik.photoframe.view.common;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Base of every dialog: the dialog is built on first show and dropped on release.
 */
public abstract class FrameActionDialog {
    protected final Context context;
    private AlertDialog dialog;

    protected FrameActionDialog(Context context) {
        this.context = context;
    }

    protected abstract AlertDialog build(AlertDialog.Builder builder);

    public void show() {
        if (dialog == null) {
            dialog = build(new AlertDialog.Builder(context));
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        dialog = null;
    }
}
