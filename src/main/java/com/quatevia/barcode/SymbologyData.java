/*
 * Holds one decode result as returned by the native getResult: a code, a symbology name, the data
 * string and its raw bytes. startDecode rewrites the string and bytes in place, and the type can
 * be written with Java serialization.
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

    public void setmData(String mData) {
        this.mData = mData;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public int getByteCount() {
        return mByteCount;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmBytes(byte[] mBytes) {
        this.mBytes = mBytes;
    }
}
