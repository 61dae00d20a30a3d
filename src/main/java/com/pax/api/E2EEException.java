/*
 * Exception for E2EE operations that carries an integer exceptionCode alongside its message. The
 * int constructor builds the message with searchMessage. searchMessage maps the codes -1001 to
 * -1024, plus 98, 99 and 102, to text, and falls back to the number itself as a string. The other
 * constructors take the message as given. exceptionCode keeps its default of 99 when only a
 * message is supplied.
 */
package com.pax.api;

public class E2EEException extends BaseException{
	private static final long serialVersionUID = 1L;
	public final static int E2EE_VP_ERR_NULL_ARG = -1001;      
	public final static int E2EE_VP_ERR_INVALID_WORK_MODE = -1002;      
	public final static int E2EE_VP_ERR_INVALID_BIN_TABLE = -1003;      
	public final static int E2EE_VP_ERR_INVALID_ENCRYPT_FLAG = -1004;      
	public final static int E2EE_VP_ERR_INVALID_KEY_INDEX = -1005;      
	public final static int E2EE_VP_ERR_KEY_NOT_EXIST = -1006;      
	public final static int E2EE_VP_ERR_INVALID_KEY = -1007;      
	public final static int E2EE_VP_ERR_BUFFER_TOO_SMALL = -1008;      
	public final static int E2EE_VP_ERR_INVALID_DATA_TYPE = -1009;    
	public final static int E2EE_VP_ERR_FILE_NOT_EXIST = -1010;  
	public final static int E2EE_VP_ERR_FILE_RW_ERROR = -1011;
	public final static int E2EE_VP_ERR_INVALID_IDENTITY_STRING = -1012;
	public final static int E2EE_VP_ERR_INVALID_IDENTITY_DATE = -1013;
	public final static int E2EE_VP_ERR_INVALID_PARAMS_DATA = -1014;
	public final static int E2EE_VP_ERR_FILE_AUTHENTICATE_FAIL = -1015;
	public final static int E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS = -1016;
	public final static int E2EE_VP_ERR_READ_TRACK_DATA = -1017;
	public final static int E2EE_VP_ERR_PAN_TIME_OUT = -1018;
	public final static int E2EE_VP_ERR_PAN_INPUT_CANCEL = -1019;
	public final static int E2EE_VP_ERR_INTERNAL_ERROR = -1020;
	public final static int E2EE_VP_ERR_SHOULD_INIT_CONTEXT = -1021;
	public final static int E2EE_VP_ERR_INVALID_CARD_DATA = -1022;
	public final static int E2EE_TA_ERR_INVALID_CARD_DATA_LEN = -1023;
	public final static int E2EE_TA_ERR_INVALID_PUB_KEY = -1024;
	/**
	 * Stays 99 for E2EEException(String); the other constructors and getE2EEException overwrite
	 * it.
	 */
	public int exceptionCode = 99;

	public E2EEException(int exCode) {
		super(searchMessage(exCode));
		exceptionCode = exCode;
	}

	public E2EEException(String message) {
		super(message);
	}
	
	/**
	 * Builds an exception from message text. The String overload of searchMessage yields a code,
	 * which is narrowed to byte and stored in exceptionCode; searchMessage(int) turns that code
	 * back into the stored message.
	 */
	protected static E2EEException getE2EEException(String message){
		byte exCode = (byte) searchMessage(message);
		String msg = searchMessage(exCode);
		E2EEException e2eeEx = new E2EEException(msg);
		e2eeEx.exceptionCode = exCode;
		return e2eeEx;
	}
	
	public E2EEException(int exCode, String message) {
		super(message);
		exceptionCode = exCode;
	}


	/**
	 * An unmapped code yields its decimal text, so 5 gives "5" and every code produces some
	 * message.
	 */
	private static String searchMessage(int exCode) {
		String message = "" + exCode;
		switch (exCode) {

		case 102:
			message = "Rpc busy";
			break;

		case 98:
			message = "parameter invalid";
			break;

		case 99:
			message = "RPC I/O error";
			break;
			
		// The E2EE codes are negative, so they can't clash with the positive 98, 99 and 102 cases
		// above.
		case E2EE_VP_ERR_NULL_ARG:
			message = "Unexpected null argument";
			 break;
		case E2EE_VP_ERR_INVALID_WORK_MODE:
			message = "Invalid work mode of MSR";
			break;
		case E2EE_VP_ERR_INVALID_BIN_TABLE:
			message = "Invalid BIN exception table";
			break;
		case E2EE_VP_ERR_INVALID_ENCRYPT_FLAG:
			message = "Invalid encryption flag";
			break;
		case E2EE_VP_ERR_INVALID_KEY_INDEX:
			message = "Invalid key index";
			break;
		case E2EE_VP_ERR_KEY_NOT_EXIST:
			message = "The Key is not exist";
			break;
		case E2EE_VP_ERR_INVALID_KEY:
			message = "Bad FPE key given";
			break;
		case E2EE_VP_ERR_BUFFER_TOO_SMALL:
			message = "Buffer is too small";
			break;

		case E2EE_VP_ERR_INVALID_DATA_TYPE:
			message = "E2EE_VP_ERR_INVALID_DATA_TYPE";
			break;
		case E2EE_VP_ERR_FILE_NOT_EXIST:
			message = "File not exist";
			break;
		case E2EE_VP_ERR_FILE_RW_ERROR:
			message = "Error when reading from or writing into file";
			break;
		case E2EE_VP_ERR_INVALID_IDENTITY_STRING:
			message = "Identity string longer than 255 chars";
			break;
		case E2EE_VP_ERR_INVALID_IDENTITY_DATE:
			message = "Invalid identity date used";
			break;
		case E2EE_VP_ERR_INVALID_PARAMS_DATA:
			message = "Invalid BB params data";
			break;
		case E2EE_VP_ERR_FILE_AUTHENTICATE_FAIL:
			message = "File authentication failed";
			break;
		case E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS:
			message = "E2EE_VP_ERR_INVALID_BIN_EXCEPTIONS";
			break;
		case E2EE_VP_ERR_READ_TRACK_DATA:
			message = "Error when reading magnetic card";
			break;
		case E2EE_VP_ERR_PAN_TIME_OUT:
			message = "Time out when entering PAN";
			break;
		case E2EE_VP_ERR_PAN_INPUT_CANCEL:
			message = "User cancels the PAN entry";
			break;
		case E2EE_VP_ERR_INTERNAL_ERROR:
			message = "Internal error";
			break;
		case E2EE_VP_ERR_SHOULD_INIT_CONTEXT:
			message = "should initialize an E2EE context before encryption";
			break;
		case E2EE_VP_ERR_INVALID_CARD_DATA:
			message = "Invalid clear card data, does not correspond to proper format";
			break;
		case E2EE_TA_ERR_INVALID_CARD_DATA_LEN:
			message = "Invalid clear data length";
			break;
		case E2EE_TA_ERR_INVALID_PUB_KEY:
			message = "Invalid X509 public key";
			break;
		}
		return message;
	}

}
