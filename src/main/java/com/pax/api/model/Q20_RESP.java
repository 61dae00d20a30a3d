package com.pax.api.model;

/**
 * Answer of a data exchange with the Q20 device (MiscSettings.q20DataExchange): the result code and the bytes received.
 */
public class Q20_RESP {
    public int retCode;
    public byte[] dataResp;
}
