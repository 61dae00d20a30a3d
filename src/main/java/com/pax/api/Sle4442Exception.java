/*
 * Carries a numeric error code for SLE4442 card operations, mostly negative values, together with
 * a readable message. The int constructor looks the code up in searchMessage(int). The String
 * constructor only chooses between the connection and not-supported codes. The two-argument form
 * stores both values untouched. The code constants and the switch below must stay in step, or new
 * codes get only their digits as their message.
 */
package com.pax.api;

public class Sle4442Exception extends Exception {

    private static final long serialVersionUID = 1L;
// Codes of Exception ---------------------------------------------------------

    /**
     * Sle4442 not open
     */
    public static final int SLE4442_NOT_OPEN = -1;
    /**
     * invalid slot error
     */
    public static final int SLE4442_SLOT_ERR = -2;
    /**
     * card no exist
     */
    public static final int SLE4442_CARD_NOEXIST = -3;
    /**
     * card not reset
     */
    public static final int SLE4442_CARD_NOT_RESET = -4;
    /**
     * exceed the size
     */
    public static final int SLE4442_SIZE_EXCEED = -5;
    /**
     * invalid atr
     */
    public static final int SLE4442_ATR_ERR = -10;
    /**
     * card locked
     */
    public static final int SLE4442_CARD_LOCK = -13;
    /**
     * update security error
     */
    public static final int SLE4442_UP_SC_ERR = -14;
    /**
     * verify security error
     */
    public static final int SLE4442_VER_SC_ERR = -11;
    /**
     * Code -12, reported as "Read or Write Data error". Codes -10 to -14 are declared out of
     * numeric order, so check the switch before reusing a value.
     */
    public static final int SLE4442_RdWr_ERR = -12;

    /**
     * invalid arguments
     */
    public static final int ERR_INVALID_ARGUMENT = 98;


    /**
     * connection error
     */
    public static final int CONN_ERROR = 99;


    /**
     * Non-supported operation in this device
     */
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Defaults to CONN_ERROR (99). The String constructor leaves it there unless
     * BaseException.isNoSupportMessage accepts the text.
     */
    public int exceptionCode = CONN_ERROR;

    public Sle4442Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The caller's text is not used as the message. For example, any text the check rejects ends
     * up with code 99 and "RPC I/O error".
     */
    public Sle4442Exception(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = NO_SUPPORT_ERROR;
        }
    }

    /**
     * This constructor skips searchMessage, so the caller's text and code are kept as a pair,
     * whatever they say.
     */
    public Sle4442Exception(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Codes without a case keep their digits, so -6 gives "-6". The text for -1 begins with a
     * space.
     */
    private static String searchMessage(int exCode) {
        String message = exCode + "";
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
            case SLE4442_VER_SC_ERR:
                message = "Verify Security error";
                break;
            case SLE4442_RdWr_ERR:
                message = "Read or Write Data error";
                break;
            case SLE4442_CARD_LOCK:
                message = "Card Lock error";
                break;
            case SLE4442_UP_SC_ERR:
                message = "Update Security error";
                break;
                
            /**
             * common error
             */
            case ERR_INVALID_ARGUMENT:
                // This text differs from the SLE4428 exception's "Invalid parameter", which uses
                // the same code 98.
                message = "parameter cannot be null";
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
        // The constant 99 narrows into a byte at compile time, and the call widens it back to int
        // for the int overload.
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }
}
