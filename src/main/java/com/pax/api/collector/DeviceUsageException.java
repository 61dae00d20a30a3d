/*
 * Builds exceptions with a byte code and a fixed message chosen from that code. A string is used
 * only to pick between code 100 and SERVICE_NOT_AVAILABLE.
 */
package com.pax.api.collector;

import com.pax.api.BaseException;

public class DeviceUsageException extends BaseException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * String-built exceptions get the code that matches their mapped message.
	 */
	public byte exceptionCode = 100;
	public static final byte SERVICE_NOT_AVAILABLE = 1;

	public DeviceUsageException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * The given text only selects the code. The stored message is one of the fixed texts from
	 * searchMessage, and the original text is not kept.
	 */
	public DeviceUsageException(String message) {
		super(searchMessageStr(message));
		if(isNoSupportMessage(message))
			exceptionCode =  100;
		else
			exceptionCode = SERVICE_NOT_AVAILABLE;
        }
	
	/**
	 * Codes other than 1, 98 and 100 map to an empty message.
	 */
	private static String searchMessage(byte exCode){
		String message="";
		switch(exCode){
		case SERVICE_NOT_AVAILABLE:
			message = "Service not available";
			break;
		case 98:
			message = "Parameter invalid";
			break;
		case 100:
			message = "Not Support for this device";
			break;
		}
		return message;
	}
	
	private static String searchMessageStr(String msg){
		byte exCode = SERVICE_NOT_AVAILABLE;
		if(isNoSupportMessage(msg))
		{
			exCode =  100;	
		}
		
		return searchMessage(exCode);
	}
}
