package com.drabevik.photoframe.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/** The app's {@link RequestManager}: every request it starts is a {@link FrameGlideRequest}. */
public class FrameGlideRequests extends RequestManager {
    /** Largest width and height of a preview bitmap. */
    private static final int PREVIEW_SIZE = 680;

    public FrameGlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <R> FrameGlideRequest<R> as(@NonNull Class<R> resourceClass) {
        return new FrameGlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public FrameGlideRequest<File> downloadOnly() {
        return (FrameGlideRequest<File>) super.downloadOnly();
    }

    /** A bitmap request for {@link FrameImageModel}: a stream is read once, so nothing goes to disk. */
    @NonNull
    public FrameGlideRequest<Bitmap> asStreamBitmap() {
        return (FrameGlideRequest<Bitmap>) asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /** A bitmap request scaled down to fit within 680 x 680, keeping the aspect ratio. */
    @NonNull
    public FrameGlideRequest<Bitmap> asPreviewBitmap() {
        return (FrameGlideRequest<Bitmap>) asBitmap().override(PREVIEW_SIZE, PREVIEW_SIZE).centerInside();
    }
}
