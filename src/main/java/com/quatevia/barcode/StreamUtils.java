/*
 * Reads an input stream to its end, 1024 bytes at a time, into a byte array or a string.
 */
package com.quatevia.barcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads is to its end; is stays open.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Only -1 ends the loop; a read of 0 bytes just loops again.
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * An unknown charset name throws UnsupportedEncodingException.
     */
    public static String readString(InputStream is, String charset) throws IOException {
        return new String(readAll(is), charset);
    }
}
