/*
 * Exercises AT88SC1608Manager on a simulated card placed in MemCards.at1608 and opened with
 * openAT88SC1608 in setUp before every test. User-zone access is chosen with setAT88SC1608UZA and
 * then opened by verifying the matching password set. Configuration-zone writes stop once a fuse
 * is programmed. The same host-computed Q0, Q1 and Q2 exchange as for the 153 card authenticates
 * the card and rewrites its CI bytes.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.MemCards;

@RunWith(RobolectricTestRunner.class)
public class AT88SC1608ManagerTest {
    private static final byte[] ATR = {0x3B, (byte) 0xB2, 0x11, 0x00};
    private static final byte[] CI = {2, 7, 1, 8, 2, 8, 1, 8};
    private static final byte[] GC = {3, 1, 4, 1, 5, 9, 2, 6};
    private static final byte[] PW3 = {0x0A, 0x0B, 0x0C};
    private static final byte[] Q0 = {0x5C, (byte) 0xE1, 0x00, 0x7F, 0x13, (byte) 0x9D, 0x26, (byte) 0xB4};
    private AT88SC1608Manager m;

    @Before
    public void insertCard() throws Exception {
        MemCards.Crypto card = new MemCards.Crypto(true, 1, ATR, CI, GC);
        // Only entry 0 of password set 3 is given a value, and the tests pair it with user zone 3.
        card.passwords[3][0] = PW3;
        MemCards.at1608 = card;
        m = AT88SC1608Manager.getInstance();
        m.openAT88SC1608((byte) 1);
    }

    @Test
    public void writesUserZoneWithPasswordAndAuthenticates() throws Exception {
        // Opening a card that setUp already opened is accepted and returns the ATR again.
        assertArrayEquals(ATR, m.openAT88SC1608((byte) 1));
        m.setAT88SC1608UZA((byte) 1, 3);
        m.verifyAT88SC1608SC((byte) 1, 3, 0, PW3);
        // Six bytes at address 250 go into user zone 3, which the two calls above selected and
        // opened.
        m.progAT88SC1608UZ((byte) 1, 250, new byte[]{6, 5, 4, 3, 2, 1});
        assertArrayEquals(new byte[]{6, 5, 4, 3, 2, 1}, m.readAT88SC1608UZ((byte) 1, 250, 6));
        // After selecting zone 2, for which no password was verified, the same read fails, so
        // access follows the selected zone rather than the address.
        m.setAT88SC1608UZA((byte) 1, 2);
        assertEquals(AT88SC1608Exception.AT88SC1608_WR_NACK,
                assertThrows(AT88SC1608Exception.class, () -> m.readAT88SC1608UZ((byte) 1, 250, 6)).exceptionCode);

        byte[] ci = m.readAT88SC1608CZ((byte) 1, MemCards.Crypto.CI, 8);
        AT88SC1608Manager.QInfo q = m.cryptoF2(ci, GC, Q0);
        m.initAT88SC1608ATH((byte) 1, Q0);
        m.verifyAT88SC1608ATH((byte) 1, q.Q1);
        assertArrayEquals(q.Q2, m.readAT88SC1608CZ((byte) 1, MemCards.Crypto.CI, 8));
    }

    @Test
    public void wrongPasswordOrSetIsRefused() throws Exception {
        assertEquals(AT88SC1608Exception.AT88SC1608_VER_SC_ERR,
                assertThrows(AT88SC1608Exception.class, () -> m.verifyAT88SC1608SC((byte) 1, 3, 0, new byte[3])).exceptionCode);
        assertEquals(AT88SC1608Exception.AT88SC1608_SC_INDEX_ERR,
                assertThrows(AT88SC1608Exception.class, () -> m.verifyAT88SC1608SC((byte) 1, 8, 0, PW3)).exceptionCode);
        // The card's try counter for set 3, entry 0, reads 3 after the single wrong password
        // above.
        assertEquals(3, MemCards.at1608.tries[3][0]);
    }

    @Test
    public void fusesBlowInTurnAndLockConfigZone() throws Exception {
        m.progAT88SC1608CZ((byte) 1, 0x70, new byte[]{1, 2});
        // progAT88SC1608FS takes no fuse value; one call moves readAT88SC1608FS to 6, after which
        // the configuration zone refuses writes but still returns the bytes written before.
        m.progAT88SC1608FS((byte) 1);
        assertEquals(6, m.readAT88SC1608FS((byte) 1));
        assertEquals(AT88SC1608Exception.AT88SC1608_WR_NACK,
                assertThrows(AT88SC1608Exception.class, () -> m.progAT88SC1608CZ((byte) 1, 0x70, new byte[]{3})).exceptionCode);
        assertArrayEquals(new byte[]{1, 2}, m.readAT88SC1608CZ((byte) 1, 0x70, 2));
        // User zone 8 is refused with an address roll-over code rather than a zone-number code.
        assertEquals(AT88SC1608Exception.AT88SC1608_ADDR_ROLL_ERR,
                assertThrows(AT88SC1608Exception.class, () -> m.setAT88SC1608UZA((byte) 1, 8)).exceptionCode);
        m.closeAT88SC1608((byte) 1);
        assertEquals(AT88SC1608Exception.AT88SC1608_CARD_NOACTIVED,
                assertThrows(AT88SC1608Exception.class, () -> m.readAT88SC1608CZ((byte) 1, 0, 1)).exceptionCode);
    }
}
