package com.pax.api.model;

/**
 * Salt attributes of a PED key: the salt id and its date as "MM/dd/y".
 */
public class SALT_INFO {
    private byte[] saltId;
    private String date;

    public SALT_INFO(byte[] saltId, String date) {
        this.saltId = saltId;
        this.date = date;
    }

    public byte[] getSaltId() {
        return saltId;
    }

    public String getDate() {
        return date;
    }
}
