package com.pax.api.scanner;

import android.content.Context;

import com.pax.api.KeyboardException;
import com.pax.api.KeyboardManager;
import com.pax.api.scanner.impl.ScannerManagerA920;
import com.pax.api.scanner.impl.ScannerManagerD800;

/**
 * This is component Scanner's manager class. It is use to get scanner object by singleton mode.
 */
public class ScannerManager {

    /*
     * Reference to the single instance of this class
     */
    static ScannerManager instance = null;
    static ScannerManagerA920 instanceA920 = null;
    static ScannerManagerD800 instanceD800 = null;


    private static boolean isA920()
    {
        try {
            KeyboardManager.getInstance().kbhit();

            return false;

        } catch (KeyboardException e) {
            e.printStackTrace();
            // a device without a keyboard reports code 100
            if(e.exceptionCode == 100)
                return true;
            else
                return false;
        }
    }

    /**
     * Prevent class objects from being created directly
     */
    private ScannerManager() {
    }

    /**
     * Use singleton mode to get the current object
     *
     * @return ScannerManager
     */
    public static ScannerManager getInstance(Context ctx) {
        if (instance == null) {
            if(isA920())
                instanceA920 = ScannerManagerA920.getInstance(ctx);
            else
                instanceD800 = ScannerManagerD800.getInstance(ctx);

            instance = new ScannerManager();
        }

        if(instanceA920 != null)
            instanceA920.setCtx(ctx);
        else if(instanceD800 != null)
            instanceD800.setCtx(ctx);

        return instance;
    }

    /**
     * Open Scanner. It has to call before the scanner operation.
     *
     * @return true for scanner open success, false for fail.
     */
    public boolean scanOpen() {
        if(isA920())
            return instanceA920.scanOpen();
        else
            return instanceD800.scanOpen();
    }

    /**
     * Close Scanner.
     */
    public void scanClose() {
        if(isA920())
            instanceA920.scanClose();
        else
            instanceD800.scanClose();
    }

    /**
     * Set batch scan mode. After calling scanOpen, it Can call this function to set batch scan mode,
     * otherwise default is disabled.
     * <p>Notes:
     * <br>If scanning batch mode is enabled, you should call scanStop to stop scanner manual, and
     * scanner will not auto stop by caller ScannerListener after press trigger.
     *
     * @param maxScanItems Max count items which will be scanned.
     * @return true for batch scan mode setting success, false for fail.
     */
    public boolean setBatchScanMode(int maxScanItems) {
        if(isA920())
            return instanceA920.setBatchScanMode(maxScanItems);
        else
            return instanceD800.setBatchScanMode(maxScanItems);
    }

    /**
     * Start to scan barcode.
     *
     * @param listener When started, scanner callback function is triggered when read a barcode.
     * @return true for start success, or false.
     */
    public boolean scanStart(ScannerListener listener) {
        if(isA920())
            return instanceA920.scanStart(listener);
        else
            return instanceD800.scanStart(listener);
    }

    /**
     * Stop to scan barcode.
     */
    public void scanStop() {
        if(isA920())
            instanceA920.scanStop();
        else
            instanceD800.scanStop();
    }

    /**
     * Get barcode param.
     *
     * @return barcode param.
     */
    public BarcodeParam getBarcodeParam() {
        if(isA920())
            return instanceA920.getBarcodeParam();
        else
            return instanceD800.getBarcodeParam();
    }

    /**
     * Set barcode param which is carrying in param .
     *
     * @param param carrying the barcode param.
     * @return true for setting success, or false
     */
    public boolean setBarcodeParam(BarcodeParam param) {
        if(isA920())
            return instanceA920.setBarcodeParam(param);
        else
            return instanceD800.setBarcodeParam(param);
    }
}
