/*
 * Exposes Ethernet control to apps: reading link and interface state, enabling or disabling the
 * port, reading and writing static IPv4 settings, switching to DHCP, and getting or setting proxy
 * settings. Each public instance method first checks isSupportEthernet. Most then take one of two
 * routes: when PaxUtil.isD800() is true they use the framework "ethernet" system service plus
 * Settings.System and SystemProperties, and otherwise they forward to the remote
 * IPaxEthernetManager service, which is fetched fresh from ServiceManager. Failures become
 * EthernetException codes or sentinel returns: 100 when unsupported or the service is missing, 99
 * on RemoteException, and null or false from getters. One shared instance, created by getInstance,
 * holds the Context used for system services and the content resolver.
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
import com.brimenix.os.EthProxyInfo;
import com.brimenix.os.IPaxEthernetManager;

import java.net.Inet4Address;
import java.net.InetAddress;

import pax.util.DevUtils;
import pax.util.PaxUtil;

public class EthernetManager {
    /**
     * Filled lazily by getInstance and never cleared in this class, so the Context passed on the
     * first call stays in use.
     */
    private static EthernetManager uniqueInstance = null;
    private Context mContext;
    /**
     * Settings.System keys written by ethSet and indexed in step with its values array (ip,
     * gateway, netmask, dns1, dns2); reordering either array would store addresses under the wrong
     * key.
     */
    private String[] mSettingNames = new String[]{
            "ethernet_static_ip",
            "ethernet_static_gateway",
            "ethernet_static_netmask",
            "ethernet_static_dns1",
            "ethernet_static_dns2"};
    /**
     * Placeholder reported for every unknown address, either while disconnected on the isD800
     * route or when a DHCP property is empty.
     */
    private static final String nullIpInfo = "0.0.0.0";
    

    private EthernetManager(Context context) {        
        mContext = context;
    }


    /**
     * Management with RemoteService via AIDL.
     * @return the remote Ethernet service, or null if it is not available
     */
    private static IPaxEthernetManager getEthBinder(){
        // Looked up on every call rather than cached, so a service that registers later is found;
        // the result is null when no service of that name is registered.
        IBinder b = ServiceManager.getService("PaxEthManagerService");
        if (b == null) {
            return null;
        }
        IPaxEthernetManager manager = IPaxEthernetManager.Stub.asInterface(b);
        return manager;
    }

    
    /**
     * Returns the shared instance; the context argument takes effect only on the call that creates
     * it and is ignored afterwards.
     */
    public static EthernetManager getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new EthernetManager(context);
        }
        
        return uniqueInstance;
    }

    /**
     * Check whether device supports Ethernet or not. 
     * @return true if supports Ethernet. false if not.
     */
    private boolean isSupportEthernet(){
        boolean isSupport = false;
        // Device info is fetched anew on each call. When the firmware reports feature flags
        // (isFWSupport == 1), its isEthernetSupport flag decides; otherwise support is granted
        // only where PaxUtil.isD800() is true.
        DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
        if(devInfo.isFWSupport == 1){
            //check info through RPC
            isSupport = (devInfo.isEthernetSupport == 1);
        }else{
            //old version : only D800 support.
            if(PaxUtil.isD800()){
                isSupport = true;
            }
        }
        return isSupport;
    }
    
    
    public static final String ETHERNET_STATE_CHANGED_ACTION
            = "android.net.ethernet.ETHERNET_STATE_CHANGED";
    public static final String EXTRA_ETHERNET_STATE = "ethernet_state";
    public static final String ETHERNET_IFACE_STATE_CHANGED_ACTION
            = "android.net.ethernet.ETHERNET_IFACE_STATE_CHANGED";
    public static final String EXTRA_ETHERNET_IFACE_STATE = "ethernet_iface_state";

    /**
     * Values returned by getEthernetConnectState on success; callers also receive 100 or 99 from
     * it on error.
     */
    public static final int ETHER_STATE_DISCONNECTED = 0;
    public static final int ETHER_STATE_CONNECTING = 1;
    public static final int ETHER_STATE_CONNECTED = 2;

    public static final int ETHER_IFACE_STATE_DOWN = 0;
    public static final int ETHER_IFACE_STATE_UP = 1;

 /**
  * Get the Ethernet connection state.
  * @return Ethernet connection state
  * @see #ETHER_STATE_DISCONNECTED
  * @see #ETHER_STATE_CONNECTING
  * @see #ETHER_STATE_CONNECTED
  */
    public  int getEthernetConnectState(){
    	// Error sentinels share the int result with the state values: 100 when Ethernet is
    	// unsupported or the remote service is absent, and 99 when the binder call throws.
    	if(!isSupportEthernet()){
            return 100;
        }        
        if(PaxUtil.isD800()){
            // This route returns the framework service's state unchanged, with no sentinel
            // mapping.
            android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext
                    .getSystemService("ethernet");
            return mgr.getEthernetConnectState();
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                return 100;
            }
            try {
                return manager.getEthernetConnectState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 99;
            }
        }        
    }
    
    

 /**
  * Get the Ethernet iface(ethN) state.
  * @return Ethernet iface state
  * @see #ETHER_IFACE_STATE_DOWN
  * @see #ETHER_IFACE_STATE_UP
  */
    public  int getEthernetIfaceState(){
    	// Same sentinels as getEthernetConnectState: 100 when unsupported or no service is found,
    	// 99 on RemoteException.
    	if(!isSupportEthernet()){
            return 100;
        }
        if(PaxUtil.isD800()){
            android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext
                    .getSystemService("ethernet");
            return mgr.getEthernetIfaceState();
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                return 100;
            }
            try {
                return manager.getEthernetIfaceState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 99;
            }
        }
    }


 /**
  * Open the Ethernet.
  * @throws EthernetException
  * @see #getEthernetConnectState
  * @see #getEthernetIfaceState
  * @see #ethSet
  * @see #ethClose
  * @see #ethGet
  */

    public void ethOpen() throws EthernetException {
        if(!isSupportEthernet()){
            throw new EthernetException((byte) 100);
        }
        if(PaxUtil.isD800()){
            android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext
                    .getSystemService("ethernet");
            // A false result from either route becomes code -3; an unsupported device or missing
            // service gives 100, and a binder failure gives 99.
            boolean rs = mgr.setEthernetEnabled(true);
            if(!rs){
                throw new EthernetException((byte) -3);
            }
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                throw new EthernetException((byte) 100);
            }
            try {
                boolean rs = manager.ethOpen();
                if(!rs){
                    throw new EthernetException((byte) -3);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new EthernetException((byte) 99);
            }
        }
    }
     
 
 /**
  * Close the Ethernet.
  * @throws EthernetException
  * @see #getEthernetConnectState
  * @see #getEthernetIfaceState
  * @see #ethSet
  * @see #ethOpen
  * @see #ethGet
  */
    public void ethClose() throws EthernetException {
        // A refused disable raises -5.
        if(!isSupportEthernet()){
            throw new EthernetException((byte) 100);
        }
        if(PaxUtil.isD800()){
            android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext
                    .getSystemService("ethernet");
            boolean rs = mgr.setEthernetEnabled(false);
            if(!rs){
                throw new EthernetException((byte) -5);
            }
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                throw new EthernetException((byte) 100);
            }
            try {
                boolean rs = manager.ethClose();
                if(!rs){
                    throw new EthernetException((byte) -5);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new EthernetException((byte) 99);
            }
        }          
    }
    

 /**
  * Get the attributes of ethernet.
  * @return Entity class:ETHERNET_PARA
  * @see ETHERNET_PARA
  *
  */
    public ETHERNET_PARA ethGet(){
        if(!isSupportEthernet()){
            return null;
        }
        ETHERNET_PARA para = null;
        if(PaxUtil.isD800()){
            android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext.getSystemService("ethernet");
            int state = mgr.getEthernetConnectState();
            if(state == 0){
                para = new ETHERNET_PARA();
                para.host_ip = nullIpInfo;
                para.host_mask = nullIpInfo;
                para.gw_ip = nullIpInfo;
                para.dns_ip1 = nullIpInfo;
                para.dns_ip2 = nullIpInfo;
                return para;
            }
            ContentResolver cr = mContext.getContentResolver();
            // A missing setting defaults to 0, so a device on which ethSet never ran reports DHCP
            // values; ethSet writes 1 and openDhcp writes 0.
            int useStaticIP = Settings.System.getInt(cr, "ethernet_use_static_ip", 0);
            if (useStaticIP == 1) {
                //read from static info stored into ContentResolver
                para = getEthInfoFromCr();
            } else {
                //DHCP
                para = getEthInfoFromDhcp();
            }
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                return null;
            }
            try {
                ETH_PARA resp = manager.ethGet();
                // A null reply, a missing service, an unsupported device or a RemoteException all
                // give null, so callers must null-check the result.
                if(resp==null){
                    return null;
                }                
                // Copies the remote record field by field, including link state and the DHCP flag.
                para = new ETHERNET_PARA(resp.host_ip, resp.host_mask, resp.gw_ip, resp.dns_ip1, resp.dns_ip2, resp.state, resp.is_dhcp);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }            
        }        
        return para;
    }

    
 /**
  * Set the attributes of ethernet.
  * @param para the parameters of ethernet. An entity class
  * @throws EthernetException
  * @see ETHERNET_PARA
  */

    public void ethSet(ETHERNET_PARA para) throws EthernetException{        
        if(!isSupportEthernet()){
           throw new EthernetException((byte) 100);
        }
        // Validation runs before either route, so bad input is rejected with -8 without touching
        // settings or the service; a null para throws NullPointerException inside the check.
        if(!isIpDataInUiComplete(para)){
            throw new EthernetException((byte) -8);
        }
        
        if(PaxUtil.isD800()){
            ContentResolver cr = mContext.getContentResolver();        
            // Built in the order of mSettingNames (ip, gateway, netmask, dns1, dns2), not in
            // ETHERNET_PARA's field order.
            String [] values = new String[] {para.host_ip, para.gw_ip,
                    para.host_mask, para.dns_ip1, para.dns_ip2};        
            for (int i = 0; i < mSettingNames.length; i++) 
            {
                // Empty entries (after validation only an omitted dns2 can be empty) are written
                // as null rather than skipped, replacing any earlier value under that key.
                if (values != null && !TextUtils.isEmpty(values[i])) {
                    Settings.System.putString(cr, mSettingNames[i], values[i]);
                } else {
                    Settings.System.putString(cr, mSettingNames[i], null);
                }
            }
            // The static flag is set after the addresses are stored; getEthInfoFromCr reads them
            // back while it is 1.
            Settings.System.putInt(cr, "ethernet_use_static_ip", 1);
            
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                throw new EthernetException((byte) 100);
            }
            try {
                // The remote record takes state first and carries no DHCP flag; a false reply
                // becomes code -1.
                ETH_PARA _para = new ETH_PARA(para.state, para.host_ip, para.host_mask, para.gw_ip, para.dns_ip1, para.dns_ip2);
                boolean resp = manager.ethSet(_para);
                if(!resp){
                    throw new EthernetException((byte) -1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new EthernetException((byte) 99);
            }            
        }        
    }

 

    /**
     * Expects a non-null para. Host IP, mask, gateway and dns1 are required and must be valid IPv4
     * addresses. dns2 may be null or empty, but if present it must also be valid.
     */
    private boolean isIpDataInUiComplete(ETHERNET_PARA para) {        
        // dns2 is left out of this loop because it is optional and is checked separately below.
        String[] ipArr = new String[] { para.host_ip, para.host_mask, para.gw_ip, para.dns_ip1 };
        for (int i = 0; i < ipArr.length; i++) {
            if (ipArr[i] == null || TextUtils.isEmpty(ipArr[i])) {
                return false;
            }

            if (!isValidIpAddress(ipArr[i])) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(para.dns_ip2) && !isValidIpAddress(para.dns_ip2)) {            
            return false;
        }
        return true;
    }

 /**
  * Set to DHCP mode.
  * @return true if set to DHCP successfully. false if not.
  */
    public boolean openDhcp(){
        if(!isSupportEthernet()){
            return false;
        }
        
        if(PaxUtil.isD800()){
            ContentResolver cr = mContext.getContentResolver();        
            // On this route DHCP is only a stored flag that ethGet consults; nothing else is
            // triggered here, and the branch returns true.
            Settings.System.putInt(cr, "ethernet_use_static_ip", 0);
            return true;
        }else{
            IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                return false;
            }
            try {
                // The remote service's own result is passed through; a RemoteException gives
                // false.
                boolean resp = manager.openDhcp();
                return resp;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }            
        }        
    }
    
    private ETHERNET_PARA getEthInfoFromCr(){
        ETHERNET_PARA para = new ETHERNET_PARA();
        ContentResolver cr = mContext.getContentResolver();        
        // Address, mask and gateway come from the keys ethSet wrote and are null if those keys
        // were never set; DNS comes from the net.dns1 and net.dns2 system properties, not from the
        // stored static DNS keys.
        para.host_ip = Settings.System.getString(cr, "ethernet_static_ip");
        para.host_mask = Settings.System.getString(cr, "ethernet_static_netmask");
        para.gw_ip = Settings.System.getString(cr, "ethernet_static_gateway");
        para.dns_ip1 = android.os.SystemProperties.get("net.dns1");
        para.dns_ip2 = android.os.SystemProperties.get("net.dns2");        
        android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext.getSystemService("ethernet");
        // The carrier state is narrowed to a byte to fit ETHERNET_PARA.state.
        int nState = mgr.getEthernetCarrierState();
        para.state = (byte)nState;
        para.isDhcp = false;
        return para;
    }
    
    private ETHERNET_PARA getEthInfoFromDhcp(){
        ETHERNET_PARA para = new ETHERNET_PARA();
        android.net.ethernet.EthernetManager mgr = (android.net.ethernet.EthernetManager)mContext.getSystemService("ethernet");
        // Property keys are built from the interface name; for example, eth0 gives
        // dhcp.eth0.ipaddress, dhcp.eth0.mask and so on.
        String name = mgr.getEthernetIfaceName();
        
        String ipInfo = SystemProperties.get("dhcp."+name+".ipaddress");    //ipAddress
        if(ipInfo!=null && !ipInfo.equals("")){
            para.host_ip = ipInfo;
        }else{
            para.host_ip = nullIpInfo;
        }
        
        ipInfo = SystemProperties.get("dhcp."+name+".mask"); //netmask
        if(ipInfo!=null && !ipInfo.equals("")){
            para.host_mask = ipInfo;
        }else{
            para.host_mask = nullIpInfo;
        }
        
        ipInfo = SystemProperties.get("dhcp."+name+".gateway"); //gateway
        if(ipInfo!=null && !ipInfo.equals("")){
            para.gw_ip = ipInfo;
        }else{
            para.gw_ip = nullIpInfo;
        }
        
        ipInfo = SystemProperties.get("dhcp."+name+".dns1"); // dns1
        if(ipInfo!=null && !ipInfo.equals("")){
            para.dns_ip1 = ipInfo;
        }else{
            para.dns_ip1 = nullIpInfo;
        }
        
        ipInfo = SystemProperties.get("dhcp."+name+".dns2"); //dns2
        if(ipInfo!=null && !ipInfo.equals("")){
            para.dns_ip2 = ipInfo;
        }else{
            para.dns_ip2 = nullIpInfo;
        }
        
        int nState = mgr.getEthernetCarrierState();
        para.state = (byte)nState;
        para.isDhcp = true;
        return para;
    }
    
    
    private boolean isValidIpAddress(String value) {
        InetAddress ipAddr = null;        

        try {
            // numericToInetAddress throws IllegalArgumentException for strings it cannot parse as
            // a numeric address; an IPv6 literal such as ::1 parses to an Inet6Address and is
            // rejected by the check below.
            ipAddr = NetworkUtils.numericToInetAddress(value);
            if (!(ipAddr instanceof Inet4Address)) {               
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
                    
        String[] valStr = value.split("\\.");
        for(int i=0; i<valStr.length; i++){
            if(valStr[i].length()>3){
                return false;
            }
        }       

        return true;
    }
    
    /**
     * In pac(Proxy auto configure) mode, api use pac config file url.
     * In direct mode, api use host and port(only support single host) to config proxy.
     * @param pInfo
     * @throws EthernetException 
     */
    public void ethSetProxyInfo(EthProxyInfo pInfo) throws EthernetException {
        if(!isSupportEthernet()){
           throw new EthernetException((byte) 100);
        }
        if(pInfo == null){
            throw new EthernetException((byte) -8);
        }

        // Proxy settings have no isD800 route and always go to the remote service.
        IPaxEthernetManager manager = getEthBinder();
            if(manager == null){
                throw new EthernetException((byte) 100);
            }
            try {
               int resp = manager.ethSetProxyInfo(pInfo);
               // A reply of 0 maps to 100, any negative reply is thrown as its own code, and a
               // positive reply means success. The byte cast keeps only the low 8 bits, so -2
               // stays -2 but -129 would become 127.
               if(resp == 0){
                   throw new EthernetException((byte) 100);
               }else{
                   if(resp<0){
                       throw new EthernetException((byte)resp);
                   }
               }
            } catch (RemoteException e) {
            e.printStackTrace();
            throw new EthernetException((byte) 99);
        }
    }
    
    /**
     * get the ethernet proxy infomation.
     * @return EthProxyInfo object. if null means there is no proxy inf or not have setted.
     */
    public EthProxyInfo ethGetProxyInfo() {
        if(!isSupportEthernet()){
            return null;
         }

        IPaxEthernetManager manager = getEthBinder();
        if(manager == null){
            return null;
        }
            try {
                EthProxyInfo resp = manager.ethGetProxyInfo();
               if(resp==null){
                   return null;
               }
               // Returns a new EthProxyInfo built from the reply's type, host, port, exclusion
               // list and pac values.
               return new EthProxyInfo(resp.type,resp.host,resp.port,resp.exclusionList, resp.pac);
            } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
