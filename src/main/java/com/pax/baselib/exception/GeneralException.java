package com.pax.baselib.exception;

import com.pax.commonlib.exception.CommonException;

/**
 * ClassName: GeneralException 
 * Function: This exception is aim to used in Android Functional Module Definition
 */
public class GeneralException extends CommonException {

	private static final long serialVersionUID = 1L;

	// Common Error code (begin with -1)
	/**
	 * aidl rpc error
	 */
	public static final int GENERAL_ERR_START = -1;
	/**
	 * RPC failures reuse the start value, so GENERAL_ERR_RPC equals -1 and parameter errors follow
	 * at -2.
	 */
	public static final int GENERAL_ERR_RPC = GENERAL_ERR_START;
	
	/**
	 * param error
	 */
	public static final int GENERAL_ERR_PARAM = -2;

	public GeneralException(int errCode) {
		super(errCode);
	}
}
