package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Key check value: little-endian record of 132 bytes, the int iCheckMode and the 128-byte
 * aucCheckBuf. To check a key being written, iCheckMode is 1 and aucCheckBuf holds the KCV length
 * then the KCV; a KCV read from the PED comes back in aucCheckBuf[0..3].
 */
public class ST_KCV_INFO {
    public int iCheckMode;
    public byte[] aucCheckBuf;

    public ST_KCV_INFO() {
        aucCheckBuf = new byte[128];
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(4 + aucCheckBuf.length);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.putInt(iCheckMode);
        ss.put(aucCheckBuf);
        return ss.array();
    }

    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        iCheckMode = ss.getInt();
        ss.get(aucCheckBuf);
    }
}
