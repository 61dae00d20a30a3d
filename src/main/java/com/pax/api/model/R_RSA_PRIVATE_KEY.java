/*
 * Holds an RSA private key in fixed-size byte arrays and converts it to and from a little-endian
 * record. Both constructors size every array for a 2048-bit modulus. serialToBuffer and
 * serialFromBuffer walk the fields in the same order, so a buffer written by one can be read back
 * by the other into an object built by either constructor.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class R_RSA_PRIVATE_KEY {
    private static final int MAX_RSA_PRIME_BITS = 1024;
    private static final int MAX_RSA_MODULUS_BITS = 2048;
    /**
     * (2048 + 7) / 8 = 256 bytes for the modulus and exponents; the prime length works out to
     * (1024 + 7) / 8 = 128.
     */
    private static final int MAX_RSA_MODULUS_LEN = ((MAX_RSA_MODULUS_BITS + 7) / 8);
    private static final int MAX_RSA_PRIME_LEN = ((MAX_RSA_PRIME_BITS + 7) / 8);

    public short uiBitLen;
    public byte[] aucModulus;
    public byte[] aucPublicExponent;
    public byte[] aucExponent;
    public byte[][] aucPrime;
    public byte[][] aucPrimeExponent;
    public byte[] aucCoefficient;

    public R_RSA_PRIVATE_KEY() {
        aucModulus = new byte[MAX_RSA_MODULUS_LEN];
        aucPublicExponent = new byte[MAX_RSA_MODULUS_LEN];
        aucExponent = new byte[MAX_RSA_MODULUS_LEN];
        aucPrime = new byte[2][MAX_RSA_PRIME_LEN];
        aucPrimeExponent = new byte[2][MAX_RSA_PRIME_LEN];
        aucCoefficient = new byte[MAX_RSA_PRIME_LEN];
    }

    /**
     * Copies each argument into the start of its zero-filled array, so shorter values keep
     * trailing zeros. An argument longer than 256 bytes, or 128 bytes for the prime parts, makes
     * arraycopy throw IndexOutOfBoundsException. Prime and PrimeExponent each need at least two
     * rows.
     */
    public R_RSA_PRIVATE_KEY(int uiBitLen, byte[] Modulus, byte[] PublicExponent, byte[] Exponent, byte[][] Prime, byte[][] PrimeExponent, byte[] Coefficient) {
        // The cast keeps only the low 16 bits; 2048 fits.
        this.uiBitLen = (short) uiBitLen;
        aucModulus = new byte[MAX_RSA_MODULUS_LEN];
        aucPublicExponent = new byte[MAX_RSA_MODULUS_LEN];
        aucExponent = new byte[MAX_RSA_MODULUS_LEN];
        aucPrime = new byte[2][MAX_RSA_PRIME_LEN];
        aucPrimeExponent = new byte[2][MAX_RSA_PRIME_LEN];
        aucCoefficient = new byte[MAX_RSA_PRIME_LEN];

        Arrays.fill(aucModulus, (byte) 0);
        Arrays.fill(aucPublicExponent, (byte) 0);
        Arrays.fill(aucExponent, (byte) 0);
        Arrays.fill(aucPrime[0], (byte) 0);
        Arrays.fill(aucPrime[1], (byte) 0);
        Arrays.fill(aucPrimeExponent[0], (byte) 0);
        Arrays.fill(aucPrimeExponent[1], (byte) 0);
        Arrays.fill(aucCoefficient, (byte) 0);

        System.arraycopy(Modulus, 0, aucModulus, 0, Modulus.length);
        System.arraycopy(PublicExponent, 0, aucPublicExponent, 0, PublicExponent.length);
        System.arraycopy(Exponent, 0, aucExponent, 0, Exponent.length);
        System.arraycopy(Prime[0], 0, aucPrime[0], 0, Prime[0].length);
        System.arraycopy(Prime[1], 0, aucPrime[1], 0, Prime[1].length);
        System.arraycopy(PrimeExponent[0], 0, aucPrimeExponent[0], 0, PrimeExponent[0].length);
        System.arraycopy(PrimeExponent[1], 0, aucPrimeExponent[1], 0, PrimeExponent[1].length);
        System.arraycopy(Coefficient, 0, aucCoefficient, 0, Coefficient.length);
    }

    /**
     * With the default array sizes the record is 2 + 3*256 + 5*128 = 1410 bytes, inside the
     * 2048-byte buffer.
     */
    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(2048);
        ss.clear();
        ss.order(ByteOrder.LITTLE_ENDIAN);

        ss.putShort(uiBitLen);
        ss.put(aucModulus);
        ss.put(aucPublicExponent);
        ss.put(aucExponent);
        ss.put(aucPrime[0]);
        ss.put(aucPrime[1]);
        ss.put(aucPrimeExponent[0]);
        ss.put(aucPrimeExponent[1]);
        ss.put(aucCoefficient);
        ss.flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    /**
     * Reads in place into the current arrays, so their lengths decide how many bytes each field
     * takes; with default sizes the input needs at least 1410 bytes or get throws
     * BufferUnderflowException.
     */
    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);

        this.uiBitLen = ss.getShort();
        ss.get(this.aucModulus);
        ss.get(this.aucPublicExponent);
        ss.get(this.aucExponent);
        ss.get(this.aucPrime[0]);
        ss.get(this.aucPrime[1]);
        ss.get(this.aucPrimeExponent[0]);
        ss.get(this.aucPrimeExponent[1]);
        ss.get(this.aucCoefficient);
    }
}
