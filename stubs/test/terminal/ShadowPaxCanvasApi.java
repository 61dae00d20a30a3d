/*
 * Routes each static canvas call to the shared drawing in Print.canvas and its Print.canvasOpen
 * flag. A test can then read the drawing back through getBitmap, which throws IOException while no
 * row has been drawn.
 */
package terminal;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.Charset;

import pax.util.PaxCanvasApi;

/**
 * Stand-in for the terminal's native off-screen canvas (pax.util.PaxCanvasApi): the printer's
 * renderer of {@link Print} drawing into memory; getBitmap returns the drawing.
 */
@Implements(value = PaxCanvasApi.class, isInAndroidSdk = false)
public class ShadowPaxCanvasApi {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void SetCanvasWidth(short width) {
        Print.canvas.reset(width);
    }

    /** 4 when the canvas is already open. */
    @Implementation
    protected static byte CanvasOpen() {
        if (Print.canvasOpen) {
            return 4;
        }
        Print.canvasOpen = true;
        Print.canvas.reset(Print.canvas.width);
        return 0;
    }

    @Implementation
    protected static void CanvasClose() {
        Print.canvasOpen = false;
        Print.canvas.clear();
    }

    @Implementation
    protected static void CanvasFontSet(byte ascii, byte cfont) {
        Print.canvas.fontSet(ascii);
    }

    @Implementation
    protected static void CanvasSpaceSet(int charSpace, int lineSpace) {
        Print.canvas.charSpace = charSpace;
        Print.canvas.lineSpace = lineSpace;
    }

    @Implementation
    protected static void CanvasStep(short pixels) {
        Print.canvas.step(pixels);
    }

    @Implementation
    protected static byte CanvasStrGB(byte[] str) {
        int len = 0;
        while (len < str.length && str[len] != 0) {
            len++;
        }
        Print.canvas.str(new String(str, 0, len, Charset.forName("GB2312")));
        return 0;
    }

    @Implementation
    protected static void CanvasLeftIndent(short indent) {
        Print.canvas.indent = Math.max(0, Math.min(indent, Print.canvas.width - 1));
    }

    @Implementation
    protected static int CanvasGetDotLine() {
        return Print.canvas.rows.size();
    }

    @Implementation
    protected static int CanvasSetFont(byte[] name) {
        return Print.setFont(name);
    }

    @Implementation
    protected static int CanvasSelectFont(int[] single, int[] multi) {
        return Print.canvas.selectFont(single, multi);
    }

    @Implementation
    protected static void CanvasAttrSet(int attr) {
        Print.canvas.reverse = attr == 1;
    }

    @Implementation
    protected static void CanvasDoubleWidth(int ascii, int local) {
        Print.canvas.doubleWidth = ascii == 1;
    }

    @Implementation
    protected static void CanvasDoubleHeight(int ascii, int local) {
        Print.canvas.doubleHeight = ascii == 1;
    }

    @Implementation
    protected static byte CanvasLogo(byte[] logo) {
        return Print.canvas.logo(logo);
    }

    /** The drawing so far; an empty canvas has no bitmap to give. */
    @Implementation
    protected static Bitmap getBitmap() throws IOException {
        if (Print.canvas.rows.isEmpty()) {
            throw new IOException("EINVAL");
        }
        return Print.canvas.toBitmap();
    }
}
