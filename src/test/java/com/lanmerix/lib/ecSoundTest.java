/*
 * Exercises sound effects through ecNative's static calls against RecordingSoundPool. It covers
 * loading and the wait for it, looping flags, per-stream and all-stream pause, resume and stop,
 * unloading, and the effects volume with its clamp and reset. setUp builds an activity first so
 * that the pool exists and latest points at it.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingSoundPool.class)
public class ecSoundTest {

    private String boom;
    private String click;

    @Before
    public void setUp() {
        EW6Activity activity = Robolectric.buildActivity(EW6Activity.class).setup().get();
        // Paths in the app's files directory; the shadow tracks loads and plays by path string.
        boom = activity.getFilesDir() + "/boom.wav";
        click = activity.getFilesDir() + "/click.wav";
        RecordingSoundPool.latest.calls.clear();
    }

    private int playLoaded(String path, boolean isLoop) {
        ecNative.preloadEffect(path);
        // The shadow never finishes a load by itself, so the test reports success for the path
        // before playing.
        RecordingSoundPool.latest.notifyPathLoaded(path, true);
        return ecNative.playEffect(path, isLoop);
    }

    @Test
    public void effectsPlayPauseResumeStopUnloadAndEnd() {
        int first = playLoaded(boom, true);
        int second = ecNative.playEffect(boom, false);
        // A looping play reaches the pool as loop -1 and a single play as 0.
        assertEquals(-1, RecordingSoundPool.latest.getPathPlaybacks(boom).get(0).loop);
        assertEquals(0, RecordingSoundPool.latest.getPathPlaybacks(boom).get(1).loop);
        List<String> calls = RecordingSoundPool.latest.calls;

        ecNative.pauseEffect(first);
        ecNative.resumeEffect(first);
        ecNative.pauseAllEffects();
        ecNative.resumeAllEffects();
        // The all-stream calls visit the streams in the order they were started.
        assertEquals(Arrays.asList("pause " + first, "resume " + first, "pause " + first, "pause " + second,
                "resume " + first, "resume " + second), calls);

        calls.clear();
        ecNative.stopEffect(first);
        ecNative.stopAllEffects();
        // The stream stopped alone is dropped, so stopAllEffects stops only the other one.
        assertEquals(Arrays.asList("stop " + first, "stop " + second), calls);

        calls.clear();
        int third = ecNative.playEffect(boom, false);
        // Unloading a path stops the streams still playing it; the two streams stopped above are
        // not stopped again.
        ecNative.unloadEffect(boom);
        assertEquals(Arrays.asList("stop " + third), calls);

        ecNative.setEffectsVolume(0.8f);
        assertEquals(0.8f, ecNative.getEffectsVolume(), 0f);
        ecNative.end();
        // After end the effects volume is back at 0.5, not at the 0.8 set before.
        assertEquals(0.5f, ecNative.getEffectsVolume(), 0f);
    }

    @Test
    public void firstPlayWaitsForTheLoadAndFailsWithoutIt() throws Exception {
        Thread game = Thread.currentThread();
        Thread loader = new Thread(() -> {
            // The loader waits until the game thread is in a timed wait, which playEffect enters
            // while the load is pending, and then completes the load.
            while (game.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
            RecordingSoundPool.latest.notifyPathLoaded(boom, true);
        });
        loader.start();
        int streamID = ecNative.playEffect(boom, false);
        loader.join();
        assertTrue(streamID > 0);
        assertTrue(RecordingSoundPool.latest.wasPathPlayed(boom));

        // A load that never completes times out, and a load that fails gives -1 at once.
        assertEquals(-1, ecNative.playEffect(click, false));
        assertFalse(RecordingSoundPool.latest.wasPathPlayed(click));
        assertEquals(-1, ecNative.playEffect("missing.wav", false));
    }

    @Test
    public void stopEffectDropsOnlyThatStream() {
        int first = playLoaded(boom, false);
        int second = ecNative.playEffect(boom, false);
        int third = ecNative.playEffect(boom, false);
        ecNative.stopEffect(second);
        RecordingSoundPool.latest.calls.clear();
        ecNative.stopAllEffects();
        // The stream stopped alone is left out of the later stop-all.
        assertEquals(Arrays.asList("stop " + first, "stop " + third), RecordingSoundPool.latest.calls);
    }

    @Test
    public void volumeIsClamped() {
        ecNative.setEffectsVolume(1.4f);
        assertEquals(1f, ecNative.getEffectsVolume(), 0f);
        ecNative.setEffectsVolume(-0.2f);
        assertEquals(0f, ecNative.getEffectsVolume(), 0f);
        playLoaded(boom, false);
        // The clamped volume of 0 is what the next play receives.
        assertEquals(0f, RecordingSoundPool.latest.getPathPlaybacks(boom).get(0).leftVolume, 0f);
    }
}
