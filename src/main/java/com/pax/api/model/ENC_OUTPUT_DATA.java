package com.pax.api.model;

/**
 * Encrypted chip-card data with the 10-byte KSN and the 32-byte merchant id that came with it.
 */
public class ENC_OUTPUT_DATA {
    public byte[] EncData;
    public byte[] KsnOut;
    public byte[] MerchantId;

    public ENC_OUTPUT_DATA(byte[] encData, byte[] ksnOut, byte[] merchantId) {
        EncData = encData;
        KsnOut = ksnOut;
        MerchantId = merchantId;
    }
}
