/*
 * Exposes the printer, cutter and cash-drawer library as static native methods, with byte status
 * codes and font attribute indices as constants. A static block loads paxapi and then monprnjni.
 * The Java wrappers append a NUL terminator and encode the text before calling the private natives
 * PrnStrGB and PrnGetGBFontDot.
 */
package pax.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MonPrinter {
    /**
     * Status codes as bytes; 0xf0, 0xfc and 0xfe are cast, so each compares equal to a byte
     * holding the same bits.
     */
    public static final byte PRN_OK            = (byte)0x00;
    public static final byte PRN_BUSY          = (byte)0x01;
    public static final byte PRN_PAPEROUT      = (byte)0x02;
    public static final byte PRN_WRONG_PACKAGE = (byte)0x03;
    public static final byte PRN_FAULT         = (byte)0x04;
    public static final byte PRN_TOOHEAT       = (byte)0x08;
    public static final byte PRN_UNFINISHED    = (byte)0xf0;
    public static final byte PRN_NOFONTLIB     = (byte)0xfc;
    public static final byte PRN_OUTOFMEMORY   = (byte)0xfe;

    /**
     * Positions 0 to 4, with ST_FONT_Attr_MAX giving the count of 5.
     */
    public static final  int  ST_FONT_Attr_CharSet   = 0;
    public static final  int  ST_FONT_Attr_Width     = 1;
    public static final  int  ST_FONT_Attr_Height    = 2;
    public static final  int  ST_FONT_Attr_Bold      = 3;
    public static final  int  ST_FONT_Attr_Italic    = 4;
    public static final  int  ST_FONT_Attr_MAX       = 5;
    
    

	static {
      // Both loads share one try, so when paxapi fails monprnjni is not attempted; the error is
      // only logged, and later native calls throw UnsatisfiedLinkError.
      try {
    	  System.loadLibrary("paxapi");
    	  System.loadLibrary("monprnjni");
      } catch (UnsatisfiedLinkError e) {
          Log.e("MonPrinter", e.toString());
      }
	}

    public static  native  byte  PrnInit()  throws IOException;

    public static native  void    PrnFontSet(byte ascii_font,byte eng_font)  throws IOException;

    public static native  void    PrnSpaceSet(byte charspace,byte linespace)  throws IOException;

    public static native  void    PrnStep(short pixel_lines)  throws IOException;

    /**
     * Private, so callers go through PrnStr, which adds the terminator and chooses the encoding.
     */
    private static native  byte  PrnStrGB(byte[] str)  throws IOException;

    public static native  byte    PrnLogo(byte[] gray)  throws IOException;

    public static native  byte    PrnStart()  throws IOException;

    public static native  byte    PrnStatus()  throws IOException;

    public static native  byte    PrnOpen()  throws IOException;

    public static native  void    PrnClose()  throws IOException;

    public static native void PrnLeftIndent(short x) throws IOException;
    
    public static native int PrnGetDotLine() throws IOException;
    
    public static native  void  PrnSetGray(int level)  throws IOException;
    
    private static native int PrnGetGBFontDot(int fontSize,byte[] str,byte[] arrdotdata) throws IOException;
    
    public static native int PrnSelectFont(int[] param,int[] val) throws IOException;
    
    public static native void PrnAttrSet(int value)  throws IOException;

    public static native  void PrnDoubleWidth(int x, int y) throws IOException;

    public static native  void PrnDoubleHeight(int x, int y) throws IOException;

    public static native int PrnSetFont(byte[] fontname) throws IOException;
    
    public static native int PrnGetTemperature() throws IOException;

    /**
     * The appended \0 is encoded with the text, so the native receives a terminated byte string;
     * an unknown CodeName throws UnsupportedEncodingException, which is an IOException.
     */
    public static  byte PrnStr(String str,String CodeName) throws IOException{
        try {
            str+="\0";
            return  PrnStrGB(str.getBytes(CodeName));
        }catch(UnsatisfiedLinkError e){
            // Rethrown as is, so a missing library still reaches the caller.
            throw  e;
        }
    }

    /**
     * Same as the two-argument form with GB2312 fixed.
     */
    public static  byte PrnStr(String str) throws IOException,UnsupportedEncodingException {
        try {
            str+="\0";
            return  PrnStrGB(str.getBytes("GB2312"));
        }catch(UnsatisfiedLinkError e){
            throw  e;
        }
    }

    /**
     * Encodes with gb2312 and passes OutDot for the native to fill; the returned int comes
     * straight from PrnGetGBFontDot.
     */
    public static  int PrnGetFontDot(int FontSize,String str,byte[] OutDot) throws IOException {
        try {
            str+="\0";
            return  PrnGetGBFontDot(FontSize,str.getBytes("gb2312"),OutDot);
        }catch(UnsatisfiedLinkError e){
            throw  e;
        }
    }

    /**
     * Unlike the surrounding natives, declares no IOException.
     */
    public static native int PrnStartCut(int mode);
    public static native int CashDrawerOpen() throws IOException;
    public static native int CashDrawerStatus() throws IOException;

    public static native int PrnPresetCutPaper(int distance) throws IOException;
    public static native int PrnGetCutMode() throws IOException;
    public static native int PrnCutPaper(int mode) throws IOException;
    public static native int PrnSetEffect(int type) throws IOException;
    public static native int PrnGetEffect() throws IOException;
}
