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

/**
 * Singleton wrapper over the native canvas. Every drawing call requires a successful canvasOpen
 * first and otherwise throws code -96; the open flag is per instance, but the width is static.
 */
public class CanvasHelper {
	private static final String TAG = "CanvasHelper";

	private static CanvasHelper uniqueInstance = null;

	private static final int PRN_DOTS_PER_LINE = 384;
	
	private static final int PRN_DOTS_PER_LINE_E820 = 576;
	
	private static final byte SINGLE_FONT_NOT_EXSIT = -1;
	
	private static final byte MUTI_FONT_NOT_EXSIT = -2;
	
	private static final byte SINGLE_OVER_SIZE = -3;
	
	private static final byte MUTI_OVER_SIZE = -4;

	private static short mWidth = -1;

	private boolean isOpened = false;

	private CanvasHelper() {

		// Default of 384 dots, used unless the device reports a usable width.
		mWidth = PRN_DOTS_PER_LINE;

		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		// Firmware width is taken only when the firmware flags support and reports a positive
		// value.
		if (devInfo.isFWSupport == 1 && devInfo.printerMaxPageWidth > 0) {
			mWidth = devInfo.printerMaxPageWidth;
		}

		// The width is pushed to the native canvas here, before any open. The same width later
		// drives bitmap scaling.
		PaxCanvasApi.SetCanvasWidth(mWidth);
	}

	public static CanvasHelper getInstance() {

		// Lazy creation without locking; the first caller fixes the canvas width.
		if (uniqueInstance == null)
			uniqueInstance = new CanvasHelper();

		return uniqueInstance;
	}

	/**
	 * Canvas Open
	 * 
	 * @return the return value -- 0 : Open Success
	 * 
	 * @throws exception 
	 *             CanvasException
	 */
	public byte canvasOpen() throws CanvasException {
		byte ret = -1;
		try {
			ret = PaxCanvasApi.CanvasOpen();
			// A nonzero native result leaves isOpened false, so later calls keep failing with -96.
			if (ret != 0) {
				Log.e(TAG, "canvasOpen ret = " + ret);
				throw new CanvasException("CanvasOpen ret = " + ret);
			}

			isOpened = true;
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw CanvasException.getCanvasException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			// A native method that cannot be linked is reported as code 100.
			throw new CanvasException((byte) 100);
		}
	}

	/**
	 * Canvas Close
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasClose() throws CanvasException {
		try {
			PaxCanvasApi.CanvasClose();
			// Cleared only when the native close returns normally.
			isOpened = false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw CanvasException.getCanvasException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new CanvasException((byte) 100);
		}
	}

	/**
	 * Font Packets Set
	 * 
	 * @param Ascii
	 *            specify English Font Set
	 * 
	 * @param Cfont
	 *            specify International Font Set
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasFontSet(byte Ascii, byte Cfont) throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}
		PaxCanvasApi.CanvasFontSet(Ascii, Cfont);
	}

	/**
	 * Set Space
	 * 
	 * @param charSpace
	 *            0~255, the minimum character space
	 * 
	 * @param lineSpace
	 *            0~255, line spacing
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasSpaceSet(int charSpace, int lineSpace)
			throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		// Both values must fit an unsigned byte; anything outside 0..255 throws code 98 before
		// reaching native code.
		if (charSpace < 0 || charSpace > 255 || lineSpace < 0
				|| lineSpace > 255) {
			throw new CanvasException((byte) 98);
		}

		PaxCanvasApi.CanvasSpaceSet(charSpace, lineSpace);
	}

	/**
	 * Set the minimum feed paper
	 * 
	 * @param pixel
	 *            number of pixels to feed
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasStep(short pixel) throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		PaxCanvasApi.CanvasStep(pixel);
	}

	/**
	 * Text output
	 * 
	 * @param str
	 *            text to output, must not be null
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasStr(String str) throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}
		if (str == null) {
			throw new CanvasException((byte) 98,
					"String cannot be null.");
		}

		try {
			byte ret = PaxCanvasApi.CanvasStr(str);
			if (ret != 0) {
				Log.e(TAG, "CanvasStr ret = " + ret);
				throw new CanvasException(ret);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new CanvasException((byte) 97);
		}
	}

	/**
	 * Set The Current Line Left Indent
	 * 
	 * @param Indent
	 *            left indent
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasLeftIndent(short Indent) throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		PaxCanvasApi.CanvasLeftIndent(Indent);
	}

	/**
	 * Get the current print position dot
	 * 
	 * @return the return value line position
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public int CanvasGetDotLine() throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}
		int ret = PaxCanvasApi.CanvasGetDotLine();
		return ret;
	}

	/**
	 * Select System Font
	 * 
	 * @param singleCodeFontAttr
	 *            single code font attribute
	 * 
	 * @param multiCodeFontAttr
	 *            multi code font attribute
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasSelectFont(ST_FONT singleCodeFontAttr,
			ST_FONT multiCodeFontAttr) throws CanvasException {
		
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}
		

		// Two nulls do nothing, not even an error.
		if (singleCodeFontAttr == null && multiCodeFontAttr == null) {
			return;
		}

		int[] single = null;
		int[] multi = null;
		String fontName ="";
		int ret = 99;
		if(singleCodeFontAttr != null){
			single = singleCodeFontAttr.toIntArray();
			fontName = singleCodeFontAttr.name;
		}
			
		// When both attributes carry names, the multi-code name wins because it is assigned last.
		if(multiCodeFontAttr != null){
			multi = multiCodeFontAttr.toIntArray();
			fontName = multiCodeFontAttr.name;
		}
		
		// A non-empty name selects by name; only when neither attribute has a name are the
		// attribute arrays passed. This path sends the name without the trailing NUL that
		// canvasSetFontName adds.
		if(fontName.length() > 0){ //for new single font name
			ret = PaxCanvasApi.CanvasSetFont(fontName.getBytes());
		}else{ //for old fonts
			ret = PaxCanvasApi.CanvasSelectFont(single, multi);
		}

		// Native codes -1..-4 map to missing-font and over-48*48 messages; any other nonzero code
		// gets a generic message.
		if (ret != 0) {
			if(ret == SINGLE_FONT_NOT_EXSIT){
				throw new CanvasException((byte) -1,
						"The font specified by SingleCodeFont is not "
								+ "exist, select font fail.");
			}else if(ret == MUTI_FONT_NOT_EXSIT){
				throw new CanvasException((byte) -2,
						"The font specified by MultiCodeFont is not "
								+ "exist, select font fail.");
			}else if(ret == SINGLE_OVER_SIZE){
				throw new CanvasException((byte) -3,
						"The font specified by SingleCodeFont is over the 48*48, "
								+ "select font fail.");
			}else if(ret == MUTI_OVER_SIZE){
				throw new CanvasException((byte) -4,
						"The font specified by MultiCodeFont is over the 48*48, "
								+ "select font fail.");
			}else{
				throw new CanvasException(
						"canvasSelectFont exception! ExceptionCode = " + ret);
			}
		}
	}

	/**
	 * Set the attribute output
	 * 
	 * @param reverse
	 *            Boolean value to indicate Enable / Disable the reverse
	 *            attribute
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasAttrSet(int reverse) throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		PaxCanvasApi.CanvasAttrSet(reverse);
	}

	/**
	 * Set the output of ASCII and the international character set as double
	 * width
	 * 
	 * @param AscDoubleWidth
	 *            English character doubling width flag 0: no 1: yes
	 * 
	 * @param LocalDoubleWidth
	 *            int character doubling width flag 0: no 1: yes
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth)
			throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		// Flags other than 0 or 1 make the call a silent no-op rather than an error.
		if ((AscDoubleWidth != 1 && AscDoubleWidth != 0)
				|| (LocalDoubleWidth != 1 && LocalDoubleWidth != 0)) {
			return;
		}
		PaxCanvasApi.CanvasDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
	}

	/**
	 * Set the output of the ASCII and the international character set as
	 * double height
	 * 
	 * @param AscDoubleHeight
	 *            English character doubling height flag 0: no 1: yes
	 * 
	 * @param LocalDoubleHeight
	 *            int character doubling height flag 0: no 1: yes
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight)
			throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		// Same silent no-op rule as canvasDoubleWidth.
		if ((AscDoubleHeight != 1 && AscDoubleHeight != 0)
				|| (LocalDoubleHeight != 1 && LocalDoubleHeight != 0)) {
			return;
		}
		PaxCanvasApi.CanvasDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
	}

	/**
	 * Set font name
	 * 
	 * @param fontName
	 *            bin font name in system
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public void canvasSetFontName(String fontName) throws CanvasException {
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		if (fontName == null || fontName.equals("")) {
			throw new CanvasException((byte) 98);
		}
		try{
			// A NUL terminator is appended so native code receives a C-style string, encoded with
			// the platform default charset.
			int ret = PaxCanvasApi.CanvasSetFont((fontName + '\0')
					.getBytes());
			if (ret != 0)
				throw new CanvasException((byte) ret);
		} catch (UnsatisfiedLinkError ue) {
			throw new CanvasException((byte) 100);
		}
		
	}


	/**
	 * 
	 * @param bitmap The source bitmap to be printed
	 * @param grayThreshold Threshold value of gray scale
	 * @throws CanvasException CanvasException
	 */
	public void canvasBitmap(Bitmap bitmap, int grayThreshold) throws CanvasException {
		if(!isOpened){
			throw new CanvasException((byte) -96);
		}

		if(bitmap == null){
			throw new CanvasException((byte) 98, "bitmap cannot be null");
		}

		int dotsPerLine = mWidth;

		// scale the bitmap down to fit the printable width
		int tmpDots = dotsPerLine;
		// Both axes use the same factor, keeping the aspect ratio. Example: 768x400 on a 384-dot
		// canvas scales by 0.5 to 384x200. Narrower bitmaps are not enlarged.
		if (bitmap.getWidth() > dotsPerLine) {
			Matrix matrix = new Matrix();
			matrix.postScale(tmpDots * 1.0f / bitmap.getWidth(), tmpDots * 1.0f
					/ bitmap.getWidth());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}

		final int MAX_LINES_NEEDED_PER_PAGE = 255;
		// Byte limit per line, for example 384 / 8 = 48.
		final int MAX_BYTES_NEEDED_PER_LINE = dotsPerLine / 8;

		// extract each pixel of the bitmap to a two-dimensional byte array,that is,each point
		// corresponds to a bit of data
		byte[][] formattedPixels = prnTranformImagePixels(bitmap, grayThreshold);

		// Rows are sent in chunks of at most 255 lines so the line count fits in one byte.
		// Example: 300 rows give 2 pages, with 255 lines and then 300 % 255 = 45 lines.
		int pages = (formattedPixels.length + MAX_LINES_NEEDED_PER_PAGE - 1)
				/ MAX_LINES_NEEDED_PER_PAGE;
		int offset = 0;
		int totalLinesPrinted = 0;
		for(int i=0; i<pages; i++){
			int linesOfThisPage = MAX_LINES_NEEDED_PER_PAGE;
			if(i == (pages-1)){  // last page holds the remaining lines
				linesOfThisPage = formattedPixels.length - totalLinesPrinted;
			}
			// bytes need print per line
			int neededPixBytesPerLine = (formattedPixels[0].length  > MAX_BYTES_NEEDED_PER_LINE) 
					? MAX_BYTES_NEEDED_PER_LINE : formattedPixels[0].length;

			// data of lines on this page
			byte req[] = new byte[1+(2+neededPixBytesPerLine)*linesOfThisPage];

			// format transfer
			offset = 0;
			// number of lines on this page
			req[offset++] = (byte)linesOfThisPage;
			for (int j = 0; j < linesOfThisPage; j++) {
				int line = totalLinesPrinted + j;
				// 2 bytes for indicating bytes of this line's data,high data in front
				req[offset++] = (byte) (neededPixBytesPerLine / 256);
				req[offset++] = (byte) (neededPixBytesPerLine % 256);
				// copy data of each line
				System.arraycopy(formattedPixels[line], 0, req, offset, neededPixBytesPerLine);
				offset += neededPixBytesPerLine;
			}

			// call printing interface on every page
			byte ret = PaxCanvasApi.CanvasLogo(req);
			if (ret != 0) {
				throw new CanvasException(ret, "CanvasLogo ret = " + ret);
			}
			// Advances the source row so the next page continues where this one ended.
			totalLinesPrinted += linesOfThisPage;
		}
		
	}
	
	public void canvasBitmap(Bitmap bitmap) throws CanvasException {
		// 128 is the default cut between dark (printed) and light pixels.
		canvasBitmap(bitmap, 128);
	}

	// extract each point of the bitmap to a two-dimensional byte array,that is,
	// each point corresponds to a bit, set when the point is darker than the threshold
	private byte[][] prnTranformImagePixels(Bitmap bitmap, int grayThreshold) {
		int R = 0, G = 0, B = 0;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width];
		// Rows are padded up to whole bytes. Example: width 100 needs 13 bytes, and the last 4
		// bits stay 0.
		int bytesCount = (width + 7) / 8;
		int gray = 0;

		byte[][] formatted = new byte[height][];
		for (int y = 0; y < height; y++) {
			formatted[y] = new byte[bytesCount];
			Arrays.fill(pixels, 0);
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int pixel = pixels[x];
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);
				// transform to gray
				gray = (int) ((float) R * 0.299 + (float) G * 0.587 + (float) B
						* 0.114);
				int alpha = Color.alpha(pixel);
				gray = (gray * alpha + 255 * (255 - alpha)) / 255;
				if (gray < grayThreshold) { // dark enough to be printed
					// Most significant bit first. Example: x = 0 sets 0x80 of byte 0, and x = 9
					// sets 0x40 of byte 1.
					formatted[y][x / 8] |= (1 << (7 - x % 8)) & 0xff;
				}
			}
		}
		return formatted;
	}

	/**
	 * Get Current Canvas Bitmap
	 * 
	 * @return the return value
	 * 
	 * @throws exception
	 *             CanvasException
	 */
	public Bitmap getBitmap() throws CanvasException{
		if (!isOpened) {
			throw new CanvasException((byte) -96);
		}

		Bitmap bitmap = null;
		try {
			bitmap = PaxCanvasApi.getBitmap();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			// Any I/O failure while fetching the canvas image is reported as code -2.
			throw new CanvasException((byte) -2);
		}
		return bitmap;
	}

}
