package com.pax.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.pax.api.model.ST_FONT;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import pax.util.MonPrinter;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * <b>PrintManager</b></br> This class is used for creating printer instance.
 * <p>
 * This class is a singleton implementation, invoke
 * {@link #getInstance(Context)} to get PrintManager instance. After that, you
 * can call following methods to printing:
 * <ul>
 * <li>{@link #prnInit()}</li>
 * <li>{@link #prnFontSet(byte, byte)}</li>
 * <li>{@link #prnSpaceSet(byte, byte)}</li>
 * <li>{@link #prnStep(short)}</li>
 * <li>{@link #prnLeftIndent(short)}</li>
 * <li>{@link #prnSetGray(int)}</li>
 * <li>{@link #prnGetTemperature()}</li>
 * <li>{@link #prnSelectFont(ST_FONT, ST_FONT)}</li>
 * <li>{@link #prnAttrSet(int)}</li>
 * <li>{@link #prnDoubleWidth(int, int)}</li>
 * <li>{@link #prnDoubleHeight(int, int)}</li>
 * <li>{@link #prnBitmap(Bitmap)}</li>
 * <li>{@link #prnBitmap(Bitmap, int)}</li>
 * <li>{@link #prnGetFontDot(int, String)}</li>
 * <li>{@link #prnStr(String, String)}</li>
 * <li>{@link #prnGetDotLine()}</li>
 * <li>{@link #prnStart()}</li>
 * <li>{@link #prnStartCut(int)}</li>
 * <li>{@link #prnStatus()}</li>
 * </ul>
 *
 * @see Context
 * @see com.pax.api.model
 */
public class PrintManager {
	private static final String TAG = "PrintManager";

	/**
	 * Instance of PrintManager class.
	 */
	private static PrintManager uniqueInstance = null;

	/**
	 * Function executes successfully.
	 */
	private static final int RET_OK = 0;

	/**
	 * Number of dots printed per line
	 */
	private static final int PRN_DOTS_PER_LINE = 384;

	/**
	 * Number of dots printed per line (E820)
	 */
	private static final int PRN_DOTS_PER_LINE_E820 = 576;

	/**
	 * Return values of the PrnSelectFont call.
	 */
	private static final byte SINGLE_FONT_NOT_EXSIT = -1;
	private static final byte MUTI_FONT_NOT_EXSIT = -2;
	private static final byte SINGLE_OVER_SIZE = -3;
	private static final byte MUTI_OVER_SIZE = -4;

	/**
	 * RpcClient which provides client handle.
	 *
	 * @see pax.util.RpcClient
	 */
	private RpcClient mRpcClient;

	/**
	 * Constructor of PrintManager, it is private, this method only can be
	 * invoked by getInstance method
	 *
	 * @throws PrintException
	 * @see #getInstance(Context)
	 * @see PrintException
	 */
	private PrintManager() throws PrintException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// Code 99 is thrown when the RpcClient handle cannot be obtained, so no instance is
			// stored.
			throw new PrintException((byte) 99);
		}

		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Gets the handle of PrintManager, through this handle to printing.
	 *
	 * @param context the Android Context
	 * @return the PrintManager instance.
	 * @throws PrintException
	 * @see Context
	 */
	public static PrintManager getInstance(Context context) throws PrintException {
		// The context is not used. Every caller shares one instance.
		return getInstance();
	}

	/**
	 * Gets the PrintManager instance, creating it on first use.
	 *
	 * @return the PrintManager instance
	 * @throws PrintException
	 */
	public static synchronized PrintManager getInstance() throws PrintException {
		// The first call builds the instance and registers it with RpcClient. Later calls return
		// that same object until finalize() clears it.
		if (uniqueInstance == null) {
			uniqueInstance = new PrintManager();
		}
		return uniqueInstance;
	}

	@Override
	public void finalize() throws PrintException {
		try {
			if (mRpcClient != null) {
				System.out.println("PrintManager finalize()");
				// Unregisters before the client is released, the reverse of the constructor's
				// order. Clearing uniqueInstance lets the next getInstance() build a fresh one.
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

	/**
	 * This method is printing initialization, before print, the initialization
	 * must be called.
	 *
	 * @throws PrintException
	 */
	public void prnInit() throws PrintException {
		byte ret = 99;
		// Printer calls hold the RpcClient lock, so commands from different threads never
		// interleave on the channel.
		synchronized (mRpcClient.mLock) {
			ret = MonPrinter.PrnInit();
			if (ret != RET_OK) {
				throw new PrintException(ret);
			}
		}
	}

	/**
	 * This method is set printing font.
	 *
	 * @param Ascii the ASSIC code font type.The value must between 0-3, 0
	 *              for 12 * 24, 1 for 16 * 32, 2 for 24 * 48, 3 for 16 * 24.
	 * @param Cfont the Chinese font type.The value must between 0-3, 0 for
	 *              12 * 24, 1 for 16 * 32, 2 for 24 * 48, 3 for 16 * 24.
	 */
	public void prnFontSet(byte Ascii, byte Cfont) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnFontSet(Ascii, Cfont);
		}
	}

	/**
	 * This method is setting the spacing between characters and lines.
	 *
	 * @param charSpace the space between characters.The range is 0 to
	 *                  80.Unit for millimeter.
	 * @param lineSpace the space between lines.The range is 0 to
	 *                  80.Unit for millimeter.
	 */
	public void prnSpaceSet(byte charSpace, byte lineSpace) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnSpaceSet(charSpace, lineSpace);
		}
	}

	/**
	 * This method is advancing the printer paper
	 *
	 * @param pixel is step size.The range is 0 to 255.
	 */
	public void prnStep(short pixel) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnStep(pixel);
		}
	}

	/**
	 * This method is transform the image file's pixels.
	 *
	 * @param bitmap         the image file
	 * @param grayThreshold  gray threshold
	 * @return Byte array
	 */
	private byte[][] prnTranformImagePixels(Bitmap bitmap,int grayThreshold){

		int old_width = 0;
		int old_height = 0;
		int red = 0;
		int green = 0;
		int blue = 0;

		old_width = bitmap.getWidth();
		old_height = bitmap.getHeight();


		int[] pixelsLine = new int[old_width];
		// Rounds up to whole bytes. For example, 100 pixels need 13 bytes, and the last 4 bits
		// stay zero.
		int bytesCount = (old_width + 7) / 8;
		byte[][] adjusted = new byte[old_height][];

		Log.d(TAG, "height=" + old_height + ", bytesCount=" + bytesCount);

		for (int y = 0; y < old_height; y++) {
			adjusted[y] = new byte[bytesCount];
			Arrays.fill(pixelsLine,0);
			bitmap.getPixels(pixelsLine, 0, old_width, 0, y, old_width, 1);
			for (int x = 0; x < old_width; x++) {
				int pixel = pixelsLine[x];
				red = Color.red(pixel);
				green = Color.green(pixel);
				blue = Color.blue(pixel);
				// Weighted luma of red, green and blue, blended with white by alpha, so a fully
				// transparent pixel has gray 255 and is not printed.
				int gray = (int) ((0.299 * red) + (0.587 * green) + (0.114* blue));
				int alpha = Color.alpha(pixel);
				gray = (gray * alpha + 255 * (255 - alpha)) / 255;
				if(gray < grayThreshold){
					// Pixels darker than the threshold set a bit, most significant bit first.
					// Pixel 0 is 0x80 of byte 0, and pixel 9 is 0x40 of byte 1.
					adjusted[y][x/8] |= ((1 << 7-(x % 8)) & 0xff);
				}
			}
		}
		return adjusted;
	}

	/**
	 * This method is print image file data.
	 *
	 * @param bitmap         the image file
	 * @param grayThreshold  gray threshold
	 * @throws PrintException if the bitmap is null or printing fails
	 */
	public void prnBitmap(Bitmap bitmap, int grayThreshold) throws PrintException {
		if(bitmap == null) {
			throw new PrintException((byte) 98, "bitmap cannot be null");
		}
		int dots_per_line = PRN_DOTS_PER_LINE;
		if (PaxUtil.isE820()) {
			dots_per_line = PRN_DOTS_PER_LINE_E820;
		}

		// Wide images are scaled to 4 dots under the line width: 380 dots, or 572 on E820.
		int TMP_DOTS_PER_LINE = (dots_per_line - 4);
		int new_width = 0;
		int new_height = 0;
		int src_width = 0;
		int src_height = 0;

		src_width = bitmap.getWidth();
		src_height = bitmap.getHeight();

		Log.d(TAG, "src_width=" + src_width + ", src_height=" + src_height);

		//limit to print width (for image width larger than print width)
		if (bitmap.getWidth() > dots_per_line) {
			Matrix matrix = new Matrix();
			// The same factor is used on both axes, so the aspect ratio is kept. A 760x200 image
			// becomes 380x100. Images only slightly wider than the scale target (381 to 384 dots)
			// are not scaled.
			matrix.postScale((TMP_DOTS_PER_LINE * 1.0f) / bitmap.getWidth(),
					(TMP_DOTS_PER_LINE * 1.0f) / bitmap.getWidth()); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		new_width = bitmap.getWidth();
		new_height = bitmap.getHeight();

		Log.d(TAG, "new_width=" + new_width + ", new_height=" + new_height);

		int one_page_lines = 255;

		byte[][] formattedPixels = prnTranformImagePixels(bitmap,grayThreshold);
		// The image is sent in chunks of at most 255 rows, because the row count travels in one
		// byte. For example, 300 rows give (300+254)/255 = 2 chunks.
		int pages = (formattedPixels.length + one_page_lines - 1) / one_page_lines;

		Log.d(TAG, "pages=" + pages);

		byte ret = 99;

		int offset = 0;
		int totalLinesPrinted = 0;
		int MAX_BYTES_NEEDED_PER_LINE = dots_per_line/8;
		for (int i = 0; i < pages; i++) {
			int linesOfThisPage = one_page_lines;
			if (i == pages - 1) {
				// The last chunk carries the remaining rows, e.g. 300 - 255 = 45 rows.
				linesOfThisPage = formattedPixels.length - totalLinesPrinted;
				Log.d(TAG, "formattedPixels.length=" + formattedPixels.length);
				Log.d(TAG, "linesOfThisPage=" + linesOfThisPage);
			}
			// Rows longer than the printer's line are cut off at dots_per_line/8 bytes: 48 bytes
			// for 384 dots, 72 for 576.
			int neededPixBytesPerLine = formattedPixels[0].length > MAX_BYTES_NEEDED_PER_LINE
					? MAX_BYTES_NEEDED_PER_LINE : formattedPixels[0].length;
			// Layout: 1 count byte, then for each row a 2-byte length followed by its pixel bytes.
			// For 45 rows of 48 bytes this is 1 + 50*45 = 2251 bytes.
			byte[] req = new byte[1 + (2 + neededPixBytesPerLine) * linesOfThisPage];

			Log.d(TAG, "neededPixBytesPerLine=" + neededPixBytesPerLine);
			Log.d(TAG, "req.length=" + req.length);
			offset = 0;
			req[offset++] = (byte) linesOfThisPage;

			for (int j = 0; j < linesOfThisPage; j++) {
				int line = totalLinesPrinted + j;

				// The row length is written high byte first.
				req[offset++] = (byte) (neededPixBytesPerLine / 256);
				req[offset++] = (byte) (neededPixBytesPerLine % 256);
				System.arraycopy(formattedPixels[line], 0, req, offset, neededPixBytesPerLine);
				offset += neededPixBytesPerLine;
			}
			synchronized (mRpcClient.mLock) {
				// Each chunk is sent under the lock on its own. If one fails, the exception stops
				// the loop and later chunks are not sent.
				ret = MonPrinter.PrnLogo(req);
				if (ret != RET_OK){
					throw new PrintException(ret);
				}
			}
			totalLinesPrinted += linesOfThisPage;
			Log.d(TAG, "totalLinesPrinted=" + totalLinesPrinted);
		}
	}

	/**
	 * This method is print image file data with 128 threshold.
	 *
	 * @param bitmap         the image file
	 * @throws PrintException if the bitmap is null or printing fails
	 */
	public void prnBitmap(Bitmap bitmap) throws PrintException {
		prnBitmap(bitmap, 128);
	}

	/**
	 * This method is start printing.
	 *
	 * @throws PrintException if printing fails
	 */
	public void prnStart() throws PrintException{
		byte ret = 99;
		synchronized (mRpcClient.mLock) {
			ret = MonPrinter.PrnStart();
			if (ret != RET_OK) {
				throw new PrintException(ret);
			}
		}

	}

	/**
	 * This method is return the status of the printer.
	 *
	 * @return status: 0 normal; 1 printer overheated; 3 printer out of paper; -1 operation failed.
	 *
	 */
	public byte prnStatus() {
		// Stays -1 only if the call does not assign a value.
		byte ret = -1;
		synchronized (mRpcClient.mLock) {
			ret = MonPrinter.PrnStatus();
		}
		return ret;
	}

	/**
	 * This method is set the left indent.
	 *
	 * @param Indent the space between the black mark to half of the width of
	 *               printing paper
	 */
	public void prnLeftIndent(short Indent) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnLeftIndent(Indent);
		}
	}

	/**
	 * This method is get the printing line.
	 *
	 * @return the number of printing dot lines
	 */
	public int prnGetDotLine() {
		int ret = 99;
		synchronized (mRpcClient.mLock) {
			ret = MonPrinter.PrnGetDotLine();
		}
		return ret;
	}

	/**
	 * This method is to set printing grad from 1 to 3.
	 *
	 * @param Level Gray level
	 */
	public void prnSetGray(int Level) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnSetGray(Level);
		}
	}

	/**
	 * This method is to select single/multiple code character.
	 *
	 * @param singleCodeFontAttr single character font attributes
	 * @param multiCodeFontAttr multiple character font attributes
	 * @throws PrintException if the font does not exist, is over size, or selection fails
	 */
	public void prnSelectFont(ST_FONT singleCodeFontAttr, ST_FONT multiCodeFontAttr) throws PrintException{
		int ret = 99;
		int[] singleCodeFontAttr_array = null;
		int[] multiCodeFontAttr_array = null;
		String name = "";

		// When both attributes are given, the multi-code font's name overrides the single-code
		// one.
		if (singleCodeFontAttr != null) {
			singleCodeFontAttr_array = singleCodeFontAttr.toIntArray();
			name = singleCodeFontAttr.name;
		}
		if (multiCodeFontAttr != null) {
			multiCodeFontAttr_array = multiCodeFontAttr.toIntArray();
			name = multiCodeFontAttr.name;
		}

		synchronized (mRpcClient.mLock) {
			// A non-empty name selects the font by name alone, and the attribute arrays are then
			// ignored. Either array may be null.
			if (name.length() > 0) {
				ret = MonPrinter.PrnSetFont((name + '\0').getBytes());
			} else {
				ret = MonPrinter.PrnSelectFont(singleCodeFontAttr_array, multiCodeFontAttr_array);
			}
			if (ret != RET_OK) {
				// Maps the four known selection errors (-1 to -4) to explanatory messages. Any
				// other code is passed on as a byte.
				if (ret == SINGLE_FONT_NOT_EXSIT)
					throw new PrintException(SINGLE_FONT_NOT_EXSIT, "The font specified by SingleCodeFont is not exist, select font fail.");
				else if (ret == MUTI_FONT_NOT_EXSIT)
					throw new PrintException(MUTI_FONT_NOT_EXSIT, "The font specified by MultiCodeFont is not exist, select font fail.");
				else if (ret == SINGLE_OVER_SIZE)
					throw new PrintException(SINGLE_OVER_SIZE, "The font specified by SingleCodeFont is over the 48*48, select font fail.");
				else if (ret == MUTI_OVER_SIZE)
					throw new PrintException(MUTI_OVER_SIZE, "The font specified by MultiCodeFont is over the 48*48, select font fail.");
				else
					throw new PrintException((byte) ret);
			}
		}
	}

	/**
	 * This method is to set printing font format.
	 *
	 * @param reverse 0：mean positive printing；1：mean reverse printing.
	 */
	public void prnAttrSet(int reverse) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnAttrSet(reverse);
		}
	}

	/**
	 * This method is to set printing width.
	 *
	 * @param AscDoubleWidth ASCII code dual width.1mean load, 0mean load
	 *                       cancel.
	 * @param LocalDoubleWidth the local character dual width：1mean load, 0mean
	 *                         load cancel.
	 */
	public void prnDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
		}
	}

	/**
	 * This method is to set printing height.
	 *
	 * @param AscDoubleHeight ASCII code double height.1mean load, 0mean load
	 *                        cancel.
	 * @param LocalDoubleHeight the local character double height：1mean load,
	 *                          0mean load cancel.
	 */
	public void prnDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
		}
	}

	/**
	 * This method is to get temperature
	 *
	 * @return the temperature of the printer
	 */
	public int prnGetTemperature() {
		int ret = -1;
		synchronized (mRpcClient.mLock) {
			ret = MonPrinter.PrnGetTemperature();
		}
		return ret;
	}

	/**
	 * This method is to print string
	 *
	 * @param str String data
	 * @param charset, such as GB2312,UTF-8
	 * @throws PrintException if the string is null, the charset is unsupported or printing fails
	 */
	public void prnStr(String str, String charset) throws PrintException {
		byte ret = 99;
		if (null == str) {
			throw new PrintException((byte) 98, "String cannot be null.");
		}
		if (charset == null) {
			// A null charset falls back to GB2312. On A920C, GB2312 is replaced by UTF-8.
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
				// Code 97 marks a charset name the platform cannot encode.
				throw new PrintException((byte) 97);
			}
			if (ret != RET_OK){
				throw new PrintException(ret);
			}
		}
	}

	/**
	 * This method is to get the character dot data.
	 *
	 * @param fontSize get font dot size,1：12 * 24，2：16 * 32.
	 * @param str character data.
	 * @return the dot data of the character
	 * @throws PrintException if the string is null
	 */
	public byte[] prnGetFontDot(int fontSize, String str) throws PrintException,
			UnsupportedEncodingException {
		if (null == str) {
			throw new PrintException((byte) 98, "String cannot be null.");
		}
		synchronized (mRpcClient.mLock) {
			// Fixed 72-byte buffer. It holds 12x24 (36 bytes) or 16x32 (64 bytes) glyphs, and the
			// whole buffer is always returned.
			byte[] ret = new byte[72];
			MonPrinter.PrnGetFontDot(fontSize, str, ret);
			return ret;
		}
	}

	/**
	 * This method is to start the auto cutting.
	 *
	 * @param step the step to cut, unit 0.125mm
	 * @return the function execute status.
	 * @throws PrintException if the cutter is not available
	 */
	public int prnStartCut(int step) throws PrintException {
		int ret = 99;
		synchronized (mRpcClient.mLock) {
			try{
				ret = MonPrinter.PrnStartCut(step);
			}catch (UnsatisfiedLinkError ue){
				throw new PrintException((byte) 100);
			}
			// Unlike prnStart(), a non-zero status is returned rather than thrown.
			return ret;
		}
	}

	/**
	 * This method is to close printer.
	 */
	public void prnClose() {
		synchronized (mRpcClient.mLock) {
			MonPrinter.PrnClose();
		}
	}

}
