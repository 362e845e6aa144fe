/*
 * Finds the image files in the app's folder under the public DCIM directory on a single worker
 * thread, sorts them newest first, and posts the result to the Handler's thread. Each registered
 * listener then gets either onEmptyWorks or onWorkItemLoaded, and all of them get the same list of
 * absolute paths. The executor is static, so loads from every instance run one after another in
 * the order they were asked for.
 */
package com.drabevik.photoframe.model;

import android.os.Environment;
import android.os.Handler;

import com.drabevik.photoframe.util.BaseObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the saved works, the images in DCIM/&lt;app name&gt;, newest first, off the main thread.
 */
public class MyWorkTask extends BaseObservable<MyWorkTask.Listener> {
    public interface Listener {
        void onWorkItemLoaded(List<String> paths);

        void onEmptyWorks();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler;
    private final String appName;
    private final String[] formats;

    public MyWorkTask(Handler handler, String appName, String savedImageFormat, String formatPng, String formatJpeg) {
        this.handler = handler;
        this.appName = appName;
        // A file counts once, as soon as any of these suffixes fits, and the match ignores case,
        // so a duplicate format changes nothing.
        this.formats = new String[]{savedImageFormat, formatPng, formatJpeg};
    }

    /**
     * Returns at once; the listeners that are registered when the posted runnable runs hear back
     * later on the Handler's thread.
     */
    public void loadWorks() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = findWorks();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Listener listener : getListeners()) {
                            if (paths.isEmpty()) {
                                listener.onEmptyWorks();
                            } else {
                                listener.onWorkItemLoaded(paths);
                            }
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private List<String> findWorks() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName);
        // listFiles gives null when the folder does not exist or can't be read; that case becomes
        // an empty array, so the listeners get onEmptyWorks.
        File[] files = folder.listFiles();
        List<File> works = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            for (String format : formats) {
                // isFile skips folders whose names end in a format; e.g. with a format of "jpg", a
                // file named "Work.JPG" matches because both sides are lowercased.
                if (file.isFile() && file.getName().toLowerCase().endsWith(format.toLowerCase())) {
                    works.add(file);
                    break;
                }
            }
        }
        Collections.sort(works, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so larger timestamps come first: a file changed at
                // 2000 ms sorts ahead of one changed at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<>();
        for (File work : works) {
            paths.add(work.getAbsolutePath());
        }
        return paths;
    }
}
