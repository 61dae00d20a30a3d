/*
 * Exception for public-key (PUK) operations. It maps negative driver codes from -1 to -11, plus
 * CONN_ERROR and NO_SUPPORT_ERROR, to fixed messages. The int constructor stores the code and its
 * looked-up message, and the three-argument form stores both as given. The String constructor only
 * tests the text with BaseException.isNoSupportMessage and picks NO_SUPPORT_ERROR or stays
 * CONN_ERROR, with the message from the table.
 */
package com.pax.api;

public class PukException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public static final int PUK_RET_PARAM_ERR         = -1;

	public static final int PUK_RET_NULL_ERR          = -2;

	public static final int PUK_RET_SIG_ERR           = -3;

	public static final int PUK_RET_WRITE_ERR         = -4;

	public static final int PUK_RET_LEVEL_ERR         = -5;

	public static final int PUK_RET_NO_SUPPORT_ERR    = -6;

	public static final int PUK_RET_SIG_EXPIRATION_ERR    = -7;

	public static final int PUK_RET_PUK1_EXPIRATION_ERR   = -8;

	public static final int PUK_RET_PUK2_EXPIRATION_ERR   = -9;

	public static final int PUK_RET_PUK3_EXPIRATION_ERR   = -10;

	public static final int PUK_RET_SIG_TYPE_ERR   		  = -11;
	
    public static final int CONN_ERROR = 99;
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Stays CONN_ERROR when the String constructor gets a message that is not a "not supported"
     * message.
     */
    public int exceptionCode = CONN_ERROR;
    
    public PukException(int exCode){
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }
    
    /**
     * The given text only picks between two table messages; it is not kept.
     */
    public PukException(String message){
        super(searchMessage(message));
        if(BaseException.isNoSupportMessage(message)) {
            this.exceptionCode = NO_SUPPORT_ERROR;
        }
    }
    
    public PukException(int exCode, String message){
        super(message);
        this.exceptionCode = exCode;
    }
    
    /**
     * The case labels are the literal values of the PUK_RET constants above; any code not listed
     * gives an empty message.
     */
    private static String searchMessage(int exCode) {
        String message = "";
        switch (exCode) {
        case -11: {
            message = "PUK signature type error";
            break;
        }
        case -10: {
            message = "PUK3 expiration error";
            break;
        }
        case -9: {
            message = "PUK2 expiration error";
            break;
        }
        case -8: {
            message = "PUK1 expiration error";
            break;
        }
        case -7: {
            message = "PUK signature expiration error";
            break;
        }
        case -6: {
            message = "PUK not support error";
            break;
        }
        case -5: {
            message = "PUK level error";
            break;
        }
        case -4: {
            message = "PUK write error";
            break;
        }
        case -3: {
            message = "PUK signature error";
            break;
        }
        case -2: {
            message = "PUK is invalid";
            break;
        }
        case -1: {
            message = "Invalid param";
            break;
        }
        case CONN_ERROR: {
            message = "RPC I/O error";
            break;
        }
        case NO_SUPPORT_ERROR: {
            message = "Not Support for this device";
            break;
        }
        }
        return message;
    }
    
    /**
     * Turns the text into NO_SUPPORT_ERROR or CONN_ERROR, then uses the code lookup.
     */
    private static String searchMessage(String msg) {
        byte exCode = CONN_ERROR;
        if(BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }

}
