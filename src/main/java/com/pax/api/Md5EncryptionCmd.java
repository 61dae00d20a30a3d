package com.pax.api;

public class Md5EncryptionCmd {

    /**
     * make up MD5 check，write ID return information
     */
    public static final byte[] PRINTER_WRITE_ID_RETURN = {};

    /**
     * obtain the printer MD5 data command
     */
    public static final byte[] GET_MD5_ENCRYPTED_DATA = {};

}
