/*
 * Builds exceptions for the payment device manager, keeping an int code in exceptionCode and using
 * searchMessage to turn known codes, such as -1 for no power or 99 for an RPC I/O error, into
 * readable text.
 */
package com.pax.api;

/**
 * PaymentDevice Manager Exception
 * 
 */
public class PaymentDeviceException extends BaseException {
	private static final long serialVersionUID = 1L;
	public static final int RET_NO_POWER = -1;

	/**
	 * application exception code
	 */
	public int exceptionCode = 99;

	public PaymentDeviceException(int exCode) {
		super(searchMessage(exCode));
		this.exceptionCode = exCode;
	}

	public PaymentDeviceException(String msg) {
		super(msg);
	}
	
	/**
	 * A message is first mapped to a code, then to text; the String constructor leaves the code at
	 * 99, so the derived code is set afterwards.
	 */
	public static PaymentDeviceException getPaymentDeviceException(String message) {
		int exCode = searchMessage(message);
		String msg = searchMessage(exCode);
		PaymentDeviceException pdEx = new PaymentDeviceException(msg);
		pdEx.exceptionCode = exCode;
		return pdEx;
	}

	private static String searchMessage(int exCode) {
		String message = "" + exCode;
		switch (exCode) {
		case RET_NO_POWER:
			message = "No power";
			break;
		case 99:
			message = "RPC I/O error";
			break;
		case 102:
			message = "Rpc busy";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		case 98:
			message = "parameter invalid";
			break;
		case 101:
			message = "Not Permission for PaymentDevice";
			break;
		default:
			break;
		}
		return message;
	}
}
