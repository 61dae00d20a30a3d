/*
 * Client-side gateway to an OCR service reached over Binder. Each public call first gets the
 * remote IOCRInterface from getBinderService, then forwards the request and turns a non-zero
 * return or a RemoteException into an OCRException. getBinderService starts the service package
 * when its name is not registered, caches the binder, and looks it up again when the cached one
 * fails a ping. Two flags enforce the order openOcr, optional setOcrPreviewParam, startOcrPreview,
 * stopOcrPreview, closeOcr. Scan results arrive through a callback that converts each Bundle for
 * the caller's listener.
 */
package com.pax.api.ocr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pax.ocr.OCRResultFactory;
import com.pax.ocr.aidl.IOCRCallback;
import com.pax.ocr.aidl.IOCRInterface;

import pax.util.PaxUtil;

public class OCRManager {

	private static final String TAG = "OCRManager";

	private static OCRManager uniqueInstance = null;

	private Context mContext;
	private IOCRInterface mOcrService = null;
	private boolean isOcrOpened = false;
	private boolean isOcrStarted = false;

	private OCRManager(Context context) {
		// Keeps the application context when one exists, so the singleton does not pin a
		// shorter-lived context. Otherwise it keeps the context as given, which may be null.
		this.mContext = (context != null && context.getApplicationContext() != null)
				? context.getApplicationContext() : context;
	}

	/**
	 * 单例模式，禁止在多个地方new() OCRManager实例
	 * 
	 * @return OCRManager的唯一实例
	 */
	public synchronized static OCRManager getInstance(Context context) {
		// Only the first caller's Context is used, and later calls return the same instance and
		// ignore their argument.
		if (uniqueInstance == null) {
			uniqueInstance = new OCRManager(context);
		}
		return uniqueInstance;
	}

	private IOCRInterface getBinderService() throws OCRException {
		IOCRInterface tmpOCRService = null;
		String ocr_servicepkg = "com.pax.credentials.ocr";
		String ocr_service = "com.pax.OCRService";
		if (ServiceManager.checkService(ocr_service) == null) {
			if (PaxUtil.checkAppInstalled(mContext, ocr_servicepkg)) {
			
				Intent intent = new Intent();
				intent.setAction("com.pax.ocr.bootservice");
				intent.setPackage(ocr_servicepkg);
				// Binding serves only to make the system start the service package. The connection
				// callbacks below are empty, and the binder is fetched from ServiceManager by name
				// instead.
				mContext.bindService(intent, mOCRManagerConnection, Context.BIND_AUTO_CREATE);
				int i;
				// Polls up to 30 times with a 500 ms pause after each miss, about 15 seconds in
				// all, and stops early once the name is registered. The check after the loop
				// decides the outcome, so a service that appears during the last pause is still
				// accepted.
				for (i = 0; i < 30; i++) {
					PaxUtil.log(TAG, "OCRService[" + i + "]");
					if (ServiceManager.checkService(ocr_service) != null) {
						break;
					}
					SystemClock.sleep(500);
				}
				if (ServiceManager.checkService(ocr_service) == null) {
					Log.e(TAG, "OCRService error");
					throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
				}

			} 
			else {
				Log.e(TAG, ocr_servicepkg + " not install");
				// A missing package yields code 100, which OCRException maps to "Not Support for
				// this device".
				throw new OCRException(100);
			}
		} 
			if (mOcrService == null) {
				tmpOCRService = IOCRInterface.Stub
						.asInterface(ServiceManager.getService(ocr_service));
				if (tmpOCRService != null) {
					mOcrService = tmpOCRService;
				}
			}

			// a dead binder is dropped and the service is looked up again
			if (mOcrService != null) {
				boolean isAlive = mOcrService.asBinder().pingBinder();
				if (!isAlive) {
					int i;
					PaxUtil.log(TAG, "===Regain OCRService===");
					mOcrService = null;
					for (i=0; i<30; i++) {
						SystemClock.sleep(500);
							PaxUtil.log(TAG, "===Regain OCRService " + i);
							mOcrService = IOCRInterface.Stub.asInterface(ServiceManager.getService(ocr_service));
						if ((mOcrService != null) && mOcrService.asBinder().pingBinder()){
							break;
						}
					}
				}
			}
		if (mOcrService == null) {
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
		return mOcrService;
	}
	
	private ServiceConnection mOCRManagerConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName paramComponentName) {

		}

		public void onServiceConnected(ComponentName paramComponentName,
				IBinder paramIBinder) {

		}
	};

	/**
	 * --setAuthId--
	 * 
	 * @param authId
	 * @throws OCRException <br>
	 *             -Error.SERVICE_NOT_AVAILABLE -Error.INVALID_PARAM
	 */
	public void setAuthId(String authId) throws OCRException {
		// The id must be exactly six characters. A null, empty or any other length fails locally
		// with code 98 ("Parameter invalid") before the service is contacted.
		if (TextUtils.isEmpty(authId) || authId.length() != 6) {
			throw new OCRException(98);
		}
		IOCRInterface binder_ocr = getBinderService();
		try {
			// A non-zero service return becomes the exception code unchanged, and the same pattern
			// is used by every call below.
			int ret = binder_ocr.setAuthId(authId);
			if (ret != 0) {
				throw new OCRException(ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
	}

	/**
	 * --openOcr--
	 * 
	 * @throws OCRException <br>
	 *             -Error.SERVICE_NOT_AVAILABLE -Error.INVALID_PARAM
	 */
	public void openOcr() throws OCRException {
		if (isOcrOpened) {
			throw new OCRException(OCRException.OCR_RETVAL_IS_OPEND);
		}
		IOCRInterface binder_ocr = getBinderService();
		// The flag is set before the remote call and reset on both failure paths, so a rejected
		// open leaves the manager ready for another openOcr.
		isOcrOpened = true;
		try {
			int ret = binder_ocr.openOcr();
			if (ret != 0) {
				isOcrOpened = false;
				throw new OCRException(ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			isOcrOpened = false;
			Log.e(TAG, e.toString());
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
	}

	/**
	 * --setOcrPreviewParam--
	 *
	 * @throws OCRException <br>
	 *             -Error.SERVICE_NOT_AVAILABLE -Error.INVALID_PARAM
	 */
	public void setOcrPreviewParam(Bundle param) throws OCRException {
		if (!isOcrOpened) {
			throw new OCRException(OCRException.OCR_RETVAL_NOT_OPEND);
		}

		if (isOcrStarted) {
			throw new OCRException(OCRException.OCR_RETVAL_IS_STARTED);
		}

		if (param == null) {
			throw new OCRException(98);
		}

		IOCRInterface binder_ocr = getBinderService();
		try {
			int ret = binder_ocr.setOcrPreviewParam(param);
			if (ret != 0) {
				throw new OCRException(ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
	}

	/**
	 * --startOcrPreview--
	 * 
	 * @param credentialsType
	 *            证件类型, 见 CredentialsType
	 * @param listener
	 *            扫描结果回调
	 * @param TimeMs
	 *            超时时间
	 * @throws OCRException <br>
	 *             -Error.SERVICE_NOT_AVAILABLE -Error.INVALID_PARAM
	 */
	public void startOcrPreview(int credentialsType, final IOCRListener listener,
			int TimeMs) throws OCRException {
		if (!isOcrOpened) {
			throw new OCRException(OCRException.OCR_RETVAL_NOT_OPEND);
		}

		if (isOcrStarted) {
			throw new OCRException(OCRException.OCR_RETVAL_IS_STARTED);
		}

		if (listener == null) {
			throw new OCRException(98);
		}

		IOCRInterface binder_ocr = getBinderService();
		isOcrStarted = true;

		try {
			int ret = binder_ocr.startOcrPreview(credentialsType,
					new IOCRCallback.Stub() {
						@Override
						public void ocrOnRead(int timeCost, Bundle bundle)
								throws RemoteException {
							listener.ocrOnRead(timeCost,
									OCRResultFactory.getOCRResult(bundle));
						}
					}, TimeMs);
			if (ret != 0) {
				isOcrStarted = false;
				throw new OCRException(ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			isOcrStarted = false;
			Log.e(TAG, e.toString());
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
	}

	/**
	 * --stopOcrPreview--
	 * 
	 * @throws OCRException <br>
	 *             -Error.SERVICE_NOT_AVAILABLE -Error.INVALID_PARAM
	 */
	public void stopOcrPreview() throws OCRException {
		if (!isOcrOpened) {
			throw new OCRException(OCRException.OCR_RETVAL_NOT_OPEND);
		}

		if (!isOcrStarted) {
			throw new OCRException(OCRException.OCR_RETVAL_NOT_STARTED);
		}

		// The flag is cleared before the remote call, so even if the service fails or cannot be
		// reached, the manager treats the preview as stopped and allows a new startOcrPreview.
		isOcrStarted = false;
		IOCRInterface binder_ocr = getBinderService();
		try {
			int ret = binder_ocr.stopOcrPreview();
			if (ret != 0) {
				throw new OCRException(ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
	}

	/**
	 * --closeOcr--
	 * 
	 * @throws OCRException <br>
	 *             -Error.SERVICE_NOT_AVAILABLE -Error.INVALID_PARAM
	 */
	public void closeOcr() throws OCRException {
		// A running preview is stopped first. If that stop throws, the exception propagates and
		// neither the flag change nor the remote close happens.
		if (isOcrStarted) {
			stopOcrPreview();
		}

		// Cleared before the remote close and not restored on failure. closeOcr never checks
		// isOcrOpened, so it reaches the service even when not open.
		isOcrOpened = false;
		IOCRInterface binder_ocr = getBinderService();
		try {
			int ret = binder_ocr.closeOcr();
			if (ret != 0) {
				throw new OCRException(ret);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			throw new OCRException(OCRException.SERVICE_NOT_AVAILABLE);
		}
	}
}
