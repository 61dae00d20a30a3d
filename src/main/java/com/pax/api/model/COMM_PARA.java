package com.pax.api.model;

import java.nio.ByteBuffer;

/**
 * Modem communication parameters for ModemManager.modemDial. The wire form is the ten bytes in
 * the order DP, CHDT, DT1, DT2, HT, WT, SSETUP, DTIMES, TimeOut, AsMode.
 */
public class COMM_PARA {
    public byte DP;      // dial mode: 0 tone, 1 pulse
    public byte CHDT;    // dial-tone and parallel-line checks
    public byte DT1;     // wait before dialling, in 100 ms
    public byte DT2;     // pause for a ',' in the number, in 100 ms
    public byte HT;      // DTMF tone length, in ms
    public byte WT;      // gap between DTMF tones, in ms
    public byte SSETUP;  // link setup: sync/async, speed
    public byte DTIMES;  // dial attempts
    public byte TimeOut; // idle time before hanging up, in 10 s
    public byte AsMode;  // asynchronous mode

    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(10);
        ss.put(DP);
        ss.put(CHDT);
        ss.put(DT1);
        ss.put(DT2);
        ss.put(HT);
        ss.put(WT);
        ss.put(SSETUP);
        ss.put(DTIMES);
        ss.put(TimeOut);
        ss.put(AsMode);
        return ss.array();
    }
}
