/*
 * Lists and switches symbologies for a decoder handle held in a static field. The constructor only
 * stores the handle and the static methods read it, so every instance shares one handle, and the
 * last one constructed wins. A setting call must follow a constructor call, otherwise it passes
 * -1. The static block loads the native library and logs a failure instead of throwing.
 */
package com.quatevia.barcode;

import android.util.Log;

public class SymbologySetting {

    private final static String LOG_TAG = SymbologySetting.class.getSimpleName();

    private static int scannerHandle = -1;

    static {
        try {
            System.loadLibrary("IGLBarDecoder");
        } catch (Exception exception) {
            Log.e(LOG_TAG, "ErrorMessage loading native library \"libIGLBarDecoder.so\":", exception);

        } catch (Error error) {
            Log.e(LOG_TAG, "ErrorMessage loading native library \"libIGLBarDecoder.so\":", error);

        }
    }

    public SymbologySetting(int handle) {
        scannerHandle = handle;
    }

    public static SymbologySettingItem[] listSymbologies() {
        return getAllSymbologies(scannerHandle);
    }

    public static boolean setSymbologyEnabled(String name, int val, int config) {
        return setConfig(name, val, config, scannerHandle);
    }

    private static native SymbologySettingItem[] getAllSymbologies(int handle);

    private static native boolean setConfig(String name, int val, int config, int handle);
}
