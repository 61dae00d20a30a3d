/*
 * Tests the phone manager's SIM, data, airplane mode, operator, roaming, network type and radio
 * event calls against the state held in terminal.Network. Before each test, twoSimsInserted fills
 * slots 0 and 1 with subscription ids 11 and 12, and only the second is locked. Each test calls
 * the manager, then reads Network's fields or callback records to see the effect. The last test
 * pins the code 98 for bad arguments and SERVICE_NOT_AVAILABLE when services are missing.
 */
package com.pax.api.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brimenix.os.PaxOperatorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import terminal.Network;
import terminal.ShadowPaxServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaxPhoneManagerTest {
    private final PaxPhoneManager phone = PaxPhoneManager.getInstance();

    /**
     * The arguments are slot, subscription id and lock state, which isSimCardLock reads back in
     * the first test.
     */
    @Before
    public void twoSimsInserted() {
        Network.insertSim(0, 11, false);
        Network.insertSim(1, 12, true);
    }

    @Test
    public void readsSubIdsAndChoosesTheDataSim() throws Exception {
        // getSubId takes a slot index and returns that slot's subscription ids as an array.
        assertArrayEquals(new int[]{12}, phone.getSubId(1));
        phone.setDefaultDataSubId(12);
        assertEquals(12, Network.defaultDataSubId);
        assertTrue(phone.isDualSim());
        assertTrue(phone.isSimCardLock(12));
        assertFalse(phone.isSimCardLock(11));
    }

    @Test
    public void switchesAirplaneModeBySettingsAndByAtCommand() throws Exception {
        phone.setAirplaneMode(true);
        assertTrue(phone.isAirplaneModeOn());
        // The AT path returns "OK" and acts on the same state the settings path set, so airplane
        // mode reads as off afterwards.
        assertEquals("OK", phone.setAirplaneModeUseATCmd(0, false));
        assertFalse(phone.isAirplaneModeOn());
    }

    @Test
    public void scansAndRegistersOnAnOperatorByHand() throws Exception {
        Network.operators.add(new PaxOperatorInfo("Loopback Mobile", "LOOP", "00101", PaxOperatorInfo.STATE_AVAILABLE));
        Network.operators.add(new PaxOperatorInfo("Test Net", "TEST", "00102", PaxOperatorInfo.STATE_CURRENT));
        // The scan returns the operators in the order they were added.
        List<PaxOperatorInfo> found = phone.getCellNetworkScanResults(11);
        assertEquals("00101 00102", found.get(0).numeric + " " + found.get(1).numeric);
        // Manual selection stores the chosen operator's numeric code under subscription 11.
        assertTrue(phone.setNetworkSelectionModeManual(11, found.get(0)));
        assertEquals("00101", Network.manualOperator.get(11));
    }

    @Test
    public void givesTheSimsPhoneDataPriorityAndHearsTheResult() throws Exception {
        List<String> heard = new ArrayList<>();
        // Subscription 12 is reported as phone id 1, its slot. The callback has already run when
        // setDataPriority returns.
        phone.setDataPriority(RuntimeEnvironment.getApplication(), 12, true, new PaxDataPriorityCallback.Stub() {
            @Override
            public void onResult(int phoneId, boolean success) {
                heard.add(phoneId + ":" + success);
            }
        });
        assertEquals(Collections.singletonList("1:true"), heard);
        assertTrue(Network.dataPriority.get(1));
    }

    @Test
    public void setsRoamingAndNetworkTypeAndHearsDataConnectionErrors() throws Exception {
        // Roaming is kept per subscription; 12 stays off.
        phone.setDataRoamingEnabled(11, true);
        assertTrue(phone.getDataRoamingEnabled(11));
        assertFalse(phone.getDataRoamingEnabled(12));
        // Types 9 and 0 are accepted, while -1 and 99 are refused below.
        assertTrue(phone.setPreferredNetworkType(9));
        assertEquals(9, Network.preferredNetworkType);
        assertTrue(phone.setPreferredNetworkType(0));

        int[] heard = new int[2];
        // Registers for slot 0. The event is relayed with its type and cause unchanged.
        phone.registerOnDataConnErrorCauseEvent(0, true, new PaxRadioInteractorCallback() {
            @Override
            public void onDataConnErrorCauseEvent(int type, int cause) {
                heard[0] = type;
                heard[1] = cause;
            }
        });
        Network.dataConnError(0, 1, 33);
        assertArrayEquals(new int[]{1, 33}, heard);
    }

    @Test
    public void refusesBadArgumentsAndReportsAMissingService() {
        // Slot index 2 is refused, for getSubId and for the AT command alike.
        assertEquals(98, assertThrows(PaxPhoneException.class, () -> phone.getSubId(2)).exceptionCode);
        assertEquals(98, assertThrows(PaxPhoneException.class, () -> phone.setPreferredNetworkType(-1)).exceptionCode);
        assertEquals(98, assertThrows(PaxPhoneException.class, () -> phone.setPreferredNetworkType(99)).exceptionCode);
        // A null operator is refused rather than passed on.
        assertEquals(98, assertThrows(PaxPhoneException.class, () -> phone.setNetworkSelectionModeManual(11, null)).exceptionCode);
        assertEquals(98, assertThrows(PaxPhoneException.class, () -> phone.setAirplaneModeUseATCmd(2, true)).exceptionCode);

        // With these three services gone, each of the calls below fails with
        // SERVICE_NOT_AVAILABLE.
        ShadowPaxServiceManager.lack("DeviceManagerService");
        ShadowPaxServiceManager.lack("SettingsManagerService");
        ShadowPaxServiceManager.lack("pax_radio_interactor");
        assertEquals(PaxPhoneException.SERVICE_NOT_AVAILABLE, assertThrows(PaxPhoneException.class, phone::isDualSim).exceptionCode);
        assertEquals(PaxPhoneException.SERVICE_NOT_AVAILABLE, assertThrows(PaxPhoneException.class, phone::isAirplaneModeOn).exceptionCode);
        assertEquals(PaxPhoneException.SERVICE_NOT_AVAILABLE, assertThrows(PaxPhoneException.class, () -> phone.setAirplaneModeUseATCmd(0, true)).exceptionCode);
    }
}
