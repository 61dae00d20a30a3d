package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The chip card's PIN encipherment public key and challenge for an enciphered offline PIN:
 * little-endian record of 272 bytes, the int iModulusLen (bytes), the 256-byte aucModulus (its
 * first iModulusLen bytes), the 4-byte aucExponent (big-endian, aligned right) and the 8-byte
 * aucIccRandom from the card's GET CHALLENGE.
 */
public class RSA_PINKEY {
    public int iModulusLen;
    public byte[] aucModulus;
    public byte[] aucExponent;
    public byte[] aucIccRandom;

    public RSA_PINKEY() {
        aucModulus = new byte[256];
        aucExponent = new byte[4];
        aucIccRandom = new byte[8];
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(4 + aucModulus.length + aucExponent.length + aucIccRandom.length);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.putInt(iModulusLen);
        ss.put(aucModulus);
        ss.put(aucExponent);
        ss.put(aucIccRandom);
        return ss.array();
    }
}
