/*
 * Builds device-service errors whose message is always one of a few fixed texts chosen from a byte
 * code. The String constructor drops the caller's text and keeps only whether isNoSupportMessage
 * accepts it.
 */
package com.pax.api.customer;

import com.pax.api.BaseException;

public class CustomException extends BaseException {
    private static final long serialVersionUID = 1L;
    public final static byte SERVICE_NOT_AVAILABLE = 1;
    public byte exceptionCode = 100;

    public CustomException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    public CustomException(String msg) {
        super(searchMessageStr(msg));
        if (isNoSupportMessage(msg)) {
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }

    /**
     * Codes 98, 1 and 100 get fixed texts, and any other code becomes its decimal string, so code
     * 5 yields "5".
     */
    private static String searchMessage(byte exCode) {
        String message = "" + exCode;
        switch (exCode) {
            case 98:
                message = "Parameter invalid";
                break;
            case SERVICE_NOT_AVAILABLE:
                message = "Service not available";
                break;
            case 100:
                message = "Not Support for this device";
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Picks code 100 or SERVICE_NOT_AVAILABLE by the same test as the String constructor, so the
     * message and exceptionCode agree.
     */
    private static String searchMessageStr(String msg) {
        byte exCode = SERVICE_NOT_AVAILABLE;
        if (isNoSupportMessage(msg)) {
            exCode = 100;
        }
        return searchMessage(exCode);
    }
}
