/*
 * Carries a numeric code and a message derived from it. Codes from the manager's local checks,
 * from failed Binder calls and from non-zero service returns all go through the one constructor,
 * which picks the text in searchMessage.
 */
package com.pax.api.ocr;

import com.pax.api.BaseException;

public class OCRException extends BaseException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Declared as a byte but widened to int 1 wherever it is passed as a code or matched in the
	 * switch.
	 */
	public final static byte SERVICE_NOT_AVAILABLE = (byte) 1;
	public final static int NO_AVAILABLE_NETWORK = -3;
	public final static int REQUEST_INFORMATION_ERROR = -4;
	public final static int AUTH_INFORMATION_ERROR = -5;
	public final static int CAMERA_ID_ERROR = -6;
	public final static int CREDENTIALS_TYPE_ERROR = -7;
	public final static int TIME_VALUE_ERROR = -8;
	public final static byte OCR_RETVAL_IS_OPEND = (byte) 0xEC; //-20
	public final static byte OCR_RETVAL_NOT_OPEND = (byte) 0xEB; //-21
	public final static byte OCR_RETVAL_IS_STARTED = (byte) 0xEA;  //-22
	public final static byte OCR_RETVAL_NOT_STARTED = (byte) 0xE9; //-23

	/**
	 * Starts at 100, but the only constructor always overwrites it with the given code.
	 */
	public int exceptionCode = 100;

	public OCRException(int exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	private static String searchMessage(int exCode) {
		// A code with no case leaves the message empty. The codes 98 and 100 have no named
		// constant and are matched by their literal values.
		String message = "";
		switch (exCode) {
		case SERVICE_NOT_AVAILABLE:
			message = "Service not available";
			break;
		case 98:
			message = "Parameter invalid";
			break;
		case NO_AVAILABLE_NETWORK:
			message = "Network connection error";
			break;
		case REQUEST_INFORMATION_ERROR:
			message = "Request information error or Unauthorized device";
			break;
		case AUTH_INFORMATION_ERROR:
			message = "Authentication information error";
			break;
		case CAMERA_ID_ERROR:
			message = "Camera ID error";
			break;
		case CREDENTIALS_TYPE_ERROR:
			message = "Certificate type error";
			break;
		case TIME_VALUE_ERROR:
			message = "Time value error";
			break;
		case OCR_RETVAL_IS_OPEND:
			message = "The ocr is opened";
			break;
		case OCR_RETVAL_NOT_OPEND:
			message = "The ocr is not opened";
			break;
		case OCR_RETVAL_IS_STARTED:
			message = "The ocr is started";
			break;
		case OCR_RETVAL_NOT_STARTED:
			message = "The ocr is not started";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		default:
			break;
		}

		return message;
	}
}
