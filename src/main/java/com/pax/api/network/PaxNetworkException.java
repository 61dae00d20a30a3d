/*
 * Network-control failure carrying a byte code, with a fixed message chosen from that code by
 * searchMessage. The code either comes straight from the constructor or is parsed from another
 * exception's message by getNetworkException.
 */
package com.pax.api.network;

import android.util.Log;

import com.pax.api.BaseException;

public class PaxNetworkException extends BaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * Service not available
	 */
	public static final byte SERVICE_NOT_AVAILABLE = 1;
	/**
	 * Execute rule failed
	 */
	public static final byte RET_FAIL = -1;
	/**
	 * Pos not support white list mode
	 */
	public static final byte NO_SUPPORT_WHITELIST_MODE = -10;
	/**
	 * Pos already in white list mode
	 */
	public static final byte RET_WHITELIST_MODE = -11;
	/**
	 * Pos not in white list mode
	 */
	public static final byte RET_NOT_WHITELIST_MODE = -12;
	/**
	 * Pos already in customer white list mode;
	 */
	public static final byte CUS_WHITELIST_MODE = -21;
	/**
	 * Pos not in customer white list mode;
	 */
	public static final byte CUS_NOT_WHITELIST_MODE = -22;

	/**
	 * The initial value is always overwritten by the only constructor.
	 */
	public byte exceptionCode = 100;

	public PaxNetworkException(int exCode){
		// The code is narrowed to a byte both for the message and for exceptionCode, so values
		// outside -128..127 wrap; for example, 300 becomes 44.
		super(searchMessage((byte)exCode));
		exceptionCode = (byte) exCode;
	}

	protected static PaxNetworkException getNetworkException(String message) {
		// 99 is used when the message is not a number, and no message is defined for 99, so the
		// exception text comes out empty.
		byte exCode = 99;
		try {
			// The parsed int is narrowed to a byte, so "200" gives -56.
			exCode = (byte) Integer.parseInt(message);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("PaxNetworkException", "getNetworkException msg:" + message);
		}
		PaxNetworkException netEx = new PaxNetworkException(exCode);
		return netEx;
	}

	/**
	 * Codes not listed here, including 99 and wrapped values, keep the initial empty message.
	 */
	private static String searchMessage(byte exCode) {
		String message = "";
		switch (exCode) {
			case RET_FAIL: message = "Failed to execute the rule";
				break;
			case NO_SUPPORT_WHITELIST_MODE: message = "This device does not support white list mode";
				break;
			case RET_WHITELIST_MODE: message = "Pos already in white list mode";
				break;
			case RET_NOT_WHITELIST_MODE: message = "Pos not in white list mode";
				break;
			case CUS_WHITELIST_MODE: message = "Pos already in customer white list mode";
				break;
			case CUS_NOT_WHITELIST_MODE: message = "Pos not in customer white list mode";
				break;
			case 1:
				message = "Service not available";
				break;
			case 98:
				message = "Parameter invalid";
				break;
			case 100:
				message = "Not Support for this device";
				break;
			case 101:
				message = "Not Permission for this device";
				break;
			default: break;
		}
		return message;
	}
}
