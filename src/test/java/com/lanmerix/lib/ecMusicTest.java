/*
 * Drives background music through ecNative's static calls against Robolectric's MediaPlayer
 * shadow, checking play, loop, pause, resume, stop, volume and end. It also checks how the
 * activity's pause and resume treat music the game had paused or stopped. Each test builds and
 * resumes an activity first, because ecNative works through the players that activity created;
 * RecordingSoundPool records the sound pool's auto-pause calls.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingSoundPool.class)
public class ecMusicTest {

    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<EW6Activity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(EW6Activity.class).setup();
        // Collects every MediaPlayer built after setup; players.get(0) is the first one the test's
        // own calls create.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The host's part: the shadow plays any registered source, here every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer playMusic() {
        ecNative.preloadBackgroundMusic("beep.wav");
        ecNative.playBackgroundMusic(true);
        idle();
        return players.get(0);
    }

    private void backgroundAndBack() {
        controller.pause();
        controller.resume();
        idle();
    }

    @Test
    public void musicPlaysPausesResumesStopsAndEnds() {
        MediaPlayer player = playMusic();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        boolean subtitled = false;
        // Scans the tracks for timed text; the test requires at least one such track on the
        // playing player.
        for (MediaPlayer.TrackInfo info : player.getTrackInfo()) {
            subtitled |= info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT;
        }
        assertTrue(subtitled);

        ecNative.pauseBackgroundMusic();
        assertFalse(player.isPlaying());
        ecNative.resumeBackgroundMusic();
        assertTrue(player.isPlaying());
        ecNative.stopBackgroundMusic();
        assertFalse(player.isPlaying());

        // After a stop, playing again with false restarts the same player without looping.
        ecNative.playBackgroundMusic(false);
        idle();
        assertTrue(player.isPlaying());
        assertFalse(player.isLooping());

        ecNative.setBackgroundMusicVolume(0.3f);
        assertEquals(0.3f, ecNative.getBackgroundMusicVolume(), 0f);
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0f);
        ecNative.end();
        // After end the getter reads 0, the same as with no player at all.
        assertEquals(0f, ecNative.getBackgroundMusicVolume(), 0f);
    }

    @Test
    public void volumeIsClampedAndZeroWithoutAPlayer() {
        // Without a loaded track the setter has no effect and the getter reads 0. Once a track is
        // preloaded, values are clamped to 0 through 1, so 1.5 gives 1 and -0.5 gives 0.
        ecNative.setBackgroundMusicVolume(1f);
        assertEquals(0f, ecNative.getBackgroundMusicVolume(), 0f);
        ecNative.preloadBackgroundMusic("beep.wav");
        ecNative.setBackgroundMusicVolume(1.5f);
        assertEquals(1f, ecNative.getBackgroundMusicVolume(), 0f);
        ecNative.setBackgroundMusicVolume(-0.5f);
        assertEquals(0f, ecNative.getBackgroundMusicVolume(), 0f);
    }

    @Test
    public void backgroundPausesPlayingAudioAndForegroundResumesIt() {
        MediaPlayer player = playMusic();
        // Clears earlier records so the list holds only what pause and resume add.
        RecordingSoundPool.latest.calls.clear();
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        idle();
        assertTrue(player.isPlaying());
        // Exactly one autoPause and then one autoResume: the sound pool is paused as a whole, not
        // stream by stream.
        assertEquals(Arrays.asList("autoPause", "autoResume"), RecordingSoundPool.latest.calls);
    }

    @Test
    public void foregroundLeavesMusicThatTheGamePausedOrStopped() {
        MediaPlayer player = playMusic();
        ecNative.pauseBackgroundMusic();
        // Music the game paused stays paused through a background round trip, and once resumed it
        // keeps playing through the next one.
        backgroundAndBack();
        assertFalse(player.isPlaying());
        ecNative.resumeBackgroundMusic();
        backgroundAndBack();
        assertTrue(player.isPlaying());

        ecNative.stopBackgroundMusic();
        backgroundAndBack();
        assertFalse(player.isPlaying());
    }
}
