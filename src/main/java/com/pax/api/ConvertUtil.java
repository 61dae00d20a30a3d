package com.pax.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns rows of '0'/'1' characters into hex text and hex text into bytes.
 */
public class ConvertUtil {

	/**
	 * Each 8 characters of a row become 2 hex digits, e.g. "10000001" gives "81".
	 */
	public static List<String> binaryListToHexStringList(List<String> list) {
		List<String> hexList = new ArrayList<String>();
		for (String binary : list) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i + 8 <= binary.length(); i += 8) {
				sb.append(String.format("%02X", Integer.parseInt(binary.substring(i, i + 8), 2)));
			}
			hexList.add(sb.toString());
		}
		return hexList;
	}

	/**
	 * The hex strings are joined and read two digits to a byte.
	 */
	public static byte[] hexList2Byte(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String hex : list) {
			sb.append(hex);
		}
		byte[] ret = new byte[sb.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(sb.substring(2 * i, 2 * i + 2), 16);
		}
		return ret;
	}
}
