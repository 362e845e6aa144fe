/*
 * Builds a crop dialog from the editing view's current photo and, on confirm, hands a centred
 * sub-bitmap back to the same view. build runs once per dialog because the base class keeps the
 * built dialog, so the captured photo, and whether the no-photo message is shown, stay fixed until
 * release.
 */
package com.drabevik.photoframe.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.drabevik.photoframe.view.screen.frameediting.FrameEditingView;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Crops the current photo to its centre: the bar sets how much of it is kept, 50 to 100%.
 */
public class CropDialog extends FrameActionDialog {
    public interface CropDialogListener {
        FrameEditingView getFrameView();
    }

    private static final int MIN_PERCENT = 50;

    private final CropDialogListener listener;

    public CropDialog(Context context, CropDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected AlertDialog build(AlertDialog.Builder builder) {
        final Bitmap photo = listener.getFrameView().getPhotoBitmap();
        // With no photo, only a message with OK is shown and nothing is cropped.
        if (photo == null) {
            return builder.setMessage(R.string.image_not_selected).setPositiveButton(android.R.string.ok, null).create();
        }
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_crop, null);
        ((ImageView) content.findViewById(R.id.crop_preview)).setImageBitmap(photo);
        final SeekBar keep = content.findViewById(R.id.crop_keep);
        // The bar's progress runs from 0 to 50 and is added to MIN_PERCENT, which gives 50 to 100
        // percent.
        keep.setMax(100 - MIN_PERCENT);
        return builder.setTitle(R.string.crop)
                .setView(content)
                .setPositiveButton(R.string.crop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: a 1000 by 800 photo with progress 25 gives part 0.75, so the
                        // crop is 750 by 600 and starts at x 125, y 100, cutting equal margins
                        // from opposite sides.
                        float part = (MIN_PERCENT + keep.getProgress()) / 100f;
                        // Width and height are kept at one pixel or more, because createBitmap
                        // needs positive sizes.
                        int width = Math.max(1, Math.round(photo.getWidth() * part));
                        int height = Math.max(1, Math.round(photo.getHeight() * part));
                        listener.getFrameView().setFilteredBitmap(Bitmap.createBitmap(photo,
                                (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2, width, height));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
