package terminal;

import com.brimenix.os.ETH_PARA;
import com.brimenix.os.EthProxyInfo;
import com.brimenix.os.IPaxEthernetManager;

/**
 * Stand-in for the terminal OS service "PaxEthManagerService" (com.brimenix.os.IPaxEthernetManager):
 * the Ethernet interface (Network's state), opened and closed, with a link while the cable is
 * plugged in; its addresses are the static configuration set or, in DHCP mode, what the LAN's
 * DHCP server leases; its proxy as set.
 */
public class EthManagerService extends IPaxEthernetManager.Stub {
    private static final String NONE = "0.0.0.0";

    private static boolean linked() {
        return Network.ethUp && Network.cablePlugged;
    }

    /** 2 connected once the link has addresses, 1 connecting while DHCP gets none, else 0. */
    @Override public int getEthernetConnectState() {
        if (!linked()) {
            return 0;
        }
        return !Network.ethDhcp || Network.dhcpServer != null ? 2 : 1;
    }

    @Override public int getEthernetIfaceState() {
        return Network.ethUp ? 1 : 0;
    }

    @Override public boolean ethOpen() {
        Network.ethUp = true;
        return true;
    }

    @Override public boolean ethClose() {
        Network.ethUp = false;
        return true;
    }

    @Override public ETH_PARA ethGet() {
        byte state = (byte) (linked() ? 1 : 0);
        if (!Network.ethDhcp) {
            ETH_PARA s = Network.ethStatic;
            return new ETH_PARA(state, s.host_ip, s.host_mask, s.gw_ip, s.dns_ip1, s.dns_ip2, false);
        }
        String[] l = linked() && Network.dhcpServer != null ? Network.dhcpServer : new String[]{NONE, NONE, NONE, NONE, NONE};
        return new ETH_PARA(state, l[0], l[1], l[2], l[3], l[4], true);
    }

    @Override public boolean ethSet(ETH_PARA para) {
        Network.ethStatic = para;
        Network.ethDhcp = false;
        return true;
    }

    @Override public boolean openDhcp() {
        Network.ethDhcp = true;
        return true;
    }

    @Override public int ethSetProxyInfo(EthProxyInfo info) {
        Network.ethProxy = info;
        return 1;
    }

    @Override public EthProxyInfo ethGetProxyInfo() {
        return Network.ethProxy;
    }
}
