package com.pax.commonlib.convert;

import java.util.HexFormat;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): bytes to upper-case
 * hex digits, {0x12, (byte) 0xAB} giving "12AB".
 */
public class Convert {
    public static String bcd2Str(byte[] b) {
        return HexFormat.of().withUpperCase().formatHex(b);
    }
}
