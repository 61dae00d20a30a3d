/*
 * Singleton client that finds a face-detection service for one of three backends, starts that
 * service's host app if needed, and forwards detection, comparison, feature-extraction and
 * configuration calls to it over an AIDL binder. init(type) picks the backend, and every public
 * call gets its binder through getPFDBinder. getPFDBinder binds the app, polls the system
 * ServiceManager by service name, and, if the binder has died, fetches it again and repeats init
 * when isInit is set. Until init runs, type is 0, so calls go to the type 0 service. Remote
 * results are turned into PaxFaceDetectException codes: -1 is success for int results, 0 becomes
 * 100, scores in (0,1] are returned, and any other value is thrown as its code.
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
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.facedetect.aidl.IPaxFaceDetect;

import java.util.ArrayList;
import java.util.List;

import pax.util.PaxUtil;

public class PaxFaceDetectManager {

    private static final String TAG = "PaxFaceDetectManager";
    /**
     * Created by the first getInstance call; the context passed to any later call is ignored.
     */
    private static PaxFaceDetectManager uniqueInstance = null;
    /**
     * Holds the application context when one exists, so the long-lived singleton does not keep an
     * Activity alive.
     */
    private Context mContext;
    /**
     * Cached proxy; it is set to null on a type change, on release, or when a ping finds the
     * service dead, so that the next getPFDBinder looks it up again.
     */
    private IPaxFaceDetect mIPaxFaceDetect = null;

    /**
     * Backend selector in 0..2; init rejects other values, so getPFDBinder's switch always sets
     * pkg and serviceName.
     */
    private int type;
    /**
     * True only after a successful remote init and until release; getPFDBinder uses it to restore
     * initialization after the service restarts.
     */
    private boolean isInit;
    /**
     * Derived from type on every getPFDBinder call; serviceName is the ServiceManager key and pkg
     * is the app to bind.
     */
    private String pkg, serviceName;

    private PaxFaceDetectManager(Context context) {
        mContext = (context != null && context.getApplicationContext() != null)
                ? context.getApplicationContext() : context;
    }

    public static PaxFaceDetectManager getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxFaceDetectManager(context);
        }
        return uniqueInstance;
    }

    /**
     * Resolves a live binder in three stages: make sure the service is registered, starting its
     * app if needed; fetch or reuse the proxy; and if the proxy no longer answers a ping, wait for
     * the restarted service. It throws code 100 when the app is absent and code 1 when no service
     * appears.
     */
    private IPaxFaceDetect getPFDBinder() throws PaxFaceDetectException {
        switch (type) {
            case 1:
                pkg = "com.paxsz.tencentiai";
                serviceName = "PaxFaceDetectService";
                break;
            case 2:
                pkg = "cn.cloudwalk.infraredbinocular";
                serviceName = "PaxFaceDetectServiceCW";
                break;
            case 0:
                pkg = "com.pax.paxfacedetectservice";
                serviceName = "PaxFaceDetectServiceBF";
                break;

        }

        try {
            // checkService returns null when no service with this name is registered yet, so only
            // then does the app need to be started.
            if (MiscSettings.checkService(serviceName) == null) {
                 // Without the host package installed, binding would have nothing to start, so
                 // this fails early with code 100.
                 if (!PaxUtil.checkAppInstalled(mContext, pkg)) {
                     Log.e(TAG, pkg + " not install");
                     throw new PaxFaceDetectException(100);
                 }
                Intent intent = new Intent();
                intent.setAction("com.pax.facedetect.bootservice");
                intent.setPackage(pkg);
                // BIND_AUTO_CREATE makes the system create the service while the binding exists;
                // the connection callbacks are empty because the proxy is taken from
                // ServiceManager by name instead.
                mContext.bindService(intent, mPaxFaceDetectManagerConnection, Context.BIND_AUTO_CREATE);
                // Polls up to 30 times with 500 ms sleeps, waiting about 15 seconds in total for
                // the service to register itself.
                for (int index = 0; index < 30; index++) {
                    PaxUtil.log(TAG, "PaxFaceDetectService[" + index + "]");
                    if (MiscSettings.checkService(serviceName) != null) {
                        break;
                    }
                    SystemClock.sleep(500);
                }
                if (MiscSettings.checkService(serviceName) == null) {
                    Log.e(TAG, "PaxFaceDetectService error");
                    throw new PaxFaceDetectException(1);
                }
            }
        } catch (MiscException e) {
            // A MiscException from checkService is only printed; flow goes on to the
            // ServiceManager lookup, and a null result there ends in code 1 below.
            e.printStackTrace();
        }
        // An existing proxy is reused; it was cleared if type changed, so it always belongs to the
        // current serviceName.
        if (mIPaxFaceDetect == null) {
            mIPaxFaceDetect = IPaxFaceDetect.Stub.asInterface(ServiceManager.getService(serviceName));
        }
        if (mIPaxFaceDetect != null) {
            // pingBinder returns false once the remote process has died, although the cached proxy
            // object itself is still non-null.
            boolean binderAlive = mIPaxFaceDetect.asBinder().pingBinder();
            if (!binderAlive) {
                // service died: wait for it to come back and re-init if it was initialized
                PaxUtil.log(TAG, "===Regain PaxFaceDetectService===");
                mIPaxFaceDetect = null;
                // Waits again for up to about 15 seconds; a restarted service registers a new
                // binder under the same name, so each try fetches it fresh.
                for (int i = 0; i < 30; i++) {
                    SystemClock.sleep(500);
                    PaxUtil.log(TAG, "===Regain PaxFaceDetectService " + i);
                    mIPaxFaceDetect = IPaxFaceDetect.Stub.asInterface(ServiceManager.getService(serviceName));
                    if (mIPaxFaceDetect != null && mIPaxFaceDetect.asBinder().pingBinder()) {
                        break;
                    }
                }
                // A restarted service has lost its initialized state, so init runs again with the
                // same type; that init call re-enters getPFDBinder and finds the new binder alive.
                if (isInit) {
                    init(type);
                }
            }
        }
        // Reached with null when the service was never registered or never came back, and reported
        // as code 1.
        if (mIPaxFaceDetect == null) {
            throw new PaxFaceDetectException(1);
        }

        return mIPaxFaceDetect;
    }


    /**
     * Passed to bindService only to start the service; neither callback changes any state.
     */
    private ServiceConnection mPaxFaceDetectManagerConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
        }


        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    // -1 is success; 0 is mapped to 100, any other value is thrown as is
    private void transResult(int result) throws PaxFaceDetectException {
        if (result != -1) {
            if (result == 0) {
                throw new PaxFaceDetectException(100);
            } else {
                throw new PaxFaceDetectException(result);
            }
        }
    }
    /**
     * Accepts a portrait bitmap up to 1080×1920 or a landscape one up to 1920×1080. For example,
     * 1280×720 passes the second bound, while 1920×1920 fails both and throws -8. Callers check
     * for null before calling this.
     */
    private void isVaildBitmap(Bitmap bitmap) throws PaxFaceDetectException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(!(width <= 1080 && height <= 1920) && !(width <=1920 && height <=1080)){
            throw new PaxFaceDetectException(-8);
        }
    }

    /**
     * Selects and initializes a backend; a type outside 0..2 is rejected with code 98 before any
     * binder work.
     */
    public void init(int type) throws PaxFaceDetectException {

        if ((type >= 0) && (type <= 2)) {
            // Switching backends, for example init(2) after init(0), drops the old proxy so that
            // getPFDBinder fetches the proxy registered under the new service name.
            if (this.type != type) {
                mIPaxFaceDetect = null;
            }
            this.type = type;
            int result = -2;
            IPaxFaceDetect binder = getPFDBinder();
            if (binder != null) {
                try {
                    result = binder.init(type);
                    // isInit is set only when the remote init returns -1, because transResult
                    // throws for any other value first.
                    transResult(result);
                    isInit = true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    throw new PaxFaceDetectException(100);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                    throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
                }
            } else {
                throw new PaxFaceDetectException(1);
            }
        } else {
            throw new PaxFaceDetectException(98);
        }

    }

    /**
     * Releases the remote backend; on success it also clears the cached proxy and isInit, so a
     * later service restart will not trigger an automatic re-init.
     */
    public void release() throws PaxFaceDetectException {
        int result = -2;
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                result = binder.release();
                transResult(result);
                mIPaxFaceDetect = null;
                isInit = false;
            } catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }

    /**
     * Copies each AIDL face record into the public PaxFaceInfo type; a missing rectangle or angle
     * stays null, and an empty input gives an empty list.
     */
    private List<PaxFaceInfo> transPaxFaceInfo(List<com.pax.facedetect.aidl.PaxFaceInfo> listFaceInfoSrc) {
        List<PaxFaceInfo> listFaceInfo = new ArrayList<PaxFaceInfo>();
        for (com.pax.facedetect.aidl.PaxFaceInfo paxFaceInfo : listFaceInfoSrc) {
            PaxFaceInfo.FaceRectangle rectangle = null;
            PaxFaceInfo.FaceAngle agl= null;
            if (paxFaceInfo.getRectangle() != null) {
                rectangle = new PaxFaceInfo.FaceRectangle(paxFaceInfo.getRectangle());
            }
            if(paxFaceInfo.getAgl() != null){
                agl = new PaxFaceInfo.FaceAngle(paxFaceInfo.getAgl());
            }
            PaxFaceInfo paxFaceInfoDst = new PaxFaceInfo(
                    paxFaceInfo.getEyeStatus(),
                    paxFaceInfo.getMouthStatus(),
                    paxFaceInfo.getFaceCover(),
                    paxFaceInfo.getPupilDistance(),
                    paxFaceInfo.getPoints(),
                    paxFaceInfo.getPointsVis(),
                    paxFaceInfo.getFeature(),
                    paxFaceInfo.getQuality(),
                    paxFaceInfo.getClarity(),
                    paxFaceInfo.getBrightness(),
                    paxFaceInfo.getOverexposure(),
                    agl,
                    rectangle);
            listFaceInfo.add(paxFaceInfoDst);
        }
        return listFaceInfo;
    }

    /**
     * Runs detection on one bitmap after the null and size checks. A null remote list is passed on
     * as null, while an empty list is reported as code 100.
     */
    public  List<PaxFaceInfo>  faceDetect(Bitmap bitmap) throws PaxFaceDetectException {

        if (bitmap == null) {
            throw new PaxFaceDetectException(98);
        }
        isVaildBitmap(bitmap);
        List<com.pax.facedetect.aidl.PaxFaceInfo> listFaceInfoSrc = null;
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                listFaceInfoSrc = binder.faceDetectBitmap(bitmap);
                if (listFaceInfoSrc == null) {
                    return null;
                } else if (listFaceInfoSrc.size() == 0) {
                    // This PaxFaceDetectException is not one of the caught types, so it leaves the
                    // method directly.
                    throw new PaxFaceDetectException(100);
                }
                return transPaxFaceInfo(listFaceInfoSrc);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }
    /**
     * Compares two bitmaps and returns a similarity score; both must pass the size check before
     * the binder is fetched.
     */
    public float faceCompareBitmap(Bitmap bitmap1, Bitmap bitmap2) throws PaxFaceDetectException {

        if (bitmap1 == null || bitmap2 == null) {
            throw new PaxFaceDetectException(98);
        }
        isVaildBitmap(bitmap1);
        isVaildBitmap(bitmap2);
        float result = -2.0F;
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                result = binder.faceCompareBitmap(bitmap1, bitmap2);
                // Score handling: 0 gives code 100, 0.83 is returned, and -3.0 or 1.5 is thrown as
                // the truncated code -3 or 1. These throws also escape the catch clauses
                // unchanged.
                if(result == 0){
                    throw new PaxFaceDetectException(100);
                }
                if(result > 0 && result <= 1){
                    return result;
                }
                throw new PaxFaceDetectException((int)result);
            }  catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }

    /**
     * Compares two feature arrays with the same score rules as faceCompareBitmap; the arrays are
     * checked only for null, not for length.
     */
    public float faceCompareFeature(float[] feature1,float[] feature2) throws PaxFaceDetectException {
        if (feature1 == null || feature2 == null) {
            throw new PaxFaceDetectException(98);
        }
        float result = -2.0F;
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                result = binder.faceCompareFeature(feature1,feature2);
                if(result == 0){
                    throw new PaxFaceDetectException(100);
                }
                if(result > 0 && result <= 1){
                    return result;
                }
                throw new PaxFaceDetectException((int)result);
            }  catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }

    /**
     * Compares a bitmap with a feature array using the same score rules; only the bitmap gets the
     * size check.
     */
    public float faceCompare(Bitmap bitmap,float[] feature) throws PaxFaceDetectException {

        if (bitmap == null || feature == null) {
            throw new PaxFaceDetectException(98);
        }
        isVaildBitmap(bitmap);
        float result = -2.0F;
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                result = binder.faceCompare(bitmap, feature);
                if(result == 0){
                    throw new PaxFaceDetectException(100);
                }
                if(result > 0 && result <= 1){
                    return result;
                }
                throw new PaxFaceDetectException((int)result);
            }  catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }

    /**
     * Copies every flag of the public config into the AIDL config, in the order the AIDL
     * constructor expects.
     */
    private com.pax.facedetect.aidl.PaxFaceConfig transDetectConfig(PaxFaceConfig pfc){
        com.pax.facedetect.aidl.PaxFaceConfig faceConfig = new com.pax.facedetect.aidl.PaxFaceConfig(
                pfc.enableEye,
                pfc.enableMouth,
                pfc.enableFaceCover,
                pfc.enablePupil,
                pfc.enableFeature,
                pfc.enableQuality,
                pfc.enableClarity,
                pfc.enableBrightness,
                pfc.enableOverexposure,
                pfc.enableFaceAngle,
                pfc.enablePoints,
                pfc.enablePointsVis,
                pfc.enableMultipleFaces);
        return faceConfig;
    }

    /**
     * Sends the detection options to the service; no result code from the remote call is checked,
     * so only exceptions report failure.
     */
    public void setDetectConfig(PaxFaceConfig pfc) throws PaxFaceDetectException {
        if(pfc == null){
            throw new PaxFaceDetectException(98);
        }
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                binder.setDetectConfig(transDetectConfig(pfc));
            } catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }

    /**
     * Returns the feature vector of a bitmap, with null passed as the second remote argument; a
     * null vector becomes code 100.
     */
    public float[] extractFaceFeature(Bitmap bitmap) throws PaxFaceDetectException {

        if (bitmap == null) {
            throw new PaxFaceDetectException(98);
        }
        isVaildBitmap(bitmap);
        IPaxFaceDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                float[] result = binder.faceFeature(bitmap, null);
                if(result == null){
                    throw new PaxFaceDetectException(100);
                }
                return result;
            }  catch (RemoteException e) {
                e.printStackTrace();
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxFaceDetectException(100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
            }
        } else {
            throw new PaxFaceDetectException(1);
        }
    }
    public void setAppId(String appId) throws PaxFaceDetectException {
        // appId must be exactly 6 characters, so null, "" or "12345" are all rejected with code 98
        // without contacting the service.
        if ((TextUtils.isEmpty(appId) || appId.length() != 6 )) {
            throw new PaxFaceDetectException(98);
        } else {
            int result = -2;
            IPaxFaceDetect binder = getPFDBinder();
            if (binder != null) {

                try {
                    // The service's int result goes through transResult, so anything other than -1
                    // is thrown as an error code.
                    result = binder.setAppId(appId);
                    transResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    throw new PaxFaceDetectException(100);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.e(TAG, "PaxFaceDetectException: " + e.getMessage());
                    throw PaxFaceDetectException.getPaxFaceDetectException(e.getMessage());
                }

            } else {
                throw new PaxFaceDetectException(1);
            }

        }

    }

}
