/*
 * Thin wrappers that pass a tag and message straight to Android's Log at info, debug or error
 * level, with no filtering or formatting.
 */
package com.lanmerix.lib;

import android.util.Log;

/**
 * Writes the library's info, debug and error lines to Android's log under the caller's tag.
 */
public class ecLogUtil {

    public static void ecLogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ecLogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ecLogError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
