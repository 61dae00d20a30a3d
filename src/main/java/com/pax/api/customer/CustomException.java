/*
 * Builds exceptions whose byte code and text message are kept in step: a code is turned into text
 * by searchMessage, and a String message is turned back into a code before the text is looked up.
 * The String constructor and searchMessageStr derive the code the same way, so the stored
 * exceptionCode matches the message passed to the superclass.
 */
package com.pax.api.customer;

import com.pax.api.BaseException;

public class CustomException extends BaseException {
    private static final long  serialVersionUID = 1L;

    /**
     * The exception for service not available.
     */
    public static final byte    SERVICE_NOT_AVAILABLE  = 1;

    /**
     * The String constructor leaves this at SERVICE_NOT_AVAILABLE unless the message is a
     * not-supported message or parses as a number.
     */
    public byte             exceptionCode = SERVICE_NOT_AVAILABLE;

    /**
     * CustomException constructor
     *
     * @param exCode
     */
    public CustomException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * CustomException constructor
     *
     * @param message
     */
    public CustomException(String message) {
        super(searchMessageStr(message));
        if (isNoSupportMessage(message)) {
            exceptionCode = 100;
        }

        // Runs after the not-supported check, so a numeric message overrides code 100; a
        // non-numeric one keeps the earlier value.
        try {
            // The cast wraps values outside the byte range, so "300" becomes 44.
            exceptionCode = (byte) Integer.parseInt(message);
        } catch (NumberFormatException e) {

        }
    }

    private static String searchMessage(byte exCode) {
        // Unlisted codes fall through as their decimal text, so code 7 gives the message "7".
        String message = new StringBuilder().append(exCode).toString();
        switch (exCode) {
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;

            case 98:
                message = "Parameter invalid";
                break;

            case 100:
                message = "Not Support for this device";
                break;

            default:
                break;
        }

        return message;
    }

    private static String searchMessageStr(String msg) {
        byte exCode = SERVICE_NOT_AVAILABLE;
        if (isNoSupportMessage(msg)) {
            exCode = 100;
        }

        try {
            exCode = (byte) Integer.parseInt(msg);
        } catch (NumberFormatException e) {

        }

        return searchMessage(exCode);
    }
}
