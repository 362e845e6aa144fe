package com.drabevik.photoframe.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The app's request type: a {@link RequestBuilder} whose chained calls keep this type.
 * Glide copies builders with {@code Object.clone()}, so copies stay {@code FrameGlideRequest} too.
 */
public class FrameGlideRequest<T> extends RequestBuilder<T> {

    protected FrameGlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<T> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    public FrameGlideRequest<T> load(@Nullable Object model) {
        return (FrameGlideRequest<T>) super.load(model);
    }

    @NonNull
    @Override
    public FrameGlideRequest<T> load(@Nullable String model) {
        return (FrameGlideRequest<T>) super.load(model);
    }

    /** When {@code skip} is true, bypasses the memory cache, so the source or disk cache is read again. */
    @NonNull
    public FrameGlideRequest<T> skipCache(boolean skip) {
        return (FrameGlideRequest<T>) skipMemoryCache(skip);
    }

    /** As {@link #into(Target)} does, tells the listeners on the main thread, where the screens act on the result. */
    @NonNull
    @Override
    public FutureTarget<T> submit() {
        RequestFutureTarget<T> target = new RequestFutureTarget<>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        return addListener(target).into(target);
    }

    /** Sets the single listener of this request, as {@link #listener(RequestListener)} does. */
    @NonNull
    public FrameGlideRequest<T> withListener(@Nullable RequestListener<T> listener) {
        return (FrameGlideRequest<T>) listener(listener);
    }
}
