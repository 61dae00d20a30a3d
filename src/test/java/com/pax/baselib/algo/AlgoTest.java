/*
 * Checks Algo's DES, triple-DES and RSA public-key operations against known values. DES and
 * triple-DES are checked by encrypting and then decrypting back, and the RSA check uses a small
 * modulus whose answer can be worked by hand. Keys of the wrong length give null.
 */
package com.pax.baselib.algo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static terminal.Cards.hexBytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class AlgoTest {
    static final byte[] KEY = hexBytes("133457799BBCDFF1");
    static final byte[] PLAIN = hexBytes("0123456789ABCDEF");

    @Test
    public void desEncryptsAndDecrypts() {
        byte[] cipher = Algo.des(PLAIN, KEY, Algo.ENCRYPTION);
        assertArrayEquals(hexBytes("85E813540F0AB405"), cipher);
        assertArrayEquals(PLAIN, Algo.des(cipher, KEY, Algo.DECRYPTION));
    }

    @Test
    public void tdesWithADoubleKeyOfTwoEqualHalvesIsDes() {
        byte[] key = hexBytes("133457799BBCDFF1133457799BBCDFF1");
        // With two equal halves, encrypt-decrypt-encrypt under K cancels down to a single DES
        // under K, so the ciphertext matches the DES test.
        assertArrayEquals(hexBytes("85E813540F0AB405"), Algo.tdes(PLAIN, key, Algo.ENCRYPTION));
        byte[] k2 = hexBytes("0123456789ABCDEFFEDCBA9876543210");
        assertArrayEquals(PLAIN, Algo.tdes(Algo.tdes(PLAIN, k2, Algo.ENCRYPTION), k2, Algo.DECRYPTION));
    }

    @Test
    public void rsaRecoverRaisesToTheExponent() {
        // n = 61 x 53 = 3233 with exponent 17; 65^17 mod 3233 = 2790 = 0x0AE6.
        BigInteger n = BigInteger.valueOf(61 * 53), m = BigInteger.valueOf(65);
        // The input has a leading zero byte, so the message is read as a positive big-endian
        // number.
        byte[] out = Algo.rsaRecover(n.toByteArray(), BigInteger.valueOf(17).toByteArray(), new byte[] {0, 65});
        assertArrayEquals(new byte[] {0x0A, (byte) 0xE6}, out);
        // Checks the result against BigInteger; 2790's top bit is clear, so toByteArray gives
        // exactly the two bytes 0A E6.
        assertArrayEquals(m.modPow(BigInteger.valueOf(17), n).toByteArray(), out);
    }

    @Test
    public void badKeysGiveNull() {
        // A 5-byte key fits neither DES nor triple-DES, so both calls give null.
        assertNull(Algo.des(PLAIN, new byte[5], Algo.ENCRYPTION));
        assertNull(Algo.tdes(PLAIN, new byte[5], Algo.ENCRYPTION));
    }
}
