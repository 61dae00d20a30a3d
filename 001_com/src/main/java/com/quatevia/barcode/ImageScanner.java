/*
 * Thin wrapper over the native decoder. The static initializer loads the library once and stores
 * one handle, and every instance passes that handle to scanImage, getResult and kill, so instances
 * share one decoder.
 */
package com.quatevia.barcode;

import android.util.Log;

public class ImageScanner {
    private static final String TAG = ImageScanner.class.getSimpleName();

    /**
     * Stays -1 if loading or create fails, and returns to -1 after release.
     */
    private static int nativeHandle = -1;

    static {
        try {
            System.loadLibrary("IGLBarDecoder");
            nativeHandle = ImageScanner.create();
        } catch (Exception e) {
            Log.e(TAG, "Error loading native library \"libIGLBarDecoder.so\":", e);
        } catch (Error e) {
            Log.e(TAG, "Error loading native library \"libIGLBarDecoder.so\":", e);
        }
    }

    public static int getHandle() {
        return nativeHandle;
    }

    private static native int create();

    @Override
    protected void finalize() {

    }

    public SymbologyData getNextResult() {
        return this.getResult(nativeHandle);
    }

    private native SymbologyData getResult(int handle);

    public int scan(byte[] imageData, int width, int height) {
        return this.scanImage(imageData, width, height, nativeHandle);
    }

    public native int scanImage(byte[] imageData, int width, int height, int handle);

    public native String getVersionName();

    public native int kill(int handle);

    /**
     * Resetting to -1 makes a second release do nothing.
     */
    public void release() {
        if (nativeHandle != -1) {
            kill(nativeHandle);
            nativeHandle = -1;
        }
    }
}
