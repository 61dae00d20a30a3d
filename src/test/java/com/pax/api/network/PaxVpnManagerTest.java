/*
 * Checks PaxVpnManager against VPN servers listed in terminal.Network, each of which takes one
 * user and password. A connect call succeeds only when the host, the user and the password match a
 * listed server and the tunnel type is a known one. The status read back then moves between
 * CONNECTED and DISCONNECTED, and the tunnel type used is recorded in Network.vpnType. Without the
 * PaxVpnService service, the status call answers -1.
 */
package com.pax.api.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Network;
import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaxVpnManagerTest {
    /**
     * The status values getVpnStatus returns for a live tunnel and for no tunnel.
     */
    private static final int CONNECTED = 3;
    private static final int DISCONNECTED = 0;

    @Test
    public void connectsToAVpnServerThenDisconnects() {
        // Each server entry maps a host to "user:password".
        Network.vpnServers.put("127.0.0.1", "alice:secret");
        PaxVpnManager vpn = PaxVpnManager.getInstance();
        assertEquals(0, vpn.connectVpn("127.0.0.1", "alice", "secret", PaxVpnManager.TYPE_L2TP_IPSEC_PSK));
        assertEquals(CONNECTED, vpn.getVpnStatus());
        // The connect call records which tunnel type it used.
        assertEquals(PaxVpnManager.TYPE_L2TP_IPSEC_PSK, Network.vpnType);
        assertEquals(0, vpn.disconnectVpn());
        assertEquals(DISCONNECTED, vpn.getVpnStatus());
        // connectPPTP is a separate entry point, and it records TYPE_PPTP as the type.
        assertEquals(0, vpn.connectPPTP("127.0.0.1", "alice", "secret", true));
        assertEquals(PaxVpnManager.TYPE_PPTP, Network.vpnType);
    }

    @Test
    public void refusesBadArgumentsAndAWrongPasswordAndAnswersMinusOneWithoutTheService() {
        Network.vpnServers.put("127.0.0.1", "alice:secret");
        PaxVpnManager vpn = PaxVpnManager.getInstance();
        // A tunnel type of 6 is rejected before any connection is tried.
        assertEquals(-1, vpn.connectVpn("127.0.0.1", "alice", "secret", 6));
        assertEquals(-1, vpn.connectPPTP("127.0.0.1", "", "secret", false));
        assertEquals(DISCONNECTED, vpn.getVpnStatus());
        // A password that does not match the server entry fails, even with a valid type.
        assertEquals(-1, vpn.connectVpn("127.0.0.1", "alice", "wrong", PaxVpnManager.TYPE_PPTP));
        // Disconnecting with no live tunnel gives -1.
        assertEquals(-1, vpn.disconnectVpn());

        ShadowPaxServiceManager.lack("PaxVpnService");
        // Without the service, the status call answers -1 instead of throwing.
        assertEquals(-1, vpn.getVpnStatus());
    }
}
