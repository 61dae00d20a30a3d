package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Key variant for pedWriteKeyEx: little-endian record of 28 bytes, the int iVarLen and the
 * 24-byte aucVarValue. The first iVarLen bytes are XORed into the key before it is stored;
 * iVarLen 0 stores the key as it is.
 */
public class ST_KEY_VAR_INFO {
    public int iVarLen;
    public byte[] aucVarValue;

    public ST_KEY_VAR_INFO() {
        aucVarValue = new byte[24];
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(4 + aucVarValue.length);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.putInt(iVarLen);
        ss.put(aucVarValue);
        return ss.array();
    }
}
