/*
 * Holds an RSA public key as a bit length plus a modulus and an exponent, each in a 256-byte
 * array. It converts the key to and from a little-endian record of 2 + 256 + 256 = 514 bytes.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class R_RSA_PUBLIC_KEY {
    private static final int MAX_RSA_MODULUS_BITS = 2048;
    private static final int MAX_RSA_MODULUS_LEN = ((MAX_RSA_MODULUS_BITS + 7) / 8);
    public short uiBitLen;
    public byte[] aucModulus;
    public byte[] aucExponent;

    public R_RSA_PUBLIC_KEY() {
        aucModulus = new byte[MAX_RSA_MODULUS_LEN];
        aucExponent = new byte[MAX_RSA_MODULUS_LEN];
    }

    /**
     * Left-aligns Modulus and Exponent in zero-filled 256-byte arrays; longer inputs make
     * arraycopy throw.
     */
    public R_RSA_PUBLIC_KEY(int BitLen, byte[] Modulus, byte[] Exponent) {
        uiBitLen = (short) BitLen;
        aucModulus = new byte[MAX_RSA_MODULUS_LEN];
        aucExponent = new byte[MAX_RSA_MODULUS_LEN];

        Arrays.fill(aucModulus, (byte) 0);
        Arrays.fill(aucExponent, (byte) 0);

        System.arraycopy(Modulus, 0, aucModulus, 0, Modulus.length);
        System.arraycopy(Exponent, 0, aucExponent, 0, Exponent.length);
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.clear();
        ss.order(ByteOrder.LITTLE_ENDIAN);

        ss.putShort(uiBitLen);
        ss.put(aucModulus);
        ss.put(aucExponent);
        ss.flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    /**
     * Fills the existing arrays in place and needs at least 514 bytes with default sizes.
     */
    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);

        this.uiBitLen = ss.getShort();
        ss.get(this.aucModulus);
        ss.get(this.aucExponent);
    }
}
