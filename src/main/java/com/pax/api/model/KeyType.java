package com.pax.api.model;

/**
 * Key types of AES DUKPT (ANSI X9.24-3). The PED receives ordinal(), so the order is that of the
 * standard's key type codes and must not change.
 */
public enum KeyType {
    _2TDEA_,
    _3TDEA_,
    _AES128_,
    _AES192_,
    _AES256_,
    _HMAC128_,
    _HMAC192_,
    _HMAC256_
}
