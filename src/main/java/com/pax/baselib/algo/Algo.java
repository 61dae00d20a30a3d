/*
 * Wraps the device computing service's DES, triple-DES and RSA recovery calls as static helpers.
 * Each one fetches the ComputingManager instance and forwards its arguments unchanged. A
 * ComputingException is printed and turned into a null result, so callers must check for null
 * rather than catch.
 */
package com.pax.baselib.algo;

import com.pax.api.ComputingException;
import com.pax.api.ComputingManager;

public class Algo {

    // mode flag
    public static final byte DECRYPTION = 0;
    /**
     * The mode is passed to ComputingManager without any check, so any other byte reaches it as
     * is.
     */
    public static final byte ENCRYPTION = 1;


    public static byte[] des(byte[] dataIn, byte[] key, byte mode) {

        byte[] dataOut = null;

        try {
            ComputingManager cm = ComputingManager.getInstance();
            dataOut = cm.des(dataIn, key, mode);
        } catch (ComputingException e) {
            e.printStackTrace();
        }

        return dataOut;

    }

    public static byte[] tdes(byte dataIn[], byte[] key, byte mode) {

        byte[] dataOut = null;

        try {
            ComputingManager cm = ComputingManager.getInstance();
            dataOut = cm.tdes(dataIn, key, mode);
        } catch (ComputingException e) {
            e.printStackTrace();
        }

        return dataOut;
    }

    public static byte[] rsaRecover(byte[] modul, byte[] exp, byte[] dataIn) {
        byte[] dataOut = null;

        try {
            ComputingManager cm = ComputingManager.getInstance();

            dataOut = cm.rsaRecover(modul, exp, dataIn);

        } catch (ComputingException e) {
            e.printStackTrace();
        }

        return dataOut;
    }
}
