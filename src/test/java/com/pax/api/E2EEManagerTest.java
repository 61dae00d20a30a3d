/*
 * Exercises the two encryption schemes of the E2EEManager singleton, the vp methods and the ta
 * methods. Each scheme needs its init-context call before encrypting or retrieving and refuses
 * those calls again after destroy. The vp test acts as the host: it derives a key-encryption key
 * from the parameter file, unwraps the data key carried in the ETB, and decrypts the card number
 * with it. The ta test encrypts under a freshly generated RSA public key and decrypts with the
 * private half. Version values placed on the static Crypto fields before init come back through
 * vpGetVersionInfo.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pax.api.model.E2EE_VERSION;
import com.pax.api.model.TA_ENCRYPTED_RESULT;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import terminal.Crypto;

/** Voltage P2PE and TransArmor end-to-end encryption on the stand-in terminal. */
@RunWith(RobolectricTestRunner.class)
public class E2EEManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs one platform AES operation in the given mode and transformation; the tests use it to
     * decrypt what the terminal produced.
     */
    private static byte[] aes(int mode, byte[] key, String transformation, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(in);
    }

    @Test
    public void voltageEncryptsUnderTheKeyItsEtbCarries() throws Exception {
        byte[] params = "voltage parameters".getBytes();
        File file = tmp.newFile("params.dat");
        Files.write(file.toPath(), params);
        // vpGetVersionInfo reports these values, so they are set before the context is
        // initialised.
        Crypto.vpProtocolVer = 2;
        Crypto.vpSdkVer = 40100;
        Crypto.posVer = "POS-1.2";

        E2EEManager e2ee = E2EEManager.getInstance();
        // Init returns 0 here; the rollover test shows it returns 1 when the identity changes.
        assertEquals(0, e2ee.vpInitContext((byte) 1, "terminal-7", file.getPath()));
        byte[] etb = e2ee.vpRetrieveEtb();
        byte[] pan = "4761739001010010".getBytes();
        byte[] enc = e2ee.vpEncryptData(1, pan);
        E2EE_VERSION v = e2ee.vpGetVersionInfo();
        // Destroying the context makes the final encrypt call fail with the init-first code.
        e2ee.vpDestroyContext();

        // the host unwraps the data key from the ETB with the key of the parameters
        byte[] kek = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(params), 16);
        // The key-encryption key is the first 16 bytes of the SHA-256 digest, an AES-128 key. The
        // ETB is decrypted under it without padding, and the plaintext is used directly as the AES
        // key for the card data. That data, unlike the ETB, carries PKCS5 padding.
        byte[] dataKey = aes(Cipher.DECRYPT_MODE, kek, "AES/ECB/NoPadding", etb);
        assertArrayEquals(pan, aes(Cipher.DECRYPT_MODE, dataKey, "AES/ECB/PKCS5Padding", enc));
        assertEquals(2, v.getCryptoProtocolVer());
        assertEquals(40100, v.getVoltagePosSdkVer());
        assertEquals("POS-1.2", v.getPosVer());
        assertEquals(E2EEException.E2EE_VP_ERR_SHOULD_INIT_CONTEXT,
                assertThrows(E2EEException.class, () -> e2ee.vpEncryptData(1, pan)).exceptionCode);
    }

    @Test
    public void transArmorEncryptsUnderThePublicKey() throws Exception {
        // Uses the platform generator's default RSA size; the public key is handed over in its
        // getEncoded (X.509) form.
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        E2EEManager e2ee = E2EEManager.getInstance();
        // Index 3 is used for init, encrypt and destroy alike. Encrypting on it after destroy
        // fails with the same init-first code that the vp methods use.
        e2ee.taInitContext(3, kp.getPublic().getEncoded(), "MERCHANT-0042");
        TA_ENCRYPTED_RESULT r = e2ee.taEncryptData(3, "4761739001010010".getBytes());
        e2ee.taDestroyContext(3);

        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        // EncryptedData is plain PKCS#1 v1.5 RSA ciphertext of the card number, and MerchantId
        // echoes the value given at init.
        assertArrayEquals("4761739001010010".getBytes(), c.doFinal(r.EncryptedData));
        assertEquals("MERCHANT-0042", r.MerchantId);
        assertEquals(E2EEException.E2EE_VP_ERR_SHOULD_INIT_CONTEXT,
                assertThrows(E2EEException.class, () -> e2ee.taEncryptData(3, new byte[]{1})).exceptionCode);
    }

    @Test
    public void callsBeforeInitAndBadInput() throws Exception {
        E2EEManager e2ee = E2EEManager.getInstance();
        // Without a context, retrieving the ETB and setting idle both fail with the init-first
        // code, and a missing parameter file has its own code.
        assertEquals(E2EEException.E2EE_VP_ERR_SHOULD_INIT_CONTEXT, assertThrows(E2EEException.class, e2ee::vpRetrieveEtb).exceptionCode);
        assertEquals(E2EEException.E2EE_VP_ERR_SHOULD_INIT_CONTEXT, assertThrows(E2EEException.class, e2ee::vpSetIdle).exceptionCode);
        assertEquals(E2EEException.E2EE_VP_ERR_FILE_NOT_EXIST,
                assertThrows(E2EEException.class, () -> e2ee.vpInitContext((byte) 1, "id", new File(tmp.getRoot(), "none").getPath())).exceptionCode);
        // A 256-character path is refused as an invalid parameter (98), and so is 256 bytes of
        // plaintext. A null plaintext to the no-signature-file variant gives -1022, an empty
        // public key 98, and a three-byte key the invalid-public-key code.
        StringBuilder longPath = new StringBuilder();
        for (int i = 0; i < 256; i++) longPath.append('p');
        assertEquals(98, assertThrows(E2EEException.class, () -> e2ee.vpInitContext((byte) 1, "id", longPath.toString())).exceptionCode);
        assertEquals(98, assertThrows(E2EEException.class, () -> e2ee.vpEncryptData(1, new byte[256])).exceptionCode);
        assertEquals(-1022, assertThrows(E2EEException.class, () -> e2ee.vpEncryptDataNoSigFile(1, null)).exceptionCode);
        assertEquals(98, assertThrows(E2EEException.class, () -> e2ee.taInitContext(1, new byte[0], "M")).exceptionCode);
        assertEquals(E2EEException.E2EE_TA_ERR_INVALID_PUB_KEY,
                assertThrows(E2EEException.class, () -> e2ee.taInitContext(1, new byte[]{1, 2, 3}, "M")).exceptionCode);
    }

    @Test
    public void reInitWithAnotherIdentityRollsTheKeyOver() throws Exception {
        E2EEManager e2ee = E2EEManager.getInstance();
        byte[] params = "p".getBytes();
        // Initialising again with the same identity returns 0, while a different identity returns
        // 1.
        assertEquals(0, e2ee.vpInitContextNoSigFile((byte) 0, "a", params));
        assertEquals(0, e2ee.vpInitContextNoSigFile((byte) 0, "a", params));
        assertEquals(1, e2ee.vpInitContextNoSigFile((byte) 0, "b", params));
        // The contexts above were opened in work mode 0, so retrieving the ETB in mode 1 is
        // refused as an invalid work mode.
        assertEquals(E2EEException.E2EE_VP_ERR_INVALID_WORK_MODE,
                assertThrows(E2EEException.class, () -> e2ee.vpRetrieveEtb_E((byte) 1)).exceptionCode);
    }
}
