/*
 * Tests the IccManager singleton against a chip card that @Before inserts into slot 0 through
 * Cards, built from an ATR, one application with its FCI and one record. apdu packs header, Lc,
 * data and Le into an APDU_SEND, and sw joins the two status bytes of a response. The tests cover
 * select and raw exchanges with their status words, and fetching the answer by hand when
 * auto-response is off. They also cover slot light and lock, pulled-card and wrong-slot errors,
 * and reading slot parameters back.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static terminal.Cards.hexBytes;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ICC_PRAR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import terminal.Cards;

@RunWith(RobolectricTestRunner.class)
public class IccManagerTest {
    static final byte[] ATR = hexBytes("3B6500002063CB6600");
    static final byte[] AID = hexBytes("A0000000031010");
    static final byte[] FCI = hexBytes("6F108407A0000000031010A5055003564953");
    static final byte[] RECORD = hexBytes("70095A0747617390010100");

    IccManager icc;

    @Before
    public void insertCard() throws Exception {
        icc = IccManager.getInstance();
        Cards.insert(0, new Cards.Chip(ATR).app(AID, FCI).record(AID, 1, 1, RECORD));
    }

    /**
     * Command holds the four header bytes, and data is copied into the preallocated DataIn, so it
     * must fit there. Lc and Le are cast to short.
     */
    static APDU_SEND apdu(String command, byte[] data, int le) {
        APDU_SEND s = new APDU_SEND();
        s.Command = hexBytes(command);
        s.Lc = (short) data.length;
        System.arraycopy(data, 0, s.DataIn, 0, data.length);
        s.Le = (short) le;
        return s;
    }

    /**
     * Each signed byte is masked to 0..255 before combining, so 0x90 and 0x00 give 0x9000 rather
     * than a negative value.
     */
    static int sw(APDU_RESP r) {
        return (r.SWA & 0xFF) << 8 | r.SWB & 0xFF;
    }

    @Test
    public void talksToChipCard() throws Exception {
        assertTrue(icc.iccDetect((byte) 0));
        assertArrayEquals(ATR, icc.iccInit((byte) 0));
        // An Le of 256 accepts the whole answer; the FCI returns with 9000, and LenOut tells how
        // many DataOut bytes are valid.
        APDU_RESP resp = icc.iccIsoCommand((byte) 0, apdu("00A40400", AID, 256));
        assertEquals(0x9000, sw(resp));
        assertArrayEquals(FCI, Arrays.copyOf(resp.DataOut, resp.LenOut));
        // A raw exchange returns the response data followed by the two status bytes. The first
        // command yields the stored record plus 9000, and the second yields only 6A83. Selecting
        // an AID the card lacks gives 6A82.
        byte[] rec = icc.iccCmdExchange((byte) 0, hexBytes("00B2010C00"));
        assertArrayEquals(Cards.cat(RECORD, hexBytes("9000")), rec);
        assertArrayEquals(hexBytes("6A83"), icc.iccCmdExchange((byte) 0, hexBytes("00B2021C00")));
        assertEquals(0x6A82, sw(icc.iccIsoCommand((byte) 0, apdu("00A40400", hexBytes("A0000000041010"), 256))));
        // After close the slot refuses commands with -1.
        icc.iccClose((byte) 0);
        assertEquals(-1, assertThrows(IccException.class, () -> icc.iccIsoCommand((byte) 0, apdu("00A40400", AID, 256))).exceptionCode);
    }

    @Test
    public void withoutAutoResponseTheCallerFetchesTheAnswer() throws Exception {
        icc.iccInit((byte) 0);
        // With auto-response off, the select returns only 61 plus the FCI length, 18 bytes or
        // 0x6112, and no data. The caller then sends a five-byte command ending in that length and
        // receives the FCI followed by 9000.
        icc.iccAutoResp((byte) 0, (byte) 0);
        APDU_RESP resp = icc.iccIsoCommand((byte) 0, apdu("00A40400", AID, 256));
        assertEquals(0x6100 | FCI.length, sw(resp));
        assertEquals(0, resp.LenOut);
        byte[] answer = icc.iccCmdExchange((byte) 0, new byte[] {0, (byte) 0xC0, 0, 0, resp.SWB});
        assertArrayEquals(Cards.cat(FCI, hexBytes("9000")), answer);
    }

    @Test
    public void slotLightsAndLocksTheCardIn() throws Exception {
        // Lock is captured before unlocking, since Cards.iccLocked is read after both calls. Once
        // the card is pulled out, locking fails with NOT_CALL.
        icc.iccLight((byte) 1);
        icc.iccLockCard();
        boolean locked = Cards.iccLocked;
        icc.iccUnlockCard();
        Cards.pullOut(0);

        assertTrue(Cards.iccLight);
        assertTrue(locked);
        assertFalse(Cards.iccLocked);
        assertEquals(IccException.NOT_CALL, assertThrows(IccException.class, icc::iccLockCard).exceptionCode);
    }

    @Test
    public void emptySlotOrPulledCardFails() throws Exception {
        icc.iccInit((byte) 0);
        // After the card is pulled, detect returns false, an exchange reports PULLOUT_CARD and
        // init NOT_CALL; slot 9 is an invalid channel.
        Cards.pullOut(0);
        assertFalse(icc.iccDetect((byte) 0));
        assertEquals(IccException.PULLOUT_CARD,
                assertThrows(IccException.class, () -> icc.iccCmdExchange((byte) 0, hexBytes("00B2010C00"))).exceptionCode);
        assertEquals(IccException.NOT_CALL, assertThrows(IccException.class, () -> icc.iccInit((byte) 0)).exceptionCode);
        assertEquals(IccException.CHANNEL_ERR, assertThrows(IccException.class, () -> icc.iccDetect((byte) 9)).exceptionCode);
    }

    @Test
    public void setupWritesAndReadsSlotParameters() throws Exception {
        ICC_PRAR para = new ICC_PRAR();
        para.vcc = 2;
        para.standard = 1;
        para.baudRate = 38400;
        // 'w' stores the parameters for the slot, and 'r' fills the given object with the stored
        // values and returns it.
        icc.iccSetup((byte) 0, (byte) 'w', para);
        ICC_PRAR read = icc.iccSetup((byte) 0, (byte) 'r', new ICC_PRAR());
        assertEquals(2, read.vcc);
        assertEquals(1, read.standard);
        assertEquals(38400, read.baudRate);
    }
}
