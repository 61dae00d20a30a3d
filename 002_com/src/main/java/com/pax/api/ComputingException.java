/*
 * Carries a one-byte error code for computing failures, including the negative RSA key codes, with
 * an English message chosen from that code. The byte constructor looks the message up, the string
 * constructor uses its argument only to pick between CONN_ERROR and NO_SUPPORT_ERROR, and the
 * two-argument constructor keeps both values as passed.
 */
package com.pax.api;

public class ComputingException extends Exception{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The negative codes -1 to -7 each have a fixed message in searchMessage, listed in the same
	 * order as these constants.
	 */
	public static final byte RSA_KEY_RET_ERR_BIT = -1;           ///< Parameter iProtoKeyBit error
	public static final byte RSA_KEY_RET_ERR_PUKE = -2;          ///< Parameter iPubEType error
	public static final byte RSA_KEY_RET_ERR_DATA = -3;          ///< Generate data failed
	public static final byte RSA_KEY_RET_ERR_RANDOM = -4;        ///< Random data failed
	public static final byte RSA_KEY_RET_ERR_ENCRY = -5;         ///< Encryption operation failed
	public static final byte RSA_KEY_RET_ERR_DECRY = -6;         ///< Decryption operation failed
	public static final byte RSA_KEY_RET_ERR_VERIF = -7;         ///< Encryption and decryption authentication failed
	
	public static final byte ERR_NULL_POINT = 98;

	public static final byte CONN_ERROR = 99;
	
	public static final byte NO_SUPPORT_ERROR = 100;
	
	/**
	 * Stays at CONN_ERROR for the String constructor unless BaseException.isNoSupportMessage
	 * accepts the text.
	 */
	public byte exceptionCode = 99;
	public ComputingException(byte exCode){
		super(searchMessage(exCode));
		this.exceptionCode = exCode;
	}
	public ComputingException(String message){
		super(searchMessage(message));
		if(BaseException.isNoSupportMessage(message))
			this.exceptionCode = NO_SUPPORT_ERROR;
	}
	/**
	 * Used when the caller already has a message, so the code need not have a case in
	 * searchMessage.
	 */
	public ComputingException(byte exCode,String message){
		super(message);
		this.exceptionCode = exCode;
	}
	
	
	private static String searchMessage(byte exCode){
		String message = "";

		// Codes without a case leave the message as an empty string, never null.
		switch (exCode) {
			case CONN_ERROR:
				message = "RPC I/O error";
				break;
			case ERR_NULL_POINT:
				message = "parameter cannot be null";
				break;
			case RSA_KEY_RET_ERR_BIT:
				message = "Parameter iProtoKeyBit error";
				break;
			case RSA_KEY_RET_ERR_PUKE:
				message = "Parameter iPubEType error";
				break;
			case RSA_KEY_RET_ERR_DATA:
				message = "Generate data failed";
				break;
			case RSA_KEY_RET_ERR_RANDOM:
				message = "Random data failed";
				break;
			case RSA_KEY_RET_ERR_ENCRY:
				message = "Encryption operation failed";
				break;
			case RSA_KEY_RET_ERR_DECRY:
				message = "Decryption operation failed";
				break;
			case RSA_KEY_RET_ERR_VERIF:
				message = "Encryption and decryption authentication failed";
				break;
            }
        return message;
    }
	 /**
	  * For example, a message rejected by isNoSupportMessage gives code 99 and so "RPC I/O error".
	  */
	 private static String searchMessage(String msg){
		byte exCode = CONN_ERROR;
		if(BaseException.isNoSupportMessage(msg))
			exCode = NO_SUPPORT_ERROR;
		return ComputingException.searchMessage(exCode);
	}
};
