/*
 * Exception carrying a one-byte exceptionCode; searchMessage gives a fixed message for the three
 * codes defined here and an empty message for any other code.
 */
package com.pax.api;

public class MiscException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The service is not available.
     */
    public static final byte SERVICE_NOT_AVAILABLE = 1;

    public static final byte ERR_INVALID_ARGUMENT = 98;

    public static final byte NO_SUPPORT_ERROR = 100;

    public byte exceptionCode = NO_SUPPORT_ERROR;

    /**
     * Keeps the caller's message and leaves exceptionCode at its NO_SUPPORT_ERROR default.
     */
    public MiscException(String msg) {
        super(msg);
    }

    public MiscException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    private static String searchMessage(byte exCode) {
        String message = "";
        switch (exCode) {
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
            case ERR_INVALID_ARGUMENT:
                message = "Parameter invalid";
                break;
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
        }
        return message;
    }
}
