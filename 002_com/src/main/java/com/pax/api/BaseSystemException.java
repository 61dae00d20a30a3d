/*
 * Carries a one-byte error code for clock, serial number, environment and other system calls, with
 * a fixed English message looked up from that code. The byte constructor derives the message from
 * the code. The string constructor uses its text only to choose between the RPC and no-support
 * codes. The two-argument constructor keeps both values exactly as passed. Callers read the public
 * exceptionCode field to branch on the failure.
 */
package com.pax.api;

public class BaseSystemException extends Exception{

	private static final long serialVersionUID = 1L;
	//Date and time
	public static final byte ERROR_YEAR = 1;
	/**
	 * With ERROR_YEAR, codes 1 to 6 follow the six two-digit fields of the 12-character time
	 * string: setTime throws code 1+i for a bad digit pair i, so a bad third pair (i=2) gives
	 * ERROR_DAY.
	 */
	public static final byte ERROR_MONTH = 2;
	public static final byte ERROR_DAY  = 3;
	public static final byte ERROR_HOUR = 4;
	public static final byte  ERROR_MIN   = 5;
	public static final byte  ERROR_SECOND  = 6;
	public static final byte  ERROR_TIME_LENGTH = 7;
	public static final byte  ERROR_CLOCK_CHIP = -1;
	public static final byte  ERROR_UNSUPPORTED_ENCODING = 97;
	
	public static final byte ERR_INVALID_ARGUMENT = 98;


	public static final byte CONN_ERROR = 99;
	
	public static final byte NO_SUPPORT_ERROR = 100;
	
	/**
	 * Starts at CONN_ERROR, and only the String constructor leaves it there, unless
	 * BaseException.isNoSupportMessage accepts the text, which makes it NO_SUPPORT_ERROR.
	 */
	public byte exceptionCode = 99;
	public BaseSystemException(byte exCode){
		super(searchMessage(exCode));
		this.exceptionCode = exCode;
	}
	/**
	 * The caller's text never becomes the message; for an I/O failure text the message is the
	 * looked-up "RPC I/O error".
	 */
	public BaseSystemException(String message){
		super(searchMessage(message));
		if(BaseException.isNoSupportMessage(message))
			this.exceptionCode = NO_SUPPORT_ERROR;
	}
	
	/**
	 * Used when a caller already has its own message, so the code need not have a case in
	 * searchMessage.
	 */
	public BaseSystemException(byte exCode,String message){
		super(message);
		this.exceptionCode = exCode;
	}
	
	private static String searchMessage(byte exCode){
		String message = "";
        // Any code without a case falls through to an empty string, never null.
        switch (exCode) {
            /** Date and time */
            case ERROR_YEAR:
                message = "Invalid year";
                break;
            case ERROR_MONTH:
                message = "Invalid month";
                break;
            case ERROR_DAY:
                message = "Invalid day";
                break;
            case ERROR_HOUR:
                message = "Invalid hour";
                break;
            case ERROR_MIN:
                message = "Invalid minute";
                break;
            case ERROR_SECOND:
                message = "Invalid second";
                break;
            case ERROR_TIME_LENGTH:
                message = "Invalid time length";
                break;
            case ERROR_CLOCK_CHIP:
                message = "failure occured when read/write clock chip";
                break;
            case ERROR_UNSUPPORTED_ENCODING:
                message = "unsupported encoding";
                break;
            case ERR_INVALID_ARGUMENT:
                message = "parameter invalid";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
        }
        return message;
    }
	 /**
	  * For example, a message rejected by isNoSupportMessage maps to code 99 and so to "RPC I/O
	  * error".
	  */
	 private static String searchMessage(String msg){
		byte exCode = CONN_ERROR;
		if(BaseException.isNoSupportMessage(msg))
			exCode = NO_SUPPORT_ERROR;
		return BaseSystemException.searchMessage(exCode);
	}
};
