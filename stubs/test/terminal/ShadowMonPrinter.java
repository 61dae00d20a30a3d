/*
 * Robolectric shadow for pax.util.MonPrinter. Its methods write to and read from the static state
 * of Print, mostly the page buffer Print.buffer, so tests can inspect printed text, logos,
 * settings, cuts and the cash drawer.
 */
package terminal;

import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.Charset;

import pax.util.MonPrinter;

/**
 * Stand-in for the terminal's printer libraries paxapi/monprnjni (pax.util.MonPrinter): a thermal
 * printer that renders the text and logos it is sent into the page buffer of {@link Print} and
 * answers status, temperature, cutter, effect and cash drawer from the state there.
 */
@Implements(value = MonPrinter.class, isInAndroidSdk = false)
public class ShadowMonPrinter {
    private static final String NO_SUPPORT = "RpcNoSupportException";

    /**
     * Robolectric runs this empty method in place of MonPrinter's own static initializer, so none
     * of that initializer's code runs under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte PrnInit() {
        Print.buffer.reset(Print.buffer.width);
        return 0;
    }

    @Implementation
    protected static void PrnFontSet(byte ascii, byte cfont) {
        Print.buffer.fontSet(ascii);
    }

    @Implementation
    protected static void PrnSpaceSet(byte charSpace, byte lineSpace) {
        Print.buffer.charSpace = charSpace & 0xff;
        Print.buffer.lineSpace = lineSpace & 0xff;
    }

    @Implementation
    protected static void PrnStep(short pixels) {
        Print.buffer.step(pixels);
    }

    /** The text up to its NUL, in the printer font's encoding (UTF-8 or GB2312, per device info). */
    @Implementation
    protected static byte PrnStrGB(byte[] str) {
        int len = 0;
        while (len < str.length && str[len] != 0) {
            len++;
        }
        String charset = Core.deviceInfo != null && Core.deviceInfo.isPrinterUtf8FontSupport == 1 ? "UTF-8" : "GB2312";
        Print.buffer.str(new String(str, 0, len, Charset.forName(charset)));
        return 0;
    }

    @Implementation
    protected static byte PrnLogo(byte[] logo) {
        return Print.buffer.logo(logo);
    }

    @Implementation
    protected static byte PrnStart() {
        return Print.start();
    }

    @Implementation
    protected static byte PrnStatus() {
        return Print.status();
    }

    @Implementation
    protected static void PrnClose() {
        Print.buffer.clear();
    }

    @Implementation
    protected static void PrnLeftIndent(short x) {
        Print.buffer.indent = Math.max(0, Math.min(x, Print.buffer.width - 1));
    }

    @Implementation
    protected static int PrnGetDotLine() {
        return Print.buffer.rows.size();
    }

    @Implementation
    protected static void PrnSetGray(int level) {
        Print.gray = level;
    }

    /**
     * The glyph of the first character, size 1 as 12x24 and size 2 as 16x32 dots, in columns of
     * vertical bytes (top dot in the high bit), left column first.
     */
    @Implementation
    protected static int PrnGetGBFontDot(int fontSize, byte[] str, byte[] out) throws IOException {
        if (fontSize != 1 && fontSize != 2) {
            throw new IOException("EINVAL");
        }
        int len = 0;
        while (len < str.length && str[len] != 0) {
            len++;
        }
        Print.Sheet glyph = new Print.Sheet();
        glyph.reset(fontSize == 1 ? 12 : 16);
        glyph.fontSet(fontSize);
        glyph.str(new String(str, 0, len, Charset.forName("GB2312")).substring(0, Math.min(1, len)) + "\n");
        int n = 0;
        for (int x = 0; x < glyph.width; x++) {
            for (int[] row : glyph.rows) {
                if (row[x] == Color.BLACK) {
                    out[n / 8] |= (byte) (0x80 >> (n % 8));
                }
                n++;
            }
        }
        return n / 8;
    }

    @Implementation
    protected static int PrnSelectFont(int[] single, int[] multi) {
        return Print.buffer.selectFont(single, multi);
    }

    @Implementation
    protected static void PrnAttrSet(int value) {
        Print.buffer.reverse = value == 1;
    }

    @Implementation
    protected static void PrnDoubleWidth(int ascii, int local) {
        Print.buffer.doubleWidth = ascii == 1;
    }

    @Implementation
    protected static void PrnDoubleHeight(int ascii, int local) {
        Print.buffer.doubleHeight = ascii == 1;
    }

    @Implementation
    protected static int PrnSetFont(byte[] name) {
        return Print.setFont(name);
    }

    @Implementation
    protected static int PrnGetTemperature() {
        return Print.temperature;
    }

    @Implementation
    protected static int CashDrawerOpen() throws IOException {
        if (!Print.drawerOnPrinter) {
            throw new IOException(NO_SUPPORT);
        }
        Print.drawerOpen = true;
        return 0;
    }

    /** 0 popped out, 1 closed. */
    @Implementation
    protected static int CashDrawerStatus() throws IOException {
        if (!Print.drawerOnPrinter) {
            throw new IOException(NO_SUPPORT);
        }
        return Print.drawerOpen ? 0 : 1;
    }

    @Implementation
    protected static int PrnPresetCutPaper(int distance) {
        Print.presetCut = distance;
        return 0;
    }

    @Implementation
    protected static int PrnGetCutMode() {
        return Print.cutMode;
    }

    /** Cuts after the pages printed so far; 2 out of paper; no cutter is "not supported". */
    @Implementation
    protected static int PrnCutPaper(int mode) throws IOException {
        if (Print.cutMode == 0) {
            throw new IOException(NO_SUPPORT);
        }
        if (Print.paperOut) {
            return 2;
        }
        Print.cuts.add(new int[] {mode, Print.pages.size()});
        return 0;
    }

    @Implementation
    protected static int PrnSetEffect(int type) {
        Print.effect = type;
        return 0;
    }

    @Implementation
    protected static int PrnGetEffect() {
        return Print.effect;
    }
}
