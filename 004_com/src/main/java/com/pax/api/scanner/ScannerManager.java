package com.pax.api.scanner;

import android.content.Context;

import com.pax.api.scanner.impl.ScannerManagerA920;
import com.pax.api.scanner.impl.ScannerManagerD800;

import pax.util.PaxUtil;

public class ScannerManager {
	static ScannerManager instance = null;
	static ScannerManagerA920 instanceA920 = null;
	static ScannerManagerD800 instanceD800 = null;
	public final static int SCANNER_TYPE_ZXING = 0;
	public final static int SCANNER_TYPE_CORTEX = 1;
	public final static int SCANNER_TYPE_SANIT = 2;
	public final static int SCANNER_TYPE_SCANS = 3;
	
	private ScannerManager() {}

	public static ScannerManager getInstance(Context ctx) {
		if(instance == null) {
			if(PaxUtil.isD800()) {
				instanceD800 = ScannerManagerD800.getInstance(ctx);
			} else {
				instanceA920 = ScannerManagerA920.getInstance(ctx);
			}
			instance = new ScannerManager();
		}
		if(instanceA920 != null) {
			instanceA920.setCtx(ctx);
		} else if(instanceD800 != null) {
			instanceD800.setCtx(ctx);
		}
		
		return instance;
	}

	/**
	 * scanner open
	 * @return true if success otherwise false
	 */
	public boolean scanOpen() {
		if(PaxUtil.isD800())
			return instanceD800.scanOpen();
		else
			return instanceA920.scanOpen();
	}
	
	/**
	 * scanner close 
	 * @return true if success otherwise false
	 */
	public boolean scanClose() {
		if(PaxUtil.isD800())
			return instanceD800.scanClose();
		else
			return instanceA920.scanClose();
	}
	
	/**
	 * set batch scan mode 
	 * @param maxScanItems : max scan item count 
	 * @return true if success otherwise false
	 */
	public boolean setBatchScanMode(int maxScanItems) {
		if(PaxUtil.isD800())
			return instanceD800.setBatchScanMode(maxScanItems);
		else
			return instanceA920.setBatchScanMode(maxScanItems);
	}
	
	/**
	 * set continuous scan period 
	 * @param millis: continuous period in millisecond, only values above 0 are taken
 	 * call this function before scanStart
	 */
	public void setContinuousScanPeriod(int millis){
		if(!PaxUtil.isD800())
			instanceA920.setContinuousScanPeriod(millis);
	}
	
	/**
	 * set timeout for single scan
	 * @param timeOut: time out, default timeout is 0
 	 * call this function before scanStart
	 */
	public void setTimeOut(int timeOut) {
		if(!PaxUtil.isD800())
			instanceA920.setTimeOut(timeOut);
	}
	
	/**
	 * set whether use front camera 
	 * @param useFrontCcd: true use front camera otherwise use back camera
	 *  call this function before scanStart
	 */
	public void setUseFrontCcd(boolean useFrontCcd) {
		if(!PaxUtil.isD800())
			instanceA920.setUseFrontCcd(useFrontCcd);
	}
	
	/**
	 * set scanner type
	 * @param type : scanner type 
	 * 		<li>{@link #SCANNER_TYPE_ZXING} use zxing scanner</li>
	 * 		<li>{@link #SCANNER_TYPE_CORTEX} use cortex scanner</li>
	 *      <li>{@link #SCANNER_TYPE_SANIT} use sanit scanner</li>
	 *      <li>{@link #SCANNER_TYPE_SCANS} use scans scanner</li>

	 *  call this function before scanStart
	 */
	public boolean setScannerType(int type) {
		if(!PaxUtil.isD800())
			return instanceA920.setScannerType(type);
		else
			return false;
	}
	
	/**
	 * start scan 
	 * @param listener : callback listener
	 * @return true if success otherwise false
	 */
	public boolean scanStart(ScannerListener listener) {
		try{
			if(PaxUtil.isD800())
				return instanceD800.scanStart(listener);
			else
				return instanceA920.scanStart(listener);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * stop scan 
	 */
	public void scanStop() {
		if(PaxUtil.isD800())
			instanceD800.scanStop();
		else
			instanceA920.scanStop();
	}

	/**
	 * get barcode param
	 * @return barcode param
	 */
	public BarcodeParam getBarcodeParam() {
		if(PaxUtil.isD800())
			return instanceD800.getBarcodeParam();
		else
			return instanceA920.getBarcodeParam();
	}
	
	/**
	 * set barcode param
	 * @param param : barcode param
	 * @return  true if success otherwise false
	 */
	public boolean setBarcodeParam(BarcodeParam param) {
		if(PaxUtil.isD800())
			return instanceD800.setBarcodeParam(param);
		else
			return instanceA920.setBarcodeParam(param);
	}

}
