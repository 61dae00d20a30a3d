/*
 * Drives the EthernetManager singleton through open, static and DHCP configuration, proxy setting
 * and close. Before each test the device is marked Ethernet-capable and the cable plugged in
 * through the static Core and Network fields. STATIC is applied before the invalid variants, so
 * the test can show that a refused ethSet leaves the earlier configuration in place. When the
 * service is missing or support is off, the throwing calls use NO_SUPPORT_ERROR while the queries
 * return null, false or 100.
 */
package com.pax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brimenix.os.EthProxyInfo;
import com.pax.api.model.ETHERNET_PARA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import terminal.Core;
import terminal.Network;
import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class EthernetManagerTest {
    /**
     * Host, mask, gateway and first DNS server, with no second DNS server and isDhcp false.
     */
    private static final ETHERNET_PARA STATIC = new ETHERNET_PARA("127.0.0.5", "255.0.0.0", "127.0.0.1",
            "127.0.0.53", null, (byte) 0, false);
    private EthernetManager eth;

    @Before
    public void terminalWithEthernetCablePluggedIn() {
        // Ethernet support and a plugged cable are the preconditions the successful paths rely on,
        // so both are set before the manager is fetched for the application.
        Core.deviceInfo.isEthernetSupport = 1;
        Network.cablePlugged = true;
        eth = EthernetManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensSetsStaticAddressesThenDhcpSetsProxyAndCloses() throws Exception {
        eth.ethOpen();
        assertEquals(EthernetManager.ETHER_IFACE_STATE_UP, eth.getEthernetIfaceState());
        eth.ethSet(STATIC);
        assertEquals(EthernetManager.ETHER_STATE_CONNECTED, eth.getEthernetConnectState());
        ETHERNET_PARA got = eth.ethGet();
        assertEquals("127.0.0.5 255.0.0.0 127.0.0.1 127.0.0.53", got.host_ip + " " + got.host_mask + " " + got.gw_ip + " " + got.dns_ip1);
        assertFalse(got.isDhcp);
        // Only the lowest bit of state is checked; it is set once the static configuration is
        // applied.
        assertEquals(1, got.state & 1);

        // The DHCP server hands out address, mask, gateway and two DNS servers in this order.
        // ethGet then shows the leased address, the second DNS server and isDhcp true.
        Network.dhcpServer = new String[]{"127.0.0.9", "255.0.0.0", "127.0.0.1", "127.0.0.53", "127.0.0.54"};
        assertTrue(eth.openDhcp());
        got = eth.ethGet();
        assertEquals("127.0.0.9 127.0.0.54", got.host_ip + " " + got.dns_ip2);
        assertTrue(got.isDhcp);

        // Proxy type 1 with host, port and an exclusion entry; ethGetProxyInfo returns the host
        // and port as given.
        eth.ethSetProxyInfo(new EthProxyInfo(1, "127.0.0.1", "3128", "localhost", null));
        EthProxyInfo proxy = eth.ethGetProxyInfo();
        assertEquals("127.0.0.1:3128", proxy.host + ":" + proxy.port);

        eth.ethClose();
        assertEquals(EthernetManager.ETHER_IFACE_STATE_DOWN, eth.getEthernetIfaceState());
        assertEquals(EthernetManager.ETHER_STATE_DISCONNECTED, eth.getEthernetConnectState());
    }

    @Test
    public void refusesInvalidAddressesAndKeepsTheConfigurationSet() throws Exception {
        eth.ethOpen();
        eth.ethSet(STATIC);
        // Each row breaks one rule: an octet above 255, an empty mask, an octet of more than three
        // digits, or an IPv6 address.
        String[][] bad = {{"256.0.0.5", "255.0.0.0"}, {"127.0.0.5", ""}, {"127.0.0.0005", "255.0.0.0"}, {"::1", "255.0.0.0"}};
        for (String[] b : bad) {
            assertEquals(EthernetException.NET_ERR_ARG,
                    assertThrows(EthernetException.class, () -> eth.ethSet(new ETHERNET_PARA(b[0], b[1], "127.0.0.1", "127.0.0.53", null, (byte) 0, false))).exceptionCode);
        }
        // An octet above 255 in the second DNS server is refused too, even though it is optional.
        assertEquals(EthernetException.NET_ERR_ARG,
                assertThrows(EthernetException.class, () -> eth.ethSet(new ETHERNET_PARA("127.0.0.6", "255.0.0.0", "127.0.0.1", "127.0.0.53", "127.0.0.256", (byte) 0, false))).exceptionCode);
        // After every refusal, the address from the first ethSet is still the configured one.
        assertEquals("127.0.0.5", eth.ethGet().host_ip);
        assertEquals(EthernetException.NET_ERR_ARG, assertThrows(EthernetException.class, () -> eth.ethSetProxyInfo(null)).exceptionCode);
    }

    @Test
    public void withoutEthernetOrItsServiceNothingRuns() {
        // With the service missing, ethOpen throws, while ethGet returns null, openDhcp false and
        // the connect-state query 100 instead of a state constant.
        ShadowPaxServiceManager.lack("PaxEthManagerService");
        assertEquals(EthernetException.NO_SUPPORT_ERROR, assertThrows(EthernetException.class, eth::ethOpen).exceptionCode);
        assertNull(eth.ethGet());
        assertFalse(eth.openDhcp());
        assertEquals(100, eth.getEthernetConnectState());

        // Turning off device support alone makes ethSet fail the same way and the interface-state
        // query return 100.
        Core.deviceInfo.isEthernetSupport = 0;
        assertEquals(EthernetException.NO_SUPPORT_ERROR, assertThrows(EthernetException.class, () -> eth.ethSet(STATIC)).exceptionCode);
        assertEquals(100, eth.getEthernetIfaceState());
        assertNull(eth.ethGetProxyInfo());
    }
}
