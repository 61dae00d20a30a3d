package com.pax.api.model;

/**
 * Version information of the E2EE library: crypto protocol version, Voltage POS SDK version and
 * the POS version string.
 */
public class E2EE_VERSION {
    private byte cryptoProtocolVer;
    private int voltagePosSdkVer;
    private String posVer;

    public E2EE_VERSION(byte cryptoProtocolVer, int voltagePosSdkVer, String posVer) {
        this.cryptoProtocolVer = cryptoProtocolVer;
        this.voltagePosSdkVer = voltagePosSdkVer;
        this.posVer = posVer;
    }

    public byte getCryptoProtocolVer() {
        return cryptoProtocolVer;
    }

    public int getVoltagePosSdkVer() {
        return voltagePosSdkVer;
    }

    public String getPosVer() {
        return posVer;
    }
}
