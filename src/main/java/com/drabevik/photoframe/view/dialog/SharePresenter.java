/*
 * Shows a list of share-target names and passes the matching entry of a parallel package array to
 * the listener.
 */
package com.drabevik.photoframe.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Lists the share targets; "all" opens the system chooser.
 */
public class SharePresenter extends FrameActionDialog {
    public interface Listener {
        void shareTo(String mimePackage);
    }

    private final Listener listener;

    public SharePresenter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected AlertDialog build(AlertDialog.Builder builder) {
        // share_packages must list its entries in the same order as share_names and be at least as
        // long, because the tapped row's position indexes it.
        final String[] packages = context.getResources().getStringArray(R.array.share_packages);
        return builder.setTitle(R.string.share_image_title)
                .setItems(R.array.share_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row, 0 for the first name.
                        listener.shareTo(packages[which]);
                    }
                })
                .create();
    }
}
