/*
 * Drives AT88SC153Manager against a simulated crypto memory card that setUp builds and places in
 * MemCards.at153, then checks password verification, zone reads and writes, mutual authentication
 * and fuse programming. Zones are reached only after openAT88SC153, and the third test checks that
 * a read before it fails. Authentication runs in a fixed order: read the card's CI bytes from zone
 * 3, compute Q1 and Q2 on the host with cryptoF2_153, send Q0 with initAT88SC153ATH, then prove Q1
 * with verifyAT88SC153ATH.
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
public class AT88SC153ManagerTest {
    private static final byte[] ATR = {0x3B, (byte) 0xB2, 0x11, 0x00};
    private static final byte[] CI = {1, 1, 2, 3, 5, 8, 13, 21};
    private static final byte[] GC = {9, 8, 7, 6, 5, 4, 3, 2};
    private static final byte[] WRITE_PW = {0x11, 0x22, 0x33};
    private static final byte[] READ_PW = {0x44, 0x55, 0x66};
    private static final byte[] Q0 = {(byte) 0xA0, 0x51, 0x07, (byte) 0xC3, 0x3E, 0x19, (byte) 0x88, 0x42};
    private AT88SC153Manager m;

    @Before
    public void insertCard() throws Exception {
        MemCards.Crypto card = new MemCards.Crypto(false, 0, ATR, CI, GC);
        // Password set 0 holds two entries: index 0 is the one verified before writing zone 0, and
        // index 1 only opens zone 0 for reading, as the third test shows.
        card.passwords[0][0] = WRITE_PW;
        card.passwords[0][1] = READ_PW;
        MemCards.at153 = card;
        // A new card object is installed before every test, so try counters and zone contents kept
        // on the card start over for each test.
        m = AT88SC153Manager.getInstance();
    }

    @Test
    public void writesUserZoneWithPasswordAndAuthenticates() throws Exception {
        assertArrayEquals(ATR, m.openAT88SC153((byte) 0));
        m.verifyAT88SC153SC((byte) 0, 0, 0, WRITE_PW);
        // This write to zone 0 succeeds only because the index 0 password of set 0 was verified
        // just above; the second test shows the zone shut without it.
        m.progAT88SC153EEPROM((byte) 0, (byte) 0, 60, new byte[]{1, 2, 3, 4});
        assertArrayEquals(new byte[]{1, 2, 3, 4}, m.readAT88SC153EEPROM((byte) 0, (byte) 0, 60, 4));

        // MemCards.Crypto.CI is the offset in zone 3 where the card keeps the 8 bytes passed to
        // its constructor as CI.
        byte[] ci = m.readAT88SC153EEPROM((byte) 0, (byte) 3, MemCards.Crypto.CI, 8);
        AT88SC153Manager.QInfo q = m.cryptoF2_153(ci, GC, Q0);
        m.initAT88SC153ATH((byte) 0, Q0);
        // Verification succeeds only after initAT88SC153ATH has sent Q0 and only with the Q1
        // computed from the card's own CI and GC; on success the CI bytes in zone 3 are replaced
        // by Q2, as the next line checks.
        m.verifyAT88SC153ATH((byte) 0, q.Q1);
        assertArrayEquals(q.Q2, m.readAT88SC153EEPROM((byte) 0, (byte) 3, MemCards.Crypto.CI, 8));
    }

    @Test
    public void wrongPasswordUsesFourTriesAndKeepsZoneShut() throws Exception {
        m.openAT88SC153((byte) 0);
        // READ_PW is presented for index 0, whose stored entry is WRITE_PW, so each of the four
        // attempts fails with the same code.
        for (int i = 0; i < 4; i++) {
            assertEquals(AT88SC153Exception.AT88SC153_VER_SC_ERR,
                    assertThrows(AT88SC153Exception.class, () -> m.verifyAT88SC153SC((byte) 0, 0, 0, READ_PW)).exceptionCode);
        }
        // After the failures zone 0 still refuses access, reported as a write NACK rather than a
        // password error.
        assertEquals(AT88SC153Exception.AT88SC153_WR_NACK,
                assertThrows(AT88SC153Exception.class, () -> m.readAT88SC153EEPROM((byte) 0, (byte) 0, 0, 1)).exceptionCode);
        // Once the four tries are spent even the right password is refused, so the exhausted
        // counter now decides the outcome.
        assertEquals(AT88SC153Exception.AT88SC153_VER_SC_ERR,
                assertThrows(AT88SC153Exception.class, () -> m.verifyAT88SC153SC((byte) 0, 0, 0, WRITE_PW)).exceptionCode);
    }

    @Test
    public void accessFollowsPasswordAuthenticationAndFuses() throws Exception {
        assertEquals(AT88SC153Exception.AT88SC153_CARD_NOACTIVED,
                assertThrows(AT88SC153Exception.class, () -> m.readAT88SC153EEPROM((byte) 0, (byte) 2, 0, 1)).exceptionCode);
        m.openAT88SC153((byte) 0);
        // The read password lets all 64 bytes from address 0 of zone 0 be read, but the write just
        // below is still refused.
        m.verifyAT88SC153SC((byte) 0, 0, 1, READ_PW);
        m.readAT88SC153EEPROM((byte) 0, (byte) 0, 0, 64);
        assertEquals(AT88SC153Exception.AT88SC153_WR_NACK,
                assertThrows(AT88SC153Exception.class, () -> m.progAT88SC153EEPROM((byte) 0, (byte) 0, 0, new byte[1])).exceptionCode);
        // Zone 2 takes this write with no password verified for it; one byte at address 63 fits,
        // while two bytes from 63 run past the zone and are refused as an address roll-over.
        m.progAT88SC153EEPROM((byte) 0, (byte) 2, 63, new byte[]{7});
        assertEquals(AT88SC153Exception.AT88SC153_ADDR_ROLL_ERR,
                assertThrows(AT88SC153Exception.class, () -> m.progAT88SC153EEPROM((byte) 0, (byte) 2, 63, new byte[2])).exceptionCode);
        assertEquals(AT88SC153Exception.AT88SC153_ZONE_NUM_ERR,
                assertThrows(AT88SC153Exception.class, () -> m.readAT88SC153EEPROM((byte) 0, (byte) 4, 0, 1)).exceptionCode);

        // Verifying before any initAT88SC153ATH has been sent fails.
        assertEquals(AT88SC153Exception.AT88SC153_ANTHEN_ERR,
                assertThrows(AT88SC153Exception.class, () -> m.verifyAT88SC153ATH((byte) 0, new byte[8])).exceptionCode);
        // Q1 computed with a GC other than the card's is refused, and the assertion below shows
        // that a failed authentication leaves the CI bytes unchanged.
        AT88SC153Manager.QInfo q = m.cryptoF2_153(CI, new byte[8], Q0);
        m.initAT88SC153ATH((byte) 0, Q0);
        assertEquals(AT88SC153Exception.AT88SC153_ANTHEN_ERR,
                assertThrows(AT88SC153Exception.class, () -> m.verifyAT88SC153ATH((byte) 0, q.Q1)).exceptionCode);
        assertArrayEquals(CI, m.readAT88SC153EEPROM((byte) 0, (byte) 3, MemCards.Crypto.CI, 8));

        // While the fuse value reads 7 zone 3 is writable at address 0; after progAT88SC153FS
        // lowers it to 6, the same write is refused with a write NACK.
        m.progAT88SC153EEPROM((byte) 0, (byte) 3, 0, new byte[]{0x42});
        assertEquals(7, m.readAT88SC153FS((byte) 0));
        m.progAT88SC153FS((byte) 0, (byte) 6);
        assertEquals(6, m.readAT88SC153FS((byte) 0));
        assertEquals(AT88SC153Exception.AT88SC153_WR_NACK,
                assertThrows(AT88SC153Exception.class, () -> m.progAT88SC153EEPROM((byte) 0, (byte) 3, 0, new byte[]{0x43})).exceptionCode);
    }
}
