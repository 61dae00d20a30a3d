/*
 * Exception carrying a one-byte error code for clock, serial-number and encoding failures, with a
 * readable message chosen from that code. Constructors either derive the message from the code
 * through searchMessage or take the caller's message as given; getBaseSystemException goes from a
 * message string to a code and then back to the standard text for that code.
 */
package com.pax.api;

public class BaseSystemException extends BaseException {
    private static final long serialVersionUID = 1L;
    public static final byte ERROR_YEAR = 0x01;
    public static final byte ERROR_MONTH = 0x02;
    public static final byte ERROR_DAY = 0x03;
    public static final byte ERROR_HOUR = 0x04;
    public static final byte ERROR_MIN = 0x05;
    public static final byte ERROR_SECOND = 0x06;
    public static final byte ERROR_TIME_LENGTH = 0x07;
    
    public static final byte ERROR_CLOCK_CHIP = -1;
    public static final byte ERROR_WRITE_CSN = 0x10;
    
    public static final byte ERROR_UNSUPPORTED_ENCODING = 0x61;

    /**
     * Starts at 99, which searchMessage renders as "RPC I/O error"; the String-only constructor
     * leaves it there, so such exceptions report 99 unless the code is assigned afterwards.
     */
    public byte exceptionCode = 99;

    public BaseSystemException(byte exCode) {
        super(searchMessage(exCode));
        this.exceptionCode = exCode;
    }
    
    public BaseSystemException(String message) {
        super(message);
    }

    public BaseSystemException(byte exCode, String message) {
        super(message);
        this.exceptionCode = exCode;
    }

    public static BaseSystemException getBaseSystemException(
            String message) {
        // The String-argument searchMessage supplies the code; narrowing to byte wraps anything
        // outside -128..127, so 200 becomes -56.
        byte exCode = (byte)searchMessage(message);
        final String msg = searchMessage(exCode);
        // The String constructor does not set the code, so it is assigned on the next line; the
        // caller's message is dropped in favour of the standard text for that code.
        BaseSystemException bsEx = new BaseSystemException(msg);
        bsEx.exceptionCode = exCode;
        return bsEx;
    }

    private static String searchMessage(byte exCode) {
        // Unlisted codes fall through to their decimal text, so 42 yields "42". Case labels must
        // stay distinct, so a new constant equal to 98, 99, 100 or 102 would not compile.
        String message = "" + exCode;
        switch (exCode) {
        case ERROR_YEAR:
            message = "Invalid year";
            break;
        case ERROR_MONTH:
            message = "Invalid month";
            break;
        case ERROR_DAY:
            message = "Invalid day";
            break;
        case ERROR_HOUR:
            message = "Invalid hour";
            break;
        case ERROR_MIN:
            message = "Invalid minute";
            break;
        case ERROR_SECOND:
            message = "Invalid second";
            break;
        case ERROR_TIME_LENGTH:
            message = "Invalid time length";
            break;

        case ERROR_CLOCK_CHIP:
            message = "failure occured when read/write clock chip";
            break;
        case ERROR_WRITE_CSN:
            message = "write csn error";
            break;
        case ERROR_UNSUPPORTED_ENCODING:
            message = "unsupported encoding";
            break;

        case 98:
            message = "parameter invalid";
            break;
        case 99:
            message = "RPC I/O error";
            break;
        case 100:
            message = "Not Support for this device";
            break;
        case 102:
            message = "Rpc busy";
            break;
        default:
            break;
        }
        return message;
    }

}
