/*
 * Holds a key block description and converts it to and from a fixed 60-byte little-endian record
 * laid out in field order. The fields are package-private, so outside this package they can be set
 * only through serialFromBuffer.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ST_KEYBLOCK_INFO {
    byte ucFmt;
    byte ucSrcKeyType;
    byte ucSrcKeyIdx;
    byte ucDstKeyIdx;
    byte ucDstKeyType;
    byte[] aucRFU = new byte[3];
    byte ucDstKeyLen;
    byte[] aucDstKeyValue = new byte[24];
    byte ucKcvMode;
    byte[] aucKcvValue = new byte[8];
    byte[] aucInitKSN = new byte[10];
    byte[] aucKbcv = new byte[8];

    /**
     * Every field is a single byte or a fixed array, so the output is 5 + 3 + 1 + 24 + 1 + 8 + 10
     * + 8 = 60 bytes.
     */
    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.clear();
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.put(ucFmt);
        ss.put(ucSrcKeyType);
        ss.put(ucSrcKeyIdx);
        ss.put(ucDstKeyIdx);
        ss.put(ucDstKeyType);
        ss.put(aucRFU);
        ss.put(ucDstKeyLen);
        ss.put(aucDstKeyValue);
        ss.put(ucKcvMode);
        ss.put(aucKcvValue);
        ss.put(aucInitKSN);
        ss.put(aucKbcv);
        ss.flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    /**
     * Reads the fields back in the same order; input shorter than 60 bytes makes get throw
     * BufferUnderflowException.
     */
    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        this.ucFmt = ss.get();
        this.ucSrcKeyType = ss.get();
        this.ucSrcKeyIdx = ss.get();
        this.ucDstKeyIdx = ss.get();
        this.ucDstKeyType = ss.get();
        ss.get(this.aucRFU);
        this.ucDstKeyLen = ss.get();
        ss.get(this.aucDstKeyValue);
        this.ucKcvMode = ss.get();
        ss.get(this.aucKcvValue);
        ss.get(this.aucInitKSN);
        ss.get(this.aucKbcv);
    }
}
