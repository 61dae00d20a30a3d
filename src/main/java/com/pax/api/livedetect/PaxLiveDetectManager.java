/*
 * Wraps a remote live face-detection service behind a process-wide singleton. Each public
 * operation first obtains the IPaxLiveDetect binder through getPFDBinder, which starts the service
 * by intent when it is not yet registered and waits for it to appear. It then makes one remote
 * call, turns the returned int into an exception through transResult, and maps RemoteException,
 * NoSuchMethodError and IllegalStateException to PaxLiveDetectException. Three volatile flags
 * enforce the call order: either initLiveDetect overload first, then the UI callbacks or
 * startLiveDetect; setLiteUICallback before startLiveLiteDetect. stopLiveDetect needs a start or a
 * lite UI, and releaseLiveDetect clears all three flags.
 */
package com.pax.api.livedetect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.livedetect.aidl.IFaceUIManager;
import com.pax.livedetect.aidl.IPaxLiveDetect;

import java.util.List;

/**
 * The module provides Pax friendly bio facedetect function.
 */
public class PaxLiveDetectManager {

    private static final String TAG = "PaxLiveDetectManager";

    /**
     * Name used both to test whether the service is registered and to fetch its binder, so both
     * lookups depend on it.
     */
    private static final String LIVE_SERVICE = "PaxLiveDetectService";

    /**
     * These flags track state on this side only. Each is cleared before the remote call and set
     * again only when the service returns a success code.
     */
    private volatile boolean isInited = false;
    private volatile boolean isSetLiteUI = false;
    private volatile boolean isStarted = false;

    /**
     * Holds the application context when one is available, otherwise the context given to the
     * first getInstance call, which may be null.
     */
    private Context mContext;

    private volatile static PaxLiveDetectManager uniqueInstance = null;

    /**
     * Package of the first service that answers the detect action, refreshed each time
     * getPFDBinder finds the service unregistered.
     */
    private String mPkg;

    /**
     * Cached binder, reused across calls until a failed ping makes getPFDBinder drop and fetch it
     * again.
     */
    private IPaxLiveDetect mIPaxLiveDetect = null;

    private PaxLiveDetectManager(Context context) {
        super();
        // A null context is stored as is; getPkgName then returns an empty string and getPFDBinder
        // throws NO_SUPPORT_ERROR when the service is not already registered.
        mContext = (context != null && context.getApplicationContext() != null)
                ? context.getApplicationContext() : context;
    }

    /**
     * Get PaxLiveDetectManager object.
     * @param context: APK context
     * @return PaxLiveDetectManager: PaxLiveDetectManager object
     */
    public static PaxLiveDetectManager getInstance(Context context) {
        // Double-checked locking on the volatile field; only the context from the first call is
        // used, and later context arguments are ignored.
        if (uniqueInstance == null) {
            synchronized (PaxLiveDetectManager.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new PaxLiveDetectManager(context);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Returns the package of the first service that resolves the detect action, or an empty string
     * when the context is null or nothing resolves.
     */
    private String getPkgName() {
        String res = "";
        if (mContext != null) {
            PackageManager mypm = mContext.getPackageManager();
            Intent intent = new Intent();
            // Must match the action set in getPFDBinder so that the bound service is the one found
            // here.
            intent.setAction("com.paxsz.irface.LiveDetectService");
            List<ResolveInfo> resolveInfos = mypm.queryIntentServices(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for(ResolveInfo ri : resolveInfos) {
                res = ri.serviceInfo.packageName;
                break;
            }
        }
        return res;
    } 

    /**
     * Returns a binder that is never null, or throws. Both wait loops sleep on the calling thread,
     * so one call can block for up to about 15 seconds in each.
     */
    private IPaxLiveDetect getPFDBinder() throws PaxLiveDetectException {

        try {
            if (MiscSettings.checkService(LIVE_SERVICE) == null) {
                // Only reached when the service is not registered; the intent is then bound to
                // this exact package.
                mPkg = getPkgName();
                if (TextUtils.isEmpty(mPkg)) {
                    Log.e(TAG, "PaxLiveDetectService not install");
                    throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.paxsz.irface.LiveDetectService");
                    intent.setPackage(mPkg);
                    // Binding only starts the service. The binder itself is fetched later by
                    // service name, not through the connection callbacks.
                    mContext.bindService(intent, mPaxLiveDetectManagerConnection, Context.BIND_AUTO_CREATE);

                    // Polls up to 30 times, checking before each 500 ms sleep, so the wait ends as
                    // soon as the service registers, or after about 15 seconds.
                    for (int i = 0; i < 30; i++) {
                        Log.d(TAG, "PaxLiveDetectService[" + i + "]");
                        if (MiscSettings.checkService(LIVE_SERVICE) != null) {
                            break;
                        }
                        SystemClock.sleep(500);
                    }

                    // Final check after the loop; if the service never registered, the call fails
                    // with SERVICE_NOT_AVAILABLE.
                    if (MiscSettings.checkService(LIVE_SERVICE) == null) {
                        Log.e(TAG, "PaxLiveDetectService error");
                        throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
                    }
                }
            }
        } catch (MiscException e) {
            // Lookup failures are only printed; control falls through to the binder fetch, and the
            // final null check decides the outcome.
            e.printStackTrace();
        }

        if (mIPaxLiveDetect == null) {
            try {
                // Fetched only once; later calls reuse the cached binder until a ping fails.
                mIPaxLiveDetect = IPaxLiveDetect.Stub.asInterface(
                        MiscSettings.getService(LIVE_SERVICE));
            } catch (MiscException e) {
                e.printStackTrace();
            }
        }

        if (mIPaxLiveDetect != null) {
            // A cached binder whose remote process has died fails the ping and is replaced below.
            boolean isServiceAlive = mIPaxLiveDetect.asBinder().pingBinder();
            if (!isServiceAlive) {
                Log.d(TAG, "===Regain PaxLiveDetectService===");
                mIPaxLiveDetect = null;
                // Retries up to 30 times, sleeping 500 ms before each fetch, and stops early once
                // a fetched binder answers a ping.
                for (int i = 0; i < 30; i++) {
                    SystemClock.sleep(500);
                    Log.d(TAG, "===Regain PaxLiveDetectService " + i);
                    try {
                        mIPaxLiveDetect = IPaxLiveDetect.Stub.asInterface(
                                MiscSettings.getService(LIVE_SERVICE));
                    } catch (MiscException e) {
                        e.printStackTrace();
                    }
                    if (mIPaxLiveDetect != null) {
                        if (mIPaxLiveDetect.asBinder().pingBinder()) {
                            break;
                        }
                    }
                }
            }
        }

        // Covers both a failed first fetch and a retry loop in which every fetch returned null.
        if (mIPaxLiveDetect == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
        return mIPaxLiveDetect;
    }

    /**
     * Both callbacks are empty because the binder is obtained by name; the object exists so
     * bindService has a connection to use.
     */
    private ServiceConnection mPaxLiveDetectManagerConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    /**
     * Maps a service return code to an exception, with -1 as the only success. A zero becomes
     * NO_SUPPORT_ERROR, and any other value is used directly as the code. For example, -3 gives
     * "No camera equipment detected", while an unknown code such as 7 gives an exception with an
     * empty message.
     */
    private void transResult(int ret) throws PaxLiveDetectException {
        if (ret != PaxLiveDetectException.RET_EXEC_SUC) {
            if (ret == 0) {
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            throw new PaxLiveDetectException(ret);
        }
    }

    /**
     * Fails with RET_CAMERA_ERR only when both the system property and the service's "cameramodel"
     * entry are empty. Because of short-circuit evaluation, the remote getAlgParams call runs only
     * when the property is empty, and it can throw its own exception instead.
     */
    private void checkCamera() throws PaxLiveDetectException {
        String info = SystemProperties.get("persist.system.cameramodel", "");
        if (TextUtils.isEmpty(info) && TextUtils.isEmpty(getAlgParams().getString("cameramodel"))) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_CAMERA_ERR);
        }
    }

    /**
     * Querying device camera info for software use.
     *
     * @return String: camera model string
     */
    public String getCameraModel() throws PaxLiveDetectException {
        // Reads a different property from checkCamera, so this can throw NO_SUPPORT_ERROR on a
        // device where checkCamera passes.
        String info = SystemProperties.get("persist.system.bctc.camerainfo", "");
        if (TextUtils.isEmpty(info)) {
            throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
        }
        return info;
    }

    /**
     * Get support algorithm information.
     *
     * @return Bundle: algorithm parameters
     */
    public Bundle getAlgParams() throws PaxLiveDetectException {
        // The only public method here that calls the service without any flag check, so it can be
        // used before initLiveDetect.
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                Bundle b = binder.getAlgParams();
                // A null bundle from the service is reported as NO_SUPPORT_ERROR rather than
                // returned.
                if (b != null) {
                    return b;
                } else {
                    throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
                }
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                // The remote message is parsed as an integer code; a null or non-numeric message
                // falls back to RET_EXEC_ERR.
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                // Thrown when the service interface lacks this method, so it is reported as
                // NO_SUPPORT_ERROR.
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Init the bio face recog module, Search the camera device and initialises face detect.
     */
    public void initLiveDetect() throws PaxLiveDetectException {
        // Cleared before the binder lookup. The result of the remote call below decides the final
        // value.
        isInited = false;
        // If the binder lookup or checkCamera throws, isInited stays false from the line above, so
        // later calls fail with RET_NOT_INIT.
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            try {
                int ret = binder.initLiveDetect();
                // isInited is set before transResult, so the flag is already correct when a
                // failure code becomes an exception.
                if (ret == PaxLiveDetectException.RET_EXEC_SUC) {
                    isInited = true;
                } else {
                    isInited = false;
                }
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                isInited = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                isInited = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                isInited = false;
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            isInited = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Init the bio face recog module, Search the camera device and initialises face detect.
     *
     * @param initParams: A bundle for setting algorithm parameter
     */
    public void initLiveDetect(Bundle initParams) throws PaxLiveDetectException {
        // Rejected before the flag is cleared, so a null bundle leaves an earlier successful
        // initialisation in place.
        if (initParams == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        isInited = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            try {
                // Unlike the no-argument overload, this initialises through setLiveConfig with the
                // caller's bundle, and sets the same isInited flag.
                int ret = binder.setLiveConfig(initParams);
                if (ret == PaxLiveDetectException.RET_EXEC_SUC) {
                    isInited = true;
                } else {
                    isInited = false;
                }
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                isInited = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                isInited = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                isInited = false;
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            isInited = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }


    /**
     * This method open the capture page and call back data after detection end.
     *
     * @param initParams: A bundle for setting algorithm scene parameter
     * @param listener: OnPaxLiveListener
     */
    public void startLiveDetect(Bundle initParams,
            OnPaxLiveListener listener) throws PaxLiveDetectException {
        // Checks run in this order, so an uninitialised manager reports RET_NOT_INIT even when the
        // listener is also null.
        if (!isInited) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_INIT);
        }
        if (listener == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        // Missing keys read as 0 or 0.0 and pass, except picnumber, which defaults to 1. A
        // matchscore of 1.2 or a picnumber of 0 is rejected; a matchscore of 1.0 is accepted.
        if (initParams == null 
                || initParams.getInt("timeout") < 0 
                || initParams.getDouble("matchscore") < 0.0
                || initParams.getDouble("matchscore") > 1.0
                || initParams.getInt("picnumber", 1) <= 0
                || initParams.getInt("timeinterval") < 0) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }

        // Cleared before the lookup, so a failed start leaves stopLiveDetect rejecting with
        // RET_NOT_START unless a lite UI is still set.
        isStarted = false; 
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            try {
                // The listener is passed to the service, which delivers the detection results
                // through it.
                int ret = binder.startLiveDetect(initParams, listener);
                if (ret == PaxLiveDetectException.RET_EXEC_SUC) {
                    isStarted = true;
                } else {
                    isStarted = false;
                }
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                isStarted = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                isStarted = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                isStarted = false;
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            isStarted = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Stop view Preview.
     */
    public void stopLiveDetect() throws PaxLiveDetectException {
        // Accepts a session begun by either startLiveDetect or setLiteUICallback.
        if (!isStarted && !isSetLiteUI) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_START);
        }
        // Both flags are cleared before the remote stop, so they stay cleared even when the
        // service call fails; isInited is kept, so a new start does not need another
        // initialisation.
        isSetLiteUI = false;
        isStarted = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                int ret = binder.stopLiveDetect();
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Uninitialised fr module.
     */
    public void releaseLiveDetect() throws PaxLiveDetectException {
        // All local state is reset first, so every later call except initLiveDetect fails locally,
        // whatever the remote release returns.
        isInited = false;
        isSetLiteUI = false;
        isStarted = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            // Runs before the remote release, so on a device without a camera model the release
            // call is never made but the flags are already cleared.
            checkCamera();
            try {
                int ret = binder.releaseLiveDetect();
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Set a callback for user.
     *
     * @param cb: IFaceUIManager
     */
    public void setFaceUICallback(IFaceUIManager cb) throws PaxLiveDetectException {
        // The argument check comes before the init check here, the reverse of the start methods,
        // so a null callback reports ERR_INVALID_ARGUMENT even before initialisation.
        if (cb == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        if (!isInited) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_INIT);
        }
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                // No flag records this callback; success or failure only affects whether an
                // exception is thrown.
                int ret = binder.setFaceUICallback(cb);
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Set a callback for user.
     *
     * @param lui: PaxPreviewFrame
     */
    public void setLiteUICallback(PaxPreviewFrame lui) throws PaxLiveDetectException {
        // Registers the preview-frame callback that startLiveLiteDetect requires, and whose flag
        // also lets stopLiveDetect proceed.
        if (lui == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        if (!isInited) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_INIT);
        }
        // Cleared before the lookup so that any failure path leaves startLiveLiteDetect rejecting
        // with RET_NOT_SETUI.
        isSetLiteUI = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                int ret = binder.setLiteUICallback(lui);
                if (ret == PaxLiveDetectException.RET_EXEC_SUC) {
                    isSetLiteUI = true;
                } else {
                    isSetLiteUI = false;
                }
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                isSetLiteUI = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                isSetLiteUI = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                isSetLiteUI = false;
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            isSetLiteUI = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * This method open the capture page and call back data after detection end.
     *
     * @param listener: OnPaxLiveLiteListener
     */
    public void startLiveLiteDetect(
            OnPaxLiveLiteListener listener) throws PaxLiveDetectException {
        // Needs both a successful initialisation and a registered preview-frame callback, and
        // checks them in that order before the listener.
        if (!isInited) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_INIT);
        }
        if (!isSetLiteUI) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_SETUI);
        }
        if (listener == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        // On success isStarted is set, so stopLiveDetect can end this session the same way as one
        // started by startLiveDetect.
        isStarted = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            try {
                int ret = binder.startLiveLiteDetect(listener);
                if (ret == PaxLiveDetectException.RET_EXEC_SUC) {
                    isStarted = true;
                } else {
                    isStarted = false;
                }
                transResult(ret);
            } catch (RemoteException nfe) {
                nfe.printStackTrace();
                isStarted = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(nfe.getMessage());

            } catch (NoSuchMethodError nsme) {
                nsme.printStackTrace();
                isStarted = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                isStarted = false;
                Log.e(TAG, "PaxLiveDetectException: " + ise.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(ise.getMessage());
            }

        } else {
            isStarted = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }
}
