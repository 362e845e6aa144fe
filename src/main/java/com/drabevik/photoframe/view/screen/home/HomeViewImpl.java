/*
 * Runs the home screen: each button tap goes to every registered listener, and a Runnable that
 * reposts itself cycles slide images through Glide. setSlides installs the URLs, cancels any
 * pending step and posts the first one, which shows index 0 and schedules the next after
 * SLIDE_MILLIS.
 */
package com.drabevik.photoframe.view.screen.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.view.common.BaseView;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Home: a slide show that advances on its own, and buttons to browse frames and open My Works.
 */
public class HomeViewImpl extends BaseView<HomeView.Listener> implements HomeView {
    /**
     * Pause between slides, in milliseconds.
     */
    private static final long SLIDE_MILLIS = 3000;

    private final View rootView = getRootView();
    private final ImageView slide;
    private String[] slideUrls = new String[0];
    private int slideIndex;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // The chain stops when there are no slides or once the image view has left the window;
            // only a later setSlides starts it again.
            if (slideUrls.length == 0 || !slide.isAttachedToWindow()) {
                return;
            }
            // Wraps around: with three URLs the index runs 0, 1, 2, 0.
            slideIndex = (slideIndex + 1) % slideUrls.length;
            Glide.with(slide).load(slideUrls[slideIndex]).into(slide);
            rootView.postDelayed(this, SLIDE_MILLIS);
        }
    };

    public HomeViewImpl(LayoutInflater inflater) {
        super(inflater, R.layout.view_home);
        slide = rootView.findViewById(R.id.slide);
        rootView.findViewById(R.id.browse_frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : getListeners()) {
                    listener.openBrowseFrames();
                }
            }
        });
        rootView.findViewById(R.id.my_works).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : getListeners()) {
                    listener.requestStoragePermission();
                }
            }
        });
    }

    /* Starts the show again from the first slide */
    @Override
    public void setSlides(String[] slideUrls) {
        // A null array is treated as empty, which makes the first step return at once.
        this.slideUrls = slideUrls == null ? new String[0] : slideUrls;
        // Removing the pending step first keeps a single chain running, so repeated calls do not
        // speed the show up.
        rootView.removeCallbacks(nextSlide);
        // Starts at -1 so the first step's increment lands on 0.
        slideIndex = -1;
        rootView.post(nextSlide);
    }
}
