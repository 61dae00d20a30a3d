/*
 * Carries the code of a failed magnetic card step through to CommonException.
 */
package com.pax.baselib.card;

import com.pax.commonlib.exception.CommonException;

public class MagException extends CommonException {
	private static final long serialVersionUID = 1L;
	
	// the exception code
	public static final int MAG_ERR_BASE = -(1 << 18);
	/**
	 * Codes count down from MAG_ERR_BASE, which is -(1 << 18) = -262144. So MAG_ERR_OPEN is
	 * -262145 and MAG_ERR_RESET is -262150.
	 */
	public static final int MAG_ERR_OPEN = MAG_ERR_BASE - 1;
	public static final int MAG_ERR_READ_CARD = MAG_ERR_BASE - 2;
	public static final int MAG_ERR_TRACK2 = MAG_ERR_BASE - 3;
	public static final int MAG_ERR_PAN = MAG_ERR_BASE - 4;
	public static final int MAG_ERR_EXPIRY = MAG_ERR_BASE - 5;
    public static final int MAG_ERR_RESET = MAG_ERR_BASE - 6;

    public MagException(int code) {
        super(code);
	}
}
