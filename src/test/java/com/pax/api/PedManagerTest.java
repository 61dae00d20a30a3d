/*
 * Tests PedManager's key loading, query and erase, crypto, MAC, PIN entry, offline PIN, DUKPT,
 * RSA, SM2/SM3/SM4, key-block and keypad calls. Each result is checked against host-side
 * computation or a known test vector, or an expected PedException code. The helpers do the host's
 * crypto (host, tdes, cmac, tr31) and build request structures (keyInfo, kcv, rsaKey). Most tests
 * first call loadWorkKey, which writes TMK 1 in clear and one work key under it. Keypad input,
 * cards, taps and version strings come from the terminal.Ped and terminal.Cards helpers, which
 * must be primed before the PED call that reads them.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pax.api.model.APDU_SEND;
import com.pax.api.model.KeyType;
import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.SALT_INFO;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_VAR_INFO;
import com.pax.api.model.ST_RSA_KEY;
import com.pax.api.model.ST_SHOW_KEY_INFO;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import terminal.Cards;
import terminal.Ped;

@RunWith(RobolectricTestRunner.class)
public class PedManagerTest {
    /**
     * Fixed two-key TDES keys and an AES-128 key, written in hex so the host and the PED use the
     * same bytes.
     */
    static final byte[] TLK = hex("0123456789ABCDEFFEDCBA9876543210");
    static final byte[] TMK = hex("89ABCDEF0123456776543210FEDCBA98");
    static final byte[] WORK = hex("1122334455667788AABBCCDDEEFF0011");
    static final byte[] AES_KEY = hex("00CF3BA3E3CC6CC2887CA4115725F521");
    static final byte[] PAN = "4012345678909".getBytes();
    /** ISO 9564 format 0 of PIN 1234 and that PAN: 041234FFFFFFFFFF XOR 0000401234567890. */
    static final byte[] PIN_BLOCK_1234 = hex("041274EDCBA9876F");

    PedManager ped;

    @Before
    public void setUp() throws Exception {
        ped = PedManager.getInstance();
    }

    /**
     * Reads two hex digits per byte. An odd trailing digit is ignored, and non-hex text throws
     * NumberFormatException.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The host's own crypto, to check the PED's answers. */
    static byte[] host(String alg, byte[] key, byte[] iv, byte[] data, boolean encrypt) throws Exception {
        // The part before the first slash names the key algorithm for SecretKeySpec. A 16-byte
        // DESede key is widened to K1 K2 K1 because JCA DESede takes 24 bytes.
        String name = alg.split("/")[0];
        if (name.equals("DESede") && key.length == 16) {
            key = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, key, 16, 8);
        }
        // NoPadding is always appended, so callers pass whole blocks, zero-padding on their own
        // where the PED does.
        Cipher c = Cipher.getInstance(alg + "/NoPadding");
        int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        // A null IV is only valid for ECB transformations; CBC callers must pass one.
        if (iv == null) {
            c.init(op, new SecretKeySpec(key, name));
        } else {
            c.init(op, new SecretKeySpec(key, name), new IvParameterSpec(iv));
        }
        return c.doFinal(data);
    }

    static byte[] tdes(byte[] key, byte[] data) throws Exception {
        return host("DESede/ECB", key, null, data, true);
    }

    /**
     * Builds a key-write request. Source type and index 0 carry the key in clear; otherwise the
     * value is taken as encrypted under that source key, as loadWorkKey shows.
     */
    static ST_KEY_INFO keyInfo(int srcType, int srcIdx, int dstType, int dstIdx, byte[] value) {
        ST_KEY_INFO k = new ST_KEY_INFO();
        k.ucSrcKeyType = (byte) srcType;
        k.ucSrcKeyIdx = (byte) srcIdx;
        k.ucDstKeyType = (byte) dstType;
        k.ucDstKeyIdx = (byte) dstIdx;
        k.iDstKeyLen = value.length;
        System.arraycopy(value, 0, k.aucDstKeyValue, 0, value.length);
        return k;
    }

    /**
     * Builds a check-mode 1 request: byte 0 is the check length 4, followed by the first 4 bytes
     * of the given check. Callers pass TDES of eight zero bytes under the clear key.
     */
    static ST_KCV_INFO kcv(byte[] kcv) {
        ST_KCV_INFO c = new ST_KCV_INFO();
        c.iCheckMode = 1;
        c.aucCheckBuf[0] = 4;
        System.arraycopy(kcv, 0, c.aucCheckBuf, 1, 4);
        return c;
    }

    /** TMK 1 in clear, then a work key of the type under it. */
    void loadWorkKey(byte type, int idx, byte[] key) throws Exception {
        // TMK 1 goes in clear, then the work key arrives TDES-encrypted under it. Each write
        // carries the check of its clear key, so a wrong key would fail the write itself.
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TMK, 1, TMK), kcv(tdes(TMK, new byte[8])));
        ped.pedWriteKey(keyInfo(PedManager.PED_TMK, 1, type, idx, tdes(TMK, key)), kcv(tdes(key, new byte[8])));
    }

    // ---------------- J1 load keys ----------------

    @Test
    public void loadsKeysDownTheHierarchy() throws Exception {
        // Goes down one level per write: TLK in clear with an empty check structure, TMK under
        // TLK, then the TDK under TMK.
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TLK, 1, TLK), new ST_KCV_INFO());
        ped.pedWriteKey(keyInfo(PedManager.PED_TLK, 1, PedManager.PED_TMK, 1, tdes(TLK, TMK)), kcv(tdes(TMK, new byte[8])));
        ped.pedWriteKey(keyInfo(PedManager.PED_TMK, 1, PedManager.PED_TDK, 2, tdes(TMK, WORK)), kcv(tdes(WORK, new byte[8])));

        byte[] data = hex("0102030405060708090A0B0C0D0E0F10");
        // 16 bytes under TDK 2 must match host TDES-ECB under WORK, which holds only if both
        // unwrapping steps were right.
        assertArrayEquals(tdes(WORK, data), ped.pedCalcDES((byte) 2, data, PedManager.ENCRYPT));
    }

    @Test
    public void loadsVariantsAndAesKeys() throws Exception {
        loadWorkKey(PedManager.PED_TDK, 1, WORK);
        // The variant flips bytes 7 and 15 with 0xFF, which gives the key rebuilt as variant
        // below.
        byte[] xor = hex("00000000000000FF00000000000000FF");
        byte[] variant = WORK.clone();
        variant[7] ^= (byte) 0xFF;
        variant[15] ^= (byte) 0xFF;
        // Key 2 is TDK 1 XORed with the variant, so its check is computed over the variant key
        // rather than the source.
        ped.pedWriteKeyVar(PedManager.PED_TDK, (byte) 1, (byte) 2, xor, kcv(tdes(variant, new byte[8])));
        ST_KEY_VAR_INFO var = new ST_KEY_VAR_INFO();
        var.iVarLen = 16;
        System.arraycopy(xor, 0, var.aucVarValue, 0, 16);
        // pedWriteKeyEx applies the same variant while unwrapping, so TDK 3 must act like TDK 2 in
        // the assertions below.
        ped.pedWriteKeyEx(keyInfo(PedManager.PED_TMK, 1, PedManager.PED_TDK, 3, tdes(TMK, WORK)), null, var);
        ST_AES_KEY_INFO aes = new ST_AES_KEY_INFO();
        aes.ucDstKeyType = PedManager.PED_TDK;
        aes.ucDstKeyIdx = 4;
        aes.iDstKeyLen = 16;
        System.arraycopy(AES_KEY, 0, aes.aucDstKeyValue, 0, 16);
        // AES key written in clear with no check; pedCalcDESExt uses it as AES below.
        ped.pedWriteAesKey(aes, null);

        byte[] data = new byte[16];
        assertArrayEquals(tdes(variant, data), ped.pedCalcDES((byte) 2, data, PedManager.ENCRYPT));
        assertArrayEquals(tdes(variant, data), ped.pedCalcDES((byte) 3, data, PedManager.ENCRYPT));
        assertArrayEquals(host("AES/ECB", AES_KEY, null, data, true), ped.pedCalcDESExt((byte) 4, data, PedManager.ENCRYPT, (byte) 1));

        com.pax.api.model.ST_KEY_INFO_EX ex = new com.pax.api.model.ST_KEY_INFO_EX();
        // Format 1 request: the AES key arrives TDES-encrypted under TMK 1 and is stored as TDK 5,
        // which then works as AES.
        ex.iFormat = 1;
        ex.ucSrcKeyType = PedManager.PED_TMK;
        ex.ucSrcKeyIdx = 1;
        ex.ucDstKeyType = PedManager.PED_TDK;
        ex.ucDstKeyIdx = 5;
        ex.iDstKeyLen = ex.iCipherKeyLen = 16;
        System.arraycopy(tdes(TMK, AES_KEY), 0, ex.aucDstKeyValue, 0, 16);
        ped.pedWriteKeyMultAlg(ex, null);
        assertArrayEquals(host("AES/ECB", AES_KEY, null, data, true), ped.pedCalcDESExt((byte) 5, data, PedManager.ENCRYPT, (byte) 1));
        // The derivation data is a length byte of 16 followed by 16 zero bytes; the derived TDK 6
        // equals those zeros TDES-encrypted under TMK.
        byte[] derivation = new byte[17];
        derivation[0] = 16;
        ped.pedDeriveKeyEx(PedManager.PED_TMK, (byte) 1, PedManager.PED_TDK, (byte) 6, (byte) 0, derivation);
        assertArrayEquals(tdes(tdes(TMK, new byte[16]), data), ped.pedCalcDES((byte) 6, data, PedManager.ENCRYPT));
    }

    @Test
    public void keyLoadingRules() throws Exception {
        loadWorkKey(PedManager.PED_TPK, 1, WORK);
        // a wrong check value, a work key as the source, an index out of range, no such source key
        assertEquals(-325,
                assertThrows(PedException.class, () -> ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TMK, 2, TMK), kcv(new byte[4]))).exceptionCode);
        assertEquals(-303,
                assertThrows(PedException.class, () -> ped.pedWriteKey(keyInfo(PedManager.PED_TPK, 1, PedManager.PED_TAK, 1, WORK), null)).exceptionCode);
        assertEquals(-302, assertThrows(PedException.class, () -> ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TMK, 101, TMK), null)).exceptionCode);
        assertEquals(-301,
                assertThrows(PedException.class, () -> ped.pedWriteKey(keyInfo(PedManager.PED_TMK, 9, PedManager.PED_TAK, 1, WORK), null)).exceptionCode);
        // A 10-byte clear key is refused with -314.
        assertEquals(-314,
                assertThrows(PedException.class, () -> ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TMK, 3, new byte[10]), null)).exceptionCode);
    }

    // ---------------- J3 query and erase ----------------

    @Test
    public void queriesAndErasesKeys() throws Exception {
        loadWorkKey(PedManager.PED_TAK, 5, WORK);
        // Sets the version string that pedGetVer returns below.
        Ped.setVersion("PED V2.31");

        // pedGetKcv returns the first 4 check bytes, while pedQueryKeyInfo carries the full 8-byte
        // check and the key length.
        assertArrayEquals(Arrays.copyOf(tdes(WORK, new byte[8]), 4), ped.pedGetKcv(PedManager.PED_TAK, (byte) 5, new ST_KCV_INFO()));
        ST_SHOW_KEY_INFO info = ped.pedQueryKeyInfo(PedManager.PED_TAK, (byte) 5);
        assertEquals(16, info.iKeyLen);
        assertArrayEquals(tdes(WORK, new byte[8]), info.aucKcv);
        assertEquals("PED V2.31", ped.pedGetVer());

        // Erasing TAK 5 alone makes only that key fail; pedErase then also removes TMK 1.
        ped.pedEraseKey(PedManager.PED_TAK, (byte) 5);
        assertEquals(-301, assertThrows(PedException.class, () -> ped.pedGetKcv(PedManager.PED_TAK, (byte) 5, new ST_KCV_INFO())).exceptionCode);
        ped.pedErase();
        assertEquals(-301, assertThrows(PedException.class, () -> ped.pedGetKcv(PedManager.PED_TMK, (byte) 1, new ST_KCV_INFO())).exceptionCode);
        // After the full erase, pedDelTwk on a TMK gives -310.
        assertEquals(-310, assertThrows(PedException.class, () -> ped.pedDelTwk(PedManager.PED_TMK, (byte) 1)).exceptionCode);
    }

    // ---------------- J4 crypto with stored keys ----------------

    @Test
    public void computesWithStoredKeys() throws Exception {
        loadWorkKey(PedManager.PED_TDK, 1, WORK);
        ST_AES_KEY_INFO aes = new ST_AES_KEY_INFO();
        aes.ucDstKeyType = PedManager.PED_TDK;
        aes.ucDstKeyIdx = 2;
        aes.iDstKeyLen = 16;
        System.arraycopy(AES_KEY, 0, aes.aucDstKeyValue, 0, 16);
        // The AES key at TDK 2 sits next to TDES key TDK 1, so each call below also tests which
        // algorithm a key answers to.
        ped.pedWriteAesKey(aes, null);
        byte[] data = hex("00112233445566778899AABBCCDDEEFF");
        byte[] iv8 = hex("0102030405060708");
        byte[] iv16 = hex("0F0E0D0C0B0A09080706050403020100");

        // ECB round trip under TDK 1: decrypting the PED's ciphertext must give the plain data
        // back.
        byte[] cipher = ped.pedCalcDES((byte) 1, data, PedManager.ENCRYPT);
        assertArrayEquals(data, ped.pedCalcDES((byte) 1, cipher, PedManager.DECRYPT));
        // pedCalcDesExMode with CBC encrypt and an 8-byte IV matches host TDES-CBC.
        assertArrayEquals(host("DESede/CBC", WORK, iv8, data, true), ped.pedCalcDesExMode((byte) 1, iv8, data, PedManager.PED_CBC_ENCRYPT));
        // Mode 4 with a 16-byte IV matches AES-CBC encryption; mode 0 with a null IV decrypts
        // AES-ECB, as the next line shows.
        assertArrayEquals(host("AES/CBC", AES_KEY, iv16, data, true), ped.pedCalcAes((byte) 2, iv16, data, (byte) 4));
        assertArrayEquals(data, ped.pedCalcAes((byte) 2, null, host("AES/ECB", AES_KEY, null, data, true), (byte) 0));
        // the key is TDES, not AES; data not in whole blocks
        assertEquals(-310, assertThrows(PedException.class, () -> ped.pedCalcDESExt((byte) 1, data, PedManager.ENCRYPT, (byte) 1)).exceptionCode);
        assertEquals(-350, assertThrows(PedException.class, () -> ped.pedCalcDES((byte) 1, new byte[5], PedManager.ENCRYPT)).exceptionCode);
        // MIFARE sector authentication with a PED key (a TM1K)
        byte[] uid = hex("A1B2C3D4");
        // The 8-byte TM1K holds the tag's first 6-byte key followed by two zero bytes, so only
        // that half of the sector's keys matches.
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TM1K, 1, hex("A0A1A2A3A4A50000")), null);
        Cards.tap(new Cards.Tag('M', uid).keys(1, hex("A0A1A2A3A4A5"), hex("B0B1B2B3B4B5")));
        PiccManager picc = PiccManager.getInstance();
        // The card must be opened and detected before pedCmdM1Authority can reach it.
        picc.piccOpen();
        picc.piccDetect((byte) 'M');
        // Authenticating with 'B' fails with -334 because the stored key matches only the first
        // key; 'A' succeeds on block 4.
        assertEquals(-334, assertThrows(PedException.class, () -> ped.pedCmdM1Authority((byte) 'B', (byte) 4, (byte) 1, uid)).exceptionCode);
        ped.pedCmdM1Authority((byte) 'A', (byte) 4, (byte) 1, uid);
        // Block 5 is in the same sector as block 4, so it reads after the authentication, giving
        // 16 zero bytes.
        assertArrayEquals(new byte[16], picc.m1ReadBlock((byte) 5));
        javax.crypto.Mac hmac = javax.crypto.Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(WORK, "HmacSHA256"));
        // pedCalcHMAC on index 1 with mode 1 must equal HMAC-SHA256 keyed by the 16 bytes of WORK.
        assertArrayEquals(hmac.doFinal(data), ped.pedCalcHMAC(1, data, 1));
    }

    // ---------------- J5 MAC ----------------

    @Test
    public void macsUnderTheMacKey() throws Exception {
        loadWorkKey(PedManager.PED_TAK, 1, WORK);
        // The 18-byte message is zero-padded to 24 bytes, three DES blocks, for every host MAC
        // below.
        byte[] data = "0200 PAYMENT 12.34".getBytes();
        byte[] padded = Arrays.copyOf(data, 24);
        // Mode 0: the MAC is the last block of TDES-CBC with a zero IV.
        byte[] cbc = host("DESede/CBC", WORK, new byte[8], padded, true);
        // Mode 1, retail MAC: single-DES CBC under the left half, then the last block is decrypted
        // with the right half and encrypted with the left again.
        byte[] single = host("DES/CBC", Arrays.copyOf(WORK, 8), new byte[8], padded, true);
        byte[] retail = host("DES/ECB", Arrays.copyOfRange(WORK, 8, 16), null, Arrays.copyOfRange(single, 16, 24), false);
        retail = host("DES/ECB", Arrays.copyOf(WORK, 8), null, retail, true);

        assertArrayEquals(Arrays.copyOfRange(cbc, 16, 24), ped.pedGetMac((byte) 1, data, (byte) 0));
        assertArrayEquals(retail, ped.pedGetMac((byte) 1, data, (byte) 1));
        assertArrayEquals(retail, ped.pedGetMacExt((byte) 1, data, (byte) 1, (byte) 0));
        // Mode 5 is not accepted and gives -327.
        assertEquals(-327, assertThrows(PedException.class, () -> ped.pedGetMac((byte) 1, data, (byte) 5)).exceptionCode);
        // With 60000 in the second argument, the next MAC right away fails with -307;
        // keypadAndSettings does the same for PIN entry through the first argument.
        ped.pedSetIntervaltime(0, 60000);
        assertEquals(-307, assertThrows(PedException.class, () -> ped.pedGetMac((byte) 1, data, (byte) 0)).exceptionCode);
    }

    // ---------------- J6 PIN entry ----------------

    @Test
    public void pinKeyedOnThePadComesAsEncryptedBlock() throws Exception {
        loadWorkKey(PedManager.PED_TPK, 1, WORK);
        // BACKSPACE_CLEAR wipes the two digits already keyed, so the PIN that reaches the block is
        // 1234.
        Ped.keyIn("12" + Ped.BACKSPACE_CLEAR + "1234" + Ped.ENTER);

        // The length list "4,6" accepts the four digits. Mode 0 gives an ISO format 0 block under
        // TDES, checked by decrypting it on the host.
        byte[] block = ped.pedGetPinBlock((byte) 1, "4,6", PAN, (byte) 0, 5000);
        assertArrayEquals(PIN_BLOCK_1234, host("DESede/ECB", WORK, null, block, false));

        // in two steps: the PIN first, then its block; format 4 under the AES PIN key
        ST_AES_KEY_INFO aes = new ST_AES_KEY_INFO();
        aes.ucDstKeyType = PedManager.PED_AES_TPK;
        aes.ucDstKeyIdx = 1;
        aes.iDstKeyLen = 16;
        System.arraycopy(AES_KEY, 0, aes.aucDstKeyValue, 0, 16);
        ped.pedWriteAesKey(aes, null);
        Ped.keyIn("1234" + Ped.ENTER);
        ped.pedInputPin("4", 5000, (byte) 0);
        assertArrayEquals(PIN_BLOCK_1234, host("DESede/ECB", WORK, null, ped.pedPinEndGetPinBlock((byte) 1, PAN, (byte) 0), false));
        Ped.keyIn("1234" + Ped.ENTER);
        // Mode 17 under the AES PIN key gives an ISO 9564 format 4 block: decrypt, XOR with the
        // PAN field, decrypt again.
        byte[] format4 = ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 17, 5000);
        byte[] x = host("AES/ECB", AES_KEY, null, format4, false);
        // Format 4 PAN field: the PAN length minus 12 as the first digit (13 - 12 = 1), then the
        // PAN, then zero fill.
        byte[] panField = hex("14012345678909000000000000000000");
        for (int i = 0; i < 16; i++) {
            x[i] ^= panField[i];
        }
        // The plain PIN field is control 4, length 4, PIN 1234, then fill A; only its first 8
        // bytes are compared.
        assertArrayEquals(hex("441234AAAAAAAAAA"), Arrays.copyOf(host("AES/ECB", AES_KEY, null, x, false), 8));
        assertEquals(-305, assertThrows(PedException.class, () -> ped.pedPinEndGetPinBlock((byte) 1, PAN, (byte) 0)).exceptionCode);
    }

    @Test
    public void pinEntryEndsByCancelTimeoutBypassClear() throws Exception {
        loadWorkKey(PedManager.PED_TPK, 1, WORK);
        // PIN entry blocks until it ends, so it runs on another thread while this thread cancels
        // it.
        ExecutorService other = Executors.newSingleThreadExecutor();
        Future<Integer> entry = other.submit(() -> {
            try {
                ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 60000);
                return 0;
            } catch (PedException e) {
                return e.exceptionCode;
            }
        });
        // Waits until the entry is actually reading keys; a cancel sent before that would not
        // reach the entry.
        assertTrue(Ped.awaitPinEntry());
        ped.PedInputCancel();
        // The cancelled entry returns -306 through the Future.
        assertEquals(-306, (int) entry.get());
        other.shutdown();

        // With no keys queued, a 50 ms timeout gives -315.
        assertEquals(-315, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 50)).exceptionCode);
        // ENTER alone, with "0,4" as the length list, gives -305.
        Ped.keyIn("" + Ped.ENTER);
        assertEquals(-305, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 1, "0,4", PAN, (byte) 0, 5000)).exceptionCode);
        // A clear key with no digits keyed gives -339.
        Ped.keyIn("" + Ped.BACKSPACE_CLEAR);
        assertEquals(-339, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 5000)).exceptionCode);
        // The ESC key injected by pedCustomInputKey ends the next entry with -306, the same code
        // PedInputCancel produced.
        ped.pedCustomInputKey(Ped.ESC_CANCEL);
        assertEquals(-306, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 5000)).exceptionCode);
        // Keys are queued, but PIN key 2 was never loaded, so the call fails with -301.
        Ped.keyIn("1234" + Ped.ENTER);
        assertEquals(-301, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 2, "4", PAN, (byte) 0, 5000)).exceptionCode);
    }

    // ---------------- J7 offline PIN ----------------

    @Test
    public void offlinePinGoesToTheChipCard() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        RSAPrivateCrtKey iccKey = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
        // The card in slot 0 knows PIN 4321 and holds the RSA key for enciphered PIN. Until
        // iccInit powers it, verification gives -317.
        Cards.insert(0, new Ped.PinCard(hex("3B6500002063CB6600"), "4321", iccKey));
        IccManager icc = IccManager.getInstance();
        assertEquals(-317, assertThrows(PedException.class, () -> ped.pedVerifyPlainPin((byte) 0, "4", (byte) 0, 5000)).exceptionCode);
        icc.iccInit((byte) 0);

        Ped.keyIn("4321" + Ped.ENTER);
        // A correct PIN gives status 9000. A wrong one returns the card's 63C2 status as data, not
        // as an exception.
        assertArrayEquals(hex("9000"), ped.pedVerifyPlainPin((byte) 0, "4", (byte) 0, 5000));
        Ped.keyIn("1111" + Ped.ENTER);
        assertArrayEquals(hex("63C2"), ped.pedVerifyPlainPin((byte) 0, "4", (byte) 0, 5000, 100));

        // GET CHALLENGE for 8 bytes gives the ICC random that the enciphered PIN must include.
        APDU_SEND getChallenge = new APDU_SEND();
        getChallenge.Command = hex("00840000");
        getChallenge.Le = 8;
        byte[] challenge = Arrays.copyOf(icc.iccIsoCommand((byte) 0, getChallenge).DataOut, 8);
        RSA_PINKEY pinKey = new RSA_PINKEY();
        pinKey.iModulusLen = 128;
        // toByteArray can add a sign byte, so only the last 128 bytes of the modulus are copied.
        byte[] n = iccKey.getModulus().toByteArray();
        System.arraycopy(n, n.length - 128, pinKey.aucModulus, 0, 128);
        pinKey.aucExponent = hex("00010001");
        pinKey.aucIccRandom = challenge;
        Ped.keyIn("4321" + Ped.ENTER);
        assertArrayEquals(hex("9000"), ped.pedVerifyCipherPin((byte) 0, "4", pinKey, (byte) 0, 5000));
        // Slot 1 has no card, so the call gives -316.
        assertEquals(-316, assertThrows(PedException.class, () -> ped.pedVerifyPlainPin((byte) 1, "4", (byte) 0, 5000)).exceptionCode);
    }

    // ---------------- J8 TDES DUKPT ----------------

    /** ANSI X9.24-1 test data: IPEK of BDK 0123456789ABCDEFFEDCBA9876543210 and KSN FFFF9876543210E00000. */
    static final byte[] IPEK = hex("6AC292FAA1315B4D858AB3A3D7D5933A");
    /** Its transaction key at counter 1. */
    static final byte[] KEY_1 = hex("042666B49184CFA368DE9628D0397BC9");

    @Test
    public void tdesDukpt() throws Exception {
        // The IPEK is written with the KSN counter at zero; until the counter is increased, a MAC
        // request fails with -344.
        ped.pedWriteTIK((byte) 0, (byte) 0, IPEK, hex("FFFF9876543210E00000"), kcv(tdes(IPEK, new byte[8])));
        assertEquals(-344, assertThrows(PedException.class, () -> ped.pedGetMacDukpt((byte) 0, PAN, (byte) 0)).exceptionCode);
        // The counter moves to 1, whose transaction key is KEY_1.
        ped.pedDukptIncreaseKsn((byte) 0);
        assertArrayEquals(hex("FFFF9876543210E00001"), ped.pedGetDukptKSN((byte) 0));

        Ped.keyIn("1234" + Ped.ENTER);
        PedManager.PinDukptOutput pin = ped.pedGetPinDukpt((byte) 0, "4", PAN, (byte) 0, 5000);
        // The expected block is fixed test data for counter 1. The KSN out still shows counter 1,
        // so the PIN call itself does not advance it.
        assertArrayEquals(hex("1B9C1845EB993A7A"), pin.pinBlockOut);
        assertArrayEquals(hex("FFFF9876543210E00001"), pin.ksnOut);

        // MAC variant: bytes 6 and 14 of the transaction key are XORed with 0xFF, the same
        // position in each half.
        byte[] macKey = KEY_1.clone();
        macKey[6] ^= (byte) 0xFF;
        macKey[14] ^= (byte) 0xFF;
        byte[] data = "DUKPT MAC TEST".getBytes();
        // 14 bytes zero-padded to 16 make two TDES-CBC blocks, and the MAC is the second.
        byte[] cbc = host("DESede/CBC", macKey, new byte[8], Arrays.copyOf(data, 16), true);
        assertArrayEquals(Arrays.copyOfRange(cbc, 8, 16), ped.pedGetMacDukpt((byte) 0, data, (byte) 0).macOut);

        byte[] text = hex("0011223344556677");
        PedManager.DukptDesOutput enc = ped.pedDukptDes((byte) 0, (byte) 0, null, text, (byte) 1);
        assertArrayEquals(hex("FFFF9876543210E00001"), enc.ksnOut);
        // Encrypt and decrypt under the same counter give the text back; after one more increase
        // the ciphertext changes because the key changes.
        assertArrayEquals(text, ped.pedDukptDataCalc((byte) 0, (byte) 0, null, enc.dataOut, (byte) 0).dataOut);
        ped.pedDukptIncreaseKsn((byte) 0);
        assertFalse(Arrays.equals(enc.dataOut, ped.pedDukptDes((byte) 0, (byte) 0, null, text, (byte) 1).dataOut));
        // Key group 10 gives -318.
        assertEquals(-318, assertThrows(PedException.class, () -> ped.pedGetDukptKSN((byte) 10)).exceptionCode);
    }

    // ---------------- J9 AES DUKPT ----------------

    @Test
    public void aesDukpt() throws Exception {
        // A 12-byte AES DUKPT KSN; the increase below moves its last byte from 0 to 1.
        byte[] ksn = hex("123456789012345600000000");
        ST_KCV_INFO none = new ST_KCV_INFO();
        ped.pedAesDukptWriteTIK((byte) 1, (byte) 0, AES_KEY, ksn, none);
        ped.pedAesDukptIncreaseKsn((byte) 1);
        assertArrayEquals(hex("123456789012345600000001"), ped.pedAesDukptGetKSN((byte) 1));

        byte[] data = hex("00112233445566778899AABBCCDDEEFF");
        PedManager.DukptAesOutput enc = ped.pedAesDukptDataCalc((byte) 1, (byte) 0, null, data, KeyType._AES128_, (byte) 1);
        assertFalse(Arrays.equals(data, enc.dataOut));
        assertArrayEquals(data, ped.pedAesDukptDataCalc((byte) 1, (byte) 0, null, enc.dataOut, KeyType._AES128_, (byte) 0).dataOut);
        assertEquals(16, ped.pedAesDukptGetMac((byte) 1, data, KeyType._AES128_, (byte) 0).macOut.length);
        // The MAC length follows the key type: 16 bytes for _AES128_ and 32 for _HMAC256_.
        assertEquals(32, ped.pedAesDukptGetMac((byte) 1, data, KeyType._HMAC256_, (byte) 0).macOut.length);

        Ped.keyIn("1234" + Ped.ENTER);
        // Mode 36 gives different blocks for two entries of the same PIN, so only the KSN is
        // compared exactly; mode 0 is refused with -310.
        PedManager.PinDukptAesOutput pin = ped.pedAesDukptGetPin((byte) 1, "4", PAN, KeyType._AES128_, (byte) 36, 5000);
        assertArrayEquals(hex("123456789012345600000001"), pin.ksnOut);
        Ped.keyIn("1234" + Ped.ENTER);
        byte[] again = ped.pedAesDukptGetPin((byte) 1, "4", PAN, KeyType._AES128_, (byte) 36, 5000).pinBlockOut;
        assertFalse(Arrays.equals(pin.pinBlockOut, again));
        assertEquals(-310,
                assertThrows(PedException.class, () -> ped.pedAesDukptGetPin((byte) 1, "4", PAN, KeyType._AES128_, (byte) 0, 5000)).exceptionCode);
    }

    // ---------------- J10 RSA keys ----------------

    static ST_RSA_KEY rsaKey(BigInteger n, BigInteger exp) {
        // Right-aligns both numbers in their 512-byte fields, taking at most the last 512 bytes of
        // each to drop any sign byte.
        ST_RSA_KEY k = new ST_RSA_KEY();
        k.iModulusLen = n.bitLength();
        k.iExponentLen = exp.bitLength();
        byte[] m = n.toByteArray();
        byte[] e = exp.toByteArray();
        int ml = Math.min(m.length, 512), el = Math.min(e.length, 512);
        System.arraycopy(m, m.length - ml, k.aucModulus, 512 - ml, ml);
        System.arraycopy(e, e.length - el, k.aucExponent, 512 - el, el);
        return k;
    }

    @Test
    public void rsaKeysRecoverRaw() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        RSAPrivateCrtKey prv = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
        // Index 1 holds the public exponent and index 2 the private one with the same modulus, so
        // recovering with 2 and then 1 is raw RSA sign then verify.
        ped.pedWriteRsaKey((byte) 1, rsaKey(prv.getModulus(), prv.getPublicExponent()));
        ped.pedWriteRsaKey((byte) 2, rsaKey(prv.getModulus(), prv.getPrivateExponent()));

        ST_RSA_KEY pub = ped.pedReadRsaKey((byte) 1);
        assertEquals(1024, pub.iModulusLen);
        assertEquals(prv.getModulus(), new BigInteger(1, pub.aucModulus));
        // Byte 0 stays zero and byte 1 is 0x01, so the message is less than any 1024-bit modulus
        // and survives the raw round trip.
        byte[] msg = new byte[128];
        msg[127] = 0x42;
        msg[1] = 0x01;
        byte[] sig = ped.pedRsaRecover((byte) 2, msg).pucData;
        assertArrayEquals(msg, ped.pedRsaRecover((byte) 1, sig).pucData);
        // Nothing was written at index 3, so reading it gives -301.
        assertEquals(-301, assertThrows(PedException.class, () -> ped.pedReadRsaKey((byte) 3)).exceptionCode);
        // A 2-byte tag reaches Ped.keyTag; a 1-byte tag is refused with Ped.PARAM.
        ped.pedSetKeyTag(new byte[] {0x12, 0x34});
        assertArrayEquals(new byte[] {0x12, 0x34}, Ped.keyTag);
        assertEquals(Ped.PARAM, assertThrows(PedException.class, () -> ped.pedSetKeyTag(new byte[1])).exceptionCode);
    }

    // ---------------- J11 SM2 / SM3 / SM4 ----------------

    @Test
    public void smAlgorithms() throws Exception {
        PedManager.SM2KeyPairOutput pair = ped.pedGenSM2KeyPair((short) 256);
        ped.pedWriteSM2Key((byte) 1, PedManager.PED_SM2_PVT_KEY, pair.pvtKey);
        ped.pedWriteSM2Key((byte) 1, PedManager.PED_SM2_PUB_KEY, pair.pubKey);
        byte[] uid = "1234567812345678".getBytes();
        // Signs and verifies with the same user id; changing one letter of the message makes
        // verification fail with -321.
        byte[] sig = ped.pedSM2Sign((byte) 1, (byte) 1, uid, "message".getBytes());
        ped.pedSM2Verify((byte) 1, uid, "message".getBytes(), sig);
        assertEquals(-321, assertThrows(PedException.class, () -> ped.pedSM2Verify((byte) 1, uid, "messagf".getBytes(), sig)).exceptionCode);
        // Mode 1 encrypts and mode 0 decrypts with the same SM2 key pair, giving the plaintext
        // back.
        byte[] sealed = ped.pedSM2Recover((byte) 1, "secret".getBytes(), (byte) 1);
        assertArrayEquals("secret".getBytes(), ped.pedSM2Recover((byte) 1, sealed, (byte) 0));

        // The known SM3 digest of "abc".
        assertArrayEquals(hex("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0"), ped.pedSM3("abc".getBytes(), (byte) 0));
        byte[] k = TLK;
        // The same 16 bytes go to SM4 data key 1 and SM4 MAC key 1, so the MAC below can be
        // checked against CBC under the data key.
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_SM4_TDK, 1, k), null);
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_SM4_TAK, 1, k), null);
        // Known-answer check: SM4 of this key, using itself as the plaintext.
        assertArrayEquals(hex("681EDF34D206965E86B3E94F536E4246"), ped.pedSM4((byte) 1, null, k, PedManager.PED_ECB_ENCRYPT));
        byte[] data = Arrays.copyOf(k, 32);
        // 32 bytes (the key, then zeros) under CBC with a zero IV; pedGetMacSM mode 0 must equal
        // the last CBC block.
        byte[] cbc = ped.pedSM4((byte) 1, new byte[16], data, PedManager.PED_CBC_ENCRYPT);
        assertArrayEquals(Arrays.copyOfRange(cbc, 16, 32), ped.pedGetMacSM((byte) 1, new byte[16], data, (byte) 0));
    }

    // ---------------- J2 key import ----------------

    @Test
    public void importsKeyBlocksAndRsaWrappedKeys() throws Exception {
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TLK, 1, TLK), null);
        // The 60-byte block holds nine header bytes (0, TLK type, index 1, 3, TMK type, 0, 0, 0,
        // 16), then TMK under TLK at offsets 9 to 24. From offset 33 come check mode 1 and 4 check
        // bytes, and the rest stays zero; the result lands as TMK 3.
        ByteBuffer block = ByteBuffer.allocate(60);
        block.put(new byte[] {0, PedManager.PED_TLK, 1, 3, PedManager.PED_TMK, 0, 0, 0, 16}).put(tdes(TLK, TMK))
                .position(33);
        block.put((byte) 1).put(tdes(TMK, new byte[8]), 0, 4);
        ped.pedInjectKeyBlock(block.array());
        assertArrayEquals(Arrays.copyOf(tdes(TMK, new byte[8]), 4), ped.pedGetKcv(PedManager.PED_TMK, (byte) 3, new ST_KCV_INFO()));

        // Creates the transport RSA pair whose public half wraps WORK below.
        ped.pedTrsysGenRsaKey((byte) 0, (byte) 4, (byte) 5, (short) 1024, (byte) 1);
        ST_RSA_KEY pub = ped.pedTrsysReadRsaPubKey();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.RSAPublicKeySpec(new BigInteger(1, pub.aucModulus), new BigInteger(1, pub.aucExponent))));
        // WORK is wrapped with PKCS#1 v1.5 under the PED's transport public key.
        byte[] wrapped = rsa.doFinal(WORK);
        byte[] check = Arrays.copyOf(tdes(WORK, new byte[8]), 3);
        // A 3-byte check that does not match WORK gives -411; the next call passes the true check,
        // TDES of eight zero bytes under WORK.
        assertEquals(-411,
                assertThrows(PedException.class, () -> ped.pedTrsysWriteKeyEncryptedRsa(wrapped, PedManager.PED_TDK, 7, 1, null, new byte[3], null)).exceptionCode);
        ped.pedTrsysWriteKeyEncryptedRsa(wrapped, PedManager.PED_TDK, 7, 1, null, check, null);
        assertArrayEquals(tdes(WORK, new byte[8]), ped.pedCalcDES((byte) 7, new byte[8], PedManager.ENCRYPT));

        // The certificate bytes are stored and read back unchanged.
        ped.pedTrsysWriteRsaCert("CERT".getBytes());
        assertArrayEquals("CERT".getBytes(), ped.pedTrsysReadRsaCert());
        // After pedTrsysEraseKeys, reading the transport public key gives -405.
        ped.pedTrsysEraseKeys();
        assertEquals(-405, assertThrows(PedException.class, () -> ped.pedTrsysReadRsaPubKey()).exceptionCode);
    }

    /**
     * TDES CMAC through Bouncy Castle with an 8-byte result; the key bytes are passed as given.
     */
    static byte[] cmac(byte[] key, byte[] data) {
        CMac m = new CMac(new DESedeEngine());
        m.init(new KeyParameter(key));
        m.update(data, 0, data.length);
        byte[] out = new byte[8];
        m.doFinal(out, 0);
        return out;
    }

    /** A TR-31 version B key block of the key under the KBPK, as a host builds it. */
    static String tr31(byte[] kbpk, String usage, byte[] key) throws Exception {
        // TR-31 version B key derivation: two CMAC blocks each for the encryption key (u = 0) and
        // the MAC key (u = 1). The data is counter 1 or 2, usage 0 and u, separator 0, algorithm 0
        // 0, and length 0x0080 for 128 bits.
        byte[][] derived = new byte[2][16];
        for (int u = 0; u < 2; u++) {
            for (int i = 0; i < 2; i++) {
                System.arraycopy(cmac(kbpk, new byte[] {(byte) (i + 1), 0, (byte) u, 0, 0, 0, 0, (byte) 0x80}), 0, derived[u], 8 * i, 8);
            }
        }
        // Payload: the key length in bits as two bytes (16 * 8 = 128, so 0x00 0x80), the 16 key
        // bytes, then zero padding to 24.
        byte[] payload = new byte[24];
        payload[0] = (byte) (key.length * 8 >> 8);
        payload[1] = (byte) (key.length * 8);
        System.arraycopy(key, 0, payload, 2, key.length);
        // The 16-character header declares a total length of 80: 16 header characters, 48 hex
        // payload characters and 16 hex MAC characters.
        String header = "B0080" + usage + "TE00N0000";
        // The MAC covers the ASCII header and then the 24 binary payload bytes, 40 bytes in all.
        byte[] signed = Arrays.copyOf(header.getBytes(), 40);
        System.arraycopy(payload, 0, signed, 16, 24);
        byte[] mac = cmac(derived[1], signed);
        // The payload is TDES-CBC encrypted under the derived encryption key with the MAC as IV.
        // Fixed-width uppercase hex keeps leading zeros, so the length stays 80.
        return header + String.format("%048X%016X", new BigInteger(1, host("DESede/CBC", derived[0], mac, payload, true)),
                new BigInteger(1, mac));
    }

    @Test
    public void injectsTr31KeyBlock() throws Exception {
        ped.pedWriteKey(keyInfo(0, 0, PedManager.PED_TLK, 1, TLK), null);
        String block = tr31(TLK, "P0", WORK);

        // Usage "P0" under TLK 1 lands as PIN key TPK 2, which the check read below confirms.
        ped.pedRkiInjectKey(block.getBytes(), (byte) 2);
        assertArrayEquals(Arrays.copyOf(tdes(WORK, new byte[8]), 4), ped.pedGetKcv(PedManager.PED_TPK, (byte) 2, new ST_KCV_INFO()));
        // Character 70 falls in the MAC field (characters 64 to 79); changing that one hex digit
        // must fail with -348.
        String forged = block.substring(0, 70) + (block.charAt(70) == '0' ? '1' : '0') + block.substring(71);
        assertEquals(-348, assertThrows(PedException.class, () -> ped.pedRkiInjectKey(forged.getBytes(), (byte) 3)).exceptionCode);
    }

    // ---------------- J12, J13 keypad and the rest ----------------

    @Test
    public void keypadAndSettings() throws Exception {
        loadWorkKey(PedManager.PED_TPK, 1, WORK);
        ped.pedSetKeyBoardLayoutMode((byte) 0);
        // The layout mode set through the PED is read back from the terminal helper.
        assertEquals(0, Ped.keyboardLayoutMode());
        ped.pedSetKeyBoardType(2);
        assertEquals(2, ped.pedGetKeyBoardType());
        Ped.setSalt(3, "SALT-7".getBytes(), 2026, 12, 16);
        // Reads salt slot 3, which Ped.setSalt filled just before; getDate gives the stored parts
        // as month/day/year.
        SALT_INFO salt = ped.pedGetSaltAttr(3);
        assertArrayEquals("SALT-7".getBytes(), salt.getSaltId());
        assertEquals("12/16/2026", salt.getDate());

        // The returned array is the digit shown at each position; touching the positions of 1, 2,
        // 3 and 4 enters 1234.
        byte[] shown = ped.pedSetCustomKeyBoardLayout(new byte[256]);
        String digits = new String(shown);
        Ped.touch(digits.indexOf('1'), digits.indexOf('2'), digits.indexOf('3'), digits.indexOf('4'));
        Ped.keyIn("" + Ped.ENTER);
        assertArrayEquals(PIN_BLOCK_1234, host("DESede/ECB", WORK, null, ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 5000), false));
        assertTrue(ped.pedSetInternalKeyboard((byte) 1));

        // FN during entry fails with -347 until pedSetFunctionKey(1); after that, FN inside the
        // PIN is accepted and the entry completes.
        Ped.keyIn("12" + Ped.FN);
        assertEquals(-347, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 5000)).exceptionCode);
        ped.pedSetFunctionKey((byte) 1);
        Ped.keyIn("12" + Ped.FN + "34" + Ped.ENTER);
        ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 5000);
        // 60000 in the first argument makes the next PIN entry right away fail with -307, the PIN
        // side of what macsUnderTheMacKey shows for MAC.
        ped.pedSetIntervaltime(60000, 0);
        assertEquals(-307, assertThrows(PedException.class, () -> ped.pedGetPinBlock((byte) 1, "4", PAN, (byte) 0, 5000)).exceptionCode);
    }
}
