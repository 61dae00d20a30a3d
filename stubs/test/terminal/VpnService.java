package terminal;

import com.pax.networkmanager.aidl.IPaxVpnService;

/**
 * Stand-in for the terminal OS service "PaxVpnService" (com.pax.networkmanager.aidl.IPaxVpnService):
 * connects to the VPN servers a test runs (Network.vpnServers) when the user and password match;
 * the state follows Android's legacy VPN states (0 disconnected, 3 connected, 5 failed).
 */
public class VpnService extends IPaxVpnService.Stub {
    @Override public int connectVpn(String server, String username, String password, int vpnType) {
        if (!(username + ":" + password).equals(Network.vpnServers.get(server))) {
            Network.vpnState = 5;
            return -1;
        }
        Network.vpnState = 3;
        Network.vpnServer = server;
        Network.vpnType = vpnType;
        return 0;
    }

    @Override public int connectPPTP(String server, String username, String password, boolean isMppeNeed) {
        return connectVpn(server, username, password, 0);
    }

    @Override public int disconnectVpn() {
        if (Network.vpnState != 3) {
            return -1;
        }
        Network.vpnState = 0;
        Network.vpnServer = null;
        return 0;
    }

    @Override public int getVpnStatus() {
        return Network.vpnState;
    }
}
