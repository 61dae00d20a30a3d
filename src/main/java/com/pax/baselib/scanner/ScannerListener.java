/*
 * Callback for scan reads, completion and cancel, implemented inside ScannerA920.startScan.
 */
package com.pax.baselib.scanner;

import com.pax.api.scanner.ScanResult;

public interface ScannerListener {
	
	public void scanOnRead(ScanResult r);
	
	public void scanOnComplete();
	
	public void scanOnCancel();
}
