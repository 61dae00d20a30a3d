/*
 * Wraps a system service looked up by the name "PaxMiscService" for network sharing, mobile data
 * and key-event mapping, and adds a touch-mode switch that starts a service by intent. Each
 * service method first fills the shared static proxy bs on demand. If the lookup yields null it
 * returns false, and a later call tries the lookup again. Key mapping depends on call order:
 * mapKeyEvent refuses until enableKeyEvent has succeeded, and disableKeyEvent blocks it again.
 */
package com.pax.api;

import android.content.Context;
import android.content.Intent;
import android.os.IPaxMiscService;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * Misc settings: network sharing, mobile data, key event mapping and touch mode.
 */
public class MiscSettings {
	private static MiscSettings uniqueInstance = null;
	/**
	 * Service proxy shared by all calls; stays null until a lookup succeeds, then is reused
	 * without a new lookup.
	 */
	private static IPaxMiscService bs = null;
	/**
	 * Set only after a successful enableKeyEvent and cleared by disableKeyEvent; it is kept in
	 * this process and never read back from the service.
	 */
	private static boolean keyEventEnable = false;
	private static final String TPSERVICE_ACTION = "com.pax.signature.TPService.ACTION";

	public static final int PEN_TOUCH = 1;
	public static final int FINGER_TOUCH = 2;
	
	/**
	 * All members are static, so the constructor is private and the class is used without
	 * instances.
	 */
	private MiscSettings() {
	}
	/**
	 * Get the network sharing method called to call this method when use float
	 * network sharing
	 * @return True if operated normally.
	 */
	public static boolean enableShareNetwork(){
		if (bs == null) {
			bs = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (bs == null) {
				return false;
			}
		}
		try {
			bs.enableShareNetwork();
			// The service call returns nothing, so true means only that no RemoteException was
			// raised.
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean enableMobileData(){
		if (bs == null) {
			bs = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (bs == null) {
				return false;
			}
		}	
		boolean ret = false;
		try {
			// Here the service's own boolean is the result; a RemoteException leaves ret at false.
			ret = bs.enableMobileData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static boolean disableMobileData(){
		if (bs == null) {
			bs = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (bs == null) {
				return false;
			}
		}		
		boolean ret = false;
		try {
			ret = bs.disableMobileData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * enable misc key Event.
	 * 
	 * @return True if operated normally.
	 */
	public static boolean enableKeyEvent() {
		if (bs == null) {
			bs = IPaxMiscService.Stub.asInterface(ServiceManager.getService("PaxMiscService"));
			if (bs == null) {
				return false;
			}
		}
		try {
			bs.enableKeyEvent();
			keyEventEnable = true;
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * disable misc key Event.
	 * 
	 * @return True if operated normally.
	 */
	public static boolean disableKeyEvent() {
		if (bs == null) {
			bs = IPaxMiscService.Stub.asInterface(ServiceManager
					.getService("PaxMiscService"));
			if (bs == null) {
				return false;
			}
		}
		try {
			bs.disableKeyEvent();
			keyEventEnable = false;
			return true;
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * Specifies function mappings from service provider keycode to AP keycode.
	 * 
	 * @param spKeyCode
	 * @param apKeyCode
	 * @return True if operated normally.
	 */
	public static boolean mapKeyEvent(int spKeyCode, int apKeyCode) {
		if (bs == null) {
			bs = IPaxMiscService.Stub.asInterface(ServiceManager
					.getService("PaxMiscService"));
			if (bs == null) {
				return false;
			}
		}

		// The local flag is checked before the key codes, so mapping returns false whenever key
		// events were not enabled through this class.
		if(!keyEventEnable) {
			return false;
		}

		// Only these five service-provider key codes are accepted; any other value returns false
		// without contacting the service.
		if (spKeyCode != 27 && spKeyCode != 8 && spKeyCode != 13 && spKeyCode != 7 && spKeyCode != 21) {
			return false;
		}
		try {
			return bs.mapKeyEvent(spKeyCode, apKeyCode);

		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void switchTouchMode(Context ctx, int touchMode){
		Intent in;
		// PEN_TOUCH sends action "disable" and FINGER_TOUCH sends "enable"; any other mode returns
		// before an intent is built or a service started.
		switch (touchMode) {
		case PEN_TOUCH:
			in = new Intent();
			in.putExtra("action", "disable");
			break;
		case FINGER_TOUCH:
			in = new Intent();
			in.putExtra("action", "enable");
			break;
		default:
			return;
		}
		in.setAction(TPSERVICE_ACTION);
		ctx.startService(in);
		
		try {
			// Blocks the calling thread for 300 ms after the service start request.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
