package pax.util;

/**
 * Conversions between Java values and the byte arrays the natives exchange. A short travels as 2
 * little-endian bytes, the byte order of the models' records.
 */
public class Lib {

    public static byte[] Serail2ByteArray(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short byteArray2Short(byte[] b) {
        return (short) ((b[0] & 0xFF) | ((b[1] & 0xFF) << 8));
    }
}
