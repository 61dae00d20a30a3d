/*
 * Records visits through terminal.Network and checks the monitor manager's lists of visited
 * addresses, for one app and for all apps, within a date range and up to a count limit. text
 * writes "package address count;" for each item so a whole list compares as one string.
 */
package com.pax.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import terminal.Network;
import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaxNetworkMonitorManagerTest {
    private static final String PAY = "com.example.pay";

    private static String text(List<VisitItem> items) {
        StringBuilder sb = new StringBuilder();
        for (VisitItem v : items) {
            sb.append(v.getPkgName()).append(' ').append(v.getIpAddr()).append(' ').append(v.getCount()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void listsTheAddressesAnAppVisitedInAPeriod() {
        // Five visits. The last lies after the queried range, and one belongs to another app.
        Network.visit(PAY, "127.0.0.1", "2026-12-01");
        Network.visit(PAY, "127.0.0.2", "2026-12-02");
        Network.visit(PAY, "127.0.0.2", "2026-12-03");
        Network.visit("com.example.shop", "127.0.0.3", "2026-12-02");
        Network.visit(PAY, "127.0.0.4", "2026-12-09");
        PaxNetworkMonitorManager monitor = PaxNetworkMonitorManager.getInstance();
        // The two-visit address comes first, so the order is by count, highest first. The
        // out-of-range visit is left out.
        assertEquals(PAY + " 127.0.0.2 2;" + PAY + " 127.0.0.1 1;", text(monitor.listVisitItems(PAY, "2026-12-01", "2026-12-05", 10)));
        // A limit of 1 across all apps keeps only the top item.
        assertEquals(PAY + " 127.0.0.2 2;", text(monitor.listAllVisitItems("2026-12-01", "2026-12-05", 1)));
    }

    @Test
    public void refusesMissingArgumentsAndListsNothingWithoutTheService() {
        PaxNetworkMonitorManager monitor = PaxNetworkMonitorManager.getInstance();
        // A null package or a negative limit returns null.
        assertNull(monitor.listVisitItems(null, "2026-12-01", "2026-12-05", 10));
        assertNull(monitor.listAllVisitItems("2026-12-01", "2026-12-05", -1));
        ShadowPaxServiceManager.lack("PaxNetWorkMonitorService");
        // A missing service gives an empty list, not null.
        assertEquals(0, monitor.listAllVisitItems("2026-12-01", "2026-12-05", 10).size());
    }
}
