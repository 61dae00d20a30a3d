/*
 * An exception for the stripe-reader calls, carrying a byte exceptionCode (99 unless set) with
 * text for codes 98 to 102. getMagException turns an I/O message into a code through the inherited
 * searchMessage(String), then builds the matching text and exception.
 */
package com.pax.api;

public class MagException extends BaseException{
	private static final long serialVersionUID = 1L;
	public byte exceptionCode=99;
	
	public MagException(byte exCode){
		super(searchMessage(exCode));
		exceptionCode=exCode;
	}
	
	/**
	 * Leaves exceptionCode at 99.
	 */
	public MagException(String message){
		super(message);
	}
	
	protected static MagException getMagException(String message){
		byte exCode=(byte)searchMessage(message);
		String msg=searchMessage(exCode);
		
		MagException magEx=new MagException(msg);
		magEx.exceptionCode=exCode;
		return magEx;
	}
	public MagException(byte exCode,String message){
		super(message);
		exceptionCode=exCode;
	}
	
	
	private static String searchMessage(byte exCode){
		String message="" + exCode;
		switch (exCode) {
		case 99:
			message="RPC I/O error";
			break;
		case 100:
			message="Not Support for this device";
			break;
		case 101:
			message="Not Permission for mag";
			break;
		case 102:
			message="Rpc busy";
			break;
		case 98:
			message="parameter cannot be null";
			break;
		}
		return message;
	}
}
