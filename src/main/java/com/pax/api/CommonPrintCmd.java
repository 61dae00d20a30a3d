package com.pax.api;

public class CommonPrintCmd {
    private static final byte ESC = 0x1b;
    private static final byte SO  = 0x0e;
    private static final byte SP  = 0x20;
    private static final byte V   = 0x56;

    /**
     * Double-byte character set
     */
    public static final byte[] ENABLE_CHARACTER_WIDTH  = {ESC, SO};
    /**
     * Disable double-byte character set
     */
    public static final byte[] DISABLE_CHARACTER_WIDTH = {ESC, 0x14};

    /**
     * Set right character spacing
     * 
     * @param n
     * @return
     */
    public static byte[] setRightSpacing(int n) throws EcrPosprintException {
        if (n < 0 || n > 255) {
            throw new EcrPosprintException("Abnormal parameter");
        }

        byte[] bytes = EncodersUtil.getBytes(new byte[]{ESC, SP}, n, 2, 1);
        return bytes;
    }

    /**
     * Set the absolute printing position
     * 
     * @param nL
     * @param nH
     * @return
     * @throws EcrPosprintException
     */
    public static byte[] setAbsolutePrintPosition(int nL, int nH) throws EcrPosprintException {
        if (nL < 0 || nL > 255 || nH < 0 || nH > 255) {
            throw new EcrPosprintException("Abnormal parameter");
        }
        byte[] bytes = new byte[]{ESC, 0x24};
        bytes = EncodersUtil.getBytes(bytes, nL, 2, 1);
        bytes = EncodersUtil.getBytes(bytes, nH, 2, 1);
        return bytes;
    }

    /**
     * Rotate the character stream 90 degrees clockwise when printing
     */
    public static final byte[] ENABLE_CLOCK_WISE   = {};
    /**
     * Use standard input mode
     */
    public static final byte[] DISABLE_CLOCK_WISE  = {};
    /**
     * Set reverse printing mode
     */
    public static final byte[] ENABLE_INVERTED_PRINT_MODE  = {};
    /**
     * Cancel inverse print mode
     */
    public static final byte[] DISABLE_INVERTED_PRINT_MODE = {};

    /**
     * Set the distance to the left of the label
     * 
     * @param nL
     *         Low-order n
     * @param nH
     *         High-order n
     * @return
     */
    public static byte[] setLeftSpacing(int nL, int nH) throws EcrPosprintException {

        if (nL < 0 || nL > 255 || nH < 0 || nH > 255) {
            throw new EcrPosprintException("Abnormal parameter");
        }
        byte[] bytes = new byte[]{0x1d, 0x4c};
        bytes = EncodersUtil.getBytes(bytes, nL, 2, 1);
        bytes = EncodersUtil.getBytes(bytes, nH, 2, 1);
        return bytes;
    }

    /**
     * Sets the basic unit of x and y directions of the printer
     * 
     * @param x
     *         The basic unit of the x direction
     * @param y
     *         The basic unit of the y direction
     * @return
     */
    public static byte[] setMovementUnits(int x, int y) {
        byte[] bytes = new byte[]{0x1d, 0x50};
        bytes = EncodersUtil.getBytes(bytes, x, 2, 1);
        bytes = EncodersUtil.getBytes(bytes, y, 2, 1);
        return bytes;
    }

}
