/*
 * Wraps the native canvas calls behind one shared instance that checks arguments and turns native
 * return codes into CanvasException. canvasOpen must succeed before any drawing or font call,
 * because each of those throws NOT_OPEN while isOpened is false, and canvasClose clears that flag
 * again. The constructor fixes the canvas width once. That width also governs how canvasBitmap
 * scales and packs images, which go to the native side one bit per dot in pages of up to 255 rows.
 */
package com.pax.api.customer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ST_FONT;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import pax.util.DevUtils;
import pax.util.PaxCanvasApi;
import pax.util.PaxUtil;

public class CanvasHelper {
    private final static String TAG = "CanvasHelper";
    private static CanvasHelper uniqueInstance = null;

    /**
     * Default width in dots; at 8 dots per byte, one row of 384 dots fills 48 bytes.
     */
    private final static int PRN_DOTS_PER_LINE = 384;
    private final static int PRN_DOTS_PER_LINE_E820 = 576;

    /**
     * Native font-selection results that canvasSelectFont maps to specific messages.
     */
    private final static byte SINGLE_FONT_NOT_EXSIT = -1;
    private final static byte MUTI_FONT_NOT_EXSIT = -2;
    private final static byte SINGLE_OVER_SIZE = -3;
    private final static byte MUTI_OVER_SIZE = -4;
    private static short mWidth = -1;

    /**
     * Tracks only opens and closes made through this class; each guarded method checks it before
     * reaching the native side.
     */
    private boolean isOpened = false;

    /**
     * Width is chosen in this order: 384 by default; the firmware's maxPageWidth when the firmware
     * flag is 1 and that width is positive; otherwise 576 on an E820 device. With the flag at 1
     * and a width of 0 the result stays 384, and the E820 check is skipped.
     */
    private CanvasHelper() {
        mWidth = PRN_DOTS_PER_LINE;
        DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
        if (devInfo.isFWSupport == 1) {
            if (devInfo.printerMaxPageWidth > 0) {
                mWidth = devInfo.printerMaxPageWidth;
            }
        } else if (PaxUtil.isE820()) {
            mWidth = PRN_DOTS_PER_LINE_E820;
        }
        PaxCanvasApi.SetCanvasWidth(mWidth);
    }

    /**
     * Creates the instance on the first call; later calls return the same object with its open
     * state.
     */
    public static CanvasHelper getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new CanvasHelper();
        }
        return uniqueInstance;
    }

    /**
     * A nonzero native result becomes a CanvasException with the default code 99. IOException text
     * is mapped through getCanvasException, and a missing native library yields code 100. isOpened
     * is set only on success.
     */
    public byte canvasOpen() throws CanvasException {
        byte ret = -1;
        try {
            ret = PaxCanvasApi.CanvasOpen();
            if (ret != 0x00) {
                Log.e(TAG, "canvasOpen ret = " + ret);
                throw new CanvasException("CanvasOpen ret = " + ret);
            }
            isOpened = true;
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            throw (CanvasException.getCanvasException(e.getMessage()));
        } catch (UnsatisfiedLinkError ue) {
            throw new CanvasException((byte) 100);
        }
    }

    /**
     * isOpened is cleared only if the native close does not throw.
     */
    public void canvasClose() throws CanvasException {
        try {
            PaxCanvasApi.CanvasClose();
            isOpened = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            throw CanvasException.getCanvasException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new CanvasException((byte) 100);
        }
    }

    public void canvasFontSet(byte Ascii, byte Cfont) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        PaxCanvasApi.CanvasFontSet(Ascii, Cfont);
    }

    public void canvasSpaceSet(int charSpace, int lineSpace) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        // Both spacings must lie in 0..255, so (4, 256) is rejected with code 98.
        if (charSpace < 0 || charSpace > 255 || lineSpace < 0 || lineSpace > 255) {
            throw new CanvasException((byte) 98);
        } else {
            PaxCanvasApi.CanvasSpaceSet(charSpace, lineSpace);
        }
    }

    public void canvasStep(short pixel) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        PaxCanvasApi.CanvasStep(pixel);
    }

    public void canvasStr(String str) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        // Checked before the native call, so a null string gives code 98 rather than a native
        // failure.
        if (str == null) {
            throw new CanvasException((byte) 98, "String cannot be null.");
        }
        try {
            byte ret = PaxCanvasApi.CanvasStr(str);
            if (ret != 0x00) {
                Log.e(TAG, "CanvasStr ret = " + ret);
                // The native return byte is used directly as the code, so a value such as
                // OUT_OF_PAPER gets its message from CanvasException.
                throw new CanvasException(ret);
            }
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new CanvasException(CanvasException.ERROR_UNSUPPORTED_ENCODING);
        }
    }

    public void canvasLeftIndent(short Indent) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        PaxCanvasApi.CanvasLeftIndent(Indent);
    }

    public int CanvasGetDotLine() throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        int ret = PaxCanvasApi.CanvasGetDotLine();
        return ret;
    }

    public void canvasSelectFont(ST_FONT singleCodeFontAttr, ST_FONT multiCodeFontAttr) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        // Passing two nulls does nothing and is not an error.
        if (singleCodeFontAttr == null && multiCodeFontAttr == null) {
            return;
        }
        int[] single = null;
        int[] multi = null;
        String fontName = "";
        int ret = 99;
        if (singleCodeFontAttr != null) {
            single = singleCodeFontAttr.toIntArray();
            fontName = singleCodeFontAttr.name;
        }
        // When both attributes are given, the multi-code font's name replaces the single-code one.
        if (multiCodeFontAttr != null) {
            multi = multiCodeFontAttr.toIntArray();
            fontName = multiCodeFontAttr.name;
        }
        // A non-empty name selects the font by name; the attribute arrays are sent only when
        // neither attribute supplied a name.
        if (fontName.length() > 0) {
            ret = PaxCanvasApi.CanvasSetFont(fontName.getBytes());
        } else {
            ret = PaxCanvasApi.CanvasSelectFont(single, multi);
        }
        // The four negative codes get specific messages; any other nonzero result keeps the
        // default code 99, with its value in the text.
        if (ret != 0x00) {
            if (ret == SINGLE_FONT_NOT_EXSIT) {
                throw new CanvasException((byte) SINGLE_FONT_NOT_EXSIT, "The font specified by SingleCodeFont is not exist, select font fail.");
            } else if (ret == MUTI_FONT_NOT_EXSIT) {
                throw new CanvasException((byte) MUTI_FONT_NOT_EXSIT, "The font specified by MultiCodeFont is not exist, select font fail.");
            } else if (ret == SINGLE_OVER_SIZE) {
                throw new CanvasException((byte) SINGLE_OVER_SIZE, "The font specified by SingleCodeFont is over the 48*48, select font fail.");
            } else if (ret == MUTI_OVER_SIZE) {
                throw new CanvasException((byte) MUTI_OVER_SIZE, "The font specified by MultiCodeFont is over the 48*48, select font fail.");
            } else {
                throw new CanvasException("canvasSelectFont exception! ExceptionCode = " + ret);
            }
        }

    }

    public void canvasAttrSet(int reverse) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        PaxCanvasApi.CanvasAttrSet(reverse);
    }

    public void canvasDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        // Each flag must be 0 or 1; any other value skips the native call without an error.
        if ((AscDoubleWidth == 1 || AscDoubleWidth == 0) && (LocalDoubleWidth == 1 || LocalDoubleWidth == 0)) {
            PaxCanvasApi.CanvasDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
        }
    }

    public void canvasDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        // Same 0-or-1 rule as canvasDoubleWidth, and other values are ignored without an error.
        if ((AscDoubleHeight == 1 || AscDoubleHeight == 0) && (LocalDoubleHeight == 1 || LocalDoubleHeight == 0)) {
            PaxCanvasApi.CanvasDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
        }
    }

    public void canvasSetFontName(String fontName) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        if (fontName == null || fontName.equals("")) {
            throw new CanvasException((byte) 98);
        }
        try {
            // The trailing NUL ends the name for the native side; a nonzero result is narrowed to
            // a byte and used as the code.
            int ret = PaxCanvasApi.CanvasSetFont((fontName + '\0').getBytes());
            if (ret != 0) {
                throw new CanvasException((byte) ret);
            }
        } catch (UnsatisfiedLinkError ue) {
            throw new CanvasException((byte) 100);
        }

    }

    public void canvasBitmap(Bitmap bitmap, int grayThreshold) throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        if (bitmap == null) {
            throw new CanvasException((byte) 98, "bitmap cannot be null");
        }

        int dotsPerLine = mWidth;
        int tmpDots = dotsPerLine;

        // Scale down images wider than the canvas
        if (bitmap.getWidth() > dotsPerLine) {
            Matrix matrix = new Matrix();
            // Both axes use the same ratio, which keeps the aspect, so a 768x200 image on a
            // 384-dot canvas becomes 384x100.
            matrix.postScale(tmpDots * 1.0f / bitmap.getWidth(), tmpDots * 1.0f / bitmap.getWidth());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // The image is sent in pages of at most 255 lines
        int linesPerPage = 255;
        byte[][] formattedPixels = prnTranformImagePixels(bitmap, grayThreshold);
        // For 600 rows: (600 + 254) / 255 = 3 pages, carrying 255, 255 and 600 - 510 = 90 lines.
        int pages = (formattedPixels.length + linesPerPage - 1) / linesPerPage;
        int offset = 0;
        int totalLinesPrinted = 0;
        // Row bytes are capped at dotsPerLine / 8, which is 48 for 384 dots; every row is taken to
        // be as wide as row 0.
        int MAX_BYTES_NEEDED_PER_LINE = dotsPerLine / 8;
        for (int i = 0; i < pages; i++) {
            int linesOfThisPage = linesPerPage;
            if (i == pages - 1) {
                // The last page takes whatever rows remain, 90 in the 600-row example.
                linesOfThisPage = formattedPixels.length - totalLinesPrinted;
            }
            int neededPixBytesPerLine = formattedPixels[0].length > MAX_BYTES_NEEDED_PER_LINE ? MAX_BYTES_NEEDED_PER_LINE : formattedPixels[0].length;
            // Request layout: one byte with the row count, then for each row a two-byte big-endian
            // length followed by that many pixel bytes. For 255 rows of 48 bytes that is 1 + 50 *
            // 255 = 12751 bytes.
            byte[] req = new byte[1 + (2 + neededPixBytesPerLine) * linesOfThisPage];
            offset = 0;
            // The 255-row page limit keeps this count within one unsigned byte.
            req[offset++] = (byte) linesOfThisPage;
            for (int j = 0; j < linesOfThisPage; j++) {
                int line = totalLinesPrinted + j;
                req[offset++] = (byte) (neededPixBytesPerLine / 256);
                req[offset++] = (byte) (neededPixBytesPerLine % 256);
                System.arraycopy(formattedPixels[line], 0, req, offset, neededPixBytesPerLine);
                offset += neededPixBytesPerLine;
            }
            // A nonzero result stops at this page, and the earlier pages have already been sent.
            byte ret = PaxCanvasApi.CanvasLogo(req);
            if (ret != 0) {
                throw new CanvasException(ret, "CanvasLogo ret = " + ret);
            }
            totalLinesPrinted += linesOfThisPage;
        }
    }

    public void canvasBitmap(Bitmap bitmap) throws CanvasException {
        // 128 is the midpoint of the 0..255 gray range, so pixels darker than mid-gray print.
        canvasBitmap(bitmap, 128);
    }

    /**
     * Turns the bitmap into rows of packed bits, one bit per pixel, with (width + 7) / 8 bytes per
     * row, so a 10-pixel row needs 2 bytes.
     */
    private byte[][] prnTranformImagePixels(Bitmap bitmap, int grayThreshold) {
        int red = 0, green = 0, blue = 0;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width];
        int pixel, gray;
        int bytesCount = (width + 7) / 8;
        byte[][] formatted = new byte[height][];

        for (int y = 0; y < height; y++) {
            formatted[y] = new byte[bytesCount];
            Arrays.fill(pixels, 0);
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);

            for (int x = 0; x < width; x++) {
                pixel = pixels[x];
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);
                // Luma weights that sum to 1, so gray stays within 0..255.
                gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
                // A transparent pixel is taken as white paper showing through.
                int alpha = Color.alpha(pixel);
                // Blends toward white by opacity. A black pixel at alpha 128 gives (0 * 128 + 255
                // * 127) / 255 = 127, which is below 128 and prints; at alpha 0 it gives 255 and
                // stays blank.
                gray = (gray * alpha + 255 * (255 - alpha)) / 255;

                // Dark pixels set their bit, most significant bit first
                if (gray < grayThreshold) {
                    // Pixel x goes to byte x / 8 at bit 7 - x % 8, so x = 10 sets 0x20 in byte 1.
                    formatted[y][x / 8] |= (1 << (7 - x % 8)) & 0xff;
                }
            }
        }
        return formatted;
    }

    /**
     * Returns the native bitmap as it is; any IOException is reported as PACKAGE_TOO_LONG whatever
     * its text.
     */
    public Bitmap getBitmap() throws CanvasException {
        if (!isOpened) {
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        Bitmap bitmap = null;
        try {
            bitmap = PaxCanvasApi.getBitmap();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            throw new CanvasException(CanvasException.PACKAGE_TOO_LONG);
        }
        return bitmap;
    }
}
