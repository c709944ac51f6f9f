/*
 * Plays short sound effects through a single SoundPool, keyed by an asset path or an absolute file
 * path. preloadEffect caches a path-to-sound-ID mapping. playEffect plays a cached sound at once;
 * otherwise it loads the sound and blocks the calling thread for up to LOAD_TIME_OUT ms while
 * OnLoadCompletedListener starts playback from the load callback and wakes it. Every started
 * stream ID is recorded under its path so that pause, resume, volume and stop calls can reach all
 * of them. end releases the pool and builds a fresh one with cleared maps. mPathStreamIDsMap is
 * read and written only inside synchronized methods.
 */
package com.lanmerix.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.lanmerix.ew6.EW6Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public class ecSound {
    private static final String TAG = "ecSound";
    /**
     * The longest time playEffect blocks on a first play. If the load callback has not yet played
     * the sound by then, the returned stream ID is still -1.
     */
    private static int LOAD_TIME_OUT = 500; // ms
    private static final float SOUND_RATE = 1.0f;
    private static final int SOUND_PRIORITY = 1;
    private static final int SOUND_QUALITY = 5;
    private static final int INVALID_SOUND_ID = -1;
    private static final int INVALID_STREAM_ID = -1;
    /**
     * Passed as the pool's stream limit; the smaller constant is used for one device model on the
     * pre-21 path.
     */
    private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
    private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;
    private SoundPool mSoundPool;
    /**
     * Path to every stream ID started for it. Entries stay after the streams finish and are
     * cleared only by stopAllEffects, stopEffect, unloadEffect or end.
     */
    private final HashMap<String, ArrayList<Integer>> mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
    /**
     * Only valid sound IDs are stored, so a failed load is retried on the next call.
     */
    private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
    /**
     * Sound ID to the play request waiting for that sound's load to complete; shared between the
     * caller thread and the load callback.
     */
    private ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects;
    private float mLeftVolume;
    private float mRightVolume;

    public ecSound() {
        mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createNewSoundPool() {
        // API 21 and later configure the pool through AudioAttributes, with the legacy stream type
        // set to music.
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(MAX_SIMULTANEOUS_STREAMS_DEFAULT);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setUsage(AudioAttributes.USAGE_GAME);
        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        mSoundPool = builder.build();
    }

    @SuppressWarnings("deprecation")
    private void createOldSoundPool() {
        int maxSimultaneousStreams = MAX_SIMULTANEOUS_STREAMS_DEFAULT;
        if (Build.MODEL.contains("GT-I9100")) {
            maxSimultaneousStreams = MAX_SIMULTANEOUS_STREAMS_I9100;
        }
        mSoundPool = new SoundPool(maxSimultaneousStreams, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
    }

    /**
     * A path beginning with "/" is loaded as a file; anything else is opened from the app's
     * assets. Both an exception and a 0 from load map to -1.
     */
    private int createSoundIDFromAsset(String path) {
        int soundID = INVALID_SOUND_ID;
        Context context = EW6Activity.GetContext();
        try {
            if (path.startsWith("/")) {
                soundID = mSoundPool.load(path, 0);
            } else {
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                soundID = mSoundPool.load(afd, 0);
                afd.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        if (soundID == 0) {
            soundID = INVALID_SOUND_ID;
        }
        return soundID;
    }

    private synchronized int doPlayEffect(String path, int soundID, boolean loop) {
        // A loop value of -1 repeats until stopped and 0 plays once. The returned ID is recorded
        // as is.
        int streamID = mSoundPool.play(soundID, mLeftVolume, mRightVolume, SOUND_PRIORITY, loop ? -1 : 0, SOUND_RATE);
        ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
        if (streamIDs == null) {
            streamIDs = new ArrayList<Integer>();
            mPathStreamIDsMap.put(path, streamIDs);
        }
        streamIDs.add(streamID);
        return streamID;
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
        // Each new pool needs its own listener, so end, which rebuilds through here, keeps
        // first-play working.
        mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());

        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
    }

    /**
     * The object stays usable after this call because initData builds a new pool; every cached
     * sound ID is dropped and must be reloaded.
     */
    public synchronized void end() {
        mSoundPool.release();
        mPathSoundIDMap.clear();
        mPathStreamIDsMap.clear();
        mPlayWhenLoadedEffects.clear();

        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
        initData();
    }

    /**
     * setEffectsVolume always sets both sides equal, so this returns that value.
     */
    float getEffectsVolume() {
        return (mLeftVolume + mRightVolume) / 2;
    }

    void onEnterBackground() {
        mSoundPool.autoPause();
    }

    void onEnterForeground() {
        mSoundPool.autoResume();
    }

    /**
     * Every recorded ID is passed, including streams that have already finished; pausing a stream
     * that is not playing has no effect.
     */
    synchronized void pauseAllEffects() {
        if (!mPathStreamIDsMap.isEmpty()) {
            Iterator<Map.Entry<String, ArrayList<Integer>>> iter = mPathStreamIDsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ArrayList<Integer>> entry = iter.next();
                ArrayList<Integer> streamIDs = entry.getValue();
                for (int streamID : streamIDs) {
                    mSoundPool.pause(streamID);
                }
            }
        }
    }

    public void pauseEffect(int streamID) {
        mSoundPool.pause(streamID);

    }


    /**
     * For a first call on a path, the sound is preloaded to get a sound ID (for example 3), a
     * pending request is registered under 3, and the caller waits up to 500 ms; the load callback
     * then plays the sound and stores the stream ID. Later calls find 3 in the cache and play
     * directly.
     */
    int playEffect(String path, boolean loop) {
        int effectID = INVALID_SOUND_ID;
        Integer soundID = mPathSoundIDMap.get(path);
        if (soundID != null) {
            effectID = doPlayEffect(path, soundID, loop);
        } else {
            soundID = preloadEffect(path);
            if (soundID == INVALID_SOUND_ID) {
                return effectID;
            }
            SoundInfoForLoadedCompleted info = new SoundInfoForLoadedCompleted(path, loop);
            mPlayWhenLoadedEffects.putIfAbsent(soundID, info);

            // The callback sets effectID before it calls notifyAll. If it runs before this wait
            // begins, the wake-up is missed, but the correct ID is still read after the timeout.
            synchronized (info) {
                try {
                    info.wait(LOAD_TIME_OUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            effectID = info.effectID;
            mPlayWhenLoadedEffects.remove(soundID);
        }
        return effectID;
    }

    /**
     * Returns the cached ID or loads a new one; -1 means the load failed and nothing was cached.
     */
    int preloadEffect(String path) {
        Integer soundID = mPathSoundIDMap.get(path);
        if (soundID == null) {
            soundID = createSoundIDFromAsset(path);
            if (soundID != INVALID_SOUND_ID) {
                mPathSoundIDMap.put(path, soundID);
            }
        }
        return soundID;
    }

    synchronized void resumeAllEffects() {
        if (!mPathStreamIDsMap.isEmpty()) {
            Iterator<Map.Entry<String, ArrayList<Integer>>> iter = mPathStreamIDsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ArrayList<Integer>> entry = iter.next();
                ArrayList<Integer> streamIDs = entry.getValue();
                for (int streamID : streamIDs) {
                    mSoundPool.resume(streamID);
                }
            }
        }
    }

    public void resumeEffect(int streamID) {
        mSoundPool.resume(streamID);

    }

    /**
     * Clamps to [0, 1], so 1.4 becomes 1 and -0.2 becomes 0. The new value applies to every
     * recorded stream and to later plays.
     */
    synchronized void setEffectsVolume(float volume) {
        volume = volume < 0 ? 0 : volume;
        volume = volume > 1 ? 1 : volume;
        mRightVolume = mLeftVolume = volume;
        if (!mPathStreamIDsMap.isEmpty()) {
            Iterator<Map.Entry<String, ArrayList<Integer>>> iter = mPathStreamIDsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ArrayList<Integer>> entry = iter.next();
                ArrayList<Integer> streamIDs = entry.getValue();
                for (int streamID : streamIDs) {
                    mSoundPool.setVolume(streamID, mLeftVolume, mRightVolume);
                }
            }
        }
    }

    /**
     * Loaded sounds remain cached; only the stream records are dropped.
     */
    synchronized void stopAllEffects() {
        if (!mPathStreamIDsMap.isEmpty()) {
            Iterator<Map.Entry<String, ArrayList<Integer>>> iter = mPathStreamIDsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ArrayList<Integer>> entry = iter.next();
                ArrayList<Integer> streamIDs = entry.getValue();
                for (int streamID : streamIDs) {
                    mSoundPool.stop(streamID);
                }
            }
        }
        mPathStreamIDsMap.clear();
    }

    public synchronized void stopEffect(int streamID) {
        mSoundPool.stop(streamID);
        for (String soundPath : mPathStreamIDsMap.keySet()) {
            if (mPathStreamIDsMap.get(soundPath).contains(streamID)) {
                // Removes by index, because remove with an int argument would also be taken as an
                // index, never as the stream ID value. Only the first path found that holds the ID
                // is changed.
                mPathStreamIDsMap.get(soundPath).remove(mPathStreamIDsMap.get(soundPath).indexOf(streamID));
                break;
            }
        }
    }

    /**
     * Stops and forgets the path's streams, then unloads its sound so the next play loads it
     * again.
     */
    synchronized void unloadEffect(String path) {
        ArrayList<Integer> streamIDs = mPathStreamIDsMap.get(path);
        if (streamIDs != null) {
            for (int streamID : streamIDs) {
                mSoundPool.stop(streamID);
            }
        }
        mPathStreamIDsMap.remove(path);

        Integer soundID = mPathSoundIDMap.get(path);
        if (soundID != null) {
            mSoundPool.unload(soundID);
            mPathSoundIDMap.remove(path);
        }
    }

    // ============================================================================
    // private class
    // ============================================================================

    private class SoundInfoForLoadedCompleted {
        public String path;
        boolean isLoop;
        /**
         * Starts at -1. The load callback writes it and the waiting caller reads it after wait
         * returns.
         */
        int effectID;

        SoundInfoForLoadedCompleted(String path, boolean isLoop) {
            this.path = path;
            this.isLoop = isLoop;
            this.effectID = INVALID_STREAM_ID;
        }
    }

    /**
     * Status 0 means the load succeeded. Playback starts only if a playEffect call is waiting on
     * that sample ID; sounds loaded only through preloadEffect just stay cached.
     */
    private class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleID, int status) {
            if (status == 0) {
                SoundInfoForLoadedCompleted soundInfo = mPlayWhenLoadedEffects.get(sampleID);
                if (soundInfo != null) {
                    soundInfo.effectID = doPlayEffect(soundInfo.path, sampleID, soundInfo.isLoop);
                    synchronized (soundInfo) {
                        soundInfo.notifyAll();
                    }
                }
            }
        }
    }
}
