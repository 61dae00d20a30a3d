package com.pax.api;

/**
 * <code>KeyboardException</code> is one of the Exception Class.
 * When the keyboard does not successfully call the device to execute the
 * corresponding operation function, it will throw the <code>KeyboardException</code>.
 * 
 */
public class KeyboardException extends Exception {
	private static final long serialVersionUID = 1L; 
	public static final byte ERR_NULL_POINT = 98;
	public static final byte CONN_ERROR = 99;
	public static final byte NO_SUPPORT_ERROR = 100;
	/**
	 * Defaults to CONN_ERROR. The String constructor changes it only for a recognized no-support
	 * message.
	 */
	public byte exceptionCode = CONN_ERROR;
	
	/**
	 * 具体ExceptionCode请参考KeyboardException KeyboardException：<br>
	 * KeyboardException.CONN_ERROR：网络错误 network error；<br>
	 * KeyboardException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 */
	public KeyboardException(byte exCode){
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}
	
	/**
	 * base exception
	 * @param message error message
	 */
	public KeyboardException(String message){
		// The caller's text is replaced by the fixed message for the chosen code.
		super(searchMessage(message));
		if(BaseException.isNoSupportMessage(message)){
			exceptionCode = NO_SUPPORT_ERROR;
		}
	}
	
	public KeyboardException(byte exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}

	
	private static String searchMessage(byte exCode){
		// Codes other than 98, 99 and 100 give an empty message.
		String message = "";
		
		switch (exCode) {
			case ERR_NULL_POINT:
				message = "parameter cannot be null";	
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
	
	private static String searchMessage(String msg){
		byte exCode = CONN_ERROR;
		if(BaseException.isNoSupportMessage(msg)){
			exCode = NO_SUPPORT_ERROR;
		}
		return searchMessage(exCode);
	}
}
