/*
 * Turns AT88SC153 card status codes into an exception that carries both the numeric code and a
 * readable message. The int constructor stores the given code and looks up its message in the
 * switch of searchMessage(int). The String constructor does not use the caller's text as the
 * message. It only asks BaseException.isNoSupportMessage whether the text signals an unsupported
 * device, then picks code 100 or 99 and takes the message from the same switch.
 */
package com.pax.api;

public class AT88SC153Exception extends Exception {

    private static final long serialVersionID = 1l;
    /**
     * Codes -1 through -11 are card-level results; 98, 99 and 100 cover invalid arguments, RPC I/O
     * failure and unsupported devices.
     */
    public static final int AT88SC153_WR_NACK = -1;
    public static final int AT88SC153_RESET_ERROR = -2;
    public static final int AT88SC153_CARD_NOEXIST = -3;
    public static final int AT88SC153_CHANNEL_EEROR = -4;
    public static final int AT88SC153_ADDR_ROLL_ERR = -5;
    public static final int AT88SC153_SC_INDEX_ERR = -6;
    public static final int AT88SC153_POLL_ANSWER_ERR = -7;
    public static final int AT88SC153_CARD_NOACTIVED = -8;
    public static final int AT88SC153_VER_SC_ERR = -9;
    public static final int AT88SC153_ANTHEN_ERR = -10;
    public static final int AT88SC153_ZONE_NUM_ERR = -11;
    public static final int ERR_INVALID_ARGUMENT = 98;
    public static final int CONN_ERROR = 99;
    public static final byte NOT_SUPPORT_ERROR = 100;

    /**
     * The String constructor only overwrites this in the not-supported case, so any other text
     * leaves the code at 99.
     */
    public int exceptionCode = CONN_ERROR;

    public AT88SC153Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    public AT88SC153Exception(String errMessage) {
        super(searchMessage(errMessage));
        if (BaseException.isNoSupportMessage(errMessage)) {
            exceptionCode = NOT_SUPPORT_ERROR;
        }
    }

    private static String searchMessage(int errorCode) {

        // The message starts empty and stays empty when no case matches.
        String errMessage = "";
        switch (errorCode) {
            case AT88SC153_WR_NACK:
                errMessage = "WR NACK error";
                break;

            case AT88SC153_RESET_ERROR:
                errMessage = "Reset error";
                break;

            case AT88SC153_CARD_NOEXIST:
                errMessage = "Card not exist";
                break;

            case AT88SC153_CHANNEL_EEROR:
                errMessage = "Channel error";
                break;

            case AT88SC153_ADDR_ROLL_ERR:
                errMessage = "Address error";
                break;

            case AT88SC153_SC_INDEX_ERR:
                errMessage = "Index error";
                break;

            case AT88SC153_POLL_ANSWER_ERR:
                errMessage = "Poll answer error";
                break;

            case AT88SC153_CARD_NOACTIVED:
                errMessage = "Card is not actived";
                break;

            case AT88SC153_VER_SC_ERR:
                errMessage = "Password verify failed";
                break;

            case AT88SC153_ANTHEN_ERR:
                errMessage = "Authentication vetify error";
                break;
            case AT88SC153_ZONE_NUM_ERR:
                errMessage = "Zone num error";
                break;
            case ERR_INVALID_ARGUMENT:
                errMessage = "Invalid params";
                break;

            case CONN_ERROR:
                errMessage = "RPC I/O error";
                break;

            case NOT_SUPPORT_ERROR:
                errMessage = "Not Support for this device";
                break;

            // A code outside the listed constants, such as 5, matches no case and gives an
            // exception whose message is empty.
            default:
                break;
        }
        return errMessage;
    }

    private static String searchMessage(String msg) {
        // There are only two outcomes: 100 when the text is recognised as not-supported, otherwise
        // 99. The int overload then supplies the wording.
        int exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NOT_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }
}
