/*
 * Static helpers over the BaseSystemManager singleton for tones, terminal time, serial number,
 * versions and random bytes. Failures print a stack trace and return false, "", -1 or null instead
 * of throwing, and getTermInfo gathers the identity strings into one map.
 */
package com.pax.baselib.sys;

import android.os.Build;

import com.pax.api.BaseSystemException;
import com.pax.api.BaseSystemManager;

import java.util.HashMap;

public class Sys {
	public static final String KEY_SN = "SN";
	public static final String KEY_MODEL = "MODEL";
	public static final String KEY_SP_VER = "SP_VER";
	public static final String KEY_AP_VER = "AP_VER";
	public static final String KEY_RPC_VER = "RPC_VER";

	public static boolean beep(byte beepTone, int beepTimeMs) {
		try { 
			BaseSystemManager base = BaseSystemManager.getInstance();
			base.beepF(beepTone, beepTimeMs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void beepOk() {
		// Plays beepTone values 3, 4 and 5 in turn; results are ignored, so one failed tone does
		// not stop the rest.
		beep((byte)3, 100);
		beep((byte)4, 100);
		beep((byte)5, 100);
	}

	public static void beepErr() {
		beep((byte)4, 200);
	}

	public static String getTermTime() {
		try {
			BaseSystemManager base = BaseSystemManager.getInstance();
			return base.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int setTermTime(String timeStr) {
		try {
			BaseSystemManager base = BaseSystemManager.getInstance();
			base.setTime(timeStr);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Only BaseSystemException is caught; anything else propagates, and a caught failure yields a
	 * null SN in getTermInfo.
	 */
	private static String getTermSN() {
		try {
			BaseSystemManager base = BaseSystemManager.getInstance();
			return base.readSN().trim();
		} catch (BaseSystemException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getTermModel() {
		return Build.MODEL.toUpperCase();
	}

	public static String getSPVer() {
		byte[] readVerInfo = new byte[3];

		try {
			BaseSystemManager base = BaseSystemManager.getInstance();
			readVerInfo = base.readVerInfo();
			// Element 0 is unused and %02d zero-pads the signed bytes, so {x, 3, 12} gives "03
			// 12". An array shorter than three throws uncaught.
			return String.format("%02d %02d", readVerInfo[1], readVerInfo[2]);
		} catch (BaseSystemException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAPVer() {
		String apVer = "";

		return apVer;
	}

	/**
	 * KEY_RPC_VER gets no entry, and failed lookups store null values.
	 */
	public static HashMap<String, String> getTermInfo() {
		HashMap<String, String> termInfo = new HashMap<String, String>();
		termInfo.put(KEY_SN, getTermSN());
		termInfo.put(KEY_MODEL, getTermModel());
		termInfo.put(KEY_SP_VER, getSPVer());
		termInfo.put(KEY_AP_VER, getAPVer());

		return termInfo;
	}

	public static byte[] getRandom(int numOfDigits) {
		try {
			BaseSystemManager base = BaseSystemManager.getInstance();
			return base.pciGetRandom(numOfDigits);
		} catch (BaseSystemException e) {
			e.printStackTrace();
			return null;
		}
	}
}
