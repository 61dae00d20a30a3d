/*
 * Represents a miscellaneous-operation failure as a byte code plus a message derived from that
 * code. The byte constructor and the String constructor both take their text from searchMessage.
 * searchMessage maps each listed code to fixed text and falls back to the code's decimal form. The
 * String constructor first turns its message into a code, through a numeric parse, the no-support
 * check, or SERVICE_NOT_AVAILABLE, and then rebuilds the text from that code, so non-numeric input
 * text is replaced. The (String, int) constructor keeps the caller's text and appends the code.
 */
package com.pax.api;

public class MiscException extends BaseException{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Positive codes 1 to 7 and the negative codes share one byte range, so every constant used as
	 * a switch case must have a distinct value.
	 */
	public static final byte SERVICE_NOT_AVAILABLE  = 1;
	public static final byte INSTALL_FAIL  = 2;		
	public static final byte TIMEOUT_ERR  = 3;
	public static final byte READ_DATA_FAIL = 4;
	
	public static final byte  UPDATE_PACKAGE_ERR		= -1; // update package error
	public static final byte  UPDATE_UNZIP_ERR			= -2; // unzip error
	public static final byte  UPDATE_VERIFY_ERR			= -3;	// update verify error
	public static final byte  UPDATE_RPC_OPEN_ERR		= -4;	// Rpc open error
	public static final byte  UPDATE_WRITE_SP_IMG_ERR	= -5;  // Write SP image error
	public static final byte  UPDATE_WRITE_PUK_ERR		= -6;	// Write PUK error
	public static final byte  UPDATE_CUSTOMER_ERR		= -7;	// update customer error
	public static final byte  UPDATE_MODEM_ERR			= -8; // update modem error
	
	public static final byte  UPDATE_OTA_VERSION_ERR    = -10; // OTA package version information error
	public static final byte  GET_SUBID_ERROR            = -11;  // get subId error
	public static final byte FILE_NOT_READ_EXIST = -21;  //file not readable or does not exist
	
	public static final byte  INSTALL_FAILED_VERIFICATION_FAILURE = -22; 
	public static final byte  INSTALL_FAILED_VERSION_DOWNGRADE = -25; //New package has an older version code
	public static final byte  PKG_OR_CLASS_NAME_ERROR = -50; 
	public static final byte  NOT_INSTALL_OR_SET_SCREENSAVER = -51;	
	public static final byte	UPDATE_PERMISSION_ERROR = -99;
	public static final byte	UPDATE_UNKNOWN_ERR = -101;
	
	public static final byte NO_USBSECURITY_PERMISSION = 5;
    public static final byte FILE_CREATE_ERROR = 6;
    public static final byte FILE_WRTITE_ERROR = 7;

	
	/**
	 * The String constructor sets 100 or SERVICE_NOT_AVAILABLE to match its message, unless the
	 * message parses as a number.
	 */
	public byte exceptionCode = 100;	
	
	
	/**
	 * For example, exCode 3 gives "Timeout error", and an unlisted 42 gives "42".
	 */
	public MiscException(byte exCode){
		super(searchMessage(exCode));
		this.exceptionCode=exCode;
	}
	
	/**
	 * A numeric message sets the code; for example, "300" becomes (byte)300 = 44. A non-numeric
	 * message sets 100 if it is a no-support message and SERVICE_NOT_AVAILABLE otherwise.
	 */
	public MiscException(String message) {
		super(searchMessageStr(message));
		if(BaseException.isNoSupportMessage(message)) {
			exceptionCode = 100;
		} else {
			exceptionCode = SERVICE_NOT_AVAILABLE;
		}
		try {
			exceptionCode = (byte)Integer.parseInt(message);
		}catch (NumberFormatException e) {
		}
	}
	
	/**
	 * The int is narrowed to a byte for exceptionCode, so 200 is stored as -56, but the message
	 * still shows 200.
	 */
	public MiscException(String message, int exCode){
		super(message + ", execptionCode: " + exCode);
		this.exceptionCode = (byte)exCode;
	}
	
	private static String searchMessage(byte exCode){
		// The decimal code is the fallback text, so an unlisted -9 yields "-9".
		String message = "" + exCode;
		
		switch (exCode) {
		case SERVICE_NOT_AVAILABLE:
		{
			message="Service not available";
			break;
		}
		case INSTALL_FAIL:
		{
			message="Install failed";
			break;
		}
		case TIMEOUT_ERR:
		{
			message="Timeout error";
			break;
		}	
		case READ_DATA_FAIL:
		{
			message="Read data error";
			break;
		}
		case NO_USBSECURITY_PERMISSION:
        {
            message="No usb security permission error";
            break;
        }
        case FILE_CREATE_ERROR:
        {
            message="We can't create the file, either without permission or out of space";
            break;
        }
        case FILE_WRTITE_ERROR:
        {
            message="File Can't be Write";
            break;
        }
		// Codes 98 and 100 are matched as literals because this class has no named constants for
		// them.
		case 98:
		{
			message = "Parameter invalid";
			break;
		}
		case 100:
		{
			message = "Not Support for this device";
			break;
		}
		
		case UPDATE_PACKAGE_ERR:
		{
			message = "Update package error";
			break;
		}
		case UPDATE_UNZIP_ERR:
		{
			message = "Unzip error";
			break;
		}
		case UPDATE_VERIFY_ERR:
		{
			message = "Update verify error";
			break;
		}
		case UPDATE_RPC_OPEN_ERR:
		{
			message = "Rpc open error";
			break;
		}
		case UPDATE_WRITE_SP_IMG_ERR:
		{
			message = "Write SP image error";
			break;
		}
		case UPDATE_UNKNOWN_ERR:
		{
			message = "Update unknown error";
			break;
		}
		case UPDATE_WRITE_PUK_ERR:
		{
			message = "Write PUK error";
			break;
		}
		case UPDATE_CUSTOMER_ERR:
		{
			// The method receives no mode, so the text describes both mode 0 and mode 1.
			message = "If the mode is 0, it means update customer error. If the" +
					" mode is 1, a previously installed package of the same name has a " +
					"different signature than the new package (and the old package's data was not removed)";
			break;
		}
		case UPDATE_MODEM_ERR:
		{
			message = "Update modem error";
			break;
		}
		case UPDATE_OTA_VERSION_ERR:
		{
			message = "OTA package version information error";
			break;
		}
		case GET_SUBID_ERROR:
		{
			message = "Get subId error";
			break;
		}
		case FILE_NOT_READ_EXIST:
		{
			message = "File is not readable or does not exist";
			break;
		}
		
		case INSTALL_FAILED_VERIFICATION_FAILURE:
		{
			message = "New package couldn't be installed because the verification did not succeed";
			break;
		}
		case INSTALL_FAILED_VERSION_DOWNGRADE:
		{
			message = "New package has an older version code than the currently installed package";
			break;
		}
		case PKG_OR_CLASS_NAME_ERROR:
		{
			message = "Package name or class name error";
			break;
		}
		case NOT_INSTALL_OR_SET_SCREENSAVER:
		{
			message = "No screensaver application installed or set";
			break;
		}	
		case UPDATE_PERMISSION_ERROR:
		{
			message = "Not Permission for update";
			break;
		}	
			
		default:
			break;
		}
				
		return message;
		}
	
	/**
	 * This repeats the String constructor's code selection so that the message text matches the
	 * exceptionCode it sets. For example, "-25" yields the version-downgrade text, and "300"
	 * narrows to 44 and yields "44".
	 */
	private static String searchMessageStr(String msg) {
		byte exCode = SERVICE_NOT_AVAILABLE;
		if(BaseException.isNoSupportMessage(msg)) {
			exCode = 100;
		}
		try {
			exCode = (byte)Integer.parseInt(msg);
		}catch (NumberFormatException e) {
		}
		
		return searchMessage(exCode);
	}
}
