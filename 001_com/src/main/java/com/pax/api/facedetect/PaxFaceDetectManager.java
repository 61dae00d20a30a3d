/*
 * Wraps a face-detection service running in another app behind a singleton client that talks to it
 * over Binder. Every public call first runs getPFDBinder, which picks a package and service name
 * from the current type, binds the app if the service is not registered, polls for it, caches the
 * proxy and replaces it if its ping fails. The result is checked before the AIDL method is called.
 * Service return codes, remote failures and runtime errors all become PaxFaceDetectException, and
 * AIDL result objects are copied into the public PaxFaceInfo. init should come first, because type
 * defaults to 0 until it is set.
 */
package com.pax.api.facedetect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.util.Log;

import com.pax.facedetect.aidl.IPaxFaceDetect;

import java.util.ArrayList;
import java.util.List;

import pax.util.PaxUtil;

public class PaxFaceDetectManager {
	private static final String TAG = "PaxFaceDetectManager";

	/**
	 * Lazily created and not synchronized, so only the first context passed to getInstance is kept
	 * and later ones are ignored.
	 */
	private static PaxFaceDetectManager uniqueInstance = null;
	private Context mContext;
	private String pkg;
	private String serviceName;
	/**
	 * Selects the backend: 0, 1 or 2, range-checked in init. Before init the int default of 0 is
	 * used.
	 */
	private int type;
	/**
	 * Becomes true only after a successful service init and false after a successful release. It
	 * tells getPFDBinder whether a reconnected service must be initialised again.
	 */
	private boolean isInit;

	private PaxFaceDetectManager(Context context) {
		// Storing the application context keeps the static singleton from holding whatever
		// Activity or other component was passed in.
		mContext = (context != null && context.getApplicationContext() != null)
				? context.getApplicationContext() : context;
	}

	public static PaxFaceDetectManager getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new PaxFaceDetectManager(context);
		}
		return uniqueInstance;
	}

	private IPaxFaceDetect mIPaxFaceDetect = null;

	/**
	 * Never returns null: each failure path throws instead, with 100 for a missing package and 1
	 * for a service that never appears or cannot be regained.
	 */
	private IPaxFaceDetect getPFDBinder() throws PaxFaceDetectException {
		switch (type) {
		case 0:
			pkg = "com.pax.paxfacedetectservice";
			serviceName = "PaxFaceDetectServiceBF";
			break;
		case 1:
			pkg = "com.paxsz.tencentiai";
			serviceName = "PaxFaceDetectService";
			break;
		case 2:
			pkg = "cn.cloudwalk.infraredbinocular";
			serviceName = "PaxFaceDetectServiceCW";
			break;
		}
		// A registered service name means the backend is already running, so binding and waiting
		// are skipped.
		if (null == ServiceManager.checkService(serviceName)) {
			if (!PaxUtil.checkAppInstalled(mContext, pkg)) {
				Log.e(TAG, pkg + " not install");
				throw new PaxFaceDetectException(100);
			}
			Intent intent = new Intent();
			intent.setAction("com.pax.facedetect.bootservice");
			intent.setPackage(pkg);
			// The binding is used only to start the backend app; the proxy itself is fetched from
			// ServiceManager by name, which is why the connection callbacks do nothing.
			mContext.bindService(intent, mPaxFaceDetectManagerConnection, Context.BIND_AUTO_CREATE);
			int count = 0;
			// Polls up to 30 times with 500 ms sleeps, so a slow backend has roughly 15 seconds to
			// register before code 1 is thrown.
			while (count < 30) {
				PaxUtil.log(TAG, "PaxFaceDetectService[" + count + "]");
				if (null != ServiceManager.checkService(serviceName)) {
					break;
				}
				SystemClock.sleep(500);
				count++;
			}
			if (null == ServiceManager.checkService(serviceName)) {
				Log.e(TAG, "PaxFaceDetectService error");
				throw new PaxFaceDetectException(1);
			}
		}
		// The proxy is cached across calls. It is cleared by a successful release, a failed ping
		// or an init with a different type.
		if (null == mIPaxFaceDetect) {
			mIPaxFaceDetect = IPaxFaceDetect.Stub.asInterface(ServiceManager.getService(serviceName));
		}

		if (null != mIPaxFaceDetect) {
			// A cached proxy can point at a dead process if the backend restarted. A failed ping
			// drops it and retries the lookup up to 30 times, again about 15 seconds.
			boolean ret = mIPaxFaceDetect.asBinder().pingBinder();
			if (!ret) {
				PaxUtil.log(TAG, "===Regain PaxFaceDetectService===");
				mIPaxFaceDetect = null;
				int index = 0;
				while (index < 30) {
					SystemClock.sleep(500);
					PaxUtil.log(TAG, "===Regain PaxFaceDetectService " + index);
					mIPaxFaceDetect = IPaxFaceDetect.Stub.asInterface(ServiceManager.getService(serviceName));
					if (mIPaxFaceDetect != null && mIPaxFaceDetect.asBinder().pingBinder()) {
						break;
					}
					index++;
				}
				// The new service process has not received this client's init, so it is repeated
				// with the stored type. An exception from that init propagates out of the call
				// that triggered the reconnect.
				if (isInit) {
					init(type);
				}
			}
		}
		if (null == mIPaxFaceDetect) {
			throw new PaxFaceDetectException(1);
		}
		return mIPaxFaceDetect;
	}

	private ServiceConnection mPaxFaceDetectManagerConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	/**
	 * Maps a service status to success or an exception. -1 is success, 0 becomes code 100, and any
	 * other value is thrown as is; for example a return of -3 gives PaxFaceDetectException(-3).
	 */
	private void transResult(int ret) throws PaxFaceDetectException {
		switch (ret) {
		case -1:
			break;
		case 0:
			throw new PaxFaceDetectException(100);
		default:
			throw new PaxFaceDetectException(ret);
		}
	}

	/**
	 * Throws -8 unless the image fits 1080x1920 in either orientation. For example, 1920x1080
	 * passes through the second clause, while 1200x1200 fails both because 1200 exceeds 1080
	 * whichever side is counted as width.
	 */
	private void isVaildBitmap(Bitmap bitmap) throws PaxFaceDetectException {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int width_max = 1080;
		int height_max = 1920;
		// accepted in portrait or landscape orientation
		if (!(width <= width_max && height <= height_max || width <= height_max && height <= width_max)) {
			throw new PaxFaceDetectException(-8);
		}
	}

	public void init(int type) throws PaxFaceDetectException {
		if (type < 0 || type > 2) {
			throw new PaxFaceDetectException(98);
		}
		// Switching backend drops the cached proxy, because it belongs to the old service name.
		if (this.type != type) {
			mIPaxFaceDetect = null;
		}
		// type must be set before getPFDBinder, since that method derives the package and service
		// name from it.
		this.type = type;
		int retval = -2;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				retval = service.init(type);
				transResult(retval);
				// Reached only when transResult accepted -1, so a failed init leaves isInit
				// unchanged.
				isInit = true;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				// NoSuchMethodError arises at runtime when the linked interface lacks the method
				// being called. It is reported as code 100 rather than crashing the caller.
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	public void release() throws PaxFaceDetectException {
		int retval = -2;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				retval = service.release();
				transResult(retval);
				// The proxy and isInit are cleared only on a -1 status. A failed release keeps
				// both, so the next call still reuses the proxy.
				mIPaxFaceDetect = null;
				isInit = false;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	/**
	 * Converts each AIDL result into the public type one for one, keeping the order. A missing
	 * rectangle or angle stays null rather than becoming a zeroed object.
	 */
	private List<PaxFaceInfo> transPaxFaceInfo(List<com.pax.facedetect.aidl.PaxFaceInfo> src) {
		List<PaxFaceInfo> listFaceInfo = new ArrayList<>();
		for (com.pax.facedetect.aidl.PaxFaceInfo paxFaceInfo : src) {
			PaxFaceInfo.FaceRectangle faceRectangle = null;
			PaxFaceInfo.FaceAngle faceAngle = null;
			if (paxFaceInfo.getRectangle() != null) {
				faceRectangle = new PaxFaceInfo.FaceRectangle(paxFaceInfo.getRectangle());
			}
			if (paxFaceInfo.getAgl() != null) {
				faceAngle = new PaxFaceInfo.FaceAngle(paxFaceInfo.getAgl());
			}
			listFaceInfo.add(new PaxFaceInfo(paxFaceInfo.getEyeStatus(), paxFaceInfo.getMouthStatus(),
					paxFaceInfo.getFaceCover(), paxFaceInfo.getPupilDistance(), paxFaceInfo.getPoints(),
					paxFaceInfo.getPointsVis(), paxFaceInfo.getFeature(), paxFaceInfo.getQuality(),
					paxFaceInfo.getClarity(), paxFaceInfo.getBrightness(), paxFaceInfo.getOverexposure(), faceAngle,
					faceRectangle));
		}
		return listFaceInfo;
	}

	public List<PaxFaceInfo> faceDetect(Bitmap bitmap) throws PaxFaceDetectException {
		if (bitmap == null) {
			throw new PaxFaceDetectException(98);
		}
		isVaildBitmap(bitmap);
		List<com.pax.facedetect.aidl.PaxFaceInfo> pFaceInfos = null;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				pFaceInfos = service.faceDetectBitmap(bitmap);
				// Two different empty outcomes: a null list is returned to the caller as null,
				// while an empty list is reported as code 100.
				if (null == pFaceInfos) {
					return null;
				}
				if (0 == pFaceInfos.size()) {
					throw new PaxFaceDetectException(100);
				}
				return transPaxFaceInfo(pFaceInfos);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	public float faceCompareBitmap(Bitmap bitmap1, Bitmap bitmap2) throws PaxFaceDetectException {
		if (bitmap1 == null || bitmap2 == null) {
			throw new PaxFaceDetectException(98);
		}
		isVaildBitmap(bitmap1);
		isVaildBitmap(bitmap2);
		float retval = -2.0F;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				retval = service.faceCompareBitmap(bitmap1, bitmap2);
				// Only scores in (0, 1] are returned. 0 becomes code 100, and anything else is
				// truncated into the exception code; for example -3.0 gives code -3 and 1.5 gives
				// code 1. A NaN fails both tests and casts to code 0.
				if (retval == 0) {
					throw new PaxFaceDetectException(100);
				}
				if (retval > 0 && retval <= 1) {
				} else {
					throw new PaxFaceDetectException((int) retval);
				}
				return retval;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	/**
	 * Unlike the bitmap variants, there is no size check here, and the array lengths are not
	 * compared before the remote call.
	 */
	public float faceCompareFeature(float[] feature1, float[] feature2) throws PaxFaceDetectException {
		if (feature1 == null || feature2 == null) {
			throw new PaxFaceDetectException(98);
		}
		float retval = -2.0F;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				retval = service.faceCompareFeature(feature1, feature2);
				if (retval == 0) {
					throw new PaxFaceDetectException(100);
				}
				if (retval > 0 && retval <= 1) {
				} else {
					throw new PaxFaceDetectException((int) retval);
				}
				return retval;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	/**
	 * Compares a face in the bitmap against a previously extracted feature vector, with the same
	 * score rules as faceCompareBitmap.
	 */
	public float faceCompare(Bitmap bitmap, float[] features) throws PaxFaceDetectException {
		if (bitmap == null || features == null) {
			throw new PaxFaceDetectException(98);
		}
		isVaildBitmap(bitmap);
		float retval = -2.0F;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				retval = service.faceCompare(bitmap, features);
				if (retval == 0) {
					throw new PaxFaceDetectException(100);
				}
				if (retval > 0 && retval <= 1) {
				} else {
					throw new PaxFaceDetectException((int) retval);
				}
				return retval;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	/**
	 * Copies the 13 flags positionally, so their order must match the AIDL constructor's parameter
	 * order; a swap would silently enable the wrong option.
	 */
	private com.pax.facedetect.aidl.PaxFaceConfig transDetectConfig(PaxFaceConfig faceConfig) {
		com.pax.facedetect.aidl.PaxFaceConfig config = new com.pax.facedetect.aidl.PaxFaceConfig(
				faceConfig.enableEye, faceConfig.enableMouth, faceConfig.enableFaceCover,
				faceConfig.enablePupil, faceConfig.enableFeature, faceConfig.enableQuality,
				faceConfig.enableClarity, faceConfig.enableBrightness,
				faceConfig.enableOverexposure, faceConfig.enableFaceAngle,
				faceConfig.enablePoints, faceConfig.enablePointsVis,
				faceConfig.enableMultipleFaces);
		return config;
	}

	public void setDetectConfig(PaxFaceConfig faceConfig) throws PaxFaceDetectException {
		if (null == faceConfig) {
			throw new PaxFaceDetectException(98);
		}
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				// The service call returns nothing that is checked, so only remote or runtime
				// errors surface from this method.
				service.setDetectConfig(transDetectConfig(faceConfig));
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}

	public float[] extractFaceFeature(Bitmap bitmap) throws PaxFaceDetectException {
		if (bitmap == null) {
			throw new PaxFaceDetectException(98);
		}
		isVaildBitmap(bitmap);
		float[] ret = null;
		IPaxFaceDetect service = getPFDBinder();
		if (null != service) {
			try {
				// The second argument is passed as null; a null feature result is reported as code
				// 100.
				ret = service.faceFeature(bitmap, null);
				if (null == ret) {
					throw new PaxFaceDetectException(100);
				}
				return ret;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
			} catch (NoSuchMethodError e1) {
				e1.printStackTrace();
				throw new PaxFaceDetectException(100);
			} catch (IllegalStateException e2) {
				e2.printStackTrace();
				Log.e(TAG, "PaxFaceDetectException: " + e2.getMessage());
				throw PaxFaceDetectException.getPaxFaceDetectException(e2.getMessage());
			}
		} else {
			throw new PaxFaceDetectException(1);
		}
	}
}
