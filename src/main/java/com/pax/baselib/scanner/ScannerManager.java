/*
 * Drives an external barcode-capture activity and relays its broadcasts to a caller's listener
 * through one process-wide instance. Calls follow an order: scanOpen registers a receiver on the
 * stored context, setBatchScanMode may then set a batch count, scanStart launches the capture
 * activity, scanStop broadcasts a cancel, and scanClose stops and unregisters. The flags
 * isScanerOpened, isScannerStarted and startCompleted are shared between the caller's methods and
 * the receiver's callbacks, and each step checks them before acting.
 */
package com.pax.baselib.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pax.api.scanner.ScanResult;

public class ScannerManager {
	private static final String TAG = "PAX_ScannerManager";
	private static final String BARCODE_CCD_ACTION = "com.pax.zxing.client.android.CaptureActivity";
	private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";

	private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";
	/**
	 * Chooses between the two capture protocols; getBarcodeAction and getScanResult both ask it,
	 * so the activity launched and the extra keys read back always belong to the same protocol.
	 */
	private boolean isMotoSensorExist() {
		boolean result = false;

		return result;
	}

	private String getBarcodeAction() {
		String action = BARCODE_CCD_ACTION;
		if (isMotoSensorExist()) {
			action = BARCODE_LASER_ACTION;
		}
		return action;
	}

	/**
	 * Starts from empty strings, but getStringExtra returns null for a missing key, so format or
	 * content may still end up null.
	 */
	private ScanResult getScanResult(Intent in) {
        ScanResult result = new ScanResult();
        result.setContent("");
        result.setFormat("");
        
		if (isMotoSensorExist()) {
            result.setFormat(in.getStringExtra("symbology"));
            result.setContent(in.getStringExtra("rawdata"));
        } else {
        	result.setFormat(in.getStringExtra("format"));
            result.setContent(in.getStringExtra("content"));
		}

        return result;
    }

	private BroadcastReceiver barcodeRec = null;

	private boolean isScanerOpened = false;
	private boolean isScannerStarted = false;

	/**
	 * A different context while open closes the scanner first, so the receiver is unregistered
	 * from the context it was registered on; unregistering it from the new one would throw.
	 */
	private void setCtx(Context c) {
        if ((null != ctx) && (ctx != c)) {
            if (isScanerOpened){
                scanClose();
            }
        }

		ctx = c;
	}

	private static ScannerManager instance = null;

	private ScanResult scanResult = null;
	private Context ctx = null;
	/** 批量扫描的次数，未处于批量模式则 < 0 */
	private int scanBatchItems = -1;

	private ScannerListener callback = null;

	private boolean startCompleted = false;

	/**
	 * Each call stores the application context, so passing an activity does not keep that activity
	 * in the static instance, and a changed context closes any open session.
	 */
	public static ScannerManager getInstance(Context ctx) {
		Log.d(TAG, "getInstance " + ctx);
		if(instance == null) {
			instance = new ScannerManager();
		}

		instance.setCtx(ctx.getApplicationContext());
		return instance;
	}

	public boolean scanOpen() {
		// The last result is cleared even when the call then fails because the scanner is already
		// open.
		scanResult = null;
		if (isScanerOpened) {
			return false;
		}

		// Batch mode is reset on each open, so setBatchScanMode only takes effect when called
		// after scanOpen.
		scanBatchItems = -1;
		isScanerOpened = true;
		barcodeRec = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent in) {
				// Broadcasts with an "action" extra are control events from the capture activity;
				// broadcasts without one carry a scanned barcode.
				if (in != null) {
					String action = in.getStringExtra("action");
					if (action != null) {
						Log.d(TAG, action);
						if (action.equals("setPrefs")) {

						} else if (action.equals("destory")) {
							// "destory" means the activity has ended, so a new scanStart is
							// allowed again.
							isScannerStarted = false;
							if (callback != null)
								callback.scanOnComplete();
						} else if (action.equals("resume")) {
							// "resume" marks the activity as running, which lets scanStop skip its
							// one-second wait.
							startCompleted = true;
						} else if (action.equals("cancel")) {
							if (callback != null)
								callback.scanOnCancel();
						}
					} else {
						// Each result broadcast overwrites scanResult and calls scanOnRead once.
						scanResult = getScanResult(in);
						if (callback != null) {
							callback.scanOnRead(scanResult);
						}
					}
				}
			}
		};
		registerBarcodeReceiver(barcodeRec);

		return true;
	}

	public void scanClose() {
		Log.d(TAG, "scanClose");
		if (isScannerStarted) {
			scanStop();
		}

		scanBatchItems = -1;

		if (isScanerOpened) {
			isScanerOpened = false;
			// Unregistering a receiver that is no longer registered throws, so the error is
			// printed and the close still completes.
			if (ctx != null && barcodeRec != null) {
                try {
                    ctx.unregisterReceiver(barcodeRec);
                }catch (Exception e){
                    e.printStackTrace();
                }

				barcodeRec = null;
			}
		}

	}

	/**
	 * Zero is accepted; a negative count is refused and leaves the previous setting unchanged.
	 */
	public boolean setBatchScanMode(int batchItems) {
		if (!isScanerOpened) {
			return false;
		}

		if (batchItems < 0) {
			return false;
		}

		scanBatchItems = batchItems;

		return true;
	}

	public boolean scanStart(ScannerListener listener, int timeOut) {

		Log.d(TAG, "isScanerOpened = " + isScanerOpened + " isScannerStarted = " + isScannerStarted);
		// Only one capture runs at a time: the call fails unless open and not already started.
		if (!isScanerOpened || isScannerStarted) {
			return false;
		}

		// Cleared so that scanStop knows whether the new activity has reported "resume" yet.
		startCompleted = false;
		isScannerStarted = true;

		callback = listener;

		Intent in = new Intent();
		String action = getBarcodeAction();
		in.setAction(action);
		in.putExtra("MaxScanBatchItems", scanBatchItems);
		in.putExtra("timeOut", timeOut);
		// The stored context is the application context, and starting an activity from a
		// non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(in);

		return true;
	}

	private void registerBarcodeReceiver(BroadcastReceiver listener) {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(BARCODE_RECEIVER);
		ctx.registerReceiver(listener, iFilter);
	}

	/**
	 * The batch count is reset even when no capture is running.
	 */
	public void scanStop() {
		scanBatchItems = -1;

		if (!isScannerStarted)
			return;

		// Without a "resume" yet, the calling thread sleeps a fixed second before sending the
		// cancel; it does not wait for "resume" itself.
		if (!startCompleted) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The cancel goes out on a different action than the receiver's filter, so this manager's
		// own receiver never sees it; the started flag is cleared at once, without waiting for
		// "destory".
		Intent in = new Intent("com.pax.barcode.Action");
		in.putExtra("action", "cancel");
		ctx.sendBroadcast(in);
		isScannerStarted = false;
	}
}
