package com.quatevia.barcode;

import com.google.gson.annotations.SerializedName;

/**
 * The licence server's answer to an activation: Code 0 and, in Data, the signature (Msg) with its
 * own Code.
 */
public class Result {
    @SerializedName("Code")
    private int code;
    @SerializedName("Data")
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("Msg")
        private String msg;
        @SerializedName("Code")
        private int code;

        public String getMsg() {
            return msg;
        }

        public int getCode() {
            return code;
        }
    }
}
