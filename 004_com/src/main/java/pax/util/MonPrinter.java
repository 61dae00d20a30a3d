/*
 * Exposes a native printer library as static methods, plus a few Java wrappers that turn strings
 * into the NUL-terminated byte arrays the native string calls take. Both native libraries are
 * loaded when the class is first initialized, so no method works unless both load.
 */
package pax.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MonPrinter {
    /**
     * Status codes are bytes, so values from 0x80 up are negative: PRN_UNFINISHED is (byte)0xF0,
     * which equals -16, so a returned status must be compared as a byte, not against the int 0xF0.
     */
    public static final byte PRN_OK = (byte) 0x00;
    public static final byte PRN_BUSY = (byte) 0x01;
    public static final byte PRN_PAPEROUT = (byte) 0x02;
    public static final byte PRN_WRONG_PACKAGE = (byte) 0x03;
    public static final byte PRN_FAULT = (byte) 0x04;
    public static final byte PRN_TOOHEAT = (byte) 0x08;
    public static final byte PRN_UNFINISHED = (byte) 0xF0;
    public static final byte PRN_NOFONTLIB = (byte) 0xFC;
    public static final byte PRN_OUTOFMEMORY = (byte) 0xFE;
    /**
     * Attribute indices run from 0 to 4; ST_FONT_Attr_MAX is 5, the number of them.
     */
    public static final int ST_FONT_Attr_CharSet = 0;
    public static final int ST_FONT_Attr_Width = 1;
    public static final int ST_FONT_Attr_Height = 2;
    public static final int ST_FONT_Attr_Bold = 3;
    public static final int ST_FONT_Attr_Italic = 4;
    public static final int ST_FONT_Attr_MAX = 5;

    static {
        // If either library cannot be found, class initialization fails with UnsatisfiedLinkError,
        // so no method here can be called; paxapi is loaded first.
        System.loadLibrary("paxapi");
        System.loadLibrary("monprnjni");
    }

    public static native byte PrnInit() throws IOException ;
    public static native byte PrnOpen() throws IOException ;
    public static native void PrnClose() throws IOException ;
    public static native void PrnFontSet(byte ascii, byte gbk);
    public static native void PrnSpaceSet(byte x, byte y);
    public static native void PrnStep(short pixel);
    private static native byte PrnStrGB(byte[] str);
    public static native byte PrnLogo(byte[] logoFileName) throws IOException;
    public static native byte PrnStart() throws IOException;
    public static native byte PrnStatus();
    public static native void PrnLeftIndent(short pixel);
    public static native int PrnGetDotLine();
    public static native void PrnSetGray(int  iLevel);
    private static native int PrnGetGBFontDot(int size, byte[] str, byte[] OutDot);
    public static native int PrnSelectFont(int[] CharSet, int[] CharValue);
    public static native void PrnAttrSet(int CharAttr);
    public static native void PrnDoubleWidth(int iAscii, int iGbk);
    public static native void PrnDoubleHeight(int iAscii, int iGbk);
    public static native int PrnSetFont(byte[] filePath);
    public static native int PrnGetTemperature();

    public static byte PrnStr(String str, String charset) throws UnsupportedEncodingException {
        // A NUL is appended before encoding so the native side gets a terminated string; for
        // example "AB" in GB2312 becomes the three bytes 0x41 0x42 0x00.
        return PrnStrGB((str + "\0").getBytes(charset));
    }

    public static byte PrnStr(String str) throws UnsupportedEncodingException {
        // Same as the two-argument form with GB2312 fixed; an unsupported charset surfaces as
        // UnsupportedEncodingException before any native call.
        return PrnStrGB((str + "\0").getBytes("GB2312"));
    }

    public static int PrnGetFontDot(int size, String str, byte[] OutDot) throws UnsupportedEncodingException {
        // Charset names are case-insensitive, so "gb2312" selects the same encoding as PrnStr;
        // OutDot is handed to the native call unchanged.
        return PrnGetGBFontDot(size, (str + "\0").getBytes("gb2312"), OutDot);
    }

    //*************************  cash drawer  *************************
    public static native int PrnStartCut(int mode);
    public static native int CashDrawerOpen();
    public static native int CashDrawerStatus();

    //************************* CUT ***********************************
    //cut mode
    public static native int PrnSetCutMode(int mode);
    public static native int PrnGetCutMode();
    public static native int PrnCutPaper(int mode);
}
