/*
 * Drives the frame grid screen: showProgressIndicator hides the grid behind the progress view,
 * bindFrames fills the adapter and swaps the two back, and refreshFrames redraws without new data.
 * A tap on a grid item looks up that Frame in the adapter and passes it to every registered
 * listener through onFrameClicked.
 */
package com.drabevik.photoframe.view.screen.frames;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.Navigator;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.common.BaseView;
import com.rsnapp.agriculture_photo_frame.R;

import java.util.List;

/**
 * The frame browser: a toolbar, a progress indicator while frames load, then a grid of frames.
 */
public class FrameCollectionPresenter extends BaseView<FrameCollectionView.FrameCollectionListener> implements FrameCollectionView {
    private final View progress;
    private final GridView grid;
    private final FrameAdapter adapter;

    public FrameCollectionPresenter(LayoutInflater inflater, Navigator navigator, ActivityScope scope) {
        super(inflater, R.layout.view_frame_collection);
        View rootView = getRootView();
        progress = rootView.findViewById(R.id.progress);
        grid = rootView.findViewById(R.id.frames);
        adapter = new FrameAdapter(inflater);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The frame is read by position from the adapter, so it is the one currently bound
                // at that place.
                Frame frame = adapter.getItem(position);
                for (FrameCollectionListener listener : getListeners()) {
                    listener.onFrameClicked(frame);
                }
            }
        });
    }

    @Override
    public void showProgressIndicator() {
        progress.setVisibility(View.VISIBLE);
        grid.setVisibility(View.GONE);
    }

    @Override
    public void bindFrames(List<Frame> frames) {
        // Data is set before the grid is made visible, so the grid does not appear with the old
        // list.
        adapter.setFrames(frames);
        progress.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshFrames() {
        // Leaves visibility as it is and only redraws items, picking up changes made on the bound
        // Frame objects.
        adapter.notifyDataSetChanged();
    }
}
