package com.pax.api;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Builds one ESC/POS raster command (GS v 0 m xL xH yL yH, then the rows packed 8 dots to a
 * byte, leftmost dot in the high bit, 1 = black) from a bitmap.
 */
public class PrinterDataCore {
	private static final int[][] BAYER = { { 0, 8, 2, 10 }, { 12, 4, 14, 6 }, { 3, 11, 1, 9 },
			{ 15, 7, 13, 5 } };

	/** 0: black below gray 128; otherwise an ordered dither keeps the gray tones. */
	public byte HalftoneMode = 0;
	/** The raster mode m: 0 normal, 1 double width, 2 double height, 3 both. */
	public byte ScaleMode = 0;

	public byte[] PrintDataFormat(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bytesPerRow = (width + 7) / 8;
		byte[] data = new byte[8 + bytesPerRow * height];
		data[0] = 0x1D;
		data[1] = 0x76;
		data[2] = 0x30;
		data[3] = ScaleMode;
		data[4] = (byte) bytesPerRow;
		data[5] = (byte) (bytesPerRow >> 8);
		data[6] = (byte) height;
		data[7] = (byte) (height >> 8);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = bitmap.getPixel(x, y);
				int gray = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel)
						+ 0.114 * Color.blue(pixel));
				gray = (gray * Color.alpha(pixel) + 255 * (255 - Color.alpha(pixel))) / 255;
				int threshold = HalftoneMode == 0 ? 128 : BAYER[y % 4][x % 4] * 16 + 8;
				if (gray < threshold) {
					data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return data;
	}
}
