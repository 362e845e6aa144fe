// Stand-in for the outside file-picker library (not served by any registry): a small working replacement written from its callers.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Lists the device's images (newest first) and returns the picked ones under "MEDIA_FILES". */
public class FilePickerActivity extends Activity {
    private Configurations config;
    private final List<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        config = getIntent().getParcelableExtra("CONFIGS");
        if (config == null) {
            config = new Configurations.Builder().build();
        }
        // Only images are ever listed here, whatever showVideos and showAudios say, while the
        // library's picker also lists videos and audio files when those flags are set.
        if (config.showImages) {
            loadImages();
        }

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> onTap(position));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWith(checkedFiles()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void onTap(int position) {
        if (config.singleChoiceMode) {
            ArrayList<MediaFile> one = new ArrayList<>();
            one.add(new MediaFile(files.get(position).getAbsolutePath()));
            finishWith(one);
        } else if (list.isItemChecked(position) && list.getCheckedItemCount() > config.maxSelection) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "You can pick at most " + config.maxSelection + " files", Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<MediaFile> checkedFiles() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int k = 0; k < files.size(); k++) {
            if (checked != null && checked.get(k)) {
                picked.add(new MediaFile(files.get(k).getAbsolutePath()));
            }
        }
        return picked;
    }

    private void finishWith(ArrayList<MediaFile> picked) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", picked));
        finish();
    }

    private void loadImages() {
        Map<String, File> found = new LinkedHashMap<>();
        // This stub finds images by walking DCIM, Pictures and the app's own external Pictures
        // folder for .jpg, .jpeg and .png names. A path reached twice is kept once, and the list
        // is then sorted newest first.
        walk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
        walk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
        walk(getExternalFilesDir(Environment.DIRECTORY_PICTURES), found);
        files.addAll(found.values());
        files.sort((x, y) -> Long.compare(y.lastModified(), x.lastModified()));
    }

    private void walk(File dir, Map<String, File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, found);
            } else if (isImage(child) && !(config.skipZeroSizeFiles && child.length() == 0)) {
                found.put(child.getAbsolutePath(), child);
            }
        }
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
