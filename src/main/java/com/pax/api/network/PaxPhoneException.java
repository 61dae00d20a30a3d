/*
 * Exception that carries a byte code and a message looked up from that code. Codes 1, 98 and 100
 * map to fixed texts, and any other code gives an empty message. The string constructor does not
 * keep the caller's text: it uses BaseException.isNoSupportMessage to pick code 100 or 1 and
 * stores that code's text. The three-argument constructor keeps the caller's text and appends the
 * code.
 */
package com.pax.api.network;

import com.pax.api.BaseException;

public class PaxPhoneException extends BaseException {

    /**
     * Exception code indicates the service is not available on device
     */
    public static final byte SERVICE_NOT_AVAILABLE = 1;

    private static final long serialVersionUID = 1L;

    /**
     * This defaults to 100. The constructors may store a different code.
     */
    public byte exceptionCode = 100;

    public PaxPhoneException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    public PaxPhoneException(String message) {
        // exceptionCode follows the text: 100 for no-support messages, otherwise 1.
        super(searchMessageStr(message));

        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }

    public PaxPhoneException(String message, int exCode) {
        // The (byte) cast keeps only the low 8 bits, so a code of 300 is stored as 44 while the
        // message still shows 300.
        super(message + ", execptionCode: " + exCode);
        exceptionCode = (byte) exCode;
    }

    /**
     * A code outside the three cases, such as 5, falls through to default and gives an empty
     * message.
     */
    private static String searchMessage(byte exCode) {
        String message = "";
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

    private static String searchMessageStr(String msg){
        byte exCode = SERVICE_NOT_AVAILABLE;//default
        if (BaseException.isNoSupportMessage(msg))
            exCode = 100;

        return searchMessage(exCode);
    }
}
