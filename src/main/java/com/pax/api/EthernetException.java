/*
 * Exception carrying a byte error code for the ethernet operations, with a fixed English message
 * for the codes it recognizes.
 */
package com.pax.api;

public class EthernetException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays -55, the NET_ERR_OTHER value, when the exception is built from a message alone.
	 */
	public byte exceptionCode = NET_ERR_OTHER;
	private static final byte NET_ERR_OTHER = -55;
	public static final byte NET_ERR_ABRT = -3;
	public static final byte NET_ERR_CLSD = -5;
	public static final byte NET_ERR_ARG  = -8;
	public static final byte NO_SUPPORT_ERROR = 100;	

	/**
	 * 构造出拥有错误码的异常
	 * @param exCode 错误码
	 */
	public EthernetException(byte exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	/**
	 * 构造出拥有错误描述的异常
	 * @param message 错误描述
	 */
	public EthernetException(String message) {
		super(message);
	}
	
	/**
	 * 构造出拥有错误码和错误描述的异常
	 * @param exCode 错误码
	 * @param message 错误描述
	 */
	public EthernetException(byte exCode,String message) {
		super(message);
		exceptionCode = exCode;
	}

	/**
	 * Codes without a case, NO_SUPPORT_ERROR among them, map to an empty message.
	 */
	private static String searchMessage(byte exCode) {
		String message = "";
		switch (exCode) {
		case NET_ERR_ABRT:
			message = "Establish connection failed";
			break;
		case NET_ERR_CLSD:
			message = "Connection closed";
			break;
			
		case NET_ERR_ARG:
			message = "Parameter invalid";
			break;
		case NET_ERR_OTHER:
			message = "other error";
			break;
		default:
			break;
		}
		return message;
	}
}
