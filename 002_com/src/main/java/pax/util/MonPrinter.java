/*
 * Wraps a native printer library in static JNI methods, loading its two native libraries once,
 * when the class is first initialised. Most status-returning calls give a byte that callers
 * compare against the PRN_ constants. The string helpers encode Java text into a charset, GB2312
 * unless one is given, append a NUL byte, and hand the bytes to private natives.
 */
package pax.util;

import java.io.UnsupportedEncodingException;

public class MonPrinter {
	static {
		// If either library cannot be found, loading throws and the class cannot be initialised,
		// so no method here is usable.
		System.loadLibrary("paxapi");
		System.loadLibrary("monprnjni");
	}
	//return
	public final static byte PRN_OK=0;
	public final static byte PRN_BUSY      =1;   //busy
	public final static byte PRN_PAPEROUT=2;
    public final static byte PRN_WRONG_PACKAGE=3;
    public final static byte PRN_FAULT        =4;  // printer fault
    public final static byte PRN_TOOHEAT      =8; //over heat    
    public final static byte PRN_UNFINISHED=-16;
    public final static byte PRN_NOFONTLIB=-4;
    public final static byte PRN_OUTOFMEMORY = -2;   
	//font attr
	public final static int ST_FONT_Attr_CharSet=0;
	public final static int ST_FONT_Attr_Width=1;
	public final static int ST_FONT_Attr_Height=2;
	public final static int ST_FONT_Attr_Bold=3;
	public final static int ST_FONT_Attr_Italic=4;
	public final static int ST_FONT_Attr_MAX=5;
	

	public native static byte PrnInit();
	public native static byte PrnOpen();
	public native static void PrnClose();
	public native static void PrnFontSet(byte font_ascii, byte font_chinese);
	public native static void PrnSpaceSet(byte charspace,byte linespace);
	public native static void PrnStep(short step);
	private native static byte PrnStrGB(byte[] str);
	public native static byte PrnLogo(byte[] logo);
	public native static byte PrnStart();
	public native static byte PrnStatus();
	public native static void PrnLeftIndent(short step);
	public native static int PrnGetDotLine();
	public native static void PrnSetGray(int level);
	private native static int PrnGetGBFontDot(int FontSize, byte[] word, byte[] OutDot);
	public native static int PrnSelectFont(int[] ascarray, int[] sizearray);
	public native static void PrnAttrSet(int attr);
	public native static void PrnDoubleWidth(int charscale,int linescale);
	public native static void PrnDoubleHeight(int charscale,int linescale);
	public native static int PrnSetFont(byte[] libpath);
	public native static int PrnGetTemperature();
	
	/**
	 * The NUL is appended before encoding, so "AB" becomes the three bytes 0x41 0x42 0x00. An
	 * unknown charset name throws before the native call runs.
	 */
	public static byte PrnStr(String str,String charset) throws UnsupportedEncodingException{
		return PrnStrGB((str+"\0").getBytes(charset));
	}
	
	public static byte PrnStr(String str) throws UnsupportedEncodingException{		
		return PrnStrGB((str+"\0").getBytes("GB2312"));
	}
	public static int PrnGetFontDot(int FontSize, String str, byte[] OutDot) throws UnsupportedEncodingException{
		// Charset names are matched case-insensitively, so "gb2312" selects the same encoding as
		// "GB2312" in PrnStr.
		return PrnGetGBFontDot(FontSize, new String(str+"\0").getBytes("gb2312"), OutDot);
	}
}
