package com.pax.commonlib.log;

import android.util.Log;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): baselib's log calls,
 * handed on to android.util.Log.
 */
public class AppDebug {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
