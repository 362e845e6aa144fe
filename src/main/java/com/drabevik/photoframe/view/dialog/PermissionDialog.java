/*
 * Builds a dialog whose open-settings button calls the listener's openAppSettings and whose cancel
 * button only closes the dialog.
 */
package com.drabevik.photoframe.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Shown when a permission was denied for good: its button opens this app's settings page.
 */
public class PermissionDialog extends FrameActionDialog {
    /**
     * The screen contract that opens the app's settings; the dialog calls nothing else on it.
     */
    private final HomeContract.Listener listener;

    public PermissionDialog(Context context, HomeContract.Listener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Runs only on the first show, because the base class keeps the built dialog until release.
     */
    @Override
    protected AlertDialog build(AlertDialog.Builder builder) {
        return builder.setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.openAppSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
