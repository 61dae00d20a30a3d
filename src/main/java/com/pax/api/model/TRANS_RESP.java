package com.pax.api.model;

/**
 * Answer of a data exchange with the sub-device (MiscSettings.transDataSubDevice): the result code and the bytes received.
 */
public class TRANS_RESP {
    public int retCode;
    public byte[] dataResp;
}
