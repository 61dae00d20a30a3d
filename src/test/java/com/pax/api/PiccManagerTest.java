/*
 * Drives the contactless card manager against simulated tags and readers placed in the field
 * through the Cards helper. The manager is fetched and opened before each test. A tag is then
 * tapped and detected, and commands reach it by CID or by raw exchange until the tag is taken away
 * or the carrier is reset. The Mifare tests authenticate against a block before reading, writing
 * or running value operations. The emulation tests swap roles, so the terminal answers a simulated
 * outside reader.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static terminal.Cards.cat;
import static terminal.Cards.hexBytes;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import terminal.Cards;

@RunWith(RobolectricTestRunner.class)
public class PiccManagerTest {
    static final byte[] UID = hexBytes("04A1B2C3");
    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
    static final byte[] FCI = hexBytes("6F0A840E325041592E5359532E4444463031");
    static final byte[] RECORD = hexBytes("70095A0747617390010100");
    static final byte[] KEY_A = hexBytes("A0A1A2A3A4A5");
    static final byte[] KEY_B = hexBytes("B0B1B2B3B4B5");

    PiccManager picc;

    @Before
    public void open() throws Exception {
        picc = PiccManager.getInstance();
        picc.piccOpen();
    }

    /**
     * Builds a select command carrying the given name. It needs the DataIn array held by APDU_SEND
     * to be at least name.length long, or arraycopy throws.
     */
    static APDU_SEND select(byte[] name) {
        APDU_SEND s = new APDU_SEND();
        s.Command = hexBytes("00A40400");
        s.Lc = (short) name.length;
        System.arraycopy(name, 0, s.DataIn, 0, name.length);
        s.Le = 256;
        return s;
    }

    /**
     * Taps a Mifare tag with KEY_A and KEY_B registered under index 1, then detects it with type
     * 'M' so the manager has it selected before any m1 call. The tag is returned so a test can
     * preload blocks on it.
     */
    Cards.Tag tapMifare() throws Exception {
        Cards.Tag tag = new Cards.Tag('M', UID).keys(1, KEY_A, KEY_B);
        Cards.tap(tag);
        picc.piccDetect((byte) 'M');
        return tag;
    }

    /**
     * Lays out a 16-byte value block. The 4-byte value goes little-endian into bytes 0-3 and again
     * into 8-11, with its bitwise inverse in 4-7. The address goes into bytes 12 and 14, with its
     * inverse in 13 and 15. For v=100 and addr=4 this gives bytes 0-3 of 64 00 00 00, bytes 4-7 of
     * 9B FF FF FF, and bytes 12-15 of 04 FB 04 FB (hex).
     */
    static byte[] valueBlock(int v, int addr) {
        byte[] b = new byte[16];
        for (int i = 0; i < 4; i++) {
            b[i] = b[8 + i] = (byte) (v >> 8 * i);
            b[4 + i] = (byte) ~(v >> 8 * i);
        }
        b[12] = b[14] = (byte) addr;
        b[13] = b[15] = (byte) ~addr;
        return b;
    }

    @Test
    public void detectsCardAndTalksToIt() throws Exception {
        PICC_PARA para = new PICC_PARA();
        para.card_buffer_w = 1;
        para.card_buffer_val = 512;
        picc.piccSetup((byte) 'w', para);
        // Mode 'r' is called with null and must return the buffer settings stored by the 'w' call
        // above.
        assertEquals(512, picc.piccSetup((byte) 'r', null).card_buffer_val);
        byte[] ats = hexBytes("0578807002");
        Cards.tap(new Cards.Tag('A', UID).chip(new Cards.Chip(ats).app(PPSE, FCI).record(PPSE, 1, 1, RECORD)));
        PiccManager.PiccCardInfo info = picc.piccDetect((byte) 0);
        assertEquals('A', info.CardType);
        assertArrayEquals(UID, info.SerialInfo);
        // Other starts with the ATS length byte. Here ats[0] is 5, which equals the ATS length, so
        // copying Other up to Other[0] yields the whole ATS.
        assertArrayEquals(ats, Arrays.copyOf(info.Other, info.Other[0]));
        APDU_RESP resp = picc.piccIsoCommand(info.CID, select(PPSE));
        assertArrayEquals(FCI, Arrays.copyOf(resp.DataOut, resp.LenOut));
        assertEquals((byte) 0x90, resp.SWA);
        // The raw exchange returns the card data with the two status bytes appended, whereas the
        // ISO call reports the first status byte separately in SWA.
        assertArrayEquals(cat(RECORD, hexBytes("9000")), picc.piccCmdExchange(hexBytes("00B2010C00"), 256));
        // Removal fails with code 6 while the tag is still in the field and succeeds only after
        // takeAway.
        assertEquals(6, assertThrows(PiccException.class, () -> picc.piccRemove((byte) 'r', info.CID)).exceptionCode);
        Cards.takeAway();
        picc.piccRemove((byte) 'r', info.CID);
        picc.piccClose();
    }

    @Test
    public void noCardInTheField() throws Exception {
        assertNull(picc.piccDetect((byte) 0));
        // A type B tag with an empty ATS is detected first, so the later failure comes only from
        // its removal.
        Cards.tap(new Cards.Tag('B', UID).chip(new Cards.Chip(new byte[0])));
        picc.piccDetect((byte) 'B');
        Cards.takeAway();
        assertEquals(PiccException.NOT_SEARCH_CARD,
                assertThrows(PiccException.class, () -> picc.piccIsoCommand((byte) 0, select(PPSE))).exceptionCode);
        picc.piccClose();
        // After close even detection is refused, which is why each test relies on the open in the
        // Before method.
        assertEquals(PiccException.NOT_OPEN, assertThrows(PiccException.class, () -> picc.piccDetect((byte) 0)).exceptionCode);
    }

    @Test
    public void mifareBlockIsWrittenAndReadBack() throws Exception {
        tapMifare();
        picc.m1Authority((byte) 'A', (byte) 4, KEY_A, UID);
        byte[] data = "sixteen bytes!!!".getBytes();
        // Block 5 is written after authenticating against block 4, so the test relies on both
        // blocks lying in the same authenticated sector.
        picc.m1WriteBlock((byte) 5, data);
        assertArrayEquals(data, picc.m1ReadBlock((byte) 5));
    }

    @Test
    public void mifareValueBlockOperates() throws Exception {
        tapMifare().block(4, valueBlock(100, 4));
        picc.m1Authority((byte) 'B', (byte) 4, KEY_B, UID);
        // Subtracts 30, given as a little-endian 4-byte amount, from the value 100 in block 4 and
        // stores the result in block 5. The expected block therefore holds 70 with address byte 5.
        picc.m1Operate((byte) '-', (byte) 4, new byte[] {30, 0, 0, 0}, (byte) 5);
        assertArrayEquals(valueBlock(70, 5), picc.m1ReadBlock((byte) 5));
        picc.m1WriteBlock((byte) 6, new byte[16]);
        // An all-zero block is not a valid value block: byte 4 would have to be the inverse of
        // byte 0, that is FF, but it is 00.
        assertEquals(PiccException.DATA_BLOCK_ERR,
                assertThrows(PiccException.class, () -> picc.m1Operate((byte) '+', (byte) 6, new byte[4], (byte) 6)).exceptionCode);
    }

    @Test
    public void wrongMifareKeyLeavesSectorLocked() throws Exception {
        tapMifare();
        // KEY_B is offered as key A, so authentication fails and block 4 stays unreadable.
        assertEquals(PiccException.M1_CARD_VERIFY_ERR,
                assertThrows(PiccException.class, () -> picc.m1Authority((byte) 'A', (byte) 4, KEY_B, UID)).exceptionCode);
        assertEquals(PiccException.FAN_NOT_VERIFY, assertThrows(PiccException.class, () -> picc.m1ReadBlock((byte) 4)).exceptionCode);
    }

    @Test
    public void felicaAndIso15693AnswerAfterInit() throws Exception {
        byte[] idm = hexBytes("012E4CD2A1B2C3D4");
        Cards.tap(new Cards.Tag('F', idm));
        picc.piccInitFelica((byte) 0, (byte) 0);
        // The expected FeliCa reply is two leading bytes, then the tag's IDm, then eight zero
        // bytes.
        assertArrayEquals(cat(hexBytes("1201"), idm, new byte[8]), picc.piccCmdExchange(hexBytes("0600FFFF0000"), 0));
        Cards.tap(new Cards.Tag('V', hexBytes("E004010012345678")));
        picc.piccInitIso15693((byte) 0);
        // The expected reply is two leading bytes followed by the tag's eight-byte UID in reversed
        // byte order.
        assertArrayEquals(hexBytes("000078563412000104E0"), picc.piccCmdExchange(hexBytes("260100"), 0));
        picc.piccLight((byte) 0x03, (byte) 1);
        picc.piccLight((byte) 0x01, (byte) 0);
        // The first argument acts as an LED bit mask: 0x03 with 1 sets two bits, and 0x01 with 0
        // clears one of them, leaving 0x02.
        assertEquals(0x02, Cards.piccLeds);
    }

    @Test
    public void resetCarrierOrSilentCardEndsTheExchange() throws Exception {
        Cards.tap(new Cards.Tag('A', UID).chip(new Cards.Chip(new byte[0]).app(PPSE, FCI)));
        picc.piccDetect((byte) 'A');
        // Resetting the carrier drops the detected card, so the next ISO command finds no card.
        picc.piccResetCarrier();
        assertEquals(PiccException.NOT_SEARCH_CARD,
                assertThrows(PiccException.class, () -> picc.piccIsoCommand((byte) 0, select(PPSE))).exceptionCode);
        picc.piccInitFelica((byte) 1, (byte) 0);
        // The tapped tag is type A, so the FeliCa exchange gets no answer and times out.
        assertEquals(PiccException.TIMEOUT, assertThrows(PiccException.class, () -> picc.piccCmdExchange(hexBytes("0600FFFF0000"), 0)).exceptionCode);
    }

    @Test
    public void emulatedCardTalksToOutsideReader() throws Exception {
        byte[] nfcId = hexBytes("08112233");
        byte[] selectPpse = cat(hexBytes("00A404000E"), PPSE, hexBytes("00"));
        Cards.Reader reader = new Cards.Reader(selectPpse, hexBytes("00B2010C00"));
        Cards.readerNear(reader);
        picc.piccCardEmulateSetListenPara(hexBytes("0400"), nfcId, hexBytes("20"), new byte[18]);
        // Listening returns the outside reader's first command, and the reader's second command
        // comes back through the following receive.
        assertArrayEquals(selectPpse, picc.piccCardEmulateListen((byte) 0, 512, 1000));
        picc.piccCardEmulateSend(cat(FCI, hexBytes("9000")));
        assertArrayEquals(hexBytes("00B2010C00"), picc.piccCardEmulateReceive(512, 1000));
        assertArrayEquals(nfcId, reader.sawNfcId);
        assertArrayEquals(cat(FCI, hexBytes("9000")), reader.received.get(0));
        // The reader has no third command queued, so one more receive times out.
        assertEquals(PiccException.TIMEOUT, assertThrows(PiccException.class, () -> picc.piccCardEmulateReceive(512, 1000)).exceptionCode);
        picc.piccSimulationTypeBCard();
        assertEquals('B', reader.sawType);
    }

    @Test
    public void emulationWithoutOutsideReaderFails() {
        // With no outside reader near, emulating a type B card reports NOT_SEARCH_CARD.
        assertEquals(PiccException.NOT_SEARCH_CARD, assertThrows(PiccException.class, () -> picc.piccSimulationTypeBCard()).exceptionCode);
    }
}
