package com.pax.api.scanner.hw;

import com.pax.api.BaseException;

public class ScannerHwException extends BaseException {
	private static final long serialVersionUID = 1L;
	/**
	 * -2 device error, -4 no barcode, -5 timeout, -6 read error, 98 parameter invalid, 99 RPC I/O,
	 * 100 not supported; other values are the terminal's own codes.
	 */
	public byte exceptionCode = 99;

	public ScannerHwException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * message is the text of the terminal's IOException; its code is looked up from it.
	 */
	public ScannerHwException(String message) {
		super(message);
		exceptionCode = (byte) searchMessage(message);
	}

	/**
	 * Codes not listed fall back to their decimal text, e.g. -7 gives "-7".
	 */
	private static String searchMessage(byte exCode) {
		String message = "" + exCode;
		switch (exCode) {
		case -2:
			message = "scanner device error";
			break;
		case -4:
			message = "barcode not exist";
			break;
		case -5:
			message = "time out";
			break;
		case -6:
			message = "scanner read error";
			break;
		case 98:
			message = "parameter invalid";
			break;
		case 99:
			message = "RPC I/O error";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		}
		return message;
	}
}
