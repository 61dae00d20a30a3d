/*
 * Holds a key-information record and converts it to and from a little-endian byte layout.
 * serialToBuffer and serialFromBuffer visit the fields in the same order: three 4-byte ints, four
 * single bytes and the 32-byte aucDstKeyValue array, for 48 bytes in total.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ST_KEY_INFO_EX {
    public int iFormat;
    public byte ucSrcKeyType;
    public byte ucSrcKeyIdx;
    public byte ucDstKeyType;
    public byte ucDstKeyIdx;
    public int iDstKeyLen;
    public int iCipherKeyLen;
    /**
     * Allocated at 32 bytes by the constructor and always written and read at its full length,
     * whatever iDstKeyLen or iCipherKeyLen say.
     */
    public byte[] aucDstKeyValue;

    public ST_KEY_INFO_EX() {
        aucDstKeyValue = new byte[32];
    }

    /**
     * Returns exactly the bytes written, 48 with the default array, trimmed from a 1024-byte
     * scratch buffer by flip.
     */
    public byte[] serialToBuffer() {

        ByteBuffer ss = ByteBuffer.allocate(1024);
        byte[] ret = null;
        int sz;
        ss.clear();

        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.putInt(iFormat);
        ss.put(ucSrcKeyType);
        ss.put(ucSrcKeyIdx);
        ss.put(ucDstKeyType);
        ss.put(ucDstKeyIdx);
        ss.putInt(iDstKeyLen);
        ss.putInt(iCipherKeyLen);
        ss.put(aucDstKeyValue);

        ss.flip();
        sz = ss.limit();
        ret = new byte[sz];
        ss.get(ret);

        return ret;
    }

    /**
     * Reads the fields in the order serialToBuffer writes them. Input shorter than 48 bytes throws
     * BufferUnderflowException partway through.
     */
    public void serialFromBuffer(byte[] bb) {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);

        iFormat = ss.getInt();
        ucSrcKeyType = ss.get();
        ucSrcKeyIdx = ss.get();
        ucDstKeyType = ss.get();
        ucDstKeyIdx = ss.get();
        iDstKeyLen = ss.getInt();
        iCipherKeyLen = ss.getInt();
        ss.get(aucDstKeyValue);
    }

}
