/*
 * Wraps the native printer calls in MonPrinter behind a lazily created singleton that registers
 * itself with the shared RpcClient. Most public methods follow one pattern: when
 * PaxUtil.isMultiLockSupport() is false they enter a synchronized block on mRpcClient.mLock,
 * otherwise they call straight through, and in both cases they delegate to a private Ex twin that
 * makes the native call. Commands whose result matters turn nonzero native codes, IOExceptions and
 * missing native methods into PrintException. Setters such as font, spacing, indent and size only
 * log their failures. Bitmaps are converted here into packed one-bit rows and sent in chunks of at
 * most 255 rows, while text goes through prnStr with a charset chosen from device info.
 */
package com.pax.api;

import android.content.Context;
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
import pax.util.MonPrinter;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * Instances come only from getInstance because the constructor is private; finalize clears
 * uniqueInstance so that a later getInstance builds and registers a fresh manager.
 */
public class PrintManager {

	private final static String TAG = "PrintManager";
	/**
	 * getInstance reads and creates this under the class lock; finalize sets it back to null.
	 */
	private static PrintManager uniqueInstance = null;
	private static final int RET_OK = 0;
	/**
	 * Default printable width in dots that prnBitmap uses when device info gives no other width;
	 * 384 dots hold 48 packed bytes per row.
	 */
	private static final int PRN_DOTS_PER_LINE = 384;
	/**
	 * Width prnBitmap uses instead when firmware info is not supported and PaxUtil.isE820() is
	 * true.
	 */
	private static final int PRN_DOTS_PER_LINE_E820 = 576;
	/**
	 * Native return codes from font selection that prnSelectFontEx maps to PrintExceptions with
	 * specific messages; any other nonzero code is passed through as it is.
	 */
	private static final byte SINGLE_FONT_NOT_EXSIT = -1;
	private static final byte MUTI_FONT_NOT_EXSIT = -2;
	private static final byte SINGLE_OVER_SIZE = -3;
	private static final byte MUTI_OVER_SIZE = -4;

	/**
	 * Supplies the shared mLock that serializes native calls when multi-lock support is absent; it
	 * is set once in the constructor and nulled by finalize.
	 */
	private RpcClient mRpcClient;

	private PrintManager() throws PrintException {
		// A PosSideException from RpcClient.getInstance is rethrown as PrintException code 99, so
		// no partly built instance is returned.
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PrintException((byte) 99);
		}

		// Registers this manager as active with RpcClient; finalize later sends the matching
		// false.
		RpcClient.synManagersStatus(PrintManager.this, true);
	}

	/**
	 * Lazily creates the single shared instance. The check and assignment are synchronized.
	 */
	public static synchronized PrintManager getInstance() throws PrintException {
		if (null == uniqueInstance) {
			uniqueInstance = new PrintManager();
		}
		
		return uniqueInstance;
	}

	/**
	 * The Context is not used; this returns the same singleton as the no-argument getInstance.
	 */
	public static PrintManager getInstance(Context ctx) throws PrintException {
		return PrintManager.getInstance();
	}

	@Override
	public void finalize() throws PrintException {
		// Cleanup runs only once, because the first pass nulls mRpcClient and later calls then
		// skip the block. Any Throwable, including one from super.finalize, becomes PrintException
		// code 99.
		try {
			if (mRpcClient != null) {
				System.out.println("PrintManager finalize()");

				RpcClient.synManagersStatus(PrintManager.this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				// Clearing the static reference lets the next getInstance construct a new manager.
				uniqueInstance = null;

				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PrintException((byte) 99);
		}
	}

	/**********************************************************************************
	 *
	 * Function: Initialize the printer.
	 *
	 **********************************************************************************/
	private void prnInitEx() throws PrintException {
		// A nonzero native result is thrown with that same code. An IOException is mapped through
		// its message, and a missing native method gives code 100.
		byte ret = 99;

		try {
			ret = MonPrinter.PrnInit();
			if (ret != 0) {
				Log.e(TAG, "prnInit ret = " + ret);
				throw new PrintException(ret);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		}
	}

	public void prnInit() throws PrintException {
		// Locking rule shared by the wrappers here: serialize on the RpcClient lock unless
		// multi-lock support is reported.
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnInitEx();
			}
		} else {
			prnInitEx();
		}
	}

	/**********************************************************************************
	 *
	 * Function: Set the ASCII font type and the local font type for printing.
	 *
	 **********************************************************************************/
	private void prnFontSetEx(byte Ascii, byte Cfont) {
		// Failures are only logged, and the method returns normally either way.
		try {
			MonPrinter.PrnFontSet(Ascii, Cfont);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	public void prnFontSet(byte Ascii, byte Cfont) {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnFontSetEx(Ascii, Cfont);
			}
		} else {
			prnFontSetEx(Ascii, Cfont);
		}
	}

	/**********************************************************************************
	 *
	 * Function: Set the character spacing and line spacing for the printer.
	 *
	 **********************************************************************************/
	private void prnSpaceSetEx(byte charSpace, byte lineSpace) {
		try {
			MonPrinter.PrnSpaceSet(charSpace, lineSpace);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	public void prnSpaceSet(byte charSpace, byte lineSpace) {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnSpaceSetEx(charSpace, lineSpace);
			}
		} else {
			prnSpaceSetEx(charSpace, lineSpace);
		}
	}

	/**********************************************************************************
	 *
	 * Function: Feed the paper by the given number of pixels.
	 *
	 **********************************************************************************/
	private void prnStepEx(short pixel) {
		try {
			MonPrinter.PrnStep(pixel);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	/**
	 * The short value goes to the native step call unchanged; this method does no range check.
	 */
	public void prnStep(short pixel) {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnStepEx(pixel);
			}
		} else {
			prnStepEx(pixel);
		}
	}

	private byte[][] prnTranformImagePixels(Bitmap bitmap, int grayThreshold) {
		// Builds one byte array per bitmap row, packing 8 pixels per byte with the most
		// significant bit first; a set bit is a dot to print.
		int red = 0;
		int green = 0;
		int blue = 0;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// One row buffer is reused for every y and cleared on each pass before getPixels refills
		// it.
		int[] pixels = new int[w];
		// Rounds the width up to whole bytes. For example, 380 pixels need (380 + 7) / 8 = 47
		// bytes, and the last byte keeps 4 padding bits at zero.
		int outputWidth = (w + 7) / 8;
		byte[][] pixel = new byte[h][];

		for (int y = 0; y < h; ++y) // lines
		{
			pixel[y] = new byte[outputWidth];
			Arrays.fill(pixels, 0);
			bitmap.getPixels(pixels, 0, w, 0, y, w, 1);

			for (int x = 0; x < w; ++x) // pixels in current line
			{
				int pixelvalue = pixels[x];
				red = Color.red(pixelvalue);
				green = Color.green(pixelvalue);
				blue = Color.blue(pixelvalue);

				// ////////////////////////////
				// Grey algorism:
				// Gray = R*0.299 + G*0.587 + B*0.114
				// //////////////////////////////
				int gray = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
				int alpha = Color.alpha(pixelvalue);
				// Blends the gray toward white by transparency. Alpha 0 gives 255, which never
				// prints, and alpha 255 keeps the gray unchanged. For example, gray 40 at alpha
				// 128 gives (5120 + 255 * 127) / 255 = 147.
				gray = (gray * alpha + 255 * (255 - alpha)) / 255;

				// Pixels darker than the threshold set their bit. For x = 10 that is byte 1 with
				// mask 1 << 5 = 0x20.
				if (gray < grayThreshold) // set to black
					pixel[y][x / 8] |= (1 << (7 - x % 8)) & 0xff;
			}
		}
		return pixel;
	}

	private void prnBitmapEx(byte[] req) throws PrintException {
		// Sends one prepared chunk to the native logo call; a nonzero result becomes a
		// PrintException with that code.
		byte ret = 99;

		try {
			ret = MonPrinter.PrnLogo(req);
			if (ret != 0) {
				throw new PrintException(ret);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		}
	}

	public void prnBitmap(Bitmap bitmap, int grayThreshold) throws PrintException {
		// A chunk's row count is written into a single byte, so at most 255 rows go in each native
		// call.
		int MAX_LINES = 0xFF;

		// A null bitmap is rejected with code 98 before any device query.
		if (bitmap == null)
			throw new PrintException((byte) 98, "bitmap cannot be null");

		int dotsPerLine = PRN_DOTS_PER_LINE;
		// The width comes from firmware device info when it reports support and a positive width.
		// Otherwise it comes from the model check, or else the 384 default.
		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		if (devInfo.isFWSupport == 1) {
			if (devInfo.printerMaxPageWidth > 0) {
				dotsPerLine = devInfo.printerMaxPageWidth;
			}
		} else {
			if (PaxUtil.isE820()) {
				dotsPerLine = PRN_DOTS_PER_LINE_E820;
			}
		}

		// A wider bitmap is scaled down uniformly so that its width matches dotsPerLine. For
		// example, 768 x 200 at 384 dots scales by 0.5 to 384 x 100. Narrower bitmaps are left as
		// they are and are not scaled up.
		if (bitmap.getWidth() > dotsPerLine) {
			Matrix matrix = new Matrix();
			matrix.postScale(dotsPerLine * 1.0f / bitmap.getWidth(),
					dotsPerLine * 1.0f / bitmap.getWidth());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
		}

		// Rows come back as packed bits ready to copy; the threshold decides which grays become
		// dots.
		byte[][] formattedPixels = prnTranformImagePixels(bitmap, grayThreshold);
		// Rounds up to whole chunks, e.g. 600 rows gives (600 + 254) / 255 = 3 chunks of 255, 255
		// and 90 rows.
		int pages = (formattedPixels.length + MAX_LINES - 1) / MAX_LINES;
		// Counts the rows already sent so that each chunk copies from the right source row.
		int totalLinesPrinted = 0;

		for (int i = 0; i < pages; ++i) // pages
		{
			int linesOfThisPage = MAX_LINES;

			// An exact multiple still gives the last chunk a full count; for example, 510 rows
			// gives 510 - 255 = 255.
			if (i == pages - 1) // last page
				linesOfThisPage = formattedPixels.length - i * MAX_LINES;

			// Row width in bytes, clamped to what one printer line holds. Every row uses the width
			// of row 0.
			int neededPixBytesPerLine = formattedPixels[0].length;
			int MAX_BYTES_NEEDED_PER_LINE = dotsPerLine / 8;
			neededPixBytesPerLine = neededPixBytesPerLine > MAX_BYTES_NEEDED_PER_LINE ? MAX_BYTES_NEEDED_PER_LINE
					: formattedPixels[0].length;

			// Chunk layout is one count byte, then for each row a two-byte big-endian length
			// followed by that many pixel bytes. For example, 255 rows of 48 bytes give 1 + 50 *
			// 255 = 12751 bytes.
			byte[] req = new byte[1 + (2 + neededPixBytesPerLine) * linesOfThisPage];

			int offset = 0;
			req[offset++] = (byte) linesOfThisPage;

			for (int j = 0; j < linesOfThisPage; ++j) // lines
			{
				int line = totalLinesPrinted + j;
				// High byte first, then low byte, so 48 becomes 0x00 followed by 0x30.
				req[offset++] = (byte) (neededPixBytesPerLine / 0x100);
				req[offset++] = (byte) (neededPixBytesPerLine % 0x100);
				System.arraycopy(formattedPixels[line], 0, req, offset, neededPixBytesPerLine);
				offset += neededPixBytesPerLine;
			}

			// The lock is taken for each chunk rather than for the whole image, so other locked
			// calls can run between chunks.
			if (!PaxUtil.isMultiLockSupport()) {
				synchronized (mRpcClient.mLock) {
					prnBitmapEx(req);
				}
			} else {
				prnBitmapEx(req);
			}

			totalLinesPrinted += linesOfThisPage;
		}
	}

	/**
	 * Uses 128 as the threshold, the midpoint of the 0 to 255 gray range.
	 */
	public void prnBitmap(Bitmap bitmap) throws PrintException {

		prnBitmap(bitmap, 128);
	}

	/**********************************************************************************
	 *
	 * Function: Start printing the buffered content.
	 *
	 **********************************************************************************/
	private void prnStartEx() throws PrintException {
		// Unlike the setters, this method throws every failure: nonzero codes, I/O errors and
		// missing native methods.
		byte ret = 99;

		try {
			ret = MonPrinter.PrnStart();
			if (ret != 0) {
				throw new PrintException(ret);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		}
	}

	public void prnStart() throws PrintException {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnStartEx();
			}
		} else {
			prnStartEx();
		}
	}

	/**********************************************************************************
	 *
	 * Function: Inquire the printer's working status.
	 *
	 **********************************************************************************/
	private byte prnStatusEx() {
		// The value stays -1 when the native call throws or cannot be linked; such errors are only
		// logged.
		byte ret = -1;
		try {
			ret = MonPrinter.PrnStatus();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
		return ret;
	}

	public byte prnStatus() {
		byte ret = -1;
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = prnStatusEx();
			}
		} else {
			ret = prnStatusEx();
		}

		return ret;
	}

	/**********************************************************************************
	 *
	 * Function: Set the printing line's left indent.
	 *
	 **********************************************************************************/
	private void prnLeftIndentEx(short Indent) {
		try {
			MonPrinter.PrnLeftIndent(Indent);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	/**
	 * The indent goes through unchanged, and failures in prnLeftIndentEx are only logged.
	 */
	public void prnLeftIndent(short Indent) {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnLeftIndentEx(Indent);
			}
		} else {
			prnLeftIndentEx(Indent);
		}
	}

	private int prnGetDotLineEx() {
		// Returns 99 when the native call fails, since the errors are only logged.
		int ret = 99;

		try {
			ret = MonPrinter.PrnGetDotLine();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}

		return ret;
	}

	public int prnGetDotLine() {
		int ret = 99;

		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = prnGetDotLineEx();
			}
		} else {
			ret = prnGetDotLineEx();
		}

		return ret;
	}

	/**
	 * There is no Ex helper here: the try surrounds the lock, so any error is logged after the
	 * lock has been released.
	 */
	public void prnSetGray(int Level) {
		try {
			if (!PaxUtil.isMultiLockSupport()) {
				synchronized (mRpcClient.mLock) {
					MonPrinter.PrnSetGray(Level);
				}
			} else {
				MonPrinter.PrnSetGray(Level);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	private void prnSetFontNameEx(String name) throws PrintException {
		// A null or empty name fails with code 98 before any native call is made.
		if (name == null || name.equals("")) {
			throw new PrintException((byte) 98);
		}

		int ret = 99;

		try {
			// the native side expects a NUL-terminated name
			byte[] nameBytes = (name + '\0').getBytes();
			// The native result is an int, and it is cast to byte for the exception code.
			ret = MonPrinter.PrnSetFont(nameBytes);
			if (ret != 0) {
				throw new PrintException((byte) ret);
			}
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		}
	}

	public void prnSetFontName(String name) throws PrintException {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnSetFontNameEx(name);
			}
		} else {
			prnSetFontNameEx(name);
		}
	}

	private void prnSelectFontEx(int[] single, int[] multi, String fontName) throws PrintException {
		// A non-empty font name takes priority: it is sent through PrnSetFont and the single and
		// multi arrays are ignored. Only an empty name uses PrnSelectFont.
		int ret = 99;

		if (fontName.length() > 0) {
			/* font name is set */
			try {
				ret = MonPrinter.PrnSetFont((fontName + '\0').getBytes());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				throw PrintException.getPrintException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PrintException((byte) 100);
			}
		} else {
			/* font name is not set */
			try {
				ret = MonPrinter.PrnSelectFont(single, multi);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				throw PrintException.getPrintException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PrintException((byte) 100);
			}
		}

		// Codes -1 to -4 get specific messages; any other nonzero code is cast to byte and thrown.
		if (ret != 0) {
			if (ret == SINGLE_FONT_NOT_EXSIT) {
				throw new PrintException(SINGLE_FONT_NOT_EXSIT,
						"The font specified by SingleCodeFont is not exist, select font fail.");
			} else if (ret == MUTI_FONT_NOT_EXSIT) {
				throw new PrintException(MUTI_FONT_NOT_EXSIT,
						"The font specified by MultiCodeFont is not exist, select font fail.");
			} else if (ret == SINGLE_OVER_SIZE) {
				throw new PrintException(SINGLE_OVER_SIZE,
						"The font specified by SingleCodeFont is over the 48*48, select font fail.");
			} else if (ret == MUTI_OVER_SIZE) {
				throw new PrintException(MUTI_OVER_SIZE,
						"The font specified by MultiCodeFont is over the 48*48, select font fail.");
			} else {
				throw new PrintException((byte) ret);
			}
		}
	}

	public void prnSelectFont(ST_FONT singleCodeFontAttr, ST_FONT multiCodeFontAttr)
			throws PrintException {
		// When both attributes are given, the multi-code font's name wins because it is assigned
		// last. With both null the name stays empty, and PrnSelectFont receives two null arrays.
		int ret = 99;
		int single[] = null;
		int multi[] = null;
		String fontName = "";
		if (singleCodeFontAttr != null) {
			single = singleCodeFontAttr.toIntArray();
			fontName = singleCodeFontAttr.name;
		}
		if (multiCodeFontAttr != null) {
			multi = multiCodeFontAttr.toIntArray();
			fontName = multiCodeFontAttr.name;
		}

		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnSelectFontEx(single, multi, fontName);
			}
		} else {
			prnSelectFontEx(single, multi, fontName);
		}
	}

	/**********************************************************************************
	 *
	 * Function: Set the printing attributes of characters.
	 *
	 **********************************************************************************/
	private void prnAttrSetEx(int reverse) {
		try {
			MonPrinter.PrnAttrSet(reverse);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	/**
	 * reverse is passed to the native call as given, with no range check here.
	 */
	public void prnAttrSet(int reverse) {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnAttrSetEx(reverse);
			}
		} else {
			prnAttrSetEx(reverse);
		}
	}

	private void prnDoubleWidthEx(int AscDoubleWidth, int LocalDoubleWidth) {
		try {
			MonPrinter.PrnDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	public void prnDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) {
		// Only 0 or 1 is accepted for each flag; any other value makes the call do nothing and
		// raise no error.
		if (((AscDoubleWidth == 1) || (AscDoubleWidth == 0))
				&& ((LocalDoubleWidth == 1) || (LocalDoubleWidth == 0))) {
			if (!PaxUtil.isMultiLockSupport()) {
				synchronized (mRpcClient.mLock) {
					prnDoubleWidthEx(AscDoubleWidth, LocalDoubleWidth);
				}
			} else {
				prnDoubleWidthEx(AscDoubleWidth, LocalDoubleWidth);
			}
		}
	}

	private void prnDoubleHeightEx(int AscDoubleHeight, int LocalDoubleHeight) {
		try {
			MonPrinter.PrnDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}
	}

	public void prnDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) {
		// Applies the same 0 or 1 check as prnDoubleWidth.
		if (((AscDoubleHeight == 1) || (AscDoubleHeight == 0))
				&& ((LocalDoubleHeight == 1) || (LocalDoubleHeight == 0))) {
			if (!PaxUtil.isMultiLockSupport()) {
				synchronized (mRpcClient.mLock) {
					prnDoubleHeightEx(AscDoubleHeight, LocalDoubleHeight);
				}
			} else {
				prnDoubleHeightEx(AscDoubleHeight, LocalDoubleHeight);
			}
		}
	}

	private int prnGetTemperatureEx() {
		// Returns -1 when the reading fails, since errors are only logged.
		int ret = -1;

		try {
			ret = MonPrinter.PrnGetTemperature();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			Log.e(TAG, "no support");
		}

		return ret;
	}

	public int prnGetTemperature() {
		int ret = -1;
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = prnGetTemperatureEx();
			}
		} else {
			ret = prnGetTemperatureEx();
		}

		return ret;
	}

	private void prnStrEx(String str, String charset) throws PrintException {
		byte ret = 99;
		// UnsupportedEncodingException is caught before its parent IOException, so it gets its own
		// code 97.
		try {
			ret = MonPrinter.PrnStr(str, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new PrintException((byte) 97);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		} catch (UnsatisfiedLinkError e) {
			throw new PrintException((byte) 100);
		}
		if (ret != 0) {
			throw new PrintException(ret);
		}
	}

	public void prnStr(String str, String charset) throws PrintException {
		byte ret = 99;
		if (str == null) {
			throw new PrintException((byte) 98, "String cannot be null.");
		}

		if (charset == null) {
			// GB2312 is only the fallback; the device checks below may still replace any charset,
			// given or defaulted, with UTF-8.
			charset = "GB2312";
		}

		// Firmware device info decides when it reports support; otherwise only the A920C model
		// check switches to UTF-8.
		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		if (devInfo.isFWSupport == 1) {
			if (devInfo.isPrinterUtf8FontSupport == 1) {
				charset = "UTF-8";
			}
		} else {
			if (PaxUtil.isA920C()) {
				charset = "UTF-8";
			}
		}

		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnStrEx(str, charset);
			}
		} else {
			prnStrEx(str, charset);
		}
	}

	private byte[] prnGetFontDotEx(int fontSize, String str) throws PrintException,
			UnsupportedEncodingException {

		// Fixed-size output buffer that the native call fills in place and that is returned as the
		// result.
		byte[] dot = new byte[32 * 9 / 4];
		try {
			MonPrinter.PrnGetFontDot(fontSize, str, dot);
			return dot;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		}
	}

	public byte[] prnGetFontDot(int fontSize, String str) throws PrintException,
			UnsupportedEncodingException {

		if (str == null) {
			throw new PrintException((byte) 98, "String cannot be null.");
		}

		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				// Returning from inside the synchronized block releases the lock as the method
				// exits.
				return prnGetFontDotEx(fontSize, str);
			}
		} else {
			return prnGetFontDotEx(fontSize, str);
		}
	}

	private int prnGetCutModeEx() throws PrintException {
		int ret = 99;

		try {
			// On an IOException the error is logged and 99 is returned instead of thrown; a
			// missing native method still throws code 100.
			ret = MonPrinter.PrnGetCutMode();
			return ret;
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		}
		return ret;
	}

	public void prnPresetCutPaper(int mode) throws PrintException {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnPresetCutPaperEx(mode);
			}
		} else {
			prnPresetCutPaperEx(mode);
		}
	}

	private void prnPresetCutPaperEx(int mode) throws PrintException {
		int ret = 99;
		try {
			// A nonzero result throws, but an IOException is only logged, so the call then returns
			// normally.
			ret = MonPrinter.PrnPresetCutPaper(mode);
			if (ret != 0) {
				throw new PrintException((byte) ret);
			}
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		}
	}

	public int prnGetCutMode() throws PrintException {
		int ret = 99;
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = prnGetCutModeEx();
			}
		} else {
			ret = prnGetCutModeEx();
		}

		return ret;
	}

	private int prnCutPaperEx(int mode) throws PrintException {
		int ret = 99;
		try {
			// Returns 0 on success, because any nonzero native result throws; after a logged
			// IOException the initial 99 is returned.
			ret = MonPrinter.PrnCutPaper(mode);
			if (ret != 0) {
				throw new PrintException((byte) ret);
			}
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			PrintException exception = PrintException.getPrintException(e.getMessage());
			Log.e(TAG, exception.getMessage());
		}
		return ret;
	}

	public int prnCutPaper(int mode) throws PrintException {
		int ret = 99;
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = prnCutPaperEx(mode);
			}
		} else {
			ret = prnCutPaperEx(mode);
		}

		return ret;
	}

	private void prnCloseEx() throws PrintException {
		try {
			MonPrinter.PrnClose();
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		}
	}

	@Deprecated
	public void prnClose() throws PrintException {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnCloseEx();
			}
		} else {
			prnCloseEx();
		}
	}

	private int cashDrawerOpenEx() throws PrintException {
		int ret = 99;

		try {
			// The native result is returned without any check; only link and I/O failures throw.
			ret = MonPrinter.CashDrawerOpen();
			return ret;
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		}
	}

	@Deprecated
	public int cashDrawerOpen() throws PrintException {
		int ret = 99;
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = cashDrawerOpenEx();
			}
		} else {
			ret = cashDrawerOpenEx();
		}

		return ret;
	}

	private int cashDrawerStatusEx() throws PrintException {
		int ret = 99;

		try {
			ret = MonPrinter.CashDrawerStatus();
			return ret;
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		}
	}

	@Deprecated
	public int cashDrawerStatus() throws PrintException {
		int ret = 99;

		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = cashDrawerStatusEx();
			}
		} else {
			ret = cashDrawerStatusEx();
		}

		return ret;
	}

	private void prnSetEffectEx(int mode) throws PrintException {
		int ret = 99;
		try {
			// A nonzero native result is thrown with that code, as are I/O and link failures.
			ret = MonPrinter.PrnSetEffect(mode);
			if (ret != 0) {
				throw new PrintException((byte) ret);
			}
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		}
	}

	public void prnSetEffect(int mode) throws PrintException {
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				prnSetEffectEx(mode);
			}
		} else {
			prnSetEffectEx(mode);
		}
	}

	private int prnGetEffectEx() throws PrintException {
		int ret = 99;

		try {
			// The effect mode is returned as the native call gives it, with no check.
			ret = MonPrinter.PrnGetEffect();
			return ret;
		} catch (UnsatisfiedLinkError ue) {
			throw new PrintException((byte) 100);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw PrintException.getPrintException(e.getMessage());
		}
	}

	public int prnGetEffect() throws PrintException {
		int ret = 99;
		if (!PaxUtil.isMultiLockSupport()) {
			synchronized (mRpcClient.mLock) {
				ret = prnGetEffectEx();
			}
		} else {
			ret = prnGetEffectEx();
		}

		return ret;
	}
}
