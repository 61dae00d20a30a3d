/*
 * Checks how PaxTrafficManager sums data usage and stores traffic quotas, using usage records and
 * limits that terminal.Network keeps. Before each test the same six usage records are added. Those
 * records span two packages, three network ids and several times, so a period query has to filter
 * on the network and on the time window. The tests read the quotas back from Network.trafficLimits
 * to check how each setter stores its arguments. The last test removes the "pax_traffic" service
 * from ShadowPaxServiceManager to show that a missing service ends in an exception, not in an
 * error code.
 */
package com.pax.api.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Network;
import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaxTrafficManagerTest {
    private static final String PAY = "com.example.pay";
    private static final String SHOP = "com.example.shop";
    /**
     * The manager is a process-wide singleton, so every test uses the same instance.
     */
    private final PaxTrafficManager traffic = PaxTrafficManager.getInstance();

    @Before
    public void appsUsedData() {
        // Each record gives a network id, a package, a time and a byte count. Only the records on
        // network 1 dated 1000 to 5000 fall inside the period the first test queries.
        Network.useData(1, PAY, 1000, 300);
        Network.useData(1, SHOP, 2000, 50);
        Network.useData(2, PAY, 3000, 999);
        Network.useData(1, PAY, 5000, 200);
        Network.useData(1, PAY, 9000, 7);
        Network.useData(6, SHOP, 4000, 40);
    }

    @Test
    public void countsTotalAndPerAppTrafficOfAPeriod() throws Exception {
        // Network 1 within 1000..5000 holds PAY 300 at 1000, SHOP 50 at 2000 and PAY 200 at 5000,
        // so 550 in all. Both ends of the window count. The PAY record at 9000 and the one on
        // network 2 are left out.
        assertEquals(550, traffic.getTotalDataTraffic(1, 1000, 5000));
        assertEquals(500, traffic.getDataTrafficByPkg(1, 1000, 5000, PAY));
        // Each entry is "package:bytes", here PAY 300 + 200 = 500 and SHOP 50.
        assertArrayEquals(new String[]{PAY + ":500", SHOP + ":50"}, traffic.getAllAppDataTraffic(1, 1000, 5000));
    }

    @Test
    public void setsQuotasOfANetworkAndOfAnAppOverACycle() throws Exception {
        assertEquals(0, traffic.setTrafficLimit(1, 1000000));
        assertEquals(0, traffic.setCycleTrafficLimitbyPkg(2, 5000, 31, 3, PAY));
        // A plain network limit is stored under the network id with the two cycle fields left at
        // 0.
        assertArrayEquals(new long[]{1000000, 0, 0}, Network.trafficLimits.get("1"));
        // A per-package cycle limit is stored under "network:package" as {limit, 31, 3}, in the
        // order the arguments were passed.
        assertArrayEquals(new long[]{5000, 31, 3}, Network.trafficLimits.get("2:" + PAY));
    }

    @Test
    public void refusesBadArgumentsAndNeedsTheService() throws Exception {
        // Network 6 can be queried, and SHOP's 40 bytes at 4000 lie inside the window.
        assertEquals(40, traffic.getTotalDataTraffic(6, 1000, 5000));
        // Network 3 is refused and gives -1 instead of 0.
        assertEquals(-1, traffic.getTotalDataTraffic(3, 1000, 5000));
        // A start time of 0 is refused.
        assertEquals(-1, traffic.getDataTrafficByPkg(1, 0, 5000, PAY));
        // The all-apps query gives null, not -1, when the end time is -1.
        assertNull(traffic.getAllAppDataTraffic(1, 1000, -1));
        // Network 6 can be read but cannot take a limit.
        assertEquals(-1, traffic.setTrafficLimit(6, 10));
        assertEquals(-1, traffic.setTrafficLimitbyPkg(1, 10, ""));
        // Both cycle argument pairs, (8, 2) and (2, 1), are refused.
        assertEquals(-1, traffic.setCycleTrafficLimit(1, 10, 8, 2));
        assertEquals(-1, traffic.setCycleTrafficLimit(1, 10, 2, 1));

        // Once the service is gone, the manager throws PaxTrafficException with code 100.
        ShadowPaxServiceManager.lack("pax_traffic");
        assertEquals(100, assertThrows(PaxTrafficException.class, () -> traffic.getTotalDataTraffic(1, 1000, 5000)).exceptionCode);
    }
}
