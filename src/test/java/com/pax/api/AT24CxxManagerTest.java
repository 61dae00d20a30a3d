/*
 * Robolectric tests of AT24CxxManager against the simulated card in MemCards.at24, which each test
 * first replaces with a type-2 card at device address 0xA0.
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
public class AT24CxxManagerTest {
    private AT24CxxManager m;

    @Before
    public void insertCard() throws Exception {
        MemCards.at24 = new MemCards.At24(2, (byte) 0xA0);
        m = AT24CxxManager.getInstance();
    }

    @Test
    public void writesReadsBackAndCloses() throws Exception {
        m.openAT24Cxx(0, 2, (byte) 0xA0);
        m.writeAT24Cxx(0, 250, new byte[]{1, 2, 3});
        // The 3 bytes written at 250 show between the unwritten 0xFF bytes at 249, 253 and 254.
        assertArrayEquals(new byte[]{(byte) 0xFF, 1, 2, 3, (byte) 0xFF, (byte) 0xFF}, m.readAT24Cxx(0, 249, 6));
        m.closeAT24Cxx(0);
        // After close, even a read in range fails with DEVICE_CLOSE.
        assertEquals(AT24CxxException.AT24Cxx_DEVICE_CLOSE, assertThrows(AT24CxxException.class, () -> m.readAT24Cxx(0, 0, 1)).exceptionCode);
    }

    @Test
    public void refusesOtherCardTypeAddressOrRange() throws Exception {
        // Type 4 and address 0xA2 do not match the inserted card, so opening fails.
        assertEquals(AT24CxxException.AT24Cxx_CTYPE_ERR, assertThrows(AT24CxxException.class, () -> m.openAT24Cxx(0, 4, (byte) 0xA0)).exceptionCode);
        assertEquals(AT24CxxException.AT24Cxx_DEVADDR_ERR,
                assertThrows(AT24CxxException.class, () -> m.openAT24Cxx(0, 2, (byte) 0xA2)).exceptionCode);
        m.openAT24Cxx(0, 2, (byte) 0xA0);
        // A second open of the same slot is refused while the first is open.
        assertEquals(AT24CxxException.AT24Cxx_DEVICE_OCCUPY,
                assertThrows(AT24CxxException.class, () -> m.openAT24Cxx(0, 2, (byte) 0xA0)).exceptionCode);
        // Two bytes starting at 255 are expected to be refused with PARA_ADDR_ERR.
        assertEquals(AT24CxxException.AT24Cxx_PARA_ADDR_ERR,
                assertThrows(AT24CxxException.class, () -> m.writeAT24Cxx(0, 255, new byte[]{1, 2})).exceptionCode);
        // With the card removed, opening reports NO_CARD_ERROR even though the slot is still open,
        // so the card check comes before the occupancy check.
        MemCards.at24 = null;
        assertEquals(AT24CxxException.AT24Cxx_NO_CARD_ERROR,
                assertThrows(AT24CxxException.class, () -> m.openAT24Cxx(0, 2, (byte) 0xA0)).exceptionCode);
    }
}
