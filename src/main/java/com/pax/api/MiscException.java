/*
 * Builds exceptions for miscellaneous device functions from a numeric code or a message string,
 * keeping a byte code in exceptionCode and readable text as the exception message. Codes become
 * text through searchMessage, which maps known codes to fixed text, and message strings first pass
 * through getExceptionCode, which turns them into a code. Positive codes cover service, install,
 * timeout and file failures; negative codes cover update and package install failures.
 */
package com.pax.api;

/**
 * Misc function exception
 * 
 */
public class MiscException extends BaseException {
	private static final long serialVersionUID = 1L;
	/**
	 * application exception code
	 */
	public final static byte SERVICE_NOT_AVAILABLE = 1; // Service not available
	public final static byte INSTALL_FAIL = 2;
	public final static byte TIMEOUT_ERR = 3;
	public final static byte READ_DATA_FAIL = 4;
	public final static byte NO_USBSECURITY_PERMISSION = 5;
	public final static byte FILE_CREATE_ERROR = 6; 
	public final static byte FILE_WRTITE_ERROR = 7; 
	
	/**
	 * Starts at 100, but each constructor overwrites it with the code it was given or derived.
	 */
	public byte exceptionCode = 100;

	public final static byte UPDATE_PACKAGE_ERR = -1;
	public final static byte UPDATE_UNZIP_ERR = -2;
	public final static byte UPDATE_VERIFY_ERR = -3;
	public final static byte UPDATE_RPC_OPEN_ERR = -4;
	public final static byte UPDATE_WRITE_SP_IMG_ERR = -5;
	public final static byte UPDATE_WRITE_PUK_ERR = -6;
	public final static byte UPDATE_CUSTOMER_ERR = -7;
	public final static byte UPDATE_MODEM_ERR = -8;
	public final static byte UPDATE_OTA_VERSION_ERR = -10;
	public final static byte GET_SUBID_ERROR = -11; // get subId error
	public final static byte INSTALL_FAILED_TEST_PACKAGE_ERROR = -15; // A test-only package and install failed
	public final static byte FILE_NOT_READ_EXIST = -21; // File is not readable or does not exist
	public final static byte INSTALL_FAILED_VERIFICATION_FAILURE = -22; // New package couldn't be installed because the verification did not succeed
	public final static byte INSTALL_FAILED_VERSION_DOWNGRADE = -25; // New package has an older version code than the currently installed package
	public final static byte INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE = -26; // The old package has target SDK high enough to support runtime permission and the
																															// new package has target SDK low enough to not support runtime permissions
	public final static byte PKG_OR_CLASS_NAME_ERROR = -50; // Package name or class name error
	public final static byte NOT_INSTALL_OR_SET_SCREENSAVER = -51; // No screensaver application installed or set
	public final static byte NO_PERMISSION_CALL_ERROR = -52; // No Permission error
	public final static byte UPDATE_PERMISSION_ERROR = -99; // No Permission error
	public final static byte UPDATE_UNKNOWN_ERR = -101;

	public MiscException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * The string is converted to a code twice, once for the text and once for the field, so the
	 * two agree; for example "-25" yields code -25 and the version-downgrade text.
	 */
	public MiscException(String message) {
		super(searchMessage(getExceptionCode(message)));
		exceptionCode = getExceptionCode(message);
	}

	/**
	 * The caller's message is kept and the code is appended; the cast keeps only the low eight
	 * bits, so 300 is stored as 44.
	 */
	public MiscException(String message, int exCode) {
		super(message + ", execptionCode: " + exCode);
		exceptionCode = (byte) exCode;
	}

	private static String searchMessage(byte exCode) {
		// Codes with no case fall back to their decimal text, for example 42 gives "42";
		// NO_PERMISSION_CALL_ERROR (-52) has no case either and gives "-52".
		String message = "" + exCode;

		switch (exCode) {
		case SERVICE_NOT_AVAILABLE:
			message = "Service not available";
			break;
		case INSTALL_FAIL:
			message = "Install failed";
			break;
		case NO_USBSECURITY_PERMISSION:
			message = "No usb security permission error";
			break;
		case TIMEOUT_ERR:
			message = "Timeout error";
			break;
		case READ_DATA_FAIL:
			message = "Read data error";
			break;
		case FILE_CREATE_ERROR :
			message = "We can't create the file, either without permission or out of space";
			break;
		case FILE_WRTITE_ERROR :
			message =  "File Can't be Write";
			break;
		case NOT_INSTALL_OR_SET_SCREENSAVER:
			message = "No screensaver application installed or set";
			break;
		// The literals 100 and 98 are the codes getExceptionCode returns from its two message
		// checks.
		case 100:
			message = "Not Support for this device";
			break;
		case 98:
			message = "Parameter invalid";
			break;
		case UPDATE_PACKAGE_ERR:
			message = "Update package error";
			break;
		case UPDATE_UNZIP_ERR:
			message = "Unzip error";
			break;
		case UPDATE_VERIFY_ERR:
			message = "Update verify error";
			break;
		case UPDATE_RPC_OPEN_ERR:
			message = "Rpc open error";
			break;
		case UPDATE_WRITE_SP_IMG_ERR:
			message = "Write SP image error";
			break;
		case UPDATE_WRITE_PUK_ERR:
			message = "Write PUK error";
			break;
		case UPDATE_CUSTOMER_ERR:
			message = "If the mode is 0, it means update customer error. If the mode is 1, a previously installed package of the same name has a different signature than the new package (and the old package's data was not removed)";
			break;
		case UPDATE_MODEM_ERR:
			message = "Update modem error";
			break;
		case UPDATE_OTA_VERSION_ERR:
			message = "OTA package version information error";
			break;
		case GET_SUBID_ERROR:
			message = "Get subId error";
			break;
		case INSTALL_FAILED_VERIFICATION_FAILURE:
			message = "New package couldn't be installed because the verification did not succeed";
			break;
		case INSTALL_FAILED_VERSION_DOWNGRADE:
			message = "New package has an older version code than the currently installed package";
			break;
		case INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE:
			message = "The old package has target SDK high enough to support runtime permission and the new package has target SDK low enough to not support runtime permissions";
			break;
		case FILE_NOT_READ_EXIST:
			message = "File is not readable or does not exist";
			break;
		case INSTALL_FAILED_TEST_PACKAGE_ERROR:
			message = "It is a test-only package and install failed ";
			break;
		case PKG_OR_CLASS_NAME_ERROR:
			message = "Package name or class name error";
			break;
		case UPDATE_PERMISSION_ERROR:
			message = "Not Permission for update";
			break;
		case UPDATE_UNKNOWN_ERR:
			message = "Update unknown error";
			break;
			default:
				break;
		}
		return message;
	}

	private static byte getExceptionCode(String msg) {
		// Falls back to 1, the SERVICE_NOT_AVAILABLE code, when the text matches neither check and
		// is not a number.
		byte exCode = 1;
		// Both message checks run before parsing, so a matching text gets 100 or 98 even if it
		// would also parse as a number.
		if (isNoSupportMessage(msg)) {
			return 100;
		}

		if (isEINVALMessage(msg)) {
			return 98;
		}
		try {
			// Numeric text is parsed as an int and cast, so "-22" gives -22, while "abc" throws,
			// is ignored and leaves 1; values outside -128..127 wrap, as 200 becomes -56.
			exCode = (byte) Integer.parseInt(msg);
		} catch (NumberFormatException ne) {
		}

		return exCode;
	}
}
