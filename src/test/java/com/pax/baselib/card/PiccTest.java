/*
 * Drives the contactless card reader wrapper against simulated cards placed with Cards.tap. It
 * covers an ISO 14443 APDU exchange, MIFARE Classic block access, and the null or exception
 * results when there is no card or the key is wrong. Each test gets the shared Picc instance, and
 * a card must be tapped before piccDetect because detection finds the tapped tag.
 */
package com.pax.baselib.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static terminal.Cards.cat;
import static terminal.Cards.hexBytes;

import com.pax.api.PiccException;
import com.pax.api.PiccManager;
import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import terminal.Cards;

@RunWith(RobolectricTestRunner.class)
public class PiccTest {
    static final byte[] UID = hexBytes("04A1B2C3");
    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
    static final byte[] FCI = hexBytes("6F0A840E325041592E5359532E4444463031");
    static final byte[] KEY_A = hexBytes("A0A1A2A3A4A5");
    static final byte[] KEY_B = hexBytes("B0B1B2B3B4B5");

    @Test
    public void tappedCardAnswersApdus() {
        // A type 'A' tag whose chip answers a SELECT naming PPSE with the FCI bytes; the empty
        // array given to Chip is used as it stands.
        Cards.tap(new Cards.Tag('A', UID).chip(new Cards.Chip(new byte[0]).app(PPSE, FCI)));
        Picc picc = Picc.getInstance();
        PiccManager.PiccCardInfo info = picc.piccDetect((byte) 0);
        assertArrayEquals(UID, info.SerialInfo);
        APDU_SEND s = new APDU_SEND();
        s.Command = hexBytes("00A40400");
        // Lc carries the name's length, and Le 256 asks for up to 256 response bytes.
        s.Lc = (short) PPSE.length;
        System.arraycopy(PPSE, 0, s.DataIn, 0, PPSE.length);
        s.Le = 256;
        APDU_RESP resp = picc.piccIsoCommand(info.CID, s);
        // Rebuilds the response as LenOut data bytes followed by SWA and SWB, so a successful
        // select equals FCI followed by status 9000.
        assertArrayEquals(cat(FCI, hexBytes("9000")), cat(Arrays.copyOf(resp.DataOut, resp.LenOut), new byte[] {resp.SWA, resp.SWB}));
        Cards.takeAway();
        assertEquals(0, picc.piccRemove((byte) 'R', info.CID));
    }

    @Test
    public void mifareBlocksAreReadWrittenAndCounted() throws Exception {
        // Keys A and B are set for sector 1, which in MIFARE Classic 1K holds blocks 4 to 7, so
        // authenticating block 4 opens blocks 5 and 6.
        Cards.tap(new Cards.Tag('M', UID).keys(1, KEY_A, KEY_B));
        Picc picc = Picc.getInstance();
        picc.piccDetect((byte) 'M');
        picc.m1Authority((byte) 'A', (byte) 4, KEY_A, UID);
        // A MIFARE value block holding 100: 64000000 is 100 little-endian, 9BFFFFFF is its bitwise
        // inverse, then 100 again, then the address byte 05 and its inverse, written twice.
        byte[] value = cat(hexBytes("64000000 9BFFFFFF 64000000".replace(" ", "")), hexBytes("05FA05FA"));
        picc.m1WriteBlock((byte) 5, value);
        // Decrements the value in block 5 by 30 and transfers the result to block 6, so block 6
        // starts with 100 - 30 = 70 while block 5 keeps its written bytes.
        picc.m1Operate((byte) '-', (byte) 5, new byte[] {30, 0, 0, 0}, (byte) 6);
        assertEquals(70, picc.m1ReadBlock((byte) 6)[0]);
        assertArrayEquals(value, picc.m1ReadBlock((byte) 5));
    }

    @Test
    public void failuresGiveNullOrThrow() {
        Picc picc = Picc.getInstance();
        // With no card tapped, detection returns null; a null or empty APDU also yields null
        // rather than an exception.
        assertNull(picc.piccDetect((byte) 0));
        assertNull(picc.piccIsoCommand((byte) 0, null));
        assertNull(picc.piccIsoCommand((byte) 0, new APDU_SEND()));
        Cards.tap(new Cards.Tag('M', UID).keys(1, KEY_A, KEY_B));
        picc.piccDetect((byte) 'M');
        // KEY_B offered as the A key fails authentication with a PiccException, not a null result.
        assertThrows(PiccException.class, () -> picc.m1Authority((byte) 'A', (byte) 4, KEY_B, UID));
        picc.piccClose();
        // After piccClose a block read throws, although the card was detected and never taken
        // away.
        assertThrows(PiccException.class, () -> picc.m1ReadBlock((byte) 4));
    }
}
