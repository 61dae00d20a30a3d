/*
 * Exception raised by the display manager, built from a numeric code, a plain message, or a
 * message with the code appended. Only the code constructor sets exceptionCode, so the other two
 * leave it at 99. Codes 99 and 98 map to fixed texts; any other code becomes its own decimal
 * string.
 */
package com.pax.api.guestdisplay;

import com.pax.api.BaseException;

/**
 * 该类定义GuestDisplayManager类产生的异常.<br>
 * 该类继承于BaseException.<br>
 * 当GuestDisplayManager类产生异常时，将抛出该异常.<br>
 *
 */
public class GuestDisplayException extends BaseException {

    private static final long serialVersionUID = 1L;
    public int exceptionCode = 99; // 记录该异常实例的错误码.

    /**
     * 仅供类本身使用，错误码与信息的转换.<br>
     *
     * @param exCode 错误码
     * @return 错误码对应的文字信息
     */
    private static String searchMessage(int exCode) {
        // Starts as the code's decimal text, so for example 100 gives "100", and is replaced only
        // for the two known codes.
        String message = new StringBuilder().append(exCode).toString();
        switch (exCode) {
            case 99:
                message = "RPC I/O error";
                break;
            case 98:
                message = "Parameter invalid";
                break;
            default:
                break;
        }

        return message;
    }

    /**
     * 构造异常实例，内容由错误码对应的信息决定.<br>
     *
     * @param exCode 错误码
     */
    public GuestDisplayException(int exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;

    }

    /**
     * 构造异常实例，内容为传入的错误信息.<br>
     *
     * @param message 错误信息
     */
    public GuestDisplayException(String message) {
        super(message);
    }

    /**
     * 构造异常实例，内容为错误信息后附加错误码.<br>
     *
     * @param message 提供异常信息的字符串，错误码将附加到该字符串后面.
     * @param exCode  错误码
     */
    public GuestDisplayException(String message, int exCode) {
        super(message + ", execptionCode: " + exCode);
    }
}
