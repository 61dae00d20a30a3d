package com.pax.commonlib.exception;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): the text of an error
 * code, by the families baselib uses (general, channel, comm, magstripe, PIN pad).
 */
public class ExceptionCodeParser {
    private static ExceptionCodeParser instance;

    public static synchronized ExceptionCodeParser getInstance() {
        if (instance == null) {
            instance = new ExceptionCodeParser();
        }
        return instance;
    }

    public String code2String(int code) {
        switch (code) {
            case -1: return "rpc error";
            case -2: return "parameter error";
            case -0x10001: return "invalid channel";
            case -0x10002: return "channel not ready";
            case -0x10003: return "channel enable failed";
            case -0x10004: return "channel disable failed";
            case -0x10005: return "ethernet not linked";
            case -0x20001: return "connect failed";
            case -0x20002: return "send failed";
            case -0x20003: return "receive failed";
            case -0x20004: return "disconnect failed";
            case -0x20007: return "receive cancelled";
            case -0x40001: return "magstripe open failed";
            case -0x40002: return "magstripe read failed";
            case -0x40003: return "no track 2";
            case -0x40004: return "bad PAN";
            case -0x40005: return "bad expiry date";
            case -0x40006: return "magstripe reset failed";
            default: break;
        }
        if (code <= -0x60000 && code > -0x70001) {
            return "PIN pad error " + code;
        }
        return "error " + code;
    }
}
