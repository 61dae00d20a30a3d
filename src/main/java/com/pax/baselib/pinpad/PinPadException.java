/*
 * Defines the error codes a pin pad operation can report and converts the numeric results of the
 * underlying SDK into them. Internal-module codes sit just below ERR_BASE, one per step down, and
 * the external range starts 0x100 further below at EPP_ERR_BASE. sdkExceptionToPinPadException is
 * the translation point, and its int result fits the int constructor directly.
 */
package com.pax.baselib.pinpad;

import com.pax.commonlib.exception.CommonException;

/**
 * ClassName: PinPadException Function: This exception is aim to used in
 * Android Functional Module Definition
 */
public class PinPadException extends CommonException {

	private static final long serialVersionUID = 1L;

	// general error code
	public static final int PED_ERR_COMMON = -458751;

	// error code lower than ERR_BASE belongs Internal Module Error when comm
	// with PED
	public static final int ERR_BASE = -393216;
	// error code lower than EPP_ERR_BASE belongs External Module Error when comm
	// with PED
	public static final int EPP_ERR_BASE = ERR_BASE - 0x100;

	/**
	 * Each internal code is ERR_BASE minus a step from 1 to 42, e.g. ERR_NO_KEY is -393217 and
	 * ERR_CRC is -393258; a new code must keep its step below 0x100 to stay above EPP_ERR_BASE.
	 */
	public static final int ERR_NO_KEY = ERR_BASE - 1;
	public static final int ERR_KEY_INDEX = ERR_BASE - 2;
	public static final int ERR_DERIVE = ERR_BASE - 3;
	public static final int ERR_CHECK_KEY = ERR_BASE - 4;
	public static final int ERR_NO_PIN_INPUT = ERR_BASE - 5;
	public static final int ERR_INPUT_CANCEL = ERR_BASE - 6;
	public static final int ERR_WAIT_INTERVAL = ERR_BASE - 7;
	public static final int ERR_CHECK_MODE = ERR_BASE - 8;
	public static final int ERR_NO_RIGHT_USE = ERR_BASE - 9;
	public static final int ERR_KEY_TYPE = ERR_BASE - 10;
	public static final int ERR_EXPLEN = ERR_BASE - 11;
	public static final int ERR_DSTKEY_INDEX = ERR_BASE - 12;
	public static final int ERR_SRCKEY_INDEX = ERR_BASE - 13;
	public static final int ERR_KEY_LEN = ERR_BASE - 14;
	public static final int ERR_INPUT_TIMEOUT = ERR_BASE - 15;
	public static final int ERR_NO_ICC = ERR_BASE - 16;
	public static final int ERR_ICC_NO_INIT = ERR_BASE - 17;
	public static final int ERR_GROUP_INDEX = ERR_BASE - 18;
	public static final int ERR_PARAM_PTR_NULL = ERR_BASE - 19;
	public static final int ERR_LOCKED = ERR_BASE - 20;
	public static final int ERR_RET_ERROR = ERR_BASE - 21;
	public static final int ERR_NOMORE_BUF = ERR_BASE - 22;
	public static final int ERR_NEED_ADMIN = ERR_BASE - 23;
	public static final int ERR_DUKPT_OVERFLOW = ERR_BASE - 24;
	public static final int ERR_KCV_CEHECK = ERR_BASE - 25;
	public static final int ERR_SRCKEY_TYPE = ERR_BASE - 26;
	public static final int ERR_UNSUPPORT_CMD = ERR_BASE - 27;
	public static final int ERR_COMM = ERR_BASE - 28;
	public static final int ERR_NO_UAPUK = ERR_BASE - 29;
	public static final int ERR_ADMIN = ERR_BASE - 30;
	public static final int ERR_DOWNLOAD_DISACTIVE = ERR_BASE - 31;
	public static final int ERR_KCV_ODD_CHECK = ERR_BASE - 32;
	public static final int ERR_PED_DATA_RW = ERR_BASE - 33;
	public static final int ERR_ICC_CMD = ERR_BASE - 34;
	public static final int ERR_INPUT_CLEAR = ERR_BASE - 35;
	public static final int ERR_NO_FREE_FLASH = ERR_BASE - 36;
	public static final int ERR_DUPKT_NEED_INC_KSN = ERR_BASE - 37;
	public static final int ERR_KCV_MODE = ERR_BASE - 38;
	public static final int ERR_DUKPT_NO_KCV = ERR_BASE - 39;
	public static final int ERR_PIN_PYBASS_BY_FUNCKEY = ERR_BASE - 40;
	public static final int ERR_MAC = ERR_BASE - 41;
	public static final int ERR_CRC = ERR_BASE - 42;

	/**
	 * One above EPP_ERR_BASE, so -393471; it is also the fallback for every SDK value the mapper
	 * does not list.
	 */
	public static final int ERR_OTHER = EPP_ERR_BASE + 1;

	public PinPadException(int errCode) {
		super(errCode);
	}

	/**
	 * Expects decimal integer text such as "-301"; Integer.parseInt throws NumberFormatException
	 * for null or non-numeric text, so no exception object is built in that case.
	 */
	public PinPadException(String errMsg) {
		super(Integer.parseInt(errMsg));
	}
	
	/**
	 * Maps an SDK result in -301..-349 onto the matching internal code: -301 to -334 go to steps 1
	 * to 34, then -339 and -343 to -349 continue at steps 35 to 42. For example -315 becomes
	 * ERR_INPUT_TIMEOUT, ERR_BASE - 15 = -393231.
	 */
	public static int sdkExceptionToPinPadException(int sdkEx){
		int err = ERR_OTHER;
		switch (sdkEx) {
		case -349:
			err = ERR_CRC;
			break;
		case -348:
			err = ERR_MAC;
			break;
		case -347:
			err = ERR_PIN_PYBASS_BY_FUNCKEY;
			break;
		case -346:
			err = ERR_DUKPT_NO_KCV;
			break;
		case -345:
			err = ERR_KCV_MODE;
			break;
		case -344:
			err = ERR_DUPKT_NEED_INC_KSN;
			break;
		case -343:
			err = ERR_NO_FREE_FLASH;
			break;
		case -339:
			err = ERR_INPUT_CLEAR;
			break;
		case -334:
			err = ERR_ICC_CMD;
			break;
		case -333:
			err = ERR_PED_DATA_RW;
			break;
		case -332:
			err = ERR_KCV_ODD_CHECK;
			break;
		case -331:
			err = ERR_DOWNLOAD_DISACTIVE;
			break;
		case -330:
			err = ERR_ADMIN;
			break;
		case -329:
			err = ERR_NO_UAPUK;
			break;
		case -328:
			err = ERR_COMM;
			break;
		case -327:
			err = ERR_UNSUPPORT_CMD;
			break;
		case -326:
			err = ERR_SRCKEY_TYPE;
			break;
		case -325:
			err = ERR_KCV_CEHECK;
			break;
		case -324:
			err = ERR_DUKPT_OVERFLOW;
			break;
		case -323:
			err = ERR_NEED_ADMIN;
			break;
		case -322:
			err = ERR_NOMORE_BUF;
			break;
		case -321:
			err = ERR_RET_ERROR;
			break;
		case -320:
			err = ERR_LOCKED;
			break;
		case -319:
			err = ERR_PARAM_PTR_NULL;
			break;
		case -318:
			err = ERR_GROUP_INDEX;
			break;
		case -317:
			err = ERR_ICC_NO_INIT;
			break;
		case -316:
			err = ERR_NO_ICC;
			break;
		case -315:
			err = ERR_INPUT_TIMEOUT;
			break;
		case -314:
			err = ERR_KEY_LEN;
			break;
		case -313:
			err = ERR_SRCKEY_INDEX;
			break;
		case -312:
			err = ERR_DSTKEY_INDEX;
			break;
		case -311:
			err = ERR_EXPLEN;
			break;
		case -310:
			err = ERR_KEY_TYPE;
			break;
		case -309:
			err = ERR_NO_RIGHT_USE;
			break;
		case -308:
			err = ERR_CHECK_MODE;
			break;
		case -307:
			err = ERR_WAIT_INTERVAL;
			break;
		case -306:
			err = ERR_INPUT_CANCEL;
			break;
		case -305:
			err = ERR_NO_PIN_INPUT;
			break;
		case -304:
			err = ERR_CHECK_KEY;
			break;
		case -303:
			err = ERR_DERIVE;
			break;
		case -302:
			err = ERR_KEY_INDEX;
			break;
		case -301:
			err = ERR_NO_KEY;
			break;
		// Unlisted values, including -335 to -338, -340 to -342, zero and positive results, all
		// become ERR_OTHER.
		default:
			err = ERR_OTHER;
			break;
		}
		return err;
	}
}
