/*
 * Tests the network control manager's per-app filter items and its system allow and forbid lists,
 * through the service shadowed by terminal.ShadowPaxServiceManager. text turns a list into one
 * string, so each assertion checks both content and order. The last test shows the refusals when
 * the service is missing and when the customer whitelist property is on.
 */
package com.pax.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaxNetWorkControlManagerTest {
    private static final String PAY = "com.example.pay";
    private final PaxNetWorkControlManager ctl = PaxNetWorkControlManager.getInstance();

    /**
     * Writes "op package address;" for each item in list order; an empty list gives "".
     */
    private static String text(List<FilterItem> items) {
        StringBuilder sb = new StringBuilder();
        for (FilterItem f : items) {
            sb.append(f.getOpType()).append(' ').append(f.getPkgName()).append(' ').append(f.getAddr()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void addsListsAndDeletesAppFilterItems() throws Exception {
        // Each add returns 0. Listing by package returns only that package's items, in the order
        // they were added.
        assertEquals(0, ctl.addAppFilterItem(new FilterItem("allow", PAY, "127.0.0.1")));
        assertEquals(0, ctl.addAppFilterItem(new FilterItem("deny", PAY, "127.0.0.2")));
        assertEquals(0, ctl.addAppFilterItem(new FilterItem("deny", "com.example.shop", "127.0.0.3")));
        assertEquals("allow " + PAY + " 127.0.0.1;deny " + PAY + " 127.0.0.2;", text(ctl.listAppFilterItems(PAY)));
        // Deleting one exact item, then every item of the package by name, leaves only the other
        // package's item.
        assertEquals(0, ctl.delAppFilterItem(new FilterItem("allow", PAY, "127.0.0.1")));
        assertEquals(0, ctl.delAppFilterItemByName(PAY));
        assertEquals("deny com.example.shop 127.0.0.3;", text(ctl.listAllAppFilterItems()));
    }

    @Test
    public void keepsTheSystemWhitelistAndForbiddenAddresses() throws Exception {
        assertEquals(0, ctl.addSysAllowItem("127.0.0.1"));
        // "*" is accepted like an address and listed in insertion order beside it.
        assertEquals(0, ctl.addSysForbidItem("*"));
        assertEquals(0, ctl.addSysForbidItem("127.0.0.9"));
        assertEquals(Collections.singletonList("127.0.0.1"), ctl.listSysAllowItems());
        assertEquals(Arrays.asList("*", "127.0.0.9"), ctl.listSysForbidItems());
        assertEquals(0, ctl.delSysAllowItem("127.0.0.1"));
        // delAllItems empties the forbid list as well.
        ctl.delAllItems();
        assertTrue(ctl.listSysForbidItems().isEmpty());
    }

    @Test
    public void customerWhitelistModeAndAMissingServiceRefuse() {
        ShadowPaxServiceManager.lack("PaxNetWorkControlService");
        // With the service gone, even a list call fails with SERVICE_NOT_AVAILABLE.
        assertEquals(PaxNetworkException.SERVICE_NOT_AVAILABLE, assertThrows(PaxNetworkException.class, ctl::listSysAllowItems).exceptionCode);
        SystemProperties.set("persist.system.cus_drop", "true");
        // The service is still missing here, yet the add fails with the whitelist-mode code, so
        // that property is checked first.
        assertEquals(PaxNetworkException.CUS_WHITELIST_MODE, assertThrows(PaxNetworkException.class, () -> ctl.addAppFilterItem(new FilterItem("deny", PAY, "127.0.0.2"))).exceptionCode);
    }
}
