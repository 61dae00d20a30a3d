/*
 * Chooses one scanner backend per process from the files present on the device, then forwards
 * init, decode and codec calls to it after checking state and arguments. getInstance probes for
 * /dev/sha204, then for lic.data in two directories, and otherwise falls back to ZBarScanner. The
 * backend and the init flag are static, so every caller shares them. Callers must call
 * getInstance, then init with a supported frame size, before any decode or codec call. unInit
 * clears the flag so init can run again.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.io.File;

public class ScannerManagerLite implements IScannerManager {
    private final static String TAG = "ScannerManagerLite";
    private final static String AP_LIC = "/cache/data/license";
    private final static String AP_LIC0 = "/data/resource/public";
    /**
     * Set once by the first getInstance call; while it is non-null, getInstance skips the probe
     * and returns the cached wrapper.
     */
    private static IScannerManager scannerEx = null;
    /**
     * Shared by all callers, so one caller's unInit also blocks decode calls from every other
     * caller.
     */
    private static boolean isInit = false;
    private static ScannerManagerLite mInstance = null;

    private ScannerManagerLite() {
    }

    public static IScannerManager getInstance() {
        if (scannerEx != null) {
            return mInstance;
        }

        // The probe order sets priority: the device node wins over both license files, and the
        // public resource directory wins over the cache directory.
        File file = new File("/dev/sha204");
        if (file.exists()) {
            scannerEx = new CHScanner();
        } else {
            file = new File(AP_LIC0 + "/lic.data");
            if (file.exists()) {
                scannerEx = new ZMScanner(AP_LIC0);
            } else {
                file = new File(AP_LIC + "/lic.data");
                if (file.exists()) {
                    scannerEx = new ZMScanner(AP_LIC);
                } else {
                    // Chosen only when none of the three files exists.
                    scannerEx = new ZBarScanner();
                }
            }
        }

        if (scannerEx != null) {
            mInstance = new ScannerManagerLite();
            return mInstance;
        } else
            return null;
    }

    @Override
    public boolean init(Context context, int width, int height) {
        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return false;
        }

        // Only these three width/height pairs pass: 640x480 and 480x640 are both accepted, but
        // 720x1280 is rejected and logged.
        if ((width == 1280 && height == 720) ||
                (width == 640 && height == 480) ||
                (width == 480 && height == 640)) {
            // A second init without an unInit returns false. The flag takes the result of the
            // backend init, so it stays false when that init returns false.
            if (isInit)
                return false;
            isInit = scannerEx.init(context, width, height);
            return isInit;
        } else {
            Log.e(TAG, "The param data is invalid!");
            return false;
        }
    }

    @Override
    public void unInit() {
        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return;
        }
        if (!isInit) {
            Log.e(TAG, "init() has not be called!");
            return;
        }

        // The flag is cleared only after the backend has released, and only when init had
        // succeeded.
        scannerEx.unInit();
        isInit = false;
    }

    @Override
    public ScanResult startDecode(byte[] data) {
        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return null;
        }
        if (!isInit) {
            Log.e(TAG, "init() has not be called!");
            return null;
        }
        if (data == null) {
            Log.e(TAG, "The param data can't be null!");
            return null;
        }

        // The backend's result is returned as is, so a null can come from any guard above or from
        // the backend itself.
        return scannerEx.startDecode(data);
    }

    @Override
    public ScanResultRaw startDecodeRaw(byte[] data) {
        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return null;
        }
        if (!isInit) {
            Log.e(TAG, "init() has not be called!");
            return null;
        }
        if (data == null) {
            Log.e(TAG, "The param data can't be null!");
            return null;
        }

        return scannerEx.startDecodeRaw(data);
    }

    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {
        // The type check runs before the null check, and instanceof is false for null, so a
        // missing backend also logs this message under the "posapi" tag.
        if (!(scannerEx instanceof ZMScanner)) {
            String tip = "This interface only supports ZMScanner";
            Log.e("posapi", tip);
            return null;
        }

        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return null;
        }
        if (!isInit) {
            Log.e(TAG, "init() has not be called!");
            return null;
        }
        if (data == null) {
            Log.e(TAG, "The param data can't be null!");
            return null;
        }
        // Timeouts below 500 are raised: 200 becomes 500, while 1000 is passed through unchanged.
        if (timeOut < 500)
            timeOut = 500;

        return ((ZMScanner) scannerEx).startDecodeRawWithTimeout(data, timeOut);
    }

    @Override
    public void enableCodec(int codec) {
        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return;
        }
        if (!isInit) {
            Log.e(TAG, "init() has not be called!");
            return;
        }
        // Valid codec values are 1 to 24 inclusive: 0 or 25 is logged and ignored without reaching
        // the backend.
        if (codec < 1 || codec > 24) {
            Log.e(TAG, "The param codec should be 1~24!");
            return;
        }

        scannerEx.enableCodec(codec);
    }

    @Override
    public void disableCodec(int codec) {
        if (scannerEx == null) {
            Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
            return;
        }
        if (!isInit) {
            Log.e(TAG, "init() has not be called!");
            return;
        }
        if (codec < 1 || codec > 24) {
            Log.e(TAG, "The param codec should be 1~24!");
            return;
        }

        scannerEx.disableCodec(codec);
    }

}
