/*
 * Carries an open stream for Glide but is identified by its key alone, so the stream plays no part
 * in caching or comparison.
 */
package com.drabevik.photoframe.glide;

import java.io.InputStream;

/** A Glide model pairing a cache key with an already opened image stream; equality uses the key only. */
public final class FrameImageModel {
    private final String key;
    private final InputStream stream;

    public FrameImageModel(String key, InputStream stream) {
        this.key = key;
        this.stream = stream;
    }

    public String getKey() {
        return key;
    }

    public InputStream getStream() {
        return stream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FrameImageModel)) {
            return false;
        }
        String otherKey = ((FrameImageModel) o).key;
        // Two models with the same key but different streams are equal; two null keys are equal
        // too, and hashCode gives them 0.
        return key == null ? otherKey == null : key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "FrameImageModel{key=" + key + "}";
    }
}
