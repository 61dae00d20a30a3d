package terminal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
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
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the terminal's software crypto library, its card-data encryption (MSD service
 * with the base's own card reader), its end-to-end encryption libraries (Voltage P2PE,
 * TransArmor), the terminal public keys (PUK), and the PED's NP/WP/BG/AS key-scheme commands and
 * authenticated sessions (on the keys of the PED stand-in, Ped.java), with their state.
 * Everything is computed for real with javax.crypto / java.security. Where no standard fixes a
 * format, this stand-in keeps its own plain one (the schemes' and sessions' at their sections):
 * <ul>
 * <li>R_RSA_PUBLIC_KEY / R_RSA_PRIVATE_KEY buffers: LE short bit length, then each number
 * big-endian, left-aligned in its field, modulus and exponents modLen bytes long, primes and CRT
 * values modLen/2 bytes long (as the models' constructors place them).</li>
 * <li>Voltage: data key DK = SHA-256(identity | TID | params)[0..16], KEK = SHA-256(params)[0..16];
 * data are AES/ECB/PKCS5 under DK; the ETB is AES/ECB(KEK, DK); the enrollment ETB is
 * AES/ECB/PKCS5(KEK, identity); the auth verification hash is SHA-256(enrollment ETB).</li>
 * <li>TransArmor: the public key is an X.509 SubjectPublicKeyInfo (DER) RSA key; data are
 * RSA/ECB/PKCS1Padding under it.</li>
 * <li>Card-data encryption: see setChdAlg / setChdParam; the chip answers GET DATA (80 CA,
 * P1P2 = tag) with the tag's value; the merchant id of getIccTrackDataEncrypt stays zero.</li>
 * <li>NP export: header | TSK | TSD under the caller's RSA key (PKCS#1 v1.5 or OAEP SHA-1).</li>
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

    // card-data encryption (MSD service): its settings and the card reader of the base
    static int chdAlg, chdKeyIdx, chdMode, chdPad;
    static byte[] chdIv;
    static String[] tracks;
    static Map<Integer, byte[]> chip;

    // authenticated PED sessions by session id
    static final Map<String, Session> sessions = new HashMap<>();
    /** The PED's ECDH key, and its device certificate over it, which it hands out with that key. */
    static KeyPair pedKey;
    public static byte[] pedCertificate;

    static final class Session {
        KeyPair ecdh;
        byte[] shared;
        final Map<Integer, byte[]> workKeys = new HashMap<>();
        int offlinePinMode;
        byte[] offlinePinBlock;
    }

    // the WP, BG and AS remote key schemes
    static final Scheme wp = new Scheme(), bg = new Scheme(), as = new Scheme();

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
        chdAlg = chdKeyIdx = chdMode = chdPad = 0;
        chdIv = null;
        tracks = null;
        chip = null;
        sessions.clear();
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(p256());
            pedKey = g.generateKeyPair();
            pedCertificate = selfSigned(pedKey, "CN=PED");
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
        wp.clear();
        bg.clear();
        as.clear();
    }

    /** A card swiped through the base's reader (a null track is absent). */
    public static void swipe(String track1, String track2, String track3) {
        tracks = new String[]{track1, track2, track3};
    }

    /** A chip card put into the base's slot: its data objects by tag (e.g. 0x57); null takes it out. */
    public static void insertChip(Map<Integer, byte[]> tags) {
        chip = tags == null ? null : new HashMap<>(tags);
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

    // ---------------- card-data encryption ----------------

    static final int MSR_FAILED = -2701, MSR_NOT_SWIPED = -2706, MSR_NO_DATA = -2707, MSR_PED_ERR = -2709;

    /** Algorithm interface 0: the PED's data key (TDK) at the key index; 1: its DUKPT group, data key. */
    static int setChdAlg(int alg) {
        if (alg != 0 && alg != 1) return MSR_FAILED;
        chdAlg = alg;
        return 0;
    }

    /** Mode 0 ECB, 1 CBC (with the IV); padding 0 zeros, 1 PKCS#7. */
    static int setChdParam(int keyIdx, byte[] iv, int mode, int pad) {
        if (mode != 0 && mode != 1 || pad != 0 && pad != 1) return MSR_FAILED;
        chdKeyIdx = keyIdx & 0xFF;
        chdIv = iv == null ? null : iv.clone();
        chdMode = mode;
        chdPad = pad;
        return 0;
    }

    static byte[] chdEncrypt(byte[] clear, byte[] ksnOut) {
        Ped.Key k;
        if (chdAlg == 1) {
            Ped.Dukpt d = Ped.dukpt(chdKeyIdx);
            k = Ped.dukptVariant(d, 3);
            if (ksnOut != null) System.arraycopy(d.ksn, 0, ksnOut, 0, 10);
        } else {
            k = Ped.key(Ped.TDK, chdKeyIdx);
        }
        int block = k.alg == Ped.TDES ? 8 : 16;
        byte[] data = Ped.pad(clear, block);
        if (chdPad == 1) {
            int n = block - clear.length % block;
            data = Arrays.copyOf(clear, clear.length + n);
            Arrays.fill(data, clear.length, data.length, (byte) n);
        }
        return Ped.crypt(k, chdMode == 1 ? "CBC" : "ECB", chdIv, data, true);
    }

    /** Each track as LE short length and 256 bytes; TRACK_INFO: tracks read (bit map), clear lengths. */
    static int magReadEncrypt(byte[] data, byte[] info) {
        if (tracks == null) return MSR_NOT_SWIPED;
        String[] t = tracks;
        tracks = null;
        ByteBuffer d = Ped.le(data), in = Ped.le(info);
        int flag = 0;
        try {
            for (int n = 0; n < 3; n++) {
                byte[] enc = t[n] == null ? new byte[0] : chdEncrypt(t[n].getBytes(), null);
                flag |= t[n] == null ? 0 : 1 << n;
                d.position(258 * n);
                d.putShort((short) enc.length).put(enc);
            }
        } catch (Ped.Fail f) {
            return MSR_PED_ERR;
        }
        in.put((byte) flag);
        for (String track : t) in.putShort((short) (track == null ? 0 : track.length()));
        return 0;
    }

    /** The card answers GET DATA (80 CA, P1P2 = tag) with the tag's value, sent back encrypted. */
    static int iccCommandEncrypt(byte[] send, byte[] recv) {
        if (chip == null) return MSR_FAILED;
        byte[] value = chip.get((send[2] & 0xFF) << 8 | send[3] & 0xFF);
        int sw = send[0] != (byte) 0x80 || send[1] != (byte) 0xCA ? 0x6D00 : value == null ? 0x6A88 : 0x9000;
        byte[] enc = new byte[0];
        try {
            if (sw == 0x9000) enc = chdEncrypt(value, null);
        } catch (Ped.Fail f) {
            return MSR_PED_ERR;
        }
        Ped.le(recv).putShort((short) enc.length).put(enc).position(2 + 512);
        recv[514] = (byte) (sw >> 8);
        recv[515] = (byte) sw;
        return 0;
    }

    /** The tag's value encrypted: LE short length, 256 data bytes, the 10-byte KSN (DUKPT), 32 merchant id. */
    static int iccTrackDataEncrypt(int tag, byte[] out) {
        if (chip == null) return MSR_FAILED;
        byte[] value = chip.get(tag & 0xFF);
        if (value == null) return MSR_NO_DATA;
        byte[] ksn = new byte[10];
        try {
            byte[] enc = chdEncrypt(value, ksn);
            Ped.le(out).putShort((short) enc.length).put(enc).position(2 + 256);
            System.arraycopy(ksn, 0, out, 258, 10);
        } catch (Ped.Fail f) {
            return MSR_PED_ERR;
        }
        return 0;
    }

    // ---------------- NP keys ----------------

    static RSAPublicKey rsaPublic(byte[] rec) throws GeneralSecurityException {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.RSAPublicKeySpec(
                number(rec, 4, 512), number(rec, 520, 512)));
    }

    static byte[] rsaCipher(String transformation, int mode, java.security.Key key, byte[] in) {
        try {
            Cipher c = Cipher.getInstance(transformation);
            c.init(mode, key);
            return c.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.PARAM);
        }
    }

    static void npGenRandomKey(int idx, int type, int len) {
        byte[] k = new byte[len];
        Ped.RANDOM.nextBytes(k);
        Ped.load(0, 0, type, idx, k, Ped.algOf(type, len), null, null);
    }

    /** header | TSK | TSD (an index 0 leaves its key out), encrypted under the caller's RSA key. */
    static void npExportKey(byte[] rsa, int hdrLen, byte[] hdr, int tskIdx, int tsdIdx, byte[] out, String padding) {
        byte[] tsk = tskIdx == 0 ? new byte[0] : Ped.key(0x40, tskIdx).value;
        byte[] tsd = tsdIdx == 0 ? new byte[0] : Ped.key(0x41, tsdIdx).value;
        byte[] plain = Arrays.copyOf(hdr, hdrLen + tsk.length + tsd.length);
        System.arraycopy(tsk, 0, plain, hdrLen, tsk.length);
        System.arraycopy(tsd, 0, plain, hdrLen + tsk.length, tsd.length);
        byte[] enc;
        try {
            enc = rsaCipher("RSA/ECB/" + padding, Cipher.ENCRYPT_MODE, rsaPublic(rsa), plain);
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.PARAM);
        }
        System.arraycopy(enc, 0, out, 0, Math.min(enc.length, out.length));
    }

    /** The key (type, idx) PKCS#1-encrypted under the PED's RSA public key at pubIdx. */
    static void npExportKeyEncByRsa(int pubIdx, int type, int idx, short[] len, byte[] out) {
        byte[] enc;
        try {
            enc = rsaCipher("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, rsaPublic(Ped.rsa(pubIdx)), Ped.key(type, idx).value);
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.PARAM);
        }
        System.arraycopy(enc, 0, out, 0, enc.length);
        len[0] = (short) enc.length;
    }

    static void npWriteKeyVar(int srcType, int srcIdx, int dstType, int dstIdx, byte[] var) {
        Ped.Key k = Ped.key(srcType, srcIdx);
        byte[] v = k.value.clone();
        for (int i = 0; i < v.length && i < var.length; i++) v[i] ^= var[i];
        Ped.load(0, 0, dstType, dstIdx, v, k.alg, null, null);
    }

    /** In clear (source index 0), else encrypted under the source key: EncType 0 ECB, 1 CBC with the vector. */
    static void npWriteKey(int srcType, int srcIdx, int dstType, int dstIdx, int dstLen, byte[] data, int len, int encType, byte[] iv) {
        byte[] v = Arrays.copyOf(data, len & 0xFF);
        if (srcIdx != 0) {
            if (Ped.level(srcType) < 2 || Ped.level(srcType) < Ped.level(dstType)) throw new Ped.Fail(Ped.DERIVE);
            v = Ped.crypt(Ped.key(srcType, srcIdx), encType == 1 ? "CBC" : "ECB", iv, v, false);
        }
        v = Arrays.copyOf(v, dstLen & 0xFF);
        Ped.load(0, 0, dstType, dstIdx, v, Ped.algOf(dstType, v.length), null, null);
    }

    /** PubExpType 0 = 3, else 65537, as for the Trsys keys. */
    static void npGenRsaKey(int prvIdx, int pubIdx, int bits, int expType) {
        if (bits < 512 || bits > 4096 || bits % 8 != 0) throw new Ped.Fail(Ped.PARAM);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(new RSAKeyGenParameterSpec(bits, expType == 0 ? RSAKeyGenParameterSpec.F0 : RSAKeyGenParameterSpec.F4));
            RSAPrivateCrtKey k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
            Ped.writeRsa(prvIdx, Ped.rsaRecord(k.getModulus(), k.getPrivateExponent()));
            Ped.writeRsa(pubIdx, Ped.rsaRecord(k.getModulus(), k.getPublicExponent()));
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.ERROR);
        }
    }

    /** Format 0: PKCS#1 v1.5 under the PED's RSA public key, decrypted with its private key at prvIdx. */
    static void npWriteKeyEncByRsa(byte[] data, int len, int prvIdx, int dstType, int dstIdx, byte[] ksn, byte[] kcvInfo) {
        byte[] r = Ped.rsa(prvIdx);
        byte[] key;
        try {
            java.security.PrivateKey k = KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.RSAPrivateKeySpec(number(r, 4, 512), number(r, 520, 512)));
            key = rsaCipher("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, k, Arrays.copyOf(data, len));
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.PARAM);
        }
        if (dstType == Ped.TIK) Ped.writeTik(dstIdx, 0, key, ksn, kcvInfo);
        else Ped.load(0, 0, dstType, dstIdx, key, Ped.algOf(dstType, key.length), null, kcvInfo);
    }

    // ---------------- authenticated PED sessions ----------------
    // ECDH on P-256; a work key = SHA-256(shared secret | key type)[0..16]. The data key (key type
    // PED_TDK 5) is AES-128 for PedAesDataCalcsession (modes as pedCalcAes: 0/1 ECB, 3/4 CBC,
    // decrypt/encrypt); the PIN key (PED_TPK 3) is double-length TDES for an ISO format 0 block.

    static Session session(byte[] sid) {
        Session s = sid == null ? null : sessions.get(Arrays.toString(sid));
        if (s == null) throw new Ped.Fail(Ped.PARAM);
        return s;
    }

    static void authOpen(byte[] sid) {
        if (sessions.containsKey(Arrays.toString(sid))) throw new Ped.Fail(Ped.PARAM);
        sessions.put(Arrays.toString(sid), new Session());
    }

    static void authClose(byte[] sid) {
        session(sid);
        sessions.remove(Arrays.toString(sid));
    }

    static java.security.spec.ECParameterSpec p256() throws GeneralSecurityException {
        java.security.AlgorithmParameters ap = java.security.AlgorithmParameters.getInstance("EC");
        ap.init(new java.security.spec.ECGenParameterSpec("secp256r1"));
        return ap.getParameterSpec(java.security.spec.ECParameterSpec.class);
    }

    /** A self-signed X.509 certificate (DER) of name over the EC key pair, signed with ECDSA-SHA256. */
    static byte[] selfSigned(KeyPair key, String name) throws GeneralSecurityException, IOException {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V1TBSCertificateGenerator tbs = new V1TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(1));
        tbs.setSignature(alg);
        tbs.setIssuer(new X500Name(name));
        tbs.setSubject(new X500Name(name));
        tbs.setStartDate(new Time(new Date()));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 10L * 365 * 86400000)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        TBSCertificate t = tbs.generateTBSCertificate();
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(key.getPrivate());
        sig.update(t.getEncoded());
        return new DERSequence(new ASN1Encodable[] {t, alg, new DERBitString(sig.sign())}).getEncoded();
    }

    /** The PED's ECDH public key as an uncompressed point 04|X|Y, and its certificate. */
    static void authPublicKey(byte[] sid, byte[] pub, int[] pubLen, byte[] cert, int[] certLen) {
        Session s = session(sid);
        s.ecdh = pedKey;
        java.security.spec.ECPoint w = ((java.security.interfaces.ECPublicKey) s.ecdh.getPublic()).getW();
        pub[0] = 4;
        System.arraycopy(fixed(w.getAffineX(), 32), 0, pub, 1, 32);
        System.arraycopy(fixed(w.getAffineY(), 32), 0, pub, 33, 32);
        pubLen[0] = 65;
        System.arraycopy(pedCertificate, 0, cert, 0, pedCertificate.length);
        certLen[0] = pedCertificate.length;
    }

    static void authSharedKey(byte[] sid, byte[] peerPub) {
        Session s = session(sid);
        if (s.ecdh == null || peerPub == null || peerPub.length != 65 || peerPub[0] != 4) throw new Ped.Fail(Ped.PARAM);
        try {
            java.security.spec.ECPoint w = new java.security.spec.ECPoint(number(peerPub, 1, 32), number(peerPub, 33, 32));
            PublicKey peer = KeyFactory.getInstance("EC").generatePublic(new java.security.spec.ECPublicKeySpec(w, p256()));
            javax.crypto.KeyAgreement ka = javax.crypto.KeyAgreement.getInstance("ECDH");
            ka.init(s.ecdh.getPrivate());
            ka.doPhase(peer, true);
            s.shared = ka.generateSecret();
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.PARAM);
        }
    }

    static void authDeriveWorkKey(byte[] sid, int keyType) {
        Session s = session(sid);
        if (s.shared == null) throw new Ped.Fail(Ped.NO_KEY);
        s.workKeys.put(keyType, Arrays.copyOf(digest("SHA-256", s.shared, new byte[]{(byte) keyType}), 16));
    }

    static Ped.Key workKey(byte[] sid, int keyType, int alg) {
        byte[] k = session(sid).workKeys.get(keyType);
        if (k == null) throw new Ped.Fail(Ped.NO_KEY);
        return new Ped.Key(k, alg);
    }

    static void authAesCalc(byte[] sid, byte[] iv, byte[] in, byte[] out, int mode) {
        Ped.Key k = workKey(sid, Ped.TDK, Ped.AES);
        if (mode != 0 && mode != 1 && mode != 3 && mode != 4) throw new Ped.Fail(Ped.UNSUPPORTED);
        byte[] r = Ped.crypt(k, mode < 2 ? "ECB" : "CBC", iv, in, mode == 1 || mode == 4);
        System.arraycopy(r, 0, out, 0, r.length);
    }

    static void authPinBlock(byte[] sid, byte[] expLens, byte[] dataIn, byte[] out, int timeoutMs) {
        Ped.Key k = workKey(sid, Ped.TPK, Ped.TDES);
        String pin = Ped.enterPin(expLens, timeoutMs, true);
        System.arraycopy(Ped.crypt(k, "ECB", null, Ped.pinBlock(0, pin, dataIn), true), 0, out, 0, 8);
    }

    static void authOfflinePinMode(int mode, byte[] sid, byte[] pinBlock) {
        Session s = session(sid);
        s.offlinePinMode = mode;
        s.offlinePinBlock = pinBlock == null ? null : pinBlock.clone();
    }

    // ---------------- WP, BG and AS remote key schemes ----------------

    /**
     * One scheme's keys. Each is a double-length TDES key in a slot (0..255); slot 0 holds the
     * transport key (WP: the TST or KTK, BG and AS: the KI). A key loaded under another is
     * TDES-ECB-decrypted under that key XOR the key variant (when one is given); several keys
     * come one after another, 16 bytes each. A KVC is the first 3 bytes of TDES(key, 0^8). A
     * KEK load sets its PPASN (8 bytes, big-endian counter) to 1; rolling or loading session
     * keys under the current KEK1 counts it on. Keys sent to a host go out RSA-PKCS#1 v1.5
     * encrypted under its ST_RSA_KEY. KPE = TDES-ECB(KPP, STAN | amount, zero-padded to 16).
     * MACs are ISO 9797-1 algorithm 3; PIN blocks ISO 9564 format 0.
     */
    static final class Scheme {
        final Map<Integer, byte[]> keys = new HashMap<>();
        final Map<Integer, byte[]> ppasn = new HashMap<>();
        final Map<Integer, byte[]> ppid = new HashMap<>();
        final Map<Integer, byte[]> cipherPk = new HashMap<>();
        int kek = -1;

        void clear() {
            keys.clear();
            ppasn.clear();
            ppid.clear();
            cipherPk.clear();
            kek = -1;
        }

        Ped.Key key(int slot) {
            byte[] k = keys.get(slot & 0xFF);
            if (k == null) throw new Ped.Fail(Ped.NO_KEY);
            return new Ped.Key(k, Ped.TDES);
        }

        /** The keys under slot (XOR var) in cipher, into the given slots. */
        void unwrap(int under, byte[] var, byte[] cipher, int len, int... slots) {
            byte[] k = key(under).value.clone();
            if (var != null) for (int i = 0; i < var.length && i < k.length; i++) k[i] ^= var[i];
            if (len < 16 * slots.length || len > cipher.length) throw new Ped.Fail(Ped.PARAM);
            byte[] plain = Ped.crypt(new Ped.Key(k, Ped.TDES), "ECB", null, Arrays.copyOf(cipher, 16 * slots.length), false);
            for (int i = 0; i < slots.length; i++) keys.put(slots[i] & 0xFF, Arrays.copyOfRange(plain, 16 * i, 16 * i + 16));
        }

        void kvc(int slot, byte[] out) {
            System.arraycopy(Ped.kcv(key(slot)), 0, out, 0, 3);
        }

        void loadKek(int under, int kek1, int kek2, byte[] var, int len, byte[] cipher, int ppasnIdx, byte[] ppasnOut) {
            unwrap(under, var, cipher, len, kek1, kek2);
            byte[] one = new byte[8];
            one[7] = 1;
            ppasn.put(ppasnIdx & 0xFF, one);
            kek = kek1 & 0xFF;
            if (ppasnOut != null) System.arraycopy(one, 0, ppasnOut, 0, 8);
        }

        void count(int ppasnIdx) {
            byte[] n = fixed(number(ppasn.getOrDefault(ppasnIdx & 0xFF, new byte[8]), 0, 8).add(BigInteger.ONE), 8);
            ppasn.put(ppasnIdx & 0xFF, n);
        }

        /** Session keys under the current KEK1, each with its variant. */
        void sessionKeys(byte[] slots, byte[][] vars, int len, byte[] cipher) {
            if (kek < 0) throw new Ped.Fail(Ped.NO_KEY);
            if (len < 16 * slots.length) throw new Ped.Fail(Ped.PARAM);
            for (int i = 0; i < slots.length; i++) {
                unwrap(kek, i < vars.length ? vars[i] : null, Arrays.copyOfRange(cipher, 16 * i, 16 * i + 16), 16, slots[i]);
            }
            count(kek);
        }

        /** KEK1 rolls on to TDES-ECB(KEK2, KEK1). */
        void roll(int kek1, int kek2, int ppasnIdx) {
            keys.put(kek1 & 0xFF, Ped.crypt(key(kek2), "ECB", null, key(kek1).value, true));
            kek = kek1 & 0xFF;
            count(ppasnIdx);
        }

        /** A new transport key (slot 0) of len bytes, sent out under the host's RSA key with what follows it. */
        void transportKey(byte[] pkRec, int len, byte[] extra, byte[] out) {
            if (len != 16 && len != 24) throw new Ped.Fail(Ped.KEY_LEN);
            byte[] k = new byte[len];
            Ped.RANDOM.nextBytes(k);
            keys.put(0, k);
            byte[] plain = Arrays.copyOf(k, len + (extra == null ? 0 : extra.length));
            if (extra != null) System.arraycopy(extra, 0, plain, len, extra.length);
            byte[] enc;
            try {
                enc = rsaCipher("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, rsaPublic(pkRec), plain);
            } catch (GeneralSecurityException e) {
                throw new Ped.Fail(Ped.PARAM);
            }
            System.arraycopy(enc, 0, out, 0, Math.min(enc.length, out.length));
        }

        void des(int slot, int len, byte[] in, int mode, byte[] iv, byte[] out) {
            byte[] r = Ped.crypt(key(slot), iv == null ? "ECB" : "CBC", iv, Arrays.copyOf(in, len), mode == 1);
            System.arraycopy(r, 0, out, 0, r.length);
        }

        void mac(int slot, int len, byte[] data, byte[] out) {
            System.arraycopy(Ped.mac(key(slot), Arrays.copyOf(data, len), 1), 0, out, 0, 8);
        }

        void verifyMac(int slot, int len, byte[] data, byte[] mac) {
            byte[] m = new byte[8];
            mac(slot, len, data, m);
            if (!Arrays.equals(m, Arrays.copyOf(mac, 8))) throw new Ped.Fail(Ped.ERROR);
        }

        void kpe(int kpp, int kpe, byte[] stan, byte[] amount) {
            byte[] d = Arrays.copyOf(stan, 16);
            System.arraycopy(amount, 0, d, stan.length, Math.min(amount.length, 16 - stan.length));
            keys.put(kpe & 0xFF, Ped.crypt(key(kpp), "ECB", null, d, true));
        }

        void pinBlock(int kpe, byte[] expLens, int len, byte[] data, byte[] out, int timeoutMs) {
            Ped.Key k = key(kpe);
            String pin = Ped.enterPin(expLens, timeoutMs, true);
            System.arraycopy(Ped.crypt(k, "ECB", null, Ped.pinBlock(0, pin, Arrays.copyOf(data, len & 0xFF)), true), 0, out, 0, 8);
        }

        void put(Map<Integer, byte[]> m, int idx, byte[] v) {
            if (v.length < 8) throw new Ped.Fail(Ped.PARAM);
            m.put(idx & 0xFF, Arrays.copyOf(v, 8));
        }

        void get(Map<Integer, byte[]> m, int idx, byte[] out) {
            byte[] v = m.get(idx & 0xFF);
            if (v == null) throw new Ped.Fail(Ped.NO_KEY);
            System.arraycopy(v, 0, out, 0, 8);
        }
    }

    /** AS: a key of the scheme (source type 0) or of the PED, XOR the variant, encrypts DataIn into a PED key. */
    static void asDeriveKey(int srcType, int srcIdx, int dstType, int dstIdx, byte[] data, byte[] var, byte[] iv, int mode) {
        Ped.Key src = srcType == 0 ? as.key(srcIdx) : Ped.key(srcType, srcIdx);
        byte[] k = src.value.clone();
        if (var != null) for (int i = 0; i < var.length && i < k.length; i++) k[i] ^= var[i];
        byte[] v = Ped.crypt(new Ped.Key(k, src.alg), iv == null ? "ECB" : "CBC", iv, data, mode != 0);
        Ped.load(0, 0, dstType, dstIdx, v, Ped.algOf(dstType, v.length), null, null);
    }

    /** AS: a key RSA-PKCS#1-encrypted under the PED's RSA key pair at tcuIdx (private key there). */
    static void asLoadKeyAsym(int tcuIdx, int slot, byte[] enc, byte[] rnOut) {
        byte[] r = Ped.rsa(tcuIdx);
        try {
            java.security.PrivateKey k = KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.RSAPrivateKeySpec(number(r, 4, 512), number(r, 520, 512)));
            as.keys.put(slot & 0xFF, Arrays.copyOf(rsaCipher("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, k, enc), 16));
        } catch (GeneralSecurityException e) {
            throw new Ped.Fail(Ped.PARAM);
        }
        Ped.RANDOM.nextBytes(rnOut);
    }

    /** AS verify info: the CBC-MAC of the info under the current KEK1, its first len bytes. */
    static void asVerifyInfo(byte[] info, byte[] out, int len) {
        if (as.kek < 0) throw new Ped.Fail(Ped.NO_KEY);
        System.arraycopy(Ped.mac(as.key(as.kek), info, 0), 0, out, 0, Math.min(len, 8));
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
