/*
 * Holds one decoded symbol: result code, symbology name, text and raw bytes, where DecodeEngine
 * rewrites the text and bytes.
 */
package com.quatevia.barcode;

import java.io.Serializable;

public class SymbologyData implements Serializable{
    private int mCode = 0;
    private String mName;
    private String mData;
    private byte[] mBytes;
    private int mByteCount;

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getData() {
        return mData;
    }

    public void setmData(String data) {
        this.mData = data;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    /**
     * mByteCount is not updated here, so after trimming it can differ from getBytes().length.
     */
    public void setmBytes(byte[] bytes) {
        this.mBytes = bytes;
    }

    public int getByteCount() {
        return mByteCount;
    }
}
