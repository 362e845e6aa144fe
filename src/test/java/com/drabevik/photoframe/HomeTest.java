/*
 * Robolectric tests that drive the home screen, which each test reaches through the splash: the
 * slideshow, the privacy and rate menu items, the browse and My Works buttons, and the dialog
 * shown on back. setUp clears the shared singletons and then launches home the way the app does,
 * so each test starts from a home whose splash work has finished. Started activities are never run
 * by Robolectric. The tests instead read the next started intent from the shadow and compare its
 * component, action or data.
 */
package com.drabevik.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.rsnapp.agriculture_photo_frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Home, its menu, browse, My Works with its permission, back, the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The store link is expected both from the rate menu item and from the back dialog's positive
     * button.
     */
    private static final String STORE = "market://details?id=com.rsnapp.agriculture_photo_frame";
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Reset must come before the launch, since it clears the permission helper, the image
        // loader and the frame holders that earlier tests left behind.
        TestSupport.reset();
        home = TestSupport.launchHome();
    }

    @Test
    public void showsTheSlidesFromAssetsAndGoesOnWithoutAnInterstitial() throws Exception {
        final ImageView slide = home.findViewById(R.id.slide);
        // The slide's image arrives after background work, so the test polls the main looper until
        // a drawable is present instead of checking at once.
        TestSupport.waitFor(() -> slide.getDrawable() != null);
        assertTrue(!home.isFinishing());
        // Passes only when the ad loader exists but its interstitial has not loaded, and home is
        // still up.
        assertTrue(AdConfig.getInstance().adLoader != null && !AdConfig.getInstance().adLoader.interstitial.isLoaded());
    }

    @Test
    public void privacyShowsThePolicyFilledIn() {
        shadowOf(home).clickMenuItem(R.id.action_privacy);
        String policy = ((TextView) TestSupport.latestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(policy.contains("support@example.com") && policy.contains("Agriculture Photo Frame") && policy.contains("rsnapp"));
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        shadowOf(home).clickMenuItem(R.id.action_rate);
        // Activity checks are still off, so the store intent starts even though nothing resolves
        // it.
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rsnapp.agriculture_photo_frame"));
        TestSupport.install(web, "com.browser");
        // Only the web intent is registered as resolvable, so once activity checks are on the
        // store link cannot start and the second tap must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void browseOpensTheFrameBrowser() {
        home.findViewById(R.id.browse_frames).performClick();
        TestSupport.startNext(home, BrowseFrameActivity.class);
    }

    @Test
    public void myWorksOpensOnceStorageIsGranted() {
        // With the permission already granted, the click leads straight to My Works rather than to
        // a permission activity.
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.my_works).performClick();
        TestSupport.startNext(home, MyWorksActivity.class);
    }

    @Test
    public void myWorksDeniedForGoodOffersTheAppSettings() {
        home.findViewById(R.id.my_works).performClick();
        // Without a grant, the click starts the permission activity. Denying the request there
        // makes the app show a dialog whose positive button must open this app's own details page
        // in settings.
        TestSupport.answerPermissions(home, false);
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.rsnapp.agriculture_photo_frame", settings.getDataString());
    }

    @Test
    public void backAsksToRateShowsMoreAppsOrExits() {
        // Each press shows a new dialog, so the latest dialog is fetched again every time.
        // Positive must open the store, neutral the publisher search, and negative must finish
        // home.
        home.onBackPressed();
        AlertDialog dialog = TestSupport.latestDialog();
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        home.onBackPressed();
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://search?q=pub:rsnapp", shadowOf(home).getNextStartedActivity().getDataString());
        home.onBackPressed();
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        // As the system does with a finished activity
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(home), "controller")).destroy();
        // After the destroy, idling five seconds of virtual time runs any callbacks still queued
        // on the main looper against the destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
