/*
 * Shows a saved picture and routes its buttons to every registered listener. imagePath, set by
 * showImage or setupDownload, is what the share picker and download buttons send, and it is null
 * until one of them is called. The three direct share buttons send the tag of the tapped view
 * instead, so each target comes from the layout.
 */
package com.drabevik.photoframe.view.screen.share;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.view.common.BaseView;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;

/**
 * The image with its share buttons, the share picker, download (when enabled) and delete.
 */
public class ShareViewImpl extends BaseView<ShareView.Listener> implements ShareView {
    private final View rootView = getRootView();
    private String imagePath;

    public ShareViewImpl(LayoutInflater inflater) {
        super(inflater, R.layout.view_share);
        int[] shareButtons = {R.id.share_facebook, R.id.share_whatsapp, R.id.share_instagram};
        for (final int id : shareButtons) {
            rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Listener listener : getListeners()) {
                        // The tag is cast to String, so each of these buttons must carry a String
                        // tag, or null, in the layout.
                        listener.shareTo((String) v.getTag());
                    }
                }
            });
        }
        rootView.findViewById(R.id.share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : getListeners()) {
                    listener.showSharePicker(imagePath);
                }
            }
        });
        rootView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : getListeners()) {
                    listener.downloadImage(imagePath);
                }
            }
        });
        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Listener listener : getListeners()) {
                    // No path is sent here, unlike share and download.
                    listener.deleteImage();
                }
            }
        });
    }

    /* A picture just saved says where it went */
    @Override
    public void showImage(String imagePath, boolean fromMyWorks) {
        this.imagePath = imagePath;
        // The image is loaded from the file at that path.
        Glide.with(rootView).load(new File(imagePath)).into((ImageView) rootView.findViewById(R.id.image));
        TextView savedIn = rootView.findViewById(R.id.saved_in);
        // The text names the file's parent folder: a path /a/b/c.png gives /a/b.
        savedIn.setText(rootView.getContext().getString(R.string.saved_in, new File(imagePath).getParent()));
        // Hidden when the image came from My Works, shown otherwise.
        savedIn.setVisibility(fromMyWorks ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupDownload(String imagePath, boolean enabled) {
        // Also records the path, so download sends it even if showImage has not been called.
        this.imagePath = imagePath;
        rootView.findViewById(R.id.download).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
