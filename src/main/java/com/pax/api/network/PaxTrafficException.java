/*
 * Maps a byte code to a message in the same way: codes 1, 98 and 100 each get a fixed text, and
 * any other code gets an empty one. The string constructor does not keep the caller's text and
 * stores only the text for the code it picks.
 */
package com.pax.api.network;

import com.pax.api.BaseException;

public class PaxTrafficException extends BaseException {

    public static final byte SERVICE_NOT_AVAILABLE = 1;

    private static final long serialVersionUID = 1L;

    public byte exceptionCode = 100;

    /**
     * Any byte is accepted; a code outside 1, 98 and 100 is stored as given, but the message is
     * left empty.
     */
    public PaxTrafficException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * exceptionCode follows the text: 100 for no-support messages, otherwise SERVICE_NOT_AVAILABLE.
     */
    public PaxTrafficException(String message) {
        super(searchMessageStr(message));

        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = 100;
        } else {
            exceptionCode = SERVICE_NOT_AVAILABLE;
        }
    }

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

    /**
     * This runs before the constructor body sets exceptionCode, and both use the same
     * isNoSupportMessage test, so the message and the code always agree.
     */
    private static String searchMessageStr(String msg){
        byte exCode = SERVICE_NOT_AVAILABLE;
        if (BaseException.isNoSupportMessage(msg))
            exCode = 100;

        return searchMessage(exCode);
    }
}
