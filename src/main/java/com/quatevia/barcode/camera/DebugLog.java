/*
 * Level-gated wrappers over Android Log.d: a call logs only when logLevel is at or below its
 * threshold, 2 for verbose and 3 otherwise; logLevel starts at 1.
 */
package com.quatevia.barcode.camera;

import android.util.Log;

public class DebugLog {
    public static int logLevel;

    public static void logVerbose(String tag, String msg) {
        if (DebugLog.logLevel <= 2)
            Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (DebugLog.logLevel <= 3)
            Log.d(tag, msg);
    }

    public static void logDebugWithThrowable(String tag, String msg, Throwable t) {
        if (DebugLog.logLevel <= 3)
            Log.d(tag, msg, t);
    }

    static {
        DebugLog.logLevel = 1;
    }
}
