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

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.ocr.OCRResultFactory;
import com.pax.ocr.aidl.IOCRCallback;
import com.pax.ocr.aidl.IOCRInterface;

import pax.util.PaxUtil;

/**
 * OCR Manager.see method description for detailed usage<br>
 **/
public class OCRManager {
    private static final String TAG = "OCRManager";
    private static OCRManager uniqueInstance = null;
    private IOCRInterface mOcrService = null;
    /**
     * This is the application context of the first getInstance call's context. Later calls with
     * another context do not replace it.
     */
    private Context mContext;
    private boolean isOcrOpened = false;
    private boolean isOcrStarted = false;

    private OCRManager(Context context) {
        this.mContext = (context != null && context.getApplicationContext() != null)
                ? context.getApplicationContext() : context;
    }

    /**
     * Get the OcrManager instance
     * @param context Context
     * @return OcrManager instance
     */
    public synchronized static OCRManager getInstance(Context context) {
        // Only the first caller's context is kept. Binding and the install check both use it.
        if (uniqueInstance == null) {
            uniqueInstance = new OCRManager(context);
        }
        return uniqueInstance;
    }

    /**
     * Makes sure the service is registered before returning it. If it is not registered, this
     * starts it through the boot service and waits. Throws code 100 when the package is not
     * installed, and code 1 when the service does not appear in time or no binder is obtained.
     */
    private IOCRInterface getBinderService() throws OCRException {
        //register OcrService;
        String servicePath = "com.pax.OCRService";
        String packageName = "com.pax.credentials.ocr";

        try {
            if (MiscSettings.checkService(servicePath) == null) {
                if (!PaxUtil.checkAppInstalled(mContext, packageName)) {
                    Log.e(TAG, packageName + " not install");
                    throw new OCRException(100);
                }
                //***bind to boot service***
                Intent intent = new Intent();
                intent.setAction("com.pax.ocr.bootservice");
                intent.setPackage(packageName);
                // The connection callbacks are empty. Binding only serves to start the service,
                // and the interface is always taken from ServiceManager.
                mContext.bindService(intent, mOCRManagerConnection, Context.BIND_AUTO_CREATE);
                //***wait for the service to register***
                int timeout = 15000;
                // 15000 / 500 = 30 checks, 500 ms apart. This blocks the calling thread for up to
                // about 15 s.
                for (int i = 0; i < timeout / 500; i++) {
                    PaxUtil.log(TAG, "OCRService[" + i + "]");
                    if (MiscSettings.checkService(servicePath) != null) {
                        break;
                    }
                    SystemClock.sleep(500);
                }
                if (MiscSettings.checkService(servicePath) == null) {
                    Log.e(TAG, "OCRService error");
                    throw new OCRException(1);
                }
            }
        } catch (MiscException e) {
            // A MiscException is only printed. Execution still falls through to the ServiceManager
            // lookup below.
            e.printStackTrace();
        }

        // The proxy is cached across calls and only looked up again when missing or dead.
        if (mOcrService == null) {
            mOcrService = IOCRInterface.Stub.asInterface(ServiceManager.getService(servicePath));
        }

        if (mOcrService != null) {
            // A dead binder is dropped, and the lookup is retried up to 30 times, 500 ms apart.
            boolean connectState = mOcrService.asBinder().pingBinder();
            if (!connectState) {
                PaxUtil.log(TAG, "===Regain " + "OCRService" + "===");
                mOcrService = null;
                int timeout = 15000;
                for (int i = 0; i < timeout / 500; i++) {
                    SystemClock.sleep(500);
                    PaxUtil.log(TAG, "===Regain " + "OCRService" + " " + i);
                    mOcrService = IOCRInterface.Stub.asInterface(ServiceManager.getService(servicePath));
                    if (mOcrService != null && mOcrService.asBinder().pingBinder()) {
                        break;
                    }
                }
            }
        }

        if (mOcrService == null) {
            throw new OCRException(1);
        }
        return mOcrService;
    }

    private ServiceConnection mOCRManagerConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    /**
     * Set authentication
     * @param authSrc authentication source, must be 6 characters long
     * @throws OCRException invalid parameter or service error
     * @see OCRDef
     */
    public void setAuthId(String authSrc) throws OCRException {
        // Null, empty, or any length other than 6 is rejected with code 98 before the service is
        // contacted.
        if (TextUtils.isEmpty(authSrc) || authSrc.length() != 6) {
            throw new OCRException(98);
        }
        IOCRInterface ocrService = getBinderService();
        try {
            int result = ocrService.setAuthId(authSrc);
            // A non-zero service result is rethrown with that same code. A RemoteException is
            // always reported as code 1.
            if (result != 0) {
                throw new OCRException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            throw new OCRException(1);
        }
    }

    /**
     * Open camera for OCR, need to call {@link #stopOcrPreview()} & {@link #closeOcr()} companion use
     * @throws OCRException OCR is opened
     * @see OCRDef
     */
    public void openOcr() throws OCRException {
        if (isOcrOpened) {
            // The open state is tracked only in this object. A second open without a close fails
            // with -20.
            throw new OCRException(-20);
        }
        IOCRInterface ocrService = getBinderService();
        // Set before the remote call and cleared again on a non-zero result or a RemoteException.
        // A failed open therefore leaves the state closed.
        isOcrOpened = true;
        try {
            int result = ocrService.openOcr();
            if (result != 0) {
                isOcrOpened = false;
                throw new OCRException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isOcrOpened = false;
            Log.e(TAG, e.toString());
            throw new OCRException(1);
        }
    }

    /**
     * Set preview parameter
     * @param param preview parameter
     * @throws OCRException OCR is not opened, parameter error, preview is started
     * @see OCRDef
     */
    public void setOcrPreviewParam(Bundle param) throws OCRException {
        // Preview parameters are accepted only after open and before a preview starts. Otherwise
        // the call fails with -21 or -22.
        if (!isOcrOpened) {
            throw new OCRException(-21);
        }
        if (isOcrStarted) {
            throw new OCRException(-22);
        }
        if (param == null) {
            throw new OCRException(98);
        }

        IOCRInterface ocrService = getBinderService();
        try {
            int result = ocrService.setOcrPreviewParam(param);
            if (result != 0) {
                throw new OCRException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            throw new OCRException(1);
        }
    }

    /**
     * Read OCR message of credential type
     * @param type credential type
     * @param listener read result listener
     * @param timeoutMs read timeout
     * @throws OCRException OCR is not opened, OCR is reading, param has null value
     * @see IOCRListener#ocrOnRead(int, OCRResult)
     * @see OCRDef
     */
    public void startOcrPreview(int type, final IOCRListener listener, int timeoutMs) throws OCRException {
        if (!isOcrOpened) {
            throw new OCRException(-21);
        }
        if (isOcrStarted) {
            throw new OCRException(-22);
        }
        if (listener == null) {
            throw new OCRException(98);
        }
        IOCRInterface ocrService = getBinderService();
        // Set before the remote call so a second start is refused. It is reset on any failure.
        isOcrStarted = true;
        try {
            int result = ocrService.startOcrPreview(type, new IOCRCallback.Stub() {

                @Override
                public void ocrOnRead(int result, Bundle data) throws RemoteException {
                    // The service calls this through binder. The listener therefore runs on a
                    // binder thread, not on the caller's thread, and receives the Bundle converted
                    // by OCRResultFactory.
                    listener.ocrOnRead(result, OCRResultFactory.getOCRResult(data));
                }
            }, timeoutMs);
            if (result != 0) {
                isOcrStarted = false;
                throw new OCRException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            isOcrStarted = false;
            Log.e(TAG, e.toString());
            throw new OCRException(1);
        }

    }

    /**
     * Stop camera preview
     * @throws OCRException OCR is not opened, OCR is not reading
     * @see OCRDef
     */
    public void stopOcrPreview() throws OCRException {
        if (!isOcrOpened) {
            throw new OCRException(-21);
        }
        if (!isOcrStarted) {
            throw new OCRException(-23);
        }
        // Cleared before the remote call. Even if the service then fails, the local state says
        // stopped and a new start is allowed.
        isOcrStarted = false;

        IOCRInterface ocrService = getBinderService();
        try {
            int result = ocrService.stopOcrPreview();
            if (result != 0) {
                throw new OCRException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            throw new OCRException(1);
        }
    }

    /**
     * Close camera, stopping the preview first if it is started
     * @throws OCRException service error
     * @see OCRDef
     */
    public void closeOcr() throws OCRException {
        // If stopping throws, the close is not attempted and isOcrOpened stays true.
        if (isOcrStarted) {
            stopOcrPreview();
        }
        // Cleared before the remote close. A failed close still leaves the local state closed, so
        // openOcr can be called again.
        isOcrOpened = false;
        IOCRInterface ocrService = getBinderService();
        try {
            int result = ocrService.closeOcr();
            if (result != 0) {
                throw new OCRException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            throw new OCRException(1);
        }
    }

}
