/*
 * Queues each save on one shared background thread, so saves run one at a time in call order.
 * After a successful write it asks the media scanner to index the file, then posts onFileSaved to
 * every listener on the main thread.
 */
package com.drabevik.photoframe.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.drabevik.photoframe.util.BaseObservable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the edited picture as a PNG off the main thread, has the media scanner index it, and
 * reports the file on the main thread.
 */
public class FrameEditingTask extends BaseObservable<FrameEditingTask.Listener> {
    public interface Listener {
        void onFileSaved(File savedFile);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper whichever thread creates the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void saveFile(final Context context, final File file, final Bitmap bitmap) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write returns here, so no scan runs and listeners hear nothing
                    // about this file.
                    return;
                }
                // Lets the gallery find the new picture.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                // Posting through the main-looper handler lets listeners touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Listener listener : getListeners()) {
                            listener.onFileSaved(file);
                        }
                    }
                });
            }
        });
    }
}
