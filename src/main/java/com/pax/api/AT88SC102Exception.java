package com.pax.api;

/**
 * This class is used to define the exceptions information, you can get warning
 * message by the method:getMessage(). This class inherits the Exception class.
 */

public class AT88SC102Exception extends Exception {

    private static final long serialVersionUID = 1L;//Serial Version UID

    /**
     * Device codes are negative, so they never collide with the positive local codes 98 to 100.
     */
    public static final int AT88SC102_CARD_NOEXIST = -1; // card not exist
    /**
     * power on failed, the card has no power
     */
    public static final int AT88SC102_NO_POWER = -2;

    public static final int AT88SC102_ADDR_ERR = -3; // addr invalid

    public static final int AT88SC102_PGM_ERR = -4; // write error

    public static final int AT88SC102_LEN_ERR = -5; // len invalid

    public static final int AT88SC102_SCV_ERR = -6; // verify password failed

    public static final int AT88SC102_EZ1V_ERR = -7; // erase app zone 1 failed

    public static final int AT88SC102_EZ2V_ERR = -8; // erase app zone 2 failed

    public static final int AT88SC102_NO_ALLOW = -9; // current access level not
    // permitted


    public static final int    ERR_INVALID_ARGUMENT    = 98;   //input invalid
    public static final int    CONN_ERROR				= 99;   //rpc conn error
    public static final byte   NO_SUPPORT_ERROR        = 100;  //not support by device


    /**
     * Starts as CONN_ERROR. The String-only constructor changes it only for a not-supported
     * message.
     */
    public int exceptionCode = CONN_ERROR;


    public AT88SC102Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The text passed in only chooses between two fixed messages. It is never shown itself.
     */
    public AT88SC102Exception(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = NO_SUPPORT_ERROR;
        }
    }

    /**
     * Keeps both the caller's code and text as given, bypassing the lookup table.
     */
    public AT88SC102Exception(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }


    /**
     * Unknown codes return "" rather than null.
     */
    private static String searchMessage(int exCode) {
        String message = "";
        switch (exCode) {
            case AT88SC102_NO_ALLOW:
                message = "AT88SC102 not security level 1";
                break;
            case AT88SC102_EZ2V_ERR:
                message = "AT88SC102 application area 2 erase error";
                break;

            case AT88SC102_EZ1V_ERR:
                message = "AT88SC102 application area 1 erase error";
                break;

            case AT88SC102_SCV_ERR:
                message = "AT88SC102 password verify error";
                break;

            case AT88SC102_LEN_ERR:
                message = "AT88SC102 data length error";
                break;

            case AT88SC102_PGM_ERR:
                message = "AT88SC102 write card error";
                break;

            case AT88SC102_ADDR_ERR:
                message = "AT88SC102 address error";
                break;

            case AT88SC102_NO_POWER:
                message = "AT88SC102 no power";
                break;

            case AT88SC102_CARD_NOEXIST:
                message = "Card not exist";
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
            default:
                break;
        }

        return message;
    }


    private static String searchMessage(String msg) {
        // A byte holds 99 and 100 without loss. It is widened to int for the lookup.
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }

        return searchMessage(exCode);
    }

}
