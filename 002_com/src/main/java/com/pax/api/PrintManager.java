/*
 * Wraps printer calls as a lazily created singleton whose methods forward to MonPrinter. Those
 * calls run while holding the shared RpcClient lock, and nonzero driver results become
 * PrintException. prnBitmap converts an Android Bitmap to 1-bit rows locally, then sends them as
 * one or more PrnLogo requests. The usual order is prnInit, then setup such as fonts, spacing and
 * gray, then content through prnStr or prnBitmap, then prnStart. finalize unregisters the instance
 * and clears the singleton so the next getInstance builds a fresh one.
 */
package com.pax.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.pax.api.model.ST_FONT;

import java.io.UnsupportedEncodingException;

import pax.util.MonPrinter;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * Singleton front end to the printer. Every call runs while holding
 * mRpcClient.mLock, so printer commands from different threads do not interleave.
 */
public class PrintManager {
    private static final String TAG = "PrintManager";
    private static PrintManager uniqueInstance = null;

    /**
     * Success code from the driver calls; any other value is turned into a PrintException.
     */
    private static final int RET_OK = 0;
    
    /**
     * Printable width in dots, so one full row is 384 / 8 = 48 bytes, the cap prnBitmap puts on
     * each row it sends.
     */
    private static final int PRN_DOTS_PER_LINE = 384;

    /**
     * Result codes from font selection that prnSelectFont turns into specific messages.
     */
    private static final byte SINGLE_FONT_NOT_EXSIT = -1;
    private static final byte MUTI_FONT_NOT_EXSIT = -2;
    private static final byte SINGLE_OVER_SIZE = -3;
    private static final byte MUTI_OVER_SIZE = -4;

    private RpcClient mRpcClient = null;

    /**
     * If the constructor throws, uniqueInstance stays null, so a later call tries to connect
     * again.
     */
    public static synchronized PrintManager getInstance() throws PrintException {
        if (uniqueInstance == null) {
            uniqueInstance = new PrintManager();
        }
        return uniqueInstance;
    }

    /**
     * Registers this manager with RpcClient only after the client is obtained; a PosSideException
     * becomes code 99 and nothing is registered.
     */
    private PrintManager() throws PrintException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PrintException((byte) 99);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * The null check makes a second call do nothing. After it runs, mRpcClient is null, so this
     * instance cannot be used again, and getInstance must be called for a new one.
     */
    @Override
    public void finalize() throws PrintException {
        try {
            if (mRpcClient != null) {
                System.out.println("PrintManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PrintException((byte) 99);
        }
    }

    public void prnInit() throws PrintException {
        byte ret = 99;
        synchronized (mRpcClient.mLock) {
            ret = MonPrinter.PrnInit();
            if (ret != 0) {
                throw new PrintException(ret);
            }
        }
    }

    public void prnFontSet(byte Ascii, byte Cfont) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnFontSet(Ascii, Cfont);
        }
    }

    public void prnSpaceSet(byte charSpace, byte lineSpace) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnSpaceSet(charSpace, lineSpace);
        }
    }

    public void prnStep(short pixel) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnStep(pixel);
        }
    }
    
    /**
     * Packs each row MSB-first into ceil(width / 8) bytes, setting a bit for each dot darker than
     * the threshold. For example, width 380 gives (380 + 7) / 8 = 48 bytes per row, and pixel x =
     * 10 sets mask 0x20 in byte 1.
     */
    private byte[][] prnTranformImagePixels(Bitmap bitmap, int grayThreshold) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesCount = (width + 7) / 8;
        byte[][] formatted = new byte[height][];
        
        Log.d(TAG, "height=" + height + ", bytesCount=" + bytesCount);
        for (int y=0; y<height; y++) {
            formatted[y] = new byte[bytesCount];
            for (int x=0; x<width; x++) {
                int pixel = bitmap.getPixel(x, y);
                
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);
                
                // Standard luma weights; opaque white gives 255 and opaque black gives 0.
                int gray = (int)(0.299*red + 0.587*green + 0.114*blue);
                int alpha = Color.alpha(pixel);
                // Blends the gray over a white background by alpha, so a fully transparent pixel
                // (alpha 0) becomes 255 and is never printed.
                gray = (gray * alpha + 255 * (255 - alpha)) / 255;
                
                if (gray < grayThreshold) {
                    formatted[y][x/8] |= (1 << (7 - x%8)) & 0xFF;
                }
            }
        }

        return formatted;
    }

    /**
     * Runs in pages of up to 255 rows. Each page is one PrnLogo call made under the lock, so other
     * threads' commands can run between pages. If a page fails, the exception stops the loop and
     * later pages are not sent.
     */
    public void prnBitmap(Bitmap bitmap, int grayThreshold) throws PrintException {
        if (bitmap == null) {
            throw new PrintException((byte) 98, "bitmap cannot be null");
        }

        Log.d(TAG, "src_width=" + bitmap.getWidth() + ", src_height=" + bitmap.getHeight());
        // Scales both axes by the same factor to keep the aspect ratio. For example, 768x200 is
        // scaled by 380/768 to about 380x99, which leaves a few dots of margin under 384.
        if (bitmap.getWidth() > 384) {
            int reserveWidth = 380;
            Matrix matrix = new Matrix();
            matrix.postScale( (float)reserveWidth/bitmap.getWidth(),
                              (float)reserveWidth/bitmap.getWidth());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Log.d(TAG, "new_width=" + bitmap.getWidth() + ", new_height=" + bitmap.getHeight());
            
        byte []req = null;
        // The row count goes into the first request byte, so a page holds at most 255 rows.
        int maxLinesPerPage = 0xFF;
        byte maxBytesNeededPerLine = PRN_DOTS_PER_LINE / 8; 
        byte [][]formattedPixels = prnTranformImagePixels(bitmap, grayThreshold);
        
        // Ceiling division: 600 rows gives (600 + 254) / 255 = 3 pages of 255, 255 and 90 rows. An
        // empty bitmap gives 0 pages, so nothing is sent.
        int pages = (formattedPixels.length + (maxLinesPerPage - 1))/maxLinesPerPage;
        Log.d(TAG, "pages=" + pages);
        int linesOfThisPage = 0;
        int neededPixBytesPerLine = 0;
        int totalLinesPrinted = 0;

        for (int i=0, offset=0; i<pages; i++, offset=0) {
            if (i != pages - 1) {
                linesOfThisPage = maxLinesPerPage;
            } else {
                // last page holds whatever lines remain
                linesOfThisPage = formattedPixels.length - totalLinesPrinted;
                Log.d(TAG, "formattedPixels.length=" + formattedPixels.length);
                Log.d(TAG, "linesOfThisPage=" + linesOfThisPage);
            }

            // Caps row data at 48 bytes; any bytes past that in a row are not sent.
            neededPixBytesPerLine = formattedPixels[0].length > maxBytesNeededPerLine ? maxBytesNeededPerLine : formattedPixels[0].length;
            // Layout is a 1-byte row count, then for each row a 2-byte big-endian length followed
            // by its data. A full page of 48-byte rows needs 1 + 50 * 255 = 12751 bytes.
            req = new byte[1 + (2 + neededPixBytesPerLine) * linesOfThisPage];
            Log.d(TAG, "neededPixBytesPerLine=" + neededPixBytesPerLine);
            Log.d(TAG, "req.length=" + req.length);
            offset = 0;
            req[offset++] = (byte)linesOfThisPage;
            for (int j=0; j<linesOfThisPage; j++) {
                int line = (totalLinesPrinted + j);
                // High byte, then low byte, of the row length; for 48 bytes these are 0 and 48.
                req[offset++] = (byte)(neededPixBytesPerLine/256);
                req[offset++] = (byte)(neededPixBytesPerLine%256);
                System.arraycopy(formattedPixels[line], 0, req, offset, neededPixBytesPerLine);
                offset += neededPixBytesPerLine;
            }
            
            byte ret = 99;
            synchronized(mRpcClient.mLock) {
                ret = MonPrinter.PrnLogo(req);
                if (ret != RET_OK) {
                    throw new PrintException(ret);
                }
            }

            // Advanced only after a successful send, so it is also the index of the first row of
            // the next page.
            totalLinesPrinted += linesOfThisPage;
            Log.d(TAG, "totalLinesPrinted=" + totalLinesPrinted);
        }
    }
    
    /**
     * Uses 128, midway on the 0-255 gray scale, as the dark/light cutoff.
     */
    public void prnBitmap(Bitmap bitmap) throws PrintException {
    	prnBitmap(bitmap, 128);
    }

    public void prnStart() throws PrintException {
        byte ret = 99;
        synchronized (mRpcClient.mLock) {
            ret = MonPrinter.PrnStart();
            if (ret != 0) {
               throw new PrintException(ret);
            }
        }
    }

    /**
     * Returns the driver's status byte as it is, without turning it into an exception.
     */
    public byte prnStatus() {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            ret = MonPrinter.PrnStatus();
        }
        return ret;
    }

    public void prnLeftIndent(short Indent) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnLeftIndent(Indent);
        }
    }

    public int prnGetDotLine() {
        int ret = 99;
        synchronized (mRpcClient.mLock) {
            ret = MonPrinter.PrnGetDotLine();
        }
        return ret;
    }

    public void prnSetGray(int Level) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnSetGray(Level);
        }
    }

    /**
     * If both fonts are given, the multi-code font's name wins. A non-empty name selects the font
     * by name as a NUL-terminated byte string in the platform default charset. Otherwise the
     * attribute arrays are used, and either one may be null; when both arguments are null,
     * PrnSelectFont gets two nulls.
     */
    public void prnSelectFont(ST_FONT singleCodeFontAttr, ST_FONT multiCodeFontAttr) throws PrintException {
        int ret = 99;
        int[] single = null;
        int[] multi = null;
        String fontName = "";
        if (singleCodeFontAttr != null) {
            single = singleCodeFontAttr.toIntArray();
            fontName = singleCodeFontAttr.name;
        }
        if (multiCodeFontAttr != null) {
            multi = multiCodeFontAttr.toIntArray();
            fontName = multiCodeFontAttr.name;
        }
        synchronized (mRpcClient.mLock) {
            if (fontName.length() > 0) {
                ret = MonPrinter.PrnSetFont((fontName + '\0').getBytes());
            } else {
                ret = MonPrinter.PrnSelectFont(single, multi);
            }
            // Codes -1 to -4 get descriptive messages. Any other nonzero code is cast to a byte
            // and passed through.
            if (ret != RET_OK) {
                if (ret == SINGLE_FONT_NOT_EXSIT) {
                    throw new PrintException(SINGLE_FONT_NOT_EXSIT, "The font specified by SingleCodeFont is not exist, select font fail.");
                } else if (ret == MUTI_FONT_NOT_EXSIT) {
                    throw new PrintException(MUTI_FONT_NOT_EXSIT, "The font specified by MultiCodeFont is not exist, select font fail.");
                } else if (ret == SINGLE_OVER_SIZE) {
                    throw new PrintException(SINGLE_OVER_SIZE, "The font specified by SingleCodeFont is over the 48*48, select font fail.");
                } else if (ret == MUTI_OVER_SIZE) {
                    throw new PrintException(MUTI_OVER_SIZE, "The font specified by MultiCodeFont is over the 48*48, select font fail.");
                } else {
                    throw new PrintException((byte) ret);
                }
            }
        }
    }

    public void prnAttrSet(int reverse) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnAttrSet(reverse);
        }
    }

    public void prnDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
        }
    }

    public void prnDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) {
        synchronized (mRpcClient.mLock) {
            MonPrinter.PrnDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
        }
    }

    public int prnGetTemperature() {
        int ret = -1;
        synchronized (mRpcClient.mLock) {
            ret = MonPrinter.PrnGetTemperature();
        }
        return ret;
    }

    /**
     * A null string gives code 98 and an unsupported charset gives code 97. A null charset
     * defaults to GB2312, and on A920C devices GB2312 is replaced by UTF-8.
     */
    public void prnStr(String str, String charset) throws PrintException {
        byte ret = 99;
        if (str == null) {
            throw new PrintException((byte) 98, "String cannot be null.");
        }

        if (charset == null) {
            charset = "GB2312";
        }

        if (PaxUtil.isA920C() && charset.equalsIgnoreCase("GB2312")) {
            charset = "UTF-8";
        }

        synchronized (mRpcClient.mLock) {
            try {
                ret = MonPrinter.PrnStr(str, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new PrintException((byte) 97);
            }
            if (ret != RET_OK) {
                throw new PrintException(ret);
            }
        }
    }

    /**
     * Fills and returns a fixed 72-byte buffer. The PrnGetFontDot result is not checked, so the
     * caller gets the buffer whatever the driver reports.
     */
    public byte[] prnGetFontDot(int fontSize, String str) throws PrintException,
            UnsupportedEncodingException {
        if (str == null) {
            throw new PrintException((byte) 98, "String cannot be null.");
        }
        byte dot[] = null;
        synchronized (mRpcClient.mLock) {
            dot = new byte[72];
            MonPrinter.PrnGetFontDot(fontSize, str, dot);
        }
        return dot;
    }
}
