package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian record of 7 bytes that comes back with the encrypted tracks of a swipe: a bit map
 * of the tracks read (bit 0 = track 1, bit 1 = track 2, bit 2 = track 3), then the clear length of
 * each track.
 */
public class TRACK_INFO {
    public byte ucTrackFlag;
    public short Track1Len;
    public short Track2Len;
    public short Track3Len;

    public TRACK_INFO() {
    }

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(7);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.put(ucTrackFlag);
        ss.putShort(Track1Len);
        ss.putShort(Track2Len);
        ss.putShort(Track3Len);
        return ss.array();
    }

    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ucTrackFlag = ss.get();
        Track1Len = ss.getShort();
        Track2Len = ss.getShort();
        Track3Len = ss.getShort();
    }
}
