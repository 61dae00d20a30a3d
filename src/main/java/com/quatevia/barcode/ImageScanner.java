/*
 * Owns one process-wide native decoder handle, created when the class loads and recreated on
 * demand after release. scan and nextResult both get the handle through currentHandle, so a result
 * must be read before the handle changes.
 */
package com.quatevia.barcode;

import android.util.Log;

public class ImageScanner {

    private final static String LOG_TAG = ImageScanner.class.getSimpleName();


    /**
     * handle数据
     */
    private static int handle = -1;


    static {
        // If loading or create throws, the error is logged and handle stays -1, and currentHandle
        // then calls create again on first use.
        try {
            System.loadLibrary("IGLBarDecoder");
            handle = create();
        } catch (Exception exception) {
            Log.e(LOG_TAG, "ErrorMessage loading native library \"libIGLBarDecoder.so\":", exception);
        } catch (Error error) {
            Log.e(LOG_TAG, "ErrorMessage loading native library \"libIGLBarDecoder.so\":", error);
        }
    }

    /**
     * Still -1 if create failed. After release a new decoder is created.
     */
    public static int getHandle() {
        return currentHandle();
    }

    /**
     * Synchronized on the class, the same lock that release takes, so a decoder is never created
     * and killed at the same time.
     */
    private static synchronized int currentHandle() {
        if (handle == -1) {
            handle = create();
        }
        return handle;
    }


    private static native int create();

    @Override
    protected void finalize() {

    }

    /**
     * 扫描生成数据
     */
    public int scan(byte[] pData, int width, int height) {
        // Returns the native count of symbols found, and startDecode accepts only a count of
        // exactly 1.
        return scanImage(pData, width, height, currentHandle());
    }

    /**
     * 扫描图片
     */
    public native int scanImage(byte[] bytes, int width, int height, int handle);

    public native String getVersionName();

    /**
     * 获取扫描结果
     */
    public SymbologyData nextResult() {
        return getResult(currentHandle());
    }


    /**
     * 获取扫描结果
     * SymbologyData
     */
    private native SymbologyData getResult(int handle);

    /**
     * 释放解码器
     */
    public native int kill(int handle);


    /**
     * 释放解码器
     */
    public void release() {
        // After kill, the static handle is reset and a new decoder is created on next use.
        synchronized (ImageScanner.class) {
            if (handle != -1) {
                kill(handle);
                handle = -1;
            }
        }
    }

}
