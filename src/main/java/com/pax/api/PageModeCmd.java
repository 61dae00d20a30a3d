/*
 * Provides page-mode commands: the fixed sequence ESC FF, and selectPageMode, which passes n
 * unchecked to EncodersUtil.getBytes with the ESC, G prefix.
 */
package com.pax.api;

public class PageModeCmd {
	private static final byte ESC = 0x1b;
	private static final byte FF  = 0x0c;
	private static final byte G   = 0x4c;

	/**
	 * Page-style printing.
	 */
	public static final byte[] PAPER_MODE_PRINTING = {ESC, FF};

	/**
	 * Select page mode
	 *
	 * @param n
	 * @return
	 */
	public static byte[] selectPageMode(int n) {
		byte[] bytes = new byte[]{ESC, G};
		bytes = EncodersUtil.getBytes(bytes, n, 2, 1);
		return bytes;
	}

}
