/*
 * Checks the ecNative calls that act through the game activity: exiting, opening a web page, and
 * writing graphics and device facts to the graphicInfo preferences. The notch flag among those
 * facts is taken from the cutout count the activity stored.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ecNativeTest {

    private static EW6Activity launch() {
        return Robolectric.buildActivity(EW6Activity.class).setup().get();
    }

    @Test
    public void javaExitFinishesTheGameActivity() {
        EW6Activity activity = launch();
        // JavaExit acts on the activity built just before, which it does not receive as an
        // argument.
        ecNative.JavaExit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showWebsiteStartsAViewIntentAndGoesOnWhenNothingHandlesIt() {
        EW6Activity activity = launch();
        ecNative.showWebsite("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());

        // With activity checking on, no installed activity handles the view intent, so starting it
        // fails; showWebsite must absorb that failure and record no started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        ecNative.showWebsite("https://example.com/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void writeGraphicInfoStoresTheFlagsAndTheReportedNotch() {
        ShadowBuild.setBrand("acme");
        EW6Activity activity = launch();
        // The arguments map in order to astc, es3, atc, pvr, dds and pkm, and each is stored as
        // the int passed.
        ecNative.writeGraphicInfo(1, 0, 0, 1, 0, 1);
        SharedPreferences settings = activity.getSharedPreferences("graphicInfo", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("info", false));
        assertEquals(1, settings.getInt("astc", -1));
        assertEquals(0, settings.getInt("es3", -1));
        assertEquals(0, settings.getInt("atc", -1));
        assertEquals(1, settings.getInt("pvr", -1));
        assertEquals(0, settings.getInt("dds", -1));
        assertEquals(1, settings.getInt("pkm", -1));
        // cpu holds GetCpuAbi's default result, notch is false because no cutout was reported, and
        // the brand is stored upper-cased.
        assertEquals("armeabi-v7a", settings.getString("cpu", null));
        assertFalse(settings.getBoolean("notch", true));
        assertEquals(35, settings.getInt("os", -1));
        assertEquals("ACME", settings.getString("brand", null));

        // A cutout that the screen info reported to the activity counts as a notch.
        ActivityController<EW6Activity> controller = Robolectric.buildActivity(EW6Activity.class).create();
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 0, 0, 60), null, null, null, null);
        controller.get().getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        ecNative.writeGraphicInfo(1, 0, 0, 1, 0, 1);
        assertTrue(settings.getBoolean("notch", false));
    }
}
