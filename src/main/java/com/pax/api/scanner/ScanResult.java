package com.pax.api.scanner;

/**
 * One code read by a scanner: its text and the name of its symbology.
 */
public class ScanResult {
    private String content;
    private String format;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
