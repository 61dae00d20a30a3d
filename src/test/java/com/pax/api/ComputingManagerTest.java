/*
 * Checks the software DES, triple-DES, AES, SHA-1 and RSA routines of the ComputingManager
 * singleton against the platform's javax.crypto and java.security results for the same 16-byte
 * block and key. Each symmetric test builds its expected value with the helper jce, which encrypts
 * one block with a platform cipher. The RSA tests generate a 512-bit pair and check that the
 * modulus is the product of the two primes. They then check that raising a message to the private
 * exponent and then to the public one returns it. Finally they pin the error codes for bad bit
 * lengths, exponents, mismatched pairs and inputs of the wrong size or range.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Software crypto on the stand-in terminal, checked against javax.crypto and java.security. */
@RunWith(RobolectricTestRunner.class)
public class ComputingManagerTest {
    /**
     * Exactly 16 bytes, which is two DES blocks or one AES block, so the NoPadding transformations
     * accept it unchanged.
     */
    private static final byte[] DATA = "0123456789ABCDEF".getBytes();
    /**
     * Used whole as the double-length triple-DES key and as the AES-128 key; its first 8 bytes
     * become the single DES key.
     */
    private static final byte[] KEY16 = "K1K1K1K1k2k2k2k2".getBytes();

    /**
     * Encrypts in with a fresh platform Cipher, and the result is the reference that the manager's
     * output must match byte for byte.
     */
    private static byte[] jce(String transformation, String alg, byte[] key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
        return c.doFinal(in);
    }

    @Test
    public void desEncryptsAndDecrypts() throws Exception {
        ComputingManager cm = ComputingManager.getInstance();
        // DES takes an 8-byte key, so only the first half of KEY16 is kept.
        byte[] key = Arrays.copyOf(KEY16, 8);
        byte[] enc = cm.des(DATA, key, ComputingManager.ENCRYPT);
        assertArrayEquals(jce("DES/ECB/NoPadding", "DES", key, DATA), enc);
        // Decrypting the manager's own ciphertext with the same key must return DATA, which
        // exercises the DECRYPT flag as well.
        assertArrayEquals(DATA, cm.des(enc, key, ComputingManager.DECRYPT));
    }

    @Test
    public void tdesUsesTheDoubleLengthKey() throws Exception {
        // Builds the 24-byte K1|K2|K1 form that the platform DESede needs from the 16-byte key
        // that tdes takes. copyOf leaves bytes 16..23 zero, and the arraycopy fills them with the
        // first 8 bytes of KEY16.
        byte[] k3 = Arrays.copyOf(KEY16, 24);
        System.arraycopy(KEY16, 0, k3, 16, 8);
        assertArrayEquals(jce("DESede/ECB/NoPadding", "DESede", k3, DATA),
                ComputingManager.getInstance().tdes(DATA, KEY16, ComputingManager.ENCRYPT));
    }

    @Test
    public void aesEncryptsOneBlock() throws Exception {
        assertArrayEquals(jce("AES/ECB/NoPadding", "AES", KEY16, DATA),
                ComputingManager.getInstance().AES(DATA, KEY16, ComputingManager.ENCRYPT));
    }

    @Test
    public void hashIsSha1() throws Exception {
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), ComputingManager.getInstance().hash(DATA));
    }

    @Test
    public void rsaKeyPairGenVerifyAndRecover() throws Exception {
        ComputingManager cm = ComputingManager.getInstance();
        R_RSA_PUBLIC_KEY pub = new R_RSA_PUBLIC_KEY();
        R_RSA_PRIVATE_KEY priv = new R_RSA_PRIVATE_KEY();
        // rsaKeyPairVerify throws if the two halves do not match, so getting past it is itself a
        // check.
        cm.rsaKeyPairGen(pub, priv, 512, 65537);
        cm.rsaKeyPairVerify(pub, priv);

        assertEquals(512, pub.uiBitLen);
        // For 512 bits only the first 64 bytes of the modulus and exponent buffers count, and each
        // prime takes the first 32 bytes (256 bits). BigInteger(1, ...) reads them as unsigned
        // big-endian numbers.
        byte[] mod = Arrays.copyOf(pub.aucModulus, 64);
        BigInteger p = new BigInteger(1, Arrays.copyOf(priv.aucPrime[0], 32));
        BigInteger q = new BigInteger(1, Arrays.copyOf(priv.aucPrime[1], 32));
        assertEquals(new BigInteger(1, mod), p.multiply(q));
        assertEquals(BigInteger.valueOf(65537), new BigInteger(1, Arrays.copyOf(pub.aucExponent, 64)));

        // A 64-byte message whose value is 42 lies far below the modulus. Exponentiation with the
        // private exponent and then the public one must therefore give it back unchanged.
        byte[] msg = new byte[64];
        msg[63] = 42;
        byte[] sig = cm.rsaRecover(mod, Arrays.copyOf(priv.aucExponent, 64), msg);
        assertArrayEquals(msg, cm.rsaRecover(mod, Arrays.copyOf(pub.aucExponent, 64), sig));
    }

    @Test
    public void rsaRules() throws Exception {
        ComputingManager cm = ComputingManager.getInstance();
        R_RSA_PUBLIC_KEY pub = new R_RSA_PUBLIC_KEY(), pub2 = new R_RSA_PUBLIC_KEY();
        R_RSA_PRIVATE_KEY priv = new R_RSA_PRIVATE_KEY(), priv2 = new R_RSA_PRIVATE_KEY();
        // A length of 100 bits is refused while 512 is accepted, and exponent 5 is refused while 3
        // and 65537 are accepted.
        assertEquals(ComputingException.RSA_KEY_RET_ERR_BIT,
                assertThrows(ComputingException.class, () -> cm.rsaKeyPairGen(pub, priv, 100, 65537)).exceptionCode);
        assertEquals(ComputingException.RSA_KEY_RET_ERR_PUKE,
                assertThrows(ComputingException.class, () -> cm.rsaKeyPairGen(pub, priv, 512, 5)).exceptionCode);
        cm.rsaKeyPairGen(pub, priv, 512, 3);
        cm.rsaKeyPairGen(pub2, priv2, 512, 3);
        // pub and priv2 come from two separate generations, so they do not form a pair.
        assertEquals(ComputingException.RSA_KEY_RET_ERR_VERIF,
                assertThrows(ComputingException.class, () -> cm.rsaKeyPairVerify(pub, priv2)).exceptionCode);

        byte[] mod = Arrays.copyOf(pub.aucModulus, 64);
        // 64 bytes of 0xff equal the largest 512-bit value, so this input is not below any 512-bit
        // modulus. rsaRecover refuses it with -4. An empty exponent gives -2, a one-byte modulus
        // gives -5, and a null exponent gives the invalid-parameter code 98.
        byte[] big = new byte[64];
        Arrays.fill(big, (byte) 0xff);
        assertEquals(-4, assertThrows(ComputingException.class, () -> cm.rsaRecover(mod, new byte[]{3}, big)).exceptionCode);
        assertEquals(-2, assertThrows(ComputingException.class, () -> cm.rsaRecover(mod, new byte[0], DATA)).exceptionCode);
        assertEquals(-5,
                assertThrows(ComputingException.class, () -> cm.rsaRecover(new byte[]{7}, new byte[]{1, 0, 1}, new byte[]{1})).exceptionCode);
        assertEquals(98, assertThrows(ComputingException.class, () -> cm.rsaRecover(mod, null, DATA)).exceptionCode);
    }

    @Test
    public void blockAndKeyRules() throws Exception {
        ComputingManager cm = ComputingManager.getInstance();
        // Data that is not a single whole block gives 98: 12 bytes for DES, or 32 bytes for AES.
        // Null data and null hash input give 98 as well. A 10-byte key gives -2 for AES and -3 for
        // tdes, and the unknown mode 7 gives -2.
        assertEquals(98, assertThrows(ComputingException.class, () -> cm.des(new byte[12], KEY16, ComputingManager.ENCRYPT)).exceptionCode);
        assertEquals(98, assertThrows(ComputingException.class, () -> cm.des(null, KEY16, ComputingManager.ENCRYPT)).exceptionCode);
        assertEquals(98, assertThrows(ComputingException.class, () -> cm.AES(new byte[32], KEY16, ComputingManager.ENCRYPT)).exceptionCode);
        assertEquals(-2, assertThrows(ComputingException.class, () -> cm.AES(DATA, new byte[10], ComputingManager.ENCRYPT)).exceptionCode);
        assertEquals(-3, assertThrows(ComputingException.class, () -> cm.tdes(DATA, new byte[10], ComputingManager.ENCRYPT)).exceptionCode);
        assertEquals(-2, assertThrows(ComputingException.class, () -> cm.tdes(DATA, KEY16, (byte) 7)).exceptionCode);
        assertEquals(98, assertThrows(ComputingException.class, () -> cm.hash(null)).exceptionCode);
    }
}
