/*
 * Runs the home screen. At creation it turns the file names in an asset folder into asset URLs for
 * the slides, loads an ad, shows an interstitial only if one is already loaded, and then inflates
 * the view. Through listener methods, the view can open the frame browser, ask for storage read
 * permission before opening saved works, rate the app or open the publisher's store page. The
 * presenter field holds one dialog at a time: either the rate dialog opened by back or the
 * permission dialog. onDestroy releases whichever one is left. The view listener is registered in
 * onStart and removed in onStop.
 */
package com.drabevik.photoframe.controller.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.AdSettings;
import com.drabevik.photoframe.controller.common.ActivityComponent;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.BaseActivity;
import com.drabevik.photoframe.util.AppUtils;
import com.drabevik.photoframe.view.common.FrameActionDialog;
import com.drabevik.photoframe.view.dialog.HomeContract;
import com.drabevik.photoframe.view.dialog.RatePresenter;
import com.drabevik.photoframe.view.screen.home.HomeView;
import com.drabevik.photoframe.view.screen.home.HomeViewImpl;
import com.rsnapp.agriculture_photo_frame.R;

import java.io.IOException;

public class HomeActivity extends BaseActivity implements HomeContract.Listener, RatePresenter.Listener, HomeView.Listener {
    private HomeView view;
    /**
     * Asset URLs of the slide images, filled in onCreate and handed to the view on every onStart;
     * it stays null if listing the asset folder throws.
     */
    private String[] slideUrls;
    /**
     * The single dialog on screen; a replaced rate dialog is released and a replaced dialog on
     * permission denial is dismissed before the new one is stored.
     */
    private FrameActionDialog presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String[] imageUrls = getAssets().list(getResources().getString(R.string.assets_slide_folder));
            slideUrls = new String[imageUrls.length];
            for (int i = 0; i < imageUrls.length; i++) {
                slideUrls[i] = "file:///android_asset/" + getResources().getString(R.string.assets_slide_folder) + "/" + imageUrls[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }

        // The builder only gathers values; they are set one by one on the AdConfig built below.
        // Closing the ad leaves this screen open, as it is the app's main screen.
        AdConfig.ConfigBuilder builder = new AdConfig.ConfigBuilder(this);
        builder.bannerView = AdSettings.getInstance().bannerView;
        builder.closeListener = new AdConfig.CloseListener() {
            @Override
            public void close() {
                // Home stays on screen.
            }
        };
        // The config gets its fields from the builder through static setters, and all three are
        // set before loadAd is called.
        AdConfig adConfig = new AdConfig();
        AdConfig.setActivity(adConfig, builder.activity);
        AdConfig.setBannerView(adConfig, builder.bannerView);
        AdConfig.setCloseListener(adConfig, builder.closeListener);
        AdConfig.loadAd(adConfig);

        /* Show the interstitial when it is ready, otherwise go on without it */
        if (adConfig.adLoader != null) {
            // The interstitial is shown only if it has finished loading by this moment; a load
            // that is still running counts as not ready, and continueWithoutAd runs instead.
            boolean adShown = false;
            if (adConfig.adLoader != null && adConfig.adLoader.interstitial.isLoaded()) {
                adConfig.adLoader.interstitial.show();
                adShown = true;
            }
            if (!adShown) {
                adConfig.continueWithoutAd(this);
            }
        } else {
            adConfig.continueWithoutAd(this);
        }

        // The view is built after the ad step from the activity scope's layout inflater, and its
        // toolbar becomes the action bar that onCreateOptionsMenu fills.
        ActivityScope activityScope = getControllerComponent().getActivityScope();
        view = new HomeViewImpl(activityScope.layoutInflater);
        setContentView(view.getRootView());
        setSupportActionBar(view.getToolbar());
    }


    @Override
    public void onBackPressed() {
        // Back never calls super, so the activity does not close here. It releases any dialog
        // still held and opens a new rate dialog, kept in presenter for onDestroy to release.
        if (this.presenter != null) {
            this.presenter.release();
        }
        ActivityComponent activityComponent = getControllerComponent().getActivityComponent();
        this.presenter = new RatePresenter(activityComponent.context, this);
        this.presenter.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener only receives view events between start and stop, and the slides are handed
        // to the view again on each start.
        view.registerListener(this);
        view.setSlides(slideUrls);
    }

    @Override
    public void onStop() {
        super.onStop();
        view.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        // Releases the last dialog that back or a permission denial left in presenter.
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_privacy:
                // The priv_policy format string takes four arguments in this order: contact email,
                // policy app name, publisher, and contact email again.
                AppUtils.showPolicy(this,
                        getString(R.string.priv_policy,
                                getString(R.string.contact_email),
                                AppUtils.getPolicyAppName(this),
                                AppUtils.getPolicyPublisher(this),
                                getString(R.string.contact_email)));
                return true;
            case R.id.action_rate:
                rateApp();
                return true;
        }
        // Items not listed above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openBrowseFrames() {
        Intent startCategories = new Intent(this, BrowseFrameActivity.class);
        startActivity(startCategories);
    }

    @Override
    public void requestStoragePermission() {
        // Only a grant of READ_EXTERNAL_STORAGE opens MyWorksActivity; onSameThread makes Dexter
        // deliver the callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent intent = new Intent(HomeActivity.this, MyWorksActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // A plain denial does nothing; only a permanent denial replaces the
                            // current dialog with the permission dialog.
                            if (presenter != null) {
                                presenter.dismiss();
                            }
                            presenter = getControllerComponent().getActivityComponent().createPermissionDialog(HomeActivity.this);
                            presenter.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // No rationale is shown; the request simply continues.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    @Override
    public void rateApp() {
        // The market: URI needs a store app; if nothing can handle it, ActivityNotFoundException
        // leads to the same page over https.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.rsnapp.agriculture_photo_frame"));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.rsnapp.agriculture_photo_frame"));
            startActivity(rateIntent);
        }
    }

    @Override
    public void openDeveloperStore() {
        // Same fallback as rateApp, with the store_name resource used as the publisher id in both
        // URIs.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + getResources().getString(R.string.store_name))));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.store_name))));

        }
    }

    @Override
    public void closeActivity() {
        // Listener callback that finishes home.
        finish();
    }

    @Override
    public void openAppSettings() {
        // Opens the system app details screen for the package in the literal, where the user can
        // change the permission after a permanent denial.
        final Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", "com.rsnapp.agriculture_photo_frame", null);
        intent.setData(uri);
        startActivity(intent);
    }

}
