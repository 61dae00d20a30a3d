/*
 * Picks one decoding back end per process and fronts it. getInstance probes device and license
 * files to choose the back end, and every later call is checked and forwarded to it. The back end
 * and the init flag are static, so all callers share one state. init must succeed before decode or
 * codec calls do anything, and unInit clears the flag again.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.io.File;

public class ScannerManagerLite implements IScannerManager {
	private static ScannerManagerLite mInstance;
	/**
	 * Once set, getInstance returns the existing wrapper without probing again.
	 */
	private static IScannerManager scannerEx = null; 
	private static final String TAG = "ScannerManagerLite";
	private static final String AP_LIC0 = "/data/resource/public";
	private static final String AP_LIC = "/cache/data/license";
	/**
	 * True only between a successful init and unInit; it gates every decode and codec call.
	 */
	private static boolean isInit = false;

	private ScannerManagerLite() {
	}

	/**
	 * Probes in order: the device node, then the license file under AP_LIC0, then the one under
	 * AP_LIC. The first that exists picks the back end, and ZBarScanner is used when none does.
	 * For example, with no device node and only /cache/data/license/lic.data present, ZMScanner is
	 * built with AP_LIC.
	 */
	public static IScannerManager getInstance() {
		if (scannerEx != null) {
			return mInstance;
		}

		File f = new File("/dev/sha204");
		if (f.exists()) {
			scannerEx = new CHScanner();
		} else {
			f = new File(AP_LIC0 + "/lic.data");
			if (f.exists()) {
				scannerEx = new ZMScanner(AP_LIC0);
			} else {
				f = new File(AP_LIC + "/lic.data");
				if (f.exists()) {
					scannerEx = new ZMScanner(AP_LIC);
				} else {
					scannerEx = new ZBarScanner();
				}
			}
		}
		if (scannerEx == null){
			return null;
		}else{
			mInstance = new ScannerManagerLite();
			return mInstance;
		}
	}

	@Override
	public boolean init(Context ctx, int width, int height) {
		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return false;
		}

		// Only 1280x720 and 640x480 are accepted; 800x600, for example, is rejected.
		if (!((width == 1280 && height == 720) || (width == 640 && height == 480))) {
			Log.e(TAG, "The param data is invalid!");
			return false;
		}

		// A second init while one is active returns false and leaves the back end as it is.
		if (isInit){
			return false;
		}
		
		// The flag is set only when the back end init succeeds, so a failed init may be retried.
		// Only unInit clears it.
		isInit = scannerEx.init(ctx, width, height);
		return isInit;
	}

	@Override
	public void unInit() {
		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return;
		}

		if (!isInit) {
			Log.e(TAG, "init() has not be called!");
			return;
		}

		scannerEx.unInit();
		isInit = false;
	}

	@Override
	public ScanResult startDecode(byte[] data) {
		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return null;
		}

		if (!isInit) {
			Log.e(TAG, "init() has not be called!");
			return null;
		}

		if (null == data) {
			Log.e(TAG, "The param data can't be null!");
			return null;
		}

		return scannerEx.startDecode(data);
	}

	@Override
	public ScanResultRaw startDecodeRaw(byte[] data) {
		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return null;
		}

		if (!isInit) {
			Log.e(TAG, "init() has not be called!");
			return null;
		}

		if (null == data) {
			Log.e(TAG, "The param data can't be null!");
			return null;
		}

		return scannerEx.startDecodeRaw(data);
	}

	@Override
	public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {

		// Only the ZMScanner back end supports a timeout; any other gets null before the remaining
		// checks run.
		if (!(scannerEx instanceof ZMScanner)) {
			Log.e("posapi", "This interface only supports ZMScanner");
			return null;
		}

		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return null;
		}

		if (!isInit) {
			Log.e(TAG, "init() has not be called!");
			return null;
		}

		if (null == data) {
			Log.e(TAG, "The param data can't be null!");
			return null;
		}

		// Timeouts below 500 are raised to 500, so 100 becomes 500 while 800 passes unchanged.
		if (timeOut < 500){
			timeOut = 500;
		}
		
		return ((ZMScanner)scannerEx).startDecodeRawWithTimeout(data, timeOut);
	}

	@Override
	public void enableCodec(int codec) {
		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return;
		}

		if (!isInit) {
			Log.e(TAG, "init() has not be called!");
			return;
		}

		// Numbers outside 1 to 24 are logged and ignored; the back end maps each valid number to
		// its own symbologies.
		if (!(codec >= 1 && codec <= 24)) {
			Log.e(TAG, "The param codec should be 1~24!");
			return;
		}

		scannerEx.enableCodec(codec);
	}

	@Override
	public void disableCodec(int codec) {
		if (null == scannerEx) {
			Log.e(TAG, "ScannerManagerLite.getInstance() = null!");
			return;
		}

		if (!isInit) {
			Log.e(TAG, "init() has not be called!");
			return;
		}

		if (!(codec >= 1 && codec <= 24)) {
			Log.e(TAG, "The param codec should be 1~24!");
			return;
		}

		scannerEx.disableCodec(codec);
	}
}
