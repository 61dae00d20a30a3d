package com.pax.api.model;

/**
 * TransArmor result: the encrypted data and the merchant id of the context.
 */
public class TA_ENCRYPTED_RESULT {
    public byte[] EncryptedData;
    public String MerchantId;

    public TA_ENCRYPTED_RESULT() {
    }
}
