package com.pax.baselib.printer;

import android.graphics.Bitmap;

import com.pax.api.PrintException;
import com.pax.api.PrintManager;
import com.pax.api.model.ST_FONT;

import java.io.UnsupportedEncodingException;

/**
 * DevPrinter is a series of developer interface for app to use the PAX print library directly.
 * Unlike {@link Printer}, it gives access to the lower-level printing calls.
 */
public class DevPrinter {

    /**
     * Lazily created shared instance. The class keeps no other state, so every method forwards
     * straight to PrintManager.getInstance().
     */
    private static DevPrinter printerManager = null;

    private DevPrinter() {
    }

    /**
     * Returns the same DevPrinter for the life of the class loader. The instance has no fields, so
     * all callers share only the underlying PrintManager.
     */
    public static DevPrinter getInstance() {
        if (printerManager == null) {
            printerManager = new DevPrinter();
        }
        return printerManager;
    }

    /**
     * This method is used to initialize the printing system of the device. If the abnormal situation such as printer busy occurs during this method, a PrintException is thrown.
     *
     * @throws PrintException
     */
    public void init() throws PrintException {
        PrintManager.getInstance().prnInit();
    }

    /**
     * This method shall set the fonts, which is to be used in current printing system, from font library.
     *
     * @param singleCodeFont The ASCII font type set by the application
     * @param multiCodeFont  This multi-character library font type set by the application
     * @throws PrintException
     */
    public void selectFont(Font singleCodeFont, Font multiCodeFont) throws PrintException {
        // Both fonts must be non-null, since toST_FONT() is called on each one before the print
        // library is reached.
        PrintManager.getInstance().prnSelectFont(singleCodeFont.toST_FONT(), multiCodeFont.toST_FONT());
    }

    /**
     * This method shall set the fonts with specific attributes, which is to be printed in current printing system, from font library.
     *
     * @param aFont 单字节字体类型，FONT0~FONT7 对应 0~7
     * @param cFont 双字节字体类型，FONT0~FONT7 对应 0~7
     * {@link} AsciiFont & {@link} CFont
     */
    public void setFont(DevPrinter.AsciiFont aFont, DevPrinter.CFont cFont) throws PrintException {
        // A null aFont or cFont throws NullPointerException in the switch, before prnFontSet is
        // called.
        byte afi = -1, cfo = -1;
        // Each constant is matched by name to its device number, for example FONT3 sends 3. The
        // result does not depend on the enum's declaration order.
        switch (aFont) {
            case FONT0:
                afi = (byte) 0;
                break;
            case FONT1:
                afi = (byte) 1;
                break;
            case FONT2:
                afi = (byte) 2;
                break;
            case FONT3:
                afi = (byte) 3;
                break;
            case FONT4:
                afi = (byte) 4;
                break;
            case FONT5:
                afi = (byte) 5;
                break;
            case FONT6:
                afi = (byte) 6;
                break;
            case FONT7:
                afi = (byte) 7;
                break;
            // All eight constants have a case, so the default is not taken. afi keeps its initial
            // -1 only for a constant that has no case.
            default:
                break;
        }

        switch (cFont) {
            case FONT0:
                cfo = (byte) 0;
                break;
            case FONT1:
                cfo = (byte) 1;
                break;
            case FONT2:
                cfo = (byte) 2;
                break;
            case FONT3:
                cfo = (byte) 3;
                break;
            case FONT4:
                cfo = (byte) 4;
                break;
            case FONT5:
                cfo = (byte) 5;
                break;
            case FONT6:
                cfo = (byte) 6;
                break;
            case FONT7:
                cfo = (byte) 7;
                break;
            default:
                break;
        }
        // Both values passed here are in the range 0 to 7 for every current constant.
        PrintManager.getInstance().prnFontSet(afi, cfo);
    }

    /**
     * This method shall set the char space & line space
     *
     * @param charSpace The space between 2 graphs on the same line.
     * @param lineSpace The space between two lines.
     * @throws PrintException
     */
    public void setSpace(byte charSpace, byte lineSpace) throws PrintException {
        // Both spacings are Java bytes, so the range is -128 to 127.
        PrintManager.getInstance().prnSpaceSet(charSpace, lineSpace);
    }

    /**
     * This method shall move the printing head to proper position as the value of step
     *
     * @param pixel distance to move, in pixels
     * @throws PrintException
     */
    public void step(short pixel) throws PrintException {
        PrintManager.getInstance().prnStep(pixel);
    }

    /**
     * This method shall write the contents for printing to a specific buffer, which is waiting to be outputted.
     *
     * @param str     the text to print
     * @param charset the charset of the text
     * @throws PrintException
     */
    public void printStr(String str, String charset) throws PrintException {
        PrintManager.getInstance().prnStr(str, charset);
    }

    /**
     * Order the printing system to start printing.
     *
     * @throws PrintException
     */
    public void start() throws PrintException {
        PrintManager.getInstance().prnStart();
    }

    /**
     * Through this method, the application can get the current printing system status.
     *
     * @return the current printing system status.
     * 0: success;
     * 1: the printing system is busy;
     * 2: out of paper;
     * 3: the data format in printer module is wrong;
     * 4: printer have some failure;
     * 5: printer temperature is too high;
     * 6: printer voltage is too low;
     * 8: printer is in state of no battery
     * @throws PrintException
     */
    public byte getStatus() throws PrintException {
        return PrintManager.getInstance().prnStatus();
    }

    /**
     * This method shall left shift the line of left boundary
     *
     * @param indent spot of left shift
     *               (0<=indent)
     * @throws PrintException
     */
    public void leftIndent(short indent) throws PrintException {
        PrintManager.getInstance().prnLeftIndent(indent);
    }

    /**
     * This method shall obtain points of fonts row
     *
     * @return heap of points
     * @throws PrintException
     */
    public int getDotLine() throws PrintException {
        return PrintManager.getInstance().prnGetDotLine();
    }

    /**
     * This method shall set the printing concentration
     *
     * @param level 取值：0：上一次的设置 ；1~100：正常的设置范围  (下面的值为预留) 取值：1~64：由水到浓  取值：101~127：由浓到水
     * @throws PrintException
     */
    public void setGray(int level) throws PrintException {
        // According to the parameter notes, 0 keeps the previous setting and 1 to 100 is the
        // normal range. Printer.startPrint always passes 100.
        PrintManager.getInstance().prnSetGray(level);
    }

    /**
     * This method shall get the dot of characters which is to be printed.
     *
     * @param fontSize To choose the font
     * @param str      Characters that need to get the dots
     * @return characters dot
     * @throws UnsupportedEncodingException
     * @throws PrintException
     */
    public byte[] getFontDot(int fontSize, String str) throws UnsupportedEncodingException, PrintException {
       return PrintManager.getInstance().prnGetFontDot(fontSize, str);
    }

    /**
     * Sets double width for ASCII and local characters.
     *
     * @param AscDoubleWidth
     * @param LocalDoubleWidth
     * @throws PrintException
     */
    public void doubleWidth(int AscDoubleWidth, int LocalDoubleWidth) throws PrintException {
        PrintManager.getInstance().prnDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
    }

    /**
     * Sets double height for ASCII and local characters.
     *
     * @param ascDoubleHeight
     * @param localDoubleHeight
     * @throws PrintException
     */
    public void doubleHeight(int ascDoubleHeight, int localDoubleHeight) throws PrintException {
        PrintManager.getInstance().prnDoubleHeight(ascDoubleHeight, localDoubleHeight);
    }

    /**
     * Reverse display - White characters on black background
     *
     * @param reverse whether show the reverse display
     * @throws PrintException
     */
    public void reverse(boolean reverse) throws PrintException {
        // The boolean is passed as an int attribute: true sends 1 and false sends 0.
        PrintManager.getInstance().prnAttrSet(reverse ? 1 : 0);
    }

    /**
     * Adds the bitmap to the print buffer. As with printStr, start() must be called before
     * anything is printed.
     */
    public void printBitMap(Bitmap bitmap) throws PrintException {
        PrintManager.getInstance().prnBitmap(bitmap);
    }

    /**
     * A mutable font description that is converted to ST_FONT only when selectFont is called.
     */
    public static class Font {
        int charSet; // 3: Standard, 4: Chinese, else reserve
        int width; // printing width of font
        int height; // printing height of font
        int bold; // Bold font
        int italic; // If skew is turned on , the integer value denote the font’s skew (italic)

        public int getCharSet() {
            return charSet;
        }

        public void setCharSet(int charSet) {
            this.charSet = charSet;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getBold() {
            return bold;
        }

        public void setBold(int bold) {
            this.bold = bold;
        }

        public int getItalic() {
            return italic;
        }

        public void setItalic(int italic) {
            this.italic = italic;
        }

        /**
         * Builds a new ST_FONT and copies the five int fields into it. Setter calls made
         * afterwards do not change a font that has already been converted.
         */
        public ST_FONT toST_FONT() {
            ST_FONT font = new ST_FONT();
            font.charSet = this.charSet;
            font.width = this.width;
            font.height = this.height;
            font.bold = this.bold;
            font.italic = this.italic;
            return font;
        }
    }

    /**
     * setFont maps these constants by name, so reordering them does not change the numbers sent to
     * the device.
     */
    public enum AsciiFont {
        FONT0,
        FONT1,
        FONT2,
        FONT3,
        FONT4,
        FONT5,
        FONT6,
        FONT7;
    }

    /**
     * CFont mirrors AsciiFont and goes through the same by-name mapping in setFont.
     */
    public enum CFont {
        FONT0,
        FONT1,
        FONT2,
        FONT3,
        FONT4,
        FONT5,
        FONT6,
        FONT7;
    }
}
