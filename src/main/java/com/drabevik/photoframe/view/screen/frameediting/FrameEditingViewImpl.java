/*
 * Runs the photo editor screen: a photo shown through an image matrix beneath a frame image, a
 * grid holding either sibling frames or filter previews, and tool buttons whose taps go to every
 * registered listener. setImages loads the first URI as a bitmap, records it and asks listeners
 * for filter previews. setFilteredBitmap then resets the shared matrix to a fill scale, which
 * handleTouchEvent changes in place, so a new bitmap discards any move or zoom. bindFrames and
 * bindFilters share one adapter, and showingFilters records which is shown so back can return from
 * filters to the saved frame list.
 */
package com.drabevik.photoframe.view.screen.frameediting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.Navigator;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.common.BaseView;
import com.drabevik.photoframe.view.screen.frames.FrameAdapter;
import com.google.android.gms.ads.AdView;
import com.rsnapp.agriculture_photo_frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor: the photo under the frame image, moved with one finger and scaled with two; the
 * tool buttons; the list of sibling frames, or the filters while they are shown; the banner.
 */
public class FrameEditingViewImpl extends BaseView<FrameEditingView.Listener> implements FrameEditingView {
    private final View rootView = getRootView();
    private final View canvas;
    private final ImageView photo;
    private final ImageView frameImage;
    private final FrameAdapter adapter;
    /**
     * Copy of the last frame list, kept so back can restore it after the filters have replaced the
     * adapter's contents; bindFilters leaves it alone.
     */
    private final List<Frame> frames = new ArrayList<>();
    /**
     * Single transform for the photo view: reset to a fill scale for each bitmap, then changed in
     * place by drags and pinches.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap photoBitmap;
    private Uri photoUri;
    /**
     * True between bindFilters and the next bindFrames; decides whether back only closes the
     * filters.
     */
    private boolean showingFilters;
    /**
     * Set on a down inside the canvas while a photo is shown; moves are ignored while it is false.
     */
    private boolean dragging;
    /**
     * Last pointer position in canvas coordinates, and last distance between the first two
     * pointers; a spacing of 0 means no pinch is in progress, so moves translate.
     */
    private float lastX, lastY, lastSpacing;

    public FrameEditingViewImpl(LayoutInflater inflater, final Navigator navigator, ActivityScope scope) {
        super(inflater, R.layout.view_frame_editing);
        canvas = rootView.findViewById(R.id.editor_canvas);
        photo = rootView.findViewById(R.id.photo);
        frameImage = rootView.findViewById(R.id.frame);
        adapter = new FrameAdapter(inflater);
        GridView list = rootView.findViewById(R.id.frame_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every listener receives the tapped item, whether a frame or a filter, depending
                // on which list is bound.
                for (Listener listener : getListeners()) {
                    listener.onFrameCollectionItemClicked(adapter.getItem(position));
                }
            }
        });
        View.OnClickListener tools = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all five tool buttons by view id; an id outside them does
                // nothing.
                for (Listener listener : getListeners()) {
                    int id = v.getId();
                    if (id == R.id.gallery) {
                        listener.onGalleryRequested();
                    } else if (id == R.id.camera) {
                        listener.onCameraRequested();
                    } else if (id == R.id.filters) {
                        // photoUri stays null until a photo has finished loading, so a tap before
                        // then passes null; the true here sets this request apart from the one
                        // setImages sends with false.
                        listener.onFilterPreviewsRequested(photoUri, true);
                    } else if (id == R.id.crop) {
                        listener.openCropEditor();
                    } else if (id == R.id.save) {
                        listener.onSaveRequested();
                    }
                }
            }
        };
        for (int id : new int[]{R.id.gallery, R.id.camera, R.id.filters, R.id.crop, R.id.save}) {
            rootView.findViewById(id).setOnClickListener(tools);
        }
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.back();
            }
        });
    }

    @Override
    public void setFrame(Frame frame) {
        // The image comes from the URL the frame preferences give for this frame, the same source
        // the adapter uses for non-filter items.
        Glide.with(frameImage).load(GlobalApplication.getInstance().getFramePreferences().getFrameUrl(frame)).into(frameImage);
    }

    @Override
    public void refreshFrames() {
        // Redraws items from the adapter's current list without replacing it, so changes made on
        // the same Frame objects, such as a lock state, show up.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindFrames(List<Frame> frames) {
        // Copies into its own list in case the caller's list changes later; clearing
        // showingFilters here is what makes the next back finish.
        this.frames.clear();
        this.frames.addAll(frames);
        showingFilters = false;
        adapter.setFrames(frames);
    }

    @Override
    public void bindFrameItem(Frame frame) {
        setFrame(frame);
    }

    @Override
    public void bindFilters(List<Frame> filters) {
        showingFilters = true;
        // Does not touch frames, so the last frame list survives for shouldFinishOnBack.
        adapter.setFrames(filters);
    }

    /* The first image goes under the frame; the filter previews start loading for it */
    @Override
    public void setImages(List<Uri> uris) {
        // An empty list or a null first entry does nothing; entries after the first are ignored.
        if (uris.isEmpty() || uris.get(0) == null) {
            return;
        }
        final Uri uri = uris.get(0);
        Glide.with(photo).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // photoUri is recorded only once the bitmap is ready, so the filter tool never
                // receives a URI that failed to load.
                photoUri = uri;
                setFilteredBitmap(resource);
                for (Listener listener : getListeners()) {
                    listener.onFilterPreviewsRequested(uri, false);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    /* Shows a new photo bitmap, scaled to fill the frame area */
    @Override
    public void setFilteredBitmap(Bitmap bitmap) {
        photoBitmap = bitmap;
        // Scale that covers the whole canvas, cropping the longer side: a 40x30 bitmap on a
        // 400x400 canvas gives max(10, 13.33) = 13.33, so the height fills and the width
        // overflows. Before layout the canvas is 0 wide, the scale is 0 and the matrix stays
        // identity.
        float scale = Math.max(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
        // Resetting drops any earlier drag or zoom, so each new or filtered bitmap starts from the
        // fill scale.
        matrix.reset();
        if (scale > 0) {
            matrix.setScale(scale, scale);
        }
        photo.setImageBitmap(bitmap);
        photo.setImageMatrix(matrix);
    }

    /* The photo and the frame, drawn as the user sees them */
    @Override
    public Bitmap getEditedBitmap() {
        // Sizes are clamped to at least 1 because Bitmap.createBitmap rejects zero sizes, as the
        // canvas has before layout. Drawing the canvas view renders its children, photo and frame
        // together, at the current matrix.
        Bitmap edited = Bitmap.createBitmap(Math.max(1, canvas.getWidth()), Math.max(1, canvas.getHeight()), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(edited));
        return edited;
    }

    @Override
    public AdView getAdView() {
        return rootView.findViewById(R.id.ad_view);
    }

    /* Back first closes the filters */
    @Override
    public boolean shouldFinishOnBack() {
        if (showingFilters) {
            // A copy is passed because bindFrames clears this.frames before adding; passing the
            // field itself would leave the list empty.
            bindFrames(new ArrayList<>(frames));
            return false;
        }
        return true;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Positions become canvas-relative by subtracting the canvas's place in the window.
        int[] origin = new int[2];
        canvas.getLocationInWindow(origin);
        float x = event.getX() - origin[0];
        float y = event.getY() - origin[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture counts only if it starts inside the canvas bounds while a photo
                // exists.
                dragging = photoBitmap != null && x >= 0 && y >= 0 && x < canvas.getWidth() && y < canvas.getHeight();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting distance for a pinch; with pointers at (30,25) and (50,25) it is 20.
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return;
                }
                // With two or more pointers the ratio of spacings scales about their midpoint:
                // spacing going from 20 to 40 scales by 2 around (50,25). Otherwise the delta
                // since the last position translates, so a move from (10,10) to (30,25) shifts by
                // (20,15).
                if (event.getPointerCount() > 1 && lastSpacing > 0) {
                    float spacing = spacing(event);
                    float scale = spacing / lastSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2 - origin[0],
                            (event.getY(0) + event.getY(1)) / 2 - origin[1]);
                    lastSpacing = spacing;
                } else {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                // x and y belong to the first pointer, so a drag after a pinch continues from that
                // pointer.
                lastX = x;
                lastY = y;
                photo.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the photo goes on moving it from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining) - origin[0];
                lastY = event.getY(remaining) - origin[1];
                // Clearing the spacing makes further moves translate until another pointer goes
                // down.
                lastSpacing = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next gesture must start with a fresh down inside the canvas.
                dragging = false;
                break;
        }
    }

    private static float spacing(MotionEvent event) {
        // Distance between pointer 0 and pointer 1 only; any further pointers do not count.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
