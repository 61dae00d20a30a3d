/*
 * Holds one set of Ethernet settings (a state byte, host address, mask, gateway, two DNS entries
 * and a DHCP flag) and copies it across Binder parcels. writeToParcel and CREATOR.createFromParcel
 * use the same field order, so a field that is added or moved has to be changed in both.
 */
package com.brimenix.os;

import android.os.Parcel;
import android.os.Parcelable;

public class ETH_PARA implements Parcelable{
	public byte state;
	public String host_ip;
	public String host_mask;
	public String gw_ip;
	public String dns_ip1;
	public String dns_ip2;
	public boolean is_dhcp;

	public ETH_PARA(){}

	/**
	 * Leaves is_dhcp at its default of false.
	 */
	public ETH_PARA(byte state, String host_ip, String host_mask, String gw_ip,
					String dns_ip1, String dns_ip2){
		this.state = state;
		this.host_ip = host_ip;
		this.host_mask = host_mask;
		this.gw_ip = gw_ip;
		this.dns_ip1 = dns_ip1;
		this.dns_ip2 = dns_ip2;
	}
	
	public ETH_PARA(byte state, String host_ip, String host_mask, String gw_ip,
					String dns_ip1, String dns_ip2, boolean is_dhcp){
		this.state = state;
		this.host_ip = host_ip;
		this.host_mask = host_mask;
		this.gw_ip = gw_ip;
		this.dns_ip1 = dns_ip1;
		this.dns_ip2 = dns_ip2;
		this.is_dhcp = is_dhcp;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(state);
		dest.writeString(host_ip);
		dest.writeString(host_mask);
		dest.writeString(gw_ip);
		dest.writeString(dns_ip1);
		dest.writeString(dns_ip2);
		// The boolean is written as the byte 1 or 0, and the reader treats any non-zero byte as
		// true.
		dest.writeByte((byte) (is_dhcp ? 1 : 0));
	}

	/**
	 * Hands back the same shared CREATOR instance.
	 */
	public static Parcelable.Creator<ETH_PARA> getCreator(){
		return CREATOR;
	}

	public static final Creator<ETH_PARA> CREATOR = new Creator<ETH_PARA>(){

		public ETH_PARA[] newArray(int size) {
			return new ETH_PARA[size];
		}

		public ETH_PARA createFromParcel(Parcel source) {
			// Builds an empty instance, then fills its fields in the order writeToParcel wrote
			// them.
			ETH_PARA eth_Para = new ETH_PARA();
			eth_Para.state = source.readByte();
			eth_Para.host_ip = source.readString();
			eth_Para.host_mask = source.readString();
			eth_Para.gw_ip = source.readString();
			eth_Para.dns_ip1 = source.readString();
			eth_Para.dns_ip2 = source.readString();
			eth_Para.is_dhcp = source.readByte() != 0;
			return eth_Para;
		}
	};
}
