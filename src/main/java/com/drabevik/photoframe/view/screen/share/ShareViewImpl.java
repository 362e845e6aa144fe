package com.drabevik.photoframe.view.screen.share;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The image with its share buttons, the share picker, download (when enabled) and delete.
 */
public class ShareViewImpl implements ShareView {
    private final View rootView;
    private final Set<Listener> listeners = new HashSet<>();
    private String imagePath;

    public ShareViewImpl(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.view_share, null);
        int[] shareButtons = {R.id.share_facebook, R.id.share_whatsapp, R.id.share_instagram};
        for (final int id : shareButtons) {
            rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Listener listener : listeners) {
                        listener.shareTo((String) v.getTag());
                    }
                }
            });
        }
        rootView.findViewById(R.id.share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : listeners) {
                    listener.showSharePicker(imagePath);
                }
            }
        });
        rootView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : listeners) {
                    listener.downloadImage(imagePath);
                }
            }
        });
        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : listeners) {
                    listener.deleteImage();
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /* A picture just saved says where it went */
    @Override
    public void showImage(String imagePath, boolean fromMyWorks) {
        this.imagePath = imagePath;
        Glide.with(rootView).load(new File(imagePath)).into((ImageView) rootView.findViewById(R.id.image));
        TextView savedIn = rootView.findViewById(R.id.saved_in);
        savedIn.setText(rootView.getContext().getString(R.string.saved_in, new File(imagePath).getParent()));
        savedIn.setVisibility(fromMyWorks ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupDownload(String imagePath, boolean enabled) {
        this.imagePath = imagePath;
        rootView.findViewById(R.id.download).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }
}
