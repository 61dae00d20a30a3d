package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * AES key to write into the PED: the ST_KEY_INFO record with a 32-byte aucDstKeyValue, 40 bytes
 * little-endian. With ucSrcKeyIdx 0 the value is the plain key, otherwise it is encrypted under
 * the source key.
 */
public class ST_AES_KEY_INFO {
    public byte ucSrcKeyType;
    public byte ucSrcKeyIdx;
    public byte ucDstKeyType;
    public byte ucDstKeyIdx;
    public int iDstKeyLen;
    public byte[] aucDstKeyValue;

    public ST_AES_KEY_INFO() {
        aucDstKeyValue = new byte[32];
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
