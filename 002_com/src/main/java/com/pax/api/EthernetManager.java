/*
 * Reads and changes wired-network state through the platform ethernet system service,
 * Settings.System entries and system properties, behind a singleton bound to the first Context it
 * receives. Enable, disable and state queries go straight to the service. ethGet picks one of
 * three sources: zero addresses when disconnected, stored static settings when
 * ethernet_use_static_ip is 1, otherwise the DHCP properties of the current interface. ethSet
 * validates and writes static addresses, then sets that flag to 1; openDhcp sets it to 0. Each
 * public method except getInstance and openDhcp first checks PaxUtil.isA920.
 */
package com.pax.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.NetworkUtils;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.pax.api.model.ETHERNET_PARA;

import java.net.Inet4Address;
import java.net.InetAddress;

import pax.util.PaxUtil;

public class EthernetManager {

	private Context mContext = null;
	private static EthernetManager uniqueInstance = null;
	
	/**
	 * Settings keys for the static configuration; ethSet writes them by index, so this order must
	 * match the values array built there.
	 */
	private String[] mSettingNames = new String[] { "ethernet_static_ip",
			"ethernet_static_gateway", "ethernet_static_netmask",
			"ethernet_static_dns1", "ethernet_static_dns2" };
	/**
	 * Used for every address when the link is disconnected or a DHCP property is empty.
	 */
	private static final String nullIpInfo = "0.0.0.0";

	public static final String ETHERNET_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_STATE_CHANGED";
	public static final String EXTRA_ETHERNET_STATE = "ethernet_state";
	public static final String ETHERNET_IFACE_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_IFACE_STATE_CHANGED";
	public static final String EXTRA_ETHERNET_IFACE_STATE = "ethernet_iface_state";
	public static final int ETHER_STATE_DISCONNECTED = 0;
	public static final int ETHER_STATE_CONNECTING = 1;
	public static final int ETHER_STATE_CONNECTED = 2;
	public static final int ETHER_IFACE_STATE_DOWN = 0;
	public static final int ETHER_IFACE_STATE_UP = 1;

	private EthernetManager(Context context) {
		mContext = context;
	}
	
	/**
	 * The context is stored only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static EthernetManager getInstance(Context context) {
		if(null == uniqueInstance)
			uniqueInstance = new EthernetManager(context);
		return uniqueInstance;
	}

	/**
	 * 获取以太网的连接状态
	 * 
	 * @return 以太网的连接状态：0表示已经断开，1表示正在连接，2表示已经连接
	 */
	public int getEthernetConnectState() {
		// On A920 devices this returns 100, outside the 0 to 2 range listed above, without
		// querying the service.
		if(PaxUtil.isA920())
			return 100;
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		return ethernetManager.getEthernetConnectState();
	}
	
	/**
	 * 获取以太网接口的状态
	 * 
	 * @return 以太网接口的状态：0表示已经断开，1表示已经连接
	 */
	public int getEthernetIfaceState() {
		// Same A920 short-circuit; 100 lies outside the 0 and 1 interface states.
		if(PaxUtil.isA920())
			return 100;
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		return ethernetManager.getEthernetIfaceState();
	}


	/**
	 * 激活以太网络
	 * @throws EthernetException 
	 */
	public void ethOpen() throws EthernetException {
		if(PaxUtil.isA920())
			throw new EthernetException(EthernetException.NO_SUPPORT_ERROR);
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		// setEthernetEnabled reports failure as false, which becomes NET_ERR_ABRT here and
		// NET_ERR_CLSD in ethClose.
		boolean flag = ethernetManager.setEthernetEnabled(true);
		if(!flag) throw new EthernetException(EthernetException.NET_ERR_ABRT);
	}

	/**
	 * 关闭以太网络
	 * @throws EthernetException 
	 */
	public void ethClose() throws EthernetException {
		if(PaxUtil.isA920())
			throw new EthernetException(EthernetException.NO_SUPPORT_ERROR);
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		boolean flag = ethernetManager.setEthernetEnabled(false);
		if(!flag) throw new EthernetException(EthernetException.NET_ERR_CLSD);
	}

	/**
	 * 获取以太网络参数
	 * @return 若以太网络已经断开，各地址均为0.0.0.0；否则返回静态或DHCP获取的参数
	 */
	public ETHERNET_PARA ethGet() {
		// On A920 devices the caller gets null, not a zero-filled record.
		if(PaxUtil.isA920())
			return null;
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		int ret = ethernetManager.getEthernetConnectState();
		// The disconnected branch never reads the carrier state, so state keeps whatever value
		// ETHERNET_PARA starts with.
		if (ret == ETHER_STATE_DISCONNECTED) {
			ETHERNET_PARA stParam = new ETHERNET_PARA();
			stParam.host_ip = nullIpInfo;
			stParam.host_mask = nullIpInfo;
			stParam.gw_ip = nullIpInfo;
			stParam.dns_ip1 = nullIpInfo;
			stParam.dns_ip2 = nullIpInfo;
			return stParam;
		} else {
			ContentResolver resolver = mContext.getContentResolver();
			// A missing flag reads as 0, so a device where ethSet was never called reports DHCP
			// values.
			int int_ip = Settings.System.getInt(resolver, "ethernet_use_static_ip", 0);
			if (int_ip == 1) {
				return getEthInfoFromCr();
			} else {
				return getEthInfoFromDhcp();
			}
		}

	}

	/**
	 * 设置以太网络参数
	 * @param stPara 参数
	 * @throws EthernetException 
	 */
	public void ethSet(ETHERNET_PARA stPara) throws EthernetException {
		if(PaxUtil.isA920())
			throw new EthernetException(EthernetException.NO_SUPPORT_ERROR);
		ContentResolver resolve = mContext.getContentResolver();
		// Validation runs before any setting is written, so an invalid record changes nothing and
		// throws NET_ERR_ARG.
		if (!isIpDataInUiComplete(stPara))
			throw new EthernetException(EthernetException.NET_ERR_ARG);
		String[] text = new String[] { stPara.host_ip, stPara.gw_ip,
				stPara.host_mask, stPara.dns_ip1, stPara.dns_ip2 };
		// Empty values are stored as null rather than empty strings; since validation requires the
		// other four, only dns_ip2 can reach that branch.
		for (int i = 0; i < mSettingNames.length; i++) {
			if (text == null || TextUtils.isEmpty(text[i])) {
				Settings.System.putString(resolve, mSettingNames[i], null);
				continue;
			}
			Settings.System.putString(resolve, mSettingNames[i], text[i]);
		}
		// The static flag is switched on only after all five addresses are stored.
		Settings.System.putInt(resolve, "ethernet_use_static_ip",
				1);
	}

	/**
	 * host_ip, host_mask, gw_ip and dns_ip1 are required and must be IPv4 literals. dns_ip2 is
	 * optional, but if it is non-empty it must also be valid. A null stPara throws
	 * NullPointerException.
	 */
	private boolean isIpDataInUiComplete(ETHERNET_PARA stPara) {
		String[] str = new String[] { stPara.host_ip, stPara.host_mask,
				stPara.gw_ip, stPara.dns_ip1 };

		for (int i = 0; i < 4; i++) {
			if (str[i] == null || TextUtils.isEmpty(str[i]))
				return false;
			if (!isValidIpAddress(str[i]))
				return false;
		}

		if (!TextUtils.isEmpty(stPara.dns_ip2) && (!isValidIpAddress(stPara.dns_ip2)))
			return false;
		return true;
	}
	
	/**
	 * 打开动态获取IP
	 */
	public void openDhcp() {
		// Only sets the flag back to 0; the static addresses remain in Settings, and no A920 check
		// is made here.
		ContentResolver resolve = mContext.getContentResolver();
		Settings.System.putInt(resolve, "ethernet_use_static_ip",
				0);
	}


	private ETHERNET_PARA getEthInfoFromCr() {
		ETHERNET_PARA stPara = new ETHERNET_PARA();
		ContentResolver resolve = mContext.getContentResolver();
		// Address, mask and gateway come from the keys ethSet writes, and
		// Settings.System.getString returns null for a key never written.
		stPara.host_ip = Settings.System.getString(resolve,
				"ethernet_static_ip");
		stPara.host_mask = Settings.System.getString(resolve,
				"ethernet_static_netmask");
		stPara.gw_ip = Settings.System.getString(resolve,
				"ethernet_static_gateway");
		// DNS servers are read from the net.dns1 and net.dns2 system properties, not from the
		// ethernet_static_dns settings that ethSet stores.
		stPara.dns_ip1 = SystemProperties.get("net.dns1");
		stPara.dns_ip2 = SystemProperties.get("net.dns2");
		//get status
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		int carrierState = ethernetManager.getEthernetCarrierState();
		stPara.state = (byte) carrierState;
		
		return stPara;
	}

	private ETHERNET_PARA getEthInfoFromDhcp() {
		ETHERNET_PARA stPara = new ETHERNET_PARA();
		android.net.ethernet.EthernetManager ethernetManager = (android.net.ethernet.EthernetManager) mContext.getSystemService("ethernet");
		String interfaceName = ethernetManager.getEthernetIfaceName();
		// Property names embed the interface name, so for eth0 this reads dhcp.eth0.ipaddress;
		// each empty result is replaced with 0.0.0.0.
		String hostInfo = SystemProperties.get("dhcp." + interfaceName
				+ ".ipaddress");
		if (hostInfo == null || hostInfo.equals(""))
			stPara.host_ip = nullIpInfo;
		else
			stPara.host_ip = hostInfo;
		hostInfo = SystemProperties.get("dhcp." + interfaceName + ".mask");
		if (hostInfo == null || hostInfo.equals(""))
			stPara.host_mask = nullIpInfo;
		else
			stPara.host_mask = hostInfo;
		hostInfo = SystemProperties.get("dhcp." + interfaceName + ".gateway");
		if (hostInfo == null || hostInfo.equals(""))
			stPara.gw_ip = nullIpInfo;
		else
			stPara.gw_ip = hostInfo;
		hostInfo = SystemProperties.get("dhcp." + interfaceName + ".dns1");
		if (hostInfo == null || hostInfo.equals(""))
			stPara.dns_ip1 = nullIpInfo;
		else
			stPara.dns_ip1 = hostInfo;
		hostInfo = SystemProperties.get("dhcp." + interfaceName + ".dns2");
		if (hostInfo == null || hostInfo.equals(""))
			stPara.dns_ip2 = nullIpInfo;
		else
			stPara.dns_ip2 = hostInfo;
		int carrierState = ethernetManager.getEthernetCarrierState();
		stPara.state = (byte) carrierState;
		return stPara;
	}

	private boolean isValidIpAddress(String addr) {
	    InetAddress address = null;
	    try {
	        address = NetworkUtils.numericToInetAddress(addr);
	    } catch (IllegalArgumentException e) {
	        return false;
	    }
	    return address instanceof Inet4Address;
	}
}
