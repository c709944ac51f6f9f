/*
 * Checks that ecProgress's static calls drive one ProgressDialog on the main thread: show creates
 * and shows it, set changes its progress, and hide dismisses it. Calling set or hide with nothing
 * shown creates no dialog.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ecProgressTest {

    @Before
    public void setUp() {
        // The activity must exist before the static calls, which work through the ecProgress it
        // creates.
        Robolectric.buildActivity(EW6Activity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressDialogShowsUpdatesAndHides() {
        ecProgress.static_ShowProgress();
        // Each static call takes effect only once the main looper runs its queued work, hence the
        // idle before every check.
        idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ecProgress.static_SetProgress(40);
        idle();
        assertEquals(40, dialog.getProgress());

        ecProgress.static_HideProgress();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setAndHideWithNoDialogShownDoNothing() {
        ecProgress.static_SetProgress(40);
        ecProgress.static_HideProgress();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
