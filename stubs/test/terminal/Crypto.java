package terminal;

import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the terminal's software crypto library, its card-data encryption (MSD service)
 * and its end-to-end encryption libraries (Voltage P2PE, TransArmor), with their state.
 * Everything is computed for real with javax.crypto / java.security. Where no standard fixes a
 * format, this stand-in keeps its own plain one:
 * <ul>
 * <li>R_RSA_PUBLIC_KEY / R_RSA_PRIVATE_KEY buffers: LE short bit length, then each number
 * big-endian, left-aligned in its field, modulus and exponents modLen bytes long, primes and CRT
 * values modLen/2 bytes long (as the models' constructors place them).</li>
 * <li>Voltage: data key DK = SHA-256(identity | TID | params)[0..16], KEK = SHA-256(params)[0..16];
 * data are AES/ECB/PKCS5 under DK; the ETB is AES/ECB(KEK, DK); the enrollment ETB is
 * AES/ECB/PKCS5(KEK, identity); the auth verification hash is SHA-256(enrollment ETB).</li>
 * <li>TransArmor: the public key is an X.509 SubjectPublicKeyInfo (DER) RSA key; data are
 * RSA/ECB/PKCS1Padding under it.</li>
 * </ul>
 */
public class Crypto {
    static final int VP_ERR_NULL_ARG = -1001, VP_ERR_INVALID_WORK_MODE = -1002,
            VP_ERR_FILE_NOT_EXIST = -1010, VP_ERR_SHOULD_INIT_CONTEXT = -1021,
            TA_ERR_INVALID_CARD_DATA_LEN = -1023, TA_ERR_INVALID_PUB_KEY = -1024;

    // Voltage P2PE context
    static byte[] vpKey;
    static byte[] vpKek;
    static byte[] vpIdentity;
    static byte vpMode;
    static int vpKeyPeriod;
    static boolean vpIdle;
    /** The E2EE library's version information, as the terminal's firmware has it. */
    public static byte vpProtocolVer;
    public static int vpSdkVer;
    public static String posVer = "";

    // TransArmor contexts by key index
    static final Map<Integer, PublicKey> taKeys = new HashMap<>();
    static final Map<Integer, byte[]> taMerchants = new HashMap<>();

    // the terminal's public keys (PUK) by id: the 264-byte record and the 27-byte signature info
    static final Map<Integer, byte[][]> puks = new HashMap<>();

    static void reset() {
        vpKey = vpKek = vpIdentity = null;
        vpMode = 0;
        vpKeyPeriod = 0;
        vpIdle = false;
        vpProtocolVer = 0;
        vpSdkVer = 0;
        posVer = "";
        taKeys.clear();
        taMerchants.clear();
        puks.clear();
    }

    /**
     * A terminal public key (PUK), as the maker loads it: the record is the LE int bit length,
     * the modulus right-aligned in 256 bytes and the exponent big-endian in 4 bytes (264 bytes).
     */
    public static void loadPuk(int id, RSAPublicKey key, byte[] sigInfo) {
        ByteBuffer b = ByteBuffer.allocate(264).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(key.getModulus().bitLength()).put(fixed(key.getModulus(), 256)).put(fixed(key.getPublicExponent(), 4));
        puks.put(id, new byte[][]{b.array(), Arrays.copyOf(sigInfo, 27)});
    }

    /** The terminal ROM's Lakala properties (null leaves one unset). */
    public static void lakala(String hasNativeVerify, String verifySpecVer, String systemSpecVer) {
        if (hasNativeVerify != null) ShadowSystemProperties.override("pax.sdk.hasLKLNativeVerify", hasNativeVerify);
        if (verifySpecVer != null) ShadowSystemProperties.override("pax.sdk.LKLVerifySPECVer", verifySpecVer);
        if (systemSpecVer != null) ShadowSystemProperties.override("pax.sdk.LKLSystemSPECVer", systemSpecVer);
    }

    // ---------------- software crypto ----------------

    static byte[] cipher(String transformation, byte[] key, String alg, int mode, byte[] in, int off, int len) {
        try {
            Cipher c = Cipher.getInstance(transformation);
            c.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, alg));
            return c.doFinal(in, off, len);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A TDES key of 8, 16 or 24 bytes as the 24 bytes K1K2K3 (K1K1K1, K1K2K1). */
    static byte[] tdesKey(byte[] key, int len) {
        byte[] k = new byte[24];
        for (int i = 0; i < 24; i++) k[i] = key[(len == 24 ? i : i % len)];
        return k;
    }

    static int des(byte[] in, byte[] out, int len, byte[] key, byte mode) {
        if (in == null || out == null || key == null || key.length < 8 || len % 8 != 0) return -1;
        if (mode != 0 && mode != 1) return -2;
        byte[] r = cipher("DES/ECB/NoPadding", Arrays.copyOf(key, 8), "DES", mode, in, 0, len);
        System.arraycopy(r, 0, out, 0, len);
        return 0;
    }

    static int tdes(byte[] in, byte[] out, int len, byte[] key, int keyLen, byte mode) {
        if (in == null || out == null || key == null || len % 8 != 0) return -1;
        if (mode != 0 && mode != 1) return -2;
        if ((keyLen != 8 && keyLen != 16 && keyLen != 24) || key.length < keyLen) return -3;
        byte[] r = cipher("DESede/ECB/NoPadding", tdesKey(key, keyLen), "DESede", mode, in, 0, len);
        System.arraycopy(r, 0, out, 0, len);
        return 0;
    }

    static int aes(byte[] in, byte[] out, byte[] key, int keyLen, byte mode) {
        if (in == null || out == null || key == null || in.length < 16) return -1;
        if ((keyLen != 16 && keyLen != 24 && keyLen != 32) || key.length < keyLen) return -2;
        if (mode != 0 && mode != 1) return -3;
        byte[] r = cipher("AES/ECB/NoPadding", Arrays.copyOf(key, keyLen), "AES", mode, in, 0, 16);
        System.arraycopy(r, 0, out, 0, 16);
        return 0;
    }

    static byte[] digest(String alg, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            for (byte[] p : parts) if (p != null) md.update(p);
            return md.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void hash(byte[] in, int len, byte[] out) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        md.update(in, 0, len);
        System.arraycopy(md.digest(), 0, out, 0, 20);
    }

    /** A number as len big-endian bytes. */
    static byte[] fixed(BigInteger v, int len) {
        byte[] b = v.toByteArray();
        byte[] r = new byte[len];
        int n = Math.min(b.length, len);
        System.arraycopy(b, b.length - n, r, len - n, n);
        return r;
    }

    static BigInteger number(byte[] buf, int off, int len) {
        return new BigInteger(1, Arrays.copyOfRange(buf, off, off + len));
    }

    static int rsaKeyPairGen(byte[] pub, byte[] priv, int bits, int e) {
        if (pub == null || priv == null || pub.length < 514 || priv.length < 1410) return -5;
        if (bits < 512 || bits > 2048 || bits % 16 != 0) return -1;
        if (e != 3 && e != 65537) return -2;
        KeyPair kp;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(new RSAKeyGenParameterSpec(bits, BigInteger.valueOf(e)));
            kp = g.generateKeyPair();
        } catch (GeneralSecurityException ex) {
            return -3;
        }
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) kp.getPrivate();
        int n = bits / 8, h = n / 2;
        ByteBuffer p = ByteBuffer.wrap(pub).order(ByteOrder.LITTLE_ENDIAN);
        p.putShort((short) bits).put(fixed(k.getModulus(), n));
        p.position(2 + 256);
        p.put(fixed(k.getPublicExponent(), n));
        ByteBuffer s = ByteBuffer.wrap(priv).order(ByteOrder.LITTLE_ENDIAN);
        s.putShort((short) bits);
        BigInteger[] big = {k.getModulus(), k.getPublicExponent(), k.getPrivateExponent()};
        for (int i = 0; i < 3; i++) {
            s.position(2 + 256 * i);
            s.put(fixed(big[i], n));
        }
        BigInteger[] half = {k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(),
                k.getCrtCoefficient()};
        for (int i = 0; i < 5; i++) {
            s.position(2 + 768 + 128 * i);
            s.put(fixed(half[i], h));
        }
        return 0;
    }

    static int rsaKeyPairVerify(byte[] pub, byte[] priv) {
        int bits = ByteBuffer.wrap(pub).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
        int n = Math.min(bits / 8, 256);
        BigInteger mod = number(pub, 2, n), e = number(pub, 258, n);
        BigInteger mod2 = number(priv, 2, n), d = number(priv, 2 + 512, n);
        if (mod.signum() == 0 || e.signum() == 0) return -5;
        BigInteger m = new BigInteger(mod.bitLength() - 1, new SecureRandom());
        BigInteger c = m.modPow(e, mod);
        if (mod2.signum() == 0 || d.signum() == 0) return -6;
        return c.modPow(d, mod2).equals(m) ? 0 : -7;
    }

    static int rsaRecover(byte[] mod, int modLen, byte[] exp, int expLen, byte[] in, byte[] out) {
        if (mod == null || exp == null || in == null || out == null) return -1;
        if (modLen == 0 || expLen == 0) return -2;
        if (modLen > 512 || expLen > 512 || modLen > mod.length || expLen > exp.length) return -3;
        if (expLen > modLen) return -5;
        BigInteger n = number(mod, 0, modLen), x = new BigInteger(1, in);
        if (x.compareTo(n) >= 0) return -4;
        byte[] r = fixed(x.modPow(number(exp, 0, expLen), n), out.length);
        System.arraycopy(r, 0, out, 0, out.length);
        return 0;
    }

    /** -2: no PUK of that id. */
    static int readPuk(int id, byte[] pub, byte[] sig) {
        byte[][] p = puks.get(id);
        if (p == null) return -2;
        System.arraycopy(p[0], 0, pub, 0, Math.min(264, pub.length));
        System.arraycopy(p[1], 0, sig, 0, Math.min(27, sig.length));
        return 0;
    }

    // ---------------- Voltage P2PE ----------------

    /** The text up to its NUL terminator, or null. */
    static byte[] cstr(byte[] b) {
        if (b == null) return null;
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return Arrays.copyOf(b, n);
    }

    static int vpInit(byte mode, byte[] identity, byte[] paramsFile, byte[] params, byte[] tid, int[] rollover) {
        if (paramsFile != null) {
            File f = new File(new String(cstr(paramsFile)));
            if (!f.isFile()) return VP_ERR_FILE_NOT_EXIST;
            try {
                params = Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                return -1011;
            }
        }
        if (params == null) return VP_ERR_NULL_ARG;
        byte[] id = cstr(identity);
        byte[] key = Arrays.copyOf(digest("SHA-256", id, tid, params), 16);
        rollover[0] = vpKey != null && !Arrays.equals(vpKey, key) ? 1 : 0;
        vpKey = key;
        vpKek = Arrays.copyOf(digest("SHA-256", params), 16);
        vpIdentity = id == null ? new byte[0] : id;
        vpMode = mode;
        vpIdle = false;
        return 0;
    }

    static int vpCheck(Byte mode) {
        if (vpKey == null) return VP_ERR_SHOULD_INIT_CONTEXT;
        return mode != null && mode != vpMode ? VP_ERR_INVALID_WORK_MODE : 0;
    }

    static int vpSetKeyPeriod(int period) {
        int ret = vpCheck(null);
        if (ret == 0) vpKeyPeriod = period;
        return ret;
    }

    static int out(byte[] data, byte[] out, int[] len) {
        if (data.length > len[0] || data.length > out.length) return -1008;
        System.arraycopy(data, 0, out, 0, data.length);
        len[0] = data.length;
        return 0;
    }

    static int vpRetrieveEtb(Byte mode, byte[] out, int[] len) {
        int ret = vpCheck(mode);
        return ret != 0 ? ret : out(cipher("AES/ECB/NoPadding", vpKek, "AES", 1, vpKey, 0, 16), out, len);
    }

    static int vpEncrypt(Byte mode, byte[] data, byte[] out, int[] len) {
        int ret = vpCheck(mode);
        if (ret != 0) return ret;
        if (data.length == 0) return -1022;
        vpIdle = false;
        return out(cipher("AES/ECB/PKCS5Padding", vpKey, "AES", 1, data, 0, data.length), out, len);
    }

    static byte[] vpEnrollmentEtb() {
        return cipher("AES/ECB/PKCS5Padding", vpKek, "AES", 1, vpIdentity, 0, vpIdentity.length);
    }

    static int vpEnrollment(byte mode, byte[] out, int[] len) {
        int ret = vpCheck(mode);
        return ret != 0 ? ret : out(vpEnrollmentEtb(), out, len);
    }

    static int vpAuthHash(byte mode, byte[] out, int[] len) {
        int ret = vpCheck(mode);
        return ret != 0 ? ret : out(digest("SHA-256", vpEnrollmentEtb()), out, len);
    }

    static int vpVersion(byte[] protocol, int[] sdk, byte[] pos) {
        protocol[0] = vpProtocolVer;
        sdk[0] = vpSdkVer;
        byte[] v = posVer.getBytes();
        System.arraycopy(v, 0, pos, 0, Math.min(v.length, pos.length));
        return 0;
    }

    static int vpSetIdle() {
        int ret = vpCheck(null);
        if (ret == 0) vpIdle = true;
        return ret;
    }

    static int vpDestroy() {
        int ret = vpCheck(null);
        if (ret == 0) vpKey = vpKek = vpIdentity = null;
        return ret;
    }

    // ---------------- TransArmor ----------------

    static int taInit(int idx, byte[] pubKey, byte[] merchantId) {
        try {
            PublicKey k = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubKey));
            taKeys.put(idx, k);
            taMerchants.put(idx, cstr(merchantId));
            return 0;
        } catch (GeneralSecurityException e) {
            return TA_ERR_INVALID_PUB_KEY;
        }
    }

    static int taEncrypt(int idx, byte[] in, byte[] out, int[] len, byte[] merchantId) {
        PublicKey k = taKeys.get(idx);
        if (k == null) return VP_ERR_SHOULD_INIT_CONTEXT;
        if (in.length > ((RSAPublicKey) k).getModulus().bitLength() / 8 - 11) return TA_ERR_INVALID_CARD_DATA_LEN;
        byte[] enc;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, k);
            enc = c.doFinal(in);
        } catch (GeneralSecurityException e) {
            return TA_ERR_INVALID_PUB_KEY;
        }
        byte[] m = taMerchants.get(idx);
        System.arraycopy(m, 0, merchantId, 0, Math.min(m.length, merchantId.length));
        return out(enc, out, len);
    }

    static int taDestroy(int idx) {
        taMerchants.remove(idx);
        return taKeys.remove(idx) == null ? VP_ERR_SHOULD_INIT_CONTEXT : 0;
    }
}
