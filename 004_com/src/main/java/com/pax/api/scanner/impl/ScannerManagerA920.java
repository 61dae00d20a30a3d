/*
 * Runs barcode scanning through a separate capture activity and reports results through
 * broadcasts. scanOpen registers a receiver for the barcode receiver action. scanStart launches
 * the capture activity chosen by getBarcodeAction, passing the batch, period, camera and timeout
 * settings as extras. The receiver then turns each broadcast into a ScannerListener callback and
 * updates the lifecycle flags. scanStop broadcasts a cancel request, and scanClose stops any
 * running scan and unregisters the receiver. A single shared instance holds all state, so scanOpen
 * must precede setBatchScanMode, setBarcodeParam and scanStart.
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
import com.pax.api.scanner.ScannerManager;

import java.io.File;
import java.util.HashMap;

public class ScannerManagerA920 {
	private static final String TAG = "PAX_ScannerManager";
	private static final String BARCODE_CCD_ACTION = "com.pax.zxing.client.android.CaptureActivity";
	private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";
	private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";
	private static final String BARCODE_CORTEX_ACTION = "com.pax.codecorp.CortexScan";
	private static final String BARCODE_SANIT_ACTION = "com.pax.scanner.SanIt";
	private static final String BARCODE_SCANS_ACTION = "com.pax.scanner.Scans";
	private static final int CAMERA_BACK = 0;
	private static final int CAMERA_FRONT = 1;

	private BroadcastReceiver barcodeRec = null;
	private boolean isScanerOpened = false;
	private boolean isScannerStarted = false;
	private boolean isScanAppDestroyed = true;
	private static ScannerManagerA920 instance = null;
	private ScanResult scanResult = null;
	private Context ctx = null;
	/**
	 * -1 means no batch count was set; it is reset on every open, stop and close, so
	 * setBatchScanMode must be called again for each session.
	 */
	private int scanBatchItems = -1;
	private int scanContinuePeriod = 0;
	private ScannerListener callback = null;
	/**
	 * Set to false by scanStart and to true when the activity broadcasts "resume"; while it is
	 * false, scanStop waits before cancelling.
	 */
	private boolean startCompleted = false;
	private boolean useFrontCcd = false;
	private int timeOut = 0;
	/**
	 * Scanner chosen by setScannerType; null lets getBarcodeAction detect one, and scanClose sets
	 * it back to null.
	 */
	private String mAction = null;
	
	public void setCtx(Context ctx) {
		// The receiver was registered on the old context and must be unregistered from that same
		// context, so an open scanner is closed before the switch; the check compares references.
		if(this.ctx != null && this.ctx != ctx && isScanerOpened)
			scanClose();
		
		this.ctx = ctx;
	}

	/**
	 * Priority is the explicit choice, then Cortex, then SanIt, then Scans, else the CCD action.
	 * Example: with no explicit type and no matching license, but /dev/sha204 present, the SanIt
	 * action is returned.
	 */
	private String getBarcodeAction() {
		String action = BARCODE_CCD_ACTION;
		
		if(mAction != null) {
			action = mAction;
		} else {
			if(isCodeLicExists())
				action = BARCODE_CORTEX_ACTION;
			else if(isSanItExists())
				action = BARCODE_SANIT_ACTION;
			else if(isScansExists())
				action = BARCODE_SCANS_ACTION;
		}
		return action;
	}

	/**
	 * A match needs a name of the lowercased Android ID plus "_" that ends in ".lic"; an ID "AB12"
	 * matches "ab12_x.lic". A missing or unreadable directory makes list() return null, giving
	 * false.
	 */
	private boolean isCodeLicExists() {
		String deviceId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		File f = new File("/data/resource/public");
		if (f != null) {
			String s[] = f.list();
			if (s != null) {
				for (String fname : s) {
					if (fname.startsWith(deviceId.toLowerCase() + "_")
							&& fname.endsWith(".lic")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isSanItExists() {
		File f = new File("/dev/sha204");
		return f.exists();
	}
	
	private boolean isScansExists() {
		File f = new File("/data/resource/public");
		if (f != null) {
			String s[] = f.list();
			if (s != null) {
				for (String fname : s) {
					// The name is matched ignoring case, so "LIC.DATA" also counts.
					if (fname.equalsIgnoreCase("lic.data")) {
						return true;
					}
				}
			}
		}
		return false;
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
		instance.setCtx(ctx);
		
		return instance;
	}

	/**
	 * The last result is cleared even when the call fails because the scanner is already open;
	 * that case registers no second receiver.
	 */
	public boolean scanOpen() {
		scanResult = null;
		if (isScanerOpened)
			return false;
		
		scanBatchItems = -1;
		isScanerOpened = true;
		barcodeRec = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent in) {
				if (in == null)
					return;
				// A broadcast with an "action" extra is a lifecycle message; one without it
				// carries a scan result.
				String action = in.getStringExtra("action");
				if(action != null) {
					if (action.equals("setPrefs")) {
						//do nothing
					} else if (action.equals("destory")) {
						// Clearing the started flag lets the next scanStart run without calling
						// scanStop first.
						isScanAppDestroyed = true;
						isScannerStarted = false;
						if (callback != null) {
							callback.scanOnComplete();
						}
					} else if (action.equals("resume")) {
						isScanAppDestroyed = false;
						startCompleted = true;
					} else if (action.equals("cancel")) {
						if (callback != null)
							callback.scanOnCancel();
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

	public boolean scanClose() {
		// Stopping first sends the cancel broadcast while ctx is still set; the close itself
		// returns false only when the scanner was not open.
		if(isScannerStarted)
			scanStop();
		mAction = null;
		scanBatchItems = -1;
		if (isScanerOpened) {
			isScanerOpened = false;
			if(ctx != null) {
				if (barcodeRec != null) {
					try {
						ctx.unregisterReceiver(barcodeRec);
					} catch (Exception e) {
						e.printStackTrace();
					}
					barcodeRec = null;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean setBatchScanMode(int maxScanItems) {
		if(!isScanerOpened)
			return false;
		// Zero is accepted; a negative count is refused and the earlier value stays.
		if (maxScanItems >= 0) {
			scanBatchItems = maxScanItems;
			return true;
		} else
			return false;
	}

	public void setContinuousScanPeriod(int millis){
		// Values of zero or below are ignored, and the stored period survives open and close.
		if (millis > 0) {
			scanContinuePeriod = millis;
		}
	}
	
	public boolean scanStart(ScannerListener listener) {
		if (!isScanerOpened || isScannerStarted)
			return false;

		int cameracount = Camera.getNumberOfCameras();
		// On a single-camera device the back camera is forced, which overrides setUseFrontCcd.
		if(cameracount == 1)
			useFrontCcd = false;
		startCompleted = false;
		isScannerStarted = true;
		callback = listener;
		
		Intent in = new Intent();
		String action = getBarcodeAction();

		in.putExtra("MaxScanBatchItems", scanBatchItems);
		in.putExtra("scanContinuePeriod", scanContinuePeriod);
		in.putExtra("cameraId", useFrontCcd?CAMERA_FRONT:CAMERA_BACK);
		in.putExtra("timeOut", timeOut);

		in.setAction(action);
		// NEW_TASK is required because ctx may be a non-Activity context.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(in);
		return true;
	}

	private void registerBarcodeReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BARCODE_RECEIVER);
		ctx.registerReceiver(receiver, filter);
	}

	public void scanStop() {
		scanBatchItems = -1;
		if(!isScannerStarted) {
			return;
		}
		// If "resume" has not yet arrived, the calling thread blocks for 1000 ms so the activity
		// can come up before the cancel is sent.
		if (!startCompleted) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cancel goes out on a different action than the one this class listens for.
		Intent in = new Intent("com.pax.barcode.Action");
		in.putExtra("action", "cancel");
		ctx.sendBroadcast(in);
		isScannerStarted = false;
	}

	public BarcodeParam getBarcodeParam() {
		BarcodeParam bp = new BarcodeParam();
		bp.paramMap = new HashMap<>();
		// Only the front-camera flag is exposed, in a new map on each call.
		bp.paramMap.put("preferences_use_front_ccd", useFrontCcd);
		return bp;
	}

	public boolean setBarcodeParam(BarcodeParam param) {
		if(!isScanerOpened)
			return false;
		
		if (param != null && param.paramMap != null && param.paramMap.containsKey("preferences_use_front_ccd")) {
			// The value must be a Boolean; other keys in the map are ignored.
			useFrontCcd = (Boolean) param.paramMap.get("preferences_use_front_ccd");
			return true;
		} 
		return false;
	}

	public void setTimeOut(int timeOut) {
		// Non-positive values are ignored, so once set the timeout cannot return to 0 through this
		// method.
		if (timeOut > 0) {
			this.timeOut = timeOut;
		}
	}
	
	public void setUseFrontCcd(boolean useFrontCcd) {
		this.useFrontCcd = useFrontCcd;
	}

	public boolean setScannerType(int type) {
		switch(type) {
		case ScannerManager.SCANNER_TYPE_ZXING:
			mAction = BARCODE_CCD_ACTION;
			break;
		case ScannerManager.SCANNER_TYPE_CORTEX:
			// Cortex and SanIt are checked for presence, Scans is not. An unknown type matches no
			// case and returns true with mAction unchanged.
			if(isCodeLicExists()) {
				mAction = BARCODE_CORTEX_ACTION;
			} else {
				Log.e(TAG, "Scanner type CORTEX cannot be used!");
				return false;
			}
			
			break;
		case ScannerManager.SCANNER_TYPE_SANIT:
			if(isSanItExists()) {
				mAction = BARCODE_SANIT_ACTION;
			} else {
				Log.e(TAG, "Scanner type SANIT cannot be used!");
				return false;
			}
			
			break;
		case ScannerManager.SCANNER_TYPE_SCANS:
			mAction = BARCODE_SCANS_ACTION;
			break;
		}
		return true;
	}
}
