/*
 * Hosts the frame-editing screen: it picks a frame image, locks the screen orientation to match
 * that image, and hands camera or gallery photos, filters and saves to a FrameEditingView. Frames
 * are shared through the static FrameHolder fields: currentFrame decides the orientation in
 * onCreate and the frame list loaded in onStart, while selectedFrame tracks the latest pick for
 * preview and unlock. Frame bitmaps come through Glide in three ways: an encrypted asset stream,
 * an encrypted cache-file stream, or a plain URL or path. When a newly picked frame's orientation
 * differs from the screen's, the activity finishes and starts a fresh copy of itself. Only one
 * dialog is kept at a time in presenter, and listeners are registered in onStart and removed in
 * onStop.
 */
package com.drabevik.photoframe.controller.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.RewardAdManager;
import com.drabevik.photoframe.controller.common.ActivityComponent;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.BaseActivity;
import com.drabevik.photoframe.controller.common.Navigator;
import com.drabevik.photoframe.glide.FrameGlideRequest;
import com.drabevik.photoframe.glide.FrameGlideRequests;
import com.drabevik.photoframe.glide.FrameImageModel;
import com.drabevik.photoframe.model.FilterTask;
import com.drabevik.photoframe.model.FrameEditingTask;
import com.drabevik.photoframe.model.FrameTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.FrameAccessChecker;
import com.drabevik.photoframe.util.FrameHolder;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.drabevik.photoframe.view.dialog.CropDialog;
import com.drabevik.photoframe.view.dialog.HomeContract;
import com.drabevik.photoframe.view.dialog.LockDialog;
import com.drabevik.photoframe.view.dialog.UnlockDialog;
import com.drabevik.photoframe.view.screen.frameediting.FrameEditingView;
import com.drabevik.photoframe.view.screen.frameediting.FrameEditingViewImpl;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Besides being the screen, it is the callback target for reward ads, saving, frame loading, the
 * view, and the lock, crop and unlock dialogs. All of these call back into the methods below.
 */
public class FrameEditingActivity extends BaseActivity
        implements RewardAdManager.RewardAdListener, FrameEditingTask.Listener, FrameTask.Listener, HomeContract.Listener, LockDialog.LockDialogListener, CropDialog.CropDialogListener, UnlockDialog.UnlockDialogListener, FrameEditingView.Listener {
    FrameEditingTask editingTask;
    private FrameTask frameTask;
    private FilterTask filterTask;
    /**
     * Created in onCreate and used by almost every callback, so no callback may run before
     * onCreate.
     */
    public FrameEditingView frameView;
    /**
     * Holds the one dialog currently shown. Every code path dismisses the old one before assigning
     * a new one, and onDestroy destroys whatever is left.
     */
    FrameActionDialog presenter;
    /**
     * Filled in onActivityResult from the picker or camera result, and cleared before each refill
     * so it holds only the latest selection.
     */
    private List<Uri> selectedUris;
    /**
     * Set by captureImage before the camera starts, and read back when the result with request
     * code 1 arrives.
     */
    Uri cameraImageUri;
    /**
     * Holds a requested-orientation value, as passed to setRequestedOrientation. It starts as
     * portrait until a frame bitmap shows otherwise.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Shows the dialog for an encrypted frame that is not available yet.
     */
    private void showActionDialog(Frame frame) {

        // Close any open dialog first so two dialogs never stack.
        if (presenter != null) presenter.dismiss();
        final ActivityComponent component = getCompositionRoot().getActivityComponent();
        presenter = component.createFrameActionDialog(frame, this);
        presenter.show();

    }

    /**
     * Method for loading frame image to frame view.
     */
    private void loadFrameImage(final Frame frame) {
        // Records a user action on the frame store before loading, as the other user-driven entry
        // points also do.
        final GlobalApplication app = GlobalApplication.getInstance();
        app.getFrameStore().onUserAction();


        // Both holder fields are updated here. A restart triggered by an orientation mismatch
        // below reads currentFrame in onCreate and sizes the new screen for this frame.
        FrameHolder.selectedFrame = frame;
        FrameHolder.currentFrame = frame;

        // Encrypted frames bundled as assets are streamed from the APK. The identifier minus its
        // first nine characters is used as the asset name.
        if (frame.isAssetFile() && FrameHolder.currentFrame.getSettings() != null && FrameHolder.currentFrame.getSettings().isEncrypted()) {
            final String frameImageUrl = FrameHolder.currentFrame.getImageUrl();
            FileInputStream assetStream = null;
            try {
                // Any failure is swallowed and leaves the stream null, which is then handed to the
                // model as it is.
                assetStream = getAssets().openFd(FrameHolder.currentFrame.getIdentifier().substring(9)).createInputStream();
            } catch (Exception e) {
            }

            // The model pairs a key string with the raw stream, so the app's own Glide request
            // type can decode it through asStreamBitmap.
            final FrameImageModel model = new FrameImageModel(frameImageUrl, assetStream);
            final FrameGlideRequest<Bitmap> request = ((FrameGlideRequests) Glide.with(getApplicationContext())).asStreamBitmap().load(model);
            // The bitmap is requested at 680 by 680. Only its width-to-height ratio is used to
            // compare orientation before the frame is applied.
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(680, 680) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    // Width less than height gives portrait. Otherwise, square included, it gives
                    // landscape.
                    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (resource.getWidth() < resource.getHeight())
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    // If the orientation matches, the frame is applied in place. If not, the
                    // screen is rebuilt, because its orientation is fixed once set in onCreate.
                    if (FrameEditingActivity.this.orientation == orientation)
                        frameView.setFrame(frame);
                    else {
                        FrameEditingActivity.this.finish();
                        final Intent frameEditingIntent = new Intent(getApplicationContext(), FrameEditingActivity.class);
                        FrameEditingActivity.this.startActivity(frameEditingIntent);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };


            request.into(target);

        } else if (FrameHolder.currentFrame.isEncrypted()) {

            // Encrypted frames that are not assets are read from a file in the app cache
            // directory, named by the frame store for this frame. A missing file leaves the stream
            // null.
            final String frameImageCachePath = app.getFrameStore().getCacheFileName(FrameHolder.currentFrame);
            final File frameImageCacheFile = new File(getCacheDir(), frameImageCachePath);

            FileInputStream fIn = null;
            try {
                fIn = new FileInputStream(frameImageCacheFile);
            } catch (FileNotFoundException exception) {
            }

            final FrameImageModel model = new FrameImageModel(frameImageCachePath, fIn);

            final FrameGlideRequest<Bitmap> request = ((FrameGlideRequests) Glide.with(getApplicationContext())).asStreamBitmap().load(model);


            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(680, 680) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (resource.getWidth() < resource.getHeight())
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if (FrameEditingActivity.this.orientation == orientation)
                        frameView.setFrame(frame);
                    else {
                        FrameEditingActivity.this.finish();
                        final Intent frameEditingIntent = new Intent(getApplicationContext(), FrameEditingActivity.class);
                        FrameEditingActivity.this.startActivity(frameEditingIntent);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };


            request.into(target);

        } else {
            // Plain frames are loaded by URL with every cache level enabled. The no-argument
            // CustomTarget below asks Glide for the original size rather than 680 by 680.
            final RequestBuilder<Bitmap> request = Glide.with(getApplicationContext())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(FrameHolder.currentFrame.getImageUrl());
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (resource.getWidth() < resource.getHeight())
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if (FrameEditingActivity.this.orientation == orientation)
                        frameView.setFrame(frame);
                    else {
                        FrameEditingActivity.this.finish();
                        final Intent frameEditingIntent = new Intent(getApplicationContext(), FrameEditingActivity.class);
                        FrameEditingActivity.this.startActivity(frameEditingIntent);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            request.into(target);
        }
    }

    /**
     * Starts the camera and stores the photo in a temporary file.
     */
    private void captureImage() {
        // Runs only if some app can handle the capture intent. Otherwise the call does nothing at
        // all.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                // The name is built from a timestamp prefix, and createTempFile adds random
                // characters, so each capture gets its own file in the app's external pictures
                // directory.
                String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File imageFile = File.createTempFile(imageFileName,
                        getResources().getString(R.string.saved_image_format), storageDir);
                // The camera app is given a content URI from this FileProvider authority rather
                // than a raw file path.
                cameraImageUri = FileProvider.getUriForFile(this, "com.rsnapp.agriculture_photo_frame.provider", imageFile);
            } catch (IOException e) {
                Log.e("TakePicture", e.getMessage());
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // On API 21 and below the URI is also attached as clip data with read/write grant
            // flags, so the camera app gets permission to write to it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                intent.setClipData(ClipData.newRawUri("", cameraImageUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Request code 1 marks a camera result in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the file picker for a single image.
     */
    private void imagePickerOptions() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        Configurations.Builder builder = new Configurations.Builder();
        builder.showImages = true;
        builder.skipZeroSizeFiles = true;
        if (!builder.singleChoiceMode) {
            builder.maxSelection = 1;
        }
        builder.showVideos = false;
        builder.showAudios = false;
        // The builder's result is passed under "CONFIGS", and request code 2 marks a picker result
        // in onActivityResult.
        intent.putExtra("CONFIGS", builder.build());
        startActivityForResult(intent, 2);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored whenever this lookup returns non-null. Otherwise the view
        // decides, and when shouldFinishOnBack is false the press has no effect here.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        if (frameView.shouldFinishOnBack()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else so onActivityResult can always clear and fill it.
        selectedUris = new ArrayList<>();

        // With a current frame, its bitmap is loaded only to learn its orientation, which is then
        // stored and requested. Without one, the screen stays portrait.
        if (FrameHolder.currentFrame != null) {

            if (FrameHolder.currentFrame.isAssetFile() && FrameHolder.currentFrame.getSettings() != null && FrameHolder.currentFrame.getSettings().isEncrypted()) {
                final String frameImageUrl = FrameHolder.currentFrame.getImageUrl();
                FileInputStream assetStream = null;
                try {
                    assetStream = getAssets().openFd(FrameHolder.currentFrame.getIdentifier().substring(9)).createInputStream();
                } catch (Exception e) {
                }

                final FrameImageModel model = new FrameImageModel(frameImageUrl, assetStream);
                final FrameGlideRequest<Bitmap> request = ((FrameGlideRequests) Glide.with(getApplicationContext())).asStreamBitmap().load(model);
                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(680, 680) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        if (resource.getWidth() < resource.getHeight())
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        // Only orientation is decided here. The frame itself reaches the view
                        // later, through onStart's frame loading.
                        FrameEditingActivity.this.orientation = orientation;
                        setRequestedOrientation(FrameEditingActivity.this.orientation);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                request.into(target);

            } else if (FrameHolder.currentFrame.isEncrypted()) {

                final String frameImageCachePath = GlobalApplication.getInstance().getFrameStore().getCacheFileName(FrameHolder.currentFrame);
                final File frameImageCacheFile = new File(getCacheDir(), frameImageCachePath);

                FileInputStream fIn = null;
                try {
                    fIn = new FileInputStream(frameImageCacheFile);
                } catch (FileNotFoundException exception) {
                }

                final FrameImageModel model = new FrameImageModel(frameImageCachePath, fIn);

                final FrameGlideRequest<Bitmap> request = ((FrameGlideRequests) Glide.with(getApplicationContext())).asStreamBitmap().load(model);

                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(680, 680) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        if (resource.getWidth() < resource.getHeight())
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        FrameEditingActivity.this.orientation = orientation;
                        setRequestedOrientation(FrameEditingActivity.this.orientation);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };


                request.into(target);

            } else {
                Glide.with(getApplicationContext()).asBitmap().load(FrameHolder.currentFrame.getImageUrl()).into(new CustomTarget<Bitmap>(680, 680) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        if (resource.getWidth() < resource.getHeight())
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        FrameEditingActivity.this.orientation = orientation;
                        setRequestedOrientation(FrameEditingActivity.this.orientation);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        } else {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Runs at once with the current field value. If a load above finishes later, its callback
        // requests the orientation again.
        setRequestedOrientation(this.orientation);

        try {
            // The ad manager is a shared instance that keeps a reference to this activity and
            // listener until onDestroy. Any failure while loading the ad is ignored so the screen
            // still opens.
            RewardAdManager.getInstance().activity = this;
            RewardAdManager.getInstance().rewardAdListener = this;
            RewardAdManager.getInstance().loadAd();
        } catch (Exception ignored) {
        }

        final ActivityScope activityScope = getCompositionRoot().getActivityScope();
        final Navigator navigator = getCompositionRoot().getNavigator();
        // The view is built before the tasks and content view, because later callbacks reach
        // through frameView.
        frameView = new FrameEditingViewImpl(activityScope.layoutInflater, navigator, activityScope);
        editingTask = new FrameEditingTask();
        frameTask = new FrameTask(new Handler(Looper.getMainLooper()));
        filterTask = new FilterTask();

        // The view's root must be the content view before the ad view visibility is set below.
        setContentView(frameView.getRootView());

        // Reads the orientation field at this moment. Landscape hides the banner ad view, and
        // portrait shows it and requests an ad. A frame load that finishes later does not return
        // to this check.
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            frameView.getAdView().setVisibility(View.GONE);
        else {
            frameView.getAdView().setVisibility(View.VISIBLE);
            final AdRequest adRequest = new AdRequest.Builder().build();
            frameView.getAdView().loadAd(adRequest);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any dialog still held, and the ad manager unless another screen holds it by
        // now, so neither outlives the activity.
        if (presenter != null) presenter.release();
        try {
            RewardAdManager.getInstance().release(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the current images unchanged.
        if (resultCode != RESULT_OK) return;

        // Code 2 is the file picker from imagePickerOptions.
        if (2 == requestCode) {

            // Each picked file is wrapped in a content URI from the same FileProvider authority
            // the camera path uses, so the view always gets URIs of one kind.
            ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
            selectedUris.clear();
            for (MediaFile mediaFile : mediaFiles) {
                Uri uri = FileProvider.getUriForFile(this, "com.rsnapp.agriculture_photo_frame.provider", new File(mediaFile.path));
                selectedUris.add(uri);
            }

        } else if (1 == requestCode) {
            // Code 1 is the camera. The photo was written to the URI prepared in captureImage.
            selectedUris.clear();
            selectedUris.add(cameraImageUri);
        }

        // Registers this activity with the view before handing it the images, so the view's
        // callbacks reach this activity.
        frameView.registerListener(this);

        if ((1 == requestCode || 2 == requestCode)) {
            frameView.setImages(selectedUris);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Listener registrations here are paired with removals in onStop, so callbacks arrive only
        // while the screen is visible.
        frameView.registerListener(this);

        editingTask.registerListener(this);
        frameTask.registerListener(this);

        // Frames for the current frame are reloaded on every start. The results come back through
        // onFramesLoaded and onFrameItemsReady.
        frameTask.loadFramesForFrameEditingActivity(FrameHolder.currentFrame);

        try {
            RewardAdManager.getInstance().rewardAdListener = this;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        frameView.unregisterListener(this);

        editingTask.unregisterListener(this);
        frameTask.unregisterListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFramesLoaded(List<Frame> frames) {
        frameView.bindFrames(frames);
    }

    @Override
    public final void onFrameItemsReady() {
        final GlobalApplication app = GlobalApplication.getInstance();
        app.getFrameStore().onUserAction();
        // Binds the current item only once the frame task reports that the list for this screen is
        // fully loaded.
        if (frameTask.isFrameItemListLoadedForFrameEditing()) {
            frameView.bindFrameItem(frameTask.getCurrentItem());
        }
    }

    @Override
    public void onFrameCollectionItemClicked(final Frame frame) {
        // Filters are not frames. The filter is applied to the filter task's current
        // image off the main thread, and the frame selection is left untouched.
        if (frame.getType() == Frame.TYPE_FILTER) {
            if (selectedUris != null) {
                // AsyncTask runs filterBitmap in the background and onPostExecute on the main
                // thread, where the view may be changed.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] voids) {
                        return filterBitmap();
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Bitmap filteredBitmap = (Bitmap) o;
                        super.onPostExecute(filteredBitmap);
                        if (filteredBitmap != null)
                            frameView.setFilteredBitmap(filteredBitmap);
                    }

                    private Bitmap filterBitmap() {
                        Bitmap filterBitmap = null;
                        try {
                            // If the filter task is interrupted or fails, the result is null and
                            // onPostExecute then leaves the view unchanged.
                            filterBitmap = filterTask.getFilteredBitmap(frame, filterTask.getCurrentImageUri());
                        } catch (InterruptedException | ExecutionException e) {
                        }
                        return filterBitmap;
                    }
                }.execute();
            }
            return;
        }

        // The pick goes to selectedFrame; currentFrame follows once it is applied or the screen restarts for it.
        FrameHolder.selectedFrame = frame;

        // Locked frames open the lock dialog instead of loading. Unlocking is handled later in
        // onRewardGranted.
        if (frame.getSettings().isLocked()) {
            if (presenter != null) presenter.dismiss();
            final ActivityComponent screenComponent = getCompositionRoot().getActivityComponent();
            presenter = screenComponent.createLockDialog(this, frame);
            presenter.show();

        }
        else {
            if (frame.isAssetFile()) {
                Log.wtf("xyz","asset file");
                loadFrameImage(frame);
                return;
            }

            // An encrypted frame loads only when FrameAccessChecker grants access. Otherwise the
            // encrypted-frame dialog is shown instead.
            if (frame.isEncrypted()) {
                if (FrameAccessChecker.hasAccess(frame)) {
                    loadFrameImage(frame);
                    return;
                }
                showActionDialog(frame);

            } else {

                final String frameImageUrl = frame.getImageUrl();
                final String frameImageLocalPath;
                // Thumbnail frames load from the frame store's cached copy or full frame URL, and
                // other frames load straight from their image URL.
                if (frame.isThumb()) {
                    frameImageLocalPath = GlobalApplication.getInstance().getFrameStore().getFrameUrl(frame);
                } else {
                    frameImageLocalPath = frameImageUrl;
                }
                final FrameGlideRequests bitmapRequest = (FrameGlideRequests) Glide.with((Context) FrameEditingActivity.this);

                // A preview-bitmap request that skips the cache. The listener reads the decoded
                // bitmap's orientation with the same portrait/landscape rule used in
                // loadFrameImage.
                final FrameGlideRequest<Bitmap> request = bitmapRequest

                        .asPreviewBitmap()

                        .load(frameImageLocalPath)
                        .skipCache(true)
                        .withListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                if (resource.getWidth() < resource.getHeight())
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                FrameHolder.currentFrame = frame;
                                if (FrameEditingActivity.this.orientation == orientation)
                                    frameView.setFrame(frame);
                                else {
                                    FrameEditingActivity.this.finish();
                                    final Intent frameEditingIntent = new Intent(getApplicationContext(), FrameEditingActivity.class);
                                    startActivity(frameEditingIntent);
                                }
                                // Returning false lets Glide continue its normal handling after
                                // this callback.
                                return false;
                            }
                        });
                // submit() starts the load with no view target, so the listener above is what
                // applies the frame.
                request.submit();

            }
        }
    }

    @Override
    public void onFramesEmpty() {

    }


    @Override
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.rsnapp.agriculture_photo_frame", null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public final void onCameraRequested() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // All permissions granted starts the camera. A permanent denial shows the
                        // dialog that leads to app settings. Any other denial does nothing.
                        if (report.areAllPermissionsGranted()) {
                            captureImage();
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            if (presenter != null) presenter.dismiss();
                            final ActivityComponent screenComponent = getCompositionRoot().getActivityComponent();
                            presenter = screenComponent.createPermissionDialog(FrameEditingActivity.this);
                            presenter.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown and the system request simply goes ahead.
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public final void onRewardClosed() {

        // The frame list is refreshed 250 ms after this call, separately from the frame load
        // below.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                frameView.refreshFrames();

            }
        }, 250);
        // Loads the next ad, as the browser does.
        RewardAdManager.getInstance().loadAd();

        // Acts only on a selected frame that is unlocked. A locked or missing selection just gets
        // the refresh.
        if (FrameHolder.selectedFrame != null && !FrameHolder.selectedFrame.getSettings().isLocked()) {

            final Frame frame = FrameHolder.selectedFrame;

            if (frame.isAssetFile()) {
                loadFrameImage(frame);
                return;
            }

            final String frameImageUrl = frame.getImageUrl();
            final String frameImageLocalPath;
            if (frame.isThumb()) {
                frameImageLocalPath = GlobalApplication.getInstance().getFrameStore().getFrameUrl(frame);
            } else {
                frameImageLocalPath = frameImageUrl;
            }
            // Follows the same access rule as onFrameCollectionItemClicked: with access the frame
            // loads, and without it the encrypted-frame dialog appears.
            if (frame.isEncrypted()) {

                if (FrameAccessChecker.hasAccess(frame)) {
                    loadFrameImage(frame);
                    return;
                }
                showActionDialog(frame);

            } else {

                final FrameGlideRequests bitmapRequest = (FrameGlideRequests) Glide.with((Context) FrameEditingActivity.this);

                final FrameGlideRequest<Bitmap> request = bitmapRequest

                        .asPreviewBitmap()

                        .load(frameImageLocalPath)
                        .skipCache(true)
                        .withListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                if (resource.getWidth() < resource.getHeight())
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                FrameHolder.currentFrame = frame;
                                if (FrameEditingActivity.this.orientation == orientation)
                                    frameView.setFrame(frame);
                                else {
                                    FrameEditingActivity.this.finish();
                                    final Intent frameEditingIntent = new Intent(getApplicationContext(), FrameEditingActivity.class);
                                    startActivity(frameEditingIntent);
                                }
                                return false;
                            }
                        });
                request.submit();
            }

        }
    }

    @Override
    public final void onRewardAdRequested() {
        try {
            // There are three cases: an ad that is ready is shown; an ad still loading shows a
            // "loading" toast; after a failed load, a new load starts and a "not loaded" toast is
            // shown.
            if (RewardAdManager.getInstance().isLoaded()) {
                RewardAdManager.getInstance().show();
            } else if (!RewardAdManager.getInstance().hasLoadFailed()) {
                Toast.makeText(this, getResources().getString(R.string.toast_reward_ad_loading), Toast.LENGTH_LONG).show();
            } else {
                RewardAdManager.getInstance().loadAd();
                Toast.makeText(this, getResources().getString(R.string.toast_reward_ad_not_loaded), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onFrameClicked(Frame frame) {
        // Dialog choices go through the same path as a tap in the frame list, including the lock
        // and access checks.
        onFrameCollectionItemClicked(frame);
    }

    @Override
    public final void onFrameActionSelected(Frame frame, int actionId) {
        // Only the open action loads the frame. Any other action id is ignored.
        switch (actionId) {
            case UnlockDialog.ACTION_OPEN:
                loadFrameImage(frame);
                break;
        }
    }


    @Override
    public void onFileSaved(File savedFile) {
        // Called once FrameEditingTask has written the file. The absolute path is passed to
        // ShareActivity under "_image_location_".
        final Intent shareIntent = new Intent(FrameEditingActivity.this, ShareActivity.class);
        shareIntent.putExtra("_image_location_",savedFile.getAbsolutePath());
        startActivity(shareIntent);
    }

    @Override
    public final void onRewardGranted() {
        // Needs a selected frame, so a call with no selection does nothing.
        if (FrameHolder.selectedFrame == null) return;
        // The unlock is recorded in the frame store and in the in-memory settings, so the list
        // refresh 250 ms later and the frame task both see the frame as unlocked.
        GlobalApplication.getInstance().getFrameStore().unlockFrame(FrameHolder.selectedFrame);
        FrameHolder.selectedFrame.getSettings().setLocked(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                frameView.refreshFrames();
            }
        }, 250);
        frameTask.unlockFrameItem(FrameHolder.selectedFrame);
    }

    @Override
    public final void onGalleryRequested() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Granted read permission opens the picker. A permanent denial shows the
                        // settings dialog, and a one-time denial does nothing.
                        imagePickerOptions();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            if (presenter != null) presenter.dismiss();
                            final ActivityComponent screenComponent = getCompositionRoot().getActivityComponent();
                            presenter = screenComponent.createPermissionDialog(FrameEditingActivity.this);
                            presenter.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public final FrameEditingView getFrameView() {
        return frameView;
    }

    @Override
    public final void openCropEditor() {
        if (presenter != null) presenter.dismiss();
        GlobalApplication.getInstance().getFrameStore().onUserAction();
        final ActivityComponent screenComponent = getCompositionRoot().getActivityComponent();
        // Unlike the other dialogs, the crop dialog is built directly with the component's
        // context, with this activity as its listener.
        presenter = new CropDialog(screenComponent.context, this);
        presenter.show();
    }

    @Override
    public final void onSaveRequested() {
        // Saving needs a current frame. With none, the permission is not even requested.
        if (FrameHolder.currentFrame == null) return;

        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The target folder is the public DCIM directory plus a subfolder named by
                        // the app-name string. mkdirs failures are ignored, and the folder may
                        // already exist.
                        @SuppressWarnings("deprecation")
                        final File savedFilePath = new File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                getResources().getString(R.string.app_name)
                        );

                        try {
                            savedFilePath.mkdirs();
                        } catch (Exception ignored) {
                        }

                        // Millisecond timestamps give each save its own name, with the extension
                        // taken from a string resource.
                        final File savedFile = new File(savedFilePath, System.currentTimeMillis() + getResources().getString(R.string.saved_image_format));

                        try {
                            savedFile.createNewFile();
                        } catch (Exception ignored) {
                        }

                        // The view's current edited bitmap is written by the editing task, which
                        // reports back through onFileSaved.
                        editingTask.saveFile(FrameEditingActivity.this, savedFile, frameView.getEditedBitmap());

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            if (presenter != null) presenter.dismiss();
                            final ActivityComponent screenComponent = getCompositionRoot().getActivityComponent();
                            presenter = screenComponent.createPermissionDialog(FrameEditingActivity.this);
                            presenter.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();

    }

    @Override
    public final void onFilterPreviewsRequested(Uri uri, boolean isSelectedFromCamera) {
        final GlobalApplication app = GlobalApplication.getInstance();
        app.getFrameStore().onUserAction();
        // A null URI means no photo is chosen yet, so the user is told and nothing loads.
        if (uri == null) {
            Toast.makeText(FrameEditingActivity.this, getResources().getString(R.string.image_not_selected), Toast.LENGTH_LONG).show();
            return;
        }

        // Cached previews are reused only when they exist for this URI and the request came from
        // the camera path. All other requests reload them.
        if (filterTask.isFilteredPreviewLoaded(uri) && isSelectedFromCamera) {
            frameView.bindFilters(filterTask.getFilterList());
            return;
        }

        // The "please wait" toast appears only for camera-path requests.
        filterTask.loadFilteredPreviews(uri);

        if (isSelectedFromCamera)
            Toast.makeText(FrameEditingActivity.this, getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The view sees every touch before normal dispatch, and the return value comes only from
        // the default dispatch.
        frameView.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
