/*
 * Plain public-field record of one APN entry, which can be filled from a Bundle whose keys match
 * the field names, except that the id is read from "_id".
 */
package com.pax.api.model;

import android.os.Bundle;

public class APN_INFO {

	public int id;
	public String name;
	public String numeric;
	public String mcc;
	public String mnc;
	public String apn;
	public String user;
	public String server;
	public String password;
	public String proxy;
	public String port;
	public String mmsproxy;
	public String mmsport;
	public String mmsc;
	public int authtype;
	public String type;
	public int current;
	public String protocol;
	public String roaming_protocol;
	public boolean carrier_enabled;
	public int bearer;
	public String mvno_type;
	public String mvno_match_data;

	public APN_INFO() {
	}

	/**
	 * Bundle getters return 0 or false for a missing numeric or boolean key and null for a missing
	 * string, so absent keys leave defaults rather than throwing.
	 */
	public APN_INFO(Bundle bundle) {
		// The key is "_id", not "id", unlike every other field, whose key matches its name.
		this.id = bundle.getInt("_id");
		this.name = bundle.getString("name");
		this.numeric = bundle.getString("numeric");
		this.mcc = bundle.getString("mcc");
		this.mnc = bundle.getString("mnc");
		this.apn = bundle.getString("apn");
		this.user = bundle.getString("user");
		this.server = bundle.getString("server");
		this.password = bundle.getString("password");
		this.proxy = bundle.getString("proxy");
		this.port = bundle.getString("port");
		this.mmsproxy = bundle.getString("mmsproxy");
		this.mmsport = bundle.getString("mmsport");
		this.mmsc = bundle.getString("mmsc");
		this.authtype = bundle.getInt("authtype");
		this.type = bundle.getString("type");
		this.current = bundle.getInt("current");
		this.protocol = bundle.getString("protocol");
		this.roaming_protocol = bundle.getString("roaming_protocol");
		this.carrier_enabled = bundle.getBoolean("carrier_enabled");
		this.bearer = bundle.getInt("bearer");
		this.mvno_type = bundle.getString("mvno_type");
		this.mvno_match_data = bundle.getString("mvno_match_data");
	}

	/**
	 * Lists the fields in declaration order, with null strings shown as "null".
	 */
	@Override
	public String toString() {
		return "APN_INFO [id=" + id + ", name=" + name + ", numeric="
				+ numeric + ", mcc=" + mcc + ", mnc=" + mnc + ", apn=" + apn
				+ ", user=" + user + ", server=" + server + ", password="
				+ password + ", proxy=" + proxy + ", port=" + port + ", mmsproxy="
				+ mmsproxy + ", mmsport=" + mmsport + ", mmsc=" + mmsc
				+ ", authtype=" + authtype + ", type=" + type + ", current="
				+ current + ", protocol=" + protocol + ", roaming_protocol="
				+ roaming_protocol + ", carrier_enabled=" + carrier_enabled + ", bearer="
				+ bearer + ", mvno_type=" + mvno_type + ", mvno_match_data="
				+ mvno_match_data + "]";
	}
}
