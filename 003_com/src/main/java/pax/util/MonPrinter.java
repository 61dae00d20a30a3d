/*
 * Loads two native libraries when the class initializes and declares static JNI bindings, with
 * status-byte and font-attribute constants. The public string helpers append a zero char, encode
 * the text and pass the byte array to a private native, so callers never build those byte strings
 * themselves.
 */
package pax.util;

import java.io.UnsupportedEncodingException;

public class MonPrinter {
	public static final byte PRN_OK = 0;
	public static final byte PRN_BUSY = (byte) 0x01;
	public static final byte PRN_PAPEROUT = (byte) 0x02;
	public static final byte PRN_WRONG_PACKAGE = (byte) 0x03;
	public static final byte PRN_FAULT = (byte) 0x04;
	public static final byte PRN_TOOHEAT = (byte) 0x08;
	/**
	 * Values above 0x7f need the cast and become negative (0xf0 is stored as -16, 0xfe as -2), so
	 * compare returned bytes with these constants, not with the hex literals.
	 */
	public static final byte PRN_UNFINISHED = (byte) 0xf0;
	public static final byte PRN_NOFONTLIB = (byte) 0xfc;
	public static final byte PRN_OUTOFMEMORY = (byte) 0xfe;
	
	static {		
		// A missing library throws UnsatisfiedLinkError here and the class fails to initialize.
		System.loadLibrary("paxapi");
		System.loadLibrary("monprnjni");
	}

	/**
	 * Consecutive indices from 0; ST_FONT_Attr_MAX equals the count of the five before it.
	 */
	public static final int ST_FONT_Attr_CharSet = 0;
	public static final int ST_FONT_Attr_Width = 1;
	public static final int ST_FONT_Attr_Height = 2;
	public static final int ST_FONT_Attr_Bold = 3;
	public static final int ST_FONT_Attr_Italic = 4;
	public static final int ST_FONT_Attr_MAX = 5;
	
	public native static byte PrnInit();
	public native static byte PrnOpen();
	public native static void PrnClose();
	public native static void PrnFontSet(byte EnLarge,byte FontType);
	public native static void PrnSpaceSet(byte ZiMuSpace,byte HangSpace);
	public native static void PrnStep(short Pixel);

	private native static byte PrnStrGB(byte [] sStrBuf);
	public native static byte PrnLogo (byte[] bCmd);
	public native static byte PrnStart();
	public native static byte PrnStatus ();
	public native static void PrnLeftIndent(short Pixel);
	public native static int PrnGetDotLine();
    public native static void PrnSetGray(int Level);
    private native static int PrnGetGBFontDot(int FontSize, byte[] FontCode, byte[] outDot);
    public native static int PrnSelectFont(int []pByBuf,int[] pdwBufLen);
    public native static void PrnAttrSet(int attribute);
    public native static void PrnDoubleWidth(int bStart,int attribute);
    public native static void PrnDoubleHeight(int bStart,int attribute);
    public native static int PrnGetTemperature();
    
	public static byte PrnStr(String input, String charset) throws UnsupportedEncodingException{
		// The appended "\0" becomes a trailing zero byte, so in GB2312 "AB" is sent as three
		// bytes; an unknown charset name throws before the native runs.
		String str = input + "\0";
		byte[] gb = str.getBytes(charset);
		return PrnStrGB(gb);
	}
	public static byte PrnStr(String input) throws UnsupportedEncodingException{
		String str = input + "\0";
		byte[] gb = str.getBytes("GB2312");
		return PrnStrGB(gb);
	}
	/**
	 * Reassigning FontCode changes only the local reference, and the lowercase charset name
	 * selects the same encoding as PrnStr.
	 */
	public static int PrnGetFontDot(int FontSize, String FontCode, byte[] OutDot)throws UnsupportedEncodingException {
		FontCode += "\0";
		byte[] gb = FontCode.getBytes("gb2312");
		return PrnGetGBFontDot(FontSize, gb, OutDot);
	}
}
