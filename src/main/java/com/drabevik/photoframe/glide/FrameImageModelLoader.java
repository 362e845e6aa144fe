/*
 * Connects FrameImageModel to Glide. The factory builds a loader, the loader turns each model into
 * load data keyed by the model's key, and the fetcher hands Glide the model's stream and closes it
 * in cleanup. Because the stream is closed after use, each model serves one load.
 */
package com.drabevik.photoframe.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/** Lets Glide decode a {@link FrameImageModel} by handing over the stream the model carries. */
public final class FrameImageModelLoader implements ModelLoader<FrameImageModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull FrameImageModel model, int width, int height,
            @NonNull Options options) {
        // Width, height and options don't enter the key, so the same key yields the same source
        // key at any size.
        return new LoadData<>(new ObjectKey(model.getKey()), new StreamFetcher(model));
    }

    @Override
    public boolean handles(@NonNull FrameImageModel model) {
        // Every model is accepted; a missing stream is reported later by the fetcher.
        return true;
    }

    /** Creates the loader; registered in the app's Glide module. */
    public static final class Factory implements ModelLoaderFactory<FrameImageModel, InputStream> {
        @NonNull
        @Override
        public ModelLoader<FrameImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FrameImageModelLoader();
        }

        /**
         * The loader holds no state, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }

    /** Passes the model's stream to Glide and closes it once Glide is done with it. */
    private static final class StreamFetcher implements DataFetcher<InputStream> {
        private final FrameImageModel model;

        StreamFetcher(FrameImageModel model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            InputStream stream = model.getStream();
            if (stream == null) {
                // A model built with a null stream fails the load with an IOException that names
                // its key.
                callback.onLoadFailed(new IOException("No stream for " + model.getKey()));
            } else {
                callback.onDataReady(stream);
            }
        }

        @Override
        public void cleanup() {
            // Glide calls cleanup once the data is consumed or the load fails, so the stream is
            // closed on both paths.
            InputStream stream = model.getStream();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Nothing left to release.
                }
            }
        }

        /**
         * Nothing can be stopped here; closing the stream is left to cleanup.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
