/*
 * Defines the checked exception for Sle4442 card calls. Negative codes come from the card layer,
 * while 98, 99 and 100 mark bad arguments, RPC I/O failure and an unsupported device. Each
 * constructor sets both the message and exceptionCode. The int form looks the text up in
 * searchMessage, while the String form chooses between the 99 and 100 texts.
 */
package com.pax.api;

public class Sle4442Exception extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int SLE4442_NOT_OPEN =  -1;
    public static final int SLE4442_SLOT_ERR =  -2;
    public static final int SLE4442_CARD_NOEXIST =  -3;
    public static final int SLE4442_CARD_NOT_RESET = -4;
    public static final int SLE4442_SIZE_EXCEED = -5;
    public static final int SLE4442_ATR_ERR = -10;
    public static final int SLE4442_CARD_LOCK = -13;
    public static final int SLE4442_UP_SC_ERR = -14;
    public static final int SLE4442_VER_SC_ERR = -11;
    public static final int SLE4442_RdWr_ERR = -12;

    public static final int ERR_INVALID_ARGUMENT = 98;
    public static final int CONN_ERROR = 99;
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Defaults to CONN_ERROR, the value the String constructor leaves in place unless the message
     * is recognised as a no-support one.
     */
    public int exceptionCode = CONN_ERROR;

    /**
     * The message comes from the code table, so -13 gives "Card Lock error"; a code missing from
     * the table gives an empty message but is still stored.
     */
    public Sle4442Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The given text is not kept as the message; it only decides between the CONN_ERROR and
     * NO_SUPPORT_ERROR texts and codes.
     */
    public Sle4442Exception(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message)){
            exceptionCode = NO_SUPPORT_ERROR;
        }
    }

    /**
     * Keeps both values exactly as given, with no table lookup.
     */
    public Sle4442Exception(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }


    private static String searchMessage(int exCode) {
        String message = "";
        switch (exCode) {
            case SLE4442_NOT_OPEN:
                message = " Sle4442 not opened";
                break;
            case SLE4442_SLOT_ERR:
                message = "Invalid Slot";
                break;
            case SLE4442_CARD_NOEXIST:
                message = "Card not exist error";
                break;
            case SLE4442_CARD_NOT_RESET:
                message = "Card not Reset error";
                break;
            case SLE4442_SIZE_EXCEED:
                message = "Size Exceed error";
                break;
            case SLE4442_ATR_ERR:
                message = "Atr error";
                break;
            case ERR_INVALID_ARGUMENT:
                message = "parameter cannot be null";
                break;
            case SLE4442_CARD_LOCK:
                message = "Card Lock error";
                break;

            case SLE4442_UP_SC_ERR:
                message = "Update Security error";
                break;
            case SLE4442_VER_SC_ERR:
                message = "Verify Security error";
                break;
            case SLE4442_RdWr_ERR:
                message = "Read or Write Data error";
                break;
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Uses the same test as the String constructor, so the message always matches the code that
     * constructor stores.
     */
    private static String searchMessage(String msg) {
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)){
            exCode = NO_SUPPORT_ERROR;
        }

        return searchMessage(exCode);
    }

}
