/*
 * Builds the target path in a subfolder named after the app under the public Pictures folder,
 * copies the image there on a background thread, then shows a toast on the main thread with either
 * the new path or a failure message. A null result carries the failure from the first step to the
 * second.
 */
package com.drabevik.photoframe.controller.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;
import java.io.IOException;

/**
 * Copies the image into the public Pictures folder off the main thread, then says where it went.
 */
class DownloadImageTask extends AsyncTask<Void, Void, File> {
    private final Activity activity;
    private final String imagePath;

    DownloadImageTask(Activity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected File doInBackground(Void... voids) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        File source = new File(imagePath);
        // The copy keeps the source's file name, so /a/b/photo.png lands as photo.png inside the
        // app's Pictures subfolder.
        File destination = new File(folder, source.getName());
        try {
            folder.mkdirs();
            ShareActivity.copyFile(source, destination);
            return destination;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File destination) {
        // A null destination here is exactly what doInBackground returns after an IOException.
        Toast.makeText(activity, destination == null ? activity.getString(R.string.toast_download_failed)
                : activity.getString(R.string.toast_image_downloaded, destination.getAbsolutePath()), Toast.LENGTH_LONG).show();
    }
}
