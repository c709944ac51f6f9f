/*
 * Robolectric shadow of SoundPool used by the audio tests. Playback still goes through
 * ShadowSoundPool so that its records stay usable, but _play hands out ids 1, 2, 3 in order. The
 * pause, resume, stop, autoPause and autoResume methods each append a line such as "pause 2" to
 * calls, which tests compare with expected lists.
 */
package com.lanmerix.lib;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow: gives each play its own stream id and records the stream calls that Robolectric's
 * SoundPool leaves as native no-ops.
 */
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {

    /**
     * The pool that most recently set a load listener, so tests can reach the instance the code
     * under test created.
     */
    static RecordingSoundPool latest;
    final List<String> calls = new ArrayList<>();
    private int nextStreamID = 1;

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        super.setOnLoadCompleteListener(listener);
        latest = this;
    }

    @Implementation
    protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
        super._play(soundID, left, right, priority, loop, rate);
        return nextStreamID++;
    }

    @Implementation
    protected void pause(int streamID) {
        calls.add("pause " + streamID);
    }

    @Implementation
    protected void resume(int streamID) {
        calls.add("resume " + streamID);
    }

    @Implementation
    protected void stop(int streamID) {
        calls.add("stop " + streamID);
    }

    @Implementation
    protected void autoPause() {
        calls.add("autoPause");
    }

    @Implementation
    protected void autoResume() {
        calls.add("autoResume");
    }
}
