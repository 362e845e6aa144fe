/*
 * Shows a dialog for a frame that can't be opened yet, with two ways out: fetch its image, or send
 * the frame back through onFrameClicked. Fetching downloads the image with Glide, copies it into
 * the cache file named by the frame preferences, and only then reports ACTION_OPEN.
 * FrameAccessChecker looks at that same file and grants access once it is non-empty, so the copy
 * finishes before the listener is told to open the frame.
 */
package com.drabevik.photoframe.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;
import java.io.IOException;

/**
 * The frame action dialog, for a frame that can't be opened yet: it fetches the frame's image into
 * the cache file that the access check and the editor read, then reports ACTION_OPEN; or it tries
 * the frame again.
 */
public class UnlockDialog extends FrameActionDialog {
    /**
     * Passed to onFrameActionSelected once the cache file has been written.
     */
    public static final int ACTION_OPEN = 2;

    public interface UnlockDialogListener {
        void onFrameClicked(Frame frame);

        void onFrameActionSelected(Frame frame, int action);
    }

    private final Frame frame;
    private final UnlockDialogListener listener;

    public UnlockDialog(Context context, Frame frame, UnlockDialogListener listener) {
        super(context);
        this.frame = frame;
        this.listener = listener;
    }

    @Override
    protected AlertDialog build(AlertDialog.Builder builder) {
        return builder.setTitle(frame.getName())
                .setMessage(R.string.frame_action_message)
                .setPositiveButton(R.string.get_frame, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchFrame();
                    }
                })
                .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the frame back through the listener's click path instead of
                        // fetching anything.
                        listener.onFrameClicked(frame);
                    }
                })
                .create();
    }

    private void fetchFrame() {
        // The file name comes from the frame preferences, so it matches the path that
        // FrameAccessChecker tests.
        final File cacheFile = new File(context.getCacheDir(),
                GlobalApplication.getInstance().getFramePreferences().getCacheFileName(frame));
        // The application context ties the Glide request to the app, not to the dialog's screen,
        // so closing the dialog does not cancel the download.
        Glide.with(context.getApplicationContext()).downloadOnly().load(frame.getImageUrl()).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                try {
                    // Glide's downloaded file is copied so that the image sits at the fixed cache
                    // path.
                    ShareActivity.copyFile(resource, cacheFile);
                } catch (IOException e) {
                    // A failed copy shows the same toast as a failed download, and the return
                    // keeps ACTION_OPEN from being reported.
                    onLoadFailed(null);
                    return;
                }
                listener.onFrameActionSelected(frame, ACTION_OPEN);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Toast.makeText(context, R.string.toast_frame_not_fetched, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
