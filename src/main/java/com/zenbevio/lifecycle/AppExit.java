package com.zenbevio.lifecycle;

import android.content.Context;

/**
 * Has only exitApp, whose body is empty, so calling it leaves the process running.
 */
public class AppExit {

    /**
     * Does nothing.
     */
    public static void exitApp(Context context) {
    }

}
