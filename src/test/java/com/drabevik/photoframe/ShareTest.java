/*
 * Robolectric tests for the share screen opened on a saved picture, and for the My Works gallery
 * that lists those pictures. Pictures are real files written into a folder under the public DCIM
 * directory, which reset places inside external storage. The share screen is either built directly
 * with the picture's path as an extra, or reached by tapping a gallery item. Each test then checks
 * the resulting intents, toasts, files and view visibility. Home is launched first and read
 * permission is granted, so opening My Works never shows a permission request.
 */
package com.drabevik.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.rsnapp.agriculture_photo_frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The share screen and My Works. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Folder that the gallery lists and that the share screen's picture is read from. The download
     * test expects a copy in a Pictures folder of the same name.
     */
    private final File works = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Agriculture Photo Frame");
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        home = TestSupport.launchHome();
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes a four-byte file with the given modification time. The times set the gallery's order,
     * and the four bytes let the download test check the copy's size.
     */
    private File work(String name, long modified) throws Exception {
        // Creates the folder on the first call of a test; later calls find it already there.
        works.mkdirs();
        File file = new File(works, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Set after the stream is closed, so that no later write changes the time again.
        file.setLastModified(modified);
        return file;
    }

    private ShareActivity share(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("_image_location_", image.getAbsolutePath());
        // setup takes the share screen through create, start and resume, so its views exist when
        // the helper returns.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Opens My Works from home, waits for the progress view to go, which marks the end of its
     * listing, and checks that the grid holds exactly count works.
     */
    private MyWorksActivity myWorks(int count) throws Exception {
        home.findViewById(R.id.my_works).performClick();
        MyWorksActivity activity = TestSupport.startNext(home, MyWorksActivity.class).get();
        final GridView grid = activity.findViewById(R.id.works);
        TestSupport.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(count, grid.getCount());
        return activity;
    }

    @Test
    public void showsTheSavedPicture() throws Exception {
        ShareActivity share = share(work("1.png", 1000));
        TestSupport.waitFor(() -> ((ImageView) share.findViewById(R.id.image)).getDrawable() != null);
        // Download is visible when the share screen is opened directly. A later test expects it to
        // be gone when the screen is opened from the gallery.
        assertEquals(View.VISIBLE, share.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void facebookFallsBackToFacebookLite() throws Exception {
        // Only the lite package is registered to take an image send, so the button must pick it.
        // The shared stream must be a content URI, which the file provider builds from the roots
        // that reset recomputes.
        TestSupport.install(new Intent(Intent.ACTION_SEND).setType("image/png").setPackage("com.facebook.lite"), "com.facebook.lite");
        ShareActivity share = share(work("1.png", 1000));
        share.findViewById(R.id.share_facebook).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.lite", sent.getPackage());
        assertEquals("content", sent.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
    }

    @Test
    public void anAppNotInstalledToastsAndOpensTheChooser() throws Exception {
        ShareActivity share = share(work("1.png", 1000));
        share.findViewById(R.id.share_whatsapp).performClick();
        // No package takes this send, so the screen must show the not-found toast and still start
        // the system chooser.
        assertEquals(share.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    @Test
    public void thePickerSharesToAllAppsThroughTheChooser() throws Exception {
        ShareActivity share = share(work("1.png", 1000));
        share.findViewById(R.id.share_more).performClick();
        // Position 3 of the picker list is the entry that must share through the chooser. The null
        // toast check relies on Robolectric clearing toasts between tests.
        TestSupport.latestDialog().getListView().performItemClick(null, 3, 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadCopiesThePictureAndSaysWhere() throws Exception {
        ShareActivity share = share(work("1.png", 1000));
        share.findViewById(R.id.download).performClick();
        File copy = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Agriculture Photo Frame"), "1.png");
        // The copy finishes later, so the test waits for the toast before it checks the shown path
        // and the four-byte size.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(share.getString(R.string.toast_image_downloaded, copy.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        assertEquals(4, copy.length());
    }

    @Test
    public void deleteRemovesThePictureAndCloses() throws Exception {
        File image = work("1.png", 1000);
        ShareActivity share = share(image);
        share.findViewById(R.id.delete).performClick();
        // Checked right after the click with no waiting, so deleting, toasting and finishing must
        // all happen within the click itself.
        assertFalse(image.exists());
        assertEquals(share.getString(R.string.toast_image_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void myWorksListsTheWorksNewestFirst() throws Exception {
        work("old.png", 1000);
        File newest = work("new.jpeg", 5000);
        work("notes.txt", 9000);
        // Of the three files only the two pictures count. The text file is left out although it is
        // newest, and new.jpeg (time 5000) must come before old.png (time 1000).
        MyWorksActivity activity = myWorks(2);
        assertEquals(newest.getAbsolutePath(), ((GridView) activity.findViewById(R.id.works)).getItemAtPosition(0));
    }

    @Test
    public void myWorksWithoutWorksShowsTheEmptyView() throws Exception {
        assertEquals(View.VISIBLE, myWorks(0).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aWorkOpensShareWithoutDownloadAndTheThirdBringsAnInterstitial() throws Exception {
        work("1.png", 1000);
        MyWorksActivity activity = myWorks(1);
        GridView grid = activity.findViewById(R.id.works);
        // Opens the same work three times. Download is hidden each time, and the ad counter reads
        // 1, then 2, then 0, because the third open is the one that brings the interstitial and
        // resets the counter.
        for (int i = 1; i <= 3; i++) {
            grid.performItemClick(null, 0, 0);
            ShareActivity share = TestSupport.startNext(activity, ShareActivity.class).get();
            assertEquals(View.GONE, share.findViewById(R.id.download).getVisibility());
            assertEquals(i < 3 ? i : 0, GlobalApplication.getInstance().getAdCounter().getCount());
        }
    }

    @Test
    public void rateUsOpensTheStore() throws Exception {
        MyWorksActivity activity = myWorks(0);
        shadowOf(activity).clickMenuItem(R.id.menuRateUs);
        assertEquals("market://details?id=com.rsnapp.agriculture_photo_frame", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
