/*
 * Runs the activity through its whole lifecycle under Robolectric and checks that its parts are
 * joined. The statics point at the activity, a cutout dispatched after create reaches
 * GetScreenCutout, music started through ecNative plays on a created MediaPlayer, and destroy ends
 * the audio.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.lanmerix.lib.ecNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EW6ActivityTest {

    @Test
    public void startCreatesAndJoinsTheClasses() {
        ActivityController<EW6Activity> controller = Robolectric.buildActivity(EW6Activity.class).create();
        EW6Activity activity = controller.get();
        assertSame(activity, EW6Activity.GetGameActivity());
        assertSame(activity, EW6Activity.GetContext());

        // As the system would, the first insets carry the display's cutout to the decor view.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null);
        // Dispatched between create and start, because the listener was registered in onCreate; a
        // top inset of 80 is one cutout edge, so the report gives 1.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        controller.start().postCreate(null).resume().visible();
        assertEquals(1, EW6Activity.GetScreenCutout());

        // The audio bridge runs through the players the activity created.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source gets a 1000 ms duration and no preparation delay, so the shadow player can
        // prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ecNative.preloadBackgroundMusic("beep.wav");
        ecNative.playBackgroundMusic(true);
        // Runs the tasks queued on the main looper before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(0).isPlaying());

        controller.pause().stop().destroy();
        // Destroy runs ecNative.end, after which the music volume reads 0.
        assertEquals(0f, ecNative.getBackgroundMusicVolume(), 0f);
    }
}
