package com.pax.api.scanner;

/**
 * One code read by a scanner, with its data as the raw bytes of the code.
 */
public class ScanResultRaw {
    private byte[] content;
    private String format;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
