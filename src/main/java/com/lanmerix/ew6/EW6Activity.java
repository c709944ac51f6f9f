/*
 * Sets up the game screen and the Java services the engine calls, then ties the activity lifecycle
 * to audio. onCreate publishes the activity in a static field, applies the cutout mode, and waits
 * for ecScreenInfo's single report to store the cutout count. It then builds the audio bridge and
 * the progress handler. onPause and onResume move audio to the background and back, and onDestroy
 * calls ecNative.end.
 */
package com.lanmerix.ew6;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecProgress;
import com.lanmerix.lib.ecScreenInfo;

/**
 * The game activity: creates the audio bridge, the progress handler and the screen info, and hands
 * its pause and resume to the audio players. The native engine reaches it through the statics.
 */
public class EW6Activity extends Activity {

    private static EW6Activity mGameActivity;
    /**
     * Stays 0 until the screen info listener fires, so a read before the first insets dispatch
     * sees no cutout.
     */
    private static int mScreenCutout = 0;
    private ecNative mNative;

    public static EW6Activity GetGameActivity() {
        return mGameActivity;
    }

    public static Context GetContext() {
        return mGameActivity;
    }

    /**
     * 0 no cutout, 1 a cutout, 2 cutouts on two opposite edges, as ecScreenInfo reported it.
     */
    public static int GetScreenCutout() {
        return mScreenCutout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGameActivity = this;
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        ecScreenInfo screenInfo = new ecScreenInfo(this);
        screenInfo.SetDisplayCutoutMode();
        screenInfo.GetScreenInfo(layout, new ecScreenInfo.OnScreenInfoReadyListener() {
            @Override
            public void OnScreenInfoReady(int screenWidth, int screenHeight, int nHasCutout) {
                mScreenCutout = nHasCutout;
            }
        });

        mNative = new ecNative();
        new ecProgress(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses music that is playing and auto-pauses the sound pool; onEnterForeground later
        // resumes only what this call paused.
        mNative.onEnterBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNative.onEnterForeground();
    }

    @Override
    protected void onDestroy() {
        ecNative.end();
        super.onDestroy();
    }
}
