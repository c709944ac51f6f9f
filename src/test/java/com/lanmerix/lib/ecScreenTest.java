/*
 * Checks how ecScreenInfo and ecScreenProperty measure a 1080 by 1920 portrait screen. It covers
 * the render size with the longer side first, the cutout count and its effect on width, the
 * iPhone_4 emulated sizes, and the diagonal in inches.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** 1080 x 1920 px portrait at 480 dpi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ecScreenTest {

    private static EW6Activity launch() {
        return Robolectric.buildActivity(EW6Activity.class).setup().get();
    }

    /** The reports of a new ecScreenInfo after the system dispatched insets with these safe insets. */
    private static List<int[]> report(EW6Activity activity, int left, int top, int right, int bottom) {
        // The listener is attached first; the same insets are then dispatched twice to show that
        // the report comes only once.
        List<int[]> reports = new ArrayList<>();
        new ecScreenInfo(activity).GetScreenInfo(new RelativeLayout(activity),
                (width, height, cutout) -> reports.add(new int[] {width, height, cutout}));
        DisplayCutout cutout = new DisplayCutout(Insets.of(left, top, right, bottom), null, null, null, null);
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        return reports;
    }

    @Test
    public void screenInfoReportsRenderSizeLongerSideFirstOnceWithTheCutout() {
        EW6Activity activity = launch();
        // Launching sets the window to lay out into the short-edge cutout area.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        List<int[]> reports = report(activity, 0, 0, 0, 0);
        // Two dispatches still give a single report.
        assertEquals(1, reports.size());
        assertArrayEquals(new int[] {1920, 1080, 0}, reports.get(0));
        // A single cutout edge, top 80, gives count 1 but leaves the width at 1920.
        assertArrayEquals(new int[] {1920, 1080, 1}, report(activity, 0, 80, 0, 0).get(0));
        // Two opposite edges give count 2 and take the larger inset once off the long side: 60 and
        // 80 give 1920 - 80 = 1840.
        assertArrayEquals(new int[] {1840, 1080, 2}, report(activity, 0, 60, 0, 80).get(0));
        // Left 40 and right 70 also count as two edges and give 1920 - 70 = 1850.
        assertArrayEquals(new int[] {1850, 1080, 2}, report(activity, 40, 0, 70, 0).get(0));
    }

    @Test
    public void screenPropertyGivesSizesLongerSideFirstInBothOrientations() {
        ecScreenProperty portrait = new ecScreenProperty(launch(), ecScreenProperty.DEVICE_EMULATE.Normal);
        assertArrayEquals(new int[] {1920, 1080, 1920, 1080}, new int[] {portrait.getScreenWidth(),
                portrait.getScreenHeigth(), portrait.getDisplayWidth(), portrait.getDisplayHeigth()});

        // After the switch to landscape the values are unchanged, so width is the longer side in
        // either orientation.
        RuntimeEnvironment.setQualifiers("+land");
        ecScreenProperty landscape = new ecScreenProperty(launch(), ecScreenProperty.DEVICE_EMULATE.Normal);
        assertArrayEquals(new int[] {1920, 1080, 1920, 1080}, new int[] {landscape.getScreenWidth(),
                landscape.getScreenHeigth(), landscape.getDisplayWidth(), landscape.getDisplayHeigth()});
    }

    @Test
    public void iPhone4EmulationKeepsTheHeightUnlessTheModelIsScaled() {
        ecScreenProperty kept = new ecScreenProperty(launch(), ecScreenProperty.DEVICE_EMULATE.iPhone_4);
        // iPhone_4 emulation keeps the height of 1080 and sets the width to 1.5 times it, 1620.
        assertEquals(1620, kept.getScreenWidth());
        assertEquals(1080, kept.getScreenHeigth());

        ShadowBuild.setModel("m2 note");
        // With the model set to m2 note, the emulated size becomes 1200 by 800, the same 3:2 shape
        // but no longer tied to the screen height.
        ecScreenProperty scaled = new ecScreenProperty(launch(), ecScreenProperty.DEVICE_EMULATE.iPhone_4);
        assertEquals(1200, scaled.getScreenWidth());
        assertEquals(800, scaled.getScreenHeigth());
    }

    @Test
    public void screenDiagonalIsInInches() {
        // 1080 x 1920 px at 480 dpi is 2.25 by 4 in.
        ecScreenProperty property = new ecScreenProperty(launch(), ecScreenProperty.DEVICE_EMULATE.Normal);
        // sqrt(2.25 squared + 4 squared) = sqrt(21.0625), about 4.589.
        assertEquals(4.589f, property.getScreenSizeOfDevice(), 0.001f);
    }
}
