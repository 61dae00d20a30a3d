/*
 * Carries one filter rule, an operation type with a package name and an address, as a Parcelable
 * that can cross Binder calls.
 */
package com.pax.networkmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterItem implements Parcelable {
    /**
     * Fields default to empty strings, but the three-argument constructor and the setters store
     * whatever they are given, including null.
     */
    private String opType = "";
    private String pkgName = ""; //要放行或者拦截的包名
    private String addr = ""; //要放行或者拦截的地址

    public FilterItem() { }

    public FilterItem(String opType, String pkgName, String addr) {
        this.opType = opType;
        this.pkgName = pkgName;
        this.addr = addr;
    }


    public int describeContents() {
        return 0;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public String toString() {
        return opType + ":" + pkgName + ":" + addr;
    }

    /**
     * Fields are written as opType, pkgName, addr, and createFromParcel reads them back in that
     * order; Java evaluates constructor arguments left to right, which keeps each string in its
     * field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opType);
        dest.writeString(pkgName);
        dest.writeString(addr);
    }

    public static Creator<FilterItem> getCreator() {
        return CREATOR;
    }

    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }

        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in.readString(), in.readString(), in.readString());
        }
    };
}
