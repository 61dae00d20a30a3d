/*
 * Maps one-byte IC card error codes to fixed English messages and keeps the code in a public
 * field. The byte constructor looks up the message for that code. The string constructor uses the
 * text only to ask BaseException whether it signals an unsupported device: if so the code is 100,
 * otherwise 99, and the message is the one for that code. The two-argument constructor keeps both
 * values as given.
 */
package com.pax.api;

/**
 * <code>IccException</code> is one of the Exception Class.
 * When the IccManager does not successfully call the device to execute the
 * corresponding operation function, it will throw the IccException.
 * 
 */
public class IccException extends Exception {
	private static final long serialVersionUID = 1L; 
	public static final byte TIMEOUT = 0x01; 
	public static final byte PULLOUT_CARD = 0x02; 
	public static final byte PARITY_ERR = 0x03; 
	public static final byte CHANNEL_ERR = 0x04; 
	public static final byte DATA_LEN_OUT = 0x05; 
	public static final byte PROTOCOL_ERR = 0x06; 
	public static final byte NO_RESET_CARD = 0x07;
	public static final byte NOT_CALL = -1;
	public static final byte ERR_NULL_POINT = 98;
	public static final byte CONN_ERROR = 99;
	public static final byte NO_SUPPORT_ERROR = 100;
	/**
	 * Stays 99 when the string constructor finds no unsupported-device message.
	 */
	public byte exceptionCode = CONN_ERROR;
	
	public IccException(byte exCode){
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}
	
	public IccException(String message){
		super(searchMessage(message));
		if(BaseException.isNoSupportMessage(message)){
			exceptionCode = NO_SUPPORT_ERROR;
		}
	}
	
	public IccException(byte exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}
	
	/**
	 * Codes with no case, such as -2, yield an empty message rather than null.
	 */
	private static String searchMessage(byte exCode){
		String message = "";
		
		switch (exCode) {
			case NOT_CALL:
				message = "Cannot establish communication or no power";
				break;			
			case TIMEOUT:
				message = "Communication timeout";
				break;	
			case PULLOUT_CARD:
				message = "Card removed during transaction";
				break;			
			case PARITY_ERR:
				message = "Parity error";
				break;			
			case CHANNEL_ERR:
				message = "Slot selection error";
				break;	
			case DATA_LEN_OUT:
				message = "Data sent too long";
				break;			
			case PROTOCOL_ERR:
				message = "Card protocol error";
				break;			
			case NO_RESET_CARD:
				message = "Card reset failure";
				break;		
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
	
	/**
	 * Example: text that BaseException does not recognise becomes code 99, so the message is "RPC
	 * I/O error" whatever the text said.
	 */
	private static String searchMessage(String msg){
		byte exCode = CONN_ERROR;
		
		if(BaseException.isNoSupportMessage(msg)){
			exCode = NO_SUPPORT_ERROR;
		}
		
		return searchMessage(exCode);
	}
}
