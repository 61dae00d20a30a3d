/*
 * Exercises PedExManager's key schemes and checks each result against host RSA, TDES and MAC
 * computations. One RSA-2048 host pair is created once and kept in a static field for all tests.
 * The NP tests generate, write, export and variant-load keys, and build a certificate request from
 * an RSA pair generated in the PED. The WP, BG and AS tests each follow one scheme's chain from a
 * transport or initial key through a KEK to session keys, then use those keys. The last two tests
 * check argument and state errors through their exception codes.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_RSA_KEY;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import terminal.Ped;

/** PED key schemes: NP key generation and export, and the certificate request. */
@RunWith(RobolectricTestRunner.class)
public class PedExManagerTest {
    /**
     * Short names for the two key types that the NP generation and export tests use.
     */
    private static final int TSK = PedManager.PED_TSK, TSD = PedManager.PED_TSD;
    private static KeyPair hostKey;

    private PedExManager px;
    private PedManager ped;

    @Before
    public void setUp() throws Exception {
        px = PedExManager.getInstance();
        ped = PedManager.getInstance();
        // RSA-2048 generation is slow, so the pair is made on the first setUp and reused by every
        // later test in the same JVM.
        if (hostKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            hostKey = g.generateKeyPair();
        }
    }

    /** The host's RSA public key as an ST_RSA_KEY: bits, right-aligned big-endian numbers. */
    private static ST_RSA_KEY rsaKey(RSAPublicKey k) {
        ST_RSA_KEY r = new ST_RSA_KEY();
        r.iModulusLen = k.getModulus().bitLength();
        r.iExponentLen = k.getPublicExponent().bitLength();
        byte[] n = k.getModulus().toByteArray(), e = k.getPublicExponent().toByteArray();
        // toByteArray can add a sign byte, giving 257 bytes for a 2048-bit modulus. Taking the
        // last min(length, 512) bytes drops that byte and right-aligns the number in the 512-byte
        // field.
        int nl = Math.min(n.length, 512);
        System.arraycopy(n, n.length - nl, r.aucModulus, 512 - nl, nl);
        // The exponent is copied whole and right-aligned; 65537 is 3 bytes and fills offsets 509
        // to 511.
        System.arraycopy(e, 0, r.aucExponent, 512 - e.length, e.length);
        return r;
    }

    /**
     * Two-key TDES-ECB: the 16-byte key is widened to K1 K2 K1. There is no padding, so the data
     * length must be a multiple of 8.
     */
    private static byte[] tdes(byte[] key, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    /**
     * Appends each part to a growing copy, in order; with no parts the result is an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] d : parts) {
            all = Arrays.copyOf(all, all.length + d.length);
            System.arraycopy(d, 0, all, all.length - d.length, d.length);
        }
        return all;
    }

    /** TDES-ECB under the key XOR the variant, of the parts one after another. */
    private static byte[] tdes(byte[] key, byte[] var, byte[]... data) throws Exception {
        // XORs only the first var.length bytes of a clone, leaving the caller's key unchanged.
        // With VAR = {0x11, 0x22}, only bytes 0 and 1 change before the joined parts are
        // encrypted.
        byte[] k = key.clone();
        for (int i = 0; i < var.length; i++) k[i] ^= var[i];
        return tdes(k, concat(data));
    }

    /** ISO 9797-1 MAC algorithm 1 (last block of TDES-CBC) or 3 (retail MAC), zero padding. */
    private static byte[] mac(byte[] key, byte[] data, boolean retail) throws Exception {
        // Zero-pads up to the next multiple of 8, so the 21-byte MSG becomes 24 bytes. Data
        // already in whole blocks gets no extra block.
        byte[] d = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        Cipher c = Cipher.getInstance(retail ? "DES/CBC/NoPadding" : "DESede/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, retail ? new SecretKeySpec(Arrays.copyOf(key, 8), "DES")
                : new SecretKeySpec(tdesKey(key), "DESede"), new javax.crypto.spec.IvParameterSpec(new byte[8]));
        // The MAC is the last 8-byte block of the CBC output; the earlier blocks are thrown away.
        byte[] h = Arrays.copyOfRange(c.doFinal(d), d.length - 8, d.length);
        if (!retail) return h;
        // Retail finish: the single-DES CBC result is decrypted under bytes 8 to 15 of the key,
        // then encrypted again under bytes 0 to 7.
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES"));
        h = des.doFinal(h);
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
        return des.doFinal(h);
    }

    /**
     * Same K1 K2 K1 widening as tdes, for the CBC cipher that mac builds.
     */
    private static byte[] tdesKey(byte[] key) {
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        return k;
    }

    /**
     * Each key string is 16 bytes; KEK1 and KEK2 together form the 32-byte KEK that the schemes
     * load.
     */
    private static final byte[] KEK1 = "KEK1 sixteen byt".getBytes(), KEK2 = "KEK2 sixteen byt".getBytes();
    private static final byte[] KD = "session data key".getBytes(), KMAC = "session MAC key!".getBytes(),
            KPE = "session PIN key!".getBytes(), VAR = {0x11, 0x22};
    private static final byte[] DATA = "8 bytes!".getBytes(), MSG = "a message to be MACed".getBytes();
    private static final byte[] PAN = "4012345678909".getBytes();
    /** ISO 9564 format 0 of PIN 1234 and that PAN. */
    private static final byte[] PIN_BLOCK_1234 = {0x04, 0x12, 0x74, (byte) 0xED, (byte) 0xCB, (byte) 0xA9, (byte) 0x87, 0x6F};

    /**
     * Opens what the PED encrypted under the host public key, using the shared host private key.
     */
    private static byte[] hostDecrypt(String padding, byte[] block) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/" + padding);
        c.init(Cipher.DECRYPT_MODE, hostKey.getPrivate());
        return c.doFinal(block);
    }

    @Test
    public void randomKeysExportUnderTheHostKey() throws Exception {
        // Both keys are random and made inside the PED; the test learns their values only from the
        // export.
        px.npPedGenRandomKey(1, TSK, 16);
        px.npPedGenRandomKey(2, TSD, 16);
        ST_RSA_KEY host = rsaKey((RSAPublicKey) hostKey.getPublic());

        // Both export forms wrap the 4-byte header, then key 1 and key 2 in that order: 4 + 16 +
        // 16 = 36 bytes.
        byte[] plain = hostDecrypt("PKCS1Padding", px.npPedExportKey(host, "HDR1", 1, 2));
        byte[] oaep = hostDecrypt("OAEPWithSHA-1AndMGF1Padding", px.npPedExportKeyOAEP(host, "HDR1".getBytes(), 1, 2));

        assertEquals(4 + 16 + 16, plain.length);
        assertArrayEquals("HDR1".getBytes(), Arrays.copyOf(plain, 4));
        // The OAEP export must decrypt to exactly the same bytes as the PKCS#1 v1.5 export.
        assertArrayEquals(plain, oaep);
        byte[] tsk = Arrays.copyOfRange(plain, 4, 20);
        // Ties the exported bytes to the stored key: its 4-byte check is TDES of eight zero bytes
        // under the exported value.
        assertArrayEquals(Arrays.copyOf(tdes(tsk, new byte[8]), 4), ped.pedGetKcv((byte) TSK, (byte) 1, new ST_KCV_INFO()));
    }

    @Test
    public void writtenKeysWorkInThePed() throws Exception {
        byte[] tmk = "master key 16 by".getBytes(), tdk = "data key 16 byte".getBytes(), iv = "vector08".getBytes();
        // Source type and index 0 load TMK 1 from clear bytes.
        px.npPedWriteKey((byte) 0, (byte) 0, PedManager.PED_TMK, (byte) 1, (byte) 16, tmk, (byte) 0, null);
        Cipher cbc = Cipher.getInstance("DESede/CBC/NoPadding");
        byte[] k3 = Arrays.copyOf(tmk, 24);
        System.arraycopy(tmk, 0, k3, 16, 8);
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"), new javax.crypto.spec.IvParameterSpec(iv));
        // TDK 3 arrives TDES-CBC encrypted under TMK 1 with this IV. Passing mode 1 and the same
        // IV must recover tdk, which the first assertion confirms.
        px.npPedWriteKey(PedManager.PED_TMK, (byte) 1, PedManager.PED_TDK, (byte) 3, (byte) 16, cbc.doFinal(tdk), (byte) 1, iv);
        // TDK 4 is TDK 3 with its first three bytes XORed by 1, 2 and 3, the same key rebuilt
        // below as var.
        px.npPedWriteKeyVar(PedManager.PED_TDK, 3, PedManager.PED_TDK, 4, new byte[]{1, 2, 3});

        byte[] data = "8 bytes!".getBytes();
        assertArrayEquals(tdes(tdk, data), ped.pedCalcDES((byte) 3, data, (byte) 1));
        byte[] var = tdk.clone();
        var[0] ^= 1;
        var[1] ^= 2;
        var[2] ^= 3;
        assertArrayEquals(tdes(var, data), ped.pedCalcDES((byte) 4, data, (byte) 1));
    }

    @Test
    public void generatedRsaPairSignsTheCertificateRequest() throws Exception {
        // One generated pair fills RSA indexes 3 and 4; index 4 later reads back with the same
        // modulus as the request.
        px.npPedGenRsaKey((byte) 3, (byte) 4, 2048, 1);
        String pem = px.pedGenCSR((byte) 4, (byte) 3, "C=CN,O=Pax,CN=Terminal 7");

        // Strips the PEM armour and all whitespace, leaving Base64 that decodes to the DER
        // request.
        String b64 = pem.replace("-----BEGIN CERTIFICATE REQUEST-----", "")
                .replace("-----END CERTIFICATE REQUEST-----", "").replaceAll("\\s", "");
        CertificationRequest csr = CertificationRequest.getInstance(Base64.getDecoder().decode(b64));
        SubjectPublicKeyInfo spki = csr.getCertificationRequestInfo().getSubjectPublicKeyInfo();
        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.getEncoded()));
        // The request must be signed with SHA256withRSA over the DER of its request info, by the
        // key the request itself carries.
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initVerify(pub);
        sig.update(csr.getCertificationRequestInfo().getEncoded(ASN1Encoding.DER));
        assertTrue(sig.verify(csr.getSignature().getBytes()));
        assertTrue(csr.getCertificationRequestInfo().getSubject().toString().contains("CN=Terminal 7"));
        ST_RSA_KEY stored = ped.pedReadRsaKey((byte) 4);
        // The whole 512-byte field is read as an unsigned big-endian number, so the leading zero
        // bytes do not change its value.
        assertEquals(new BigInteger(1, stored.aucModulus), ((RSAPublicKey) pub).getModulus());
    }

    @Test
    public void wpSchemeRollsSessionKeysUnderItsKek() throws Exception {
        byte[] ktk = "transport key 16".getBytes();
        // Loads the KTK in clear, together with a 3-byte check made of TDES of eight zero bytes
        // under it.
        px.wpPedLoadKtkMan(ktk, Arrays.copyOf(tdes(ktk, new byte[8]), 3));
        // KEK1 and KEK2 arrive encrypted together under the KTK XORed with VAR. The returned PPASN
        // must be passed back to roll keys.
        byte[] ppasn = px.wpPedLoadKEK((byte) 0, (byte) 1, (byte) 2, VAR, tdes(ktk, VAR, KEK1, KEK2));
        byte[][] vars = {{1}, {2}, {3}};
        // Each session key is encrypted under KEK1 with its own one-byte variant, and the three
        // are stored at indexes 10, 11 and 12 in that order.
        px.wpPedRollKeys(ppasn, new byte[]{10, 11, 12}, vars,
                concat(tdes(KEK1, vars[0], KD), tdes(KEK1, vars[1], KMAC), tdes(KEK1, vars[2], KPE)));
        Ped.keyIn("1234" + Ped.ENTER);

        assertArrayEquals(tdes(KD, DATA), px.wpPedDes((byte) 10, DATA, (byte) 1, null));
        // With mode 0, key 11 gives the retail MAC (ISO 9797-1 algorithm 3) of KMAC.
        assertArrayEquals(mac(KMAC, MSG, true), px.wpPedGetMac((byte) 11, MSG, (byte) 0));
        assertArrayEquals(tdes(KPE, PIN_BLOCK_1234), px.wpPedGetPinblock((byte) 12, "4", PAN, (byte) 0, 5000));
        // After one roll, byte 7 of the PPASN read back from index 1 equals 2.
        assertEquals(2, px.wpPedReadPpasn((byte) 1, (byte) 0)[7]);
        // the used PPASN no longer rolls keys
        assertEquals(-350, assertThrows(PedException.class, () -> px.wpPedRollKeys(ppasn, new byte[]{10}, vars, tdes(KEK1, KD))).exceptionCode);
    }

    @Test
    public void bgSchemeFromKiToSessionKeys() throws Exception {
        byte[] rnd = "host rnd".getBytes(), aiic = "AIIC 0042".getBytes(), kca = "the KCA 16 bytes".getBytes();
        // The host key wraps the new KI followed by the host random, 16 + 8 bytes, which the next
        // two lines split.
        byte[] plain = hostDecrypt("PKCS1Padding", px.bgPedGetKi(rsaKey((RSAPublicKey) hostKey.getPublic()), rnd,
                "user".getBytes(), new byte[8]));
        byte[] ki = Arrays.copyOf(plain, 16);
        assertArrayEquals(rnd, Arrays.copyOfRange(plain, 16, 24));
        // The KCA arrives encrypted under KI; the call returns its 3-byte check value.
        assertArrayEquals(Arrays.copyOf(tdes(kca, new byte[8]), 3), px.bgPedLoadKca((byte) 1, tdes(ki, kca)));
        // KIA is the AIIC, zero-padded to 16 bytes, TDES-encrypted under KCA; the next assertion
        // confirms this through the check value the PED returns.
        byte[] kia = tdes(kca, Arrays.copyOf(aiic, 16));
        assertArrayEquals(Arrays.copyOf(tdes(kia, new byte[8]), 3), px.bgPedGenerateKia((byte) 1, (byte) 2, aiic));
        // The KEK pair is loaded under KIA XOR VAR, and the returned PPASN feeds bgPedRollKeys.
        byte[] ppasn = px.bgPedLoadKEK((byte) 2, (byte) 3, (byte) 4, VAR, aiic, tdes(kia, VAR, KEK1, KEK2));
        px.bgPedRollKeys((byte) 1, (byte) 3, (byte) 4, ppasn);
        // After the roll, session keys are unwrapped under KEK1 TDES-encrypted by KEK2, which the
        // host computes here.
        byte[] kek1 = tdes(KEK2, KEK1);
        px.bgPedLoadSessionKeys(new byte[]{10}, new byte[][]{VAR}, tdes(kek1, VAR, KD));

        assertArrayEquals(tdes(KD, DATA), px.bgPedDes((byte) 10, DATA, (byte) 1, null));
        // After this scheme's roll, byte 7 of the PPASN at index 3 equals 3.
        assertEquals(3, px.bgPedReadPpasn((byte) 3, (byte) 0)[7]);
    }

    @Test
    public void asSchemeDerivesAPedKey() throws Exception {
        // A 1024-bit pair fills indexes 1 and 2; index 2 is read back and used as the public key
        // that wraps the KIA.
        px.npPedGenRsaKey((byte) 1, (byte) 2, 1024, 1);
        ST_RSA_KEY tcu = ped.pedReadRsaKey((byte) 2);
        // Only the modulus and exponent fields are used, each read as an unsigned number over its
        // whole array.
        PublicKey tcuPub = KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.RSAPublicKeySpec(
                new BigInteger(1, tcu.aucModulus), new BigInteger(1, tcu.aucExponent)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, tcuPub);
        byte[] kia = "the AS KIA 16 by".getBytes(), seed = "seed of the TDK.".getBytes(), info = "verify".getBytes();
        // The KIA is sent RSA-encrypted with PKCS#1 padding, and the call returns 8 bytes.
        assertEquals(8, px.asPedLoadKeyAsym((byte) 1, (byte) 5, rsa.doFinal(kia), (byte) 0).length);
        // As in the other schemes, KEK1 and KEK2 arrive together under the KIA XOR VAR.
        px.asPedLoadKEK((byte) 5, (byte) 6, (byte) 7, (byte) 1, VAR, new byte[4], tdes(kia, VAR, KEK1, KEK2), (byte) 0);
        // TDK 9 is derived from the seed with variant {5}. The first assertion shows its value is
        // TDES of the seed under KEK1 with byte 0 XORed by 5.
        px.asPedDeriveKey((byte) 0, (byte) 6, PedManager.PED_TDK, (byte) 9, seed, new byte[]{5}, null, (byte) 1);
        px.asPedRollKeys((byte) 1, (byte) 6, (byte) 7, (byte) 1);

        assertArrayEquals(tdes(tdes(KEK1, new byte[]{5}, seed), DATA), ped.pedCalcDES((byte) 9, DATA, (byte) 1));
        // The verify info is an ISO 9797-1 algorithm 1 MAC of the input under the rolled key,
        // which is KEK1 encrypted by KEK2.
        assertArrayEquals(mac(tdes(KEK2, KEK1), info, false), px.asPedGetVerifyInfo(info, (byte) 8, (byte) 0));
    }

    @Test
    public void schemeErrors() throws Exception {
        byte[] ktk = "transport key 16".getBytes();
        // A check value that does not match the KTK is refused with -325.
        assertEquals(-325, assertThrows(PedException.class, () -> px.wpPedLoadKtkMan(ktk, new byte[3])).exceptionCode);
        // Before any session key is loaded, DES on index 10 fails with -301.
        assertEquals(-301, assertThrows(PedException.class, () -> px.wpPedDes((byte) 10, DATA, (byte) 1, null)).exceptionCode);
        px.wpPedLoadKtkMan(ktk, Arrays.copyOf(tdes(ktk, new byte[8]), 3));
        px.wpPedLoadKEK((byte) 0, (byte) 1, (byte) 2, VAR, tdes(ktk, VAR, KEK1, KEK2));
        // An empty variant leaves KMAC unchanged, so index 11 holds KMAC itself.
        px.wpPedRollKeys(px.wpPedReadPpasn((byte) 1, (byte) 0), new byte[]{11}, new byte[][]{{}}, tdes(KEK1, KMAC));
        byte[] mac = px.wpPedGetMac((byte) 11, MSG, (byte) 0);
        px.wpPedVerifyMac((byte) 11, MSG, (byte) 0, mac);
        // Changing one bit of a valid MAC must make verification fail with -321.
        mac[0] ^= 1;
        assertEquals(-321, assertThrows(PedException.class, () -> px.wpPedVerifyMac((byte) 11, MSG, (byte) 0, mac)).exceptionCode);
        // A null KCA is refused with 98.
        assertEquals(98, assertThrows(PedException.class, () -> px.bgPedLoadKca((byte) 1, null)).exceptionCode);
    }

    @Test
    public void npRulesAndErrors() throws Exception {
        // Index 0 for a generated key gives -302.
        assertEquals(-302, assertThrows(PedException.class, () -> px.npPedGenRandomKey(0, TSK, 16)).exceptionCode);
        // Exporting with a valid host key but second key index 0 gives -301; a null host key, or a
        // null OAEP header, is refused earlier with 98.
        assertEquals(-301,
                assertThrows(PedException.class, () -> px.npPedExportKey(rsaKey((RSAPublicKey) hostKey.getPublic()), "H", 1, 0)).exceptionCode);
        assertEquals(98, assertThrows(PedException.class, () -> px.npPedExportKey(null, "H", 1, 0)).exceptionCode);
        assertEquals(98, assertThrows(PedException.class, () -> px.npPedExportKeyOAEP(new ST_RSA_KEY(), null, 1, 0)).exceptionCode);
        // A CSR request with key index 11 gives -302, and an empty subject gives 98.
        assertEquals(-302, assertThrows(PedException.class, () -> px.pedGenCSR((byte) 11, (byte) 1, "CN=x")).exceptionCode);
        assertEquals(98, assertThrows(PedException.class, () -> px.pedGenCSR((byte) 1, (byte) 2, "")).exceptionCode);
        // a TDK cannot carry a master key
        px.npPedWriteKey((byte) 0, (byte) 0, PedManager.PED_TDK, (byte) 1, (byte) 16, new byte[16], (byte) 0, null);
        // TDK 1 was just written in clear, but using it as the source of a TMK is refused with
        // -303.
        assertEquals(-303,
                assertThrows(PedException.class, () -> px.npPedWriteKey(PedManager.PED_TDK, (byte) 1, PedManager.PED_TMK, (byte) 2, (byte) 16, new byte[16], (byte) 0, null)).exceptionCode);
    }
}
