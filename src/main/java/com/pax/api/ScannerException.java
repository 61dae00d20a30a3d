/*
 * Exception for barcode scanner errors, with negative codes from -1 to -5. searchMessage turns a
 * code into text and also stores it in a static field that printStackTrace prints first.
 */
package com.pax.api;

public class ScannerException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final byte COMM_ERROR = -1;
    public static final byte OPEN_PORT_FAILED = -2;
    public static final byte DEVICE_NOT_OPEN = -3;
    public static final byte NOT_EXIST_BARCODE = -4;
    public static final byte TIME_OUT = -5;

    private static final byte ERROR_UNKNOWN = 99;

    /**
     * Static, so it is shared by every instance: it holds the code from the latest searchMessage
     * call, not one tied to a particular exception.
     */
    public static byte exceptionCode = ERROR_UNKNOWN;

    public ScannerException() {
        super();
    }

    public ScannerException(String message) {
        super(message);
    }

    /**
     * Codes not listed give an empty message, but they are still stored in exceptionCode.
     */
    public static String searchMessage(byte messageId) {

        String message = "";
        exceptionCode = messageId;

        switch (messageId) {
        case COMM_ERROR: {
            message = "Communication error.";
            break;
        }
        case OPEN_PORT_FAILED: {
            message = "Failed to open the serial port.";
            break;
        }
        case DEVICE_NOT_OPEN: {
            message = "device not open.";
            break;
        }
        case NOT_EXIST_BARCODE: {
            message = "barcode not exist.";
            break;
        }
        case TIME_OUT: {
            message = "time out.";
            break;
        }
        }
        return message;
    }

    @Override
    public void printStackTrace() {
        System.out.println("Exception Code : " + exceptionCode);
        super.printStackTrace();
    }
}
