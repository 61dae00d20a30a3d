/*
 * Scans barcodes by launching a separate capture activity through an intent and receiving its
 * results and status as BARCODE_RECEIVER broadcasts. The expected order is getInstance, then
 * scanOpen (which registers the receiver), optional setters, scanStart (which launches the
 * activity with the current settings as extras), and finally scanStop or scanClose. The receiver
 * updates the started, completed and destroyed flags shared with scanStart and scanStop, and
 * forwards reads, cancels and completion to the listener. The activity is the one fixed by
 * setScannerType, or else one chosen by probing license files and a device node.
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
	 * Created by scanOpen and unregistered by scanClose. Its callbacks write isScanAppDestroyed,
	 * isScannerStarted, startCompleted and scanResult.
	 */
	private BroadcastReceiver barcodeRec = null;
	private boolean isScanerOpened = false;
	private boolean isScannerStarted = false;
	private boolean isScanAppDestroyed = true;
	private static ScannerManagerA920 instance = null;

	private ScanResult scanResult = null;
	private Context ctx = null;
	/**
	 * -1 is the value restored by scanOpen, scanClose and scanStop. setBatchScanMode accepts 0 or
	 * more.
	 */
	private int scanBatchItems = -1;
	private int scanContinuePeriod = 0;
	private ScannerListener callback = null;
	/**
	 * Set false by scanStart and true only when the capture activity broadcasts "resume". scanStop
	 * reads it to decide whether to wait.
	 */
	private boolean startCompleted = false;
	private boolean useFrontCcd = false;
	private int timeOut = 0;
	private boolean flashOn = false;
	/**
	 * null means the activity is chosen by detection in getBarcodeAction. scanClose resets it to
	 * null.
	 */
	private String mAction = null;

	public void setCtx(Context ctx) {
		// The receiver is registered on the old context, so switching contexts while open first
		// closes the scanner and unregisters it there.
		if ((this.ctx != null) && (this.ctx != ctx) && isScanerOpened) {
			this.scanClose();
		}

		this.ctx = ctx;
	}

    /**
     * An explicit mAction wins. Otherwise the order is BARCODE_CORTEX_ACTION if a matching .lic
     * file exists, then BARCODE_SANIT_ACTION if /dev/sha204 exists, then BARCODE_SCANS_ACTION if
     * lic.data exists, and BARCODE_CCD_ACTION last. BARCODE_LIVE_ACTION is reached only through
     * setScannerType.
     */
    private String getBarcodeAction() {
        String action = mAction;

        if (action == null) {
            action = BARCODE_CCD_ACTION;

            if (isCodeLicExists()) {
                action = BARCODE_CORTEX_ACTION;
            } else if (isSanItExists()) {
                action = BARCODE_SANIT_ACTION;
            } else if (isScansExists()) {
                action = BARCODE_SCANS_ACTION;
            }
        }

        return action;
    }

	/**
	 * Needs ctx to be set. Matches a name that starts with the lower-cased ANDROID_ID plus "_" and
	 * ends with ".lic". For id "AB12", "ab12_x.lic" matches, but "AB12_x.lic" does not, because
	 * the file name itself is not lower-cased.
	 */
	private boolean isCodeLicExists() {

		String fname;
		String androidId = Settings.Secure.getString(ctx
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		File licDir = new File("/data/resource/public");

		if (licDir != null) {
			String[] files = licDir.list();
			if (files != null) {
				for (String s : files) {
					fname = s;
					if (fname.startsWith(androidId.toLowerCase() + "_")
							&& fname.endsWith(".lic")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isSanItExists() {
		File file = new File("/dev/sha204");
		return file.exists();
	}

	private boolean isScansExists() {

		String fname;
		File licDir = new File("/data/resource/public");

		if (licDir != null) {
			String[] files = licDir.list();
			if (files != null) {
				for (String s : files) {
					fname = s;
					// The file name is compared without regard to case, so "LIC.DATA" also counts.
					if (fname.equalsIgnoreCase("lic.data")) {
						return true;
					}
				}
			}
		}
		return false;

	}

	private boolean isZxingExists() {
		if (ctx == null) {
			return false;
		}
		return PaxUtil.checkAppInstalled(ctx, "com.google.zxing.client.android");
	}


	private boolean isLiveScanExists() {
		if (ctx == null) {
			return false;
		}
		return PaxUtil.checkActivity(ctx, BARCODE_LIVE_ACTION);
	}

	private ScanResult getScanResult(Intent in) {
		ScanResult result = new ScanResult();

		result.setFormat(in.getStringExtra("format"));
		result.setContent(in.getStringExtra("content"));

		return result;
	}

	public static ScannerManagerA920 getInstance(Context ctx) {
		if (instance == null) {
			instance = new ScannerManagerA920();
		}

		// Only the application context is stored, so no caller's activity is retained. Repeated
		// calls pass the same context, so setCtx does not close an open scanner.
		instance.setCtx(ctx.getApplicationContext());
		return instance;
	}

	public boolean scanOpen() {
		// The previous result is cleared even when the scanner is already open and the call then
		// returns false.
		this.scanResult = null;

		if (isScanerOpened) {
			return false;
		}

		this.scanBatchItems = -1;
		this.flashOn = false;

		isScanerOpened = true;
		barcodeRec = new BroadcastReceiver() {

			public void onReceive(Context context, Intent in) {

				// Intents carrying an "action" extra are control messages from the capture
				// activity. Intents without one are scan results.
				if (in != null) {
					String action = in.getStringExtra("action");
					if (action != null) {
						if (action.equals("setPrefs")) {
							// nothing to do
						} else if (action.equals("destory")) {
							isScanAppDestroyed = true;
							isScannerStarted = false;
							if (callback != null) {
								callback.scanOnComplete();
							}
						} else if (action.equals("resume")) {
							isScanAppDestroyed = false;
							startCompleted = true;
						} else if (action.equals("cancel")) {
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

			}
		};

		this.registerBarcodeReceiver(barcodeRec);
		return true;
	}

	public boolean scanClose() {
		// A running scan is cancelled first, so closing also sends the cancel broadcast.
		if (this.isScannerStarted) {
			this.scanStop();
		}

		this.mAction = null;

		this.scanBatchItems = -1;
		this.flashOn = false;
		if (isScanerOpened) {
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
		return false;
	}

	public boolean setBatchScanMode(int maxScanItems) {
		if (!isScanerOpened) {
			return false;
		}

		// 0 is accepted. A negative value returns false and leaves the previous setting in place.
		if (maxScanItems >= 0) {
			this.scanBatchItems = maxScanItems;
			return true;
		}
		return false;
	}

	public void setContinuousScanPeriod(int periodMs) {
		// A value of zero or below is ignored. The period is never reset by open, close or stop,
		// so it carries over to later scans.
		if (periodMs > 0) {
			this.scanContinuePeriod = periodMs;
		}
	}

	public boolean scanStart(ScannerListener listener) {
		if (!isScanerOpened || isScannerStarted) {
			return false;
		}

		int cameracount = Camera.getNumberOfCameras();
		// With a single camera the front-camera choice is cleared for good, not only for this
		// scan.
		if (cameracount == 1) {
			useFrontCcd = false;
		}

		int cameraId = useFrontCcd ? CAMERA_FRONT : CAMERA_BACK;
		startCompleted = false;
		isScannerStarted = true;
		callback = listener;

		Intent in = new Intent();
		String action = getBarcodeAction();

		in.putExtra("MaxScanBatchItems", scanBatchItems);
		in.putExtra("scanContinuePeriod", scanContinuePeriod);
		in.putExtra("cameraId", cameraId);
		in.putExtra("timeOut", timeOut);
		in.putExtra("flashOn", flashOn);

		// For the live scanner, a system property value of "1" aborts the start, and the started
		// flag is rolled back so a later scanStart can retry.
		if (BARCODE_LIVE_ACTION.equals(action)) {
			if (isFaceCameraBusy()) {
				isScannerStarted = false;
				return false;
			}
		}

		in.setAction(action);
		// ctx is an application context, which needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(in);
		return true;
	}

	private boolean isFaceCameraBusy() {
		String state = PaxUtil.getSystemProperty("pax.ctrl.face.camera.state");
		return "1".equals(state);
	}

	private void registerBarcodeReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BARCODE_RECEIVER);
		ctx.registerReceiver(receiver, filter);
	}

	public void scanStop() {
		// Batch mode and flash are reset even when no scan is running.
		this.scanBatchItems = -1;
		this.flashOn = false;

		if (!isScannerStarted) {
			return;
		}

		// If the activity has not yet broadcast "resume", the calling thread sleeps 1000 ms before
		// the cancel broadcast is sent.
		if (!startCompleted) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
		Intent in = new Intent("com.pax.barcode.Action");
		in.putExtra("action", "cancel");
		ctx.sendBroadcast(in);
		isScannerStarted = false;
	}

	/**
	 * Only the front-camera flag is exposed.
	 */
	public BarcodeParam getBarcodeParam() {
		BarcodeParam bp = new BarcodeParam();

		bp.paramMap = new HashMap<String, Object>();

		bp.paramMap.put("preferences_use_front_ccd", this.useFrontCcd);
		return bp;
	}

	public boolean setBarcodeParam(BarcodeParam param) {
		if (!this.isScanerOpened) {
			return false;
		}

		if ((param != null) && (param.paramMap != null)
				&& param.paramMap.containsKey("preferences_use_front_ccd")) {
			// A value that is not a Boolean throws ClassCastException, and a null value throws
			// NullPointerException on unboxing.
			this.useFrontCcd = (Boolean) param.paramMap
					.get("preferences_use_front_ccd");
			return true;
		}

		return false;
	}

	public void setTimeOut(int timeOut) {
		// A value of zero or below is ignored. The timeout is sent to the activity unchanged as
		// the "timeOut" extra.
		if (timeOut > 0) {
			this.timeOut = timeOut;
		}
	}
	
	public void setUseFrontCcd(boolean useFrontCcd) {
		this.useFrontCcd = useFrontCcd;
	}

    /**
     * Each type except 3 is applied only if its scanner is detected. On failure false is returned
     * and the earlier mAction is kept. Case 4 runs on into the empty default branch.
     */
    public boolean setScannerType(int type) {

		// 0: Zxing, 1: Cortex, 2: SanIt, 3: Scans, 4: LiveScan
		if (type < 0 || type > 4) {
			return false;
		}

		switch (type) {
		case 2:
			if (isSanItExists()) {
				mAction = BARCODE_SANIT_ACTION;
			} else {
				Log.e(TAG, "Scanner type SANIT cannot be used!");
				return false;
			}
			break;
		case 3:
			mAction = BARCODE_SCANS_ACTION;
			break;
		case 1:
			if (isCodeLicExists()) {
				mAction = BARCODE_CORTEX_ACTION;
			} else {
				Log.e(TAG, "Scanner type CORTEX cannot be used!");
				return false;
			}
			break;
		case 0:
			if (isZxingExists()) {
				mAction = BARCODE_CCD_ACTION;
			} else {
				Log.e(TAG, "Scanner type Zxing cannot be used!");
				return false;
			}
			break;
		case 4:
			if (isLiveScanExists()) {
				mAction = BARCODE_LIVE_ACTION;
			} else {
				Log.e(TAG, "Scanner type LIVE cannot be used!");
				return false;
			}
        default:
            break;
		}

		return true;
	}
    
	/**
	 * Applies only while open. scanOpen, scanClose and scanStop all reset the flag to false, so it
	 * must be set again before each scanStart.
	 */
	public boolean setFlashOn(boolean isOn) {
		if (!isScanerOpened) {
			return false;
		}
		this.flashOn = isOn;
		return true;
	}
}
