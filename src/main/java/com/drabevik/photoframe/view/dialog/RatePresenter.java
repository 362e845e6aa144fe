/*
 * Builds a three-button dialog that hands each choice to its Listener: rate the app, open the
 * publisher's store page, or exit. The dialog does nothing itself except call the listener, and
 * AlertDialog closes it after any button is pressed.
 */
package com.drabevik.photoframe.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.rsnapp.agriculture_photo_frame.R;

/**
 * Asked on leaving home: rate the app, see the publisher's other apps, or exit.
 */
public class RatePresenter extends FrameActionDialog {
    public interface Listener {
        void rateApp();

        void openDeveloperStore();

        void closeActivity();
    }

    /**
     * Its methods are called from the buttons' click handlers, which run on the main thread.
     */
    private final Listener listener;

    public RatePresenter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected AlertDialog build(AlertDialog.Builder builder) {
        return builder.setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rateApp();
                    }
                })
                .setNeutralButton(R.string.more_apps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.openDeveloperStore();
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit is the negative button, so it calls closeActivity; closing the
                        // dialog with back or by tapping outside it calls no listener method at
                        // all.
                        listener.closeActivity();
                    }
                })
                .create();
    }
}
