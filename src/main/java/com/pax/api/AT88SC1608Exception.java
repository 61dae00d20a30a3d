/*
 * Turns AT88SC1608 card status codes into an exception that carries both the numeric code and a
 * readable message. With an int, the code is stored and its message comes from the switch in
 * searchMessage(int). With a String, the text only decides whether the message and code are the
 * not-supported ones; otherwise it gets the RPC I/O message and code 99. The two-argument
 * constructor keeps the caller's code and text exactly as given.
 */
package com.pax.api;

public class AT88SC1608Exception extends Exception {

    private static final long serialVersionUID = 1l;

    /**
     * Negative codes are card-level results, while 98 to 100 mark invalid arguments, RPC I/O
     * failure and unsupported devices.
     */
    public static final int AT88SC1608_WR_NACK = -1;
    public static final int AT88SC1608_RESET_ERR = -2;
    public static final int AT8SC1608_CARD_NOEXIST = -3;
    public static final int AT88SC1608_CHANNEL_ERR = -4;
    public static final int AT88SC1608_ADDR_ROLL_ERR = -5;
    public static final int AT88SC1608_SC_INDEX_ERR = -6;
    public static final int AT88SC1608_POLL_ANSWER_ERR = -7;
    public static final int AT88SC1608_CARD_NOACTIVED = -8;
    public static final int AT88SC1608_VER_SC_ERR = -9;
    public static final int AT88SC1608_AUTHEN_ERR = -10;
    public static final int ERR_INVALID_ARGUMENT = 98;
    public static final int CONN_ERROR = 99;
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Stays 99 unless a constructor sets it; the String constructor changes it only for a
     * not-supported message.
     */
    public int exceptionCode = CONN_ERROR;

    public AT88SC1608Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    public AT88SC1608Exception(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = NO_SUPPORT_ERROR;
        }
    }

    /**
     * Bypasses the lookup, so a code missing from the switch still gets the caller's message
     * instead of an empty one.
     */
    public AT88SC1608Exception(int code, String message) {
        super(message);
        exceptionCode = code;
    }

    private static String searchMessage(int exCode) {

        String message = "";
        switch (exCode) {
            case AT88SC1608_WR_NACK:
                message = "WR NACK error";
                break;

            case AT88SC1608_RESET_ERR:
                message = "Reset failed";
                break;

            case AT8SC1608_CARD_NOEXIST:
                message = "Card not exist";
                break;

            case AT88SC1608_CHANNEL_ERR:
                message = "Channel error";
                break;

            case AT88SC1608_ADDR_ROLL_ERR:
                message = "Address error";
                break;

            case AT88SC1608_SC_INDEX_ERR:
                message = "Index error";
                break;

            case AT88SC1608_POLL_ANSWER_ERR:
                message = "Poll answer error";
                break;

            case AT88SC1608_CARD_NOACTIVED:
                message = "Card is not actived";
                break;

            case AT88SC1608_VER_SC_ERR:
                message = "Password verify failed";
                break;

            case AT88SC1608_AUTHEN_ERR:
                message = "Authentication verify failed";
                break;

            case ERR_INVALID_ARGUMENT:
                message = "Invalid params";
                break;

            case CONN_ERROR:
                message = "RPC I/O error";
                break;

            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;

            // Unknown codes fall through here and leave the message empty.
            default:
                break;
        }
        return message;
    }

    private static String searchMessage(String msg) {
        // A byte local holds both possible values, 99 and 100, and widens to int when passed to
        // the int overload.
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }
}
