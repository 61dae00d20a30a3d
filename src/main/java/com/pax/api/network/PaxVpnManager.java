package com.pax.api.network;

import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.pax.networkmanager.aidl.IPaxVpnService;

/**
 * Virtual Private Network  <br>
 * This class is the interface of VPN manager.<br>
 * Create an instance by getInstance() to call the instance methods
 */
public class PaxVpnManager {

    //Defines the VPN types
    /**
     * The point-to-point tunneling protocol
     */
    public static final int TYPE_PPTP = 0;
    /**
     * The Layer Two Tunneling Protocol over internet protocol security(IPSec) using pre-shared key for encryption.
     */
    public static final int TYPE_L2TP_IPSEC_PSK = 1;

    /**
     * The Layer Two Tunneling Protocol over internet protocol security(IPSec) using rivest-shamir-adleman(RSA) for encryption.
     */
    public static final int TYPE_L2TP_IPSEC_RSA = 2;

    /**
     * The Cisco IPSec protocol using pre-shared key
     */
    public static final int TYPE_IPSEC_XAUTH_PSK = 3;

    /**
     * The Cisco IPSec protocol using rivest-shamir-adleman(RSA) for encryption.
     */
    public static final int TYPE_IPSEC_XAUTH_RSA = 4;

    /**
     * The Cisco IPSec protocol with mutual rivest-shamir-adleman(RSA) authentication.
     */
    public static final int TYPE_IPSEC_HYBRID_RSA = 5;

    /**
     * This field is set only when the service was found at creation time. A null result lets a
     * later call retry.
     */
    private static PaxVpnManager uniqueInstance = null;

    /**
     * Gets the instance
     *
     * @return the instance of PaxVpnManager
     */
    public static synchronized PaxVpnManager getInstance() {
        // The service is still looked up again in every method, because it may disappear after
        // creation.
        if (uniqueInstance == null) {
            uniqueInstance = new PaxVpnManager();
            //return null if service is not available
            if (uniqueInstance.getVpnService() == null) {
                uniqueInstance = null;
            }
        }
        return uniqueInstance;
    }

    private PaxVpnManager() {
    }

    private IPaxVpnService getVpnService() {
        IBinder service = ServiceManager.getService("PaxVpnService");
        if (service == null)
            return null;
        return IPaxVpnService.Stub.asInterface(service);
    }

    /**
     * Initiates a VPN connection
     *
     * @param ip_server the IP address of the VPN server
     * @param username  a string that represents a VPN username
     * @param password  a string that represents a VPN password
     * @param vpnType   which vpnType to be used,this param can be TYPE_PPTP, TYPE_L2TP_IPSEC_PSK,
     *                  TYPE_L2TP_IPSEC_RSA,TYPE_IPSEC_XAUTH_PSK,TYPE_IPSEC_XAUTH_RSA
     *                  or TYPE_IPSEC_HYBRID_RSA
     * @return 0 indicates success and -1 indicates failure
     */
    public synchronized int connectVpn(String ip_server, String username, String password, int vpnType) {
        // Empty strings are rejected as well as null ones. Whitespace-only values pass this check.
        if (ip_server == null || ip_server.equals("") || username == null || username.equals("") || password == null || password.equals(""))
            return -1;
        // This range check relies on the type constants running without gaps from 0 to 5. A new
        // type outside that range needs the bound changed.
        if (vpnType < TYPE_PPTP || vpnType > TYPE_IPSEC_HYBRID_RSA)
            return -1;

        IPaxVpnService vpnService = getVpnService();
        try {
            if (vpnService != null)
                return vpnService.connectVpn(ip_server, username, password, vpnType);
            else
                return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Initiates a PPTP VPN connection
     *
     * @param ipServer the IP address of the VPN server
     * @param username a string that represents a VPN username
     * @param password a string that represents a VPN password
     * @param isMppeNeed a Boolean on whether MPPE encryption is required
     * @return 0 indicates success and -1 indicates failure
     *
     */
    public synchronized int connectPPTP(String ipServer, String username, String password, boolean isMppeNeed) {
        // TextUtils.isEmpty applies the same null-or-empty rule as connectVpn.
        if (TextUtils.isEmpty(ipServer) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
            return -1;

        IPaxVpnService vpnService = getVpnService();
        try {
            if (vpnService != null)
                return vpnService.connectPPTP(ipServer, username, password, isMppeNeed);
            else
                return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }


    /**
     * Terminates an existing VPN connection
     *
     * @return 0 indicates success and -1 indicates failure
     */
    public synchronized int disconnectVpn() {

        IPaxVpnService vpnService = getVpnService();
        try {
            // -1 stands for both a missing service and a failed call.
            if (vpnService != null)
                return vpnService.disconnectVpn();
            else
                return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Gets VPN status
     *
     * @return the VPN status reported by the service, or -1 if the service is unavailable or fails
     */
    public synchronized int getVpnStatus() {

        IPaxVpnService vpnService = getVpnService();
        try {
            if (vpnService != null)
                return vpnService.getVpnStatus();
            else
                return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }
}
