/*
 * Thin wrappers over android.util.Log. The info-level methods and their aliases all funnel into
 * the two log overloads, the debug ones into debug, and error writes at error level.
 */
package com.albeza.v2_library.log;

import android.util.Log;

/**
 * Logcat output under a given tag, or under "LogUtils" when none is given.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
