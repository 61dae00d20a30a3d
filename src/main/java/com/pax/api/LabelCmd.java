/*
 * Builds byte command sequences for barcode and two-dimensional code settings. Every setter except
 * setErrorCorrectionLevel checks its int argument against a fixed inclusive range and throws
 * EcrPosprintException when it falls outside. Otherwise it passes a fixed prefix and the value to
 * EncodersUtil.getBytes and returns that array. The methods are static and share no state, so they
 * can be called in any order.
 */
package com.pax.api;

public class LabelCmd {
    private static final byte ESC =0x1B;
    private static final byte GS  = 0x1d;
    private static final byte A   = 0x41;
    private static final byte B   = 0x42;
    private static final byte C   = 0x43;
    private static final byte D   = 0x44;
    private static final byte E   = 0x45;
    private static final byte F   = 0x46;
    private static final byte G   = 0x47;
    private static final byte H   = 0x48;
    private static final byte I   = 0x49;
    private static final byte J   = 0x4a;
    private static final byte K   = 0x4b;
    private static final byte L   = 0x4c;
    private static final byte M   = 0x4d;
    private static final byte N   = 0x4e;
    private static final byte O   = 0x4f;
    private static final byte P   = 0x50;
    private static final byte Q   = 0x51;
    private static final byte R   = 0x52;
    private static final byte S   = 0x53;
    private static final byte T   = 0x54;
    private static final byte U   = 0x55;
    private static final byte V   = 0x56;
    private static final byte W   = 0x57;
    private static final byte X   = 0x58;
    private static final byte Y   = 0x59;

    /**
     * Enable barcode function
     */
	public static final byte[] ENABLE_BAR_CODE_FUNCTION = {};
    /**
     * Disable barcode function
     */
	public static final byte[] DISABLE_BAR_CODE_FUNCTION = {};
    /**
     * Error correction level low
     */
	public static final byte LEVEL_L = 0x30;
    /**
     * Error correction level
     */
	public static final byte LEVEL_M = 0x31;
    /**
     * 
     * Error correction level
     */
	public static final byte LEVEL_Q = 0x32;
    /**
     * Error correction level high
     */
	public static final byte LEVEL_H = 0x33;


    /**
     * Set barcode height
     *
     * @param n
     */
    public static byte[] setBarCodeHeight(int n) throws EcrPosprintException {
		// Accepts 1 to 255 inclusive, so zero is rejected; for example, 0 or 256 throws before any
		// bytes are built.
		if(n < 1 || n > 255) {
			throw new EcrPosprintException("Abnormal parameter");
		}

		byte[] bytes = new byte[] {GS, 0x68};
		bytes = EncodersUtil.getBytes(bytes,n,2,1);
		return bytes;
    }

	/**
	 * Set the print position
	 * @param n
	 * @return
	 */
	public static byte[] setPrintPosition(int n) throws EcrPosprintException {
		// Only 0 to 3 pass; 4 or -1 throws.
		if(n < 0 || n > 3) {
			throw new EcrPosprintException("Abnormal parameter");
		}
		byte[] bytes = new byte[] {GS, H};
		bytes = EncodersUtil.getBytes(bytes,n,2,1);
		return bytes;
	}

	/**
	 * Set the pixel size
	 * @param n
	 * @return
	 */
	public static byte[] setPixelSize(int n) throws EcrPosprintException {
		// Accepts 1 to 24 inclusive, a narrower range than the barcode height setter allows.
		if(n < 1 || n > 24) {
			throw new EcrPosprintException("Abnormal parameter");
		}
		byte[] bytes = new byte[] {};
		bytes = EncodersUtil.getBytes(bytes,n,2,1);
		return bytes;
	}

    /**
     * Set cell size
     *
     * @param n
     * @return
     */
    public static byte[] setCellSize(int n) throws EcrPosprintException {
        // The prefix is built before the check, but an out-of-range n still throws before the
        // prefix is used.
        byte[] bytes = new byte[]{GS, 0x28, 0x6b, 0x03, 0x00, 0x31, C};
		if(n < 1 || n > 16) {
			throw new EcrPosprintException("Abnormal parameter");
		}
        bytes = EncodersUtil.getBytes(bytes, n, 2, 1);
        return bytes;
    }

	/**
	 * Setting error correction levels
	 * @param level
	 * @return
	 */
	public static byte[] setErrorCorrectionLevel(int level) {
		// There is no range check here: the cast keeps only the low 8 bits, so 0x131 becomes 0x31,
		// the same as LEVEL_M. Passing LEVEL_L through LEVEL_H gives 0x30 to 0x33.
		return new byte[]{GS, 0x28, 0x6b, 0x03, 0x00, 0x31, E, (byte) level};
	}
}
