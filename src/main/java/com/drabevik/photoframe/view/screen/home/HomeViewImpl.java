package com.drabevik.photoframe.view.screen.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.rsnapp.agriculture_photo_frame.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Home: a slide show that advances on its own, and buttons to browse frames and open My Works.
 */
public class HomeViewImpl implements HomeView {
    private static final long SLIDE_MILLIS = 3000;

    private final View rootView;
    private final ImageView slide;
    private final Set<Listener> listeners = new HashSet<>();
    private String[] slideUrls = new String[0];
    private int slideIndex;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (slideUrls.length == 0) {
                return;
            }
            slideIndex = (slideIndex + 1) % slideUrls.length;
            Glide.with(slide).load(slideUrls[slideIndex]).into(slide);
            rootView.postDelayed(this, SLIDE_MILLIS);
        }
    };

    public HomeViewImpl(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.view_home, null);
        slide = rootView.findViewById(R.id.slide);
        rootView.findViewById(R.id.browse_frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : listeners) {
                    listener.openBrowseFrames();
                }
            }
        });
        rootView.findViewById(R.id.my_works).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : listeners) {
                    listener.requestStoragePermission();
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public Toolbar getToolbar() {
        return rootView.findViewById(R.id.toolbar);
    }

    @Override
    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    /* Starts the show again from the first slide */
    @Override
    public void setSlides(String[] slideUrls) {
        this.slideUrls = slideUrls == null ? new String[0] : slideUrls;
        rootView.removeCallbacks(nextSlide);
        slideIndex = -1;
        nextSlide.run();
    }
}
