package com.pax.baselib.scanner;

public interface ScannerListener {
	
	public void scanOnRead(ScanResult r);
	
	public void scanOnComplete();
	
	public void scanOnCancel();
}
