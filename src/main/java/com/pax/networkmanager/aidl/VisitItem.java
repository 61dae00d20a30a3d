package com.pax.networkmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the visited-address log sent across binder: the visit count, the package and the
 * address visited. The parcel layout is an int, then two strings.
 */
public class VisitItem implements Parcelable {
    private int count;
    private String pkgName;
    private String ipAddr;

    public VisitItem(int count, String pkgName, String ipAddr) {
        this.count = count;
        this.pkgName = pkgName;
        this.ipAddr = ipAddr;
    }

    public int getCount() {
        return count;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(pkgName);
        dest.writeString(ipAddr);
    }

    public static final Creator<VisitItem> CREATOR = new Creator<VisitItem>() {
        @Override
        public VisitItem[] newArray(int size) {
            return new VisitItem[size];
        }

        @Override
        public VisitItem createFromParcel(Parcel in) {
            return new VisitItem(in.readInt(), in.readString(), in.readString());
        }
    };
}
