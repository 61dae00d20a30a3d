package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pax.util.MonPrinter;

/**
 * A printer font: the attributes go to the printer in the order of the MonPrinter.ST_FONT_Attr_*
 * indices; a non-empty name selects the font by name instead.
 */
public class ST_FONT {
	public int charSet;
	public int width;
	public int height;
	public int bold;
	public int italic;
	public String name = "";

	public int[] toIntArray() {
		int[] attr = new int[MonPrinter.ST_FONT_Attr_MAX];
		attr[MonPrinter.ST_FONT_Attr_CharSet] = charSet;
		attr[MonPrinter.ST_FONT_Attr_Width] = width;
		attr[MonPrinter.ST_FONT_Attr_Height] = height;
		attr[MonPrinter.ST_FONT_Attr_Bold] = bold;
		attr[MonPrinter.ST_FONT_Attr_Italic] = italic;
		return attr;
	}

	/**
	 * Reads one 20-byte font record: five little-endian ints in the order of toIntArray.
	 */
	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		charSet = ss.getInt();
		width = ss.getInt();
		height = ss.getInt();
		bold = ss.getInt();
		italic = ss.getInt();
	}
}
