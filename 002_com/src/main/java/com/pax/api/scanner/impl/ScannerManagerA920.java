package com.pax.api.scanner.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;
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

	private static final String BARCODE_RECEIVER = "com.pax.barcode.receiver";
	private static final String BARCODE_LASER_ACTION = "com.pax.moto.scanner.CaptureActivity";	
	private static final String BARCODE_CCD_ACTION = "com.pax.zxing.client.android.CaptureActivity";	
	private static final String BARCODE_CORTEX_ACTION = "com.pax.codecorp.CortexScan";
	private static final String BARCODE_SANIT_ACTION = "com.pax.scanner.SanIt";
	
    private static final int CAMERA_BACK = 0x00;
    private static final int CAMERA_FRONT = 0x01;


	private BroadcastReceiver barcodeRec = null;

	private boolean isScanerOpened = false;
	private boolean isScannerStarted = false;
	private boolean isScanAppDestroyed = true;
	private static ScannerManagerA920 instance = null;
	private ScanResult scanResult = null;
	private Context ctx = null;

	private int scanBatchItems = -1;
	private int scannerType = -1; 
	private int scanContinuePeriod = 0;
	private ScannerListener callback = null;
	private boolean startCompleted = false;
	private boolean useFrontCcd = false;
	private int timeOut = 0;

	public void setCtx(Context ctx) {
		if (this.ctx != null && this.ctx != ctx)
			if (isScanerOpened)
				scanClose();	
		this.ctx = ctx;
	}

	private boolean isMotoSensorExist() {
		String subSensorID = SystemProperties.get("pax.ctrl.subSensorId");
		if (subSensorID.equals("0x51"))
			return true;
		return false;
	}

	private String getBarcodeAction() {
		//default value
		String barcodeAction = BARCODE_CCD_ACTION;
		if (isCodeLicExists()) 
			barcodeAction = BARCODE_CORTEX_ACTION;
		else 
			if (isSanItExists()) 
				barcodeAction = BARCODE_SANIT_ACTION;	
		//check type of scanner
		switch (scannerType) {
			case ScannerManager.SCANNER_TYPE_ZXING:
				barcodeAction = BARCODE_CCD_ACTION;							
				break;
			case ScannerManager.SCANNER_TYPE_CORTEX:
				barcodeAction = BARCODE_CORTEX_ACTION;		
				break;
			case ScannerManager.SCANNER_TYPE_SANIT:
				barcodeAction = BARCODE_SANIT_ACTION;
			default:
				break;
		}	
		if (isMotoSensorExist()) 
			barcodeAction = BARCODE_LASER_ACTION;
		
		return barcodeAction;
	}
	
	private boolean isCodeLicExists() {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), 
				Settings.Secure.ANDROID_ID);
		File licDir = new File("/Share");
		String[] files = licDir.list();
		// directory missing or unreadable
		if (files == null)
			return false;
		for (String fname: files) {
			if (fname.startsWith(androidId.toLowerCase() + "_") && fname.endsWith(".lic")) {
				return true;
			}
		}	
        return false;
    }
	
	private boolean isSanItExists() {
		File file = new File("/dev/sha204");
		return file.exists();
	}	
	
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

	public static ScannerManagerA920 getInstance(Context ctx) {

		Log.d(TAG, "getInstance "+ctx);
		if (instance == null) {
			instance = new ScannerManagerA920();
		}
		instance.setCtx(ctx);
		return instance;
	}


	/**
	 * This method is used to open the scaner engine. It is mandatory to open scanner engine
	 * 		before any other scanning related functions be excuted.
	 * @return boolean true - to indicate scaner engine is opend successfully
	 * 				   false - if it is already open
	 */
	public boolean scanOpen() {
		scanResult = null;
		if (isScanerOpened) 
			return false;

		scanBatchItems = -1;

		isScanerOpened = true;
		barcodeRec = new BroadcastReceiver() {
			public void onReceive(Context context, Intent in) {
				if (in != null) {
					String action = in.getStringExtra("action");
					if (action != null) {
						Log.d(TAG, action);
						if (action.equals("setPrefs")) {
							// nothing to do
						} else if (action.equals("destory")) {
							isScanAppDestroyed = true;
							isScannerStarted = false;
							if (callback != null) 
								callback.scanOnComplete();
						} else if (action.equals("resume")) {
							isScanAppDestroyed = false;
							startCompleted = true;
						} else if (action.equals("cancel")) {
							if (callback != null) 
								callback.scanOnCancel();
						}
					} else {
						scanResult = getScanResult(in);
						if (callback != null)
							callback.scanOnRead(scanResult);
					}
				}
			}
		};

		registerBarcodeReceiver(barcodeRec);
		return true; 
	}

	/**
	 * This method is used to close the scaner engine. It is mandatory to close scanner engine when the user exit the application.
	 */
	public void scanClose() {
		Log.d(TAG, "scanClose");
		if (isScannerStarted) 
			scanStop();   	  	

		scanBatchItems = -1;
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
		}	
	}

	/**
	 * This method is used to set scan mode: Batch or One Shot.
	 * @param maxScanItems 1 - One Shot
	 * 					   >1 - Batch mode. Maximum number of items could be scaned in a batch.
	 * @return boolean true - to indicate setting batch mode succeeded
	 * 				   false - to indicate the scanner is not open or specified parameter is negative
	 */
	public boolean setBatchScanMode(int maxScanItems) {

		if (!isScanerOpened)
			return false;

		if (maxScanItems >= 0) {
			scanBatchItems = maxScanItems;
			return true;
		} else
			return false;

	}

	public void setContinuousScanPeriod(int periodMs) {
		scanContinuePeriod = periodMs;
	}	

	/**
	 * This method is used to start the scan action
	 * @param scanCallback 
	 * @return boolean true - to indicate start the scan success
	 */
	public boolean scanStart(ScannerListener scanCallback) {

		Log.d(TAG, "isScanerOpened = "+isScanerOpened+
				" isScannerStarted = "+isScannerStarted+
				" isScanAppDestroyed = "+isScanAppDestroyed
				);

		if (!isScanerOpened || isScannerStarted) {			
			return false;
		}	

		startCompleted = false;
		isScannerStarted = true; 
		callback = scanCallback;

		Intent in = new Intent();
		String barcodeAction = getBarcodeAction();
		in .putExtra("MaxScanBatchItems", scanBatchItems);
		in.putExtra("scanContinuePeriod", scanContinuePeriod);
		in.putExtra("cameraId", useFrontCcd ? CAMERA_FRONT : CAMERA_BACK);
		in .setAction(barcodeAction);
		in.putExtra("timeOut", timeOut);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|
				Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(in);	  	

		return true;
	}

	private void registerBarcodeReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BARCODE_RECEIVER);
		ctx.registerReceiver(receiver, filter);		
	}

	/**
	 * This method is used to stop the scan action
	 */
	public void scanStop() {

		Log.d(TAG, "scanStop");
		scanBatchItems = -1;

		if (!isScannerStarted) {
			return;
		} else {
			// give the scan activity time to come up before cancelling it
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

	public BarcodeParam getBarcodeParam() {
		BarcodeParam bp = new BarcodeParam();
		bp.paramMap = new HashMap<String, Object>();
		bp.paramMap.put("preferences_use_front_ccd", useFrontCcd);
		
		return bp;	
	}

	public boolean setBarcodeParam(BarcodeParam param)	{
		
		if (!isScanerOpened)
			return false;

		if (param != null && param.paramMap != null) {
			if (param.paramMap.containsKey("preferences_use_front_ccd")) {
				useFrontCcd = (Boolean) param.paramMap.get("preferences_use_front_ccd");				
				return true;
			}
		}
		
        return false;				
	}	

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setUseFrontCcd(boolean useFrontCcd) {
		this.useFrontCcd = useFrontCcd;
	}

	public void setScannerType(int type) {
		this.scannerType = type;
	}
}
