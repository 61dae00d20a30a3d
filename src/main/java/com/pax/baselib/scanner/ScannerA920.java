/*
 * Runs one scan at a time on the A920 scanner and reports each outcome to a single
 * OnScannedListener as a status code plus content. startScan stores the callback, starts a timeout
 * thread and opens the manager; reads, cancels and the timeout reach the callback, while
 * completion, timeout and stopScan end in stopScanner, which closes the manager and clears the
 * busy flag so another scan may start. initScanner builds a parameter map from the bundle and
 * briefly opens and closes the manager.
 */
package com.pax.baselib.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.pax.api.scanner.ScanResult;

public class ScannerA920 {
	private static ScannerA920 instance = null;

	private ScannerA920(Context ctx) {
		this.ctx = ctx;
	}

	public static synchronized ScannerA920 getInstance(Context ctx) {
		if (instance == null) {
			instance = new ScannerA920(ctx);
		}
		return instance;
	}

	/**
	 * 扫码监听接口
	 *
	 */
	public interface OnScannedListener {
		/**
		 * @param ret
		 *            返回状态 : <0:错误 ,0:成功
		 * @param barcodeStr
		 *            返回二维码扫码内容
		 */
		void onScanResult(int ret, String barcodeStr);
	}

	/**
	 * 扫码超时线程
	 *
	 */
	class ScannerTimeoutThread extends Thread {
		@Override
		public void run() {
			long curtime = 0;
			long settime = 0;

			settime = System.currentTimeMillis() / 1000;// 现在时间

			// Polls once a second in whole seconds; with mTimeout 30 the loop ends at the first
			// check where elapsed exceeds 30, about 31 s in. A timeout of 0 or less loops until
			// interrupted.
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt from stopScanner or a new startScan ends the thread without
					// reporting a timeout.
					return;
				}
				curtime = System.currentTimeMillis() / 1000;
			} while ((curtime - settime <= mTimeout) || (mTimeout <= 0));
			scannerTimeout();

		}
	}

	/**
	 * @hide 扫码超时
	 */
	public void scannerTimeout() {
		if (cb != null) {
			Log.d("UMS", "scannerTimeout");
			try {
				// -3 marks a timeout, apart from -1 for a null read result and -2001 for a cancel.
				cb.onScanResult(-3, null);
				stopScanner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private OnScannedListener cb = null;
	private ScannerTimeoutThread tThread = null;
	private ScannerManager scannerManager = null;
	private int startCount = 0;
	private int mTimeout = 30;
	private Context ctx = null;

	/** 是否批量扫描模式 */
	private boolean batchScan = false;

	/**
	 * 初始化二维码扫码
	 *
	 * @param data
	 *            扫码参数
	 */
	public void initScanner(Bundle data) throws RemoteException {
		Log.e("result",
				"InnerScannerServiceA920  initScanner service start");
		if (data == null) {
			return;
		}

		Log.e("result",
				"InnerScannerServiceA920  initScanner service start");
		scannerManager = ScannerManager.getInstance(ctx);
		// Each flag defaults to true when missing from the bundle, except preferences_invert_scan,
		// which defaults to false.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("preferences_decode_1D_product",
				data.getBoolean("preferences_decode_1D_product", true));
		params.put("preferences_decode_1D_industrial",
				data.getBoolean("preferences_decode_1D_industrial", true));
		params.put("preferences_decode_PDF417",
				data.getBoolean("preferences_decode_PDF417", true));
		params.put("preferences_decode_Data_Matrix",
				data.getBoolean("preferences_decode_Data_Matrix", true));
		params.put("preferences_decode_QR",
				data.getBoolean("preferences_decode_QR", true));
		params.put("preferences_decode_Aztec",
				data.getBoolean("preferences_decode_Aztec", true));
		params.put("preferences_play_beep",
				data.getBoolean("preferences_play_beep", true));
		params.put("preferences_use_front_ccd",
				data.getBoolean("preferences_use_front_ccd", true));
		params.put("preferences_auto_focus",
				data.getBoolean("preferences_auto_focus", true));
		params.put("preferences_invert_scan",
				data.getBoolean("preferences_invert_scan", false));

		scannerManager.scanOpen();
		scannerManager.scanClose();
		Log.e("result",
				"InnerScannerServiceA920  initScanner service end");
	}

	/**
	 * 开始扫码
	 *
	 * @param timeOut
	 *            超时设置:单位为s
	 * @param cb
	 *            扫码监听接口
	 * @return :-1 扫码正在进行; -2 监听接口为空; 0 扫码启动成功
	 */
	public int startScan(int timeOut, OnScannedListener cb)
			throws RemoteException {
		// startCount is a busy flag that stays 1 until stopScanner resets it, so a second call
		// before then returns -1 without touching the scanner.
		if (startCount == 1) {
			return -1;
		}
		if (cb == null) {
			Log.e("result",
					"InnerScannerServiceA920 listener is null");
			return -2;
		}
		startCount = 1;
		mTimeout = timeOut;
		// A negative timeout is clamped to 0, which the timeout thread treats as no limit; the
		// same value is also passed to scanStart.
		if (timeOut < 0) {
			mTimeout = 0;
		}
		this.cb = cb;
		// Interrupts any leftover timeout thread so it cannot report a timeout against this new
		// scan.
		if (tThread != null) {
			tThread.interrupt();
		}
		tThread = new ScannerTimeoutThread();
		tThread.start();
		// 打开扫码头，执行扫码操作
		scannerManager = ScannerManager.getInstance(ctx);
		scannerManager.scanOpen();
		if (batchScan) {
			scannerManager.setBatchScanMode(0);
		}
		scannerManager.scanStart(new ScannerListener() {

			@Override
			public void scanOnRead(ScanResult result) {
				Log.d("UMS", "scanOnRead");
				if (ScannerA920.this.cb != null) {
					try {
						if (result != null) {
							Log.d(
									"UMS",
									"scanOnRead " + "Content="
											+ result.getContent().getBytes()
											+ ";" + "Format="
											+ result.getFormat());
							ScannerA920.this.cb.onScanResult(0, result.getContent());
						} else {
							ScannerA920.this.cb.onScanResult(-1, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void scanOnComplete() {
				Log.d("UMS", "scanOnComplete");
				// Completion closes the scanner and clears the busy flag without calling the
				// callback.
				stopScanner();
			}

			@Override
			public void scanOnCancel() {
				if (ScannerA920.this.cb != null) {
					try {
						ScannerA920.this.cb.onScanResult(-2001, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, mTimeout);

		return 0;
	}

	public void stopScanner() {
		if (tThread != null) {
			// The manager is closed only while a timeout thread exists, so a repeated call does
			// not close it again; the flags are reset either way.
			tThread.interrupt();
			if (scannerManager != null) {
				scannerManager.scanClose();
			}
			tThread = null;
		}

		startCount = 0;
		batchScan = false;
	}

	/**
	 * 停止扫码
	 *
	 */
	public void stopScan() throws RemoteException {
		// The -2001 cancel code is sent only while a scan's timeout thread is live, before the
		// shared cleanup.
		if ((cb != null) && (tThread != null)) {
			try {
				cb.onScanResult(-2001, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopScanner();
	}
}
