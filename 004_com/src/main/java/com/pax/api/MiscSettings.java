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
 * 
 * <p>
 * This class <code>MiscSettings</code> is public class.
 * 
 * <p>
 * It contains miscellaneous Setting interfaces.
 * 
 */
public class MiscSettings {

	private static final String TAG = "MiscSettings";

	/**
	 * All members are static and the constructor is private, so the class is never instantiated.
	 * Most methods follow one pattern: an absent service throws code 1 and a NoSuchMethodError
	 * throws code 100. A RemoteException or IllegalStateException is rethrown with its message,
	 * and invalid arguments throw code 98.
	 */
	private MiscSettings() {
	}

	/**
	 * This cached interface is shared by the key event methods. It is set on the first successful
	 * wrap and never cleared.
	 */
	private static IPaxMiscService miscService = null;

	/**
	 * Enable Share Network.
	 * 
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean enableShareNetwork() {
		// The four network switches report every failure as false instead of throwing: an absent
		// service, a remote failure, a missing method or an illegal state.
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm == null)
			return false;

		boolean res = false;

		try {
			pdm.setShareNetworkEnabled(true);
			res = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError me) {
			me.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Disable Share Network.
	 * 
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean disableShareNetwork() {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm == null)
			return false;

		boolean res = false;

		try {
			pdm.setShareNetworkEnabled(false);
			res = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError me) {
			me.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Enable Mobile Data.
	 * 
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean enableMobileData() {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm == null)
			return false;

		boolean res = false;

		try {
			pdm.setMobileDataEnabled(true);
			res = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError me) {
			me.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Disable Mobile Data.
	 * 
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean disableMobileData() {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm == null)
			return false;

		boolean res = false;

		try {
			pdm.setMobileDataEnabled(false);
			res = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError me) {
			me.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * This is true between a successful enableKeyEvent and a successful disableKeyEvent in this
	 * process.
	 */
	private static boolean keyEventEnable = false;

	/**
	 * Enable Key event.
	 * 
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean enableKeyEvent() {
		// The binder is looked up on every call. The interface object is built only once, then
		// kept in miscService for the life of the process.
		IBinder ib = ServiceManager.getService("PaxMiscService");
		if (ib == null)
			return false;

		if (miscService == null) {
			miscService = IPaxMiscService.Stub.asInterface(ib);
			if (miscService == null)
				return false;
		}

		boolean ret = false;

		try {
			miscService.enableKeyEvent();
			ret = true;
			// The flag is set only after the service call returns, so a failed call leaves it
			// unchanged.
			keyEventEnable = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * Disable Key event.
	 * 
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean disableKeyEvent() {
		IBinder ib = ServiceManager.getService("PaxMiscService");
		if (ib == null)
			return false;

		if (miscService == null) {
			miscService = IPaxMiscService.Stub.asInterface(ib);
			if (miscService == null)
				return false;
		}

		boolean ret = false;

		try {
			miscService.disableKeyEvent();
			ret = true;
			// The flag is cleared only on success, so after a RemoteException mapKeyEvent stays
			// allowed.
			keyEventEnable = false;
		} catch (RemoteException e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Map key code to local virtual key code. Only a fixed set of source key
	 * codes is accepted, and key events must have been enabled.
	 * 
	 * @param spKeyCode
	 *            :the virtual key code to map.
	 * @param apKeyCode
	 *            :virtual key code on local device map.
	 * @return <code>true</code> if the method succeed, else
	 * <code>false</code>.
	 */
	public static boolean mapKeyEvent(int spKeyCode, int apKeyCode) {
		// Unlike enableKeyEvent, this looks up the service only when nothing is cached yet. A null
		// binder gives a null interface and therefore false.
		boolean ret = false;

		if (miscService == null) {
			miscService = IPaxMiscService.Stub.asInterface(ServiceManager
					.getService("PaxMiscService"));
			if (miscService == null)
				return false;
		}

		// keyEventEnable is a per-process flag that only enableKeyEvent sets and disableKeyEvent
		// clears. Mapping is refused until enableKeyEvent has succeeded in this process, whatever
		// state the service is in.
		if (!keyEventEnable)
			return false;

		// Only these five source codes are accepted. Any other spKeyCode returns false without a
		// service call. apKeyCode is not checked.
		if (spKeyCode != 0x1B && spKeyCode != 0x08 && spKeyCode != 13
				&& spKeyCode != 0x07 && spKeyCode != 0x15)
			return false;

		try {
			ret = miscService.mapKeyEvent(spKeyCode, apKeyCode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * These are the values switchTouchMode accepts.
	 */
	public static final int PEN_TOUCH = 1; // pen touch mode
	public static final int FINGER_TOUCH = 2; // finger touch mode

	/**
	 * Switch the touch mode through the signature touch service.
	 * 
	 * @param ctx
	 * 
	 * @param touchMode
	 *            {@link #PEN_TOUCH} or {@link #FINGER_TOUCH}
	 */
	public static void switchTouchMode(Context ctx, int touchMode) {
		// PEN_TOUCH sends the action "disable" and FINGER_TOUCH sends "enable". Any other value
		// returns without sending anything.
		Intent in = new Intent();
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
			// This is an implicit service intent carrying only the action. Any exception from
			// starting it is printed and not reported to the caller.
			in.setAction(TPSERVICE_ACTION);
			ctx.startService(in);
			// This blocks the calling thread for 300 ms after the start request. startService
			// returns before the service has acted, and this method reports no result.
			Thread.sleep(300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String TPSERVICE_ACTION = "com.pax.signature.TPService.ACTION";

	/**
	 * Each helper looks the service up again on every call and caches nothing. It returns null
	 * when the name is not registered, and callers turn that null into code 1 or false.
	 */
	protected static IPaxDeviceManager getPDMBinder() {
		IBinder binder = ServiceManager.getService("DeviceManagerService");
		if (binder == null)
			return null;
		return IPaxDeviceManager.Stub.asInterface(binder);
	}

	/**
	 * The service name string must match the registered name character for character.
	 */
	protected static IPaxSmartDeviceManager getPSDMBinder() {
		IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
		if (binder == null)
			return null;
		return IPaxSmartDeviceManager.Stub.asInterface(binder);
	}

	protected static IPaxSettingsManager getSettingsBinder() {
		IBinder binder = ServiceManager.getService("SettingsManagerService");
		if (binder == null)
			return null;
		return IPaxSettingsManager.Stub.asInterface(binder);
	}

	protected static IAdvanceSystemManager getASMBinder() {
		IBinder binder = ServiceManager.getService("AdvanceSystemManager");
		if (binder == null)
			return null;
		return IAdvanceSystemManager.Stub.asInterface(binder);
	}

	protected static IPaxNetWorkControlManager getPNWCBinder() {
		IBinder binder = ServiceManager.getService("PaxNetWorkControlService");
		if (binder == null)
			return null;
		return IPaxNetWorkControlManager.Stub.asInterface(binder);
	}
	
	protected static IPaxRouteManager getPRMBinder() {
		IBinder binder = ServiceManager.getService("PaxRouteManagerService");
		if (binder == null)
			return null;
		return IPaxRouteManager.Stub.asInterface(binder);
	}
	
	protected static IPaxPrintPluginManager getPPPMBinder() {
		IBinder binder = ServiceManager.getService("paxPrintPluginManager");
		if (binder == null)
			return null;
		return IPaxPrintPluginManager.Stub.asInterface(binder);
	}


	/**
	 * get the devices tsn string.
	 * 
	 * @return the devices tsn.
	 * @throws MiscException
	 * @hide
	 */
	public static String getDeviceTSN() throws MiscException {
		IPaxDeviceManager pdm = null;
		String tsn = "";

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
		} else
			throw new MiscException((byte) 1);

		return tsn;
	}

	/**
	 * get the custom version.
	 * 
	 * @return the custom version string
	 * @throws MiscException
	 * @hide
	 */
	public static String getFormattedCustomVersion() throws MiscException {
		IPaxDeviceManager pdm = null;
		String version = "";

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
		} else
			throw new MiscException((byte) 1);

		return version;
	}

	/**
	 * Reset the status bar.
	 * 
	 * @hide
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
		} else
			throw new MiscException((byte) 1);

	}

	/**
	 * Set the Status Bar invisible or not.
	 * 
	 * @param invisible
	 *            <code>true</code> Invisible, <code>false</code> Visible
	 * @hide
	 */
	public static void setStatusBarInvisible(boolean invisible)
			throws MiscException {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setStatusBarInvisible(invisible);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Status Bar is invisible.
	 * 
	 * @return <code>true</code> Invisible, <code>false</code> Visible;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isStatusBarInvisible() throws MiscException {
		IPaxDeviceManager pdm = null;
		// With a null service this returns the default true and throws nothing, whereas the
		// matching setter throws code 1.
		boolean invisable = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				invisable = pdm.isStatusBarInvisible();
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return invisable;
	}

	/**
	 * Set the Navigation Bar invisible or not.
	 * 
	 * @param invisible
	 *            <code>true</code> Invisible, <code>false</code> Visible
	 * @hide
	 */
	public static void setNavigationBarInvisible(boolean invisible)
			throws MiscException {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setNavigationBarInvisible(invisible);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Navigation Bar is invisible.
	 * 
	 * @return <code>true</code> Invisible, <code>false</code> Visible;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isNavigationBarInvisible() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean invisable = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				invisable = pdm.isNavigationBarInvisible();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return invisable;
	}

	/**
	 * Disable the Status Bar, user can't pull down to show it.
	 * 
	 * @param disable
	 *            <code>true</code> disable, <code>false</code> enable
	 * @hide
	 */
	public static void setStatusBarDisable(boolean disable)
			throws MiscException {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setStatusBarDisable(disable);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Status Bar is disable.
	 * 
	 * @return <code>true</code> disabled, <code>false</code> enabled;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isStatusBarDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disabled = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disabled = pdm.isStatusBarDisabled();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return disabled;
	}

	/**
	 * Disable the Navigation Bar.
	 * 
	 * @param disable
	 *            <code>true</code> disable, <code>false</code> enable
	 * @hide
	 */
	public static void setNavigationBarDisable(boolean disable)
			throws MiscException {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setNavigationBarDisable(disable);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Navigation Bar is disable.
	 * 
	 * @return <code>true</code> disabled, <code>false</code> enabled;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isNavigationBarDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disabled = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disabled = pdm.isNavigationBarDisabled();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return disabled;
	}

	/**
	 * Disable the Back Key.
	 * 
	 * @param disable
	 *            <code>true</code> disable, <code>false</code> enable
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Back Key is disabled.
	 * 
	 * @return <code>true</code> disabled, <code>false</code> enabled;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isBackKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disabled = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disabled = pdm.isBackKeyDisabled();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return disabled;
	}

	/**
	 * Disable the Recent Key.
	 * 
	 * @param disable
	 *            <code>true</code> disable, <code>false</code> enable
	 * @hide
	 */
	public static void setRecentKeyDisable(boolean disable)
			throws MiscException {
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Recent Key is disabled.
	 * 
	 * @return <code>true</code> disabled, <code>false</code> enabled;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isRecentKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disabled = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disabled = pdm.isRecentKeyDisabled();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return disabled;
	}

	/**
	 * Disable the Home Key.
	 * 
	 * @param disable
	 *            <code>true</code> disable, <code>false</code> enable
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Home Key is disabled.
	 * 
	 * @return <code>true</code> disabled, <code>false</code> enabled;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isHomeKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disabled = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disabled = pdm.isHomeKeyDisabled();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return disabled;
	}

	/**
	 * Disable the Power Key.
	 * 
	 * @param disable
	 *            <code>true</code> disable, <code>false</code> enable
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if the Power Key is disabled.
	 * 
	 * @return <code>true</code> disabled, <code>false</code> enabled;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isPowerKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disabled = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disabled = pdm.isPowerKeyDisabled();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return disabled;
	}

	/**
	 * Set Enter Default Launcher Unconditional.
	 * 
	 * @param unconditional
	 *            <code>true</code> enter <code>false</code> can't enter
	 * @hide
	 */
	public static void setEnterDefaultLauncherUnconditional(boolean unconditional)
			throws MiscException {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setEnterDefaultLauncherUnconditional(unconditional);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if Enter Default Launcher Unconditional.
	 * 
	 * @return <code>true</code> can <code>false</code> can't;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isEnterDefaultLauncherUnconditional()
			throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean unconditional = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				unconditional = pdm.isEnterDefaultLauncherUnconditional();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return unconditional;
	}

	/**
	 * Get Package Name Of Default Launcher.
	 * 
	 * @return Default Launcher's Package Name
	 * @hide
	 */
	public static String getDefaultLauncherPackageName() throws MiscException {
		IPaxDeviceManager pdm = null;
		String defaultLauncherPackageName = "";

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				defaultLauncherPackageName = pdm
						.getDefaultLauncherPackageName();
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
		} else
			throw new MiscException((byte) 1);

		return defaultLauncherPackageName;
	}

	/**
	 * Get Activity Name Of Default Launcher.
	 * 
	 * @return Default Launcher's Activity Name
	 * @hide
	 */
	public static String getDefaultLauncherActivityName() throws MiscException {
		IPaxDeviceManager pdm = null;
		String defaultLauncherActivityName = "";

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				defaultLauncherActivityName = pdm
						.getDefaultLauncherActivityName();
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
		} else
			throw new MiscException((byte) 1);

		return defaultLauncherActivityName;
	}

	/**
	 * reboot the device
	 * 
	 * @throws MiscException
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check whether an application has been granted a particular permission.
	 * 
	 * @param packageName
	 *            the package name of the application
	 * @param permission
	 *            the name of the permission
	 * @return the check result from the device manager
	 * @throws MiscException
	 * @hide
	 */
	public static int checkPermission(byte[] packageName, byte[] permission)
			throws MiscException {
		IPaxDeviceManager pdm = null;
		int ret = -1;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				ret = pdm.checkPermission(packageName, permission);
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
		} else
			throw new MiscException((byte) 1);

		return ret;
	}

	/**
	 * Get a list of permissions that have been requested by an application
	 * 
	 * @param packageName
	 *            the package name of the application
	 * @return the list of the requested permissions
	 * @throws MiscException
	 * @hide
	 */
	public static List<String> getPackagePermissionList(byte[] packageName)
			throws MiscException {
		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				// The bytes are decoded with the platform default charset. The service's list is
				// returned as it comes, null included.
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * SwitchAPN.
	 * 
	 * @param newAPN
	 *            the apn string
	 * @param userName
	 *            the using name for apn
	 * @param passWd
	 *            the password for apn
	 * @return the result code from the device manager
	 * @throws MiscException
	 * @hide
	 */
	public static int switchAPN(String newAPN, String userName, String passWd)
			throws MiscException {
		IPaxDeviceManager pdm = null;
		int ret = -1;

		// Only the APN string is required. userName and passWd are passed through even when null
		// or empty.
		if (TextUtils.isEmpty(newAPN))
			throw new MiscException((byte) 98);

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				ret = pdm.forceCMWapConnection(newAPN, userName, passWd);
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
		} else
			throw new MiscException((byte) 1);

		return ret;
	}

	/**
	 * SwitchAPN
	 * 
	 * @param name
	 *            the user apn name
	 * @param newAPN
	 *            the apn string
	 * @param userName
	 *            the using name for apn
	 * @param passWd
	 *            the password for apn
	 * @param authType
	 *            apn auth type (0-3)
	 * @return the result code from the device manager
	 * @hide
	 */
	public static int switchAPN(String name, String newAPN, String userName,
			String passWd, int authType) throws MiscException {
		IPaxDeviceManager pdm = null;
		int ret = -1;

		// Both name and APN must be non-empty, and authType must be 0 to 3. Otherwise code 98 is
		// thrown before any service lookup.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(newAPN))
			throw new MiscException((byte) 98);

		if (authType < 0 || authType > 3)
			throw new MiscException((byte) 98);

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				ret = pdm.changeApn(name, newAPN, userName, passWd, authType);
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
		} else
			throw new MiscException((byte) 1);

		return ret;
	}

	/**
	 * Set the PED title
	 * 
	 * @param title
	 *            the title, at most 32 characters
	 * @throws MiscException
	 * @hide
	 */
	public static void setPedTitle(String title) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		// Titles over 32 characters are rejected before the service check. A null title passes
		// this check and sends nothing, but an absent service still throws code 1.
		if (title != null && title.length() > 32)
			throw new MiscException((byte) 98);

		if (pdm != null) {
			try {
				if (title != null)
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set the PED Amount for display
	 * 
	 * @param amount
	 *            the amount string to display
	 * @throws MiscException
	 * @hide
	 */
	public static void setPedAmount(String amount) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set the Wifi sleep policy
	 * 
	 * @param policy
	 *            the sleep policy
	 * @throws MiscException
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set whether entering the settings needs a password
	 * 
	 * @param need
	 *            <code>true</code> a password is needed
	 * @throws MiscException
	 * @hide
	 */
	public static void setSettingsNeedPassword(boolean need)
			throws MiscException {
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Power down the device
	 * 
	 * @throws MiscException
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * update the OS App file
	 * 
	 * @param mode
	 *            update mode 0, 1 or 2; for 0 and 1 the file must exist and
	 *            be readable
	 * @param path
	 *            the file path
	 * @throws MiscException
	 * @hide
	 */
	public static void update(int mode, String path) throws MiscException {

		// The checks run in order: mode, then path, then file, then service. The first failure
		// decides the code.
		if (mode != 0 && mode != 1 && mode != 2)
			throw new MiscException((byte) 98);

		if (path == null || path.equals(""))
			throw new MiscException((byte) 98);

		// Only modes 0 and 1 are checked against the local file system, so the file must be
		// visible and readable to this process. Mode 2 needs only a non-empty path.
		if (mode == 0 || mode == 1) {
			File file = new File(path);
			if (!file.exists() || !file.canRead())
				throw new MiscException((byte) -21);
		}

		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				int ret = pdm.update(mode, path);
				// A negative result becomes the exception code. Zero and positive results count as
				// success.
				if (ret < 0)
					throw new MiscException((byte) ret);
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
		} else
			throw new MiscException((byte) 1);

	}

	/**
	 * add service to system server
	 * 
	 * @param name
	 *            the service name
	 * @param service
	 *            the service
	 * @throws MiscException
	 * @hide
	 */
	public static void addService(String name, IBinder service)
			throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		// Arguments are checked after the lookup but before its null test, so code 98 takes
		// precedence over code 1.
		if (name == null || service == null)
			throw new MiscException((byte) 98);

		if (pdm != null) {
			try {
				pdm.addService(name, service);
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
		} else
			throw new MiscException((byte) 1);

	}

	/**
	 * get service from system server
	 * 
	 * @param name
	 *            the service name
	 * @return the specific service binder
	 * @throws MiscException
	 * @hide
	 */
	public static IBinder getService(String name) throws MiscException {
		IPaxDeviceManager pdm = null;
		IBinder svr = null;

		pdm = getPDMBinder();
		// Only null is rejected; an empty name goes on to the service.
		if (name == null)
			throw new MiscException((byte) 98);

		if (pdm != null) {
			try {
				svr = pdm.getService(name);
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
		} else
			throw new MiscException((byte) 1);

		return svr;
	}

	/**
	 * check service from system server
	 * 
	 * @param name
	 *            the service name
	 * @return the specific service binder
	 * @throws MiscException
	 * @hide
	 */
	public static IBinder checkService(String name) throws MiscException {
		IPaxDeviceManager pdm = null;
		IBinder svr = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				// name is not checked, so null is passed to the service as well.
				svr = pdm.checkService(name);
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
		} else
			throw new MiscException((byte) 1);

		return svr;
	}

	/**
	 * list all the services from system server
	 * 
	 * @return the list of system server
	 * @throws MiscException
	 * @hide
	 */
	public static String[] listServices() throws MiscException {
		IPaxDeviceManager pdm = null;
		String[] svrs = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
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
		} else
			throw new MiscException((byte) 1);

		return svrs;
	}

	/**
	 * Set the Pin Entry Device manage the body UI
	 * 
	 * @param display
	 *            if allow to display the devices default body ui
	 * @throws MiscException
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * delete all zip files under dir
	 * 
	 * @param dir
	 * @hide
	 */
	private static void delAllFiles(String dir) {
		// Only files directly in dir whose names end in lowercase ".zip" are deleted.
		// Subdirectories are not entered, and delete results are ignored.
		File file = new File(dir);
		File[] files = file.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			if (filename.endsWith(".zip")) {
				files[i].delete();
			}
		}
	}

	/**
	 * backup Apk And Data
	 * 
	 * @param context
	 *            current context
	 * @param pkgName
	 *            pkgName of the backup target package
	 * @param backupPath
	 *            backup path
	 * @return <code>0</code> if the method succeed,else <code>negative</code>.
	 */
	public static int backup(Context context, List<String> pkgName,
			String backupPath) throws MiscException {
		// Argument problems throw code 98. A target directory that cannot be created, or exists
		// but is not writable, returns -1 without throwing.
		int ret = -1;

		if (context == null || pkgName == null || pkgName.isEmpty()
				|| TextUtils.isEmpty(backupPath))
			throw new MiscException((byte) 98);

		if (!PaxUtil.checkPackages(context, pkgName))
			throw new MiscException((byte) 98);

		// The path needs a '/' so that a parent directory can be cut off below. It must end in
		// ".zip" or ".ZIP", so a mixed case such as ".Zip" is rejected.
		if (!backupPath.contains("/")
				|| !(backupPath.endsWith(".zip") || backupPath.endsWith(".ZIP")))
			throw new MiscException((byte) 98);

		// This is the staging directory. Each package is written here as <package>.zip before the
		// archives are combined into the target.
		final String srcPath = "/data/resource/public/tmp/";

		// This is the parent directory of the target, e.g. "/sdcard/bak/all.zip" gives
		// "/sdcard/bak".
		String backPath = backupPath.substring(0,
				backupPath.lastIndexOf("/"));
		File file = new File(backPath);
		if (!file.exists()) {
			if (!file.mkdirs())
				return ret;
		} else {
			if (!file.canWrite())
				return ret;
		}

		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			List<String> zipName = new ArrayList<String>();
			for (String aPkgName : pkgName) {
				try {
					// For example, package com.a.b is staged as
					// /data/resource/public/tmp/com.a.b.zip.
					String backupFile = srcPath + aPkgName + ".zip";
					ret = pdm.packageDataBackup(aPkgName, backupFile);
					if (ret == 0) {
						zipName.add(backupFile);
					} else {
						// On the first non-zero result, every .zip file in the staging directory
						// is deleted, not only the ones from this call, and that result is
						// returned. Later packages are not attempted.
						delAllFiles(srcPath);
						return ret;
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
			}
			// This runs only after every package has succeeded. The staged archives are combined
			// into the target first, then removed, and only then are the parent directories opened
			// up. An archive that cannot be written returns -1.
			boolean zipped = ZipUtil.zipFiles(zipName, backupPath);
			ZipUtil.removeZipFiles(zipName);
			if (!zipped) {
				return -1;
			}
			chmodRecursion(backupPath);

			ret = 0;
		} else
			throw new MiscException((byte) 1);

		return ret;
	}

	/**
	 * chmod 755 every parent directory of path, up to the first '/'
	 * 
	 * @param path
	 *            file or dir's path
	 * @throws MiscException
	 * @hide
	 */
	private static void chmodRecursion(String path) throws MiscException {
		// Changes the permissions of each parent directory of path, never of path itself, working
		// from the innermost outward. For example, "/sdcard/bak/all.zip" touches "/sdcard/bak" and
		// then "/sdcard". The loop stops once the only '/' left is at index 0, so the root is
		// never changed. A path with no '/' changes nothing.
		File file = null;
		String subPath = null;
		subPath = path;
		while (subPath.lastIndexOf("/") > 0) {
			subPath = subPath.substring(0, subPath.lastIndexOf("/"));
			file = new File(subPath);
			if (file.isDirectory()) {
				try {
					// 493 is the decimal form of octal 0755. A chmod that fails on one directory
					// is only printed, and the remaining directories are still processed. A
					// missing native library aborts with code 100.
					OsPaxApi.chmod(subPath, (short) (493)); // 0000755
				} catch (IOException e) {
					e.printStackTrace();
				} catch (UnsatisfiedLinkError ue) {
					throw new MiscException((byte) 100);
				}
			}
		}
	}

	/**
	 * restore Apk and Data
	 * 
	 * @param resPath
	 *            resource file path
	 * @return <code>0</code> if the method succeed,else <code>negative</code>.
	 */
	public static int restore(String resPath) throws MiscException {
		// A missing file returns -1 rather than throwing. ret also stays -1 when unzipping yields
		// a null or empty entry list, so 0 comes back only after at least one package has
		// restored.
		int ret = -1;

		if (TextUtils.isEmpty(resPath))
			throw new MiscException((byte) 98);

		File file = new File(resPath);
		if (!file.exists())
			return ret;

		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				final String srcPath = "/data/resource/public/tmp";
				// Each extracted entry is expected to be a per-package archive of the kind backup
				// writes, named <package>.zip.
				List<String> zipName = ZipUtil.unzip(resPath, srcPath);
				if (zipName != null) {
					for (String aZipName : zipName) {
						String zipName_tmp = aZipName;
						// The package name is the file name between the last '/' and the last
						// ".zip". For example, "/data/resource/public/tmp/com.a.b.zip" gives
						// "com.a.b".
						String pkgName = zipName_tmp.substring(
								zipName_tmp.lastIndexOf("/") + 1,
								zipName_tmp.lastIndexOf(".zip"));
						ret = pdm.packageDataRestore(pkgName, zipName_tmp);
						// Restoring stops at the first failing package and returns its code. The
						// extracted archives are left in place in that case.
						if (ret != 0)
							return ret;
					}
					ZipUtil.removeZipFiles(zipName);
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
		} else
			throw new MiscException((byte) 1);

		return ret;
	}

	/**
	 * recovery state
	 * 
	 * @throws MiscException
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * execute the root cmd
	 * 
	 * @param cmd
	 *            the root cmd
	 * @throws MiscException
	 * @hide
	 */
	public static void execRootCmd(String cmd) throws MiscException {
		// These are the allowed command names. The first word must equal one exactly: the command
		// is either that name alone or that name followed by a space.
		String[] rootCmds = { "ifconfig", "iptables", "ip6tables", "ping",
				"ping6", "route", "netcfg", "ip" };
		String cmdStart = "";
		IPaxDeviceManager pdm = null;
		// The service is fetched first, but the argument checks come before its null test. A
		// rejected command therefore reports 98 even when the service is absent.
		pdm = getPDMBinder();
		// reject command chaining, piping, substitution and redirection
		if (cmd == null || cmd.length() <= 0 || cmd.indexOf(";") >= 0
				|| cmd.matches("(?s).*[&|`$<>\\r\\n].*"))
			throw new MiscException((byte) 98);

		// A later match overwrites cmdStart. Only whether any name matched is used below.
		for (int i = 0; i < rootCmds.length; i++) {
			if (cmd.equals(rootCmds[i]) || cmd.startsWith(rootCmds[i] + " "))
				cmdStart = rootCmds[i];
		}
		if (cmdStart.length() <= 0)
			throw new MiscException((byte) 98);

		if (pdm != null) {
			try {
				pdm.execShellCmd(cmd);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set VOLUME_UP and VOLUME_DOWN Key Disable.
	 * 
	 * @param disable
	 *            volume key disable or not
	 * @hide
	 */
	public static void setVolumeKeyDisable(boolean disable)
			throws MiscException {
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * query the volume key is disable or not
	 * 
	 * @return volume key is disable or not
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isVolumeKeyDisable() throws MiscException {
		IPaxDeviceManager pdm = null;
		// Unlike the other key state queries, an absent service throws code 1 here instead of
		// returning the default.
		boolean disable = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disable = pdm.isVolumeKeyDisable();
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
		} else
			throw new MiscException((byte) 1);

		return disable;
	}

	/**
	 * Change Keyboard Layout
	 * 
	 * @param isLandscape
	 *            can entry Landscape
	 * @throws MiscException
	 * @hide
	 */
	public static boolean setKeyboardLayoutLandscape(boolean isLandscape)
			throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				// The layout data for the requested orientation is fetched first. If that call
				// fails, nothing is written natively.
				byte[] keyboardLayouts = pdm.getBoradLayoutInfo(isLandscape);

				// The flag is written before the layout info, so an IOException on the second
				// write leaves the flag already changed. An IOException returns false, while other
				// failures throw.
				OsPaxApi.setKeyboardLayoutLandscape(isLandscape);
				OsPaxApi.setKeyboardLayoutInfo(keyboardLayouts);

				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (UnsatisfiedLinkError ue) {
				throw new MiscException((byte) 100);
			}
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Export the application log
	 * 
	 * @param logStorePath
	 *            the path where the log will store
	 * @param startDate
	 *            the log records' begin date, yyyy-mm-dd
	 * @param endDate
	 *            the log records' end date, yyyy-mm-dd
	 * @return 0 if success ,else <code>negative</code>.
	 * @throws MiscException
	 * @hide
	 */
	public static int getAppLogs(String logStorePath, String startDate,
			String endDate) throws MiscException {
		if (TextUtils.isEmpty(logStorePath) || TextUtils.isEmpty(startDate)
				|| TextUtils.isEmpty(endDate))
			throw new MiscException((byte) 98);

		// The output file is created or checked before the dates are validated, so a rejected date
		// can still leave a new empty file. createNewFile does not create missing parent
		// directories.
		File f = new File(logStorePath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				throw new MiscException("File Can't be Create");
			}
		} else {
			if (!f.canWrite())
				throw new MiscException("File Can't be Write");
		}

		// This accepts years 1900 to 2099, months 1 to 12 and days 1 to 31, each with or without a
		// leading zero. Both 2019-1-5 and 2019-01-05 match.
		String regex = "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])";

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(startDate);
		if (!matcher.matches())
			throw new MiscException((byte) 98);

		matcher = pattern.matcher(endDate);
		if (!matcher.matches())
			throw new MiscException((byte) 98);

		try {
			// The native result is returned unchanged. Missing native code maps to 100.
			return OsPaxApi.getAppLogs(logStorePath, startDate, endDate);
		} catch (NoSuchMethodError me) {
			me.printStackTrace();
			throw new MiscException((byte) 100);
		} catch (UnsatisfiedLinkError ue) {
			throw new MiscException((byte) 100);
		}
	}
	
	/**
	 * only goto sleep
	 * @throws MiscException
	 * @hide
	 */
	public static void goToSleep() throws MiscException{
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
		} else
			throw new MiscException((byte) 1);
	}
	
	/**
	 * get the SP info.
	 * 
	 * @return map from each item's "itemTitle" to its "itemContent".
	 * @throws MiscException
	 * @hide
	 */
	public static Map<String, String> getSPInfo() throws MiscException {
		IPaxDeviceManager pdm = null;
		@SuppressWarnings("unchecked")
		final Map<String, String> spInfo = new HashMap<String, String>();

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				// Under "spinfo", the bundle holds a list of maps, each with "itemTitle" and
				// "itemContent". A null bundle gives an empty map, and a repeated title keeps the
				// last content. HashMap preserves no order.
				Bundle bundle = pdm.getSpInfo();
				if (bundle != null) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) bundle
							.getSerializable("spinfo");

					for (int i = 0; i < list.size(); i++) {
						spInfo.put((String) list.get(i).get("itemTitle"),
								(String) list.get(i).get("itemContent"));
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
		} else
			throw new MiscException((byte) 1);

		return spInfo;
	}

	/**
	 * Switch sim card.
	 * 
	 * @param num
	 *            the number of sim card. 0 for first sim card, 1 for second sim
	 *            card)
	 * @return if switch sim success
	 * @throws MiscException
	 * @hide
	 */
	public static boolean switchSimCard(final int num) throws MiscException {
		// num is passed to the service without a range check.
		IPaxDeviceManager pdm = getPDMBinder();
		// ret[0] becomes 1 once the callback has run, and ret[1] becomes 1 if the callback
		// reported success. An array is used because the anonymous callback can only capture
		// effectively final locals.
		final byte[] ret = new byte[2];
		ISwitchSimCallback sscb;

		if (pdm != null) {

			// The service calls switchSimDone over binder, on a thread other than the one polling
			// below.
			sscb = new ISwitchSimCallback.Stub() {
				@Override
				public void switchSimDone(boolean flag) throws RemoteException {
					synchronized (ret) {
						ret[0] = 1;
						if (flag)
							ret[1] = 1;
					}
				}
			};

			try {
				pdm.switchSimCard(num, sscb);
				// This polls once per second for at most 60 rounds, so the caller blocks for up to
				// about 60 seconds. A timeout returns false, and a callback that arrives after
				// that has no effect on this call.
				for (int i = 0; i < 1 * 60; i++) {// delay max time 60 seconds.
					synchronized (ret) {
						if (ret[0] == 1)
							break;
					}

					SystemClock.sleep(1 * 1000);
				}

				synchronized (ret) {
					if (ret[1] == 1)
						return true;
					else
						return false;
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

		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * If enable permission check.
	 * 
	 * @param flag
	 *            <code>true</code> enable <code>false</code> disable
	 * @throws MiscException
	 * @hide
	 * @deprecated not support anymore
	 */
	@Deprecated
	public static void enablePermissionCheck(boolean flag) throws MiscException {
		// This always throws code 100, whatever flag is.
		throw new MiscException((byte) 100);
	}

	/**
	 * Add apns
	 * 
	 * @param data
	 *            the apn data
	 * @return result If add apns success
	 * @throws MiscException
	 * @hide
	 */
	public static boolean addApns(byte[] data) throws MiscException {
		boolean result = false;

		// Here the service is checked before data, so an absent service reports 1 even when data
		// is null.
		IPaxDeviceManager pdm = getPDMBinder();
		if (pdm == null)
			throw new MiscException((byte) 1);
		if (data == null)
			throw new MiscException((byte) 98);

		try {
			result = pdm.addApns(data);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		}

		return result;
	}

	/**
	 * removeApn By apnId
	 * 
	 * @param apnId
	 *            the id of apn when added in system
	 * @return result If remove success
	 * @throws MiscException
	 * @hide
	 */
	public static boolean removeApn(String apnId) throws MiscException {
		boolean result = false;

		IPaxDeviceManager pdm = getPDMBinder();
		if (pdm == null)
			throw new MiscException((byte) 1);
		// Null and empty ids are both rejected with 98.
		if (apnId == null || apnId.equals(""))
			throw new MiscException((byte) 98);

		try {
			result = pdm.removeApn(apnId);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		}

		return result;
	}

	/**
	 * Get Current APN
	 * 
	 * @return Null if no apn is mounted,else the current mounted apn.
	 * @throws MiscException
	 * @hide
	 */
	public static APN_INFO getCurrentApn() throws MiscException {

		IPaxDeviceManager pdm = getPDMBinder();
		if (pdm == null)
			throw new MiscException((byte) 1);

		try {
			Bundle bundle = pdm.getCurrentApn();
			// No current APN is reported as null rather than as an exception.
			if (bundle == null)
				return null;

			APN_INFO apnInfo = new APN_INFO(bundle);
			return apnInfo;
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		}

	}

	/**
	 * Get List of all apn
	 * 
	 * @return Null if no apn exist,else return a apn list.
	 * @throws MiscException
	 * @hide
	 */
	public static List<APN_INFO> getApnList() throws MiscException {
		final List<APN_INFO> result;

		IPaxDeviceManager pdm = getPDMBinder();
		if (pdm == null)
			throw new MiscException((byte) 1);

		try {
			List<Bundle> list = pdm.getApnList();
			// A null list from the service gives null, and an empty list gives an empty list.
			if (list == null)
				return null;

			result = new ArrayList<APN_INFO>();
			for (Bundle bundle : list) {
				result.add(new APN_INFO(bundle));
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		}

		return result;
	}

	/**
	 * Check if an application is the front application
	 * 
	 * @param packageName
	 *            - package name of the application
	 * @return <code>true</code> if the application is the front application;
	 *         else return <code>false</code>
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isFrontApplication(String packageName)
			throws MiscException {
		boolean ret = false;

		// The service is checked before the package name, so a missing service reports 1 even for
		// an empty name.
		IPaxSmartDeviceManager psdm = getPSDMBinder();
		if (psdm == null)
			throw new MiscException((byte) 1);

		if (packageName == null || packageName.length() == 0)
			throw new MiscException((byte) 98);

		try {
			// Null or empty dump output gives false.
			String rs = psdm.dump("dumpsys activity top");

			if (rs != null && !rs.equals("")) {
				// This compares the packageName.length() characters that start at offset 5 of the
				// dump output. For "com.a.b" (7 characters), that is rs.substring(5, 12).
				String activity = rs.substring(5, packageName.length() + 5);

				if (activity.equals(packageName))
					ret = true;
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MiscException(e.getMessage());
		}

		return ret;
	}

	/**
	 * exchange data with the Q20 device
	 * 
	 * @param dataReq
	 *            data to send
	 * @return Q20_RESP see {@link Q20_RESP}.
	 * @throws MiscException
	 */
	public static Q20_RESP q20DataExchange(byte[] dataReq) throws MiscException {
		// The response buffer is a fixed 10 * 1024 = 10240 bytes. The native call writes the
		// actual length into rspLen[0].
		byte[] dataRsp = new byte[10 * 1024];
		int[] rspLen = new int[1];
		int ret;
		Q20_RESP result = null;

		try {
			ret = OsPaxApi.Q20DataExchange(dataReq, dataRsp, rspLen);
			// A negative return is thrown with its value. Zero or positive is kept as retCode.
			if (ret < 0)
				throw new MiscException("Function execute failed", ret);

			result = new Q20_RESP();
			result.retCode = ret;

			result.dataResp = new byte[rspLen[0]];
			// Exactly rspLen[0] bytes are copied, so a length of 0 gives an empty array.
			System.arraycopy(dataRsp, 0, result.dataResp, 0, rspLen[0]);

		} catch (UnsatisfiedLinkError ue) {
			throw new MiscException((byte) 100);
		}

		return result;
	}

	/**
	 * send data to sub device and receive data from sub device
	 * 
	 * @param dataReq
	 *            data to send to sub device
	 * @return TRANS_RESP see {@link TRANS_RESP}.
	 * @throws MiscException
	 */
	public static TRANS_RESP transDataSubDevice(byte[] dataReq)
			throws MiscException {
		// The buffer size and result handling are the same as in q20DataExchange.
		byte[] dataRsp = new byte[10 * 1024];
		int[] rspLen = new int[1];
		int ret;
		TRANS_RESP result = null;

		try {
			ret = OsPaxApi.transDataSubDevice(dataReq, dataRsp, rspLen);
			if (ret < 0)
				throw new MiscException("Function execute failed", ret);

			result = new TRANS_RESP();
			result.retCode = ret;

			result.dataResp = new byte[rspLen[0]];
			System.arraycopy(dataRsp, 0, result.dataResp, 0, rspLen[0]);

		} catch (UnsatisfiedLinkError ue) {
			throw new MiscException((byte) 100);
		}

		return result;
	}
	
	/**
	 * Disable/Enable notification icon
	 *
	 * @param disable
	 *            if disable notification icon
	 * @throws MiscException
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set screen off time
	 *
	 * @param millisecond
	 *            the off time, millisecond >= 0
	 * @throws MiscException
	 */
	public static void setScreenOffTime(int millisecond) throws MiscException {
		// Zero is accepted; only negative values are rejected here. The unit is milliseconds.
		if (millisecond < 0)
			throw new MiscException((byte) 98);

		IPaxSettingsManager psm = null;

		psm = getSettingsBinder();
		if (psm != null) {
			try {
				psm.setScreenOffTime(millisecond);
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
		} else
			throw new MiscException((byte) 1);

	}

	/**
	 * Get screen off time
	 *
	 * @throws MiscException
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set system brightness
	 *
	 * @param brightness
	 *            if brightness >= 0
	 * @throws MiscException
	 */
	public static void setSystemBrightness(int brightness) throws MiscException {
		// Only the lower bound is checked here. Any upper limit is left to the settings service.
		if (brightness < 0)
			throw new MiscException((byte) 98);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Get system brightness
	 *
	 * @throws MiscException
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set system language
	 *
	 * @param locale
	 *            the default Locale.
	 * @throws MiscException
	 */
	public static void setSystemLanguage(Locale locale) throws MiscException {
		if (locale == null)
			throw new MiscException((byte) 98);

		IPaxSettingsManager psm = null;

		psm = getSettingsBinder();
		if (psm != null) {
			Bundle bundle = new Bundle();
			// The key "locale" must match the one getSystemLanguage reads.
			bundle.putSerializable("locale", locale);
			try {
				psm.setSystemLanguage(bundle);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Get system language
	 *
	 * @throws MiscException
	 */
	public static String getSystemLanguage() throws MiscException {
		IPaxSettingsManager psm = null;

		psm = getSettingsBinder();
		if (psm != null) {
			try {
				Bundle bundle = psm.getSystemLanguage();
				// This returns Locale.toString() of the stored value, e.g. "en_US" for Locale.US,
				// not a language tag.
				return bundle.getSerializable("locale").toString();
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
		} else
			throw new MiscException((byte) 1);

	}

	/**
	 * Set the system time zone
	 * 
	 * @param timeZone
	 *            The ID for a TimeZone, either an abbreviation such as "PST", a
	 *            full name such as "America/Los_Angeles", or a custom ID such
	 *            as "GMT-8:00".
	 * @throws MiscException
	 * @hide
	 */

	public static void setTimeZone(String timeZone) throws MiscException {
		// Only null is rejected. An empty or unknown ID goes to the service.
		if (timeZone == null) {
			throw new MiscException((byte) 98);
		}

		IPaxSettingsManager psm = null;

		psm = getSettingsBinder();
		if (psm != null) {
			try {
				// A false result is reported with code 1, the same code as an absent service, so
				// that code alone does not tell the two apart.
				if (!psm.setTimeZone(timeZone))
					throw new MiscException((byte) 1);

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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * get the SIM file by file id
	 * 
	 * @param fileid
	 *            File id
	 * @return The data of this file
	 * @throws MiscException
	 * @hide
	 */
	public static byte[] getSIMData(int fileid) throws MiscException {
		IPaxDeviceManager pdm = null;
		byte[] fileData = null;

		// File ids must be positive; zero and negative values are rejected.
		if (fileid <= 0)
			throw new MiscException((byte) 98);

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				fileData = pdm.loadEFTransparent(fileid);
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
		} else
			throw new MiscException((byte) 1);

		return fileData;
	}

	/**
	 * disable Wifi Hotspot
	 * 
	 * @param disable
	 *            if disable wifi hotspot
	 * @throws MiscException
	 * @hide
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * is Wifi Hotspot has disable
	 * 
	 * @return if wifi hotspot has disable
	 * @throws MiscException
	 * @hide
	 */
	public static boolean isWifiHotspotDisable() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean disable = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				disable = pdm.isWifiHotspotDisable();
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
		} else
			throw new MiscException((byte) 1);

		return disable;
	}

	public static boolean isSupportISOCertificate() throws MiscException {
		// An absent service yields false, with no exception.
		IAdvanceSystemManager asm = null;
		boolean isSupport = false;

		asm = getASMBinder();
		if (asm != null) {
			try {
				isSupport = asm.isSupportISOCertificate();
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
		}

		return isSupport;
	}

	/**
	 * get a sign file of an application
	 * 
	 * @param pkgName
	 *            package name
	 * @param exFileName
	 *            sign file name
	 * @throws MiscException
	 */
	public static byte[] getAppSignFile(String pkgName, String exFileName)
			throws MiscException {
		if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(exFileName))
			throw new MiscException((byte) 98);

		byte[] ret = null;
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				ret = pdm.getAppSignFile(pkgName, exFileName);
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
		} else
			throw new MiscException((byte) 1);

		return ret;

	}

	/**
	 * enable or disable system ota update
	 * 
	 * @param enable
	 *            <code>true</code> enabled, <code>false</code> disabled
	 * @throws MiscException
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * check system ota update has disable or not
	 * 
	 * @return <code>true</code> enabled, <code>false</code> disabled
	 * @throws MiscException
	 */
	public static boolean isSystemOTAEnable() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean enable = true;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				enable = pdm.isSystemOTAEnable();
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
		} else
			throw new MiscException((byte) 1);
		return enable;
	}

	/**
	 * Set Enter ThirdParty Launcher Unconditional.
	 * 
	 * @param pkgName
	 *            launcher's package name
	 * @param activityName
	 *            launcher's activity name
	 * @param unconditional
	 *            <code>true</code> enter <code>false</code> can't enter
	 */
	public static void setEnterThirdPartyLauncherUnconditional(String pkgName,
			String activityName, boolean unconditional) throws MiscException {
		if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(activityName)){
			throw new MiscException((byte) 98);
		}

		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				// The launcher is passed as an explicit component inside an Intent stored under
				// the key "intent".
				Bundle b = new Bundle();

				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkgName, activityName));
				b.putParcelable("intent", intent);

				pdm.setEnterThirdPartyLauncherUnconditional(b, unconditional);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set Location Services Enabled or Disabled
	 * 
	 * @param enabled
	 *            to enabled or Disabled.
	 */
	public static void setLocationEnabled(boolean enabled)
			throws MiscException {
		IPaxSettingsManager psm = null;

		psm = getSettingsBinder();
		if (psm != null) {
			try {
				// A refused change is reported with code 1, like an absent service.
				if(!psm.setLocationEnabled(enabled))
					throw new MiscException((byte) 1);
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Gets Usage stats for the packages available in the system.
	 * 
	 * @param bucketType
	 *            The time interval type, from 0 to 4.
	 * @param beginTime
	 *            The inclusive beginning timestamp of the range interval
	 * @param endTime
	 *            The exclusive ending timestamp of the range interval.
	 * @return a list of {@link USAGE_STATS}, or null if none was returned.
	 */
	public static List<USAGE_STATS> queryUsageStats(int bucketType,
			long beginTime, long endTime) throws MiscException {
		// bucketType must be 0 to 4.
		if (bucketType < 0 || bucketType > 4) {
			throw new MiscException((byte) 98);
		}

		// Times must be non-negative, and beginTime may equal endTime.
		if (beginTime < 0 || endTime < 0 || beginTime > endTime) {
			throw new MiscException((byte) 98);
		}

		IPaxSettingsManager psm = null;

		psm = getSettingsBinder();
		if (psm != null) {
			try {
				List<MyUsageStats> usageStats = psm.queryUsageStats(
						bucketType, beginTime, endTime);

				// A null from the service stays null. Otherwise each field is copied one to one
				// into USAGE_STATS.
				if (usageStats == null)
					return null;

				final List<USAGE_STATS> result = new ArrayList<USAGE_STATS>();

				for (MyUsageStats myUsageStats : usageStats) {
					result.add(new USAGE_STATS(myUsageStats.mPackageName,
							myUsageStats.mBeginTimeStamp,
							myUsageStats.mEndTimeStamp,
							myUsageStats.mLastTimeUsed,
							myUsageStats.mTotalTimeInForeground,
							myUsageStats.mLaunchCount, myUsageStats.mLastEvent));
				}

				return result;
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Take a screenshot
	 * 
	 * @return Bitmap a screenshot of current screen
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set another boot animation.
	 * 
	 * @param fileName
	 */
	public static void setBootAnimation(String fileName) throws MiscException {
		if (TextUtils.isEmpty(fileName)) {
			throw new MiscException((byte) 98);
		}

		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				int ret = pdm.setBootAnimation(fileName);
                // 0 means success. -3 is reported as code -21, the code update uses for a missing
                // or unreadable file. Other results are thrown with their own value.
                if (ret != 0) {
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * 
	 * @param packageName
	 *            Name of the package of the application to have its code
	 *            component state modified.
	 * @param enabled
	 *            the desired code component state.
	 */
	public static void setApplicationEnabled(String packageName,boolean enabled) throws MiscException {
		if (TextUtils.isEmpty(packageName)) {
			throw new MiscException((byte) 98);
		}

		IPaxDeviceManager pdm = null;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				int ret = pdm.setApplicationEnabled(packageName, enabled);
				// -1 maps to code 100, the same code as a missing method. Other non-zero results
				// are thrown with their own value.
				if (ret == -1) {
					throw new MiscException((byte) 100);
				} else if (ret != 0) {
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
				throw new MiscException((byte) -50);
			}
		} else
			throw new MiscException((byte) 1);
	
	}

	/** get device tamper info 
	 * @return the tamper info */
	public static int getDeviceTamperInfo() throws MiscException {
		IPaxDeviceManager pdm = null;
		int ret = 0;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				ret = pdm.getDeviceTamperInfo();
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
				throw new MiscException("getDeviceTamperInfo:" + e.getMessage());
			}
		} else
			throw new MiscException((byte) 1);

		return ret;
	}

	/**
	 * disable usb permission request dialog.
	 * 
	 * @param disable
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * check the password of system settings
	 * 
	 * @param password the password to check.
	 * @return <code>true</code> the password is ok
	 *         <code>false</code> the password is wrong
	 */
	public static boolean checkSettingsPassword(String password) throws MiscException {
		IPaxSettingsManager psm = null;
		int ret;

		if (TextUtils.isEmpty(password))
			throw new MiscException((byte) 98);

		psm = getSettingsBinder();
		if (psm != null) {
			try {
				ret = psm.checkSettingsPassword(password);
				// 0 maps to code 100, 1 means the password matches, and any other value means a
				// mismatch.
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * clear Dns Cache
	 * 
	 * @return <code>true</code> clear successed
	 * 	       <code>false</code> clear failed
	 * @throws MiscException
	 */
	public static boolean clearDnsCache() throws MiscException {
		IPaxNetWorkControlManager manager = null;
		int ret = -1;
		
		manager = getPNWCBinder();
		if (manager != null) {
			try {
				ret = manager.clearDnsCache();
				// The result mapping is the same as in checkSettingsPassword.
				switch(ret){
				case 0:
					throw new MiscException((byte) 100);
				case 1:
					return true;
				default:
					return false;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				// A remote failure here is reported as code 1 rather than with its message.
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		} else
			throw new MiscException((byte) 1);
	}
  
   /**
	 * EnableUsbSecurity
	 * @param enable <code>true</code>Enable <code>false</code>Disable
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
		} else
			throw new MiscException((byte) 1);
	} 

	/**
	 * AddRouteToHost to a device
	 * @param networkType   network type
	 * @param hostAddress   Host NetWork Address
	 * @return <code>true</code>Succeed       
	 *         <code>false</code>Failed
	 * @throws MiscException
	 */
	public static boolean addRouteToHost(int networkType,String hostAddress) throws MiscException {
		IPaxRouteManager prm = null;

		// The address is validated before the service lookup, so a bad address reports 98 even
		// when the service is absent. It is sent as the int from PaxUtil.ipstring2int.
		if (!PaxUtil.isValidIP(hostAddress)) {
			throw new MiscException((byte) 98);
		}
		
		prm = getPRMBinder();
		if (prm != null) {
			try {
				return prm.addRouteToHost(networkType, PaxUtil.ipstring2int(hostAddress));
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * RemoveRouteToHost from a device
	 * @param networkType   network type
	 * @param hostAddress   Host NetWork Address
	 * @return <code>true</code>Succeed       
	 *         <code>false</code>Failed
	 * @throws MiscException
	 */
	public static boolean removeRouteToHost(int networkType,String hostAddress) throws MiscException {
		IPaxRouteManager prm = null;

		// The validation order and address conversion are the same as in addRouteToHost.
		if (!PaxUtil.isValidIP(hostAddress)) {
			throw new MiscException((byte) 98);
		}
		
		prm = getPRMBinder();
		if (prm != null) {
			try {
				return prm.removeRouteToHost(networkType, PaxUtil.ipstring2int(hostAddress));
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * QeuryRouteToHost
	 * @return the routes to host
	 * @throws MiscException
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Set a printservice to be usable.
	 * @param context <code>Context</code>
	 * @param pkg     <code>Package Name</code>
	 * @param cls     <code>Class Name</code>
	 * @param enable    <code>true</code>enable
	 *             	    <code>false</code>disable        
	 * @return <code>true</code>Succeed       
	 *         <code>false</code>Failed
	 * @throws MiscException
	 */
	public static boolean setPrintServiceEnable(Context context,String pkg,String cls,boolean enable) throws MiscException {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
            throw new MiscException((byte) 98);
        }
		IPaxPrintPluginManager pppm = null;
		boolean flag = true;	
		// Installed print services are scanned before the service null test, so an unknown
		// component reports -50 even when the service is absent. context is dereferenced here and
		// must not be null.
		pppm = getPPPMBinder();	
		// 132 = GET_SERVICES | GET_META_DATA
		List<ResolveInfo> installedServices = context.getPackageManager()
				.queryIntentServices(
						new Intent("android.printservice.PrintService"),
						132);		
		for (ResolveInfo resolveInfo : installedServices) {
			// Both pkg and cls must match exactly. serviceInfo.name is the service class name as
			// declared by the package.
			if(pkg.equals(resolveInfo.serviceInfo.packageName) && cls.equals(resolveInfo.serviceInfo.name)){
				flag = false;
				break;
			}
		}
		
		if(flag){
			throw new MiscException((byte) -50);
		}
		
		if (pppm != null) {
			try {
				return pppm.setPrintServiceEnable(pkg, cls, enable);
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
		} else
			throw new MiscException((byte) 1);
	}   

	/**
	 * Set Auto NavigationBar Invisible Enable.
	 * @param invisible
	 *            <code>true</code> invisible , <code>false</code> can visible
	 * @throws MiscException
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
		} else
			throw new MiscException((byte) 1);
	}

	/**
	 * Check if Auto NavigationBar Invisible has Enable.
	 * @return <code>true</code> invisible , <code>false</code> can visible;
	 *         <code>true</code> if the service is unavailable
	 * @throws MiscException
	 */
	public static boolean isAutoNavigationBarInvisible() throws MiscException {
		IPaxDeviceManager pdm = null;
		boolean invisable = true;

		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				invisable = pdm.isAutoNavigationBarInvisible();
			} catch (RemoteException e) {
				throw new MiscException(e.getMessage());
			} catch (NoSuchMethodError me) {
				me.printStackTrace();
				throw new MiscException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new MiscException(e.getMessage());
			}
		}

		return invisable;
	}   

	/**
	 * DisablePosMenu 
	 * @param disableMenu
	 * @throws MiscException
	 */
	public static void disablePosMenu(Map<PosMenu,Boolean> disableMenu  ) throws MiscException {
		if(disableMenu == null){
			throw new MiscException((byte) 98);
		}

		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		Map<String, Boolean> map = null;
	      
		if (disableMenu != null) {
			map = new HashMap<String, Boolean>();
  
			Iterator<Map.Entry<PosMenu, Boolean>> iterator = disableMenu.entrySet().iterator();
			Map.Entry<PosMenu, Boolean> entry;
			while (iterator.hasNext()){
				entry = iterator.next();
				// Keys are sent as PosMenu.toString(), and values are passed through, null
				// included.
				map.put(entry.getKey().toString(),entry.getValue());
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
		} else
			throw new MiscException((byte) 1);
	}    
}
