package com.pax.api.scanner.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;
import android.util.Log;

import com.pax.api.scanner.BarcodeParam;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScannerListener;

import java.util.HashMap;

/**
 * This is component Scanner's manager class. It is use to get scanner object by singleton mode.
 */
public class ScannerManagerA920 {

    private static final String TAG = "PAX_ScannerManager";
    private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";

    private static final String BARCODE_CCD_ACTION = "com.pax.zxing.client.android.CaptureActivity";
    private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";

    private BroadcastReceiver barcodeRec = null;
    private boolean isScanerOpened = false;
    private boolean isScannerStarted = false;
    /*
     * Reference to the single instance of this class
     */
    private static ScannerManagerA920 instance = null;

    private ScanResult scanResult = null;
    private Context ctx = null;
    private int scanBatchItems = -1;
    private ScannerListener callback = null;
    private boolean startCompleted = false;
    private boolean useFrontCcd = true;


    public void setCtx(Context ctx) {
        if (this.ctx != null && this.ctx != ctx) {
            if (isScanerOpened)
                scanClose();
        }
        this.ctx = ctx;
    }

    private boolean isMotoSensorExist() {

        String subSensorID = SystemProperties.get("pax.ctrl.subSensorId");
        if (subSensorID.equals("0x51")) {
            return true;
        }
        return false;

    }

    private String getBarcodeAction() {
        String action = BARCODE_CCD_ACTION;

        if (isMotoSensorExist()) {
            action = BARCODE_LASER_ACTION;
        }

        return action;
    }

    private ScanResult getScanResult(Intent intent) {

        ScanResult result = new ScanResult();

        result.setContent("");
        result.setFormat("");

        if (isMotoSensorExist()) {
            result.setFormat(intent.getStringExtra("symbology"));
            result.setContent(intent.getStringExtra("rawdata"));
        } else {
            result.setFormat(intent.getStringExtra("format"));
            result.setContent(intent.getStringExtra("content"));
        }

        return result;
    }


    /**
     * Use singleton mode to get the current object
     *
     * @return ScannerManagerA920
     */
    public static ScannerManagerA920 getInstance(Context ctx) {
        Log.d(TAG, "getInstance " + ctx);

        if (instance == null)
            instance = new ScannerManagerA920();

        instance.setCtx(ctx);

        return instance;
    }

    /**
     * Open Scanner. It has to call before the scanner operation.
     *
     * @return true for scanner open success, false for fail.
     */
    public boolean scanOpen() {
        scanResult = null;

        if (isScanerOpened)
            return false;

        scanBatchItems = -1;
        isScanerOpened = true;
        barcodeRec = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)
                    return;

                String action = intent.getStringExtra("action");

                if (action != null) {
                    Log.d(TAG, action);

                    if (action.equals("setPrefs")) { // nothing

                    } else if (action.equals("destory")) { // 扫描完成

                        isScannerStarted = false;
                        if (callback != null)
                            callback.scanOnComplete();

                    } else if (action.equals("resume")) { // 开始开启

                        startCompleted = true;

                    } else if (action.equals("cancel")) { //取消开启
                        if (callback != null)
                            callback.scanOnCancel();
                    }
                } else {
                    scanResult = getScanResult(intent);
                    if (callback != null)
                        callback.scanOnRead(scanResult);  // 面向用户API，需要知道扫描结果，为扫描结果回调
                }
            }
        };

        registerBarcodeReceiver(barcodeRec);

        return true;
    }

    /**
     * Close Scanner.
     */
    public void scanClose() {
        Log.d(TAG, "scanClose");

        if (isScannerStarted)
            scanStop();

        scanBatchItems = -1;

        if (!isScanerOpened) {
            return;
        }

        isScanerOpened = false;

        if (ctx != null && barcodeRec != null) {
            try {
                ctx.unregisterReceiver(barcodeRec);
            } catch (Exception e) {
                e.printStackTrace();
            }
            barcodeRec = null;
        }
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
        if (!isScanerOpened) {
            return false;

        }

        if (maxScanItems >= 0) {
            scanBatchItems = maxScanItems;

            return true;
        }

        return false;
    }

    /**
     * Start to scan barcode.
     *
     * @param listener When started, scanner callback function is triggered when read a barcode.
     * @return true for start success, or false.
     */
    public boolean scanStart(ScannerListener listener) {
        Log.d(TAG, "isScanerOpened = " + isScanerOpened + " isScannerStarted = "
                + isScannerStarted);

        if (!isScanerOpened || isScannerStarted) {
            return false;
        }

        startCompleted = false;
        isScannerStarted = true;
        callback = listener;

        Intent intent = new Intent();
        String action = getBarcodeAction();

        intent.putExtra("MaxScanBatchItems", scanBatchItems);
        intent.putExtra("cameraId", useFrontCcd ? 1 : 0);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.startActivity(intent);


        return true;
    }

    private void registerBarcodeReceiver(BroadcastReceiver rec) {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BARCODE_RECEIVER);

        ctx.registerReceiver(rec, filter);
    }

    /**
     * Stop to scan barcode.
     */
    public void scanStop() {
        scanBatchItems = -1;
        if (!isScannerStarted)
            return;

        // 保证当启动广播后，才能发送取消广播
        if (!startCompleted) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent("com.pax.barcode.Action");
        intent.putExtra("action", "cancel");
        ctx.sendBroadcast(intent);

        isScannerStarted = false;
    }

    /**
     * Get barcode param.
     *
     * @return barcode param.
     */
    public BarcodeParam getBarcodeParam() {
        BarcodeParam bp = new BarcodeParam();

        bp.paramMap = new HashMap<>();
        bp.paramMap.put("preferences_use_front_ccd", useFrontCcd);

        return bp;
    }

    /**
     * Set barcode param which is carrying in param .
     *
     * @param param carrying the barcode param.
     * @return true for setting success, or false
     */
    public boolean setBarcodeParam(BarcodeParam param) {
        if (!isScanerOpened)
            return false;

        if (param != null && param.paramMap != null && param.paramMap.containsKey("preferences_use_front_ccd")) {
            useFrontCcd = (Boolean) param.paramMap.get("preferences_use_front_ccd");
            return true;
        }

        return false;
    }
}
