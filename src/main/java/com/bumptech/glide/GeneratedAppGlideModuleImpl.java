// Written by hand: Glide's annotation processor would name its classes GlideRequests/GlideRequest;
// this app's are FrameGlideRequests/FrameGlideRequest.
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.drabevik.photoframe.glide.FrameGlideRequests;
import com.drabevik.photoframe.glide.FrameImageModel;
import com.drabevik.photoframe.glide.FrameImageModelLoader;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/** The app's Glide module, found by Glide through its class name; registers the stream loader and request types. */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(FrameImageModel.class, InputStream.class, new FrameImageModelLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return FrameGlideRequests::new;
    }
}
