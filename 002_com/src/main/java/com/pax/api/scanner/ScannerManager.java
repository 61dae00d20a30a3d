/*
 * Presents one scanner API that forwards each call to the A920 implementation or to the D800 one,
 * chosen by PaxUtil.isA920(). The singleton and both delegates live in static fields shared by
 * every caller. getInstance must run before any other method, because only it fills the delegate
 * fields.
 */
package com.pax.api.scanner;

import android.content.Context;

import com.pax.api.scanner.impl.ScannerManagerA920;
import com.pax.api.scanner.impl.ScannerManagerD800;

import pax.util.PaxUtil;

public class ScannerManager {
	
	static ScannerManager instance = null;
	static ScannerManagerA920 instanceA920 = null;
	static ScannerManagerD800 instanceD800 = null;
	
	public static final int SCANNER_TYPE_ZXING = 0;
	public static final int SCANNER_TYPE_CORTEX = 1;
	public static final int SCANNER_TYPE_SANIT = 2;	
	
	private ScannerManager() {
	}

	/**
	 * The first call creates the delegate for the detected device, and later calls only hand it
	 * the new context. On A920, a context that differs from the stored one closes an open scanner
	 * first.
	 */
	public static ScannerManager getInstance(Context ctx) {
		
		if (instance == null) {
			if (PaxUtil.isA920())
				instanceA920 = ScannerManagerA920.getInstance(ctx);
			else
				instanceD800 = ScannerManagerD800.getInstance(ctx);
			
			instance = new ScannerManager();
		}
		
		if (instanceA920 != null)
			instanceA920.setCtx(ctx);
		else
			if (instanceD800 != null)
				instanceD800.setCtx(ctx);
		
		return instance;
	}
	
	public boolean scanOpen() {
		if (PaxUtil.isA920())
			return instanceA920.scanOpen();
		else
			return instanceD800.scanOpen();	
	}
	
	public void scanClose() {
		if (PaxUtil.isA920())
			instanceA920.scanClose();
		else
			instanceD800.scanClose();
	}
	
	/**
	 * On A920 this returns false if the scanner is not open or the value is negative, and scanOpen
	 * resets the value to -1.
	 */
	public boolean setBatchScanMode(int maxScanItems) {
		if (PaxUtil.isA920())
			return instanceA920.setBatchScanMode(maxScanItems);
		else
			return instanceD800.setBatchScanMode(maxScanItems);
	}
	
	/**
	 * Only the A920 delegate has this setting, so on other devices the call is ignored, as with
	 * the two setters below.
	 */
	public void setContinuousScanPeriod(int periodMs) {
		if (PaxUtil.isA920())
			instanceA920.setContinuousScanPeriod(periodMs);
	}
		
	public void setTimeOut(int timeOut) {
		if (PaxUtil.isA920())
			instanceA920.setTimeOut(timeOut);
	}
	
	public void setUseFrontCcd(boolean useFrontCcd) {
		if (PaxUtil.isA920())
			instanceA920.setUseFrontCcd(useFrontCcd);
	}

	///////////////////////////////////////////////////////////////////////////
	// type of scanner to use: ZXing - 0, Cortex - 1, SanIt - 2
	///////////////////////////////////////////////////////////////////////////	
	public void setScannerType(int scannerType) {
		// A920 uses this when scanStart picks the capture activity, but a detected laser sensor
		// overrides any type.
		if (PaxUtil.isA920())
			instanceA920.setScannerType(scannerType);
	}
	///////////////////////////////////////////////////////////////////////////
	
	public boolean scanStart(ScannerListener scannerListener) {
		// On A920 this returns false until scanOpen succeeds or while a scan is already running.
		if (PaxUtil.isA920())
			return instanceA920.scanStart(scannerListener);
		else
			return instanceD800.scanStart(scannerListener);
	}
	
	public void scanStop() {
		if (PaxUtil.isA920())
			instanceA920.scanStop();
		else
			instanceD800.scanStop();
	}	
	
	public BarcodeParam getBarcodeParam() {
		if (PaxUtil.isA920())
			return instanceA920.getBarcodeParam();
		else
			return instanceD800.getBarcodeParam();
	}
	
	public boolean setBarcodeParam(BarcodeParam param) {
		if (PaxUtil.isA920())
			return instanceA920.setBarcodeParam(param);
		else
			return instanceD800.setBarcodeParam(param);
		
	}
}
