package pax.util;

/**
 * Charset checks for the data of decoded codes.
 */
public class CharsetUtils {

    /**
     * True when data is well-formed UTF-8 (plain ASCII included); callers decode anything else as
     * GBK.
     */
    public static boolean isUTF8(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            int more;
            if (b < 0x80) {
                more = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                more = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                more = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                more = 3;
            } else {
                return false;
            }
            if (i + more >= data.length && more > 0) {
                return false;
            }
            for (int k = 1; k <= more; k++) {
                if ((data[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += more + 1;
        }
        return true;
    }
}
