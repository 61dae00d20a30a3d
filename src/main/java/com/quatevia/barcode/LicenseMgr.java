/*
 * Declares the native licence routines: signature checks against cloud and stored licence data,
 * and encryption of request JSON. The static block loads the native library but only logs a
 * failure, so a missing library surfaces later, when one of these methods is called.
 */
package com.quatevia.barcode;

import android.util.Log;

public class LicenseMgr {

    private final static String LOG_TAG = LicenseMgr.class.getSimpleName();

    static {
        try {
            System.loadLibrary("IGLBarDecoder");
        } catch (Exception exception) {
            Log.e(LOG_TAG, "ErrorMessage loading native library \"libIGLBarDecoder.so\":", exception);
        } catch (Error error) {
            Log.e(LOG_TAG, "ErrorMessage loading native library \"libIGLBarDecoder.so\":", error);
        }
    }

    public static native boolean verifyCloudSignature(String secureKey, String productKey, String signature);

    public static native String prepareEncryptedCloudRequestData(String jsonData);

    public static native boolean checkLocalSignature(String securekey, String productKey, String activationCode, String digitSig, boolean isFirstRun, String licPath);
}
