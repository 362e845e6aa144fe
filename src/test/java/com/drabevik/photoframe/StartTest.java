/*
 * Robolectric tests of the splash screen: the normal start that ends on home, the dl deep-link
 * extra, and a frame source that fails to parse. The deep-link tests build the splash with that
 * extra and then check the intent it started and whether it finished. The parse test replaces the
 * app's JSON source with a shadow that returns truncated JSON. The splash must then finish without
 * starting anything.
 */
package com.drabevik.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.SplashActivity;
import com.drabevik.photoframe.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The start and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void splashParsesTheFramesAndOpensHome() throws Exception {
        HomeActivity home = TestSupport.launchHome();
        // The real check is the startNext assertion inside launchHome. The line prints the screen
        // reached and its visible texts.
        System.out.println("Screen reached: " + home.getClass().getSimpleName() + " " + texts(home.getWindow().getDecorView()));
    }

    /* The texts a person sees on the screen, for the README's start command */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first: a view's own text comes before its children's texts, in child order. The
        // loop condition ends at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void deepLinkToABarePackageOpensItsStorePageAndFinishes() {
        SplashActivity splash = splashWithLink("com.Other.App");
        // A bare package id with no installed app becomes a store link, and the splash finishes.
        assertEquals("market://details?id=com.Other.App", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinkToAnInstalledAppOpensNoLinkButStartsTheApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.Other.App";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // The link names an installed package. Despite the query parameter after the id, the
        // splash must start no link and go on to home once it finishes.
        SplashActivity splash = splashWithLink("https://play.google.com/store/apps/details?id=com.Other.App&hl=en");
        TestSupport.waitFor(splash::isFinishing);
        TestSupport.startNext(splash, HomeActivity.class);
    }

    @Test
    @Config(shadows = BrokenJsonSource.class, instrumentedPackages = "com.drabevik.photoframe.util")
    public void jsonThatFailsToParseFinishesTheSplashWithoutHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checked without waiting, so the failure must finish the splash during setup, with no
        // activity started.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static SplashActivity splashWithLink(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("dl", link);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Implements(AppUtils.class)
    public static class BrokenJsonSource {
        @Implementation
        public static String getJsonSource(Context context) {
            // An array that is opened and never closed, so parsing it fails.
            return "{\"frames\": [";
        }
    }
}
