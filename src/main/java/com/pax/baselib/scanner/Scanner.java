/*
 * Gives one shared front end to the platform scanner manager: open picks the camera or scanner
 * channel through the front-CCD barcode parameter, start begins a scan that reports through an
 * internal adapter, and stop and close end it. Each call refetches the manager with the stored
 * context.
 */
package com.pax.baselib.scanner;

import android.content.Context;

import com.pax.api.scanner.BarcodeParam;

public class Scanner {
	public enum Channel {
		CAMERA,
		SCANNER,
	}

	private static Scanner scanner;
	private Context context;
	private ScanListener listener;

	private Scanner(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static Scanner getInstance(Context context) {
		if (scanner == null) {
			scanner = new Scanner(context);
		}
		return scanner;
	}

	public boolean open(Channel channel) {
		com.pax.api.scanner.ScannerManager scannerManager = com.pax.api.scanner.ScannerManager.getInstance(context);
		boolean ret = scannerManager.scanOpen();

		BarcodeParam param = scannerManager.getBarcodeParam();
		// CAMERA sets preferences_use_front_ccd to true and SCANNER sets it to false; the
		// parameter is written even when scanOpen returned false.
		if (channel == Channel.CAMERA)
			param.paramMap.put("preferences_use_front_ccd", true);
		else
			param.paramMap.put("preferences_use_front_ccd", false);
		scannerManager.setBarcodeParam(param);

		return ret;
	}

	public void close() {
		com.pax.api.scanner.ScannerManager scannerManager = com.pax.api.scanner.ScannerManager.getInstance(context);
		scannerManager.scanClose();
	}

	public void setOnScanListener(ScanListener listener) {
		this.listener = listener;
	}

	/**
	 * Forwards each manager event to the listener held at event time, so a listener set after
	 * start still gets later events; with none set, events are dropped.
	 */
	private com.pax.api.scanner.ScannerListener scannerListener = new com.pax.api.scanner.ScannerListener() {
		@Override
		public void scanOnRead(com.pax.api.scanner.ScanResult result) {
			if (listener != null)
				listener.onRead(result.getContent());
		}

		@Override
		public void scanOnComplete() {
			if (listener != null)
				listener.onFinish();
		}

		@Override
		public void scanOnCancel() {
			if (listener != null)
				listener.onCancel();
		}
	};

	public boolean start() {
		com.pax.api.scanner.ScannerManager scannerManager = com.pax.api.scanner.ScannerManager.getInstance(context);
		return scannerManager.scanStart(scannerListener);
	}

	public void stop() {
		com.pax.api.scanner.ScannerManager scannerManager = com.pax.api.scanner.ScannerManager.getInstance(context);
		scannerManager.scanStop();
	}

	public interface ScanListener {
		void onRead(String content);

		void onFinish();

		void onCancel();
	}
}
