package com.pax.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IPaxMiscService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pax.advancesystemmanager.aidl.IAdvanceSystemManager;
import com.pax.api.model.APN_INFO;
import com.pax.api.model.PosMenu;
import com.pax.api.model.Q20_RESP;
import com.pax.api.model.TRANS_RESP;
import com.pax.api.model.USAGE_STATS;
import com.pax.networkmanager.aidl.IPaxNetWorkControlManager;
import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.brimenix.os.IPaxDeviceManager;
import com.brimenix.os.IPaxPrintPluginManager;
import com.brimenix.os.IPaxRouteManager;
import com.brimenix.os.IPaxSettingsManager;
import com.brimenix.os.ISwitchSimCallback;
import com.brimenix.os.MyUsageStats;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.ZipUtil;

/**
 * <p>
 * MiscSettings class is to execute miscellaneous system settings including shutdown system, reboot system, update system, backup applications etc.
 * <p>
 */
public class MiscSettings {

    private static final String TAG = "MiscSettings";
    /**
     * IPaxMiscService proxy, cached after the first successful lookup. The key event methods reuse
     * it for the life of the process.
     */
    private static IPaxMiscService bs = null;
    /**
     * Set only after enableKeyEvent succeeds and cleared only after disableKeyEvent succeeds.
     * mapKeyEvent refuses to work while it is false. It reflects calls made through this class in
     * this process, not the service's own state.
     */
    private static boolean keyEventEnable = false;
    /**
     * Intent action of the touch service started by switchTouchMode.
     */
    private static final String TPSERVICE_ACTION = "com.pax.signature.TPService.ACTION";


    /**
     * Enable the touch pen.
     */
    public static final int PEN_TOUCH = 1;

    /**
     * Enable the finger touch.
     */
    public static final int FINGER_TOUCH = 2;


    /**
     * Static-only API; instances are never created.
     */
    private MiscSettings() {

    }


    /**
     * Enable network sharing.
     *
     * @return <b>true</b>: the request was sent successfully <br>
     * <b>false</b>: the request failed
     */
    public static boolean enableShareNetwork() {
        // The four network toggles report every failure as false instead of throwing. true only
        // means the remote call returned.
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setShareNetworkEnabled(true);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Disable network sharing.
     *
     * @return <b>true</b>: the request was sent successfully <br>
     * <b>false</b>: the request failed
     */
    public static boolean disableShareNetwork() {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setShareNetworkEnabled(false);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Enable mobile data.
     *
     * @return <b>true</b>: the request was sent successfully<br>
     * <b>false</b>: the request failed
     */
    public static boolean enableMobileData() {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setMobileDataEnabled(true);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Disable mobile data.
     *
     * @return <b>true</b>: the request was sent successfully<br>
     * <b>false</b>: the request failed
     */
    public static boolean disableMobileData() {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setMobileDataEnabled(false);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Enable virtual key event.
     *
     * @return <b>true</b>: enabled successfully <br>
     * <b>false</b>: failed
     */
    public static boolean enableKeyEvent() {
        // The binder is looked up on every call, but it is only used to fill bs while bs is still
        // null.
        IBinder ib = ServiceManager.getService("PaxMiscService");
        if (null == ib) {
            return false;
        }
        if (null == bs) {
            bs = IPaxMiscService.Stub.asInterface(ib);
            if (bs == null) {
                return false;
            }
        }
        boolean ret = false;
        try {
            bs.enableKeyEvent();
            // Recorded only after the remote call has returned, so a RemoteException leaves the
            // flag unchanged.
            keyEventEnable = true;
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Disable virtual key event.
     *
     * @return <b>true</b>: disabled successfully <br>
     * <b>false</b>: failed
     */
    public static boolean disableKeyEvent() {
        IBinder ib = ServiceManager.getService("PaxMiscService");
        if (null == ib) {
            return false;
        }
        if (null == bs) {
            bs = IPaxMiscService.Stub.asInterface(ib);
            if (bs == null) {
                return false;
            }
        }
        boolean ret = false;
        try {
            bs.disableKeyEvent();
            // Cleared only after the remote call has returned.
            keyEventEnable = false;
            ret = true;
        } catch (RemoteException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Map physical keys to virtual keys. Virtual key events must be enabled first.
     *
     * @param spKeyCode The physical key value, it should be one of the key codes 27, 8, 13, 7, 21
     * @param apKeyCode the virtual key value which user defined
     * @return <b>true</b>: maps successfully <br>
     * <b>false</b>: maps failed
     */
    public static boolean mapKeyEvent(int spKeyCode, int apKeyCode) {
        // asInterface(null) yields null, so a missing service returns false here.
        if (null == bs) {
            bs = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
            if (bs == null) {
                return false;
            }
        }

        // Mapping is refused until enableKeyEvent has succeeded in this process.
        if (!keyEventEnable) {
            return false;
        }

        boolean ret = false;
        // only these physical key codes can be remapped
        if (spKeyCode != 27 && spKeyCode != 8 && spKeyCode != 13 && spKeyCode != 7 && spKeyCode != 21) {
            return false;
        }

        try {
            // The service's own result is returned. A RemoteException is printed and yields false.
            ret = bs.mapKeyEvent(spKeyCode, apKeyCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Switch the touch mode.
     *
     * @param ctx       the context
     * @param touchMode it should be {@link #PEN_TOUCH}or {@link #FINGER_TOUCH}
     */
    public static void switchTouchMode(Context ctx, int touchMode) {
        Intent in = new Intent();
        // PEN_TOUCH sends action "disable" and FINGER_TOUCH sends "enable". Any other value
        // returns without starting the service.
        switch (touchMode) {
            case PEN_TOUCH:
                in.putExtra("action", "disable");
                break;
            case FINGER_TOUCH:
                in.putExtra("action", "enable");
                break;
            default:
                return;
        }
        try {
            in.setAction(TPSERVICE_ACTION);
            // Android 5+ starts services by explicit intent only: the service that answers the
            // action is named. A failure here, including one from startService, is printed and
            // swallowed, so the caller gets no signal.
            ResolveInfo ri = ctx.getPackageManager().resolveService(in, 0);
            if (ri != null) {
                in.setClassName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            }
            ctx.startService(in);
            // Blocks the calling thread for 300 ms after the start request.
            Thread.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get the IPaxDeviceManager interface object.
     *
     * @return IPaxDeviceManager interface object
     */
    protected static IPaxDeviceManager getPDMBinder() {
        // Looked up on every call with no caching, so a restarted service is picked up. Null means
        // the name is not registered; callers turn that into code 1 or into a default value.
        IBinder binder = ServiceManager.getService("DeviceManagerService");
        if (null == binder) {
            return null;
        }
        return IPaxDeviceManager.Stub.asInterface(binder);
    }

    /**
     * Get the IPaxSmartDeviceManager interface object.
     *
     * @return IPaxSmartDeviceManager interface object
     */
    protected static IPaxSmartDeviceManager getPSDMBinder() {
        // The name must match the registered service name character for character, spelling
        // included.
        IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
        if (null == binder) {
            return null;
        }
        return IPaxSmartDeviceManager.Stub.asInterface(binder);
    }

    /**
     * Get the IPaxSettingsManager interface object.
     *
     * @return IPaxSettingsManager interface object
     */
    protected static IPaxSettingsManager getSettingsBinder() {
        // Same lookup rule as getPDMBinder: no caching, null when the service is not registered.
        IBinder binder = ServiceManager.getService("SettingsManagerService");
        if (null == binder) {
            return null;
        }
        return IPaxSettingsManager.Stub.asInterface(binder);
    }

    /**
     * Get the IAdvanceSystemManager interface object.
     *
     * @return IAdvanceSystemManager interface object
     */
    protected static IAdvanceSystemManager getASMBinder() {
        // Same lookup rule as getPDMBinder.
        IBinder binder = ServiceManager.getService("AdvanceSystemManager");
        if (null == binder) {
            return null;
        }
        return IAdvanceSystemManager.Stub.asInterface(binder);
    }

    /**
     * Get the IPaxNetWorkControlManager interface object.
     *
     * @return IPaxNetWorkControlManager interface object
     */
    protected static IPaxNetWorkControlManager getPNWCBinder() {
        // Same lookup rule as getPDMBinder.
        IBinder binder = ServiceManager.getService("PaxNetWorkControlService");
        if (null == binder) {
            return null;
        }
        return IPaxNetWorkControlManager.Stub.asInterface(binder);
    }

    /**
     * Get the IPaxRouteManager interface object.
     *
     * @return IPaxRouteManager interface object
     */
    protected static IPaxRouteManager getPRMBinder() {
        // Same lookup rule as getPDMBinder.
        IBinder binder = ServiceManager.getService("PaxRouteManagerService");
        if (null == binder) {
            return null;
        }
        return IPaxRouteManager.Stub.asInterface(binder);
    }

    /**
     * Get the IPaxPrintPluginManager interface object.
     *
     * @return IPaxPrintPluginManager interface object
     */
    protected static IPaxPrintPluginManager getPPPMBinder() {
        // Same lookup rule as getPDMBinder. The name is case-sensitive as written.
        IBinder binder = ServiceManager.getService("paxPrintPluginManager");
        if (null == binder) {
            return null;
        }
        return IPaxPrintPluginManager.Stub.asInterface(binder);
    }

    /**
     * Get device TSN ID.
     *
     * @return TSN ID
     * @throws MiscException if the operation failed.
     */
    public static String getDeviceTSN() throws MiscException {
        // Error mapping used throughout this class: no binder gives code 1, a method missing from
        // the device's interface gives 100, and a RemoteException or IllegalStateException passes
        // on its message.
        String tsn = "";
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                tsn = pdm.getDeviceTSN();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return tsn;
    }

    /**
     * Get custom version supporting multi-levels, separated by symbol "-".
     *
     * @return formatted custom version
     * @throws MiscException if the operation failed.
     */
    public static String getFormattedCustomVersion() throws MiscException {
        String version = "";
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                version = pdm.getFormattedCustomVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return version;
    }

    /**
     * Reset the status bar and notification bar.
     *
     * @throws MiscException if the operation failed.
     */
    @Deprecated
    public static void resetStatusBar() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.resetStatusBar();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the status bar whether it is visible on the screen or not.
     *
     * @param value true invisible, false visible
     * @throws MiscException if the operation failed.
     */
    public static void setStatusBarInvisible(boolean value) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setStatusBarInvisible(value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the status bar whether it is invisible on the screen.
     *
     * @return true invisible<br>
     * false visible
     * @throws MiscException if the operation failed.
     */
    public static boolean isStatusBarInvisible() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isStatusBarInvisible();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // With no service this reports true (invisible) instead of throwing, as the setter
            // does. The other is...Invisible and is...Disabled key and bar getters follow the same
            // rule.
            return true;
        }
    }

    /**
     * Set the navigation bar whether it is visible on the screen or not.
     *
     * @param value true invisible, false visible
     * @throws MiscException if the operation failed.
     */
    public static void setNavigationBarInvisible(boolean value) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setNavigationBarInvisible(value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the navigation bar whether it is invisible on the screen.
     *
     * @return true invisible<br>
     * false visible
     * @throws MiscException if the operation failed.
     */
    public static boolean isNavigationBarInvisible() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isNavigationBarInvisible();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Same default as isStatusBarInvisible: true when the service is missing.
            return true;
        }
    }

    /**
     * Set status bar disabled or not.
     *
     * @param value <b>true</b>,disable status bar ;
     *              <b>false</b>,enable status bar
     * @throws MiscException if the operation failed.
     */
    public static void setStatusBarDisable(boolean value) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setStatusBarDisable(value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get status bar disabled or not.
     *
     * @return true disable
     * false enable
     * @throws MiscException if the operation failed.
     */
    public static boolean isStatusBarDisabled() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isStatusBarDisabled();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as disabled.
            return true;
        }
    }

    /**
     * Set navigation bar disabled or not.
     *
     * @param value <b>true</b>,disable navigation bar ;
     *              <b>false</b>,enable navigation bar
     * @throws MiscException if the operation failed.
     */
    public static void setNavigationBarDisable(boolean value) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setNavigationBarDisable(value);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get navigation bar disabled or not.
     *
     * @return true disable
     * false enable
     * @throws MiscException if the operation failed.
     */
    public static boolean isNavigationBarDisabled() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isNavigationBarDisabled();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as disabled.
            return true;
        }
    }

    /**
     * Set the back key whether it is disabled or not.
     *
     * @param disable <b>true</b>,disable back key
     *                <b>false</b>,enable back key
     * @throws MiscException if the operation failed.
     */
    public static void setBackKeyDisable(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setBackKeyDisable(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the back key whether it is disabled.
     *
     * @return true disabled
     * false enabled
     * @throws MiscException if the operation failed.
     */
    public static boolean isBackKeyDisabled() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isBackKeyDisabled();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as disabled.
            return true;
        }
    }

    /**
     * Set the recent task key whether it is disabled or not.
     *
     * @param disable <b>true</b>disabled <b>false</b>enabled
     * @throws MiscException if the operation failed.
     */
    public static void setRecentKeyDisable(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setRecentKeyDisable(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the recent task key whether it is disabled.
     *
     * @return true disabled <br>
     * false enabled
     * @throws MiscException if the operation failed.
     */
    public static boolean isRecentKeyDisabled() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isRecentKeyDisabled();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as disabled.
            return true;
        }
    }

    /**
     * Set the home key whether it is disabled or not.
     *
     * @param disable <b>true</b>disabled <b>false</b>enabled
     * @throws MiscException if the operation failed.
     */
    public static void setHomeKeyDisable(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setHomeKeyDisable(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the Home key whether it is disabled.
     *
     * @return true disabled<br>
     * false enabled
     * @throws MiscException if the operation failed.
     */
    public static boolean isHomeKeyDisabled() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isHomeKeyDisabled();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as disabled.
            return true;
        }
    }

    /**
     * Set the power key whether it is disabled or not.
     *
     * @param disable <b>true</b>,disable power key; <b>false</b>,enable power key
     * @throws MiscException if the operation failed.
     */
    public static void setPowerKeyDisable(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setPowerKeyDisable(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the power key whether it is disabled.
     *
     * @return true disabled <br>
     * false enabled
     * @throws MiscException if the operation failed.
     */
    public static boolean isPowerKeyDisabled() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isPowerKeyDisabled();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as disabled.
            return true;
        }
    }

    /**
     * Set if exit the launcher activity unconditionally.
     *
     * @param enabled
     *            <b>true</b>, exit launcher unconditionally;<br/>
     *            <b>false</b>, only exit launcher when the default launcher conditions match.
     * @throws MiscException if the operation failed.
     */
    public static void setEnterDefaultLauncherUnconditional(boolean enabled) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setEnterDefaultLauncherUnconditional(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get if exit the launcher unconditionally.
     *
     * @return <b>true</b>, exit launcher unconditionally;<br/>
     * <b>false</b>, only exit launcher when the default launcher conditions match.
     * @throws MiscException if the operation failed.
     */
    public static boolean isEnterDefaultLauncherUnconditional() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isEnterDefaultLauncherUnconditional();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as true here as well.
            return true;
        }

    }

    /**
     * Get default launcher package name.
     *
     * @return default launcher package name
     * @throws MiscException if the operation failed.
     */
    public static String getDefaultLauncherPackageName() throws MiscException {
        String defaultLauncherPackageName = "";
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                defaultLauncherPackageName = pdm.getDefaultLauncherPackageName();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return defaultLauncherPackageName;
    }

    /**
     * Get default launcher activity name.
     *
     * @return default launcher activity name
     * @throws MiscException if the operation failed.
     */
    public static String getDefaultLauncherActivityName() throws MiscException {
        String defaultLauncherActivityName = "";
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                defaultLauncherActivityName = pdm.getDefaultLauncherActivityName();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return defaultLauncherActivityName;
    }

    /**
     * Reboot device.
     *
     * @throws MiscException if the operation failed.
     */
    public static void reboot() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.reboot();

            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check permission of package.
     *
     * @param packageName package name bytes
     * @param permission  permission name bytes
     * @return the result returned by the device manager
     * @throws MiscException if the operation failed.
     */
    public static int checkPermission(byte[] packageName, byte[] permission) throws MiscException {
        // Both byte arrays are required. Their content is passed on unchanged.
        if (packageName == null || permission == null) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.checkPermission(packageName, permission);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get permission list of package.
     *
     * @param packageName package name bytes
     * @return a list contains specific permission list.
     * @throws MiscException if the operation failed.
     */
    public static List<String> getPackagePermissionList(byte[] packageName) throws MiscException {
        if (packageName == null) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                return pdm.getPackagePermissionList(new String(packageName));
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Always use the given APN.
     *
     * @param newAPN user APN
     * @param user   username
     * @param pwd    password
     * @return the result returned by the device manager
     * @throws MiscException if the operation failed.
     */
    public static int switchAPN(String newAPN, String user, String pwd) throws MiscException {
        // Only the APN is required. user and pwd may be null or empty and are passed on as given.
        if (TextUtils.isEmpty(newAPN)) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.forceCMWapConnection(newAPN, user, pwd);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Switch APN with user defined attributes.
     *
     * @param apnName   APN name
     * @param newAPN    new APN
     * @param user      username
     * @param pwd       password
     * @param auth_type 0:None type of authentication <br>
     *                  1:PAP type of authentication<br>
     *                  2:CHAP type of authentication<br>
     *                  3:PAP or CHAP type of authentication
     * @return the result returned by the device manager
     * @throws MiscException if the operation failed.
     */
    public static int switchAPN(String apnName, String newAPN, String user, String pwd, int auth_type) throws MiscException {
        if (TextUtils.isEmpty(apnName) || TextUtils.isEmpty(newAPN)) {
            throw new MiscException((byte) 98);
        }
        // auth_type must be 0 to 3, as listed above.
        if (auth_type < 0 || auth_type > 3) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.changeApn(apnName, newAPN, user, pwd, auth_type);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Embedded PED title. Embedded PED title will be displayed at embedded PED software keypad page.
     *
     * @param title PED title, at most 32 characters
     * @throws MiscException if the operation failed.
     */
    public static void setPedTitle(String title) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        // The limit is 32 chars as counted by String.length(). The binder was fetched before this
        // check but is not used when the check fails.
        if (title == null || title.length() > 32) {
            throw new MiscException((byte) 98);
        }
        if (pdm != null) {
            try {
                pdm.setPedTitle(title);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Embedded PED amount. Embedded PED amount will be displayed at embedded PED software keypad page.
     *
     * @param amount PED amount
     * @throws MiscException if the operation failed.
     */
    public static void setPedAmount(String amount) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        // Only null is refused; the amount text is not checked for format.
        if (amount == null) {
            throw new MiscException((byte) 98);
        }
        if (pdm != null) {
            try {
                pdm.setPedAmount(amount);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Embedded PED amount color. Embedded PED amount color will be displayed at embedded PED software keypad page.
     *
     * @param color the amount color
     * @throws MiscException if the operation failed.
     */
    public static void setPedAmountColor(int color) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setPedAmountColor(color);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the wifi sleep policy.
     *
     * @param policy wifi sleep policy
     * @throws MiscException if the operation failed.
     */
    public static void setWifiSleepPolicy(int policy) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setWifiSleepPolicy(policy);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Configure whether the settings app password is needed to enter the settings app.
     *
     * @param need true  need password
     *             false don't need password
     * @throws MiscException if the operation failed.
     */
    public static void setSettingsNeedPassword(boolean need) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setSettingsNeedPassword(need);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Shutdown system.
     *
     * @throws MiscException if the operation failed.
     */
    public static void shutdown() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.shutdown();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Update system.
     *
     * @param mode 0,package system update;<br>
     *             1,package full system update;<br>
     *             2,cold reboot to upgrade from the REC
     * @param path update package path. For mode 0 and 1 the file must exist and be readable.
     * @throws MiscException if the operation failed.
     *                       return -21, invalid file path
     */
    public static void update(int mode, String path) throws MiscException {
        // Checks run in this order: mode, then path, then file access. All of them happen before
        // the service is contacted.
        if (mode != 0 && mode != 1 && mode != 2) {
            throw new MiscException((byte) 98);
        }
        if (path == null || path.equals("")) {
            throw new MiscException((byte) 98);
        }
        // Mode 2 skips the local file check, so its path is passed to the service unchecked.
        if (mode == 0 || mode == 1) {
            File file = new File(path);
            if (!file.exists() || !file.canRead()) {
                throw new MiscException((byte) -21);
            }
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                int ret = pdm.update(mode, path);
                if (ret < 0) {
                    // A negative service result becomes the exception code through a narrowing
                    // cast. -21 stays -21, but -200 would become 56. Non-negative results count as
                    // success.
                    throw new MiscException((byte) ret);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Add system service. The mechanism is for different system components communicate with each other.
     * For example,in ProcessA,ProcessA implements IService,in ProcessB,ProcessB would like to use
     * interface method of IService,then ProcessB call getService("ServiceA") to get Iservice binder and
     * call IService.Stub.asInterface(Ibinder) to use IService.
     * Add binder service in ProcessA like this:
     * <p>
     * IBinder binder = IService.stub.asBinder();<br>
     * MiscSettings.addService("ServiceA",binder); <br>
     * <p>
     * Get binder in ProcessB like this: <br>
     * IBinder binder = MiscSettings.getService("ServiceA"); <br>
     * IService service = IService.Stub.asInterface(binder);
     *
     * @param serviceName service name
     * @param service     service Binder
     * @throws MiscException if the operation failed.
     */
    public static void addService(String serviceName, IBinder service) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        // Both arguments are required. The check runs after the lookup, so a null argument gives
        // 98 even when the service is missing.
        if (serviceName == null || service == null) {
            throw new MiscException((byte) 98);
        }
        if (pdm != null) {
            try {
                pdm.addService(serviceName, service);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage(), 1);
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get system service binder registered by addService method.
     * If serviceName is null, a MiscException is thrown.
     *
     * @param serviceName service name
     * @return IBinder
     * @throws MiscException if the operation failed.
     */
    public static IBinder getService(String serviceName) throws MiscException {
        IBinder svr = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (serviceName == null) {
            throw new MiscException((byte) 98);
        }
        if (pdm != null) {
            try {
                svr = pdm.getService(serviceName);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage(), 1);
            }
        } else {
            throw new MiscException((byte) 1);
        }
        // Returns whatever the service returned, null included.
        return svr;
    }

    /**
     * Check system service whether running when service is registered by addService method. If is running,it will return service binder
     *
     * @param serviceName service name
     * @return IBinder
     * @throws MiscException if the operation failed.
     */
    public static IBinder checkService(String serviceName) throws MiscException {
        IBinder svr = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        // serviceName is not checked here, so null reaches the service unchanged.
        if (pdm != null) {
            try {
                svr = pdm.checkService(serviceName);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return svr;
    }

    /**
     * Get system service name list registered by addService method.
     *
     * @return list contains system service name.
     * @throws MiscException if the operation failed.
     */
    public static String[] listServices() throws MiscException {
        String[] svrs = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The array comes straight from the service, null included.
                svrs = pdm.listServices();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return svrs;
    }

    /**
     * Configure whether the PED widget body is displayed.
     *
     * @param display <b>true</b> display PED widget body
     *                <b>false</b> hide PED widget body
     * @throws MiscException if the operation failed.
     */
    public static void setDisplayPedBody(boolean display) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setDisplayPedBody(display);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Delete all zip files in the given directory.
     *
     * @param tmpPath directory to clean
     */
    private static void delAllFiles(final String tmpPath) {
        File file = new File(tmpPath);

        File[] array = file.listFiles();
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length; i++) {
            String tmp = array[i].getName();
            // Only names ending in lower-case ".zip" are deleted, so other files in the shared
            // directory stay. The result of each delete is ignored.
            if (tmp.endsWith(".zip")) {
                array[i].delete();
            }
        }
    }

    /**
     * Back up the data of the given packages into one zip file.
     *
     * @param ctx         application context
     * @param packageName package names,it can not be null or empty.
     * @param zipPath     zip file full path,it can not be null,and zip file must be ended with .zip or .ZIP
     * @return return 0 success
     * return other failure.
     * @throws MiscException if the parameters are invalid or the operation failed.
     */
    public static int backup(final Context ctx, List<String> packageName, String zipPath) throws MiscException {
        // Starts at -1 so that the early returns for a directory that cannot be created or written
        // report -1 instead of throwing. Only bad arguments throw 98.
        int ret = -1;
        if (null == ctx || packageName == null || packageName.isEmpty() || TextUtils.isEmpty(zipPath)) {
            throw new MiscException((byte) 98);
        }
        // Every listed package must pass PaxUtil.checkPackages before any file work starts. One
        // unknown name rejects the whole request with 98.
        if (!PaxUtil.checkPackages(ctx, packageName)) {
            throw new MiscException((byte) 98);
        }

        // A path without "/" has no directory part and is refused with 98. The suffix test accepts
        // only the exact spellings ".zip" and ".ZIP", so ".Zip" is refused too.
        if (zipPath.contains("/")) {

            if (!(zipPath.endsWith(".zip") || zipPath.endsWith(".ZIP"))) {
                throw new MiscException((byte) 98);
            }
            // The target directory is everything before the last "/". For example,
            // "/sdcard/bk/a.zip" gives "/sdcard/bk".
            String path = zipPath.substring(0, zipPath.lastIndexOf("/"));
            File file = new File(path);
            // A missing directory is created together with its parents. An existing one must be
            // writable by this process, otherwise -1 is returned without contacting the service.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return ret;
                }
            } else {
                if (!file.canWrite()) {
                    return ret;
                }
            }

        } else {
            throw new MiscException((byte) 98);
        }

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            // Holds the per-package archives that were written, so they can be merged into zipPath
            // and then removed.
            List<String> pkgZipNames = new ArrayList<String>();
            try {
                for (final String pkgName : packageName) {
                    // Each package is first written by the service to its own archive in the
                    // shared tmp directory, named after the package. For example, "com.a.b"
                    // becomes "/data/resource/public/tmp/com.a.b.zip". restore() reads the package
                    // name back from this file name, so the two naming rules must stay in step.
                    String pkgZipName = "/data/resource/public/tmp/" + pkgName + ".zip";
                    ret = pdm.packageDataBackup(pkgName, pkgZipName);
                    // The loop stops at the first non-zero result. Every .zip in the tmp directory
                    // is then deleted, including archives made for earlier packages in this call.
                    // The service's code is returned unchanged.
                    if (ret != 0) {
                        delAllFiles("/data/resource/public/tmp/");
                        return ret;
                    }
                    pkgZipNames.add(pkgZipName);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());

            }
            // Merging happens only after every package returned 0. The archive at zipPath then
            // holds one inner zip per package; an archive that cannot be written returns -1.
            boolean zipped = ZipUtil.zipFiles(pkgZipNames, zipPath);
            ZipUtil.removeZipFiles(pkgZipNames);
            if (!zipped) {
                return -1;
            }
            // Sets mode 0755 on each directory above the archive. A missing native library here
            // throws 100 after the archive has already been written.
            chmodRecursion(zipPath);
        } else {
            throw new MiscException((byte) 1);
        }
        // Reached only when every package returned 0 and the merge step wrote the archive.
        ret = 0;
        return ret;
    }


    /**
     * Change the rights of every parent directory of the given path.
     *
     * @param zipPath full path of the zip file
     * @throws MiscException if the operation failed.
     */
    private static void chmodRecursion(String zipPath) throws MiscException {
        File newFile = null;
        // walk up the path and open up each parent directory
        while (zipPath.lastIndexOf("/") > 0) {
            // Each pass strips the last path element. For example, "/sdcard/bk/a.zip" yields
            // "/sdcard/bk" and then "/sdcard". The loop ends when the only "/" left is the leading
            // one, so the root itself is never changed.
            zipPath = zipPath.substring(0, zipPath.lastIndexOf("/"));
            newFile = new File(zipPath);
            // A path element that is not an existing directory is skipped without error.
            if (newFile.isDirectory()) {
                try {
                    // 0755 is an octal literal meaning read, write and search for the owner, and
                    // read and search for group and others. An IOException affects only this
                    // directory, and the walk goes on.
                    OsPaxApi.chmod(zipPath, (short) 0755);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (UnsatisfiedLinkError ue) {
                    // A missing native library stops the walk with 100. Directories handled before
                    // that keep their new mode.
                    throw new MiscException((byte) 100);
                }
            }
        }
    }

    /**
     * Restore package data from a zip file created by backup.
     *
     * @param zipPath full path,it can not be null,and zip file must exist.
     * @return return 0 success
     * return other failure.
     * @throws MiscException return 98,parameter is invalid
     *                       return 100,this api do not support.
     */
    public static int restore(final String zipPath) throws MiscException {
        // Stays -1 when the archive is missing, when unzip returns null, or when the archive holds
        // no entries. All of these return -1 instead of throwing.
        int ret = -1;
        if (TextUtils.isEmpty(zipPath)) {
            throw new MiscException((byte) 98);
        }
        File f = new File(zipPath);
        if (!f.exists()) {
            return ret;
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // Extracts the inner per-package archives that backup() produced, into the same
                // tmp directory backup() uses.
                List<String> fileNames = ZipUtil.unzip(zipPath, "/data/resource/public/tmp");
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        // The package name is the text between the last "/" and ".zip". For
                        // example, "/data/resource/public/tmp/com.a.b.zip" gives "com.a.b". This
                        // depends on the inner names written by backup().
                        String packageName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".zip"));
                        ret = pdm.packageDataRestore(packageName, fileName);
                        // Stops at the first package that fails. Packages earlier in the list stay
                        // restored. The extracted archives remain in the tmp directory, because
                        // they are removed only after the loop.
                        if (ret != 0) {
                            return ret;
                        }
                    }
                    // Reached only when every package returned 0.
                    ZipUtil.removeZipFiles(fileNames);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return ret;
    }

    /**
     * Restore factory settings.
     *
     * @throws MiscException if the operation failed.
     */
    public static void recovery() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.recovery();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Execute root commands.
     *
     * @param cmdString the command which will be executed. It must start with one of the allowed network commands
     *                  and cannot include ";" or other shell control characters.
     * @throws MiscException if the operation failed.
     */
    public static void execRootCmd(String cmdString) throws MiscException {
        // A command must begin with one of these words.
        String[] rootCmds = {"ifconfig", "iptables", "ip6tables", "ping", "ping6", "route", "netcfg", "ip"};
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        String cmdHead = "";
        // shell control characters are rejected to prevent command injection
        if (cmdString == null || cmdString.length() <= 0 || cmdString.indexOf(";") >= 0
                || !cmdString.matches("[^&|`$<>\\r\\n]*")) {
            // Null, empty, any ";", and any of & | ` $ < > CR LF all end here with 98.
            throw new MiscException((byte) 98);
        }
        // The first word must equal an allowed entry exactly: the command is either that word
        // alone or that word followed by a space. Below, only whether cmdHead is empty matters.
        for (int i = 0; i < rootCmds.length; i++) {
            if (cmdString.equals(rootCmds[i]) || cmdString.startsWith(rootCmds[i] + " ")) {
                cmdHead = rootCmds[i];
            }
        }
        // No allowed prefix matched, so the command is refused with 98 before the service is
        // contacted.
        if (cmdHead.length() <= 0) {
            throw new MiscException((byte) 98);
        }
        if (pdm != null) {
            try {
                pdm.execShellCmd(cmdString);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the volume key whether it is disabled or not.
     *
     * @param disable <b>true</b>disabled <b>false</b>enabled
     * @throws MiscException if the operation failed.
     */
    public static void setVolumeKeyDisable(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setVolumeKeyDisable(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the volume key whether it is disabled.
     *
     * @return true disabled
     * false enabled
     * @throws MiscException if the operation failed.
     */
    public static boolean isVolumeKeyDisable() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isVolumeKeyDisable();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Unlike the other key getters, a missing service throws here instead of returning
            // true.
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set keyboard layout for landscape or portrait mode.
     *
     * @param landscape means horizontal screen
     * @return true success, false if the layout could not be applied
     * @throws MiscException if the operation failed.
     */
    public static boolean setKeyboardLayoutLandscape(boolean landscape) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The layout is fetched before anything is written, so a remote failure leaves the
                // native layout state untouched.
                byte[] keyboardLayouts = pdm.getBoradLayoutInfo(landscape);
                // The orientation is set before the layout data. An IOException from either call
                // returns false, possibly after the orientation has already been changed.
                OsPaxApi.setKeyboardLayoutLandscape(landscape);
                OsPaxApi.setKeyboardLayoutInfo(keyboardLayouts);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return false;
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (UnsatisfiedLinkError ue) {
                // A missing native library gives 100, the same as a missing remote method.
                throw new MiscException((byte) 100);
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return true;
    }

    /**
     * Write the application logs of the given date range to a file.
     *
     * @param path      log file; it is created if it does not exist and must be writable.
     * @param startTime start date, format yyyy-MM-dd
     * @param endTime   end date, format yyyy-MM-dd
     * @return the result of the native call
     * @throws MiscException if a parameter is empty or invalid, or the file cannot be created or written.
     */
    public static int getAppLogs(String path, String startTime, String endTime) throws MiscException {
        // All three arguments must be non-empty. The file is handled before the dates are checked,
        // so a bad date can still leave a newly created empty file behind.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            throw new MiscException((byte) 98);
        }

        File f = new File(path);
        if (!f.exists()) {
            try {
                // Creates only the file itself. A missing parent directory makes this throw, and
                // the call fails with 6.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                throw new MiscException((byte) 6);
            }
        } else {
            // An existing file that this process cannot write gives 7.
            if (!f.canWrite()) {
                throw new MiscException((byte) 7);
            }
        }

        // Accepts four-digit years starting with 19 or 20, months 1 to 12 and days 1 to 31, each
        // with or without a leading zero. The day is not checked against the month. Because
        // matches() is used, the whole string must fit the pattern.
        String regex = "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(startTime);
        if (matcher.matches() == false) {
            throw new MiscException((byte) 98);
        }
        matcher = pattern.matcher(endTime);
        if (matcher.matches() == false) {
            throw new MiscException((byte) 98);
        }
        // The order of startTime and endTime is not checked here. The native result is returned
        // unchanged.
        try {
            return OsPaxApi.getAppLogs(path, startTime, endTime);
        } catch (NoSuchMethodError me) {
            me.printStackTrace();
            throw new MiscException((byte) 100);
        } catch (UnsatisfiedLinkError ue) {
            // A missing native library gives 100, the same as a missing remote method.
            throw new MiscException((byte) 100);
        }
    }

    /**
     * Put the device to sleep.
     *
     * @throws MiscException if the operation failed.
     */
    public static void goToSleep() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.goToSleep();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get SP information.
     *
     * @return a Map of SP information item titles to their contents
     * @throws MiscException if the operation failed.
     */
    public static Map<String, String> getSPInfo() throws MiscException {
        Map<String, String> spInfo = new HashMap<String, String>();
        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm != null) {
            try {
                Bundle b = pdm.getSpInfo();
                // A null Bundle gives an empty map, not an exception.
                if (b != null) {

                    // "spinfo" holds a list of maps, each with the String entries "itemTitle" and
                    // "itemContent".
                    List<Map<String, Object>> list = (List<Map<String, Object>>) b.getSerializable("spinfo");
                    for (int i = 0; i < list.size(); i++) {
                        // Titles become HashMap keys. A repeated title keeps only its last
                        // content, and the order of the list is lost.
                        spInfo.put((String) list.get(i).get("itemTitle"), (String) list.get(i).get("itemContent"));
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return spInfo;
    }

    /**
     * Switch the SIM card. Waits up to 60 seconds for the switch to finish.
     *
     * @param num SIM card number, 1 or 2
     * @return true successed. false failed
     * @throws MiscException if the operation failed.
     */
    public static boolean switchSimCard(int num) throws MiscException {
        // Only SIM numbers 1 and 2 are accepted.
        if (num < 1 || num > 2) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = getPDMBinder();
        // ret[0]: callback done, ret[1]: switch succeeded
        final byte[] ret = new byte[2];
        if (pdm != null) {
            // The callback arrives on a binder thread and only writes the shared array. The
            // calling thread reads that array in the polling loop below.
            ISwitchSimCallback.Stub sscb = new ISwitchSimCallback.Stub() {
                @Override
                public void switchSimDone(boolean value) throws RemoteException {
                    synchronized (ret) {
                        if (value) {
                            ret[1] = 1;
                        }
                        ret[0] = 1;
                    }
                }
            };
            try {
                // This call only starts the switch; the outcome arrives later through sscb.
                pdm.switchSimCard(num, sscb);

                // Checks once a second, at most 60 times, so the calling thread can block for
                // about a minute. A callback that arrives after the last check is not seen, and
                // false is returned.
                for (int i = 0; i < 60; i++) {
                    synchronized (ret) {
                        if (ret[0] == 1) {
                            break;
                        }
                    }
                    SystemClock.sleep(1000);
                }
                // A callback reporting false and a timeout both fall through to return false. Only
                // a reported success returns true.
                synchronized (ret) {
                    if (ret[1] == 1) {
                        return true;
                    }
                }
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            }

        } else {
            throw new MiscException((byte) 1);
        }
        return false;
    }

    /**
     * Enable permission check. Not supported, always throws.
     *
     * @param value <b>true</b>,enable all permission check; <br>
     *              <b>false</b>,disable all permission check
     * @throws MiscException always, not supported
     */
    @Deprecated
    public static void enablePermissionCheck(boolean value) throws MiscException {
        throw new MiscException((byte) 100);
    }

    /**
     * Add APN.
     *
     * @param apnInfo apn information
     * @return Returns True if the APN was added successfully.
     * @throws MiscException if the operation failed.
     */
    public static boolean addApns(byte[] apnInfo) throws MiscException {
        // The service is checked before the argument, so a missing service gives 1 even when
        // apnInfo is null.
        IPaxDeviceManager pdm = getPDMBinder();
        if (null == pdm) {
            throw new MiscException((byte) 1);
        }
        if (null == apnInfo) {
            throw new MiscException((byte) 98);
        }
        try {
            return pdm.addApns(apnInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        }
    }

    /**
     * Remove APN.
     *
     * @param name remove apn id
     * @return Returns True if the APN was removed successfully.
     * @throws MiscException if the operation failed.
     */
    public static boolean removeApn(String name) throws MiscException {
        IPaxDeviceManager pdm = getPDMBinder();
        if (null == pdm) {
            throw new MiscException((byte) 1);
        }
        // An empty name is refused as well as null.
        if (null == name || name.equals("")) {
            throw new MiscException((byte) 98);
        }
        try {
            return pdm.removeApn(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        }
    }

    /**
     * Get current APN.
     *
     * @return return the current APN,Null if failed.
     * @throws MiscException if the operation failed.
     */
    public static APN_INFO getCurrentApn() throws MiscException {
        IPaxDeviceManager pdm = getPDMBinder();
        if (null == pdm) {
            throw new MiscException((byte) 1);
        }
        try {
            Bundle b = pdm.getCurrentApn();
            // Null from the service is passed on as null.
            if (null == b) {
                return null;
            } else {
                APN_INFO apnInfo = new APN_INFO(b);
                return apnInfo;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        }
    }

    /**
     * Get APN list.
     *
     * @return return the APN list,Null if failed.
     * @throws MiscException if the operation failed.
     */
    public static List<APN_INFO> getApnList() throws MiscException {
        IPaxDeviceManager pdm = getPDMBinder();
        if (null == pdm) {
            throw new MiscException((byte) 1);
        }
        try {
            List<Bundle> list = pdm.getApnList();
            if (null == list) {
                return null;
            } else {
                List<APN_INFO> result = new ArrayList<APN_INFO>();
                // Each Bundle is wrapped one to one, so the result keeps the service's order and
                // size.
                for (Bundle b : list) {
                    result.add(new APN_INFO(b));
                }
                return result;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        }
    }

    /**
     * Judge whether the application is in front.
     *
     * @param packageName application package name
     * @return return true the application in front，false the application not in front
     * @throws MiscException if the operation failed.
     */
    public static boolean isFrontApplication(String packageName) throws MiscException {
        boolean ret = false;
        IPaxSmartDeviceManager psdm = getPSDMBinder();
        if (null == psdm) {
            throw new MiscException((byte) 1);
        }
        if (null == packageName || packageName.length() == 0) {
            throw new MiscException((byte) 98);
        }
        try {
            String rs = psdm.dump("dumpsys activity top");
            // Null or empty dump output counts as not in front.
            if (null != rs && !rs.equals("")) {
                // Compares packageName.length() characters, starting at offset 5 of the output,
                // with packageName. For "com.a" (length 5) that is rs.substring(5, 10).
                String activity = rs.substring(5, packageName.length() + 5);
                if (activity.equals(packageName)) {
                    ret = true;
                }
            }
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new MiscException(e.getMessage());
        }
    }

    /**
     * Synchronous data transmission for Q20 devices.
     *
     * @param data_sent data to be sent
     * @return retCode is the result code and dataResp the data received.
     * @throws MiscException if the operation failed.
     */
    public static Q20_RESP q20DataExchange(byte[] data_sent) throws MiscException {
        // Fixed receive buffer of 10 * 1024 = 10240 bytes. rec_len[0] receives the number of bytes
        // the native call wrote.
        byte[] data_rec = new byte[10 * 1024];
        int[] rec_len = new int[1];
        Q20_RESP result = null;
        try {
            int ret = OsPaxApi.Q20DataExchange(data_sent, data_rec, rec_len);
            // Any negative native result is thrown as the exception code, with a fixed message.
            if (ret < 0) {
                throw new MiscException("Function execute failed", ret);
            } else {
                result = new Q20_RESP();
                result.retCode = ret;
                // The response is cut to exactly rec_len[0] bytes. For example, 37 received bytes
                // give a 37-byte dataResp.
                result.dataResp = new byte[rec_len[0]];
                System.arraycopy(data_rec, 0, result.dataResp, 0, rec_len[0]);
            }
        } catch (UnsatisfiedLinkError ue) {
            // A missing native library gives 100.
            throw new MiscException((byte) 100);
        }
        return result;
    }

    /**
     * Synchronous data transmission for slave devices.
     *
     * @param data_sent data to be sent
     * @return retCode is the result code and dataResp the data received.
     * @throws MiscException if the operation failed.
     */
    public static TRANS_RESP transDataSubDevice(byte[] data_sent) throws MiscException {
        // Same 10240-byte buffer and copy rule as q20DataExchange.
        byte[] data_rec = new byte[10 * 1024];
        int[] rec_len = new int[1];
        TRANS_RESP result = null;

        try {
            int ret = OsPaxApi.transDataSubDevice(data_sent, data_rec, rec_len);
            // A negative native result is thrown as the exception code; zero and positive values
            // are kept in retCode.
            if (ret < 0) {
                throw new MiscException("Function execute failed", ret);
            } else {
                result = new TRANS_RESP();
                result.retCode = ret;
                result.dataResp = new byte[rec_len[0]];
                System.arraycopy(data_rec, 0, result.dataResp, 0, rec_len[0]);
            }
        } catch (UnsatisfiedLinkError ue) {
            throw new MiscException((byte) 100);
        }
        return result;
    }

    /**
     * Configure whether notification icons are disabled.
     *
     * @param disable <b>true</b> notification icon can't be display
     *                <b>false</b> notification icon can be display
     * @throws MiscException if the operation failed.
     */
    public static void setNotificationIconDisable(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setNotificationIconDisable(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the screen off timeout.
     *
     * @param time timeout in milliseconds, cannot be negative
     * @throws MiscException if the operation failed.
     */
    public static void setScreenOffTime(int time) throws MiscException {
        // Zero is accepted; only negative values are refused.
        if (time < 0) {
            throw new MiscException((byte) 98);
        }
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                psm.setScreenOffTime(time);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get the screen off timeout.
     *
     * @return The setting value, the unit is ms.
     * @throws MiscException if the operation failed.
     */
    public static int getScreenOffTime() throws MiscException {
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                return psm.getScreenOffTime();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the global system brightness value.
     *
     * @param brightness brightness value, cannot be negative
     * @throws MiscException if the operation failed.
     */
    public static void setSystemBrightness(int brightness) throws MiscException {
        // Only negative values are refused. No upper bound is checked here.
        if (brightness < 0) {
            throw new MiscException((byte) 98);
        }
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                psm.setSystemBrightness(brightness);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get the global brightness value.
     *
     * @return system brightness
     * @throws MiscException if the operation failed.
     */
    public static int getSystemBrightness() throws MiscException {
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                return psm.getSystemBrightness();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set system language.
     *
     * @param localeValue represents a specific geographical, political, or cultural region
     * @throws MiscException if the operation failed.
     */
    public static void setSystemLanguage(Locale localeValue) throws MiscException {
        if (localeValue == null) {
            throw new MiscException((byte) 98);
        }
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            Bundle b = new Bundle();
            // The Locale travels in a Bundle under the key "locale", the same key
            // getSystemLanguage reads back.
            b.putSerializable("locale", localeValue);
            try {
                psm.setSystemLanguage(b);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * System default language.
     *
     * @return the locale as a string
     * @throws MiscException if the operation failed.
     */
    public static String getSystemLanguage() throws MiscException {
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                Bundle b = psm.getSystemLanguage();
                // Locale.toString() form; for example, Locale("en", "US") gives "en_US".
                String language = b.getSerializable("locale").toString();
                return language;
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set time zone, can refer to the TimeZone documentation.
     * If the ID is rejected as not an Olson ID, "Europe/London" is set instead.
     *
     * @param timeZoneValue ID
     * @throws MiscException if the operation failed.
     */
    public static void setTimeZone(String timeZoneValue) throws MiscException {
        if (timeZoneValue == null) {
            throw new MiscException((byte) 98);
        }
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                boolean ret = psm.setTimeZone(timeZoneValue);
                // A false result from the service is reported with code 1, the same code used for
                // a missing service.
                if (!ret) {
                    throw new MiscException((byte) 1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (IllegalArgumentException e) {
                // Only an IllegalArgumentException whose message says the ID is not an Olson ID
                // leads to the "Europe/London" fallback. A failure of the fallback call itself is
                // reported as 98.
                if (e.getMessage().contains("is not an Olson ID")) {
                    try {
                        // A successful fallback returns normally, so the caller gets no exception
                        // even though a different zone was set.
                        psm.setTimeZone("Europe/London");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        throw new MiscException((byte) 98);
                    }
                }

            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Read a transparent elementary file from the SIM card.
     *
     * @param fileId elementary file id, must be positive
     * @return the read data
     * @throws MiscException if the operation failed.
     */
    public static byte[] getSIMData(int fileId) throws MiscException {
        // Zero and negative file ids are refused.
        if (fileId <= 0) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.loadEFTransparent(fileId);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Disable wifi hotspot.
     *
     * @param disable <b>true</b> disable wifi hotspot, <b>false</b> enable it
     * @throws MiscException if the operation failed.
     */
    public static void disableWifiHotspot(boolean disable) throws MiscException {

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.disableWifiHotspot(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get wifi hotspot status.
     *
     * @return true disabled
     * false enabled
     * @throws MiscException if the operation failed.
     */
    public static boolean isWifiHotspotDisable() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isWifiHotspotDisable();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Detect support for certificates.
     *
     * @return true ISO certificate supported
     * false ISO certificate not supported
     */
    public static boolean isSupportISOCertificate() throws MiscException {

        IAdvanceSystemManager asm = null;
        asm = getASMBinder();
        if (asm != null) {
            try {
                return asm.isSupportISOCertificate();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // A missing service is reported as unsupported, not as an error.
            return false;
        }
    }

    /**
     * Get the package signature file information.
     *
     * @param packageName package name
     * @param filePath    file path and file name where signature stored
     * @return signature data
     * @throws MiscException if the operation failed.
     */
    public static byte[] getAppSignFile(String packageName, String filePath) throws MiscException {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(filePath)) {
            throw new MiscException((byte) 98);
        }
        byte[] ret = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                ret = pdm.getAppSignFile(packageName, filePath);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return ret;
    }

    /**
     * Set the system OTA upgrade function enable or disable.
     *
     * @param enable <b>true</b> , enable ota system upgrade <br>
     *               <b>false</b> , disable ota system upgrade
     * @throws MiscException if the operation failed.
     */
    public static void setSystemOTAEnable(boolean enable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setSystemOTAEnable(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get the system OTA upgrade function is enable or disable.
     *
     * @return <b>true</b> means the system OTA upgrade enable
     * <b>false</b> means the system OTA upgrade disable.
     */
    public static boolean isSystemOTAEnable() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isSystemOTAEnable();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set a third party launcher activity to exit unconditionally.
     *
     * @param pkgName             launcher package name, cannot be empty.
     * @param activityName        launcher activity name, cannot be empty.
     * @param unConditionExitFlag <b>true</b>, launcher will exit unconditionally; <br>
     *                            <b>false</b>, launcher will only exit when the default launcher conditions match.
     * @throws MiscException if the operation failed.
     */
    public static void setEnterThirdPartyLauncherUnconditional(String pkgName, String activityName, boolean unConditionExitFlag) throws MiscException {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(activityName)) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                Bundle b = new Bundle();
                Intent intent = new Intent();
                // The launcher is passed as an explicit component Intent stored under the key
                // "intent".
                intent.setComponent(new ComponentName(pkgName, activityName));
                b.putParcelable("intent", intent);
                pdm.setEnterThirdPartyLauncherUnconditional(b, unConditionExitFlag);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Enable or disable location.
     *
     * @param enabled <b>true</b> enable GPS;<br>
     *                <b>false</b> disable GPS.
     * @throws MiscException if the operation failed.
     */
    public static void setLocationEnabled(boolean enabled) throws MiscException {
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                boolean ret = psm.setLocationEnabled(enabled);
                // A false result from the service is reported with code 1, like a missing service.
                if (!ret) {
                    throw new MiscException((byte) 1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get Application Usage Statistics
     *
     * @param intervalType bucket type, 0 to 4 as in UsageStatsManager.
     * @param beginTime    the inclusive beginning range of the events(UnixTimeStamp)
     * @param endTime      the exclusive end range of the events(UnixTimeStamp)
     * @return <b>null</b> if the service returns no list
     * @throws MiscException if the operation failed.
     */
    public static List<USAGE_STATS> queryUsageStats(int intervalType, long beginTime, long endTime) throws MiscException {
        // intervalType must be 0 to 4.
        if (intervalType < 0 || intervalType > 4) {
            throw new MiscException((byte) 98);
        }
        // Both times must be non-negative, and beginTime must not be after endTime; equal values
        // pass.
        if (beginTime < 0 || endTime < 0 || beginTime > endTime) {
            throw new MiscException((byte) 98);
        }
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                List<MyUsageStats> usatatsList = psm.queryUsageStats(intervalType, beginTime, endTime);
                // Null from the service passes through as null, while an empty list gives an empty
                // result.
                if (usatatsList == null) {
                    return null;
                } else {
                    List<USAGE_STATS> result = new ArrayList<USAGE_STATS>();
                    for (MyUsageStats myus : usatatsList) {
                        // Copies each field one to one from MyUsageStats into USAGE_STATS.
                        result.add(new USAGE_STATS(myus.mPackageName, myus.mBeginTimeStamp, myus.mEndTimeStamp, myus.mLastTimeUsed, myus.mTotalTimeInForeground, myus.mLaunchCount, myus.mLastEvent));
                    }
                    return result;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * get device screenshot
     *
     * @return a Bitmap
     */
    public static Bitmap takeScreenshot() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.takeScreenshot();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "takeScreenshot:" + e.toString());
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set boot animation.
     *
     * @param filepath boot animation file full path
     * @throws MiscException if the operation failed.
     */
    public static void setBootAnimation(String filepath) throws MiscException {
        if (TextUtils.isEmpty(filepath)) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                int ret = pdm.setBootAnimation(filepath);
                if (ret != 0) {
                    // -3 from the service is reported as -21. Any other non-zero result becomes
                    // the exception code, with a fixed message.
                    if (ret == -3) {
                        throw new MiscException((byte) -21);
                    } else {
                        throw new MiscException("Function execute failed", ret);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "setBootAnimation:" + e.toString());
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set application enabled.
     *
     * @param packageName application package name
     * @param enabled     <b>true</b> enable, <b>false</b> disable
     * @throws MiscException if the operation failed.
     */
    public static void setApplicationEnabled(String packageName, boolean enabled) throws MiscException {
        if (TextUtils.isEmpty(packageName)) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                int ret = pdm.setApplicationEnabled(packageName, enabled);
                // -1 maps to 100 and is tested before the general non-zero case.
                if (ret == -1) {
                    throw new MiscException((byte) 100);
                }
                if (ret != 0) {
                    throw new MiscException("Function execute failed", ret);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "setApplicationEnabled:" + e.toString());
                throw new MiscException(e.getMessage());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e(TAG, "setApplicationEnabled:" + e.toString());
                // IllegalArgumentException maps to -50, the code setPrintServiceEnable and
                // setScreenSaver use for a component that is not found.
                throw new MiscException((byte) -50);
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get the device tamper information.
     *
     * @return The number of times of DEVICE TAMPER DETECTION
     * @throws MiscException if the operation failed.
     */
    public static int getDeviceTamperInfo() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();

        if (pdm != null) {
            try {
                return pdm.getDeviceTamperInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                // The message is prefixed with the method name.
                throw new MiscException("getDeviceTamperInfo:" + e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Disable the system usb permission dialog.
     *
     * @param disable <b>true</b> disable usb permission dialog; <br>
     *                <b>false</b> enable usb permission dialog.
     * @throws MiscException if the operation failed.
     */
    public static void disableUsbPermissionDialog(boolean disable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.disableUsbPermissionDialog(disable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Validate the system settings application password
     *
     * @param password settings password
     * @return true if the password is same as the internal password, false if the password is not same as the internal password,<br>
     * @throws MiscException if the operation failed.
     */
    public static boolean checkSettingsPassword(String password) throws MiscException {
        if (TextUtils.isEmpty(password)) {
            throw new MiscException((byte) 98);
        }
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                int ret = psm.checkSettingsPassword(password);
                // 0 maps to 100, 1 means the password matched, and any other value means it did
                // not.
                switch (ret) {
                    case 0:
                        throw new MiscException((byte) 100);
                    case 1:
                        return true;
                    default:
                        return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Clear dns cache
     *
     * @return true: clear successfully
     * @throws MiscException if the operation failed.
     */
    public static boolean clearDnsCache() throws MiscException {
        IPaxNetWorkControlManager manager = null;
        int result = -1;
        manager = getPNWCBinder();
        if (manager != null) {
            try {
                result = manager.clearDnsCache();
                // Same result mapping as checkSettingsPassword: 0 gives 100, 1 gives true,
                // anything else gives false.
                switch (result) {
                    case 0:
                        throw new MiscException((byte) 100);
                    case 1:
                        return true;
                    default:
                        return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // Here a RemoteException gives code 1 instead of passing on its message.
                throw new MiscException((byte) 1);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Enable the USB security.
     *
     * @param enable <b>true</b> USB security enabled; <br>
     *               <b>false</b> USB security disabled
     * @throws MiscException if the operation failed.
     */
    public static void enableUsbSecurity(boolean enable) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.enableUsbSecurity(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Adds a static route to host for given network.
     *
     * @param network     network type, e.g. ConnectivityManager.TYPE_ETHERNET or ConnectivityManager.TYPE_WIFI
     * @param hostAddress host address: xx.xx.xx.xx
     * @return if adding route to host failed, will return false. Otherwise, will return true.
     * @throws MiscException if the operation failed.
     */
    public static boolean addRouteToHost(int network, String hostAddress) throws MiscException {
        // The address must pass PaxUtil.isValidIP. The service receives the int produced by
        // PaxUtil.ipstring2int, not the text. network is passed unchecked.
        if (!PaxUtil.isValidIP(hostAddress)) {
            throw new MiscException((byte) 98);
        }
        IPaxRouteManager prm = null;
        prm = getPRMBinder();
        if (prm != null) {
            try {
                return prm.addRouteToHost(network, PaxUtil.ipstring2int(hostAddress));
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Delete a static route to host for given network.
     *
     * @param network     network type, e.g. ConnectivityManager.TYPE_ETHERNET or ConnectivityManager.TYPE_WIFI
     * @param hostAddress remove host address: xx.xx.xx.xx
     * @return true if successfully, false if failed
     * @throws MiscException if the operation failed.
     */
    public static boolean removeRouteToHost(int network, String hostAddress) throws MiscException {
        // Same address rule as addRouteToHost.
        if (!PaxUtil.isValidIP(hostAddress)) {
            throw new MiscException((byte) 98);
        }
        IPaxRouteManager prm = null;
        prm = getPRMBinder();
        if (prm != null) {
            try {
                return prm.removeRouteToHost(network, PaxUtil.ipstring2int(hostAddress));
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Returns add host routes list.
     *
     * @return List<String> routes list
     * @throws MiscException across process exception
     */
    public static List<String> qeuryRouteToHost() throws MiscException {
        IPaxRouteManager prm = null;
        prm = getPRMBinder();
        if (prm != null) {
            try {
                return prm.qeuryRouteToHost();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Enable or disable an installed print service.
     *
     * @param context   application context
     * @param pkgName   print service package name
     * @param className print service class name
     * @param enable    <b>true</b> enable, <b>false</b> disable
     * @return the result returned by the print plugin manager
     * @throws MiscException if the service is not installed or the operation failed.
     */
    public static boolean setPrintServiceEnable(Context context, String pkgName, String className, boolean enable) throws MiscException {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(className)) {
            throw new MiscException((byte) 98);
        }
        boolean flag = true;
        IPaxPrintPluginManager pppm = null;
        pppm = getPPPMBinder();
        // Installed print services are listed through PackageManager before the plugin manager is
        // used.
        List<ResolveInfo> lst = context.getPackageManager().queryIntentServices(new Intent("android.printservice.PrintService"), 132);
        for (ResolveInfo ri : lst) {
            // Both package and class name must match one installed entry. If none does, -50 is
            // thrown even when the plugin manager is absent.
            if (pkgName.equals(ri.serviceInfo.packageName) && className.equals(ri.serviceInfo.name)) {
                flag = false;
                break;
            }
        }
        if (flag) {
            throw new MiscException((byte) -50);

        }
        if (pppm != null) {
            try {
                return pppm.setPrintServiceEnable(pkgName, className, enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the auto navigation bar visible or not.
     *
     * @param invisible <b>true</b> navigation bar invisible
     *                  <b>false</b> navigation bar visible
     * @throws MiscException if the operation failed.
     */
    public static void setAutoNavigationBarInvisible(boolean invisible) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setAutoNavigationBarInvisible(invisible);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Check the auto navigation bar whether it is invisible on the screen.
     *
     * @return <b>true</b> navigation bar invisible
     * <b>false</b> navigation bar visible
     * @throws MiscException if the operation failed.
     */
    public static boolean isAutoNavigationBarInvisible() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.isAutoNavigationBarInvisible();
            } catch (RemoteException e) {
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            // Missing service reads as invisible, like the other bar getters.
            return true;
        }
    }

    /**
     * Disable or enable pos menus.
     *
     * @param menuDisableFlag map of menu to disable flag
     * @throws MiscException if the operation failed.
     */
    public static void disablePosMenu(Map<PosMenu, Boolean> menuDisableFlag) throws MiscException {
        if (null == menuDisableFlag) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        Map<String, Boolean> map = null;
        if (null != menuDisableFlag) {
            map = new HashMap<>();
            Iterator<Map.Entry<PosMenu, Boolean>> it = menuDisableFlag.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<PosMenu, Boolean> entry = it.next();
                // Keys are sent as PosMenu.toString() text, so the service matches on that string.
                // Values, including null, are copied unchanged.
                map.put(entry.getKey().toString(), entry.getValue());
            }
        }
        if (pdm != null) {
            try {
                pdm.disableSystemMenu(map);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set usb work mode.
     *
     * @param mode usb mode
     * @throws MiscException if the operation failed.
     */
    public static void setUsbMode(int mode) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setUsbMode(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get the system usb mode.
     *
     * @return usb mode
     * @throws MiscException if the operation failed.
     */
    public static int getUsbMode() throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.getUsbMode();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set screen saver delay time.
     *
     * @param time delay in milliseconds, cannot be negative
     * @throws MiscException if the operation failed.
     */
    public static void setScreenSaverTime(int time) throws MiscException {
        if (time < 0) {
            throw new MiscException((byte) 98);
        }

        int error = -1;
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                error = psm.setScreenSaverTime(time);
                // Only 0 from the service counts as failure (100); every other value counts as
                // success.
                if (error == 0) {
                    throw new MiscException((byte) 100);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set the action of short-cut key.
     *
     * @param action packageName/ActivityName
     * @throws MiscException the operation failed.
     */
    public static void setShortcutAction(String action) throws MiscException {
        if (TextUtils.isEmpty(action)) {
            throw new MiscException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setShortcutAction(action);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get the action of short-cut.
     *
     * @return action
     * @throws MiscException the operation failed.
     */
    public static String getShortcutAction() throws MiscException {
        String shortcutName = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                shortcutName = pdm.getShortcutAction();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return shortcutName;
    }

    /**
     * Set fast dormancy of mobile data.
     *
     * @param state <b>true</b> enable fast dormancy,<br>
     *              <b>false</b> disable fast dormancy
     * @throws MiscException if the operation failed.
     */
    public static void setFastDormancy(boolean state) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setFastDormancy(state);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get fast dormancy status of mobile data.
     *
     * @return true enable fast dormancy
     * false disable fast dormancy
     * @throws MiscException if the operation failed.
     */
    public static boolean getFastDormancy() throws MiscException {
        boolean mode = false;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                mode = pdm.getFastDormancy();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return mode;
    }

    /**
     * set wifi staticIP and network configuration.
     *
     * @param staticIP            device static ip address
     * @param gateway             device gateway
     * @param networkPrefixLength network prefix length, 1 to 32
     * @param dns1                device dns1
     * @param dns2                device dns2,can be null
     * @param enable              true:enable static IP
     *                            false:enable dhcp automatically
     * @return true if operation successfully false if operation failure
     * @throws MiscException if the operation failed.
     */
    public static boolean setWifiStaticIPConfig(String staticIP, String gateway, int networkPrefixLength, String dns1, String dns2, boolean enable) throws MiscException {
        // staticIP, gateway and dns1 are required and must be valid addresses.
        if (!PaxUtil.isValidIP(staticIP) || !PaxUtil.isValidIP(gateway) || !PaxUtil.isValidIP(dns1)) {
            throw new MiscException((byte) 98);
        }
        // dns2 is optional; it is validated only when non-empty.
        if (!TextUtils.isEmpty(dns2)) {
            if (!PaxUtil.isValidIP(dns2)) {
                throw new MiscException((byte) 98);
            }
        }
        // Accepted range is 1 to 32. For example, 24 means the mask 255.255.255.0.
        if (networkPrefixLength <= 0 || networkPrefixLength > 32) {
            throw new MiscException("networkPrefixLength should be greater than or equal to 0, less than or equal to 32", 98);
        }

        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                int result = psm.setWifiStaticIPConfig(staticIP, gateway, networkPrefixLength, dns1, dns2, enable);
                // 0 maps to 100, 1 gives true, anything else gives false.
                switch (result) {
                    case 0:
                        throw new MiscException((byte) 100);
                    case 1:
                        return true;
                    default:
                        return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set whether time zone is determined by the network, if yes, the time zone will be automatically updated.
     *
     * @param mode <b>true</b>, time zone will be automatically updated
     *             <b>false</b>, time zone will not be updated
     * @throws MiscException if the operation failed.
     */
    public static void setAutoTimeZone(boolean mode) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setAutoTimeZone(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get automatic time zone settings.
     *
     * @return <b>true</b>, time zone is automatically updated
     * <b>false</b>, time zone has been set without updating automatically
     * @throws MiscException if the operation failed.
     */
    public static boolean isAutoTimeZone() throws MiscException {
        boolean mode = false;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                mode = pdm.isAutoTimeZone();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return mode;
    }

    /**
     * Set whether time is determined by the network, if yes, the time will be automatically updated.
     *
     * @param mode <b>true</b>, time is automatically updated
     *             <b>false</b>, time will not be updated
     * @throws MiscException if the operation failed.
     */
    public static void setAutoTime(boolean mode) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setAutoTime(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Get automatic time settings.
     *
     * @return <b>true</b>, time is automatically updated
     * <b>false</b>, time is set without updating automatically
     * @throws MiscException if the operation failed.
     */
    public static boolean isAutoTime() throws MiscException {
        boolean mode = false;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                mode = pdm.isAutoTime();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
        return mode;
    }

    /**
     * Set system screen saver.
     *
     * @param context       application context
     * @param packageName   system screen saver application package name
     * @param className     system screen saver application class name
     * @throws MiscException if the operation failed.
     */
    public static void setScreenSaver(Context context, String packageName, String className) throws MiscException {
        if (null == context || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            throw new MiscException((byte) 98);
        }
        // The component must be an installed DreamService with both package and class matching,
        // otherwise -50 is thrown.
        List<ResolveInfo> lst = context.getPackageManager()
                .queryIntentServices(new Intent("android.service.dreams.DreamService"), 132);
        boolean flag = true;
        for (ResolveInfo ri : lst) {
            if (packageName.equals(ri.serviceInfo.packageName) && className.equals(ri.serviceInfo.name)) {
                flag = false;
                break;
            }
        }
        if (flag) {
            throw new MiscException((byte) -50);
        }
        int error = -1;
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                error = psm.setScreenSaver(packageName, className);
                // 1 is success and 0 gives 100. -1 and -2 are thrown with their own codes. Any
                // other value returns normally.
                switch (error) {
                    case 1:
                        return;
                    case 0:
                        throw new MiscException((byte) 100);
                    case -1:
                        throw new MiscException("Function execute failed", error);
                    case -2:
                        throw new MiscException("Screen saver switch is off", error);
                    default:
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Enable or disable shutdown dialog.
     *
     * @param enable <b>true</b>, enable shutdown dialog<br>
     *               <b>false</b>, disable shutdown dialog
     * @throws MiscException if the operation failed.
     */
    public static void enableShutdownConfirm(boolean enable) throws MiscException {

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.enableShutdownConfirm(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }


    /**
     * Get current system screen saver package name.
     *
     * @return screen saver application package name
     * @throws MiscException if the operation failed, or -51 if no screen saver is set.
     */
    public static String getScreenSaverPackageName() throws MiscException {
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();

        if (psm != null) {
            try {
                String packageName = psm.getScreenSaverPackageName();
                // Null maps to 100 and an empty string to -51, the javadoc's "no screen saver is
                // set".
                if (null == packageName) {
                    throw new MiscException((byte) 100);
                } else if ("".equals(packageName)) {
                    throw new MiscException((byte) -51);
                } else {
                    return packageName;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set whether system screen saver enabled.
     *
     * @param enable <b>true</b>, enable screen saver after calling this API.<br>
     *               <b>false</b>, disable screen saver after calling this API.
     * @throws MiscException if the operation failed.
     */
    public static void setScreenSaverEnabled(boolean enable) throws MiscException {
        int error = -1;
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();

        if (psm != null) {
            try {
                error = psm.setScreenSaverEnabled(enable);
                // Only 0 and -1 throw; every other value returns normally.
                if (error == 0) {
                    throw new MiscException((byte) 100);
                } else if (error == -1) {
                    throw new MiscException("Function execute failed", error);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set when the screen saver is activated.
     *
     * @param type screen saver activate type
     * @throws MiscException if the operation failed.
     */
    public static void setScreenSaverActivateType(int type) throws MiscException {
        int error = -1;
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                error = psm.setScreenSaverActivateType(type);
                // Same mapping as setScreenSaver for 0, -1 and -2. type itself is not checked
                // here, and any other result returns normally.
                if (error == 0) {
                    throw new MiscException((byte) 100);
                } else if (error == -1) {
                    throw new MiscException("Function execute failed", error);
                } else if (error == -2) {
                    throw new MiscException("Screen saver switch is off", error);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

    /**
     * Set scan result mode
     *
     * @param scanMode scan result mode
     * @throws MiscException if operation failure
     */
    public static void setScanResultMode(int scanMode) throws MiscException {
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setScanResultMode(scanMode);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new MiscException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new MiscException(e.getMessage());
            }
        } else {
            throw new MiscException((byte) 1);
        }
    }

}
