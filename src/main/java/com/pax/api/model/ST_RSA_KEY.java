package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * RSA key: little-endian record of 1160 bytes, the int iModulusLen (bits), the 512-byte
 * aucModulus, the int iExponentLen (bits), the 512-byte aucExponent and the 128-byte aucKeyInfo.
 * Modulus and exponent are big-endian numbers aligned to the right of their arrays.
 */
public class ST_RSA_KEY {
    public int iModulusLen;
    public byte[] aucModulus;
    public int iExponentLen;
    public byte[] aucExponent;
    public byte[] aucKeyInfo;

    public ST_RSA_KEY() {
        aucModulus = new byte[512];
        aucExponent = new byte[512];
        aucKeyInfo = new byte[128];
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(8 + aucModulus.length + aucExponent.length + aucKeyInfo.length);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.putInt(iModulusLen);
        ss.put(aucModulus);
        ss.putInt(iExponentLen);
        ss.put(aucExponent);
        ss.put(aucKeyInfo);
        return ss.array();
    }

    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        iModulusLen = ss.getInt();
        ss.get(aucModulus);
        iExponentLen = ss.getInt();
        ss.get(aucExponent);
        ss.get(aucKeyInfo);
    }
}
