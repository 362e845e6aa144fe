/*
 * Robolectric tests of the editor screen, each starting with category 1 browsed and the editor
 * opened on frame 11. Helpers write solid-colour PNG photos, drive the file picker and camera
 * intents, and build multi-pointer MotionEvents at canvas-relative positions. The tests check
 * orientation, the sibling and filter lists, the photo matrix after drags and pinches, cropping,
 * unlocking and fetching frames, and the saved file. Many checks use TestSupport.waitFor to poll
 * until asynchronous image loads and activity starts have happened.
 */
package com.drabevik.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.drabevik.photoframe.controller.ads.RewardAdManager;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.FrameHolder;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.rsnapp.agriculture_photo_frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The editor opened from the browser on a frame. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Browser for category 1 from which the editor under test was opened.
     */
    private BrowseFrameActivity category;
    private FrameEditingActivity editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        category = TestSupport.openCategory(TestSupport.openRoot(), 1, 4);
        editor = open(category, 11);
    }

    /* Taps the frame in the list and builds the editor it starts, once its frame shows */
    private static FrameEditingActivity open(Activity list, int id) throws Exception {
        // From an editor the siblings sit in frame_list, from a browser in frames, so the grid id
        // is picked by the activity's type.
        TestSupport.tapFrame((GridView) list.findViewById(list instanceof FrameEditingActivity ? R.id.frame_list : R.id.frames), id);
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The started intent is consumed and turned into a running editor activity.
        FrameEditingActivity editor = TestSupport.startNext(list, FrameEditingActivity.class).get();
        final ImageView frame = editor.findViewById(R.id.frame);
        // Waiting for the frame drawable makes sure the frame image has loaded before the test
        // goes on.
        TestSupport.waitFor(() -> frame.getDrawable() != null);
        return editor;
    }

    private static File photo(File folder, int color) throws Exception {
        // 40x30 pixels, all of one ARGB colour, so a filter change shows at any pixel.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, color);
            }
        }
        folder.mkdirs();
        // The colour is part of the file name, so photos of different colours do not overwrite
        // each other.
        File file = new File(folder, "photo" + color + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /* Picks a photo through the file picker and waits for it under the frame */
    private void pickPhoto() throws Exception {
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0xff3366cc);
        editor.findViewById(R.id.gallery).performClick();
        // Peeks rather than consumes, so the same request can be answered below.
        Intent request = shadowOf(editor).peekNextStartedActivity();
        FilePickerActivity picker = TestSupport.startNext(editor, FilePickerActivity.class).get();
        // The picker's first content child holds the file list, the second the control that
        // confirms the choice.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) content.getChildAt(0)).performItemClick(null, 0, 0);
        content.getChildAt(1).performClick();
        // The picker's result code and intent go back to the editor as the result of the original
        // request.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The bitmap appears only once Glide has loaded the picked file.
        TestSupport.waitFor(() -> editor.frameView.getPhotoBitmap() != null);
    }

    @Test
    public void theFrameShowsInItsOrientationWithItsSiblingsAndTheBanner() throws Exception {
        // Frame 11 is portrait, the category has four siblings and the banner is shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        assertEquals(4, ((GridView) editor.findViewById(R.id.frame_list)).getCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void aLandscapeFrameRestartsAPortraitScreen() throws Exception {
        // Opening frame 14 from the editor finishes this editor and starts one in landscape.
        FrameEditingActivity landscape = open(editor, 14);
        assertTrue(editor.isFinishing());
        TestSupport.waitFor(() -> landscape.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(14, FrameHolder.currentFrame.getId());
    }

    @Test
    public void aPlainFrameChosenInTheListSurvivesTheRestart() throws Exception {
        // Frame 13 also opens in landscape; picking locked frame 12 there and confirming the
        // reward starts another editor for 12.
        FrameEditingActivity barn = open(editor, 13);
        TestSupport.waitFor(() -> barn.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(13, FrameHolder.currentFrame.getId());
        TestSupport.tapFrame((GridView) barn.findViewById(R.id.frame_list), 12);
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> shadowOf(barn).peekNextStartedActivity() != null);
        assertEquals(12, FrameHolder.currentFrame.getId());
    }

    @Test
    public void aPickedPhotoGoesUnderTheFrameAndOneFingerMovesItTwoScaleIt() throws Exception {
        pickPhoto();
        // start already holds the fill scale from setFilteredBitmap, so the differences below are
        // measured from it.
        float[] start = photoMatrix();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // One finger from (10,10) to (30,25) translates by (20,15).
        touch(MotionEvent.ACTION_MOVE, 30, 25);
        float[] moved = photoMatrix();
        assertEquals(20, moved[Matrix.MTRANS_X] - start[Matrix.MTRANS_X], 0.01);
        assertEquals(15, moved[Matrix.MTRANS_Y] - start[Matrix.MTRANS_Y], 0.01);
        // Second pointer down at index 1: the spacing becomes 20 between (30,25) and (50,25).
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 25, 50, 25);
        // The second pointer moves to (70,25), spacing 40, ratio 2, so the scale doubles.
        touch(MotionEvent.ACTION_MOVE, 30, 25, 70, 25);
        assertEquals(2 * start[Matrix.MSCALE_X], photoMatrix()[Matrix.MSCALE_X], 0.01);
        touch(MotionEvent.ACTION_UP, 30, 25);
    }

    /**
     * Reads the nine values of the photo view's image matrix.
     */
    private float[] photoMatrix() {
        float[] values = new float[9];
        ((ImageView) editor.findViewById(R.id.photo)).getImageMatrix().getValues(values);
        return values;
    }

    /* Touches the frame area with one pointer an x, y pair, relative to the area */
    private void touch(int action, float... xy) {
        // Window offset of the canvas, added to every coordinate so the view's subtraction gives
        // back the values passed in.
        int[] at = new int[2];
        editor.findViewById(R.id.editor_canvas).getLocationInWindow(at);
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1 and so on, in the order of the pairs.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + xy[2 * i];
            coords[i].y = at[1] + xy[2 * i + 1];
        }
        // The event goes through the activity's dispatch, the same path as a real touch.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aCameraPhotoGoesUnderTheFrame() throws Exception {
        TestSupport.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity for the capture action so the camera intent can resolve.
        TestSupport.install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.camera");
        editor.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The editor creates the output file before starting the camera; exactly one is expected.
        File[] taken = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, taken.length);
        // A green PNG is written next to that file and renamed onto it, so the editor finds image
        // data at the output path.
        photo(taken[0].getParentFile(), 0xff00aa00).renameTo(taken[0]);
        // With a null result intent the editor has to read the photo from its own output file.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> editor.frameView.getPhotoBitmap() != null);
    }

    @Test
    public void filtersNeedAPhotoThenChangeIt() throws Exception {
        editor.findViewById(R.id.filters).performClick();
        // With no photo loaded the filter tool only shows a toast.
        assertEquals(editor.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());

        pickPhoto();
        GridView list = editor.findViewById(R.id.frame_list);
        // Previews load asynchronously, so the filter button is clicked on each poll until the
        // list's first item is a filter.
        TestSupport.waitFor(() -> {
            editor.findViewById(R.id.filters).performClick();
            return ((Frame) list.getItemAtPosition(0)).getType() == Frame.TYPE_FILTER;
        });
        assertEquals(3, list.getCount());
        Bitmap photo = editor.frameView.getPhotoBitmap();
        // Applying filter 2 replaces the bitmap, and the pixel at (5,5) must change colour.
        TestSupport.tapFrame(list, 2);
        TestSupport.waitFor(() -> editor.frameView.getPhotoBitmap() != photo);
        assertNotEquals(photo.getPixel(5, 5), editor.frameView.getPhotoBitmap().getPixel(5, 5));
        // Back from the filters keeps the editor open and restores the four frames.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertEquals(4, list.getCount());
    }

    @Test
    public void cropKeepsTheCentreOfThePhoto() throws Exception {
        pickPhoto();
        editor.findViewById(R.id.crop).performClick();
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The 40x30 photo cropped to 20x15, half of each side.
        assertEquals(20, editor.frameView.getPhotoBitmap().getWidth());
        assertEquals(15, editor.frameView.getPhotoBitmap().getHeight());
    }

    @Test
    public void aLockedSiblingIsUnlockedByARewardAndLoaded() throws Exception {
        TestSupport.tapFrame((GridView) editor.findViewById(R.id.frame_list), 12);
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Runs the main looper for 300 ms so the reward flow completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(12, FrameHolder.selectedFrame.getId());
        assertFalse(FrameHolder.selectedFrame.getSettings().isLocked());
        assertTrue(GlobalApplication.getInstance().getFramePreferences().isUnlocked(FrameHolder.selectedFrame));
        // A new reward ad is loaded afterwards.
        assertTrue(RewardAdManager.getInstance().isLoaded());
    }

    @Test
    public void anEncryptedFrameOpensFromItsFetchedCopyAndWithoutItIsFetchedAgain() throws Exception {
        BrowseFrameActivity harvest = TestSupport.openCategory(TestSupport.openRoot(), 2, 2);
        TestSupport.tapFrame((GridView) harvest.findViewById(R.id.frames), 21);
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> shadowOf(harvest).peekNextStartedActivity() != null);
        FrameEditingActivity encrypted = TestSupport.startNext(harvest, FrameEditingActivity.class).get();
        TestSupport.waitFor(() -> ((ImageView) encrypted.findViewById(R.id.frame)).getDrawable() != null);

        // The fetched copy is cached as frame_21; deleting it and clearing the current frame
        // forces a new fetch on the next tap.
        File cached = new File(encrypted.getCacheDir(), "frame_21");
        assertTrue(cached.delete());
        FrameHolder.currentFrame = null;
        TestSupport.tapFrame((GridView) encrypted.findViewById(R.id.frame_list), 21);
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The fetch counts as done once the file is non-empty and a current frame is set again.
        TestSupport.waitFor(() -> cached.length() > 0 && FrameHolder.currentFrame != null);
        assertEquals(21, FrameHolder.currentFrame.getId());
    }

    @Test
    public void saveWritesThePictureAndOpensShare() throws Exception {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.save).performClick();
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = TestSupport.startNext(editor, ShareActivity.class).getIntent();
        File saved = new File(share.getStringExtra("_image_location_"));
        // The picture goes into a folder under the public DCIM directory, with a .png name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Agriculture Photo Frame"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(header));
        }
        // The first four bytes of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
    }
}
