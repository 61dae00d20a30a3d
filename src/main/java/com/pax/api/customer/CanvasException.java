/*
 * Carries canvas and printer failure codes, each paired with a readable message. Codes come from
 * native return values, from argument checks in the caller, or from a message string routed
 * through getCanvasException. A code with no text of its own falls back to its decimal value.
 */
package com.pax.api.customer;

import com.pax.api.BaseException;

public class CanvasException extends BaseException {
    private static final long serialVersionUID = 1L;

    public final static byte NOT_OPEN = -0x60;

    public final static byte DEVICE_BUSY = 0x01;
    public final static byte OUT_OF_PAPER = 0x02;
    public final static byte DATA_PACKET_ERROR = 0x03;
    public final static byte CANVAS_PROBLEMS = 0x04;
    public final static byte PRINTER_OVER_HEATING = 0x08;
    public final static byte LOW_VOLTAGE = 0x09;

    public final static byte DRAW_UNFINISHED = -0x10;
    public final static byte LACK_OF_FONT = -0x04;
    public final static byte PACKAGE_TOO_LONG = -0x02;
    public final static byte FONT_NOT_EXIST = 0x10;
    public final static byte FONT_FORMAT_ERR = 0x15;

    public final static byte ERROR_UNSUPPORTED_ENCODING = 0x61;

    /**
     * The default 0x63 (99) stays when only a message is given, and searchMessage reads 99 as an
     * RPC I/O error.
     */
    public byte exceptionCode = 0x63;

    public CanvasException(byte exCode) {
        super(searchMessage(exCode));
        exceptionCode = exCode;
    }

    /**
     * Keeps the given text as it is and leaves exceptionCode at its default.
     */
    public CanvasException(String message) {
        super(message);
    }

    /**
     * Works in two passes: the String overload of searchMessage turns the text into a number
     * narrowed to a byte, then the byte overload swaps the text for the standard message of that
     * code, so the original text is not kept.
     */
    protected static CanvasException getCanvasException(String message) {
        byte exCode = (byte) searchMessage(message);
        String msg = searchMessage(exCode);
        CanvasException canvasEx = new CanvasException(msg);
        canvasEx.exceptionCode = exCode;
        return canvasEx;
    }

    /**
     * Lets callers set both a code and their own text, as CanvasHelper does for font and bitmap
     * errors.
     */
    public CanvasException(byte exCode, String message) {
        super(message);
        exceptionCode = exCode;
    }

    /**
     * Codes 99, 98 and 100 carry the same meanings as in CustomException, and an unlisted code
     * such as 5 returns "5".
     */
    private static String searchMessage(byte exCode) {
        String message = "" + exCode;

        switch (exCode) {
        case 99:
            message = "RPC I/O error";
            break;
        case 98:
            message = "parameter cannot be null";
            break;

        case ERROR_UNSUPPORTED_ENCODING:
            message = "Unsupported encoding";
            break;

        case DEVICE_BUSY:
            message = "Device busy";
            break;

        case OUT_OF_PAPER:
            message = "Out of paper";
            break;
        case DATA_PACKET_ERROR:
            message = "The format of print data packet error";
            break;
        case CANVAS_PROBLEMS:
            message = "Canvas is already open rr Device problems ";
            break;
        case NOT_OPEN:
            message = "Canvas has not open";
            break;
        case DRAW_UNFINISHED:
            message = "Draw unfinished";
            break;

        case LACK_OF_FONT:
            message = "Lack of font";
            break;
        case PACKAGE_TOO_LONG:
            message = "Data package is too long.";
            break;

        case PRINTER_OVER_HEATING:
            message = "Printer over heating";
            break;

        case FONT_FORMAT_ERR:
            message = "Font name format error";
            break;

        case FONT_NOT_EXIST:
            message = "Font is not exist";
            break;

        case 100:
            message = "Not Support for this device";
            break;
        default:
            break;
        }

        return message;
    }
}
