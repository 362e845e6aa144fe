/*
 * Static helpers that read the bundled frame list, look up installed apps and show the privacy
 * policy; the private constructor means the class is never instantiated.
 */
package com.drabevik.photoframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import com.rsnapp.agriculture_photo_frame.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AppUtils {
    private static final String JSON_SOURCE = "frames.json";

    private AppUtils() {
    }

    /* The JSON frame source shipped in assets */
    public static String getJsonSource(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(JSON_SOURCE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Returns only package names, one for each package that the manager reports when asked with no
     * extra flags.
     */
    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /* Whether an installed app of that package takes the intent */
    public static boolean canHandle(Context context, Intent intent, String packageName) {
        // Copies the intent first so the caller's own intent gets no package set; the result is
        // true when at least one activity in that package matches.
        Intent targeted = new Intent(intent).setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(targeted, 0).isEmpty();
    }

    public static void showPolicy(Activity activity, String policy) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy)
                .setMessage(policy)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static String getPolicyAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getPolicyPublisher(Context context) {
        return context.getString(R.string.store_name);
    }
}
