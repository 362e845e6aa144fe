/*
 * Filters the parsed frames by parent id on one shared background thread and posts the result to
 * the handler given at construction. There, deliver replaces loadedFrames and tells each listener
 * either onFramesLoaded or onFramesEmpty. The editor path also picks its current frame from among
 * the siblings before calling onFrameItemsReady. unlockFrameItem changes only the frames in
 * loadedFrames; recording the unlock in the frame store is a separate step.
 */
package com.drabevik.photoframe.model;

import android.os.Handler;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.BaseObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the parsed frames of one parent off the main thread and hands them to the listeners
 * through the given Handler. Locked state is read together with the unlocks kept in the frame
 * store, so a frame once unlocked stays unlocked.
 */
public class FrameTask extends BaseObservable<FrameTask.Listener> {
    public interface Listener {
        void onFramesLoaded(List<Frame> frames);

        void onFramesEmpty();

        /* Only the editor waits for its current item */
        default void onFrameItemsReady() {
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler;
    private final List<Frame> loadedFrames = new ArrayList<>();
    /**
     * Volatile so it can be polled from other threads; it is false from the start of each editor
     * load until that load's result is delivered.
     */
    private volatile boolean frameItemListLoaded;
    private Frame currentItem;

    public FrameTask(Handler handler) {
        this.handler = handler;
    }

    /* The frames whose parent is the given frame, at most limit of them (-1: all) */
    public void loadFrames(final Frame parent, final int limit) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Frame> frames = children(parent.getId(), limit);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(frames);
                    }
                });
            }
        });
    }

    /* The current frame's siblings, then the current frame itself as the item to edit */
    public void loadFramesForFrameEditingActivity(final Frame current) {
        frameItemListLoaded = false;
        // With no current frame the flag stays false and no listener is called.
        if (current == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Frame> frames = children(current.getParentId(), -1);
                Frame item = current;
                for (Frame frame : frames) {
                    // If no sibling has the id, the frame passed in stays the item; with repeated
                    // ids the last match wins.
                    if (frame.getId() == current.getId()) {
                        item = frame;
                    }
                }
                final Frame found = item;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(frames);
                        // Set before the flag and before onFrameItemsReady, so a listener can read
                        // getCurrentItem from that callback.
                        currentItem = found;
                        frameItemListLoaded = true;
                        for (Listener listener : getListeners()) {
                            listener.onFrameItemsReady();
                        }
                    }
                });
            }
        });
    }

    public boolean isFrameItemListLoadedForFrameEditing() {
        return frameItemListLoaded;
    }

    public Frame getCurrentItem() {
        return currentItem;
    }

    public void unlockFrameItem(Frame frame) {
        for (Frame item : loadedFrames) {
            if (item.getId() == frame.getId()) {
                // Changes only the in-memory frames. loadedFrames has no lock and deliver writes
                // it on the handler's thread, so call this on that thread too.
                item.getSettings().setLocked(false);
            }
        }
    }

    private List<Frame> children(int parentId, int limit) {
        List<Frame> result = new ArrayList<>();
        try {
            FramePreferences preferences = GlobalApplication.getInstance().getFramePreferences();
            for (Frame frame : JsonParseTask.getFrames(GlobalApplication.getInstance())) {
                if (frame.getParentId() != parentId) {
                    continue;
                }
                if (preferences.isUnlocked(frame)) {
                    frame.getSettings().setLocked(false);
                }
                // The check runs before adding, so limit 3 with five matching frames keeps the
                // first three in parse order. Limit 0 keeps none, and the listeners get
                // onFramesEmpty; any negative limit keeps all.
                if (limit >= 0 && result.size() >= limit) {
                    break;
                }
                result.add(frame);
            }
        } catch (Exception e) {
            // A parse error ends the scan, and the frames gathered so far are still delivered.
            e.printStackTrace();
        }
        return result;
    }

    private void deliver(List<Frame> frames) {
        loadedFrames.clear();
        loadedFrames.addAll(frames);
        for (Listener listener : getListeners()) {
            if (frames.isEmpty()) {
                listener.onFramesEmpty();
            } else {
                listener.onFramesLoaded(frames);
            }
        }
    }
}
