/*
 * Carries one proxy setting across Binder parcels: an int type, a host, a port kept as text, an
 * exclusion list and a PAC string. The fields are public and mutable, and writeToParcel and
 * createFromParcel must keep the same order, the int first and then the four strings.
 */
package com.brimenix.os;

import android.os.Parcel;
import android.os.Parcelable;

public final class EthProxyInfo implements Parcelable {
    public int type;
    public String host;
    public String port;
    public String exclusionList;
    public String pac;
    
    /**
     * Leaves type at 0 and every string null until the fields are set or createFromParcel fills
     * them.
     */
    public EthProxyInfo() {}
    
    public EthProxyInfo(int type, String host, String port, String exclusionList, String pac) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.exclusionList = exclusionList;
        this.pac = pac;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(host);
        // The port travels as a string, so nothing here checks that it is numeric.
        dest.writeString(port);
        dest.writeString(exclusionList);
        dest.writeString(pac);
    }
    
    public static Creator<EthProxyInfo> getCreator() {
        return CREATOR;
    }
    
    public static final Creator<EthProxyInfo> CREATOR = new Creator<EthProxyInfo>() {

        @Override
        public EthProxyInfo[] newArray(int size) {
            return new EthProxyInfo[size];
        }

        @Override
        public EthProxyInfo createFromParcel(Parcel source) {
            // Reads the int first and then the strings, in the same order as writeToParcel.
            EthProxyInfo eth_info = new EthProxyInfo();
            eth_info.type = source.readInt();
            eth_info.host = source.readString();
            eth_info.port = source.readString();
            eth_info.exclusionList = source.readString();
            eth_info.pac = source.readString();
            return eth_info;
        }
    };
}
