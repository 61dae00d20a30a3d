/*
 * Singleton client that finds an installed live-detection service package, binds to it and
 * forwards face live-detection calls over the IPaxLiveDetect binder. Every public call first goes
 * through getPFDBinder, which binds the service if it is not registered, waits for it, and fetches
 * the binder again when the cached one no longer answers. Service return codes pass through
 * transResult, which treats RET_EXEC_SUC as success and turns any other code into a
 * PaxLiveDetectException. The volatile flags isInited and isStarted enforce the call order
 * initLiveDetect, then startLiveDetect or setFaceUICallback, then stopLiveDetect;
 * releaseLiveDetect clears both.
 */
package com.pax.api.livedetect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
 * 活体检测管理类
 */
public class PaxLiveDetectManager {

    private static final String  TAG = "PaxLiveDetectManager";
    /**
     * Substring matched against installed package names in getPkgName; the first package
     * containing it becomes the bind target.
     */
    private static final String  PKG_PRE = "com.paxsz.irface";

    /**
     * Name passed to MiscSettings.checkService to test whether the service is registered, and to
     * getService to obtain its binder.
     */
    private static final String  LIVE_SERVICE = "PaxLiveDetectService";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile PaxLiveDetectManager uniqueInstance = null;

    /**
     * Held for the singleton's lifetime and used for bindService in getPFDBinder.
     */
    private Context   mContext;
    /**
     * Cached service proxy, reused while pingBinder succeeds and fetched again in getPFDBinder
     * otherwise.
     */
    private IPaxLiveDetect mIPaxLiveDetect = null;
    /**
     * Empty when no matching package existed at construction; getPFDBinder then throws
     * NO_SUPPORT_ERROR if the service is also not registered.
     */
    private String    mPkg;

    // 是否已初始化人脸
    private volatile boolean isInited = false;
    // 是否已开始检测
    private volatile boolean isStarted = false;

    /**
     * 获取唯一操作对象
     *
     * @param context 应用的 Context
     * @return PaxLiveDetectManager 操作对象
     */
    public static PaxLiveDetectManager getInstance(Context context) {
        // The unsynchronized test skips the lock once the instance exists; the inner test keeps
        // two threads that both saw null from creating two instances. A context passed on later
        // calls is ignored.
        if (uniqueInstance == null) {
            synchronized (PaxLiveDetectManager.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new PaxLiveDetectManager(context);
                }
            }
        }
        return uniqueInstance;
    }

    private PaxLiveDetectManager(Context context) {
        // Prefers the application context so the singleton does not keep a shorter-lived context;
        // uses the given one when it has no application context.
        mContext = (context != null && context.getApplicationContext() != null)
                ? context.getApplicationContext() : context;
        mPkg = getPkgName(context, PKG_PRE);
    }

    /**
     * Returns the first installed package whose name contains pkgPre, in the order PackageManager
     * lists them, or "" when none matches.
     */
    private String getPkgName(Context ctx, String pkgPre) {
        PackageManager mypm = ctx.getPackageManager();
        List<ApplicationInfo> appInfoList = mypm
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo app : appInfoList) {
            if (app.packageName.contains(pkgPre))
                return app.packageName;
        }
        return "";
    }

    /**
     * Returns a proxy to the service, blocking the caller while it binds or reconnects. It throws
     * NO_SUPPORT_ERROR when nothing is installed, and SERVICE_NOT_AVAILABLE when the service never
     * registers or no proxy can be obtained.
     */
    private IPaxLiveDetect getPFDBinder() throws PaxLiveDetectException {
        try {
            // Binding happens only when the service is not yet registered; BIND_AUTO_CREATE makes
            // the system start it.
            if (MiscSettings.checkService(LIVE_SERVICE) == null) {
                if (TextUtils.isEmpty(mPkg)) {
                    Log.e(TAG, "PaxLiveDetectService not install");
                    throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
                }
                Intent intent = new Intent();
                intent.setAction("com.paxsz.irface.LiveDetectService");
                intent.setPackage(mPkg);
                mContext.bindService(intent, mPaxLiveDetectManagerConnection, Context.BIND_AUTO_CREATE);

                // Polls up to 30 times with 500 ms sleeps, blocking the calling thread for roughly
                // 15 s at most.
                for (int i = 0; i < 30; i++) {
                    Log.d(TAG, "PaxLiveDetectService[" + i + "]");
                    if (MiscSettings.checkService(LIVE_SERVICE) != null) {
                        break;
                    }
                    SystemClock.sleep(500);
                }
                // One last check after the loop, because the final iteration sleeps without
                // testing again.
                if (MiscSettings.checkService(LIVE_SERVICE) == null) {
                    Log.e(TAG, "PaxLiveDetectService error");
                    throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
                }
            }

        }
        catch (MiscException e) {
            // A MiscException here is only printed, and control continues to the binder lookup
            // below.
            e.printStackTrace();
        }
        // Fetches only when nothing is cached, so a working proxy is reused across calls.
        if (mIPaxLiveDetect == null) {
            try {
                mIPaxLiveDetect = IPaxLiveDetect.Stub
                        .asInterface(MiscSettings.getService(LIVE_SERVICE));
            }
            catch (MiscException e) {
                e.printStackTrace();
            }
        }
        if (mIPaxLiveDetect != null) {
            // pingBinder returns false once the process hosting the binder has died; the cached
            // proxy is then dropped and the lookup retried up to 30 times at 500 ms intervals.
            boolean binderAlive = mIPaxLiveDetect.asBinder().pingBinder();
            if (!binderAlive) {
                Log.d(TAG, "===Regain PaxLiveDetectService===");
                mIPaxLiveDetect = null;
                for (int i = 0; i < 30; i++) {
                    SystemClock.sleep(500);
                    Log.d(TAG, "===Regain PaxLiveDetectService " + i);
                    try {
                        mIPaxLiveDetect = IPaxLiveDetect.Stub
                                .asInterface(MiscSettings.getService(LIVE_SERVICE));
                    }
                    catch (MiscException e) {
                        e.printStackTrace();
                    }
                    if (mIPaxLiveDetect == null) {
                        continue;
                    }
                    // The loop ends early only on a proxy that answers the ping.
                    if (mIPaxLiveDetect.asBinder().pingBinder()) {
                        break;
                    }
                }
            }
        }

        // Reached with null when getService never produced a proxy.
        if (mIPaxLiveDetect == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
        return mIPaxLiveDetect;
    }

    /**
     * Passed to bindService. Its callbacks are empty because getPFDBinder takes the proxy from
     * MiscSettings.getService, not from onServiceConnected.
     */
    private ServiceConnection mPaxLiveDetectManagerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 处理返回结果
     * @param exeResult 从服务侧获取的结果
     */
    private void transResult(int exeResult) throws PaxLiveDetectException {
        // -1 (RET_EXEC_SUC) returns normally and 0 becomes NO_SUPPORT_ERROR (100). Any other value
        // is thrown unchanged: -3, for example, gives RET_CAMERA_ERR with "No camera equipment
        // detected".
        switch (exeResult) {
            case PaxLiveDetectException.RET_EXEC_SUC:

                break;
            case 0:
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            default:
                throw new PaxLiveDetectException(exeResult);
        }
    }

    /**
     * 设备检查，只需要判断摄像头型号是否为空
     * @throws PaxLiveDetectException
     */
    private void checkCamera() throws PaxLiveDetectException {
        // A camera counts as present when the system property persist.system.cameramodel is
        // non-empty; the model value itself is not checked.
        String model = SystemProperties.get("persist.system.cameramodel", "");
        if (TextUtils.isEmpty(model)) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_CAMERA_ERR);
        }
    }

    /**
     * 获取活体检测需要的参数
     * @return 包含参数的Bundle
     * @throws PaxLiveDetectException
     */
    public Bundle getAlgParams() throws PaxLiveDetectException {
        // Needs the service and a camera, but not a prior initLiveDetect.
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            try {
                Bundle bundle =  binder.getAlgParams();
                // A null bundle from the service is reported as NO_SUPPORT_ERROR.
                if (bundle == null) {
                    throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
                }
                return bundle;
            }
            catch (RemoteException e) {
                e.printStackTrace();
                // The remote exception's message is parsed as a numeric code; a non-numeric or
                // null message becomes RET_EXEC_ERR.
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
            catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + e.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
        }
        else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * 初始化活体检测，会开启摄像头和算法初始化
     *
     * @throws PaxLiveDetectException
     */
    public void initLiveDetect() throws PaxLiveDetectException {
        // Cleared first, so a failed or thrown init leaves isInited false even after an earlier
        // success.
        isInited = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            // Set before the remote call and cleared on every failure path below, so it stays true
            // only after a RET_EXEC_SUC result.
            isInited = true;
            try {
                int exeResult = binder.initLiveDetect();
                if (exeResult != PaxLiveDetectException.RET_EXEC_SUC) {
                    isInited = false;
                }
                // By this point isInited already reflects the result, so the throw from
                // transResult leaves it false.
                transResult(exeResult);
            }
            catch (RemoteException e) {
                e.printStackTrace();
                isInited = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
            catch (NoSuchMethodError e) {
                e.printStackTrace();
                isInited = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                isInited = false;
                Log.e(TAG, "PaxLiveDetectException: " + e.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
        }
        else {
            isInited = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * 开始活体检测
     *
     * @param param 检测时需要的参数，用Bundle来传递，包含key值：
     *              "timeout","matchscore","timeinterval","area","picnumber","picpath"
     *              "timeout"：超时时间，单位毫秒 "matchscore"：活体得分阈值，值大小在0~1 "timeinterval"：活体检测间隔时间，单位毫秒
     *              "area"：活体检测区域，取值空、win、520、568或(x,y,width,height) "picnumber"：需要保存人脸图片数量，须大于0
     *              "picpath"：人脸图片保存文件夹位置 <br>
     *              <br>
     *              如果想保存多张图片，picpath文件夹中会包含保存图片的子目录，子目录名称为传入回调的uuid<br>
     *              如果想保存单张图片，picpath文件夹直接包含图片<br>
     * @param listener 用于返回结果
     * @throws PaxLiveDetectException
     */
    public void startLiveDetect(Bundle param, OnPaxLiveListener listener) throws PaxLiveDetectException {
        // startLiveDetect needs a successful initLiveDetect first; this check uses only the local
        // flag and never asks the service.
        if (!isInited) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_INIT);
        }
        if (listener == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        // Missing keys read as 0, with picnumber defaulting to 1, so an empty bundle passes. A
        // matchscore of 1.5, a picnumber of 0 or a negative timeout fails with
        // ERR_INVALID_ARGUMENT.
        if (param == null || param.getInt("timeout") < 0 || param.getDouble("matchscore") < 0 ||
                param.getDouble("matchscore") > 1 || param.getInt("picnumber", 1) <= 0 ||
                param.getInt("timeinterval") < 0) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        isStarted = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            checkCamera();
            // Follows the same pattern as initLiveDetect: true only if the service returns
            // RET_EXEC_SUC.
            isStarted = true;
            try {
                // The listener is a binder stub handed to the service, which reports results
                // through its onSuccess and onError callbacks.
                int exeResult = binder.startLiveDetect(param, listener);
                if (exeResult != PaxLiveDetectException.RET_EXEC_SUC) {
                    isStarted = false;
                }
                transResult(exeResult);
            }
            catch (RemoteException e) {
                e.printStackTrace();
                isStarted = false;
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
            catch (NoSuchMethodError e) {
                e.printStackTrace();
                isStarted = false;
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                isStarted = false;
                Log.e(TAG, "PaxLiveDetectException: " + e.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
        }
        else {
            isStarted = false;
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * 停止检测，会立即停止线程和摄像头，仅用于backkey menukey home key 等紧急情况
     * @throws PaxLiveDetectException
     */
    public void stopLiveDetect() throws PaxLiveDetectException {
        // stopLiveDetect needs a successful startLiveDetect first.
        if (!isStarted) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_START);
        }
        // Cleared before the remote call, so even a failed stop leaves the manager not started,
        // and a second stop throws RET_NOT_START.
        isStarted = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                int exeResult = binder.stopLiveDetect();
                transResult(exeResult);
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
            catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + e.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
        }
        else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * 注销检测，释放Camera和算法内存，结束进程，其他应用可以继续使用Camera
     * @throws PaxLiveDetectException
     */
    public void releaseLiveDetect() throws PaxLiveDetectException {
        // Both flags are cleared up front whatever the outcome, so after any release, start and
        // setFaceUICallback need a new initLiveDetect.
        isInited = false;
        isStarted = false;
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            // Release also needs the camera property, so it throws RET_CAMERA_ERR on a device
            // without it, after the flags are already cleared.
            checkCamera();
            try {
                int exeResult = binder.releaseLiveDetect();
                transResult(exeResult);
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
            catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + e.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
        }
        else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * 设置检测界面回调，提供判断是否用户想要停止检测操作功能
     * 停止检测仅提供NativeClient用锁，不代表真正停止 线程，活体线程不停，但停止所有回调操作
     *
     * @param manager 用于检测状态返回
     * @throws PaxLiveDetectException
     */
    public void setFaceUICallback(IFaceUIManager manager) throws PaxLiveDetectException {
        // The argument check runs before the state check, so a null manager reports
        // ERR_INVALID_ARGUMENT even when nothing has been initialized.
        if (manager == null) {
            throw new PaxLiveDetectException(PaxLiveDetectException.ERR_INVALID_ARGUMENT);
        }
        if (!isInited) {
            throw new PaxLiveDetectException(PaxLiveDetectException.RET_NOT_INIT);
        }
        // Needs isInited but not isStarted, so the callback can be set before or after
        // startLiveDetect.
        IPaxLiveDetect binder = getPFDBinder();
        if (binder != null) {
            try {
                // The callback binder is handed to the service; a non-success return is mapped
                // through transResult like the other calls.
                int exeResult = binder.setFaceUICallback(manager);
                transResult(exeResult);
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
            catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxLiveDetectException(PaxLiveDetectException.NO_SUPPORT_ERROR);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "PaxLiveDetectException: " + e.getMessage());
                throw PaxLiveDetectException.getPaxLiveDetectException(e.getMessage());
            }
        }
        else {
            throw new PaxLiveDetectException(PaxLiveDetectException.SERVICE_NOT_AVAILABLE);
        }
    }
}
