/*
 * Holds three filter items whose ids 0 to 2 index the colour matrices. loadFilteredPreviews
 * decodes a small copy of the photo on one background thread, writes a PNG preview per filter to
 * the cache directory and stores each path on its filter item. getFilteredBitmap decodes the full
 * photo on the caller's thread and filters every pixel.
 */
package com.drabevik.photoframe.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The colour filters, as TYPE_FILTER items. Previews of a photo are written to the cache directory and
 * become the filters' image URLs; getFilteredBitmap applies one filter to the whole photo.
 */
public class FilterTask {
    private static final int PREVIEW_SIZE = 200;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /* One 4x5 colour matrix a filter, rows red, green, blue, alpha */
    private static final float[][] MATRICES = {
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
    };
    private static final String[] NAMES = {"Mono", "Sepia", "Invert"};

    /**
     * Read at construction, so the application's onCreate must have run first; otherwise the
     * context is null.
     */
    private final Context context = GlobalApplication.getInstance();
    private final List<Frame> filterList = new ArrayList<>();
    /**
     * Set only after every preview is written; volatile so callers on other threads see it.
     */
    private volatile Uri previewUri;
    private Uri currentImageUri;

    public FilterTask() {
        for (int i = 0; i < NAMES.length; i++) {
            filterList.add(new Frame(i, Frame.TYPE_FILTER, NAMES[i]));
        }
    }

    public List<Frame> getFilterList() {
        return filterList;
    }

    public Uri getCurrentImageUri() {
        return currentImageUri;
    }

    public boolean isFilteredPreviewLoaded(Uri uri) {
        return uri.equals(previewUri);
    }

    public void loadFilteredPreviews(final Uri uri) {
        currentImageUri = uri;
        // Cleared at once, so isFilteredPreviewLoaded is false for the new photo until its run
        // finishes; any failure leaves it null.
        previewUri = null;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap photo = Glide.with(context).asBitmap().load(uri).submit(PREVIEW_SIZE, PREVIEW_SIZE).get();
                    // One timestamp per run gives fresh names such as filter_1_<stamp>.png, so a
                    // new run's paths differ from the last run's.
                    long stamp = System.currentTimeMillis();
                    for (Frame filter : filterList) {
                        File preview = new File(context.getCacheDir(), "filter_" + filter.getId() + "_" + stamp + ".png");
                        try (OutputStream out = new FileOutputStream(preview)) {
                            apply(photo, filter).compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        filter.setImageUrl(preview.getAbsolutePath());
                    }
                    previewUri = uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Bitmap getFilteredBitmap(Frame filter, Uri uri) throws InterruptedException, ExecutionException {
        // Blocks the calling thread until Glide decodes the photo at its original size, and passes
        // on interruption and decode errors.
        return apply(Glide.with(context).asBitmap().load(uri).submit().get(), filter);
    }

    private static Bitmap apply(Bitmap source, Frame filter) {
        // The filter's id picks the matrix, so only ids 0 to 2 are valid.
        float[] m = MATRICES[filter.getId()];
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Each output channel uses the matrix row at offset 0, 5, 10 or 15 for red, green,
            // blue or alpha; in every matrix the alpha row keeps alpha unchanged.
            pixels[i] = channel(m, 15, r, g, b, a) << 24 | channel(m, 0, r, g, b, a) << 16
                    | channel(m, 5, r, g, b, a) << 8 | channel(m, 10, r, g, b, a);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(float[] m, int row, float r, float g, float b, float a) {
        // Results are rounded and clamped to 0..255. For example, Mono on white gives 0.33*255 +
        // 0.59*255 + 0.11*255 = 262.65, which rounds to 263 and clamps to 255, while Invert maps
        // red 200 to -200 + 255 = 55.
        return Math.max(0, Math.min(255, Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4])));
    }
}
