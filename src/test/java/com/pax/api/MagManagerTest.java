/*
 * Tests the MagManager singleton with swipes simulated through Cards, after @Before opens and
 * resets the reader. magRead returns the tracks with a result code holding one bit per track read,
 * and reading clears the swipe status; magReadExt adds a fourth track. magSetup changes which
 * tracks are required or checked. magReset discards a pending swipe, so a later read fails.
 */
package com.pax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Cards;

@RunWith(RobolectricTestRunner.class)
public class MagManagerTest {
    static final String TK1 = "%B4761739001010010^DOE/JOHN^25122011000000000000?";
    static final String TK2 = ";4761739001010010=2512201100000000?";

    MagManager mag;

    @Before
    public void open() throws Exception {
        mag = MagManager.getInstance();
        mag.magOpen();
        mag.magReset();
    }

    @Test
    public void readsSwipedCard() throws Exception {
        Cards.swipe(TK1, TK2);
        // Tracks 1 and 2 give status 3, bit 0 plus bit 1, and it drops to 0 once the swipe has
        // been read.
        assertEquals(3, mag.magStatus());
        assertTrue(mag.magSwiped());
        MagManager.TrackInfo info = mag.magRead();
        assertEquals(TK1, info.track1);
        assertEquals(TK2, info.track2);
        assertEquals("", info.track3);
        assertEquals(3, info.resultCode);
        assertEquals(0, mag.magStatus());
        assertEquals("MAG V1.00", mag.magGetVersion());
        mag.magClose();
    }

    @Test
    public void readsJisTrackFour() throws Exception {
        // Only tracks 2 and 4 are swiped, so 0x0A sets bits 1 and 3.
        Cards.swipe(null, TK2, null, "JIS2 0123456789");
        MagManager.ExtTrackInfo info = mag.magReadExt();
        assertEquals(TK2, info.track2);
        assertEquals("JIS2 0123456789", info.track4);
        assertEquals(0x0A, info.resultCode);
    }

    @Test
    public void nothingSwipedOrResetFailsTheRead() throws Exception {
        Cards.swipe(TK1, TK2);
        // Reset drops the pending swipe, so the read throws with code 0.
        mag.magReset();
        assertFalse(mag.magSwiped());
        assertEquals(0, assertThrows(MagException.class, mag::magRead).exceptionCode);
    }

    @Test
    public void setupDecidesWhichTracksCount() throws Exception {
        mag.magSetup((byte) 0x04); // track 3 required
        Cards.swipe(TK1, TK2);
        // A swipe without the required track is refused outright with 0x40.
        assertEquals(0x40, assertThrows(MagException.class, mag::magRead).exceptionCode);
        mag.magSetup((byte) 0x10); // track 2 must hold ISO characters
        Cards.swipe(TK1, ";4761X?");
        // The track 2 given contains a non-ISO character, so it comes back empty. 0x21 combines
        // 0x01 for the accepted track 1 with 0x20, set because track 2 failed the check.
        MagManager.TrackInfo info = mag.magRead();
        assertEquals(TK1, info.track1);
        assertEquals("", info.track2);
        assertEquals(0x21, info.resultCode);
    }
}
