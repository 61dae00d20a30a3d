package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Key to write into the PED: little-endian record of 32 bytes, four single bytes, the int
 * iDstKeyLen and the 24-byte aucDstKeyValue. With ucSrcKeyIdx 0 the value is the plain key,
 * otherwise it is the key encrypted under the source key (ucSrcKeyType, ucSrcKeyIdx).
 */
public class ST_KEY_INFO {
    public byte ucSrcKeyType;
    public byte ucSrcKeyIdx;
    public byte ucDstKeyType;
    public byte ucDstKeyIdx;
    public int iDstKeyLen;
    public byte[] aucDstKeyValue;

    public ST_KEY_INFO() {
        aucDstKeyValue = new byte[24];
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(8 + aucDstKeyValue.length);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.put(ucSrcKeyType);
        ss.put(ucSrcKeyIdx);
        ss.put(ucDstKeyType);
        ss.put(ucDstKeyIdx);
        ss.putInt(iDstKeyLen);
        ss.put(aucDstKeyValue);
        return ss.array();
    }
}
