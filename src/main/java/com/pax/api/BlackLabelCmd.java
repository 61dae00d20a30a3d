package com.pax.api;

public class BlackLabelCmd {

    /**
     * To detect black tag
     */
    public static final byte[] ENABLE_BLACK_MARK_DETECTION = {};
    /**
     * Disable black mark detection
     */
    public static final byte[] DISABLE_BLACK_MARK_DETECTION = {};

    /**
     * Set the length of paper between two adjacent black marks
     * 
     * @param size
     *         Paper size
     * @return
     */
    public static byte[] setBlackPaperSize(int size) {
        byte[] bytes = new byte[] {};
        return EncodersUtil.getBytes(bytes, size, 4, 2);
    }

    /**
     * Set the width of the black mark
     * 
     * @param len
     * @return
     */
    public static byte[] setBlackWidth(int len) {
        byte[] bytes = new byte[] {};
        return EncodersUtil.getBytes(bytes, len, 4, 2);
    }

    /**
     * Set the distance between the first label and the next token when printing the first label
     * 
     * @param step
     * @return
     */
    public static byte[] setBeforePrintGoSteps(int step) {
        byte[] bytes = new byte[] {};
        return EncodersUtil.getBytes(bytes, step, 4, 1);
    }

    /**
     * Set the distance between the next token and the first label when printing the first label
     * 
     * @param step
     * @return
     */
    public static byte[] setAfterBlackGoSteps(int step) {
        byte[] bytes = new byte[] {};
        return EncodersUtil.getBytes(bytes, step, 4, 1);
    }

    /**
     * Set the distance between the first label and the next token when cutting or tearing the paper for the first time
     * 
     * @param step
     */
    public static byte[] setCutBeforeBlackMark(int step) {
        byte[] bytes = new byte[] {};
        return EncodersUtil.getBytes(bytes, step, 4, 1);
    }

    /**
     * Moving to next ticket when printing
     */
    public static final byte[] NEXT_START_POSITION_TO_PRINT = {0x1d, 0x0c};

    /**
     * Move to the next ticket when cutting or tearing the paper
     */
    public static final byte[] NEXT_START_POSITION_TO_CUTTING = {};

    /**
     * Set the reference voltage for black token detection
     * 
     * @param vol
     * @return
     */
    public static byte[] setBlackReferenceVoltage(int vol) {
        byte[] bytes = new byte[] {};
        return EncodersUtil.getBytes(bytes, vol, 4, 2);
    }

    /**
     * The ribbon printer searches for a black mark
     */
    public static final byte[] TO_THE_BLACK_MARK = {0x1d, 0x0c};

}
