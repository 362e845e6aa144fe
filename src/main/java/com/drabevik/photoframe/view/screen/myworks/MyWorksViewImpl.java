/*
 * Shows the saved works screen in one of three states, progress, grid or empty view, with show
 * making exactly one of them visible. bindWorks loads file paths into an ArrayAdapter whose
 * getView draws each path as an image with Glide, and tapping a cell hands that path to every
 * listener through openShare.
 */
package com.drabevik.photoframe.view.screen.myworks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.Navigator;
import com.drabevik.photoframe.view.common.BaseView;
import com.rsnapp.agriculture_photo_frame.R;

import java.util.List;

/**
 * My Works: a toolbar, a progress indicator, then a grid of the saved works or the empty view.
 */
public class MyWorksViewImpl extends BaseView<MyWorksView.Listener> implements MyWorksView {
    private final View progress;
    private final View empty;
    private final GridView grid;
    private final ArrayAdapter<String> adapter;

    public MyWorksViewImpl(final LayoutInflater inflater, Navigator navigator, ActivityScope scope) {
        super(inflater, R.layout.view_my_works);
        View rootView = getRootView();
        progress = rootView.findViewById(R.id.progress);
        empty = rootView.findViewById(R.id.empty);
        grid = rootView.findViewById(R.id.works);
        // The resource 0 is never inflated because getView is overridden; the item layout inflated
        // there must have an ImageView at its root, or the cast fails.
        adapter = new ArrayAdapter<String>(inflater.getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) (convertView != null ? convertView
                        : inflater.inflate(R.layout.item_work, parent, false));
                // Glide loads the item string as given, here a file path.
                Glide.with(image).load(getItem(position)).into(image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (Listener listener : getListeners()) {
                    listener.openShare(adapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void showProgress() {
        show(progress);
    }

    @Override
    public void bindWorks(List<String> paths) {
        // Replaces the contents rather than appending; an empty list still shows the grid, with no
        // cells, so the empty view comes only from showEmptyView.
        adapter.clear();
        adapter.addAll(paths);
        show(grid);
    }

    @Override
    public void showEmptyView() {
        show(empty);
    }

    private void show(View shown) {
        // All three views are set on every call, so no earlier state stays visible.
        for (View view : new View[]{progress, empty, grid}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
