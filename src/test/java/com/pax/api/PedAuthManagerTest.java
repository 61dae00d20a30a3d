/*
 * Drives one authenticated PED session from start to finish, then repeats the key exchange on the
 * host to check the session's output. sessionKeysAgreeWithTheHost opens a session, gets the PED's
 * ECDH public key and certificate, and hands over a host point. It then derives a data key and a
 * PIN key, uses both, and closes the session. After that it rebuilds the shared secret and both
 * keys with standard JCA classes and compares ciphertexts. sessionRules checks the order the
 * session calls must follow and the error codes raised when that order is broken.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

import terminal.Ped;

/** An authenticated PED session: ECDH with the host, work keys derived from the shared secret. */
@RunWith(RobolectricTestRunner.class)
public class PedAuthManagerTest {
    private static final byte[] SID = "session-1".getBytes();
    private static final byte[] PAN = "4012345678909".getBytes();
    /** ISO 9564 format 0 of PIN 1234 and that PAN. */
    private static final byte[] PIN_BLOCK_1234 = {0x04, 0x12, 0x74, (byte) 0xED, (byte) 0xCB, (byte) 0xA9, (byte) 0x87, 0x6F};

    private PedAuthManager auth;

    @Before
    public void setUp() throws Exception {
        auth = PedAuthManager.getInstance();
    }

    /**
     * Encodes the key as a 65-byte uncompressed point: 0x04, then X and Y as 32-byte big-endian
     * numbers. toByteArray can return 33 bytes (a leading sign byte) or fewer than 32, so at most
     * the last 32 bytes are taken and they are right-aligned. For example, a 31-byte X lands at
     * offset 2 and byte 1 stays zero.
     */
    private static byte[] point(ECPublicKey k) {
        byte[] p = new byte[65];
        p[0] = 4;
        byte[] x = k.getW().getAffineX().toByteArray(), y = k.getW().getAffineY().toByteArray();
        System.arraycopy(x, Math.max(0, x.length - 32), p, 33 - Math.min(32, x.length), Math.min(32, x.length));
        System.arraycopy(y, Math.max(0, y.length - 32), p, 65 - Math.min(32, y.length), Math.min(32, y.length));
        return p;
    }

    /**
     * One-shot host encryption with no IV, so it only fits ECB transformations; it recomputes what
     * the PED should have returned.
     */
    private static byte[] cipher(String transformation, String alg, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
        return c.doFinal(data);
    }

    @Test
    public void sessionKeysAgreeWithTheHost() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair host = g.generateKeyPair();

        // The steps run in this order: open, fetch the PED key, give the host key, then derive
        // each work key; sessionRules shows the codes raised when a step is skipped or repeated.
        auth.pedAuthOpen(SID);
        PedAuthManager.PedAuthData ped = auth.pedAuthEcdhPublicKey(SID);
        auth.pedAuthEcdhSharedKey(SID, point((ECPublicKey) host.getPublic()), "host certificate".getBytes());
        auth.pedAuthDeriveWorkKey(SID, PedManager.PED_TDK);
        auth.pedAuthDeriveWorkKey(SID, PedManager.PED_TPK);
        byte[] data = "sixteen byte msg".getBytes();
        // The data is exactly one 16-byte AES block, so no padding is involved.
        byte[] enc = auth.pedAesDataCalcsession(SID, null, data, (byte) 1);
        // Queues the keypad input that the next PIN entry consumes; without it the entry would
        // have nothing to read.
        Ped.keyIn("1234" + Ped.ENTER);
        byte[] pinBlock = auth.pedGetPinBlocksession(SID, "4", PAN, (byte) 0, 5000);
        auth.pedAuthClose(SID);

        // Rebuilds the PED's point from its 65-byte encoding: bytes 1 to 32 are X and bytes 33 to
        // 64 are Y, read as unsigned numbers.
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(ped.pubKey, 1, 33)),
                new BigInteger(1, Arrays.copyOfRange(ped.pubKey, 33, 65)));
        // the PED's self-signed certificate is over the key it handed out
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(ped.certData));
        // Verifies the certificate with its own key, then checks that this key is the point the
        // PED handed out.
        cert.verify(cert.getPublicKey());
        assertEquals(w, ((ECPublicKey) cert.getPublicKey()).getW());
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(host.getPrivate());
        ka.doPhase(KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(w, ((ECPublicKey) host.getPublic()).getParams())), true);
        byte[] shared = ka.generateSecret();
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        // Each work key is the first 16 bytes of SHA-256 over the shared secret followed by the
        // one-byte key type, so the data key and the PIN key differ only in that last input byte.
        byte[] dataKey = Arrays.copyOf(sha.digest(concat(shared, PedManager.PED_TDK)), 16);
        byte[] pinKey = Arrays.copyOf(sha.digest(concat(shared, PedManager.PED_TPK)), 16);
        // Widens the two-key TDES key to 24 bytes as K1 K2 K1, the form JCA DESede takes.
        byte[] pinKey3 = Arrays.copyOf(pinKey, 24);
        System.arraycopy(pinKey, 0, pinKey3, 16, 8);

        assertArrayEquals(cipher("AES/ECB/NoPadding", "AES", dataKey, data), enc);
        assertArrayEquals(cipher("DESede/ECB/NoPadding", "DESede", pinKey3, PIN_BLOCK_1234), pinBlock);
        // The same call that worked before pedAuthClose now fails with -350, so a closed session
        // id cannot be used for crypto.
        assertEquals(-350, assertThrows(PedException.class, () -> auth.pedAesDataCalcsession(SID, null, data, (byte) 1)).exceptionCode);
    }

    /**
     * Copies the array one byte longer and puts b in the new last slot.
     */
    private static byte[] concat(byte[] a, byte b) {
        byte[] r = Arrays.copyOf(a, a.length + 1);
        r[a.length] = b;
        return r;
    }

    @Test
    public void sessionRules() throws Exception {
        // A null session id is refused with 98.
        assertEquals(98, assertThrows(PedException.class, () -> auth.pedAuthOpen(null)).exceptionCode);
        auth.pedAuthOpen(SID);
        // Opening an id that is already open gives -350, and deriving a work key before any ECDH
        // exchange gives -301.
        assertEquals(-350, assertThrows(PedException.class, () -> auth.pedAuthOpen(SID)).exceptionCode);
        assertEquals(-301, assertThrows(PedException.class, () -> auth.pedAuthDeriveWorkKey(SID, PedManager.PED_TDK)).exceptionCode);
        auth.pedAuthEcdhPublicKey(SID);
        assertEquals(-350, assertThrows(PedException.class, () -> auth.pedAuthEcdhSharedKey(SID, new byte[65], null)).exceptionCode);
        // pedAuthCloseAll ends the session, so a later step on the same id fails with -350.
        auth.pedAuthCloseAll();
        assertEquals(-350, assertThrows(PedException.class, () -> auth.pedAuthEcdhPublicKey(SID)).exceptionCode);
    }
}
