package com.pax.api;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.pax.advancesystemmanager.aidl.ASCaller;
import com.pax.advancesystemmanager.aidl.IAdvanceSystemManager;

import java.util.List;

/**
 * Client-side facade for the system service registered as "AdvanceSystemManager". Every call first
 * rejects null arguments with code 98 before touching the binder. It then forwards the arguments
 * unchanged and turns binder failures into AdvanceSystemException.
 */
public class AdvanceSystemManager {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static AdvanceSystemManager uniqueInstance = null;
    /**
     * Cached service proxy. It stays null until a lookup succeeds, so a failed lookup is simply
     * retried on the next call.
     */
    private IAdvanceSystemManager mIAdvanceSystemManager = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AdvanceSystemManager() {
    }

    /**
     * Once created, the same instance is returned on every later call.
     */
    public static AdvanceSystemManager getInstance() throws AdvanceSystemException {
        if (uniqueInstance == null) {
            uniqueInstance = new AdvanceSystemManager();
        }
        return uniqueInstance;
    }

    /**
     * Looks the service up by name and caches the proxy. After the first success, later calls
     * reuse it without another lookup.
     */
    private IAdvanceSystemManager getBinderService() throws AdvanceSystemException {
        if (mIAdvanceSystemManager == null) {
            mIAdvanceSystemManager = IAdvanceSystemManager.Stub.asInterface(ServiceManager.getService("AdvanceSystemManager"));
        }
        // asInterface yields null when no binder is registered under that name. In that case code
        // -108 is thrown and nothing is sent.
        if (mIAdvanceSystemManager == null) {
            throw new AdvanceSystemException((byte) -108);
        }
        return mIAdvanceSystemManager;
    }

    /**
     * Verifies the encrypted data for the ASCaller through the controller.
     *
     * @param data "data" in VerifyEncDataIn format#参见VerifyEncDataIn（字节加密数据传递结构体）
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in verifyEncData of controller, it will not return failed.
     */
    public void verifyEncData(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        // Arguments are checked before the service lookup, so a null argument fails with 98 even
        // on a device where the service is absent.
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        // A missing service surfaces here as -108, after the argument check and before any remote
        // call.
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.verifyEncData(data, aCaller);
        } catch (RemoteException e) {
            // RemoteException and IllegalStateException keep only their message text.
            // NoSuchMethodError is the only failure mapped to a fixed code.
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function disenables the terminal permission for any operation (such as keyboard input, central power button).
     *
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in lockTerminal of controller, it will not return failed.
     */
    public void lockTerminal(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        // Same argument check and error mapping as verifyEncData; only the forwarded service
        // method differs.
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.lockTerminal(data, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function enables the terminal permission for any operation (such as keyboard input, central power button).
     *
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in unLockTerminal of controller, it will not return failed.
     */
    public void unLockTerminal(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.unLockTerminal(data, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is use to disable package function.
     *
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param path packageName.
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in disableApp of controller, it will not return failed.
     */
    public void disableApp(byte[] data, String path, ASCaller aCaller) throws AdvanceSystemException {
        // path is checked with TextUtils.isEmpty, so both null and "" are rejected with 98. The
        // byte array is only checked for null, and a zero-length array is forwarded.
        if (data == null
                || aCaller == null
                || TextUtils.isEmpty(path)) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.disableApp(data, path, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is use to enable package function if the package has been disabled before.
     *
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param path packageName.
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in enableApp of controller, it will not return failed.
     */
    public void enableApp(byte[] data, String path, ASCaller aCaller) throws AdvanceSystemException {
        // As in disableApp, a null or empty package name is rejected before any lookup.
        if (data == null
                || aCaller == null
                || TextUtils.isEmpty(path)) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.enableApp(data, path, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is used to load software authorized to contain a list of programs uninstalled.
     *
	 * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param whiteList AppsWhiteList （已授权软件签名的软件的列表）
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in loadUnInstallAppsWhiteList of controller, it will not return failed.
     */
    public void loadUnInstallAppsWhiteList(byte[] data, byte[] whiteList, ASCaller aCaller)
            throws AdvanceSystemException {
        // whiteList must be non-null, but a zero-length array passes this check and reaches the
        // service as is.
        if (data == null
                || whiteList == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.loadUnInstallAppsWhiteList(data, whiteList, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is used to get uninstall apps.
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @return the uninstall app package names reported by the service.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in getUninstallApps of controller, it will not return failed.
     */
    public List<String> getUninstallApps(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        // The list is returned as the service sends it back. Nothing here checks it for null or
        // empty.
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            return tService.getUninstallApps(data, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is specifies whether the device system settings program (settings.apk) need input password, and set the password.
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param password Password.
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in setSettingsNeedPassword of controller, it will not return failed.
     */
    public void setSettingsNeedPassword(byte[] data, String password, ASCaller aCaller) throws AdvanceSystemException {
        // password is not checked, so null or an empty string is forwarded to the service
        // unchanged.
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            tService.setSettingsNeedPassword(data, password, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is used to query the lock status of the terminal.
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @return true means that the system package is locked, otherwise unlocked.#返回true表示系统包已被锁定，否则未锁定
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in getLockTerminalStatus of controller., it will not return failed.
     */
    public boolean getLockTerminalStatus(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            return tService.getLockTerminalStatus(data, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is used to read stored the ISO certificate
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @return the stored ISO certificate.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in readiso of controller, it will not return failed..#通过”ASCaller”向控制器获取参数失败，或者数据加密验证失败。如果操作成功，控制器不发生错误。
     */
    public byte[] readISOCertificate(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        // The certificate bytes are returned as received, with no check on null or length.
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            return tService.readISOCertificate(data, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is used to store ISO certificate
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param bin ISO certificate data.
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @return true means write operation was successfully, otherwise false.#返回true表示写操作成功，否则错误。
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in writeiso of controller, it will not return failed.#通过”ASCaller”向控制器获取参数失败，或者数据加密验证失败。如果操作成功，控制器不发生错误
     */
    public boolean writeISOCertificate(byte[] data, byte[] bin, ASCaller aCaller) throws AdvanceSystemException {
        // bin must be non-null, but a zero-length array is accepted here.
        if (data == null
                || bin == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            return tService.writeISOCertificate(data, bin, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function is used to delete ISO certificate.
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @return the result reported by the service.
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed.
     * 					If operation succeed and there is no error in deleteiso of controller, it will not return failed. #通过”ASCaller”向控制器获取参数失败，或者数据加密验证失败。如果操作成功，控制器不发生错误
     */
    public boolean deleteISOCertificate(byte[] data, ASCaller aCaller) throws AdvanceSystemException {
        // A false result from the service is returned, not turned into an exception. This differs
        // from setSettingsPasswordDisable, where 0 throws.
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            return tService.deleteISOCertificate(data, aCaller);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

    /**
     * This API function sets whether the settings password dialog is disabled.
     * @param data "data" in <b><EncData format</b>#参见EncData（加密数据结构体）>
     * @param settingPasswordDisable whether the settings password dialog is disabled.
     * @param aCaller Controllers interface developers need to access them through class "ASCaller". The features provided by interface distinguished by different command.#参见ASCaller
     * @throws AdvanceSystemException Through "ASCaller" failed to get parameters from Controller, or data encryption verification failed,
     * 					or the service returned 0. #通过“ASCaller”向控制器获取参数失败，或者数据加密验证失败。如果操作成功，控制器不发生错误
     */
    public void setSettingsPasswordDisable(byte[] data, boolean settingPasswordDisable, ASCaller aCaller)
            throws AdvanceSystemException {
        if (data == null
                || aCaller == null) {
            throw new AdvanceSystemException((byte) 98);
        }
        IAdvanceSystemManager tService = getBinderService();
        try {
            // The service reports its outcome as a number. 0 becomes code 100, and any other value
            // counts as success, so the method returns normally.
            if (tService.setSettingsPasswordDisable(data, settingPasswordDisable, aCaller) == 0) {
                throw new AdvanceSystemException((byte) 100);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            throw new AdvanceSystemException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new AdvanceSystemException(e.getMessage());
        }
    }

}
