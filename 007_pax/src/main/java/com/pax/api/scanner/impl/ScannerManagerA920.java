/*
 * Launches an external scanning activity by intent action and relays what it reports back to a
 * ScannerListener through a broadcast receiver. Callers get the shared instance from getInstance,
 * call scanOpen to register the receiver, adjust settings with the setters, then call scanStart to
 * launch the activity and scanStop or scanClose to broadcast a cancel and unregister. The receiver
 * tells control messages, which carry an "action" extra, apart from decode results, which do not,
 * and updates the started and destroyed flags from them. The activity action is either forced by
 * setScannerType or picked from which license files and device nodes are present.
 */
package com.pax.api.scanner.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.Log;

import com.pax.api.scanner.BarcodeParam;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScannerListener;

import java.io.File;
import java.util.HashMap;

import pax.util.PaxUtil;

public class ScannerManagerA920 {

    private static final String TAG = "PAX_ScannerManager";

    private static final String BARCODE_CCD_ACTION = "com.pax.zxing.client.android.CaptureActivity";

    private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";

    private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";

    private static final String BARCODE_CORTEX_ACTION = "com.pax.codecorp.CortexScan";

    private static final String BARCODE_SANIT_ACTION = "com.pax.scanner.SanIt";

    private static final String BARCODE_SCANS_ACTION = "com.pax.scanner.Scans";

    private static final String BARCODE_LIVE_ACTION = "com.pax.scanner.LiveScan";

    private static final int CAMERA_BACK = 0;

    private static final int CAMERA_FRONT = 1;

    /**
     * Created by scanOpen, and unregistered and nulled by scanClose; it must be unregistered
     * through the same context it was registered on.
     */
    private BroadcastReceiver barcodeRec = null;

    /**
     * Gates scanStart and most setters, which return false while the scanner is closed.
     */
    private boolean isScanerOpened = false;

    /**
     * True from scanStart until scanStop runs or the activity reports "destory"; while true,
     * scanStart refuses a second launch.
     */
    private boolean isScannerStarted = false;

    /**
     * Written only by the receiver, on "destory" and "resume" messages.
     */
    private boolean isScanAppDestroyed = true;

    private static ScannerManagerA920 instance = null;

    private ScanResult scanResult = null;

    private Context ctx = null;

    /**
     * A value of -1 means batch mode is unset; it is sent as the MaxScanBatchItems extra and reset
     * to -1 by open, stop and close.
     */
    private int scanBatchItems = -1;

    /**
     * Unlike the batch count, this is not reset by open, stop or close, so it carries over between
     * sessions.
     */
    private int scanContinuePeriod = 0;

    private ScannerListener callback = null;

    /**
     * Set by the "resume" message; scanStop waits one second before cancelling when it is still
     * false.
     */
    private boolean startCompleted = false;

    private boolean useFrontCcd = false;

    /**
     * Stays 0 until setTimeOut stores a positive value, and survives scanClose.
     */
    private int timeOut = 0;


    private boolean flashOn = false;

    /**
     * Scanner action forced by setScannerType; null means auto-detect in getBarcodeAction, and
     * scanClose clears it.
     */
    private String mAction = null;

    /**
     * When a different context arrives while the scanner is open, the scanner is closed first, so
     * the receiver registered through the old context is unregistered through that context before
     * the reference is replaced.
     */
    public void setCtx(Context ctx) {
        if ((this.ctx != null) && (this.ctx != ctx)) {
            if (isScanerOpened == true) {
                scanClose();
            }
        }
        this.ctx = ctx;
    }

    /**
     * Priority is a forced action first, then a matching .lic file (Cortex), then /dev/sha204
     * (SanIt), then lic.data (Scans), else the CCD action. The Live action is reachable only
     * through setScannerType.
     */
    private String getBarcodeAction() {
        String action = mAction;
        if (action == null) {
            action = ScannerManagerA920.BARCODE_CCD_ACTION;
            if (isCodeLicExists() == true) {
                action = ScannerManagerA920.BARCODE_CORTEX_ACTION;
            } else if (isSanItExists() == true) {
                action = ScannerManagerA920.BARCODE_SANIT_ACTION;
            } else if (isScansExists() == true) {
                action = ScannerManagerA920.BARCODE_SCANS_ACTION;
            }
        }
        return action;
    }

    /**
     * Matches files named "<lower-case Android ID>_...lic" in /data/resource/public; for ID
     * "ABC123" the name "abc123_x.lic" matches. It returns false when the directory cannot be
     * listed.
     */
    private boolean isCodeLicExists() {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        File licDir = new File("/data/resource/public");
        if (licDir != null) {
            String[] files = licDir.list();
            if (files != null) {
                for (String fname : files) {
                    if (fname.startsWith(androidId.toLowerCase() + "_") == true
                            && fname.endsWith(".lic") == true) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private boolean isSanItExists() {
        File file = new File("/dev/sha204");
        return file.exists();
    }

    /**
     * Looks for a file named lic.data, compared case-insensitively, in the same directory as the
     * .lic check.
     */
    private boolean isScansExists() {
        File licDir = new File("/data/resource/public");
        if (licDir != null) {
            String[] files = licDir.list();
            if (files != null) {
                for (String fname : files) {
                    if (fname.equalsIgnoreCase("lic.data") == true) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private boolean isZxingExists() {
        String zxingPkg = "com.google.zxing.client.android";
        if (ctx != null
                && PaxUtil.checkAppInstalled(ctx, zxingPkg)) {
            return true;
        }
        return false;
    }

    /**
     * Result messages carry the symbology in "format" and the decoded text in "content".
     */
    private ScanResult getScanResult(Intent in) {

        ScanResult result = new ScanResult();
        result.setFormat(in.getStringExtra("format"));
        result.setContent(in.getStringExtra("content"));
        return result;
    }

    /**
     * The singleton is created lazily without synchronization, and every call rebinds the context
     * through setCtx, which may close an open scanner.
     */
    public static ScannerManagerA920 getInstance(Context ctx) {
        if (instance == null) {
            instance = new ScannerManagerA920();
        }
        instance.setCtx(ctx);
        return instance;
    }

    /**
     * Returns false if already open, but the last result is cleared either way. Batch count and
     * flash are reset, so they must be set after opening.
     */
    public boolean scanOpen() {
        scanResult = null;

        if (isScanerOpened) {
            return false;
        }

        scanBatchItems = -1;
        flashOn = false;

        isScanerOpened = true;
        barcodeRec = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent in) {
                if (in == null) {
                    return;
                }
                String action = in.getStringExtra("action");
                // A message without an "action" extra is treated as a decode result.
                if (action != null) {// onRead has no action field
                    if (action.equals("setPrefs")) {
                        // nothing to do
                    } else if (action.equals("destory")) {
                        // The activity has gone, so the session is marked not started, letting
                        // scanStart launch again before the listener hears completion.
                        isScanAppDestroyed = true;
                        isScannerStarted = false;
                        if (callback != null) {
                            callback.scanOnComplete();
                        }
                    } else if (action.equals("resume")) {
                        isScanAppDestroyed = false;
                        // The activity is up, so a later scanStop can cancel without waiting.
                        startCompleted = true;
                    } else if (action.equals("cancel") == true) {
                        if (callback != null) {
                            callback.scanOnCancel();
                        }
                    }
                } else {
                    scanResult = getScanResult(in);
                    if (callback != null) {
                        callback.scanOnRead(scanResult);
                    }

                }
            }
        };
        registerBarcodeReceiver(barcodeRec);
        return true;
    }

    /**
     * A running scan is stopped first, and the forced type, batch count and flash are cleared even
     * when the scanner is already closed, in which case false is returned. Exceptions from
     * unregistering are printed and ignored.
     */
    public boolean scanClose() {
        if (isScannerStarted == true) {
            scanStop();
        }

        mAction = null;
        scanBatchItems = -1;
        flashOn = false;
        if (isScanerOpened == false) {
            return false;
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

        return true;
    }

    /**
     * Accepts 0 and above only while the scanner is open; a negative count returns false and
     * leaves the old value.
     */
    public boolean setBatchScanMode(int maxScanItems) {
        if (isScanerOpened == false) {
            return false;
        }
        if (maxScanItems >= 0) {
            scanBatchItems = maxScanItems;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Non-positive periods are ignored and the previous period is kept.
     */
    public void setContinuousScanPeriod(int periodMs) {
        if (periodMs > 0) {
            scanContinuePeriod = periodMs;
        }
    }

    /**
     * Returns false when closed or when a scan is already running; the listener is replaced only
     * when a launch actually happens. Settings are copied into the intent here, so later setter
     * calls do not reach the running activity.
     */
    public boolean scanStart(ScannerListener listener) {
        if (isScanerOpened == false) {
            return false;
        }

        if (isScannerStarted == false) {

            int cameracount = Camera.getNumberOfCameras();
            // On a single-camera device the front-camera choice is overwritten, so the back camera
            // id is sent.
            if (cameracount == 1) // not support front camera
            {
                useFrontCcd = false;
            }

            startCompleted = false;
            isScannerStarted = true;

            this.callback = listener;

            Intent in = new Intent();
            String action = getBarcodeAction();
            in.putExtra("MaxScanBatchItems", scanBatchItems);
            in.putExtra("scanContinuePeriod", scanContinuePeriod);
            in.putExtra("cameraId", useFrontCcd ? CAMERA_FRONT : CAMERA_BACK);
            in.putExtra("timeOut", timeOut);
            in.putExtra("flashOn", flashOn);

            in.setAction(action);
            // NEW_TASK is required because the stored context need not be an Activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ctx.startActivity(in);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Registered through the current context, so the receiver sees only broadcasts with
     * BARCODE_RECEIVER as their action.
     */
    private void registerBarcodeReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BARCODE_RECEIVER);
        ctx.registerReceiver(receiver, filter);
    }

    /**
     * Batch count and flash are reset even when nothing is running. If "resume" has not arrived,
     * the calling thread is blocked for one second before the cancel broadcast is sent.
     */
    public void scanStop() {
        scanBatchItems = -1;
        flashOn = false;
        if (isScannerStarted == false) {
            return;
        }
        if (startCompleted == true) {
        } else {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Intent in = new Intent(
                "com.pax.barcode.Action");
        in.putExtra("action", "cancel");
        ctx.sendBroadcast(in);

        isScannerStarted = false;
    }

    /**
     * Reports only the front-camera flag, under the same key that setBarcodeParam reads.
     */
    public BarcodeParam getBarcodeParam() {
        BarcodeParam bp = new BarcodeParam();

        bp.paramMap = new HashMap<String, Object>();
        bp.paramMap.put("preferences_use_front_ccd", useFrontCcd);

        return bp;
    }

    /**
     * Requires an open scanner and a map containing "preferences_use_front_ccd"; other keys are
     * ignored, and a missing key or map returns false.
     */
    public boolean setBarcodeParam(BarcodeParam param) {
        if (isScanerOpened == false) {
            return false;
        }

        if (param != null && param.paramMap != null) {
            if (param.paramMap.containsKey("preferences_use_front_ccd") == true) {
                useFrontCcd = (Boolean) param.paramMap
                        .get("preferences_use_front_ccd");
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void setTimeOut(int timeOut) {
        if (timeOut > 0) {
            this.timeOut = timeOut;
        }
    }

    public void setUseFrontCcd(boolean useFrontCcd) {
        this.useFrontCcd = useFrontCcd;
    }

    /**
     * Types 0 to 4 select CCD, Cortex, SanIt, Scans and Live. Types 0–2 are checked for
     * availability first; on failure an error is logged, false is returned and any earlier choice
     * stays. The choice lasts until scanClose.
     */
    public boolean setScannerType(int type) {
        if (type < 0 || type > 4) {
            return false;
        }

        switch (type) {
            case 0: {
                if (isZxingExists() == true) {
                    mAction = BARCODE_CCD_ACTION;
                } else {
                    Log.e(TAG, "Scanner type Zxing cannot be used!");
                    return false;
                }
            }
            break;
            case 1: {
                if (isCodeLicExists() == true) {
                    mAction = BARCODE_CORTEX_ACTION;
                } else {
                    Log.e(TAG, "Scanner type CORTEX cannot be used!");
                    return false;
                }
            }
            break;
            case 2: {
                if (isSanItExists() == true) {
                    mAction = BARCODE_SANIT_ACTION;
                } else {
                    Log.e(TAG, "Scanner type SANIT cannot be used!");
                    return false;
                }
            }
            break;
            case 3: {
                mAction = BARCODE_SCANS_ACTION;
            }
            break;
            case 4: {
                mAction = BARCODE_LIVE_ACTION;
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Because open, stop and close all reset the flag, it must be set after scanOpen and before
     * each scanStart.
     */
    public boolean setFlashOn(boolean isOn) {
        if (isScanerOpened == false) {
            return false;
        }
        flashOn = isOn;
        return true;
    }
}
