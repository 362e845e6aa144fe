/*
 * Shows one image and lets the user share, download or delete it. The image path and the
 * from-my-works flag come from the launching intent, or from the saved bundle after re-creation;
 * the download flag is always read from the intent. On creation an interstitial is shown when the
 * shared ad counter has reached 3, and the counter is then reset; back and
 * MyWorksActivity.openShare each add one to it. showSharePicker stores a new path and opens a
 * SharePresenter dialog, and shareTo builds the send intent for a package name, "all" or an empty
 * string.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.common.ActivityComponent;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.BaseActivity;
import com.drabevik.photoframe.util.AppUtils;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.drabevik.photoframe.view.dialog.SharePresenter;
import com.drabevik.photoframe.view.screen.share.ShareView;
import com.drabevik.photoframe.view.screen.share.ShareViewImpl;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareActivity extends BaseActivity implements SharePresenter.Listener, ShareView.Listener {

    private String imagePath;
    private boolean fromMyWorks;
    private boolean downloadEnabled;
    private ShareView view;
    private FrameActionDialog presenter;

    /* Copies the source file into the destination file */
    public static void copyFile(File source, File destination) throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    return;
                }
                outputStream.write(buffer, 0, read);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch reads the intent; after re-creation the bundle supplies the path, which
        // can differ from the intent's because showSharePicker may have changed it.
        if (savedInstanceState == null) {
            imagePath = getIntent().getStringExtra("_image_location_");
            fromMyWorks = getIntent().getBooleanExtra("_from_my_works_", false);
        } else {
            imagePath = savedInstanceState.getString("_image_location_");
            fromMyWorks = savedInstanceState.getBoolean("_from_my_works_", false);
        }

        // Read from the intent even after re-creation; it defaults to true when the caller leaves
        // the extra out.
        downloadEnabled = getIntent().getBooleanExtra("_enable_download_", true);
        ActivityScope activityScope = getControllerComponent().getActivityScope();
        view = new ShareViewImpl(activityScope.layoutInflater);

        setContentView(view.getRootView());
        try {
            // Example: opening a work from my works twice and pressing back once brings the count
            // to 3, so this screen shows the interstitial and resets the counter. Any exception
            // from the ad code is swallowed, so the screen still opens.
            if (GlobalApplication.getInstance().getAdCounter().getCount() >= 3) {
                AdConfig.getInstance().showInterstitial(this);
                GlobalApplication.getInstance().getAdCounter().reset();
            }
        } catch (Exception e) {
            // ad errors are ignored
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys are the same as the intent extras, so onCreate can read the first two back
        // after re-creation.
        outState.putString("_image_location_", imagePath);
        outState.putBoolean("_from_my_works_", fromMyWorks);
        outState.putBoolean("_enable_download_", downloadEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the screen first, and the count is then added for the next ShareActivity
        // to check.
        GlobalApplication.getInstance().getAdCounter().increment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The current path is given to the view on each start, so a path set by showSharePicker is
        // shown again after a restart.
        view.showImage(imagePath, fromMyWorks);
        view.setupDownload(imagePath, downloadEnabled);
        view.registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        view.unregisterListener(this);
    }

    @Override
    public void shareTo(String mimePackage) {
        File imageFileToShare = new File(imagePath);
        // getUriForFile throws if no FileProvider with the authority made of the package name plus
        // ".provider" covers this file.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFileToShare);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType(getResources().getString(R.string.image_type));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String targetedPackage = mimePackage;
        // For the one package in the literal, when that app cannot take the intent, the package in
        // pkg_fb_lite is tried instead.
        if (mimePackage.equalsIgnoreCase("com.facebook.katana")) {
            if (!AppUtils.canHandle(this, shareIntent, targetedPackage)) {
                targetedPackage = getResources().getString(R.string.pkg_fb_lite);
            }
        }
        // An empty package goes straight to the chooser. Otherwise the intent is pinned to the
        // package when that package can handle it; if not, the chooser opens, with a not-found
        // toast shown first unless the request was "all".
        if (targetedPackage.length() > 0) {
            if (AppUtils.canHandle(this, shareIntent, targetedPackage)) {
                shareIntent.setPackage(targetedPackage);
                startActivity(shareIntent);
            } else {
                if (!mimePackage.equalsIgnoreCase("all")) {
                    Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image_title)));
                } else {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image_title)));
                }
            }
        } else {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image_title)));
        }
    }

    @Override
    public void showSharePicker(String imagePath) {
        // The path is stored before the dialog opens, so later shareTo and deleteImage calls act
        // on this image.
        this.imagePath = imagePath;
        if (presenter != null) {
            presenter.dismiss();
        }
        ActivityComponent activityComponent = getControllerComponent().getActivityComponent();
        presenter = new SharePresenter(activityComponent.context, this);
        presenter.show();
    }

    @Override
    public void downloadImage(String imagePath) {
        new DownloadImageTask(this, imagePath).execute();
    }

    @Override
    public void deleteImage() {
        // The toast shows only when the file is gone. finally closes the screen even when an
        // exception is thrown.
        try {
            File file = new File(imagePath);
            if (file.delete())
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.toast_image_deleted), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            //ignore this
        } finally {
            finish();
        }
    }
}
