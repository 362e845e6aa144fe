/*
 * Lists the child frames of one parent frame and routes each tap on a frame to a nested browser of
 * the same type, a lock dialog, an action dialog, or the frame editor. The parent arrives as the
 * "frame" intent extra or saved state, and FrameTask loads its children on every start, handing
 * them back through onFramesLoaded or onFramesEmpty. Rewarded ads come from the shared
 * RewardAdManager instance, and a granted reward unlocks the frame held in selectedFrame. An open
 * counter kept in the frame preferences makes onCreate show an interstitial once it reaches 3.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.AdUnitIds;
import com.drabevik.photoframe.controller.ads.RewardAdManager;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.BaseActivity;
import com.drabevik.photoframe.controller.common.Navigator;
import com.drabevik.photoframe.glide.FrameGlideRequests;
import com.drabevik.photoframe.model.FrameTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.FrameAccessChecker;
import com.drabevik.photoframe.util.FrameHolder;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.drabevik.photoframe.view.dialog.LockDialog;
import com.drabevik.photoframe.view.dialog.UnlockDialog;
import com.drabevik.photoframe.view.screen.frames.FrameCollectionPresenter;
import com.drabevik.photoframe.view.screen.frames.FrameCollectionView;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class BrowseFrameActivity extends BaseActivity
        implements RewardAdManager.RewardAdListener, FrameTask.Listener, LockDialog.LockDialogListener,
        UnlockDialog.UnlockDialogListener, FrameCollectionView.FrameCollectionListener {

    private FrameCollectionView frameView;

    private FrameTask frameTask;
    private FrameActionDialog actionDialog;
    /**
     * Frame most recently tapped or chosen in a dialog; onRewardGranted unlocks this one, so it
     * must be set before a reward arrives.
     */
    private Frame selectedFrame;

    /**
     * Parent whose children are listed; it is saved and restored under the same "frame" key the
     * intent extra uses.
     */
    private Frame currentFrame;

    // region life cycle and miscellaneous

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("frame", currentFrame);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // frame data
        if (savedInstanceState == null) {
            currentFrame = getIntent().getParcelableExtra("frame");
        } else {
            currentFrame = savedInstanceState.getParcelable("frame");
        }

        // With neither an extra nor saved state, a blank Frame with parent id and id 0 is loaded
        // instead.
        if (currentFrame == null) {
            currentFrame = new Frame();
            currentFrame.setParentId(0);
            currentFrame.setId(0);
        }

        // The builder sets up the shared manager before getInstance() is called below; load
        // failures are swallowed so the screen still opens.
        RewardAdManager.RewardAdBuilder builder = new RewardAdManager.RewardAdBuilder(this);
        builder.rewardAdId = AdUnitIds.getInstance().rewardAdId;
        builder.rewardAdListener = this;
        builder.build();
        try {
            RewardAdManager.getInstance().loadAd();
        } catch (Exception e) {
            // no-op
        }

        // presenter and view
        ActivityScope activityScope = getCompositionRoot().getActivityScope();
        Navigator navigator = getCompositionRoot().getNavigator();
        frameView = new FrameCollectionPresenter(activityScope.layoutInflater, navigator, activityScope);
        frameTask = new FrameTask(new Handler(Looper.getMainLooper()));

        // view and app bar
        setContentView(frameView.getRootView());
        // The toolbar must be installed first, or getSupportActionBar() would return null on the
        // next line.
        setSupportActionBar(frameView.getToolbar());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.menu_frame));

        // ad
        try {
            // The counter goes up in onFrameClicked and openEditor. For example, opening two
            // nested browsers and then the editor brings it to 3, so the next browser created
            // shows the interstitial and resets the count to 0.
            int launchCount = GlobalApplication.getInstance().getFramePreferences().getOpenCount();
            if (launchCount >= 3) {
                AdConfig.getInstance().showInterstitial(this);
                GlobalApplication.getInstance().getFramePreferences().resetOpenCount();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last dialog shown is released along with the activity, and so is the ad manager
        // unless another screen holds it by now.
        if (actionDialog != null)
            actionDialog.release();
        // Releases the manager on this activity's behalf; onStart of another browser points it at
        // that browser instead.
        RewardAdManager.getInstance().release(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are registered here and unregistered in onStop, so view and task callbacks
        // only reach this activity while it is visible.
        frameView.registerListener(this);
        frameTask.registerListener(this);
        try {
            // RewardAdManager is one shared instance, and every browser in the stack points its
            // activity and listener at itself on start, so rewards reach the browser on screen.
            RewardAdManager.getInstance().activity = this;
            RewardAdManager.getInstance().rewardAdListener = this;
        } catch (Exception e) {
            // no-op
        }

        frameView.showProgressIndicator();
        // Reloads on every start, so frames unlocked on another screen show up when the user comes
        // back.
        frameTask.loadFrames(currentFrame, -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        frameView.unregisterListener(this);
        frameTask.unregisterListener(this);
    }

    // endregion

    // region frame

    @Override
    public void onFrameClicked(Frame frame) {
        selectedFrame = frame;
        // Editable frames take the item path with its lock, asset, encryption and download checks.
        // Locked non-editable frames get the lock dialog, and any other frame is opened as a
        // folder in a new browser.
        if (frame.isEditable()) {
            onFrameCollectionItemClicked(frame);
            return;
        }

        if (frame.getSettings().isLocked()) {
            if (actionDialog != null) {
                actionDialog.dismiss();
            }

            actionDialog = getCompositionRoot().getDialogsFactory().createLockDialog(this, frame);
            actionDialog.show();
            return;
        }

        // open the frame's children in a new browser
        GlobalApplication.getInstance().getFramePreferences().incrementOpenCount();
        Intent intent = new Intent(this, BrowseFrameActivity.class);
        intent.putExtra("frame", frame);
        startActivity(intent);
    }

    @Override
    public void onFrameActionSelected(Frame frame, int action) {
        selectedFrame = frame;
        // Only ACTION_OPEN is acted on; any other action only updates selectedFrame.
        if (action == UnlockDialog.ACTION_OPEN) {
            openEditor(frame);
        }
    }

    @Override
    public void onFrameCollectionItemClicked(Frame frame) {
        selectedFrame = frame;
        // The checks run in order: locked leads to the lock dialog, asset files open at once,
        // encrypted frames need access, and anything else is downloaded before opening.
        if (frame.getSettings() != null && frame.getSettings().isLocked()) {
            if (actionDialog != null) {
                actionDialog.dismiss();
            }

            actionDialog = getCompositionRoot().getDialogsFactory().createLockDialog(this, frame);
            actionDialog.show();
            return;
        }

        if (frame.isAssetFile()) {
            openEditor(frame);
            return;
        }

        if (frame.isEncrypted()) {
            boolean hasAccess = FrameAccessChecker.hasAccess(frame);
            if (hasAccess) {
                openEditor(frame);
                return;
            } else {
                // Without access the user gets the action dialog, whose ad can unlock the frame.
                showActionDialog(frame);
                return;
            }
        }

        String imageUrl = frame.getImageUrl();
        // Thumbnail frames are fetched from the full-size URL kept in preferences rather than
        // their own image URL.
        if (frame.isThumb()) {
            imageUrl = GlobalApplication.getInstance().getFramePreferences().getFrameUrl(frame);
        }

        FrameGlideRequests requests = (FrameGlideRequests) Glide.with((Context) this);
        // Downloads the file with the cache skipped, so a frame opens only after a fresh fetch
        // succeeds. On failure the action dialog is shown instead; returning false in both
        // callbacks leaves Glide's own handling in place.
        requests.downloadOnly()
                .load(imageUrl)
                .skipCache(true)
                .withListener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        showActionDialog(frame);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        openEditor(frame);
                        return false;
                    }
                })
                .submit();
    }

    @Override
    public void onFramesEmpty() {
        frameView.bindFrames(Collections.<Frame>emptyList());
    }

    @Override
    public void onFramesLoaded(List<Frame> frames) {
        frameView.bindFrames(frames);
    }

    /**
     * The frame reaches FrameEditingActivity through the static FrameHolder field, not an intent
     * extra, and opening the editor also counts towards the interstitial.
     */
    final void openEditor(Frame frame) {
        GlobalApplication.getInstance().getFramePreferences().incrementOpenCount();

        selectedFrame = frame;

        FrameHolder.currentFrame = frame;
        Intent intent = new Intent(this, FrameEditingActivity.class);
        startActivity(intent);
    }

    private void showActionDialog(Frame frame) {
        // The previous dialog is dismissed first, so at most one dialog from this screen is on
        // show.
        if (actionDialog != null) {
            actionDialog.dismiss();
        }

        actionDialog = getCompositionRoot().getDialogsFactory().createFrameActionDialog(frame, this);
        actionDialog.show();
    }

    // endregion

    // region ad listener

    @Override
    public void onRewardAdRequested() {
        try {
            // Three cases: a loaded ad is shown; after a failed load a new load starts and the
            // user is told to wait; while loading, only a toast appears.
            if (RewardAdManager.getInstance().isLoaded()) {
                RewardAdManager.getInstance().show();
            } else if (RewardAdManager.getInstance().hasLoadFailed()) {
                RewardAdManager.getInstance().loadAd();
                Toast.makeText(this, getResources().getString(R.string.toast_reward_ad_not_loaded), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.toast_reward_ad_loading), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    @Override
    public void onRewardGranted() {
        // The unlock is applied three ways: stored in preferences, set on the in-memory settings,
        // and passed to the task.
        GlobalApplication.getInstance().getFramePreferences().unlockFrame(selectedFrame);
        selectedFrame.getSettings().setLocked(false);
        frameTask.unlockFrameItem(selectedFrame);

        // The list refresh waits 250 ms on the main thread rather than running inside the ad
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                frameView.refreshFrames();
            }
        }, 250);
    }

    @Override
    public void onRewardClosed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                frameView.refreshFrames();
            }
        }, 250);

        // Starts loading the next ad straight away so a later request can find one ready.
        try {
            RewardAdManager.getInstance().loadAd();
        } catch (Exception e) {
            // no-op
        }
    }

    // endregion

}
