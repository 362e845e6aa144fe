/*
 * Robolectric tests of frame browsing against the fixtures TestSupport sets up: category 1 holds
 * four frames, among them asset frame 11, locked frame 12 and fetched frame 13, and category 2
 * holds encrypted frame 21 and unreachable frame 22. Each test starts from a reset state and a
 * freshly opened root browser, opens a category and taps a frame by id. It then checks the dialog,
 * the lock state, the started editor and FrameHolder's current frame, or the open counter and ad
 * loader.
 */
package com.drabevik.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.model.FramePreferences;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.FrameAccessChecker;
import com.drabevik.photoframe.util.FrameHolder;
import com.rsnapp.agriculture_photo_frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Browsing categories and opening each kind of frame. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Top-level browser opened in setUp; a test may replace it to check state that persists.
     */
    private BrowseFrameActivity root;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        root = TestSupport.openRoot();
    }

    private BrowseFrameActivity openCategory(int id, int children) throws Exception {
        return TestSupport.openCategory(root, id, children);
    }

    /**
     * Finds the bound Frame by scanning the grid's items for the id; null when no item has it.
     */
    private static Frame item(BrowseFrameActivity browser, int id) {
        GridView grid = browser.findViewById(R.id.frames);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Frame) grid.getItemAtPosition(i)).getId() == id) {
                return (Frame) grid.getItemAtPosition(i);
            }
        }
        return null;
    }

    /**
     * Waits until some activity start is queued, then consumes it and checks that it targets the
     * editor and that FrameHolder holds the expected frame.
     */
    private static void waitForEditor(BrowseFrameActivity browser, int frameId) throws Exception {
        TestSupport.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
        Intent editor = shadowOf(browser).getNextStartedActivity();
        assertEquals(FrameEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(frameId, FrameHolder.currentFrame.getId());
    }

    @Test
    public void aCategoryOpensANestedTitledBrowserThatUpCloses() throws Exception {
        // Frame 1 is a top-level category, with parent id 0.
        assertEquals(0, item(root, 1).getParentId());
        BrowseFrameActivity category = openCategory(1, 4);
        assertEquals("Frames", category.getSupportActionBar().getTitle());
        // android.R.id.home is the up arrow; pressing it finishes the nested browser.
        shadowOf(category).clickMenuItem(android.R.id.home);
        assertTrue(category.isFinishing());
    }

    @Test
    public void savedStateKeepsTheParent() throws Exception {
        Bundle saved = new Bundle();
        // The parent is restored from the "frame" key, so the rebuilt browser lists frame 2's two
        // children.
        saved.putParcelable("frame", item(root, 2));
        BrowseFrameActivity restored = Robolectric.buildActivity(BrowseFrameActivity.class).setup(saved).get();
        TestSupport.waitFor(() -> ((GridView) restored.findViewById(R.id.frames)).getCount() == 2);
    }

    @Test
    public void aRewardUnlocksALockedFrameForGood() throws Exception {
        BrowseFrameActivity category = openCategory(1, 4);
        TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 12);
        // Confirming the dialog runs the reward path; idling 300 ms lets the main looper run what
        // was posted in that time.
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(item(category, 12).getSettings().isLocked());
        assertTrue(GlobalApplication.getInstance().getFramePreferences().isUnlocked(item(category, 12)));

        // A fresh browser reads the lock state again, so the unlock must be stored, not only set
        // on the bound object.
        root = TestSupport.openRoot();
        assertFalse(item(openCategory(1, 4), 12).getSettings().isLocked());
    }

    @Test
    public void anAssetFrameOpensTheEditor() throws Exception {
        BrowseFrameActivity category = openCategory(1, 4);
        TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 11);
        waitForEditor(category, 11);
    }

    @Test
    public void anEncryptedFrameIsFetchedThroughTheActionDialog() throws Exception {
        BrowseFrameActivity category = openCategory(2, 2);
        // Before the fetch access is denied, and the tap alone starts nothing.
        assertFalse(FrameAccessChecker.hasAccess(item(category, 21)));
        TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 21);
        assertNull(shadowOf(category).peekNextStartedActivity());
        TestSupport.click(TestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForEditor(category, 21);
        assertTrue(FrameAccessChecker.hasAccess(item(category, 21)));

        // The second tap needs no dialog confirmation: the editor opens with access already
        // granted.
        TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 21);
        waitForEditor(category, 21);
    }

    @Test
    public void aPlainFrameIsFetchedThenEdited() throws Exception {
        BrowseFrameActivity category = openCategory(1, 4);
        TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 13);
        waitForEditor(category, 13);
    }

    @Test
    public void anUnreachableFrameShowsTheActionDialog() throws Exception {
        BrowseFrameActivity category = openCategory(2, 2);
        TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 22);
        // For a frame that cannot be reached the dialog appears and no activity is started.
        TestSupport.waitFor(() -> TestSupport.latestDialog() != null);
        assertNull(shadowOf(category).peekNextStartedActivity());
    }

    @Test
    public void theThirdFrameOpenedBringsAnInterstitial() throws Exception {
        FramePreferences preferences = GlobalApplication.getInstance().getFramePreferences();
        BrowseFrameActivity category = openCategory(1, 4);
        // Two editor openings of frame 11; the count checked after them is 3.
        for (int i = 0; i < 2; i++) {
            TestSupport.tapFrame((GridView) category.findViewById(R.id.frames), 11);
            waitForEditor(category, 11);
        }
        assertEquals(3, preferences.getOpenCount());
        AdConfig.AdLoader before = AdConfig.getInstance().adLoader;
        // Opening another browser with the count at 3 resets it to 0 and replaces the ad loader.
        openCategory(2, 2);
        assertEquals(0, preferences.getOpenCount());
        assertNotSame(before, AdConfig.getInstance().adLoader);
    }
}
