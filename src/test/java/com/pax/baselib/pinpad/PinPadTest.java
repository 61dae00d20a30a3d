/*
 * Loads keys into the internal and external PIN pads and checks their PIN blocks, MACs and DES
 * results against values computed with the JCE. It also covers each pad's rules for KCVs, missing
 * keys, PIN lengths and unsupported modes. Keys form a chain: the TMK arrives under the TLK held
 * in Ped, or in plain, and then encrypts TPK, TAK and TDK, each sent with an optional KCV.
 * Ped.keyIn queues the keys the simulated pad reads during PIN or string entry.
 */
package com.pax.baselib.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static terminal.Cards.hexBytes;

import com.pax.baselib.exception.GeneralException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import terminal.Ped;
import terminal.ShadowPinPadExternalExtend;

@RunWith(RobolectricTestRunner.class)
public class PinPadTest {
    /**
     * Each key is 16 bytes, a double-length TDES key.
     */
    static final byte[] TLK = hexBytes("0123456789ABCDEFFEDCBA9876543210");
    static final byte[] TMK = hexBytes("11111111111111112222222222222222");
    static final byte[] TPK = hexBytes("33333333333333334444444444444444");
    static final byte[] TAK = hexBytes("55555555555555556666666666666666");
    static final byte[] TDK = hexBytes("77777777777777778888888888888888");
    static final String PAN = "4761739001010010";
    /** ISO 9564 format 0 of PIN 1234 and the PAN's 12 digits before its check digit. */
    static final byte[] FORMAT0_1234 = xor(hexBytes("041234FFFFFFFFFF"), hexBytes("0000173900101001"));
    /**
     * Exactly 16 bytes, two DES blocks, so neither the MAC nor the ECB check needs padding.
     */
    static final byte[] DATA = "0200 PURCHASE 12".getBytes();

    /** TDES (a double key) in ECB. */
    static byte[] ecb(byte[] key, byte[] data, boolean encrypt) throws Exception {
        // Builds the 24-byte DESede key K1K2K1 by copying the first 8 bytes to the end.
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    static byte[] kcv(byte[] key) throws Exception {
        // The check value is the first 4 bytes of 8 zero bytes encrypted under the key.
        return Arrays.copyOf(ecb(key, new byte[8], true), 4);
    }

    static byte[] xor(byte[] a, byte[] b) {
        // XORs b into a copy of a; b must be at least as long as a.
        byte[] r = a.clone();
        for (int i = 0; i < r.length; i++) {
            r[i] ^= b[i];
        }
        return r;
    }

    /** CBC-MAC of two blocks under the whole key. */
    static byte[] mac(byte[] key, byte[] data16) throws Exception {
        // Zero-IV CBC: encrypts block one, XORs the result with block two, and encrypts again;
        // data16 must hold 16 bytes.
        return ecb(key, xor(ecb(key, Arrays.copyOf(data16, 8), true), Arrays.copyOfRange(data16, 8, 16)), true);
    }

    @Test
    public void internalPinPadLoadsKeysAndEnciphersWithThem() throws Exception {
        // A TLK in slot 1 lets the TMK arrive encrypted under it in CIPHER mode.
        Ped.putKey(Ped.TLK, 1, TLK, Ped.TDES);
        IPinPad pad = PinPad.getPinPad(PinPad.PinPadType.INTERNAL);
        pad.writeTMK(IPinPad.KeyMode.CIPHER, (byte) 1, ecb(TLK, TMK, true), kcv(TMK));
        // Decrypts the working key under TMK 1, stores it as PIN key 1, and checks the given KCV
        // against the result.
        pad.writePinKey((byte) 1, (byte) 1, ecb(TMK, TPK, true), kcv(TPK));
        pad.writeMacKey((byte) 1, (byte) 2, ecb(TMK, TAK, true), kcv(TAK));
        // A null KCV skips the check.
        pad.writeDesKey((byte) 1, (byte) 3, ecb(TMK, TDK, true), null);

        Ped.keyIn("1234" + Ped.ENTER);
        // The internal pad's format 0 block equals FORMAT0_1234 encrypted under TPK.
        assertArrayEquals(ecb(TPK, FORMAT0_1234, true), pad.getPinBlock(PAN, 30, (byte) 1, IPinPad.PinAlgoMode.ISO9564FMT0));
        // Mode 0 matches the two-block CBC-MAC under TAK.
        assertArrayEquals(mac(TAK, DATA), pad.calcMac((byte) 2, DATA, (byte) 0));
        byte[] cipher = pad.calcDes((byte) 3, DATA, IPinPad.DesMode.ENCRYPT);
        assertArrayEquals(ecb(TDK, DATA, true), cipher);
        assertArrayEquals(DATA, pad.calcDes((byte) 3, cipher, IPinPad.DesMode.DECRYPT));

        // The expected CUP MAC: the 8 data bytes written as 16 uppercase hex characters, MACed the
        // way mac() does, cut to 4 bytes, and shown as 8 hex characters; calcCupMac returns those
        // characters as bytes.
        byte[] cupBlock = "0123456789ABCDEF".getBytes();
        byte[] cupMac = Arrays.copyOf(ecb(TAK, xor(ecb(TAK, Arrays.copyOf(cupBlock, 8), true),
                Arrays.copyOfRange(cupBlock, 8, 16)), true), 4);
        byte[] data = hexBytes("0123456789ABCDEF");
        assertEquals(String.format("%02X%02X%02X%02X", cupMac[0], cupMac[1], cupMac[2], cupMac[3]),
                new String(pad.calcCupMac((byte) 2, data)));
    }

    @Test
    public void internalPinPadRules() throws Exception {
        IPinPad pad = PinPad.getPinPad(PinPad.PinPadType.INTERNAL);
        pad.writeTMK(IPinPad.KeyMode.PLAIN, (byte) 1, TMK, null);
        // An all-zero KCV does not match TPK, so the write fails with ERR_KCV_CEHECK.
        assertEquals(PinPadException.ERR_KCV_CEHECK, assertThrows(PinPadException.class, () -> pad.writePinKey((byte) 1, (byte) 1, ecb(TMK, TPK, true), new byte[4])).getErrCode());
        // A 5-byte key, and then a null key, fail with GeneralException code -2 rather than a
        // PinPadException.
        assertEquals(-2, assertThrows(GeneralException.class, () -> pad.writeMacKey((byte) 1, (byte) 2, new byte[5], null)).getErrCode());
        assertEquals(-2, assertThrows(GeneralException.class, () -> pad.writeTMK(IPinPad.KeyMode.PLAIN, (byte) 1, null, null)).getErrCode());
        pad.writePinKey((byte) 1, (byte) 1, ecb(TMK, TPK, true), null);

        // only the PIN lengths allowed end the entry
        pad.setSupportPinLen(new int[] {4});
        // With only length 4 allowed, the ENTER after 12 is ignored, entry goes on to 1234, and
        // the second ENTER ends it.
        Ped.keyIn("12" + Ped.ENTER + "34" + Ped.ENTER);
        assertArrayEquals(ecb(TPK, FORMAT0_1234, true), pad.getPinBlock(PAN, 30, (byte) 1, IPinPad.PinAlgoMode.ISO9564FMT0));
        Thread.sleep(5); // the PIN pad takes a PIN at most once a millisecond (PinPadInternal's interval)
        // ESC during entry fails the call with ERR_INPUT_CANCEL.
        Ped.keyIn("12" + Ped.ESC_CANCEL);
        assertEquals(PinPadException.ERR_INPUT_CANCEL, assertThrows(PinPadException.class, () -> pad.getPinBlock(PAN, 30, (byte) 1, IPinPad.PinAlgoMode.ISO9564FMT0)).getErrCode());

        // erase drops the loaded keys, so PIN key 1 is gone.
        pad.erase();
        assertEquals(PinPadException.ERR_NO_KEY, assertThrows(PinPadException.class, () -> pad.getPinBlock(PAN, 30, (byte) 1, IPinPad.PinAlgoMode.ISO9564FMT0)).getErrCode());
    }

    @Test
    public void externalPinPadLoadsKeysAndEnciphersWithThem() throws Exception {
        IPinPad pad = PinPad.getPinPad(PinPad.PinPadType.EXTERNAL);
        pad.setSupportPinLen(new int[] {0, 4, 6});
        pad.writeTMK(IPinPad.KeyMode.PLAIN, (byte) 1, TMK, kcv(TMK));
        pad.writePinKey((byte) 1, (byte) 1, ecb(TMK, TPK, true), kcv(TPK));
        pad.writeMacKey((byte) 1, (byte) 2, ecb(TMK, TAK, true), null);
        pad.writeDesKey((byte) 1, (byte) 3, ecb(TMK, TDK, true), null);

        Ped.keyIn("1234" + Ped.ENTER);
        // EPP16ANSIX98 on the external pad gives the same block as format 0 on the internal pad.
        assertArrayEquals(ecb(TPK, FORMAT0_1234, true), pad.getPinBlock(PAN, 30, (byte) 1, IPinPad.PinAlgoMode.EPP16ANSIX98));
        // Mode 0x03 on the external pad gives the same two-block CBC-MAC.
        assertArrayEquals(mac(TAK, DATA), pad.calcMac((byte) 2, DATA, (byte) 0x03));
        // The external pad takes its own DES mode values; EPP_ENCRYPT_TDES_KEY16 gives plain TDES
        // ECB.
        assertArrayEquals(ecb(TDK, DATA, true), pad.calcDes((byte) 3, DATA, IPinPad.DesMode.EPP_ENCRYPT_TDES_KEY16));
    }

    @Test
    public void externalPinPadRules() throws Exception {
        IPinPad pad = PinPad.getPinPad(PinPad.PinPadType.EXTERNAL);
        pad.writeTMK(IPinPad.KeyMode.PLAIN, (byte) 1, TMK, null);
        // A KCV that does not match the TMK is rejected.
        assertEquals(PinPadException.ERR_KCV_CEHECK, assertThrows(PinPadException.class, () -> pad.writeTMK(IPinPad.KeyMode.PLAIN, (byte) 2, TMK, new byte[4])).getErrCode());
        pad.writeDesKey((byte) 1, (byte) 3, ecb(TMK, TDK, true), null);
        // The generic ENCRYPT mode makes the external pad return null rather than throw.
        assertNull(pad.calcDes((byte) 3, DATA, IPinPad.DesMode.ENCRYPT));
        // MAC key 2 was never written, so calcMac fails with ERR_NO_KEY.
        assertEquals(PinPadException.ERR_NO_KEY, assertThrows(PinPadException.class, () -> pad.calcMac((byte) 2, DATA, (byte) 0x03)).getErrCode());
        pad.writePinKey((byte) 1, (byte) 1, ecb(TMK, TPK, true), null);
        // ANSI X9.2 PIN blocks are rejected as unsupported.
        assertEquals(PinPadException.ERR_UNSUPPORT_CMD, assertThrows(PinPadException.class, () -> pad.getPinBlock(PAN, 30, (byte) 1, IPinPad.PinAlgoMode.EPPANSIX92)).getErrCode());
    }

    @Test
    public void externalPinPadShowsLinesAndTakesStrings() throws Exception {
        PinPadExternalExtend epp = PinPadExternalExtend.getInstance();
        epp.srcPrint((byte) 0, (byte) 0, "AMOUNT");
        epp.srcPrint((byte) 1, (byte) 4, "12.50");
        epp.scrClrLine((byte) 0);
        // ENTER before the shortest length is ignored, as is a key past the longest
        Ped.keyIn("12" + Ped.ENTER + "3" + Ped.BACKSPACE_CLEAR + "456" + Ped.ENTER + Ped.ESC_CANCEL);

        assertNull(ShadowPinPadExternalExtend.screen.get(0));
        // Column 4 puts the text after four spaces.
        assertEquals("    12.50", ShadowPinPadExternalExtend.screen.get(1));
        // Called with 3 and 4: 12 then ENTER is too short and ignored, and 3 makes 123.
        // BACKSPACE_CLEAR removes the 3, 4 and 5 make 1245, the 6 is past the limit, and ENTER
        // returns 1245. The queued ESC then makes the next call return null.
        assertEquals("1245", epp.inputStr((byte) 3, (byte) 4, (byte) 0));
        assertNull(epp.inputStr((byte) 3, (byte) 4, (byte) 0));
    }
}
