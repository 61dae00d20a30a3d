package terminal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in terminal's printing devices: the built-in thermal printer (its page buffer, paper,
 * temperature, cutter and print effect), its off-screen canvas, the cash drawer, and a USB receipt
 * printer. Tests set the paper and drawer as a person at the terminal would and read back the
 * printed pages (bitmap and text), the cuts, and the bytes the USB printer received.
 */
public class Print {
    /** Above this head temperature the printer stops with status 8 (overheat). */
    public static final int MAX_TEMPERATURE = 70;

    public static boolean paperOut;
    public static int temperature;
    /** The cutter the printer has: 0 none, else the cut modes it offers (1 full, 2 partial, 3 both). */
    public static int cutMode;
    /** False: the printer library has no drawer support, the system's cash box port has it. */
    public static boolean drawerOnPrinter;
    /** Font files installed on the terminal, selectable by name. */
    public static final List<String> fonts = new ArrayList<>();

    public static int gray;
    public static int effect;
    public static int presetCut;
    static boolean drawerOpen;

    /** What the printer is composing, and the pages it printed with their text. */
    static final Sheet buffer = new Sheet();
    public static final List<Bitmap> pages = new ArrayList<>();
    public static final List<String> pageTexts = new ArrayList<>();
    /** The cuts made, each as {mode, number of pages printed before it}. */
    public static final List<int[]> cuts = new ArrayList<>();

    static final Sheet canvas = new Sheet();
    static boolean canvasOpen;

    /** Every byte the USB receipt printer received, in order. */
    public static final ByteArrayOutputStream usbReceived = new ByteArrayOutputStream();

    static {
        reset();
    }

    static void reset() {
        paperOut = false;
        temperature = 35;
        cutMode = 3;
        drawerOnPrinter = true;
        fonts.clear();
        fonts.add("Default.ttf");
        gray = 0;
        effect = 0;
        presetCut = 0;
        drawerOpen = false;
        buffer.reset(384);
        pages.clear();
        pageTexts.clear();
        cuts.clear();
        canvas.reset(384);
        canvasOpen = false;
        usbReceived.reset();
        ShadowUsbPermission.resetDialog();
    }

    /**
     * Plugs a USB receipt printer (a printer interface with a bulk OUT endpoint) into the host
     * port; permitted: this app may already use it.
     */
    public static void attachUsbPrinter(boolean permitted) {
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new Parcelable[] {out});
        UsbConfiguration conf = new UsbConfiguration(1, "default", 0x80, 50);
        conf.setInterfaces(new Parcelable[] {intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0,
                "stand-in", "receipt printer", "1.0", new UsbConfiguration[] {conf}, "1", false,
                false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        ((ShadowUsbManager) Shadow.extract(usb)).addOrUpdateUsbDevice(device, permitted);
    }

    /** The person at the terminal pushes the cash drawer shut. */
    public static void closeDrawer() {
        drawerOpen = false;
    }

    /** 0 ready, 2 out of paper, 8 overheated. */
    static byte status() {
        return paperOut ? (byte) 2 : temperature > MAX_TEMPERATURE ? (byte) 8 : (byte) 0;
    }

    /** Prints the buffer: the page is kept, the buffer emptied. */
    static byte start() {
        byte status = status();
        if (status == 0 && buffer.rows.size() > 0) {
            pages.add(buffer.toBitmap());
            pageTexts.add(buffer.text.toString());
            buffer.clear();
        }
        return status;
    }

    /**
     * A page being composed: text and logos rendered row by row at the set font, spacing, indent
     * and attributes; the page grows with each line.
     */
    static class Sheet {
        int width;
        int fontWidth;
        int fontHeight;
        int charSpace;
        int lineSpace;
        int indent;
        boolean reverse;
        boolean doubleWidth;
        boolean doubleHeight;
        final List<int[]> rows = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        void reset(int w) {
            width = w;
            fontWidth = 12;
            fontHeight = 24;
            charSpace = 0;
            lineSpace = 0;
            indent = 0;
            reverse = false;
            doubleWidth = false;
            doubleHeight = false;
            clear();
        }

        void clear() {
            rows.clear();
            text.setLength(0);
        }

        void step(int lines) {
            for (int i = 0; i < lines; i++) {
                rows.add(blankRow());
            }
        }

        int[] blankRow() {
            int[] row = new int[width];
            Arrays.fill(row, Color.WHITE);
            return row;
        }

        /** Each line of the text (split at '\n') is drawn on its own rows. */
        void str(String s) {
            text.append(s);
            String[] lines = s.split("\n", -1);
            int count = s.endsWith("\n") ? lines.length - 1 : lines.length;
            for (int i = 0; i < count; i++) {
                drawLine(lines[i]);
            }
        }

        /**
         * Each character is its glyph in the machine's monospaced font, scaled to its cell
         * (fontWidth wide, or fontHeight for a multi-byte character); a character the font lacks
         * is a frame in the cell, white space is blank. Drawn in white on a black image, then
         * inked into the rows.
         */
        private void drawLine(String line) {
            int h = fontHeight * (doubleHeight ? 2 : 1);
            BufferedImage img = new BufferedImage(width, h, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            Font font = new Font(Font.MONOSPACED, Font.PLAIN, h);
            FontMetrics fm = g.getFontMetrics(font);
            int em = fm.getAscent() + fm.getDescent();
            g.setFont(font.deriveFont(AffineTransform.getScaleInstance(
                    fontWidth * (doubleWidth ? 2.0 : 1.0) / fm.charWidth('M'), (double) h / em)));
            int x = indent;
            for (char c : line.toCharArray()) {
                int w = (c < 0x80 ? fontWidth : fontHeight) * (doubleWidth ? 2 : 1);
                g.setClip(x, 0, w, h);
                if (!Character.isWhitespace(c) && font.canDisplay(c)) {
                    g.drawString(String.valueOf(c), x, fm.getAscent() * h / em);
                } else if (!Character.isWhitespace(c)) {
                    g.drawRect(x + 1, 1, w - 3, h - 3);
                }
                x += w + charSpace;
            }
            g.dispose();
            for (int y = 0; y < h; y++) {
                int[] row = new int[width];
                for (int i = 0; i < width; i++) {
                    boolean ink = img.getRGB(i, y) != Color.BLACK;
                    row[i] = ink != reverse ? Color.BLACK : Color.WHITE;
                }
                rows.add(row);
            }
            step(lineSpace);
        }

        /**
         * A logo chunk: 1 byte row count, then per row a 2-byte big-endian byte count and the row's
         * dots, 8 to a byte, leftmost in the high bit, 1 = black. 3 (bad package) if it does not
         * add up.
         */
        byte logo(byte[] req) {
            int lines = req[0] & 0xff;
            int off = 1;
            List<int[]> drawn = new ArrayList<>();
            for (int i = 0; i < lines; i++) {
                if (off + 2 > req.length) {
                    return 3;
                }
                int n = ((req[off] & 0xff) << 8) | (req[off + 1] & 0xff);
                off += 2;
                if (off + n > req.length || indent + n * 8 > width) {
                    return 3;
                }
                int[] row = blankRow();
                for (int x = 0; x < n * 8; x++) {
                    if ((req[off + x / 8] & (0x80 >> (x % 8))) != 0) {
                        row[indent + x] = Color.BLACK;
                    }
                }
                off += n;
                drawn.add(row);
            }
            if (off != req.length) {
                return 3;
            }
            rows.addAll(drawn);
            return 0;
        }

        /** The font sizes of PrnFontSet/CanvasFontSet: 0 8x16, 1 12x24, 2 16x32, 3 24x48. */
        void fontSet(int ascii) {
            int[][] sizes = {{8, 16}, {12, 24}, {16, 32}, {24, 48}};
            if (ascii >= 0 && ascii < sizes.length) {
                fontWidth = sizes[ascii][0];
                fontHeight = sizes[ascii][1];
            }
        }

        /**
         * Selects by the attribute arrays (charset, width, height, bold, italic); -3 / -4 when the
         * single / multi code font is over 48x48.
         */
        int selectFont(int[] single, int[] multi) {
            if (single != null && (single[1] > 48 || single[2] > 48)) {
                return -3;
            }
            if (multi != null && (multi[1] > 48 || multi[2] > 48)) {
                return -4;
            }
            int[] font = single != null ? single : multi;
            if (font != null && font[1] > 0 && font[2] > 0) {
                fontWidth = font[1];
                fontHeight = font[2];
            }
            return 0;
        }

        Bitmap toBitmap() {
            Bitmap bm = Bitmap.createBitmap(width, rows.size(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < rows.size(); y++) {
                bm.setPixels(rows.get(y), 0, width, 0, y, width, 1);
            }
            return bm;
        }
    }

    /** The font name up to its NUL; 0 if the terminal has that font, else 0x10 (not exist). */
    static int setFont(byte[] name) {
        int len = 0;
        while (len < name.length && name[len] != 0) {
            len++;
        }
        return fonts.contains(new String(name, 0, len)) ? 0 : 0x10;
    }
}
