package com.drabevik.photoframe.controller.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: builds the screen's composition root on first use.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private CompositionRoot compositionRoot;

    public CompositionRoot getControllerComponent() {
        if (compositionRoot == null) {
            compositionRoot = new CompositionRoot(this);
        }
        return compositionRoot;
    }

    /* The same root, under the name the frame screens use */
    public CompositionRoot getCompositionRoot() {
        return getControllerComponent();
    }
}
