package com.pax.api.network;

/**
 * One rule of an application's network filter, as PaxNetWorkControlManager takes and lists it:
 * the operation type, the package it applies to and the address it lets through or blocks.
 */
public class FilterItem {
    private String opType;
    private String pkgName;
    private String addr;

    public FilterItem(String opType, String pkgName, String addr) {
        this.opType = opType;
        this.pkgName = pkgName;
        this.addr = addr;
    }

    public String getOpType() {
        return opType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAddr() {
        return addr;
    }
}
