/*
 * Helpers shared by the tests. reset clears static state before each test, and waitFor polls the
 * main looper until background results arrive. Robolectric records started intents but never runs
 * them, so startNext asserts the class of the next started intent and builds that activity from
 * it. launchHome, openBrowser, openRoot and openCategory chain startNext calls to walk the app as
 * a user would. The permission, dialog and list helpers act on the UI and then idle the main
 * looper, so that posted callbacks run before the caller asserts.
 */
package com.drabevik.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.SplashActivity;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.FrameHolder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.rsnapp.agriculture_photo_frame.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts screens the way the app does and waits for their background work. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() throws Exception {
        // Clears the permission library's private singleton so that each test's request starts
        // fresh instead of reusing one left from an earlier test.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Drops the image loader's global instance so it is built again for the new test
        // application.
        Glide.tearDown();
        FrameHolder.currentFrame = null;
        FrameHolder.selectedFrame = null;
        // As on a device, the public folders lie in external storage, where the file provider finds them.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider caches its path roots per authority. Roots worked out under the old storage
        // directory would not match the one set above, so the cache is emptied to have them
        // recomputed.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds of real time, every 5 ms. The main looper is idled before
        // each check so that results posted from background threads are delivered. If the
        // condition never holds, the test fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /* The activity that the given one started, built and shown */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test if the screen started some other activity than the expected one.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    public static HomeActivity launchHome() throws Exception {
        // Built with no extras, as a launcher would start it. Home is taken only after the splash
        // has finished, since that is when the splash starts it.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        return startNext(splash, HomeActivity.class).get();
    }

    /* The browser that the given screen started, once its frames are shown */
    public static BrowseFrameActivity openBrowser(Activity from, int frames) throws Exception {
        BrowseFrameActivity browser = startNext(from, BrowseFrameActivity.class).get();
        final GridView grid = browser.findViewById(R.id.frames);
        // The grid fills after loading, so the helper waits until it holds the expected number of
        // frames.
        waitFor(() -> grid.getCount() == frames);
        return browser;
    }

    public static BrowseFrameActivity openRoot() throws Exception {
        HomeActivity home = launchHome();
        home.findViewById(R.id.browse_frames).performClick();
        // The root browser must show two frames.
        return openBrowser(home, 2);
    }

    public static BrowseFrameActivity openCategory(BrowseFrameActivity root, int id, int frames) throws Exception {
        tapFrame((GridView) root.findViewById(R.id.frames), id);
        return openBrowser(root, frames);
    }

    /* An app of that package that takes the intent */
    public static void install(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        // Registers one activity of that package as taking exactly this intent, so the app's
        // lookups find it and starting it passes activity checks.
        app.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /* Answers the request of the permission activity that Dexter started */
    public static void answerPermissions(Activity from, boolean granted) {
        // The permission library asks through its own activity. That activity is built from the
        // next started intent, and its last request is answered with every permission granted or
        // every one denied.
        Activity dexter = startNext(from, DexterActivity.class).get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling delivers the library's result callbacks, such as a dialog the app shows on
        // denial.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is already dismissed.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work posted by the button's listener, such as starting an activity, finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* Taps the item of that frame id in a list of frames */
    public static void tapFrame(AdapterView<?> list, int id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Frame) list.getItemAtPosition(i)).getId() == id) {
                // The frame id goes in as the row id. Idling records the started activity before
                // openBrowser reads it.
                list.performItemClick(null, i, id);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item in the list carries that frame id.
        fail("no frame " + id);
    }
}
