/*
 * Checks Icc, which powers up a chip in a slot and passes ISO 7816 commands to it. terminal.Cards
 * plays a chip with a fixed ATR and one application that answers a SELECT by AID with its FCI.
 * With no card inserted, each call fails with false or null.
 */
package com.pax.baselib.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static terminal.Cards.hexBytes;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import terminal.Cards;

@RunWith(RobolectricTestRunner.class)
public class IccTest {
    static final byte[] ATR = hexBytes("3B6500002063CB6600");
    static final byte[] AID = hexBytes("A0000000031010");
    /**
     * The FCI is a TLV template that starts with tag 6F and carries the AID under tag 84.
     */
    static final byte[] FCI = hexBytes("6F108407A0000000031010A5055003564953");

    /**
     * Builds a SELECT by name: class 00, instruction A4, P1 04 (select by AID) and P2 00.
     */
    static APDU_SEND select(byte[] aid) {
        APDU_SEND s = new APDU_SEND();
        s.Command = hexBytes("00A40400");
        s.Lc = (short) aid.length;
        // Copies into the DataIn array the object already holds, with Lc giving how many bytes of
        // it count.
        System.arraycopy(aid, 0, s.DataIn, 0, aid.length);
        // An Le of 256 asks for up to 256 bytes of response data.
        s.Le = 256;
        return s;
    }

    @Test
    public void chipAnswersItsAtrAndApdus() {
        Cards.insert(0, new Cards.Chip(ATR).app(AID, FCI));
        Icc icc = Icc.getInstance();
        // Powering up slot 0 returns the chip's ATR.
        assertArrayEquals(ATR, icc.init((byte) 0));
        APDU_RESP resp = icc.isoCommand((byte) 0, (byte) 1, select(AID));
        // Joins the two status bytes into one word; masking with 0xFF stops sign extension, and
        // 0x9000 means success.
        assertEquals(0x9000, (resp.SWA & 0xFF) << 8 | resp.SWB & 0xFF);
        // Only the first LenOut bytes of DataOut hold the answer.
        assertArrayEquals(FCI, Arrays.copyOf(resp.DataOut, resp.LenOut));
    }

    @Test
    public void failuresGiveNullOrFalse() {
        Icc icc = Icc.getInstance();
        // With no chip inserted, detect is false and every later call fails.
        assertFalse(icc.detect((byte) 0));
        assertNull(icc.init((byte) 0));
        // A null command gives null before any card is reached.
        assertNull(icc.isoCommand((byte) 0, (byte) 1, null));
        assertNull(icc.isoCommand((byte) 0, (byte) 1, select(AID)));
    }
}
