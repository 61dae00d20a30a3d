/*
 * Callbacks the scanner makes while a scan runs: read, completion, cancel.
 */
package com.pax.api.scanner;

public interface ScannerListener {
	public abstract void scanOnRead(ScanResult scanResult);
	public abstract void scanOnComplete();
	public abstract void scanOnCancel();
}
