/*
 * Sends print data to a USB printer through one shared UsbAdmin and provides raster encoders for
 * bitmaps. getInstance must run first, since it creates and opens the UsbAdmin. Each send method
 * then reconnects when getUsbStatus reports the link down and calls sendCommand. initPrinter
 * creates a shared byte stream, and from then on init, text, raw and cut data are also appended to
 * it, while bitmaps are not. Bitmaps wider than 576 pixels are scaled to 576 wide, cut into
 * horizontal strips by getBitmap, and each strip is encoded by PrinterDataCore.
 */
package com.pax.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewPrinterUtil {
	private static final String TAG = "NewPrinterUtil";
	/**
	 * Null until getInstance runs. The sendCommand calls below dereference it without a null
	 * check, so sending before getInstance throws NullPointerException.
	 */
	static UsbAdmin mUsbAdmin = null;
	/**
	 * Created by initPrinter; until then, the write methods skip appending but still send.
	 */
	static ByteArrayOutputStream baos = null;

	/**
	 * 单例模式获取Printer实例
	 */
	public static UsbAdmin getInstance(Context mContext) {
		// Only the first Context is used; later calls return the existing admin without reopening
		// USB.
		if (mUsbAdmin == null) {
			mUsbAdmin = new UsbAdmin(mContext);
            mUsbAdmin.openUsb();
		}
		return mUsbAdmin;
	}

	/**
	 * 私有化类默认构造器
	 */
	private NewPrinterUtil() {
	}

	public static void initPrinter() throws Exception {
		if (null == baos)
			baos = new ByteArrayOutputStream();
		baos.write(PrinterConstants.INIT_PRINTER);
		if (null != mUsbAdmin) {
			if(!mUsbAdmin.getUsbStatus())
			{
				// Reconnects only when the link reports down, with no wait afterward, unlike
				// printBitmap.
				mUsbAdmin.createConnection();
				Log.e(TAG, "----------打印线程等待连接----------");
			}
		}
		mUsbAdmin.sendCommand(PrinterConstants.INIT_PRINTER);
	}

	public static void writeData(String msg) throws Exception {
		if (null != baos) {
			baos.write(msg.getBytes("GBK"));
			//换行符
			baos.write(new byte[]{0x0A});
		}
		if (null != mUsbAdmin) {
			if(!mUsbAdmin.getUsbStatus())
			{
				mUsbAdmin.createConnection();
				Log.e(TAG, "----------打印线程等待连接----------");
			}
		}
		// The stream copy above gets a trailing line feed, but the device receives only the GBK
		// text bytes, without a line feed.
		mUsbAdmin.sendCommand(msg.getBytes("GBK"));
	}

	public static void writeData(byte[] msgBytes) throws Exception {
		if (null != baos) {
			baos.write(msgBytes);
		}
		if (null != mUsbAdmin) {
			if(!mUsbAdmin.getUsbStatus())
			{
				mUsbAdmin.createConnection();
				Log.e(TAG, "----------打印线程等待连接----------");
			}
		}
		mUsbAdmin.sendCommand(msgBytes);
	}

	public static void printBitmap(Bitmap bitmap) throws Exception {
		if (null != mUsbAdmin) {
			if(!mUsbAdmin.getUsbStatus())
			{
				mUsbAdmin.createConnection();
				// Waits 100 ms after reconnecting, before the first strip is sent.
				Thread.sleep(100);
				Log.e(TAG, "----------打印线程等待连接----------");
			}
		}
		// Each strip from getBitmap is encoded with halftone and scale mode 0 and sent as a
		// separate command, and nothing is appended to the byte stream.
		List<Bitmap> bit_list =getBitmap(bitmap);
		for (Bitmap bm : bit_list) {
			mUsbAdmin.sendCommand(PrintBitmap(bm));
		}
	}

	public static void startCut(int cutType) throws Exception {
		if (null != baos) {
			if (cutType==1) {
				baos.write(PrinterConstants.FullCut);
			}else
				baos.write(PrinterConstants.HalfCut);
		}
		if (null != mUsbAdmin) {
			if(!mUsbAdmin.getUsbStatus())
			{
				mUsbAdmin.createConnection();
				Log.e(TAG, "----------打印线程等待连接----------");
			}
		}
		// Type 1 sends FullCut and any other value sends HalfCut, matching the stream copy above.
		mUsbAdmin.sendCommand(cutType == 1 ? PrinterConstants.FullCut : PrinterConstants.HalfCut);
	}

	
	public static void printStart() throws Exception {
	}
	
	public static void printClose() {
		if (null != mUsbAdmin) {
            mUsbAdmin.closeUsb();
		}
	}

	public static void closeUsbReceiver() {
		if (null != mUsbAdmin) {
            mUsbAdmin.closeUsbReceiver();
		}
	}
	
	public static byte[] PrintBitmap(Bitmap bitmap) {
		return buildPrintData(bitmap, (byte) 0, (byte) 0);
	}

	public static byte[] PrintBitmap(Bitmap bitmap, byte HalftoneMode,
			byte ScaleMode) {
		return buildPrintData(bitmap, HalftoneMode, ScaleMode);
	}

	private static byte[] buildPrintData(Bitmap bitmap, byte HalftoneMode,
			byte ScaleMode) {
		// A new PrinterDataCore is created for each call, so mode settings never carry over
		// between bitmaps.
		PrinterDataCore mPrint = new PrinterDataCore();
		mPrint.HalftoneMode = HalftoneMode;
		mPrint.ScaleMode = ScaleMode;

		byte[] data = mPrint.PrintDataFormat(bitmap);

		return data;
	}

	private static byte[] decodeBitmap(Bitmap mBitmap) {
		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();
		// 当宽大于576时将改变图片宽到576，按照宽576同比例缩放高
		if (mWidth > 576) {
			// The height keeps the aspect ratio and is truncated toward zero; for example,
			// 1152x300 becomes 576x150.
			double ratio = 576d / mWidth;
			mWidth = 576;
			mHeight = (int) (mHeight * ratio);
			mBitmap = zoomBitmap(mBitmap, mWidth, mHeight);
		}
		List<String> mList = new ArrayList<String>();
		int mBitLen = mWidth / 8;
		int mZeroCount = mWidth % 8;
		String mZeroStr = "";
		// 将每行补齐到8的倍数
		if (mZeroCount > 0) {
			mBitLen = (mWidth / 8) + 1;
			// 不是8的倍数的在之后补0
			for (int i = 0; i < (8 - mZeroCount); i++) {
				mZeroStr = mZeroStr + "0";
			}
		}

		for (int i = 0; i < mHeight; i++) {
			StringBuffer mSb = new StringBuffer();
			for (int j = 0; j < mWidth; j++) {
				int mColor = mBitmap.getPixel(j, i);
				int r = (mColor >> 16) & 0xff;
				int g = (mColor >> 8) & 0xff;
				int b = mColor & 0xff;
				// if color is close to white，bit='0', otherwise, bit='1'
				if (r > 160 && g > 160 && b > 160) {
					mSb.append("0");
				} else {
					mSb.append("1");
				}
			}
			if (mZeroCount > 0) {
				mSb.append(mZeroStr);
			}
			mList.add(mSb.toString());
		}

		List<String> mHexList = ConvertUtil.binaryListToHexStringList(mList);
		// The header is this fixed hex followed by the width in bytes and the height, each written
		// as a low byte and then a 00 byte; for example, 13 bytes wide and 200 rows give 0d00 and
		// c800.
		String mCommandHexString = "1B401D763000";
		String mWidthHexString = Integer
				.toHexString(mWidth % 8 == 0 ? mWidth / 8 : (mWidth / 8) + 1);
		// A byte width above 0xff or a height above 0xfff makes the method return null instead of
		// data.
		if (mWidthHexString.length() > 2) {
			Log.e("decodeBitmap error", "宽度超出 width is too large:"
					+ mWidthHexString.length());
			return null;
		}else if (mWidthHexString.length() == 1) {
			mWidthHexString = "0" + mWidthHexString;
		}
		mWidthHexString = mWidthHexString + "00";

		String mHeightHexString = Integer.toHexString(mHeight);
		if (mHeightHexString.length() > 3) {
			Log.e("decodeBitmap error", "高度超出 height is too large:"
					+ mHeightHexString.length());
			return null;
		} else if (mHeightHexString.length() == 1) {
			mHeightHexString = "0" + mHeightHexString;
		}
		mHeightHexString = mHeightHexString + "00";

		List<String> mCommandList = new ArrayList<String>();
		mCommandList.add(mCommandHexString + mWidthHexString + mHeightHexString);
		mCommandList.addAll(mHexList);

		// ConvertUtil joins the header row and the hex rows into one byte array.
		return ConvertUtil.hexList2Byte(mCommandList);
	}

	/**
	 * 切图：宽度大于576时先等比缩放到576，再按高度切成若干份，逐份打印
	 * @throws IOException
	 */
	public static List<Bitmap> getBitmap(Bitmap bitmap) throws IOException {
		// Strips are height/count rows tall, with count = height/8, and the last takes the rest.
		// Example: height 100 gives 11 strips of 8 rows and a last one of 12, from row 88.
		List<Bitmap> pieces = new ArrayList<Bitmap>();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Log.e(TAG, "image width: "+width+",image height:"+height);
		if(width > 576){
			double ratio = 576d / width;
			width = 576;
			height = (int)(height*ratio);
			bitmap = zoomBitmap(bitmap,width, height);
		}
		int count = height / 8;
		// Below 8 rows, count is 0, so the scaled bitmap is returned whole; this also keeps the
		// loop below from dividing by zero.
		if (height < 8) {
			pieces.add(bitmap);
			return pieces;
		}
		for (int i = 0; i < count; i++) {
			Bitmap result = Bitmap.createBitmap(bitmap, 0, (height / count) * i,
					bitmap.getWidth(), i < count - 1 ? height / count : height - (height / count) * i);
			pieces.add(result);
		}
		return pieces;
	}

	/**
	 * 功能：缩放图片
	 * @param bmp
	 * @param w
	 * @param h
	 * @return
	 */
	private static Bitmap zoomBitmap(Bitmap bmp, int w, int h) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Matrix matrix = new Matrix();
		float scalewidth = ((float) w) / width;
		float scaleheight = ((float) h) / height;
		// Each axis scales by target size over source size, with filtering on; for example,
		// 1152x300 to 576x150 uses 0.5 on both axes.
		matrix.postScale(scalewidth, scaleheight);
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	/**
	 * pic to Point
	 * @param bitmap
	 * @return
	 */
	public static byte[] pic2PxPoint(Bitmap bitmap){
		if (bitmap == null) {
			return null;
		}
		int MAX_LINES_IN_ONE_PAGE = 0xff;
		byte[][] matrix = prnTranformImagePixels(bitmap);
		// A page holds at most 255 rows; 100 rows give (100+255)/255 = 1 page of 100 lines.
		int pagesNum=(matrix.length + MAX_LINES_IN_ONE_PAGE)/MAX_LINES_IN_ONE_PAGE;
		int bytesToSendLastPage = 0, MAX_BYTES_NEEDED_PER_LINE = 72, linesOfThisPage = 0, linesAlreadyPrinted=0, bytesNeededPerLine=0;
		// only the first page is built and returned
		for (int pageIndex = 0; pageIndex < pagesNum; pageIndex++ ) {
			linesOfThisPage = MAX_LINES_IN_ONE_PAGE;
			if (pageIndex == pagesNum-1) {
				linesOfThisPage = matrix.length % MAX_LINES_IN_ONE_PAGE;
			}
			// Line data is capped at 72 bytes, or 576 pixels; a 384-pixel-wide image uses 48 bytes
			// per line.
			bytesNeededPerLine = (matrix[0].length>MAX_BYTES_NEEDED_PER_LINE)?MAX_BYTES_NEEDED_PER_LINE:matrix[0].length;
			// Each line takes a 2-byte length plus its data, and the buffer starts with one count
			// byte; 100 lines of 48 bytes need 5001 bytes.
			bytesToSendLastPage = (2+bytesNeededPerLine) * linesOfThisPage;
			bytesToSendLastPage += 1;
			byte[] req = new byte[bytesToSendLastPage];
			int index=0;
			// The layout is the line count, then for each line a big-endian 2-byte length followed
			// by that line's bytes; a count of 255 is stored as the byte 0xFF.
			req[index++]=(byte)linesOfThisPage;
			for (int i = 0; i < linesOfThisPage; i++) {
				int temp = linesAlreadyPrinted + i;
				req[index++]=(byte)(bytesNeededPerLine/256);
				req[index++]=(byte)(bytesNeededPerLine%256);
				System.arraycopy(matrix[temp], 0, req, index, bytesNeededPerLine);
				index += bytesNeededPerLine;
			}
			return req;
		}
		return null;
	}

	private static byte[][] prnTranformImagePixels(Bitmap bitmap){
		int red = 0,green = 0,blue = 0,gray = 0, pixel = 0;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Rows are padded up to whole bytes, so width 100 gives 13 bytes with the last 4 bits left
		// clear.
		int bytesCount = (width+7)/8;
		byte[][] formatted = new byte[height][];
		for (int row = 0; row < height; row++) {
			formatted[row] = new byte[bytesCount];
			for (int col = 0; col < width; col++) {
				pixel = bitmap.getPixel(col, row);
				red = Color.red(pixel);
				green = Color.green(pixel);
				blue = Color.blue(pixel);
				// Luma weighting: RGB 200, 50, 50 gives 94, which is under 128, so the dot is set.
				gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
				// 灰度小于128视为黑点
				if (gray < 128) {
					// Bits run from the most significant bit first, so column 10 sets bit 0x20 in
					// byte 1.
					formatted[row][col / 8] |= ((1 << (7 - (col % 8))) & 0xff);
				}
			}
		}
		return formatted;
	}
}
