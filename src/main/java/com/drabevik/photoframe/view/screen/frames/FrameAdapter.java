/*
 * Feeds a grid with Frame items, used both for frames and for filter previews: setFrames replaces
 * the whole list and notifies the grid, and getView draws one item. Filter items load their own
 * image URL, other items the URL from the frame preferences, and each item shows its name plus a
 * lock label when its settings say locked.
 */
package com.drabevik.photoframe.view.screen.frames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;
import com.rsnapp.agriculture_photo_frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames (or filters) as items: the image, the name and, on a locked frame, the lock label.
 */
public class FrameAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The adapter's own list; only setFrames changes which items it holds.
     */
    private final List<Frame> frames = new ArrayList<>();

    public FrameAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setFrames(List<Frame> frames) {
        this.frames.clear();
        this.frames.addAll(frames);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Frame getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the frames' own ids, not positions.
        return frames.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they come, so every field, including the lock label's
        // visibility, is set again on each call.
        View item = convertView != null ? convertView : inflater.inflate(R.layout.item_frame, parent, false);
        Frame frame = getItem(position);
        ImageView image = item.findViewById(R.id.frame_image);
        Glide.with(image).load(frame.getType() == Frame.TYPE_FILTER ? frame.getImageUrl()
                : GlobalApplication.getInstance().getFramePreferences().getFrameUrl(frame)).into(image);
        ((TextView) item.findViewById(R.id.frame_name)).setText(frame.getName());
        item.findViewById(R.id.frame_lock).setVisibility(frame.getSettings().isLocked() ? View.VISIBLE : View.GONE);
        return item;
    }
}
