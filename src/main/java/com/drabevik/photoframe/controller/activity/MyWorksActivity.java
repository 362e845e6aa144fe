/*
 * Shows the user's saved works. onCreate builds the view and a MyWorkTask, and every onStart shows
 * progress and asks the task to load the works again. The task answers through onWorkItemLoaded,
 * whose list the view binds, or through onEmptyWorks, which shows the empty view. openShare opens
 * ShareActivity for one file with download turned off, and it adds one to the shared ad counter
 * that ShareActivity checks.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.common.ActivityScope;
import com.drabevik.photoframe.controller.common.BaseActivity;
import com.drabevik.photoframe.controller.common.Navigator;
import com.drabevik.photoframe.model.MyWorkTask;
import com.drabevik.photoframe.view.screen.myworks.MyWorksView;
import com.drabevik.photoframe.view.screen.myworks.MyWorksViewImpl;
import com.rsnapp.agriculture_photo_frame.R;

import java.util.List;

public class MyWorksActivity extends BaseActivity implements MyWorkTask.Listener, MyWorksView.Listener {
    private MyWorksView view;
    private MyWorkTask workTask;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityScope activityScope = getControllerComponent().getActivityScope();
        Navigator navigator = getControllerComponent().getNavigator();

        view = new MyWorksViewImpl(activityScope.layoutInflater, navigator, activityScope);
        // MyWorkTask is given a main-looper Handler.
        workTask = new MyWorkTask(new Handler(Looper.getMainLooper()), getResources().getString(R.string.app_name),
                getResources().getString(R.string.saved_image_format),
                getResources().getString(R.string.format_png),
                getResources().getString(R.string.format_jpeg));

        setContentView(view.getRootView());
        setSupportActionBar(view.getToolbar());

        // This is not null because setSupportActionBar has just installed the toolbar; the up
        // arrow it enables arrives as android.R.id.home.
        final androidx.appcompat.app.ActionBar supportActionBar = getDelegate().getSupportActionBar();

        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setTitle(getResources().getString(R.string.menu_my_work));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_works, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        view.registerListener(this);
        // Both listeners are registered before loadWorks, so the task's answer can reach this
        // activity.
        workTask.registerListener(this);
        view.showProgress();
        workTask.loadWorks();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the task listener is removed, so results that arrive after stop are not delivered
        // here; the view listener stays registered.
        workTask.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like back, which finishes this activity.
                onBackPressed();
                return true;
            case R.id.menuRateUs:
                // The market: URI is tried first, and the https store page is used when no app can
                // handle it.
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.rsnapp.agriculture_photo_frame"));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.rsnapp.agriculture_photo_frame"));
                    startActivity(rateIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ********************************************************************
    // *                            MyWorksView.Listener
    // ********************************************************************

    @Override
    public void openShare(String filePath) {
        // ShareActivity shows an interstitial once this counter reaches 3 and then resets it.
        GlobalApplication.getInstance().getAdCounter().increment();
        Intent intent = new Intent(MyWorksActivity.this, ShareActivity.class);
        // The keys must match the ones ShareActivity reads; _enable_download_ set to false becomes
        // its downloadEnabled value.
        intent.putExtra("_image_location_", filePath);
        intent.putExtra("_from_my_works_", true);
        intent.putExtra("_enable_download_", false);
        startActivity(intent);
    }

    // ********************************************************************
    // *                            MyWorkTask.Listener
    // ********************************************************************

    @Override
    public void onWorkItemLoaded(List<String> shareUrls) {
        view.bindWorks(shareUrls);
    }

    @Override
    public void onEmptyWorks() {
        view.showEmptyView();
    }
}
