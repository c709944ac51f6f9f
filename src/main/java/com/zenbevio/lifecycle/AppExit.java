package com.zenbevio.lifecycle;

import android.content.Context;
import android.os.Handler;

/**
 * Ends the app's process on request.
 */
public class AppExit {

    /**
     * Posts an ExitTask on the context's main looper, so the process ends after what is already
     * queued there.
     */
    public static void exitApp(Context context) {
        new Handler(context.getMainLooper()).post(new ExitTask());
    }

}
