/*
 * Shows a dialog titled with the locked frame's name; its watch-ad button asks the listener for a
 * rewarded ad, and cancel only closes the dialog.
 */
package com.drabevik.photoframe.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Offers a locked frame for a rewarded ad.
 */
public class LockDialog extends FrameActionDialog {
    public interface LockDialogListener {
        void onRewardAdRequested();
    }

    private final LockDialogListener listener;
    private final Frame frame;

    /**
     * The frame's name is read when the dialog is first built, not here.
     */
    public LockDialog(Context context, LockDialogListener listener, Frame frame) {
        super(context);
        this.listener = listener;
        this.frame = frame;
    }

    @Override
    protected AlertDialog build(AlertDialog.Builder builder) {
        return builder.setTitle(frame.getName())
                .setMessage(R.string.lock_message)
                .setPositiveButton(R.string.watch_ad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the request is sent; the frame is not passed along with it.
                        listener.onRewardAdRequested();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
