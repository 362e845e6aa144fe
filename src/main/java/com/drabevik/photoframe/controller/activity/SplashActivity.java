/*
 * Either forwards a deep link or starts the app. A "dl" extra is turned into a store or web link.
 * If that link resolves to a non-empty string, it opens in a new document task, the launch intent
 * is cleared and the splash finishes at once. Otherwise the splash layout is shown, the controller
 * component is prepared and a JsonParseTask with a main-looper handler parses the JSON source;
 * onJsonParsingFinished then opens HomeActivity and finishes. If starting the parse throws, the
 * splash finishes without opening home.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drabevik.photoframe.controller.common.BaseActivity;
import com.drabevik.photoframe.model.JsonParseTask;
import com.drabevik.photoframe.util.AppUtils;
import com.rsnapp.agriculture_photo_frame.R;

public class SplashActivity extends BaseActivity implements JsonParseTask.Listener {
    private JsonParseTask workTask;
    private String deepLink="";
    private Intent launchIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dlQuery;
        Bundle bundle;
        if (getIntent().getExtras() != null && (bundle = getIntent().getExtras()).containsKey("dl")) {
            deepLink = bundle.getString("dl");
            String link = deepLink;
            if (!link.toLowerCase().contains("market:")
                    && !link.toLowerCase().contains("http:")
                    && !link.toLowerCase().contains("https:")) {
                link = "market://details?id=" + link;
            }
            dlQuery = resolveDeepLink(link);
        } else {
            dlQuery = "";
        }
        // Empty means either no "dl" extra or a link that resolveDeepLink dropped; both cases
        // start the app normally.
        if (dlQuery.length() > 0) {
            Uri uri = Uri.parse(dlQuery);
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(launchIntent);
            // Clearing the extras, action, data and flags leaves nothing of the link in this
            // intent for a later read.
            getIntent().replaceExtras(new Bundle());
            getIntent().setAction("");
            getIntent().setData(null);
            getIntent().setFlags(0);
        } else {
            setContentView(R.layout.activity_splash);

            getControllerComponent().prepare();

            // parse the JSON data; home is opened once parsing has finished
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            workTask = new JsonParseTask(mainHandler);
            workTask.registerListener(this);
            try {
                workTask.parseJson(AppUtils.getJsonSource(getApplicationContext()));
                // Returning keeps the splash open until onJsonParsingFinished; only an exception
                // falls through to finish.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workTask != null) {
            // Stops a parse that ends after destruction from calling back into this activity.
            workTask.unregisterListener(this);
        }
    }

    /* Returns an empty link when it points to another app that is already installed */
    private String resolveDeepLink(String dlQuery) {
        if (dlQuery.contains("market:")) {
            String appPkgName = dlQuery.substring(dlQuery.indexOf("?id=") + 4, dlQuery.length());
            if (appPkgName.contains("&")) {
                appPkgName = appPkgName.replace(dlQuery.substring(dlQuery.indexOf("&"), dlQuery.length()), "");
            }
            // The link is dropped only when it names another package that is installed; a link to
            // this app, or to an app that is not installed, is returned and opened.
            if (!appPkgName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                if (AppUtils.getInstalledPackages(getApplicationContext()).contains(appPkgName)) {
                    return "";
                }
            }
        } else if (dlQuery.contains("https:") && dlQuery.contains("play.google.com")) {
            String appPkgName = dlQuery.substring(dlQuery.indexOf("?id=") + 4, dlQuery.length());
            if (appPkgName.contains("&")) {
                appPkgName = appPkgName.replace(dlQuery.substring(dlQuery.indexOf("&"), dlQuery.length()), "");
            }
            if (!appPkgName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                if (AppUtils.getInstalledPackages(getApplicationContext()).contains(appPkgName)) {
                    return "";
                }
            }
        }
        return dlQuery;
    }

    @Override
    public void onJsonParsingFinished() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }
}
