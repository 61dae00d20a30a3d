/*
 * Converts one file entry to and from a 24-byte little-endian record: fid, attr, type, a 17-byte
 * name and a 4-byte length.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FILE_INFO {
    public int fid; //DO NOT INITIALIZE in serialToBuffer
    private byte fidB;
    public byte attr;
    public byte type;
    private byte[] nameByte = new byte[17];
    public String name; //DO NOT INITIALIZE in serialToBuffer
    public int length;

    /**
     * Writes fidB and nameByte, which only serialFromBuffer sets, and never reads fid or name.
     */
    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(2048);
        ss.clear();
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.put(fidB);
        ss.put(attr);
        ss.put(type);
        ss.put(nameByte);
        ss.putInt(length);
        ss.flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    /**
     * Returns the unsigned value of the byte, e.g. -1 gives 255.
     */
    private int toInt(byte b) {
        if (b >= 0) {
            return b;
        } else {
            return b + 256;
        }
    }

    /**
     * Needs at least 24 bytes; trim strips the zero padding and spaces around the 17-byte name,
     * which is decoded with the platform charset.
     */
    public void serialFromBuffer(byte[] bb) {
        final ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        this.fidB = ss.get();
        this.attr = ss.get();
        this.type = ss.get();
        this.fid = toInt(this.fidB);
        ss.get(nameByte);
        this.name = new String(nameByte).trim();
        this.length = ss.getInt();
    }
}
