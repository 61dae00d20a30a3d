package com.pax.api;

public class MagException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The param error which can not be <b>null</b> without any exception
     * when invoking the magstripe interface.
     */
    public static final byte ERR_NULL_POINT = 98;

    /**
     * Invoke the magstripe interface will create a RPC,
     * so the exception will thrown if any error happen on RPC.
     */
    public static final byte CONN_ERROR = 99;

    /**
     * Device not support case magstripe.
     */
    public static final byte NO_SUPPORT_ERROR = 100;

    /**
     * Defaults to CONN_ERROR. Only the String constructor changes it, and only for a message
     * recognised as no-support.
     */
    public byte exceptionCode = CONN_ERROR;

    public MagException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * The text is used only to pick a code. The stored message comes from the code table, so the
     * original text is not kept.
     */
    public MagException(String message) {
        super(searchMessage(message));
        if (BaseException.isNoSupportMessage(message))
            exceptionCode = NO_SUPPORT_ERROR;
    }

    /**
     * The message is kept as given, and the code is not looked up.
     */
    public MagException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Codes not listed give an empty message.
     */
    private static String searchMessage(byte exCode) {
        String message = "";
        switch (exCode) {
            case ERR_NULL_POINT:
                message = "parameter cannot be null";
                break;
            case CONN_ERROR:
                message = "RPC I/O error";
                break;
            case NO_SUPPORT_ERROR:
                message = "Not Support for this device";
                break;
        }
        return message;
    }

    private static String searchMessage(String msg) {
        byte exCode = CONN_ERROR;
        if (BaseException.isNoSupportMessage(msg)) {
            exCode = NO_SUPPORT_ERROR;
        }
        return searchMessage(exCode);
    }

}
