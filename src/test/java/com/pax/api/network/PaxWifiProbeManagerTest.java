/*
 * Checks PaxWifiProbeManager's discovery of the members of a multicast group, as terminal.Network
 * lists them. A listener given to startDiscover gets the full member list once at start and again
 * each time a member joins. stopDiscover ends those callbacks, while getResults keeps the last
 * list it reported. getStatus gives 1 while discovering, 0 when idle and -1 without the
 * WiFiDetectService service.
 */
package com.pax.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brimenix.os.IProbeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import terminal.Network;
import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaxWifiProbeManagerTest {
    @Test
    public void discoversTheMulticastMembersOnTheAirUntilStopped() throws Exception {
        // This member joins before discovery starts, so it appears in the first callback.
        Network.joinMulticast("127.0.0.2");
        List<List<String>> heard = new ArrayList<>();
        PaxWifiProbeManager probe = PaxWifiProbeManager.getInstance();
        probe.startDiscover(new IProbeListener.Stub() {
            @Override
            public void onProbeResult(List<String> results) {
                heard.add(results);
            }
        });
        assertEquals(1, probe.getStatus());
        Network.joinMulticast("127.0.0.3");
        assertEquals(Arrays.asList(Arrays.asList("127.0.0.2"), Arrays.asList("127.0.0.2", "127.0.0.3")), heard);
        probe.stopDiscover();
        assertEquals(0, probe.getStatus());
        Network.joinMulticast("127.0.0.4");
        // A member that joins after stopDiscover triggers no callback.
        assertEquals(2, heard.size());
        // getResults still returns the last reported list, without the member that joined after
        // the stop.
        assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3"), probe.getResults());
    }

    @Test
    public void aNullListenerStartsNothingAndNothingAnswersWithoutTheService() throws Exception {
        PaxWifiProbeManager probe = PaxWifiProbeManager.getInstance();
        // A null listener starts no discovery, so the status stays 0.
        probe.startDiscover(null);
        assertEquals(0, probe.getStatus());
        ShadowPaxServiceManager.lack("WiFiDetectService");
        assertEquals(-1, probe.getStatus());
        // Without the service, getResults gives null.
        assertNull(probe.getResults());
    }
}
