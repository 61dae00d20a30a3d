package com.pax.api.model;

/**
 * The encrypted tracks of one swipe, each trimmed to its length, and the track information.
 */
public class MAG_ENCRYPTED_RESULT {
    public byte[] Track1;
    public byte[] Track2;
    public byte[] Track3;
    public TRACK_INFO TrackInfo;

    public MAG_ENCRYPTED_RESULT(byte[] track1, byte[] track2, byte[] track3) {
        Track1 = track1;
        Track2 = track2;
        Track3 = track3;
    }
}
