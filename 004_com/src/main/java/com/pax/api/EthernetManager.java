/*
 * Controls the device's Ethernet port through a single shared instance: connect and interface
 * state, enabling and disabling, reading addresses, setting static IPv4 values and switching to
 * DHCP. Every public call first checks whether the device supports Ethernet. When PaxUtil.isD800()
 * is true, it then uses the platform android.net.ethernet.EthernetManager and the Settings.System
 * static-IP keys. Otherwise it forwards to the IPaxEthernetManager binder service, looked up by
 * name on each call. On the D800 path, ethSet writes the static addresses and sets the static
 * flag, openDhcp clears that flag, and ethGet reads back from Settings or from DHCP system
 * properties depending on it.
 */
package com.pax.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.NetworkUtils;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ETHERNET_PARA;
import com.brimenix.os.ETH_PARA;
import com.brimenix.os.IPaxEthernetManager;

import java.net.Inet4Address;
import java.net.InetAddress;

import pax.util.DevUtils;
import pax.util.PaxUtil;

/**
 * 以太网口管理类, 提供了以太网口连接控制, 静态IP设置及查询功能
 */

public class EthernetManager{
	/**
	 * Holds the only instance. It is created on the first getInstance call and never replaced
	 * afterwards.
	 */
	private static EthernetManager uniqueInstance = null;
	/**
	 * The context passed to the first getInstance call. It is used for the system ethernet service
	 * and the ContentResolver on the D800 path.
	 */
	private Context mContext;
	/**
	 * Placeholder written into every address field when the link is disconnected or a DHCP
	 * property is empty.
	 */
	private static final String  nullIpInfo = "0.0.0.0";
	/**
	 * Settings.System keys in the order ip, gateway, netmask, dns1, dns2. ethSet writes by index
	 * in this order and getEthInfoFromCr reads indices 0, 2 and 1, so reordering this array breaks
	 * both.
	 */
	private String[] mSettingNames =new String[] {
			 "ethernet_static_ip",
			 "ethernet_static_gateway",
			 "ethernet_static_netmask",
			 "ethernet_static_dns1",
			 "ethernet_static_dns2"
		    };
	
    /**
     * Broadcast intent action indicating that Ethernet  configuration
     * has been changed.
     */
    public static final String ETHERNET_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_STATE_CHANGED";
    /**
     * int extra for {@link #ETHERNET_STATE_CHANGED_ACTION}.
     * Possible values are:
     * {@link #ETHER_STATE_DISCONNECTED},
     * {@link #ETHER_STATE_CONNECTING},
     * {@link #ETHER_STATE_CONNECTED}
     */
    public static final String EXTRA_ETHERNET_STATE = "ethernet_state";
    /**
     * Broadcast intent action indicating that Ethernet interface is up/down
     */
    public static final String ETHERNET_IFACE_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_IFACE_STATE_CHANGED";
    /**
     * int extra for {@link #ETHERNET_IFACE_STATE_CHANGED_ACTION}.
     * Possible values are:
     * {@link #ETHER_IFACE_STATE_DOWN},
     * {@link #ETHER_IFACE_STATE_UP}
     */
    public static final String EXTRA_ETHERNET_IFACE_STATE = "ethernet_iface_state";
    /**
     * link state is disconnected.
     *
     * @see #getEthernetConnectState()
     */
    public static final int ETHER_STATE_DISCONNECTED = 0;
    /**
     * link state is connecting..
     *
     * @see #getEthernetConnectState()
     */
    public static final int ETHER_STATE_CONNECTING = 1;
    /**
     * link state is connected.
     *
     * @see #getEthernetConnectState()
     */
    public static final int ETHER_STATE_CONNECTED = 2;
    /**
     * interface is down.
     *
     * @see #getEthernetIfaceState()
     */
    public static final int ETHER_IFACE_STATE_DOWN = 0;
    /**
     * interface is up
     *
     * @see #getEthernetIfaceState()
     */	    
    public static final int ETHER_IFACE_STATE_UP = 1;
    
	/**
	 * Private so instances come only from getInstance.
	 */
	private EthernetManager(Context context) {
		this.mContext = context;
	}
	  
    /**
     * Looks up the service by name on every call rather than caching it. It returns null when no
     * service is registered, and callers map that to code 100.
     */
    private static IPaxEthernetManager  getEthBinder() {
    	 IBinder binder = ServiceManager.getService("PaxEthManagerService");
    	 if (binder == null)
    		 return null;
    	 else  
    		 return IPaxEthernetManager.Stub.asInterface(binder);
    }
    
    
    /**
     * 获取实例对象
     * @param context
     * @return 以太网口配置管理对象
     */
    
    public static EthernetManager getInstance(Context context){
    	// Only the first caller's context is kept. Contexts passed on later calls are ignored.
    	if (uniqueInstance == null) {
    		uniqueInstance = new EthernetManager(context);
    	}
    	return uniqueInstance;
    }

	/**
	 * If the firmware reports its support flags (isFWSupport == 1), the isEthernetSupport flag
	 * decides. If it does not, only a D800 device counts as supporting Ethernet.
	 */
	private boolean isSupportEthernet(){
		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		if(devInfo.isFWSupport == 1){
			if(devInfo.isEthernetSupport ==1){
				return true;
			}else{
				return false;
			}
		}else{
			if(PaxUtil.isD800()){
				return true;
			}else{
				return false;//isFWSupport != 1
			}
		}
	}
	
/**
 * 获取以太网口连接状态 ，由IPaxEthernetManager.getEthernetConnectState()实现
 * @return ETHER_STATE_DISCONNECTED=0;ETHER_STATE_CONNECTING=1;ETHER_STATE_CONNECTED=2
 */
	public  int getEthernetConnectState() {
		
		// Returns 100 before reaching either back end. The same 100 is returned below when the
		// binder service is absent, so callers cannot tell the two cases apart.
		if(!isSupportEthernet()){
			return 100;//not support ethernet
		}
		
	    if(PaxUtil.isD800()){
	    	android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
	                mContext.getSystemService("ethernet");
	        // Returns the platform value unchanged. It is expected to fall in the 0..2 range
	        // documented above.
	        return em.getEthernetConnectState();
	    }else{//else use IPaxEthernetManager.getEthernetConnectState()
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	if(ecMngr == null) return 100;
	    	try {
				// The binder result is cast to int. A RemoteException is logged and mapped to 99
				// rather than propagated.
				return (int)ecMngr.getEthernetConnectState();
			} catch (RemoteException e) {
				e.printStackTrace();
				return 99;//internal err
			}
	    }
	}
/**
 * 获取以太网口配置及上电状态 ，由IPaxEthernetManager.getEthernetIfaceState()实现
 * @return ETHER_IFACE_STATE_DOWN = 0;ETHER_IFACE_STATE_UP = 1
 */
	public int getEthernetIfaceState() {
		 // Follows the same support check, back-end choice and 100/99 codes as
		 // getEthernetConnectState.
		 if(!isSupportEthernet()){
			 return 100;//not support ethernet
		 }
			
	    if(PaxUtil.isD800()){
	    	android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
	                mContext.getSystemService("ethernet");
	        return em.getEthernetIfaceState();
	    }else{//else use IPaxEthernetManager.getEthernetIfaceState()
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	if(ecMngr == null) return 100;
	    	try {
				return (int)ecMngr.getEthernetIfaceState();
			} catch (RemoteException e) {
				e.printStackTrace();
				return 99;//internal err
			}
	    }
		
	}
	
	/**
	 * 打开以太网口配置, 由IPaxEthernetManager.ethOpen()实现
	 * @throws EthernetException
	 */
	public void ethOpen() throws EthernetException{	 
		// Unsupported hardware raises an exception here, whereas the getters return code 100.
		if(!isSupportEthernet()){
			throw new EthernetException((byte)100);//not support ethernet interface
		}
		
		if(PaxUtil.isD800()){
	    	android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
	                mContext.getSystemService("ethernet");
	        // A false return from the platform maps to code -3, the same code the binder path uses
	        // on failure.
	        boolean bRes = em.setEthernetEnabled(true);
	        if(!bRes)
	        	throw new EthernetException((byte)-3);//interface open failed
		}else{//else use IPaxEthernetManager.ethOpen()
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	// A missing service is reported with the same code 100 as unsupported hardware.
	    	if(ecMngr == null) throw new EthernetException((byte)100);
	    	
	    	try {
	    		boolean bRes = ecMngr.ethOpen();
	    		if(!bRes) throw new EthernetException((byte)-3);//interface open failed
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
	    		throw new EthernetException((byte)99);//internal err
	    	}
	    }	
	}

	/**
	 * Mirrors ethOpen, with -5 as the failure code instead of -3.
	 */
	public void ethClose() throws EthernetException{
		if(!isSupportEthernet()){
			throw new EthernetException((byte)100);//not support ethernet interface
		}
		
	    if(PaxUtil.isD800()){
	    	android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
	                mContext.getSystemService("ethernet");
	        boolean bRes = em.setEthernetEnabled(false);
	        if(!bRes)
	        	throw new EthernetException((byte)-5);//interface close failed
	    }else{//else use IPaxEthernetManager.ethClose()
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	if(ecMngr == null) throw new EthernetException((byte)100);	    	
	    	try {
	    		boolean bRes = ecMngr.ethClose();
	    		if(!bRes) throw new EthernetException((byte)-5);//interface close failed
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
	    		throw new EthernetException((byte)99);//internal err
	    	}
	    }
	    
	}
	/**
	 * 查询以太网参数, 由IPaxEthernetManager.ethGet()实现
	 * @return 以太网口参数
	 */
	public ETHERNET_PARA ethGet(){
		// Signals every failure on this method with null, including unsupported hardware, a
		// missing service, a null result and a RemoteException.
		if(!isSupportEthernet()){
			return null;
		}
		
		if(PaxUtil.isD800()){
	    	android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
	                mContext.getSystemService("ethernet");
	        int nState = em.getEthernetConnectState();
	        if(nState == 0){
	        	ETHERNET_PARA para = new ETHERNET_PARA();
	            para.host_ip = nullIpInfo;
	            para.host_mask = nullIpInfo;
	            para.gw_ip = nullIpInfo;
	            para.dns_ip1 = nullIpInfo;
	            para.dns_ip2 = nullIpInfo;
	        	return para;//disconnected
	        }
	        
	        ContentResolver cr = mContext.getContentResolver();
	        // A missing ethernet_use_static_ip key counts as 0, so it selects the DHCP branch.
	        // Only the value 1 selects the static settings.
	        int usesStaticIp = Settings.System.getInt (cr, "ethernet_use_static_ip", 0);
	        if (usesStaticIp == 1){
	        	
	            return getEthInfoFromCr();
	        }else{           
	        	return getEthInfoFromDhcp();
	        }
		}else{//else use IPaxEthernetManager.ethGet()
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	if(ecMngr == null) return null;	    	
	    	try {
	    		ETH_PARA rawPara = (ETH_PARA)ecMngr.ethGet();
	    		if(rawPara==null) return null;
	    		// Copies the binder's ETH_PARA field by field into the public model. Note that the
	    		// constructor argument order differs from ETH_PARA's own constructor used in
	    		// ethSet.
	    		return new ETHERNET_PARA(
	    				rawPara.host_ip ,
	    				rawPara.host_mask ,
	    				rawPara.gw_ip ,
	    				rawPara.dns_ip1 ,
	    				rawPara.dns_ip2,
	    				rawPara.state);
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
	    		return null;
	    	}
	    }
	}

	/**
	 * 设置以太网络参数, 由IPaxEthernetManager.ethSet()实现
	 * @param para   静态IP参数
	 * @throws EthernetException
	 */
	public void ethSet(ETHERNET_PARA para) throws EthernetException{
		if(!isSupportEthernet()){
			throw new EthernetException((byte)100);//not support ethernet
		}
		
		// Validation runs before either back end. Invalid input therefore never reaches Settings
		// or the service and is reported as -8.
		if(!isIpDataInUiComplete(para)){
			throw new EthernetException((byte)-8);
		}
		
		if(PaxUtil.isD800()){
	        ContentResolver cr = mContext.getContentResolver();       
	        // Lists the values in the same order as mSettingNames, so that index i pairs each
	        // value with its key. For example, index 1 pairs gw_ip with ethernet_static_gateway.
	        String strText[] = {para.host_ip,
	        		para.gw_ip,
	        		para.host_mask,
	                para.dns_ip1,
	                para.dns_ip2,};

	        for (int i = 0; i < mSettingNames.length; i++) {
	            // An empty value, which after validation can only be dns_ip2, is written as null
	            // instead of an empty string.
	            if (strText!=null && !TextUtils.isEmpty(strText[i])) {
	                Settings.System.putString(cr, mSettingNames[i], strText[i]);
	            }else{
	            	Settings.System.putString(cr, mSettingNames[i], null);
	            }
	        }
	        // Setting the flag last means readers switch to static mode only after all five
	        // addresses are stored. para.state is not used on this path.
	        Settings.System.putInt(cr, "ethernet_use_static_ip", 1);
		}else{
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	if(ecMngr == null) throw new EthernetException((byte)100);	    	
	    	try {
	    		// Only on this path is para.state passed along, as the first ETH_PARA constructor
	    		// argument.
	    		ETH_PARA newPara = new ETH_PARA(para.state,para.host_ip,
	    				para.host_mask,
	    				para.gw_ip,
	    				para.dns_ip1,
	    				para.dns_ip2);
	    		
	    		boolean bRes = ecMngr.ethSet(newPara);
	    		if(!bRes) throw new EthernetException((byte)-1);//set failed
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
	    		throw new EthernetException((byte)99);//internal err
	    	}
	    }
	}
	
    /**
     * Checks the four required fields in order and stops at the first one that is empty or fails
     * isValidIpAddress. Any failure sends ethSet to code -8.
     */
    private  boolean isIpDataInUiComplete(ETHERNET_PARA para){
         String data[] = {para.host_ip,
            para.host_mask,
            para.gw_ip,
            para.dns_ip1};

        for(int i=0;i<data.length;i++){
            if (data[i]==null || TextUtils.isEmpty(data[i]))   {
                return false;
            }
            if (!isValidIpAddress(data[i])){
            	return false;
            }
        }
        
        // A null or empty dns_ip2 is allowed; the other four fields must be non-empty, valid IPv4
        // addresses.
        if (!TextUtils.isEmpty(para.dns_ip2) && !isValidIpAddress(para.dns_ip2)){//dns2 is optional, but must be valid if given
        	return false;
        }
        return true;
    }

    /**
     * First parses the string with NetworkUtils.numericToInetAddress, treating a parse exception
     * as invalid. It then accepts only an Inet4Address, so an IPv6 literal is rejected.
     */
    private  boolean isValidIpAddress(String value) {
        InetAddress inetAddr = null;
        try {
            inetAddr = NetworkUtils.numericToInetAddress(value);
        } catch (IllegalArgumentException e) {
            return false;
        }

        if (inetAddr instanceof Inet4Address) {
            String[] fields = value.split("\\.");
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].length() > 3) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
	/**
	 * 启动DHCP功能. 由IPaxEthernetManager.openDhcp()实现
	 * @return true:成功, false:失败
	 */
	public  boolean openDhcp() {
		
		if(!isSupportEthernet()){
			 return false;
		 }
		 
		// On D800 this only clears the static flag and reports success. Whether DHCP actually
		// obtains an address is not checked.
		if(PaxUtil.isD800()){
	        ContentResolver cr = mContext.getContentResolver();       
            Settings.System.putInt(cr, "ethernet_use_static_ip", 0);
            return true;
		}else{//else use IPaxEthernetManager.openDhcp()
	    	IPaxEthernetManager ecMngr= getEthBinder();
	    	if(ecMngr == null) return false;	    	
	    	try {
	    		// Returns the service's own boolean. A RemoteException becomes false.
	    		return ecMngr.openDhcp();	    		
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
	    		return false;
	    	}
	    }
	}
	
	/**
	 * Takes ip, netmask and gateway from the static Settings keys, which may be null if never
	 * written. DNS instead comes from the live net.dns1 and net.dns2 system properties.
	 */
	private  ETHERNET_PARA getEthInfoFromCr(){
		ETHERNET_PARA para = new ETHERNET_PARA();
		ContentResolver cr = mContext.getContentResolver();
		
		para.host_ip = Settings.System.getString(cr, mSettingNames[0]);
	    para.host_mask = Settings.System.getString(cr, mSettingNames[2]);
	    para.gw_ip = Settings.System.getString(cr, mSettingNames[1]);
	    para.dns_ip1 = SystemProperties.get("net.dns1");
	    para.dns_ip2 = SystemProperties.get("net.dns2");
	    
	    android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
                                      mContext.getSystemService("ethernet");
	    // The platform carrier state is narrowed to a byte to fit ETHERNET_PARA.state.
	    int cs = em.getEthernetCarrierState();
	    para.state = (byte)cs;
		return para;
	}
	
	
	private  ETHERNET_PARA getEthInfoFromDhcp(){
		ETHERNET_PARA para = new ETHERNET_PARA();
		
	    android.net.ethernet.EthernetManager em = (android.net.ethernet.EthernetManager)
                                      mContext.getSystemService("ethernet");
	    
		// Builds the DHCP property keys from the platform interface name. For an interface named
		// eth0, the address is read from dhcp.eth0.ipaddress.
		String eth = em.getEthernetIfaceName();

		String tmp;
		tmp = SystemProperties.get("dhcp." + eth + ".ipaddress");
	    if (tmp!=null && !tmp.equals(""))	{
	        para.host_ip = tmp;
	    }else{
	    	para.host_ip = nullIpInfo;
	    }
	    
	    tmp = SystemProperties.get("dhcp." + eth + ".mask");
	    if (tmp!=null && !tmp.equals(""))   {
	        para.host_mask = tmp;
	    }else{
	    	para.host_mask = nullIpInfo; 
	    }
	    
	    tmp = SystemProperties.get("dhcp." + eth + ".gateway");
	    if (tmp!=null && !tmp.equals("")) {
	        para.gw_ip = tmp;
	    }else{
	    	para.gw_ip = nullIpInfo;
	    }
	    
	    tmp = SystemProperties.get("dhcp." + eth + ".dns1");
	    if (tmp!=null && !tmp.equals("")) {
	        para.dns_ip1 = tmp;
	    }else{
	    	para.dns_ip1 = nullIpInfo;
	    }
	    
	    tmp = SystemProperties.get("dhcp." + eth + ".dns2");
	    if (tmp!=null && !tmp.equals("")) {
	        para.dns_ip2 = tmp;
	    }else{
	    	para.dns_ip2 = nullIpInfo;
	    }
	    
	    // Reports the carrier state the same way as getEthInfoFromCr, so both D800 read paths fill
	    // state identically.
	    int cs = em.getEthernetCarrierState();
	    para.state = (byte)cs;
		return para;
		
	}

}
