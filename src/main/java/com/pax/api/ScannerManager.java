/*
 * Wraps ScannerGunControl as a singleton for a barcode scanner. Calls are expected in the order
 * scanOpen, scanStart, scanRead, scanStop, ScanClose. The constructor marks the manager in use and
 * registers it with RpcClient. ScanClose and finalize do the same teardown once each: they
 * unregister, close the device and clear the singleton so the next getInstance makes a new
 * manager. Open failures are only logged and returned as false, while scanStart failures throw
 * ScannerException.
 */
package com.pax.api;

import android.util.Log;

import pax.util.RpcClient;
import pax.util.ScannerGunControl;

public class ScannerManager {

    private static final String TAG = "ScannerManager";

    private static ScannerManager uniqueInstance = null;

    private ScannerGunControl control = null;

    /**
     * Starting value for ret in scanOpen before the real result is assigned.
     */
    private static final int UNKNOWN_SCANNER_ERROR = 99;

    private static final int SUCCESS = 0;
    private static final int EX_OPEN_FAIL_USB_COMMUNICATION_ERROR = -3;
    private static final int EX_OPEN_FAIL_READ_SCANNER_VERSION_ERROR = -4;
    private static final int ALREADY_OPEN = -1;

    /**
     * Guards the teardown in ScanClose and finalize so it runs only once per instance.
     */
    private boolean isUsing = false;
    private static final boolean DEBUG = false;

    public static synchronized ScannerManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ScannerManager();
        }
        return uniqueInstance;
    }

    private ScannerManager() {
        isUsing = true;
        RpcClient.synManagersStatus(this, true);
        control = ScannerGunControl.getInstance();
    }

    public boolean isUsing() {
        return isUsing;
    }

    /**
     * Returns true only when ScanOpen returns 0; known failure codes are logged and any other code
     * is silently false.
     */
    public boolean scanOpen() {
        boolean isSuc = false;
        int ret = UNKNOWN_SCANNER_ERROR;
        ret = control.ScanOpen();
        if (ret == SUCCESS) {
            isSuc = true;
        } else {
            if (ret == EX_OPEN_FAIL_USB_COMMUNICATION_ERROR) {
                Log.e(TAG, "[" + ret + "] " + "USB_COMMUNICATION_ERROR");
            } else if (ret == EX_OPEN_FAIL_READ_SCANNER_VERSION_ERROR) {
                Log.e(TAG, "[" + ret + "] " + "READ_SCANNER_VERSION_ERROR");
            } else if (ret == ALREADY_OPEN) {
                Log.e(TAG, "[" + ret + "] " + "Scanner is already open");
            }
            isSuc = false;
        }
        return isSuc;
    }

    /**
     * After this, getInstance creates and registers a new manager.
     */
    public void ScanClose() {
        if (control != null && isUsing) {
            isUsing = false;
            RpcClient.synManagersStatus(this, false);
            control.ScanClose();
            uniqueInstance = null;
        }
    }

    /**
     * Any negative result throws. A -1 result while control.isTimeout is set becomes TIME_OUT
     * (-5); otherwise -1 keeps the COMM_ERROR message.
     */
    public void scanStart() throws ScannerException {
        int ret = control.ScanStart();
        if (ret < 0) {
            if (control.isTimeout && ret == -1) {
                ret = ScannerException.TIME_OUT;
            }
            throw new ScannerException(ScannerException.searchMessage((byte) ret));
        }
    }

    public void scanStop() {
        if (control != null) {
            control.ScanStop();
        }
    }

    /**
     * Returns null if there is no control; otherwise it returns whatever ScanRead gives.
     */
    public String scanRead() {
        String label = null;
        if (control != null) {
            label = control.ScanRead();
        }
        return label;
    }

    /**
     * Runs the same teardown as ScanClose and skips it if ScanClose already ran.
     */
    @Override
    public void finalize() throws Throwable {

        if (control != null && isUsing) {
            isUsing = false;
            RpcClient.synManagersStatus(this, false);
            control.ScanClose();
            uniqueInstance = null;

            super.finalize();
        }
    }
}
