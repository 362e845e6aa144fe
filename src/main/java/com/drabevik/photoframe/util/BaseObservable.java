package com.drabevik.photoframe.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The listeners registered on a view or a task; they are told from a copy, so one may unregister
 * while being told.
 */
public abstract class BaseObservable<L> {
    private final Set<L> listeners = new HashSet<>();

    public void registerListener(L listener) {
        listeners.add(listener);
    }

    public void unregisterListener(L listener) {
        listeners.remove(listener);
    }

    protected List<L> getListeners() {
        return new ArrayList<>(listeners);
    }
}
