/*
 * Checks that AccountEncryptManager returns magnetic-stripe tracks, chip APDU responses and chip
 * tag data encrypted under a key held by PedManager, by decrypting the results with the standard
 * Java Cipher API and comparing them with the plain data. setUp writes a 16-byte data key at index
 * 1 before each test. Each test then picks the algorithm with setCHDEncryptAlg and the key index,
 * IV and modes with setCHDEncryptParam before feeding data through the simulated reader in
 * terminal.Crypto. The DUKPT test compares against PedManager's own DUKPT encryption of the same
 * bytes instead.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ENC_OUTPUT_DATA;
import com.pax.api.model.MAG_ENCRYPTED_RESULT;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import terminal.Crypto;

/** Card-holder data come back encrypted under the data key loaded into the PED. */
@RunWith(RobolectricTestRunner.class)
public class AccountEncryptManagerTest {
    private static final byte[] TDK = "0123456789abcdef".getBytes();
    private static final byte[] IV = "initvect".getBytes();
    private static final String TRACK1 = "%B4761739001010010^CARDHOLDER/TEST^2512201?";
    private static final String TRACK2 = ";4761739001010010=25122011234567890?";
    private static final byte[] TRACK2_EQ = {0x47, 0x61, 0x73, (byte) 0x90, 0x01, 0x01, 0x00, 0x10, (byte) 0xD2, 0x51, 0x22, 0x01};

    private AccountEncryptManager chd;

    @Before
    public void setUp() throws Exception {
        chd = AccountEncryptManager.getInstance();
        ST_KEY_INFO key = new ST_KEY_INFO();
        key.ucDstKeyType = PedManager.PED_TDK;
        key.ucDstKeyIdx = 1;
        key.iDstKeyLen = 16;
        System.arraycopy(TDK, 0, key.aucDstKeyValue, 0, 16);
        // The key enters the PED as a data key at index 1, and later calls refer to it only by
        // that index.
        PedManager.getInstance().pedWriteKey(key, new ST_KCV_INFO());
    }

    /**
     * Rebuilds the two-key triple DES key as 24 bytes, K1 K2 K1: bytes 0 to 15 are TDK and bytes
     * 16 to 23 repeat its first 8, the length the DESede key spec takes. CBC transformations use
     * the shared IV, while ECB ones take none.
     */
    private static byte[] decrypt(String transformation, byte[] in) throws Exception {
        byte[] k = Arrays.copyOf(TDK, 24);
        System.arraycopy(TDK, 0, k, 16, 8);
        Cipher c = Cipher.getInstance(transformation);
        if (transformation.contains("CBC")) {
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(IV));
        } else {
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        }
        return c.doFinal(in);
    }

    @Test
    public void swipedTracksComeBackEncrypted() throws Exception {
        chd.setCHDEncryptAlg(0);
        // With key index 1, the IV and both mode arguments at 1, the assertions below expect CBC
        // with PKCS5 padding.
        chd.setCHDEncryptParam((byte) 1, IV, 1, 1);
        // No third track is swiped, so Track3 comes back as an empty array.
        Crypto.swipe(TRACK1, TRACK2, null);

        MAG_ENCRYPTED_RESULT r = chd.magReadEncrypt();
        assertArrayEquals(TRACK1.getBytes(), decrypt("DESede/CBC/PKCS5Padding", r.Track1));
        assertArrayEquals(TRACK2.getBytes(), decrypt("DESede/CBC/PKCS5Padding", r.Track2));
        assertEquals(0, r.Track3.length);
        assertEquals(3, r.TrackInfo.ucTrackFlag);
        assertEquals(TRACK1.length(), r.TrackInfo.Track1Len);
        // A swipe is consumed by one read: a second magReadEncrypt without a new swipe reports
        // that no card was swiped.
        assertEquals(AccountEncryptException.ERR_MSR_NOT_SWIPED, assertThrows(AccountEncryptException.class, chd::magReadEncrypt).exceptionCode);
    }

    @Test
    public void chipDataComesBackEncrypted() throws Exception {
        chd.setCHDEncryptAlg(0);
        // Mode arguments 0 and no IV give ECB without padding, as the decryption below assumes.
        chd.setCHDEncryptParam((byte) 1, null, 0, 0);
        Crypto.insertChip(Collections.singletonMap(0x57, TRACK2_EQ));

        APDU_SEND getData = new APDU_SEND();
        // The last byte of this command names tag 0x57, the tag insertChip stored, so the reply
        // carries TRACK2_EQ.
        getData.Command = new byte[]{(byte) 0x80, (byte) 0xCA, 0x00, 0x57};
        APDU_RESP resp = chd.iccCommandEncrypt((byte) 0, (byte) 0, getData);
        ENC_OUTPUT_DATA track = chd.getIccTrackDataEncrypt((byte) 0x57, (byte) 0, null);

        assertEquals((byte) 0x90, resp.SWA);
        // TRACK2_EQ has 12 bytes; without padding the result fills two 8-byte DES blocks, so the
        // expected plain data is those 12 bytes plus 4 zero bytes from copyOf. Only the first
        // LenOut bytes of DataOut are decrypted.
        assertArrayEquals(Arrays.copyOf(TRACK2_EQ, 16),
                decrypt("DESede/ECB/NoPadding", Arrays.copyOf(resp.DataOut, resp.LenOut)));
        assertArrayEquals(Arrays.copyOf(TRACK2_EQ, 16), decrypt("DESede/ECB/NoPadding", track.EncData));
    }

    @Test
    public void dukptDataKeyAndItsKsn() throws Exception {
        byte[] ipek = "IPEK of group 2.".getBytes();
        byte[] ksn = {(byte) 0xFF, (byte) 0xFF, (byte) 0x98, 0x76, 0x54, 0x32, 0x10, (byte) 0xE0, 0, 0};
        PedManager ped = PedManager.getInstance();
        // The initial key and KSN go into DUKPT group 2, and one increase sets the current KSN
        // before any encryption.
        ped.pedWriteTIK((byte) 2, (byte) 0, ipek, ksn, new ST_KCV_INFO());
        ped.pedDukptIncreaseKsn((byte) 2);
        // With algorithm 1 the key index 2 names the DUKPT group written above, as the comparison
        // below shows.
        chd.setCHDEncryptAlg(1);
        chd.setCHDEncryptParam((byte) 2, null, 0, 0);
        Crypto.insertChip(Collections.singletonMap(0x5A, Arrays.copyOf(TRACK2_EQ, 8)));

        ENC_OUTPUT_DATA out = chd.getIccTrackDataEncrypt((byte) 0x5A, (byte) 0, null);
        // The PED's own DUKPT encryption of the same 8 bytes must equal the manager's result, so
        // both calls must use the same KSN; KsnOut must match the group's current KSN.
        PedManager.DukptDesOutput same = ped.pedDukptDes((byte) 2, (byte) 0, null, Arrays.copyOf(TRACK2_EQ, 8), (byte) 1);
        assertArrayEquals(same.dataOut, out.EncData);
        assertArrayEquals(ped.pedGetDukptKSN((byte) 2), out.KsnOut);
    }

    @Test
    public void rulesAndFailures() throws Exception {
        // An algorithm number such as 7 is refused.
        assertEquals(AccountEncryptException.ERR_MSR_FAILED,
                assertThrows(AccountEncryptException.class, () -> chd.setCHDEncryptAlg(7)).exceptionCode);
        // A first mode argument of 2 is refused, while 0 and 1 are used in the tests above.
        assertEquals(AccountEncryptException.ERR_MSR_FAILED,
                assertThrows(AccountEncryptException.class, () -> chd.setCHDEncryptParam((byte) 1, null, 2, 0)).exceptionCode);
        assertEquals(98, assertThrows(AccountEncryptException.class, () -> chd.iccCommandEncrypt((byte) 0, (byte) 0, null)).exceptionCode);
        // No key was ever written at index 9, and the swipe read then fails with the PED error
        // code.
        chd.setCHDEncryptParam((byte) 9, null, 0, 0);
        Crypto.swipe(null, TRACK2, null);
        assertEquals(AccountEncryptException.ERR_MSR_PED_DECRYPTERR, assertThrows(AccountEncryptException.class, chd::magReadEncrypt).exceptionCode);
        // The chip holds only tag 0x57, so asking for 0x5A reports no data.
        Crypto.insertChip(Collections.singletonMap(0x57, TRACK2_EQ));
        assertEquals(AccountEncryptException.ERR_MSR_NO_DATA,
                assertThrows(AccountEncryptException.class, () -> chd.getIccTrackDataEncrypt((byte) 0x5A, (byte) 0, null)).exceptionCode);
    }
}
