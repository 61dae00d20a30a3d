/*
 * Static wrapper over two system binder services. Nearly every method looks up the device-manager
 * service by name, forwards one request to it and maps failures to MiscException codes. Setters
 * and string getters throw code 1 for an absent service or a RemoteException, and code 100 for a
 * NoSuchMethodError. The is* getters instead fall back to true for the first two cases. The
 * key-event methods use a separately cached misc service, and enableKeyEvent must succeed before
 * mapKeyEvent will forward anything. backup and restore pass per-package zip archives through
 * /Share and merge or split them with ZipUtil.
 */
package com.pax.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IPaxMiscService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.brimenix.os.IPaxDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pax.util.OsPaxApi;
import pax.util.ZipUtil;

/**
 * Holds only static members and static state, so all callers in the process share the cached misc
 * service and the key-event flag.
 */
public class MiscSettings {
	private static final String TAG = "MiscSettings";
	/**
	 * Filled on the first lookup by any key-event method and reused afterwards; while the service
	 * is not registered it stays null and the lookup is repeated on the next call.
	 */
	private static IPaxMiscService miscService = null;
	/**
	 * Set true only after a successful enableKeyEvent and false only after a successful
	 * disableKeyEvent. It lives in process memory, so each new process starts with mapping
	 * refused.
	 */
	private static boolean keyEventEnable = false;

	/**
	 * Private constructor, since every entry point is static.
	 */
	private MiscSettings() {}

	/**
	 * Returns true as soon as the device manager accepts the request. An absent service, a
	 * RemoteException or a NoSuchMethodError all give false instead of an exception.
	 */
	public static boolean enableShareNetwork() {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setShareNetworkEnabled(true);
				return true;
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Same path as enableShareNetwork, passing false.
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
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Same boolean-result pattern as the share-network calls, with no exceptions thrown to the
	 * caller.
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
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Mirror of enableMobileData with false passed.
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
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Resolves the misc service on first use and returns false while it is unregistered. The flag
	 * is raised only after the remote call returns normally.
	 */
	public static boolean enableKeyEvent() {
		if (miscService == null) {
			miscService = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (miscService == null) {
				return false;
			}
		}
		
		boolean ret = false;
		try {
			miscService.enableKeyEvent();
			keyEventEnable = true;
			ret = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Clears the flag only when the remote call succeeds, so a failed disable leaves mapKeyEvent
	 * usable.
	 */
	public static boolean disableKeyEvent() {
		if (miscService == null) {
			miscService = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (miscService == null) {
				return false;
			}
		}
		
		boolean ret = false;
		try {
			miscService.disableKeyEvent();
			keyEventEnable = false;
			ret = true;
		} catch (RemoteException e) {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Checks run in order: service lookup, the enable flag, then the source-code whitelist. Any
	 * failed check returns false before a remote call is made. With the flag set, mapKeyEvent(13,
	 * x) reaches the service and returns its boolean, while mapKeyEvent(9, x) returns false at
	 * once.
	 */
	public static boolean mapKeyEvent(int spKeyCode, int apKeyCode) {
		if (miscService == null) {
			miscService = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (miscService == null) {
				return false;
			}
		}
		
		if (!keyEventEnable) {
			return false;
		}
		
		boolean ret = false;
		// only these secure-processor key codes may be remapped
		if (spKeyCode != 27
				&& spKeyCode != 8
				&& spKeyCode != 13
				&& spKeyCode != 7
				&& spKeyCode != 21) {
			return false;
		}
		try {
			// A RemoteException leaves ret false, so the caller sees the same result as a refused
			// mapping.
			ret = miscService.mapKeyEvent(spKeyCode, apKeyCode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Only these two values are acted on by switchTouchMode; any other int makes it return without
	 * sending an intent.
	 */
	public final static int PEN_TOUCH = 1;
	public final static int FINGER_TOUCH = 2;
	
	/**
	 * Returns nothing and reports no failure: the request goes out through startService with no
	 * reply path.
	 */
	public static void switchTouchMode(Context ctx, int touchMode) {
		
		
		Intent in = new Intent();
		// PEN_TOUCH sends the string extra action=disable and FINGER_TOUCH sends action=enable.
		if (touchMode == PEN_TOUCH) {
			in.putExtra("action", "disable");
		} else if (touchMode == FINGER_TOUCH) {
			in.putExtra("action", "enable");
		} else {
			return;
		}
		in.setAction(TPSERVICE_ACTION);
		// The intent carries only an action and no component, so delivery depends on what the
		// platform resolves for that action.
		ctx.startService(in);
		try {
			// Blocks the calling thread for 300 ms after the start request. An interrupt ends the
			// wait early and is only printed.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Action string used only by switchTouchMode; static fields may be declared after the methods
	 * that use them.
	 */
	private static final String TPSERVICE_ACTION = "com.pax.signature.TPService.ACTION";

	/**
	 * Looks the service up by name on every call instead of caching it, so each public method sees
	 * the current registration. A null result is what callers turn into false, true or code 1.
	 */
	private static IPaxDeviceManager getPDMBinder() {
				IBinder binder = ServiceManager.getService("DeviceManagerService");
				if (binder == null) {
					return null;
				}
				return IPaxDeviceManager.Stub.asInterface(binder);
	}
	
	/**
	 * The service's string is returned as is. The empty initial value is never returned, because
	 * each failure path throws.
	 */
	public static String getDeviceTSN() throws MiscException {
		String tsn = "";
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				tsn = pdm.getDeviceTSN();
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		
		return tsn;
	}
	/**
	 * Same error mapping as getDeviceTSN.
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
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		
		return version;
	}
	
	/**
	 * Has no return value, so success is signalled only by the absence of a MiscException.
	 */
	public static void resetStatusBar() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.resetStatusBar();
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * The boolean is forwarded unchanged; failures map to codes 1 and 100 as in the other setters.
	 */
	public static void setStatusBarInvisible(boolean invisible) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setStatusBarInvisible(invisible);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * An absent service or a RemoteException returns true rather than throwing. Unlike the other
	 * is* getters, a NoSuchMethodError is not caught here and reaches the caller.
	 */
	public static boolean isStatusBarInvisible() throws MiscException {
		
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isStatusBarInvisible();
			} catch (RemoteException e) {				
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Navigation-bar counterpart of setStatusBarInvisible, with the same error codes.
	 */
	public static void setNavigationBarInvisible(boolean invisible) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setNavigationBarInvisible(invisible);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * An absent service or a RemoteException gives true, while a NoSuchMethodError becomes code
	 * 100. Callers cannot tell a real true from this fallback.
	 */
	public static boolean isNavigationBarInvisible() throws MiscException {
		
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isNavigationBarInvisible();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}
	
	/**
	 * Forwards the disable flag; code 1 for an absent service or RemoteException, 100 for a
	 * missing method.
	 */
	public static void setStatusBarDisable(boolean disable) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setStatusBarDisable(disable);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Falls back to true on an absent service or a RemoteException, as the other is* getters do.
	 */
	public static boolean isStatusBarDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isStatusBarDisabled();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}
	
	/**
	 * Same setter pattern, for the navigation bar.
	 */
	public static void setNavigationBarDisable(boolean disable) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setNavigationBarDisable(disable);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * True fallback on an absent service or a RemoteException; code 100 on NoSuchMethodError.
	 */
	public static boolean isNavigationBarDisabled() throws MiscException {
		
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isNavigationBarDisabled();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}

	/**
	 * Each key-disable setter follows this shape: forward the boolean, throw code 1 or 100 on
	 * failure.
	 */
	public static void setBackKeyDisable(boolean isDisable) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setBackKeyDisable(isDisable);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Returns true when the state cannot be read, so a caller treating true as "disabled" errs
	 * toward disabled.
	 */
	public static boolean isBackKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isBackKeyDisabled();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;		
	}
	
	/**
	 * Recent-key counterpart of setBackKeyDisable.
	 */
	public static void setRecentKeyDisable(boolean isDisable) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setRecentKeyDisable(isDisable);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Same fallback-to-true rule as isBackKeyDisabled.
	 */
	public static boolean isRecentKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isRecentKeyDisabled();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}
	
	/**
	 * Home-key counterpart of setBackKeyDisable.
	 */
	public static void setHomeKeyDisable(boolean isDisable) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setHomeKeyDisable(isDisable);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Same fallback-to-true rule.
	 */
	public static boolean isHomeKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isHomeKeyDisabled();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}
	
	/**
	 * Power-key counterpart of setBackKeyDisable.
	 */
	public static void setPowerKeyDisable(boolean isDisable) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setPowerKeyDisable(isDisable);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Same fallback-to-true rule.
	 */
	public static boolean isPowerKeyDisabled() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isPowerKeyDisabled();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}
	
	/**
	 * Forwards the boolean unchanged, with the usual codes 1 and 100.
	 */
	public static void setEnterDefaultLauncherUnconditional(boolean unconditional) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setEnterDefaultLauncherUnconditional(unconditional);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Falls back to true on an absent service or a RemoteException.
	 */
	public static boolean isEnterDefaultLauncherUnconditional() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.isEnterDefaultLauncherUnconditional();
			} catch (RemoteException e) {				
				e.printStackTrace();
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		}
		return true;
	}
	
	/**
	 * Returns the service's string directly; every failure path throws, so the empty initial value
	 * never escapes.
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
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		return defaultLauncherPackageName;
	}
	
	/**
	 * Same shape and error codes as getDefaultLauncherPackageName.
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
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		return defaultLauncherActivityName;
	}

	/**
	 * Throws code 1 if the service is absent or the call fails remotely; otherwise it returns once
	 * the remote call returns.
	 */
	public static void reboot() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.reboot();
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Package and permission arrive as byte arrays and are passed through unchanged. The service's
	 * int result is returned without interpretation.
	 */
	public static int checkPermission(byte[] packageName, byte[] permission) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.checkPermission(packageName, permission);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Passes APN name, user name and password to forceCMWapConnection and returns its int
	 * unchanged. Only transport failures raise MiscException.
	 */
	public static int switchAPN(String newAPN, String userName, String passwd) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				return pdm.forceCMWapConnection(newAPN, userName, passwd);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * The title string is forwarded without validation.
	 */
	public static void setPedTitle(String nowTitle) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setPedTitle(nowTitle);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * The amount is passed as a string exactly as given, with no parsing or formatting here.
	 */
	public static void setPedAmount(String nowAmount) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setPedAmount(nowAmount);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Value is forwarded with no range check.
	 */
	public static void setWifiSleepPolicy(int Value) throws MiscException  {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setWifiSleepPolicy(Value);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Forwards the flag; errors map to codes 1 and 100.
	 */
	public static void setSettingsNeedPassword(boolean isNeed) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setSettingsNeedPassword(isNeed);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Same error mapping as reboot.
	 */
	public static void shutdown() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.shutdown();
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}	
	
	/**
	 * Registers the given binder under name through the device manager rather than through
	 * ServiceManager directly.
	 */
	public static void addService(String name, IBinder svs) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.addService(name, svs);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Returns whatever binder the device manager reports for name.
	 */
	public static IBinder getService(String name) throws MiscException {
		IBinder svr = null;
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				svr = pdm.getService(name);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		return svr;
	}
	
	/**
	 * Same as getService except that it calls the service's checkService.
	 */
	public static IBinder checkService(String name) throws MiscException {
		IBinder svr = null;
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				svr = pdm.checkService(name);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		return svr;
	}
	
	/**
	 * Returns the device manager's service-name array as is.
	 */
	public static String[] listServices(String name) throws MiscException {
		String[] svrs = null;
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				svrs = pdm.listServices();
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		return svrs;
	}
	
	/**
	 * Forwards the flag with the usual error codes.
	 */
	public static void setDisplayPedBody(boolean displayPedBody) throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.setDisplayPedBody(displayPedBody);
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
	
	/**
	 * Backs up each package through the service into /Share/<pkg>.zip, merges those zips into
	 * file, deletes them and opens the directory permissions above file. Returns 0 on success, the
	 * service's first nonzero result on a package failure, or -1 when the merge fails.
	 */
	public static int backup(List<String> packageName, String file) throws MiscException {
		// Code 98 is raised for a null or empty package list or an empty path, before any
		// directory or service is touched.
		if (packageName == null || packageName.isEmpty() || TextUtils.isEmpty(file)) {
			throw new MiscException((byte) 98);
		}
		// The path must contain a '/', because with none lastIndexOf gives -1 and substring
		// throws. For /sdcard/bk/all.zip the parent is /sdcard/bk.
		String parentPath = file.substring(0, file.lastIndexOf("/"));
		File parentDir = new File(parentPath);
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
		
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		int ret = -1;
		if (pdm != null) {
			
			// A zip is recorded only after its backup returns 0, so this list holds exactly the
			// files to merge or delete.
			List<String> pkgZipNames = new ArrayList<String>();
			
			for (String pkgName : packageName) {
				try {
					// For package com.example.app the temporary archive is
					// /Share/com.example.app.zip.
					String pkgZipName = "/Share/" + pkgName + ".zip";
					ret = pdm.packageDataBackup(pkgName, pkgZipName);
					// The first nonzero result stops the loop. Archives already recorded are
					// removed and that result is returned; the failing package's zip is not in the
					// list, so it is not removed here.
					if (ret != 0) {
						ZipUtil.removeZipFiles(pkgZipNames);
						return ret;
					}
					pkgZipNames.add(pkgZipName);
				} catch (RemoteException e) {				
					e.printStackTrace();
					// A remote failure mid-loop throws code 1 without removing archives already
					// written.
					throw new MiscException((byte) 1);
				} catch (NoSuchMethodError error) {
					error.printStackTrace();
					throw new MiscException((byte) 100);
				}
			}
			// Merging must come before removal, because the per-package zips are the merge input.
			// An archive that cannot be written returns -1.
			boolean zipped = ZipUtil.zipFiles(pkgZipNames, file);
			
			// The per-package zips are deleted whether or not the merge succeeded.
			ZipUtil.removeZipFiles(pkgZipNames);
			if (!zipped) {
				return -1;
			}
			
			// Runs only after a successful merge; see chmodRecursion.
			chmodRecursion(file);
			
			ret = 0;
		} else {
			throw new MiscException((byte) 1);
		}
		return ret;
	}
	
	/**
	 * Walks up the path one separator at a time and sets each existing directory to octal 0755
	 * (rwxr-xr-x). For /sdcard/bk/all.zip it visits /sdcard/bk, then /sdcard, and stops when the
	 * only '/' left is at index 0. Neither the root nor the file itself is changed.
	 */
	private static void chmodRecursion(String file) {
		
		File tmpFile = null;
		while (file.lastIndexOf("/") > 0) {
			file = file.substring(0, file.lastIndexOf("/"));
			tmpFile = new File(file);
			if (tmpFile.isDirectory()) {
				OsPaxApi.chmod(file, (short)0755);
			}
		}
	}
	
	/**
	 * Splits a merged archive into per-package zips in /Share and restores each through the
	 * service, returning 0 when every package restores.
	 */
	public static int restore(String file) throws MiscException {
		
		// A null or empty path raises code 98.
		if (TextUtils.isEmpty(file)) {
			throw new MiscException((byte) 98);
		}
		File tmpFile = new File(file);
		// A path that does not exist returns -1 without contacting the service.
		if (!tmpFile.exists()) {
			return -1;
		}
		
		int ret = -1;
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				// Unpacks into /Share, and each returned entry is used as the path of one
				// per-package zip.
				List<String> filesInZip = ZipUtil.unzip(file, "/Share");
				// A null list, or an empty one, leaves ret at -1, which is what the method then
				// returns.
				if (filesInZip != null) {
					for (String fileInZip : filesInZip) {
						// The package name is the text between the last '/' and the last '.zip',
						// so /Share/com.example.app.zip gives com.example.app. An entry without
						// '.zip' makes substring throw.
						String pkgName = fileInZip.substring(fileInZip.lastIndexOf("/") + 1, fileInZip.lastIndexOf(".zip"));
						ret = pdm.packageDataRestore(pkgName, fileInZip);
						// Returns the first nonzero result at once. Extracted files are then left
						// in /Share, because removal happens only after every package restores.
						if (ret != 0) {
							return ret;
						}
					}
					ZipUtil.removeZipFiles(filesInZip);
				}
				
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
		return ret;
	}
	/**
	 * Same error mapping as reboot and shutdown: code 1 for an absent service or RemoteException,
	 * 100 for NoSuchMethodError.
	 */
	public static void recovery() throws MiscException {
		IPaxDeviceManager pdm = null;
		pdm = getPDMBinder();
		if (pdm != null) {
			try {
				pdm.recovery();
			} catch (RemoteException e) {				
				e.printStackTrace();
				throw new MiscException((byte) 1);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
				throw new MiscException((byte) 100);
			}
		} else {
			throw new MiscException((byte) 1);
		}
	}
}
