/*
 * Checks the serial port manager against simulated ports reached through Periph.port, where an
 * optional peer function answers what a channel sends. The tests cover a round trip with peek and
 * receive, transmit data left pending when no peer reads it, and attributes and channels that are
 * refused. They also cover the D800 model, which changes the channel list, the handling of channel
 * 0 and the mapping of channel 1 onto simulated port 0. Attribute strings take the form baud,data
 * bits,parity,stop bits.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class PortManagerTest {

    @Test
    public void peerAnswersWhatWasSent() throws Exception {
        PortManager pm = PortManager.getInstance();
        // Uses the first channel the manager lists, so the test does not depend on a fixed channel
        // number.
        byte ch = (byte) pm.portInterfaceList()[0];
        Periph.port(ch).peer = data -> ("ACK " + new String(data)).getBytes();
        pm.portOpen(ch, "9600,8,N,1");
        pm.portSends(ch, "PING".getBytes());
        // The peer consumes what is sent straight away, so nothing remains in the transmit pool.
        assertEquals(0, pm.portTxPoolCheck(ch));
        // Peeking at three bytes does not consume them, since the receive below still returns the
        // full reply.
        assertEquals("ACK", new String(pm.portPeep(ch, (short) 3)));
        assertEquals("ACK PING", new String(pm.portRecvs(ch, 32, 100)));
        pm.portClose(ch);
        assertEquals(PortException.CHANNEL_ISNOT_OPEN, assertThrows(PortException.class, () -> pm.portSends(ch, "x".getBytes())).exceptionCode);
        pm.portUsbSwitch(true);
        assertTrue(Periph.usbToSerial);
    }

    @Test
    public void dataWaitsInThePoolUntilReset() throws Exception {
        PortManager pm = PortManager.getInstance();
        byte ch = (byte) pm.portInterfaceList()[0];
        // The peer is cleared explicitly because another test in this class assigns one on the
        // same channel. With no peer nothing drains the pool, so the sent data stays counted until
        // portReset.
        Periph.port(ch).peer = null;
        pm.portOpen(ch, "115200,8,N,1");
        pm.portSends(ch, "queued".getBytes());
        assertEquals(1, pm.portTxPoolCheck(ch));
        pm.portReset(ch);
        assertEquals(0, pm.portTxPoolCheck(ch));
        // After the reset nothing is left to arrive, so the read ends in a timeout.
        assertEquals(PortException.TIMEOUT_RECEIVING_DATA, assertThrows(PortException.class, () -> pm.portRecvs(ch, 4, 500)).exceptionCode);
    }

    @Test
    public void malformedAttributesAndChannelsAreRefused() throws Exception {
        PortManager pm = PortManager.getInstance();
        byte ch = (byte) pm.portInterfaceList()[0];
        assertEquals(PortException.INVALID_COMMUNICATION_PARAMETER,
                assertThrows(PortException.class, () -> pm.portOpen(ch, "9600,9,N,1")).exceptionCode);
        assertEquals(PortException.INVALID_CHANNEL_NUMBER,
                assertThrows(PortException.class, () -> pm.portOpen((byte) 42, "9600,8,N,1")).exceptionCode);
    }

    @Test
    public void d800DrivesCom0ThroughItsOwnPortAndCom1AsChannel0() throws Exception {
        // The model property is overridden before the manager is fetched, so the channel list and
        // routing below follow the D800 rules.
        ShadowSystemProperties.override("ro.product.model", "D800");
        PortManager pm = PortManager.getInstance();
        assertArrayEquals(new int[]{0, 1, 3, 11}, pm.portInterfaceList());

        pm.portOpen((byte) 0, "19200,8,E,1");
        pm.portSends((byte) 0, "COM0".getBytes());
        // Channel 0 returns the same four bytes that were sent.
        assertEquals("COM0", new String(pm.portRecvs((byte) 0, 4, 100)));
        // On this model peek is refused on channel 0 as an invalid channel.
        assertEquals(PortException.INVALID_CHANNEL_NUMBER, assertThrows(PortException.class, () -> pm.portPeep((byte) 0, (short) 4)).exceptionCode);
        pm.portClose((byte) 0);
        assertEquals(PortException.CHANNEL_ISNOT_OPEN, assertThrows(PortException.class, () -> pm.portClose((byte) 0)).exceptionCode);
        // a set the manager refuses, and one the COM0 driver refuses
        assertEquals(-2, assertThrows(PortException.class, () -> pm.portOpen((byte) 0, "115200,8,E,1")).exceptionCode);
        assertEquals(-2, assertThrows(PortException.class, () -> pm.portOpen((byte) 0, "12345,8,N,1")).exceptionCode);
        // Both failed opens leave channel 0 closed.
        assertEquals(PortException.CHANNEL_ISNOT_OPEN, assertThrows(PortException.class, () -> pm.portSends((byte) 0, "x".getBytes())).exceptionCode);

        // A null attribute string fails with raw code 98.
        assertEquals(98, assertThrows(PortException.class, () -> pm.portOpen((byte) 1, null)).exceptionCode);
        pm.portOpen((byte) 1, "9600,8,N,1");
        pm.portSends((byte) 1, "COM1".getBytes());
        // Data sent on channel 1 arrives at simulated port 0.
        assertEquals("COM1", new String(Periph.port(0).received.toByteArray()));
    }
}
