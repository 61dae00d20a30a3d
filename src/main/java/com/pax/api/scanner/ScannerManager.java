package com.pax.api.scanner;

import android.content.Context;

import com.pax.api.scanner.impl.ScannerManagerA920;
import com.pax.api.scanner.impl.ScannerManagerD800;

import pax.util.PaxUtil;

/**
 * ScannerManager
 */
public class ScannerManager {
    //instance.
    static ScannerManager instance = null;
    /**
     * After the first getInstance, exactly one of these two is set, chosen by PaxUtil.isD800().
     * The methods below dereference it without a null check.
     */
    static ScannerManagerA920 instanceA920 = null;
    static ScannerManagerD800 instanceD800 = null;

    private ScannerManager() {
    }

    /**
     * The device check and delegate creation happen only once. The context, however, is handed to
     * the delegate on every call.
     */
    public static ScannerManager getInstance(Context ctx) {
        if (null == instance) {
            if (PaxUtil.isD800()) {
                instanceD800 = ScannerManagerD800.getInstance(ctx);
            } else {
                instanceA920 = ScannerManagerA920.getInstance(ctx);
            }
            instance = new ScannerManager();
        }

        // Each call passes its caller's application context to the delegate, which keeps no
        // activity alive.
        if (null != instanceA920) {
            instanceA920.setCtx(ctx.getApplicationContext());
        } else if (null != instanceD800) {
            instanceD800.setCtx(ctx.getApplicationContext());
        }

        return instance;
    }

    /**
     * open and prepare scanner to read.<br>
     * <p>call this function at first.</p>
     *
     * @return true/false
     */
    public boolean scanOpen() {
        // The same check that chose the delegate picks the branch. This only holds while
        // PaxUtil.isD800() keeps returning the value it had at creation.
        if (PaxUtil.isD800()) {
            return instanceD800.scanOpen();
        }
        return instanceA920.scanOpen();
    }

    /**
     * close scanner when not use.
     * <p>call {@link #scanOpen()} function if need another use.</p>
     *
     * @return true/false
     */
    public boolean scanClose() {
        if (PaxUtil.isD800()) {
            return instanceD800.scanClose();
        }
        return instanceA920.scanClose();
    }

    /**
     * Set batch scanmode .
     *
     * @param value param value
     * @return true/false
     */
    public boolean setBatchScanMode(int value) {
        if (PaxUtil.isD800()) {
            return instanceD800.setBatchScanMode(value);
        }
        return instanceA920.setBatchScanMode(value);
    }

    /**
     * Set continuous scan period .
     *
     * @param value param value
     */
    public void setContinuousScanPeriod(int value) {
        // Has no effect on D800, and the caller gets no indication of that. setTimeOut and
        // setUseFrontCcd behave the same way.
        if (!PaxUtil.isD800()) {
            instanceA920.setContinuousScanPeriod(value);
        }
    }

    /**
     * Set timeout for scanner .
     *
     * @param value param value
     */
    public void setTimeOut(int value) {
        if (!PaxUtil.isD800()) {
            instanceA920.setTimeOut(value);
        }
    }

    /**
     * Set if scanner use front camera .
     *
     * @param value param value
     */
    public void setUseFrontCcd(boolean value) {
        if (!PaxUtil.isD800()) {
            instanceA920.setUseFrontCcd(value);
        }
    }

    /**
     * Set scanner type
     *
     * @param scannerType type of scanner, {@link #SCANNER_TYPE_ZXING}..{@link #SCANNER_TYPE_LIVE}
     * @return true/false
     */
    public boolean setScannerType(int scannerType) {
        // On D800 this always returns false without doing anything. setFlashOn does the same.
        if (!PaxUtil.isD800()) {
            return instanceA920.setScannerType(scannerType);
        }
        return false;
    }

    /**
     * start to read .
     * <p> {@link ScannerListener#scanOnRead(ScanResult)} will receive the result.</p>
     *
     * @param listener {@link ScannerListener}
     * @return true/false
     */
    public boolean scanStart(ScannerListener listener) {
        // Unlike the other methods, this one catches any exception from the delegate and reports
        // it as false.
        try {
            if (PaxUtil.isD800()) {
                return instanceD800.scanStart(listener);
            }
            return instanceA920.scanStart(listener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * stop reading .
     */
    public void scanStop() {
        if (PaxUtil.isD800()) {
            instanceD800.scanStop();
        } else {
            instanceA920.scanStop();
        }
    }

    /**
     * Get barcode parameters of scanner.
     *
     * @return barcode param
     */
    public BarcodeParam getBarcodeParam() {
        if (PaxUtil.isD800()) {
            return instanceD800.getBarcodeParam();
        }
        return instanceA920.getBarcodeParam();
    }

    /**
     * Set barcode parameters for scanner
     *
     * @param param barcode param
     * @return true/false
     */
    public boolean setBarcodeParam(BarcodeParam param) {
        if (PaxUtil.isD800()) {
            return instanceD800.setBarcodeParam(param);
        }
        return instanceA920.setBarcodeParam(param);

    }

    /**
     * Set flash light on Or off.
     *
     * @param value true/false
     * @return true/false
     */
    public boolean setFlashOn(boolean value) {
        if (!PaxUtil.isD800()) {
            return instanceA920.setFlashOn(value);
        }
        return false;
    }

    /**
     * These values 0 to 4 are the scannerType argument of setScannerType, and are used only on
     * non-D800 devices.
     */
    public static final int SCANNER_TYPE_ZXING = 0;
    public static final int SCANNER_TYPE_CORTEX = 1;
    public static final int SCANNER_TYPE_SANIT = 2;
    public static final int SCANNER_TYPE_SCANS = 3;
    public static final int SCANNER_TYPE_LIVE = 4;

}
