/*
 * An exception carrying a byte exceptionCode and readable text for service, install and update
 * failures. searchMessage turns the byte constants, plus 98 and 100, into text, and any other code
 * becomes its own decimal string. The String constructor and searchMessageStr parse a numeric
 * message into a code. Otherwise they use 100 when BaseException.isNoSupportMessage accepts the
 * text, and SERVICE_NOT_AVAILABLE when it does not.
 */
package com.pax.api;

public class MiscException extends BaseException {

	
	private static final long serialVersionUID = 1L;
	public static final byte  SERVICE_NOT_AVAILABLE=1;
	public static final byte INSTALL_FAIL=2;
	public static final byte TIMEOUT_ERR=3;
	public static final byte READ_DATA_FAIL=4;
	public static final byte NO_USBSECURITY_PERMISSION=5;


    /**
     * Negative update and install codes start here; every constant, down to -101, fits the byte
     * range -128 to 127.
     */
    public static final byte UPDATE_PACKAGE_ERR = -1;

    public static final byte UPDATE_UNZIP_ERR = -2;

    public static final byte UPDATE_VERIFY_ERR = -3;

    public static final byte UPDATE_RPC_OPEN_ERR = -4;

    public static final byte UPDATE_WRITE_SP_IMG_ERR = -5;

    public static final byte UPDATE_WRITE_PUK_ERR = -6;

    public static final byte UPDATE_CUSTOMER_ERR = -7;

    public static final byte UPDATE_MODEM_ERR = -8;

    public static final byte UPDATE_OTA_VERSION_ERR = -10;

    public static final byte GET_SUBID_ERROR = -11;
    
    public static final byte FILE_NOT_READ_EXIST=-21;
    public static final byte INSTALL_FAILED_VERIFICATION_FAILURE=-22;
    public static final byte INSTALL_FAILED_VERSION_DOWNGRADE=-25;

    public static final byte PKG_OR_CLASS_NAME_ERROR = -50;


    public static final byte UPDATE_PERMISSION_ERROR = -99;

    public static final byte UPDATE_UNKNOWN_ERR = -101;
    
	
	
    /**
     * Stays 100 unless a constructor sets it.
     */
    public byte exceptionCode=100;
    
	/**
	 * The message is the text from searchMessage; an unlisted code such as 42 gives the message
	 * "42".
	 */
	public MiscException(byte exCode){
		super(searchMessage(exCode));
		exceptionCode=exCode;
	}
	
	/**
	 * The text comes from searchMessageStr, and the original message is dropped. A numeric message
	 * sets both the text and the code: "-3" gives "Update verify error" with code -3. Other text
	 * gives "Service not available" with code SERVICE_NOT_AVAILABLE.
	 */
	public MiscException(String message){
		super(searchMessageStr(message));
		
        // For text that is not numeric, the code follows the same choice searchMessageStr made for
        // the message: 100 when isNoSupportMessage accepts it, SERVICE_NOT_AVAILABLE otherwise.
        if (BaseException.isNoSupportMessage(message)){
            exceptionCode=100;
        } else {
            exceptionCode=SERVICE_NOT_AVAILABLE;
        }
		
		try {
            // The parsed value is narrowed to a byte, so "255" gives code -1 and, through
            // searchMessageStr, the text "Update package error".
            exceptionCode = (byte) Integer.parseInt(message);
		}catch (NumberFormatException e) {
		} 
	}
	/**
	 * The message text is kept, with the code appended. Example: ("Install", 300) gives "Install,
	 * execptionCode: 300", while the stored code narrows to 44.
	 */
	public MiscException(String message,int exCode){
		super(message + ", execptionCode: " + exCode);
		exceptionCode=(byte)exCode;
     }
	
	/**
	 * Only the listed codes change the text; anything else keeps its decimal form, so -9 gives
	 * "-9".
	 */
	private static String searchMessage(byte exCode){
		String message="" + exCode;
        switch (exCode) {
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            case TIMEOUT_ERR:
                message = "Timeout error";
                break;
            case INSTALL_FAIL:
                message = "Install failed";
                break;
            case READ_DATA_FAIL:
                message = "Read data error";
                break;
            case NO_USBSECURITY_PERMISSION:
                message = "No usb security permission error";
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

            case FILE_NOT_READ_EXIST:
                message = "File is not readable or does not exist";
                break;

            case INSTALL_FAILED_VERIFICATION_FAILURE:
                message = "New package couldn't be installed because the verification did not succeed";
                break;


            case INSTALL_FAILED_VERSION_DOWNGRADE:
                message = "New package has an older version code than the currently installed package";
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


            // 100 and 98 have no named constant in this class but are still mapped; the String
            // path picks 100 for messages that isNoSupportMessage accepts.
            case 100:
                message = "Not Support for this device";
                break;

            case 98:
                message = "Parameter invalid";
                break;
        }
		return message;
	}
	/**
	 * Repeats the String constructor's code choice so the text and the code agree: the default is
	 * SERVICE_NOT_AVAILABLE, 100 is used for a no-support message, and a parsed number overrides
	 * both. Example: "-22" gives "New package couldn't be installed because the verification did
	 * not succeed".
	 */
	private static String searchMessageStr(String msg){
		byte exCode=SERVICE_NOT_AVAILABLE;
		
		if (BaseException.isNoSupportMessage(msg)){
			exCode=100;
		}
		
		try {
			   exCode = (byte) Integer.parseInt(msg);
		}catch (NumberFormatException e) {
		}
		return searchMessage(exCode);
	}

}
