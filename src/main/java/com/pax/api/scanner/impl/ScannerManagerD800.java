/*
 * Runs the same open, start, stop and close flow, but picks a laser or camera capture activity
 * from a system property. It also manages the decoder settings kept by the scanning app.
 * getBarcodeParam starts that app's parameter service, waits, reads the app's "PREFS" through a
 * package context and caches them in bParam. setBarcodeParam merges a caller's map into the cache,
 * checks it and sends the whole cache back to the service. "setPrefs" broadcasts update the cache
 * in place. getInstance binds the application context and loads the settings on every call.
 */
package com.pax.api.scanner.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;

import com.pax.api.scanner.BarcodeParam;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScannerListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScannerManagerD800 {
	private static final String TAG = "PAX_ScannerManager";
	private static final String BARCODE_CCD_ACTION = "com.google.zxing.client.android.CaptureActivity";
	private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";
	private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";

	private BroadcastReceiver barcodeRec = null;
	private boolean isScanerOpened = false;
	private boolean isScannerStarted = false;
	private static ScannerManagerD800 instance = null;
	private ScanResult scanResult = null;
	private Context ctx = null;
	/**
	 * Package context of the scanning app, used only to read its shared preferences.
	 */
	private Context appAtx = null;
	private int scanBatchItems = -1;
	/**
	 * Cache of the scanning app's settings; setBarcodeParam merges into it, and broadcasts add
	 * entries to it.
	 */
	private BarcodeParam bParam = null;
	private ScannerListener callback = null;
	private boolean startCompleted = false;
	/**
	 * Decode types for the camera scanner; after a merge, at least one of them must be true.
	 */
	private static final String keys[] = {
			/*0*/ "preferences_decode_PDF417",
			/*1*/ "preferences_decode_1D_industrial",
			/*2*/ "preferences_decode_Data_Matrix",
			/*3*/ "preferences_decode_Aztec",
			/*4*/ "preferences_decode_1D_product",
			/*5*/ "preferences_decode_QR"
	};

	/**
	 * Returns true only the first time it runs for this app's "SCANNER" preferences, then stores
	 * false; getBarcodeParam uses it to lengthen its wait.
	 */
	private boolean firstRun() {
		String key = "FirstRun";
		boolean flag = false;
		SharedPreferences spf = ctx.getSharedPreferences("SCANNER", Context.MODE_PRIVATE );
		flag = spf.getBoolean(key, true);
		if(flag) {
			SharedPreferences.Editor e = spf.edit();
			e.putBoolean(key, false);
			e.commit();
		}

		return flag;
	}

	public void setCtx(Context ctx) {
		if(this.ctx != null && this.ctx != ctx && isScanerOpened)
			scanClose();

		this.ctx = ctx;
	}

	/**
	 * Only the exact value "0x51" selects the laser path; any other value, including empty, means
	 * the camera scanner.
	 */
	private boolean isMotoSensorExist() {
		String subSensorID = "";
		subSensorID = SystemProperties.get("pax.ctrl.subSensorId");
		if(subSensorID.equals("0x51")) {
			return true;
		}
		return false;
	}

	private String getBarcodeAction() {
		String action = "";

		action = BARCODE_CCD_ACTION;
		if(isMotoSensorExist())
			action = BARCODE_LASER_ACTION;
		return action;
	}

	/**
	 * Strips the last dotted segment of the action: "com.pax.moto.scanner.CaptureActivity" gives
	 * "com.pax.moto.scanner". The service action and the package context are both built from it.
	 */
	private String getPackageName() {
		String packageName = "";
		String action = getBarcodeAction();
		int lastDotIndex = action.lastIndexOf(".");
		packageName = action.substring(0, lastDotIndex);
		return packageName;
	}

	private ScanResult getScanResult(Intent in) {
		ScanResult result = new ScanResult();
		result.setContent("");
		result.setFormat("");
		// The laser activity reports "symbology" and "rawdata" extras, while the camera activity
		// uses "format" and "content".
		if(isMotoSensorExist()) {
			result.setFormat(in.getStringExtra("symbology"));
			result.setContent(in.getStringExtra("rawdata"));
		} else {
			result.setFormat(in.getStringExtra("format"));
			result.setContent(in.getStringExtra("content"));
		}
		return result;
	}
	
	private void createScanAppCtx() {
		String packageName = getPackageName();
		try {
			// If the package is not found, appAtx keeps its earlier value, which is null at first,
			// and the preference read is skipped.
			appAtx = ctx.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void setReceivedParam(Intent in) {
		if(bParam != null)
			bParam.paramMap.put(in.getStringExtra("key"), in.getBooleanExtra("value", false));
	}

	public BarcodeParam getBarcodeParam() {
		int waitTime = 300;
		BarcodeParam param = new BarcodeParam();
		// A non-empty cache is returned as a copy, so callers can edit it without touching bParam.
		if(bParam != null && bParam.paramMap != null && bParam.paramMap.size() > 0) {
			param.paramMap = new HashMap<>();
			param.paramMap.putAll(bParam.paramMap);
			return param;
		}
		
		// Must run before the appAtx check below, so that the preferences come from the current
		// scanning package.
		instance.createScanAppCtx();

			Intent in = new Intent(getPackageName() + ".ParamService.ACTION");
			in.putExtra("action", "getParam");
			ctx.startService(in);
			// The wait is 300 ms, or 300 + 700 = 1000 ms on the first run, blocking the calling
			// thread so the service can write its preferences.
			if(firstRun())
				waitTime += 700;
			
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if(appAtx != null) {
				SharedPreferences prefs = appAtx.getSharedPreferences("PREFS",Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
				if(prefs != null) {
					Map map = prefs.getAll();
					Iterator iter = map.keySet().iterator(); 
					while(iter.hasNext()) {
						String key = (String)iter.next();
						map.get(key);
					}
					param.paramMap = map;
				}

			}
			
		// An empty result is cached too, but it fails the size check above, so the next call asks
		// the service again.
		bParam = param;
		return param;
	}

	/**
	 * Missing keys count as off; with all six false or absent the check fails and logs a warning.
	 */
	private boolean checkZxingScannerType(Map<String, Object> map) {
		Boolean value = null;
		for(int i=0; i<keys.length; i++) {
			value = (Boolean)map.get(keys[i]);
			if(value != null && value == true)
				return true;
		}
		Log.w(TAG, "checkZxingScannerType error");
		return false;
	}

	/**
	 * Merges src into a copy of dest, and dest changes only if the whole merge passes. A key that
	 * both maps hold with non-null values must have the same class, or the merge is refused. Keys
	 * only in src are dropped. Example: dest has QR=true as its only true decode type and src sets
	 * QR=false; on the camera path the check fails and dest stays unchanged.
	 */
	private boolean checkParam(BarcodeParam dest, BarcodeParam src) {
		if (dest == null || src == null)
			return false;

		Map<String, Object> map_dest = dest.paramMap;
		Map<String, Object> map1 = new HashMap<>();
		map1.putAll(map_dest);
		
		Map<String, Object> map2 = src.paramMap;
		Object val1 = null, val2 = null;
		// With no src map, dest is copied onto itself and the call succeeds.
		if(map2 != null) {
			Iterator<String> iter = map2.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				val1 = map1.get(key);
				val2 = map2.get(key);
				if (val1 != null && val2 != null) {
					if (!val1.getClass().getName()
							.equals(val2.getClass().getName())) {
						return false;
					}
					if (val1 instanceof Boolean
							&& val2 instanceof Boolean)
						map1.put(key, val2);
					else if (val1 instanceof String
							&& val2 instanceof String)
						map1.put(key, val2);
					else if (val1 instanceof Integer
							&& val2 instanceof Integer)
						map1.put(key, val2);
				}
			}
			// The merged settings must keep at least one decode type on for the zxing scanner.
			if(!isMotoSensorExist() && !checkZxingScannerType(map1)) {
				return false;
			}
		}
		map_dest.putAll(map1);
		
		return true;
	}

	public boolean setBarcodeParam(BarcodeParam param) {
		if(!isScanerOpened)
			return false;

		// On success checkParam has already updated bParam, so the send below uses the merged
		// values.
		if (!checkParam(bParam, param)) {
			Log.e(TAG, "checkParam Error");
			return false;
		}
		
		// The whole cached map is sent, not just the changed keys; values other than Boolean,
		// String or Integer are skipped.
		Intent in = new Intent(getPackageName() + ".ParamService.ACTION");
		in.putExtra("action", "setParam");
		Map map = bParam.paramMap;
		if(map != null) {
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object val = map.get(key);
			if (val instanceof Boolean) {
				in.putExtra(key, (Boolean) val);
			} else if (val instanceof String) {
				in.putExtra(key, (String) val);
			} else if (val instanceof Integer) {
				in.putExtra(key, (Integer) val);
			}
		}

			ctx.startService(in);
		} else {
			return false;
		}
		
		return true;
	}

	public static ScannerManagerD800 getInstance(Context ctx) {
		if (instance == null) {
			instance = new ScannerManagerD800();
		}
		// The application context stays the same across activities, so setCtx does not close an
		// open scanner when the caller changes.
		instance.setCtx(ctx.getApplicationContext());
		instance.bParam = instance.getBarcodeParam();
		
		return instance;
	}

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
				String action = in.getStringExtra("action");
				// Unlike the camera-only flow, "destory" here leaves isScannerStarted set, so
				// scanStop or scanClose must run before the next scanStart.
				if(action != null) {
					if (action.equals("setPrefs")) {
						setReceivedParam(in);
					} else if (action.equals("destory")) {
						if (callback != null) {
							callback.scanOnComplete();
						}
					} else if (action.equals("resume")) {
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
		if(isScannerStarted)
			scanStop();
		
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
		if (maxScanItems >= 0) {
			scanBatchItems = maxScanItems;
			return true;
		} else
			return false;
	}

	public boolean scanStart(ScannerListener listener) {
		if (!isScanerOpened || isScannerStarted)
			return false;

		startCompleted = false;
		isScannerStarted = true;
		callback = listener;
		
		Intent in = new Intent();
		String action = getBarcodeAction();

		// Only the batch count is passed; this class has no period, timeout or camera settings.
		in.putExtra("MaxScanBatchItems", scanBatchItems);

		in.setAction(action);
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
		// Waits 1000 ms on the calling thread when the activity has not yet sent "resume".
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
}
