package pax.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Static native bindings for the off-screen canvas: the printer's renderer drawing into memory
 * instead of onto paper. Logos use the PrnLogo layout; getBitmap returns the drawing.
 */
public class PaxCanvasApi {

	static {
		// A load failure is only logged, as in MonPrinter; each native call then throws
		// UnsatisfiedLinkError.
		try {
			System.loadLibrary("paxapi");
			System.loadLibrary("monprnjni");
		} catch (UnsatisfiedLinkError e) {
			Log.e("PaxCanvasApi", e.toString());
		}
	}

	public static native void SetCanvasWidth(short width);

	public static native byte CanvasOpen() throws IOException;

	public static native void CanvasClose() throws IOException;

	public static native void CanvasFontSet(byte ascii, byte cfont);

	public static native void CanvasSpaceSet(int charSpace, int lineSpace);

	public static native void CanvasStep(short pixel);

	private static native byte CanvasStrGB(byte[] str);

	public static native void CanvasLeftIndent(short indent);

	public static native int CanvasGetDotLine();

	public static native int CanvasSetFont(byte[] fontName);

	public static native int CanvasSelectFont(int[] single, int[] multi);

	public static native void CanvasAttrSet(int attr);

	public static native void CanvasDoubleWidth(int ascii, int local);

	public static native void CanvasDoubleHeight(int ascii, int local);

	public static native byte CanvasLogo(byte[] logo);

	public static native Bitmap getBitmap() throws IOException;

	/**
	 * The string is NUL-terminated and encoded as GB2312, the same as MonPrinter.PrnStr.
	 */
	public static byte CanvasStr(String str) throws UnsupportedEncodingException {
		return CanvasStrGB((str + "\0").getBytes("GB2312"));
	}
}
