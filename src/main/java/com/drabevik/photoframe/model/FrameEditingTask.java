package com.drabevik.photoframe.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the edited picture as a PNG off the main thread, has the media scanner index it, and
 * reports the file on the main thread.
 */
public class FrameEditingTask {
    public interface Listener {
        void onFileSaved(File savedFile);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Listener> listeners = new HashSet<>();

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    public void saveFile(final Context context, final File file, final Bitmap bitmap) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Lets the gallery find the new picture.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Listener> current = new ArrayList<>(listeners);
                        for (Listener listener : current) {
                            listener.onFileSaved(file);
                        }
                    }
                });
            }
        });
    }
}
