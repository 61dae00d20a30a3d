package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the PED tells about a stored key: little-endian record of 14 bytes, the key type and
 * index, the int key length in bytes and the 8-byte check value of the key.
 */
public class ST_SHOW_KEY_INFO {
    public byte ucKeyType;
    public byte ucKeyIdx;
    public int iKeyLen;
    public byte[] aucKcv;

    public ST_SHOW_KEY_INFO() {
        aucKcv = new byte[8];
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(6 + aucKcv.length);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.put(ucKeyType);
        ss.put(ucKeyIdx);
        ss.putInt(iKeyLen);
        ss.put(aucKcv);
        return ss.array();
    }

    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ucKeyType = ss.get();
        ucKeyIdx = ss.get();
        iKeyLen = ss.getInt();
        ss.get(aucKcv);
    }
}
