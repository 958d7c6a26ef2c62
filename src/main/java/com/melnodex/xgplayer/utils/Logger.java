/*
 * A thin wrapper over android.util.Log with a fixed default tag. error logs the throwable's
 * message together with its stack trace.
 */
package com.melnodex.xgplayer.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "xgplayer";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
