/*
 * Carries a numeric error code for SLE4428 card operations together with a readable message, so
 * callers can branch on exceptionCode while logs show text. The int constructor looks the code up
 * in searchMessage(int). The String constructor only picks between the connection and
 * not-supported codes. The two-argument form keeps both values exactly as given. The code
 * constants and the switch in searchMessage(int) must be kept in step, because a code missing from
 * the switch gets only its digits as its message.
 */
package com.pax.api;

public class Sle4428Exception extends Exception {
    private static final long serialVersionUID = 1L;

// Codes of Exception -------------------------------------------------------

    /**
     * card type error
     */
    public static final int SLE4428_CARD_TYPE_ERR = 1;
    /**
     * card is locked
     */
    public static final int SLE4428_CARD_LOCKED_ERR = 2;                        //card locked
    /**
     * vcc error
     */
    public static final int SLE4428_VCC_ERR = 3;
    /**
     * card out error
     */
    public static final int SLE4428_CARD_OUT_ERR = 4;                            //card out
    /**
     * psc error
     */
    public static final int SLE4428_PSC_ERR = 5;                                //psc error
    /**
     * read or write error
     */
    public static final int SLE4428_RDWR_ERR = 6;                                //read or write error
    /**
     * invalid address error
     */
    public static final int SLE4428_ADDR_RDWR_ERR = 7;                        //address error
    /**
     * invalid length error
     */
    public static final int SLE4428_LEN_RDWR_ERR = 8;                        //length error
    /**
     * invalid slot error
     */
    public static final int SLE4428_SLOT_ERR = 10;
// Other errors -------------------------------------------------------------

    /**
     * Invalid argument
     */
    public static final int ERR_INVALID_ARGUMENT = 98;                        //invalid arguments
    /**
     * connection error
     */
    public static final int CONN_ERROR = 99;                                //com error
    /**
     * Non-supported operation in this device
     */
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Starts at CONN_ERROR (99), and keeps that value when the String constructor gets text that
     * BaseException.isNoSupportMessage does not accept.
     */
    public int exceptionCode = CONN_ERROR;

    public Sle4428Exception(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The passed text is not kept as the message. It only selects the code, so the message is
     * either "RPC I/O error" or "Not Support for this device". The super call and the if below
     * make the same check on the same text.
     */
    public Sle4428Exception(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message)) {
            exceptionCode = NO_SUPPORT_ERROR;
        }
    }

    /**
     * There is no lookup here: the message is stored verbatim, and nothing ties it to the code.
     */
    public Sle4428Exception(int exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }


    /**
     * Maps a known code to its text. Any other value falls through to default and keeps its
     * decimal digits, so 9 gives "9" and -1 gives "-1".
     */
    private static String searchMessage(int exCode) {
        String message = exCode + "";
        switch (exCode) {
            case SLE4428_CARD_TYPE_ERR:
                message = "Card type error";
                break;
            case SLE4428_CARD_LOCKED_ERR:
                message = "Card locked";
                break;
            case SLE4428_VCC_ERR:
                message = "No power";
                break;
            case SLE4428_CARD_OUT_ERR:
                message = "Card not exist";
                break;
            case SLE4428_PSC_ERR:
                message = "Card password verify error";
                break;
            case SLE4428_RDWR_ERR:
                message = "Card read/write error";
                break;
            case SLE4428_ADDR_RDWR_ERR:
                message = "Read/write address error";
                break;
            case SLE4428_LEN_RDWR_ERR:
                message = "Read/write length error";
                break;
            case SLE4428_SLOT_ERR:
                message = "Card slot error";
                break;

            /**
             * common error
             */
            case ERR_INVALID_ARGUMENT:
                message = "Invalid parameter";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            // NO_SUPPORT_ERROR is a byte constant that widens to int, so it matches code 100 like
            // the other cases.
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
            default:
                break;
        }
        return message;
    }

    private static String searchMessage(String msg) {
        // The constant 99 fits in a byte, so this narrowing assignment compiles. Passing the byte
        // on widens it to int and selects the int overload.
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }
}
