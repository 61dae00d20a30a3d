package com.pax.api;

import java.nio.charset.Charset;

/**
 * Appends a command's arguments to its prefix. A number takes width / 2 bytes (width counts hex
 * digits); mode 1 sends the high byte first, mode 2 the low byte first (nL nH).
 */
public class EncodersUtil {

	public static byte[] getBytes(byte[] prefix, int value, int width, int mode) {
		int count = width / 2;
		byte[] data = new byte[count];
		for (int i = 0; i < count; i++) {
			data[count - 1 - i] = (byte) (value >> (8 * i));
		}
		return getBytes(prefix, data, mode);
	}

	public static byte[] getBytes(byte[] prefix, byte[] data, int mode) {
		byte[] ret = new byte[prefix.length + data.length];
		System.arraycopy(prefix, 0, ret, 0, prefix.length);
		for (int i = 0; i < data.length; i++) {
			ret[prefix.length + i] = data[mode == 2 ? data.length - 1 - i : i];
		}
		return ret;
	}

	public static byte[] getBytes(byte[] prefix, String text) {
		return getBytes(prefix, text.getBytes(Charset.forName("US-ASCII")), 1);
	}
}
