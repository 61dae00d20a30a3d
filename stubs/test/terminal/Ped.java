package terminal;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the terminal's PIN entry device (PED): its key store, its keypad and the crypto it
 * does with the stored keys (javax.crypto; SM2/SM3/SM4 by BouncyCastle). A test plays the person
 * at the PIN pad with keyIn. Other PED areas keep their keys here too (key, putKey, crypt).
 *
 * Formats the code leaves open, as this stand-in fixes them:
 * - keys are kept by (type, index), index 1..100 (-302); types are PedManager's PED_* constants.
 *   A key is loaded in clear (source index 0) or encrypted in ECB under a TLK or master key
 *   (TMK, TAESK, SM4 TMK) of at least its level (-303). Its algorithm is TDES, AES (written by
 *   pedWriteAesKey) or SM4 (the SM4 key types). Its KCV is its encryption of a zero block.
 * - pedCalcDES, pedCalcDESExt, pedCalcAes, pedCalcDesExMode and pedGetMacExt use the data key
 *   (TDK) at the index; pedCalcAes modes: 0/1 ECB, 3/4 CBC, 5/6 CFB, decrypt/encrypt;
 *   pedCalcDesExMode modes 0..3 ECB/CBC decrypt/encrypt, as PED_ECB_DECRYPT..PED_CBC_ENCRYPT.
 * - MAC (TAK) modes: 0 CBC-MAC under the whole key, 1 and 4 retail MAC (ISO 9797-1 alg. 3); other
 *   modes -327. DUKPT MAC modes: mode % 10 as these, mode / 10 = 0 request, 1 response key.
 * - PIN block modes: 0 ISO format 0 (PAN = the 12 digits before the last digit of DataIn),
 *   1 format 1, 2 format 3, 17/20 format 4 under the AES PIN key (PED_AES_TPK); AES DUKPT mode 36
 *   is format 4, other AES DUKPT modes format 0. TimeOutMs is in milliseconds.
 * - pedInjectKeyBlock takes 60-byte ST_KEYBLOCK_INFO records (format 0, KCV mode 1 = the first 4
 *   bytes of aucKcvValue checked, the KBCV not checked).
 * - DUKPT: ANSI X9.24-1 (double-length IPEK, groups 0..9) and X9.24-3 (key type code =
 *   KeyType.ordinal()); operations use the current KSN (counter 0 gives -344) and
 *   pedDukptIncreaseKsn moves it on. Data calc: KeyVarType 0 request, 1 response key; an IV means
 *   CBC, none ECB.
 * - Trsys: PubExpType 0 = 3, else 65537; the pair goes to the RSA indexes given; the key is
 *   RSA-PKCS#1 v1.5 encrypted; KCV mode 1 = encryption of zeros, 2 = encryption of KcvData,
 *   compared on KcvValue's length. pedRkiInjectKey: TR-31 (see rkiInject).
 * - pedWriteKeyMultAlg: iFormat 0 TDES, 1 AES, 2 SM4. pedDeriveKeyEx mode 0: the key data (length
 *   byte, data) encrypted under the source key. pedWriteKeyEx: ST_KEY_VAR_INFO XORed in.
 * - pedCalcHMAC: the TDK, mode 0 HMAC-SHA1, 1 HMAC-SHA256. pedGetMacSM: SM4 TAK, mode 1
 *   HMAC-SM3, else SM4 CBC-MAC. pedSM4: SM4 TDK; pedFaceSM4 / pedFaceCalcDES: types 0x37 / 0x11;
 *   pedIdKeyCalc: TIDK (0x45), mode 1 ECB, 3 CBC. pedGetPinBlockSM4 mode 0: format 4 under SM4.
 *   pedCmdM1Authority: the first 6 bytes of the TM1K at the index are the MIFARE key.
 * - SM2 keys: 32-byte private (0x30), 64-byte X||Y public (0x31); signatures r||s; a failed
 *   verification gives -321; pedSM2Recover mode 1 encrypts, 0 decrypts (C1C3C2).
 * - AES DUKPT MAC: CMAC (TDEA, AES key types) or HMAC-SHA256 (HMAC types), mode 0 request
 *   (usage 2000), 1 response (2001); data: KeyVarType 0 usage 3000, 1 usage 3001.
 * - Keypad: digits, ENTER, CLEAR (clears the digits; on none, -339), CANCEL (-306), FN (-347
 *   unless pedSetFunctionKey(1) disabled it); ENTER with no digits is a bypass (-305) where "0"
 *   is allowed. A custom layout shows the digits scrambled (touch presses by position).
 *   pedSetIntervaltime: a PIN entry or MAC sooner than the interval after the last one gives -307.
 * - Offline PIN: ISO format 2 in VERIFY P2 80, or 7F|block|challenge|random RSA-enciphered under
 *   RSA_PINKEY in P2 88, to the powered card in the slot (-316 none, -317 not powered).
 * - Commands that answer -327 (not supported): pedInjectKey, PedGetPanBlock, pedReGenPinBlock,
 *   pedChallengeWICKey, pedGsaltCalc, pedEraseKeysEx, pedRkiReadInfo/Puk, pedPaxCaRead/Recover,
 *   pedStartPinInput/pedGetPinInput: their formats are fixed by neither the code nor a standard.
 */
public class Ped {
    public static final int TLK = 1, TMK = 2, TPK = 3, TAK = 4, TDK = 5, TIK = 7, TWK = 0x0A, RSA = 0x0B;
    public static final int TAESK = 0x20, AES_TPK = 0x23, SM2_PVT = 0x30, SM2_PUB = 0x31;
    public static final int SM4_TMK = 0x32, SM4_TPK = 0x33, SM4_TAK = 0x34, SM4_TDK = 0x35;
    public static final int TDES = 0, AES = 1, SM4 = 2;
    public static final int NO_KEY = -301, KEYIDX = -302, DERIVE = -303, NO_PIN = -305, CANCEL = -306,
            INTERVAL = -307, CHECK_MODE = -308, KEY_TYPE = -310, EXPLEN = -311, KEY_LEN = -314, TIMEOUT = -315,
            NO_ICC = -316, ICC_NO_INIT = -317, GROUP_IDX = -318, ERROR = -321, DUKPT_OVERFLOW = -324,
            KCV_FAIL = -325, UNSUPPORTED = -327, CLEAR = -339, NEED_INC_KSN = -344, FN_KEY = -347, PARAM = -350;
    /** PIN pad keys, as KeyboardManager names them. */
    public static final char ENTER = 0x0D, BACKSPACE_CLEAR = 0x08, ESC_CANCEL = 0x1B, FN = 0x15;
    static final Provider BC = new BouncyCastleProvider();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<Integer> TYPES = new HashSet<>(Arrays.asList(TLK, TMK, TPK, TAK, TDK, TWK,
            0x11, TAESK, AES_TPK, SM4_TMK, SM4_TPK, SM4_TAK, SM4_TDK, 0x37, 0x40, 0x41, 0x45, 0x49));

    /** A stored symmetric key. */
    public static final class Key {
        public final byte[] value;
        public final int alg;

        public Key(byte[] value, int alg) {
            this.value = value.clone();
            this.alg = alg;
        }
    }

    /** A PED answer other than 0: the natives return its code. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    static final Map<Integer, Key> keys = new HashMap<>();
    static final Map<Integer, byte[]> rsaKeys = new HashMap<>();
    static final Map<Integer, byte[]> sm2Keys = new HashMap<>();
    static final Dukpt[] dukpt = new Dukpt[10];
    static final AesDukpt[] aesDukpt = new AesDukpt[10];
    static final LinkedBlockingDeque<Integer> keypad = new LinkedBlockingDeque<>();
    static volatile boolean entering;
    /** The PIN that pedInputPin took, for the pedPinEnd* call that follows. */
    static String heldPin;
    /** The digit each of the ten PIN pad positions shows; a custom layout scrambles them. */
    static byte[] shown;
    static byte[] layout;
    static String version;
    /** The tag pedSetKeyTag set for the internal RSA key; null until set. */
    public static byte[] keyTag;
    static int tpkInterval, takInterval, functionKey, layoutMode, keyboardType, controlTime;
    static long lastPin, lastMac;
    static final Map<Integer, Object[]> salts = new HashMap<>();
    static java.security.KeyPair trsys;
    static byte[] trsysCert, trsysProtectKey;

    static void reset() {
        keys.clear();
        rsaKeys.clear();
        sm2Keys.clear();
        Arrays.fill(dukpt, null);
        Arrays.fill(aesDukpt, null);
        keypad.clear();
        entering = false;
        heldPin = null;
        shown = "0123456789".getBytes();
        layout = null;
        version = "SP-PED 1.00";
        keyTag = null;
        tpkInterval = takInterval = functionKey = keyboardType = controlTime = 0;
        layoutMode = 1;
        lastPin = lastMac = 0;
        salts.clear();
        trsys = null;
        trsysCert = trsysProtectKey = null;
    }

    /** Runs a PED command: 0, or the code it failed with. */
    static int run(Runnable command) {
        try {
            command.run();
            return 0;
        } catch (Fail f) {
            return f.code;
        }
    }

    /** pedErase: every key goes and the settings come back to their defaults. */
    static void erase() {
        String v = version;
        Map<Integer, Object[]> salt = new HashMap<>(salts);
        reset();
        version = v;
        salts.putAll(salt);
    }

    // ---------------- what a test does at the terminal ----------------

    /** Presses keys on the PIN pad: digits, ENTER, BACKSPACE_CLEAR, ESC_CANCEL, FN. */
    public static void keyIn(String keys) {
        for (char c : keys.toCharArray()) {
            keypad.add((int) c);
        }
    }

    /** Touches PIN pad positions 0..9, each keying the digit the layout shows there. */
    public static void touch(int... positions) {
        for (int p : positions) {
            keypad.add((int) shown[p]);
        }
    }

    /** Waits (up to 5 s) until a PIN entry runs, so that another thread can cancel it. */
    public static boolean awaitPinEntry() throws InterruptedException {
        for (int i = 0; i < 500 && !entering; i++) {
            Thread.sleep(10);
        }
        return entering;
    }

    /** Sets the firmware version the PED reports. */
    public static void setVersion(String v) {
        version = v;
    }

    /** Keeps a salt at a key index, as the key's owner loaded it. */
    public static void setSalt(int keyIdx, byte[] saltId, int year, int month, int day) {
        salts.put(keyIdx, new Object[] {saltId.clone(), year, month, day});
    }

    public static int keyboardLayoutMode() {
        return layoutMode;
    }

    // ---------------- key store ----------------

    public static Key key(int type, int idx) {
        Key k = keys.get(type << 8 | idx & 0xFF);
        if (k == null) {
            throw new Fail(TYPES.contains(type) ? NO_KEY : KEY_TYPE);
        }
        return k;
    }

    public static void putKey(int type, int idx, byte[] value, int alg) {
        keys.put(type << 8 | idx & 0xFF, new Key(value, alg));
    }

    static int level(int type) {
        return type == TLK ? 3 : type == TMK || type == TAESK || type == SM4_TMK ? 2 : 1;
    }

    static int algOf(int type, int len) {
        if (type >= SM4_TMK && type <= 0x37) {
            return SM4;
        }
        return type == TAESK || type == AES_TPK || type == 0x51 ? AES : TDES;
    }

    /**
     * Loads a key (in clear with srcIdx 0, else ECB-encrypted under the source key), XORs the
     * variant into it and checks the KCV record (ST_KCV_INFO layout), then stores it.
     */
    static byte[] load(int srcType, int srcIdx, int dstType, int dstIdx, byte[] value, int alg, byte[] var, byte[] kcvInfo) {
        if (!TYPES.contains(dstType) || dstType == TIK) {
            throw new Fail(KEY_TYPE);
        }
        if (dstIdx < 1 || dstIdx > 100) {
            throw new Fail(KEYIDX);
        }
        int len = value.length;
        if (alg == TDES ? len != 8 && len != 16 && len != 24 : alg == AES ? len != 16 && len != 24 && len != 32 : len != 16) {
            throw new Fail(KEY_LEN);
        }
        byte[] plain = value;
        if (srcIdx != 0) {
            if (level(srcType) < 2 || level(srcType) < level(dstType)) {
                throw new Fail(DERIVE);
            }
            plain = crypt(key(srcType, srcIdx), "ECB", null, value, false);
        }
        if (var != null) {
            for (int i = 0; i < var.length && i < len; i++) {
                plain[i] ^= var[i];
            }
        }
        checkKcv(new Key(plain, alg), kcvInfo);
        putKey(dstType, dstIdx, plain, alg);
        return plain;
    }

    /** ST_KCV_INFO: int mode, then [len, kcv...]; mode 0 checks nothing, 1 the key's KCV. */
    static void checkKcv(Key k, byte[] kcvInfo) {
        if (kcvInfo == null) {
            return;
        }
        int mode = le(kcvInfo).getInt();
        if (mode == 1) {
            int n = kcvInfo[4] & 0xFF;
            if (n == 0 || !Arrays.equals(Arrays.copyOfRange(kcvInfo, 5, 5 + n), Arrays.copyOf(kcv(k), n))) {
                throw new Fail(KCV_FAIL);
            }
        } else if (mode != 0) {
            throw new Fail(CHECK_MODE);
        }
    }

    public static byte[] kcv(Key k) {
        return crypt(k, "ECB", null, new byte[k.alg == TDES ? 8 : 16], true);
    }

    /** ST_KEY_INFO (dstValueLen 24) or ST_AES_KEY_INFO (32): 4 bytes, LE int length, value. */
    static void writeKey(byte[] keyInfo, byte[] kcvInfo, byte[] varInfo, boolean aes) {
        if (keyInfo == null) {
            throw new Fail(PARAM);
        }
        ByteBuffer b = le(keyInfo);
        int srcType = b.get(), srcIdx = b.get() & 0xFF, dstType = b.get() & 0xFF, dstIdx = b.get() & 0xFF;
        int len = b.getInt();
        if (len < 0 || len > keyInfo.length - 8) {
            throw new Fail(KEY_LEN);
        }
        byte[] var = null;
        if (varInfo != null) {
            var = Arrays.copyOfRange(varInfo, 4, 4 + Math.min(le(varInfo).getInt(), varInfo.length - 4));
        }
        load(srcType, srcIdx, dstType, dstIdx, Arrays.copyOfRange(keyInfo, 8, 8 + len),
                aes ? AES : algOf(dstType, len), var, kcvInfo);
    }

    // ---------------- crypto ----------------

    static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** ECB, CBC or CFB with no padding; the data must fill whole blocks (-350). */
    public static byte[] crypt(Key k, String mode, byte[] iv, byte[] data, boolean encrypt) {
        int block = k.alg == TDES ? 8 : 16;
        if (data.length % block != 0) {
            throw new Fail(PARAM);
        }
        try {
            String name = k.alg == TDES ? "DESede" : k.alg == AES ? "AES" : "SM4";
            byte[] kv = k.value;
            if (k.alg == TDES) {
                kv = new byte[24];
                for (int i = 0; i < 24; i++) {
                    kv[i] = k.value[i % k.value.length];
                }
            }
            Cipher c = k.alg == SM4 ? Cipher.getInstance("SM4/" + mode + "/NoPadding", BC)
                    : Cipher.getInstance(name + "/" + mode + "/NoPadding");
            int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (mode.equals("ECB")) {
                c.init(op, new SecretKeySpec(kv, name));
            } else {
                c.init(op, new SecretKeySpec(kv, name), new IvParameterSpec(iv == null ? new byte[block] : Arrays.copyOf(iv, block)));
            }
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new Fail(ERROR);
        }
    }

    static byte[] des(byte[] key8, byte[] data, boolean encrypt) {
        return crypt(new Key(key8, TDES), "ECB", null, data, encrypt);
    }

    static byte[] pad(byte[] data, int block) {
        return Arrays.copyOf(data, Math.max(block, (data.length + block - 1) / block * block));
    }

    static byte[] last(byte[] data, int block) {
        return Arrays.copyOfRange(data, data.length - block, data.length);
    }

    /** MAC modes of pedGetMac: 0 CBC-MAC under the whole key, 1 and 4 retail MAC. */
    public static byte[] mac(Key k, byte[] data, int mode) {
        int block = k.alg == TDES ? 8 : 16;
        if (mode == 0 || k.alg != TDES && mode == 1) {
            return last(crypt(k, "CBC", null, pad(data, block), true), block);
        }
        if (mode != 1 && mode != 4) {
            throw new Fail(UNSUPPORTED);
        }
        byte[] k1 = Arrays.copyOf(k.value, 8);
        byte[] k2 = k.value.length > 8 ? Arrays.copyOfRange(k.value, 8, 16) : k1;
        byte[] h = last(crypt(new Key(k1, TDES), "CBC", null, pad(data, 8), true), 8);
        return des(k.value.length == 24 ? Arrays.copyOfRange(k.value, 16, 24) : k1, des(k2, h, false), true);
    }

    static boolean mayMac() {
        long now = System.currentTimeMillis();
        if (takInterval > 0 && lastMac != 0 && now - lastMac < takInterval) {
            throw new Fail(INTERVAL);
        }
        lastMac = now;
        return true;
    }

    // ---------------- PIN entry ----------------

    /** Takes a PIN from the keypad; expLens is the NUL-terminated list such as "0,4,6". */
    static String enterPin(byte[] expLens, long timeoutMs, boolean pinKey) {
        Set<Integer> lens = new HashSet<>();
        int max = 0;
        try {
            String s = new String(expLens).split("\0", 2)[0];
            for (String n : s.split(",")) {
                int l = Integer.parseInt(n.trim());
                if (l < 0 || l > 12) {
                    throw new Fail(EXPLEN);
                }
                lens.add(l);
                max = Math.max(max, l);
            }
        } catch (NumberFormatException e) {
            throw new Fail(EXPLEN);
        }
        long now = System.currentTimeMillis();
        if (pinKey && tpkInterval > 0 && lastPin != 0 && now - lastPin < tpkInterval) {
            throw new Fail(INTERVAL);
        }
        StringBuilder pin = new StringBuilder();
        long end = now + timeoutMs;
        entering = true;
        try {
            while (true) {
                Integer k = keypad.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                if (k == null) {
                    throw new Fail(TIMEOUT);
                } else if (k == ESC_CANCEL || k == -1) {
                    throw new Fail(CANCEL);
                } else if (k == FN && functionKey != 1) {
                    throw new Fail(FN_KEY);
                } else if (k == BACKSPACE_CLEAR) {
                    if (pin.length() == 0) {
                        throw new Fail(CLEAR);
                    }
                    pin.setLength(0);
                } else if (k >= '0' && k <= '9' && pin.length() < max) {
                    pin.append((char) (int) k);
                } else if (k == ENTER && lens.contains(pin.length())) {
                    if (pin.length() == 0) {
                        throw new Fail(NO_PIN);
                    }
                    if (pinKey) {
                        lastPin = System.currentTimeMillis();
                    }
                    return pin.toString();
                }
            }
        } catch (InterruptedException e) {
            throw new Fail(CANCEL);
        } finally {
            entering = false;
        }
    }

    /** Ends a running PIN entry with -306; with none running it does nothing. */
    static int cancel() {
        if (entering) {
            keypad.addFirst(-1);
        }
        return 0;
    }

    /** A custom layout (at least 256 bytes) scrambles the digits; randomKeys gets them in position order. */
    static int customLayout(byte[] info, byte[] randomKeys) {
        if (info == null || info.length < 256) {
            return PARAM;
        }
        layout = info.clone();
        java.util.List<Byte> d = new java.util.ArrayList<>();
        for (byte b : "0123456789".getBytes()) {
            d.add(b);
        }
        java.util.Collections.shuffle(d, RANDOM);
        for (int i = 0; i < 10; i++) {
            shown[i] = d.get(i);
        }
        System.arraycopy(shown, 0, randomKeys, 0, 10);
        return 0;
    }

    static int customKey(int key) {
        keypad.add(key);
        return 0;
    }

    static byte[] hexBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String digits(byte[] dataIn) {
        return dataIn == null ? "" : new String(dataIn).replaceAll("[^0-9]", "");
    }

    /** The ISO 9564 PAN field: 0000 and the 12 digits before the PAN's last (check) digit. */
    static byte[] panField(byte[] dataIn) {
        String d = "000000000000" + digits(dataIn);
        return hexBytes("0000" + d.substring(d.length() - 13, d.length() - 1));
    }

    /** A clear ISO 9564 PIN block of format 0, 1, 2 or 3 (8 bytes). */
    static byte[] pinBlock(int format, String pin, byte[] dataIn) {
        StringBuilder s = new StringBuilder().append(format).append(Integer.toHexString(pin.length())).append(pin);
        while (s.length() < 16) {
            s.append(format == 1 ? Integer.toHexString(RANDOM.nextInt(16))
                    : format == 3 ? Integer.toHexString(10 + RANDOM.nextInt(6)) : "f");
        }
        byte[] b = hexBytes(s.toString());
        if (format == 0 || format == 3) {
            byte[] pan = panField(dataIn);
            for (int i = 0; i < 8; i++) {
                b[i] ^= pan[i];
            }
        }
        return b;
    }

    /** ISO 9564 format 4 under an AES key (16 bytes). */
    static byte[] format4(Key k, String pin, byte[] dataIn) {
        StringBuilder s = new StringBuilder("4").append(Integer.toHexString(pin.length())).append(pin);
        while (s.length() < 16) {
            s.append('a');
        }
        byte[] pinField = Arrays.copyOf(hexBytes(s.toString()), 16);
        byte[] rnd = new byte[8];
        RANDOM.nextBytes(rnd);
        System.arraycopy(rnd, 0, pinField, 8, 8);
        String pan = digits(dataIn);
        StringBuilder p = new StringBuilder().append(Math.max(0, pan.length() - 12)).append(pan);
        while (p.length() < 32) {
            p.append('0');
        }
        byte[] panField = hexBytes(p.toString());
        byte[] x = crypt(k, "ECB", null, pinField, true);
        for (int i = 0; i < 16; i++) {
            x[i] ^= panField[i];
        }
        return crypt(k, "ECB", null, x, true);
    }

    /** The PIN pedInputPin took; it serves one pedPinEnd* call (-305 without one). */
    static String takeHeldPin() {
        String pin = heldPin;
        heldPin = null;
        if (pin == null) {
            throw new Fail(NO_PIN);
        }
        return pin;
    }

    /** ST_KEY_INFO_EX: iFormat (0 TDES, 1 AES, 2 SM4), 4 bytes, key length, cipher length, value. */
    static void writeKeyMultAlg(byte[] keyInfo, byte[] kcvInfo) {
        ByteBuffer b = le(keyInfo);
        int alg = b.getInt();
        int srcType = b.get(), srcIdx = b.get() & 0xFF, dstType = b.get() & 0xFF, dstIdx = b.get() & 0xFF;
        int len = b.getInt(), cipherLen = b.getInt();
        if (alg < 0 || alg > 2 || len < 0 || len > 32 || cipherLen < len || cipherLen > 32) {
            throw new Fail(alg < 0 || alg > 2 ? PARAM : KEY_LEN);
        }
        byte[] value = Arrays.copyOfRange(keyInfo, 16, 16 + (srcIdx == 0 ? len : cipherLen));
        if (srcIdx != 0) {
            if (level(srcType) < 2 || level(srcType) < level(dstType)) {
                throw new Fail(DERIVE);
            }
            value = Arrays.copyOf(crypt(key(srcType, srcIdx), "ECB", null, value, false), len);
        }
        load(0, 0, dstType, dstIdx, value, alg, null, kcvInfo);
    }

    /** Mode 0: the new key is the ECB encryption of the key data (length byte, data) under the source key. */
    static void deriveKey(int srcType, int srcIdx, int dstType, int dstIdx, int mode, byte[] data) {
        if (mode != 0) {
            throw new Fail(UNSUPPORTED);
        }
        Key src = key(srcType, srcIdx);
        int len = data.length == 0 ? 0 : data[0] & 0xFF;
        if (len > data.length - 1) {
            throw new Fail(KEY_LEN);
        }
        load(0, 0, dstType, dstIdx, crypt(src, "ECB", null, Arrays.copyOfRange(data, 1, 1 + len), true), src.alg, null, null);
    }

    static byte[] getPinBlock(int keyIdx, byte[] expLens, byte[] dataIn, int mode, int timeoutMs) {
        Key k = mode == 17 || mode == 20 ? key(AES_TPK, keyIdx) : key(TPK, keyIdx);
        if (mode > 2 && mode != 17 && mode != 20) {
            throw new Fail(UNSUPPORTED);
        }
        return pinBlockOf(k, mode, expLens == null ? takeHeldPin() : enterPin(expLens, timeoutMs, true), dataIn);
    }

    static byte[] pinBlockOf(Key k, int mode, String pin, byte[] dataIn) {
        if (mode == 17 || mode == 20) {
            return format4(k, pin, dataIn);
        }
        return crypt(k, "ECB", null, pinBlock(mode == 0 ? 0 : mode == 1 ? 1 : 3, pin, dataIn), true);
    }

    // ---------------- key blocks ----------------

    /** ST_KEYBLOCK_INFO records of 60 bytes, one after another. */
    static void injectBlocks(byte[] blk, int len) {
        if (blk == null || len <= 0 || len % 60 != 0 || len > blk.length) {
            throw new Fail(PARAM);
        }
        for (int at = 0; at < len; at += 60) {
            byte[] r = Arrays.copyOfRange(blk, at, at + 60);
            int keyLen = r[8] & 0xFF;
            if (r[0] != 0 || keyLen > 24) {
                throw new Fail(PARAM);
            }
            byte[] kcvInfo = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putInt(r[33])
                    .put((byte) 4).put(r, 34, 4).array();
            byte[] value = Arrays.copyOfRange(r, 9, 9 + keyLen);
            if ((r[4] & 0xFF) == TIK) {
                writeTik(r[3], r[2] & 0xFF, value, Arrays.copyOfRange(r, 42, 52), kcvInfo);
            } else {
                load(r[1] & 0xFF, r[2] & 0xFF, r[4] & 0xFF, r[3] & 0xFF, value, algOf(r[4] & 0xFF, keyLen), null, kcvInfo);
            }
        }
    }

    /** TR-31 key block binding: CMAC-derived encryption (usage 0) or MAC (usage 1) key of the KBPK. */
    static Key tr31Key(Key kbpk, int usage) {
        int block = kbpk.alg == TDES ? 8 : 16;
        int len = kbpk.value.length;
        int alg = kbpk.alg == TDES ? (len == 24 ? 1 : 0) : len / 8;
        byte[] out = new byte[len];
        for (int i = 0; i < len / block; i++) {
            byte[] dd = ByteBuffer.allocate(8).put((byte) (i + 1)).putShort((short) usage).put((byte) 0)
                    .putShort((short) alg).putShort((short) (len * 8)).array();
            System.arraycopy(cmac(kbpk, dd), 0, out, i * block, block);
        }
        return new Key(out, kbpk.alg);
    }

    public static byte[] cmac(Key k, byte[] data) {
        CMac m = new CMac(k.alg == TDES ? new DESedeEngine() : AESEngine.newInstance());
        m.init(new KeyParameter(k.value));
        m.update(data, 0, data.length);
        byte[] out = new byte[m.getMacSize()];
        m.doFinal(out, 0);
        return out;
    }

    /**
     * A TR-31 key block (version B under a TDES, D under an AES key block protection key, which
     * is the TLK at index 1): the key goes to dstIdx as the type its usage names (P0 TPK, M0/M1/M3
     * TAK, D0 TDK, K0 TMK).
     */
    static void rkiInject(byte[] blk, int dstIdx) {
        String b = new String(blk, java.nio.charset.StandardCharsets.US_ASCII).trim();
        Key kbpk = key(TLK, 1);
        int block = kbpk.alg == TDES ? 8 : 16;
        if (b.length() < 16 || b.charAt(0) != (kbpk.alg == TDES ? 'B' : 'D')
                || !b.substring(1, 5).equals(String.format("%04d", b.length())) || !b.startsWith("00", 12)) {
            throw new Fail(PARAM);
        }
        String usage = b.substring(5, 7);
        int type = usage.equals("P0") ? TPK : usage.startsWith("M") ? TAK : usage.equals("D0") ? TDK : usage.equals("K0") ? TMK : 0;
        if (type == 0) {
            throw new Fail(KEY_TYPE);
        }
        byte[] mac = hexBytes(b.substring(b.length() - 2 * block));
        byte[] enc = hexBytes(b.substring(16, b.length() - 2 * block));
        byte[] payload = crypt(tr31Key(kbpk, 0), "CBC", mac, enc, false);
        byte[] header = b.substring(0, 16).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] signed = Arrays.copyOf(header, 16 + payload.length);
        System.arraycopy(payload, 0, signed, 16, payload.length);
        if (!Arrays.equals(mac, Arrays.copyOf(cmac(tr31Key(kbpk, 1), signed), block))) {
            throw new Fail(-348);
        }
        int bits = (payload[0] & 0xFF) << 8 | payload[1] & 0xFF;
        if (bits % 64 != 0 || bits / 8 > payload.length - 2) {
            throw new Fail(KEY_LEN);
        }
        byte[] key = Arrays.copyOfRange(payload, 2, 2 + bits / 8);
        load(0, 0, type, dstIdx, key, b.charAt(7) == 'A' ? AES : TDES, null, null);
    }

    // ---------------- RSA ----------------

    static final int RSA_REC = 1160;

    /** An ST_RSA_KEY record: bits, modulus and exponent right-aligned in 512 bytes, 128-byte key info. */
    static byte[] rsaRecord(BigInteger n, BigInteger exp) {
        ByteBuffer b = ByteBuffer.allocate(RSA_REC).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(n.bitLength()).put(fixed(n, 512)).putInt(exp.bitLength()).put(fixed(exp, 512));
        return b.array();
    }

    static byte[] fixed(BigInteger v, int len) {
        byte[] m = v.toByteArray();
        int skip = m.length > len ? m.length - len : 0;
        if (skip > 0 && (skip > 1 || m[0] != 0)) {
            throw new Fail(PARAM);
        }
        byte[] out = new byte[len];
        System.arraycopy(m, skip, out, len - (m.length - skip), m.length - skip);
        return out;
    }

    static void writeRsa(int idx, byte[] rec) {
        if (rec == null || rec.length < RSA_REC) {
            throw new Fail(PARAM);
        }
        rsaKeys.put(idx & 0xFF, Arrays.copyOf(rec, RSA_REC));
    }

    static byte[] rsa(int idx) {
        byte[] r = rsaKeys.get(idx & 0xFF);
        if (r == null) {
            throw new Fail(NO_KEY);
        }
        return r;
    }

    /** Raw RSA, in^e mod n, with the stored key; the result fills out from the right. */
    static void rsaRecover(int idx, byte[] in, byte[] out, byte[] keyInfo) {
        byte[] r = rsa(idx);
        BigInteger n = new BigInteger(1, Arrays.copyOfRange(r, 4, 516));
        BigInteger e = new BigInteger(1, Arrays.copyOfRange(r, 520, 1032));
        BigInteger x = new BigInteger(1, in);
        if (n.signum() == 0 || x.compareTo(n) >= 0) {
            throw new Fail(PARAM);
        }
        System.arraycopy(fixed(x.modPow(e, n), out.length), 0, out, 0, out.length);
        if (keyInfo != null) {
            System.arraycopy(r, 1032, keyInfo, 0, Math.min(128, keyInfo.length));
        }
    }

    static void trsysGen(int prvIdx, int pubIdx, int bits, int expType) {
        if (bits < 512 || bits > 4096 || bits % 8 != 0) {
            throw new Fail(-401);
        }
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(new java.security.spec.RSAKeyGenParameterSpec(bits, expType == 0
                    ? java.security.spec.RSAKeyGenParameterSpec.F0 : java.security.spec.RSAKeyGenParameterSpec.F4));
            trsys = g.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new Fail(-403);
        }
        java.security.interfaces.RSAPrivateKey prv = (java.security.interfaces.RSAPrivateKey) trsys.getPrivate();
        java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) trsys.getPublic();
        rsaKeys.put(prvIdx & 0xFF, rsaRecord(prv.getModulus(), prv.getPrivateExponent()));
        rsaKeys.put(pubIdx & 0xFF, rsaRecord(pub.getModulus(), pub.getPublicExponent()));
    }

    static byte[] trsysPub() {
        if (trsys == null) {
            throw new Fail(-405);
        }
        java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) trsys.getPublic();
        return rsaRecord(pub.getModulus(), pub.getPublicExponent());
    }

    static void trsysWriteKey(byte[] data, int dstType, int dstIdx, int kcvMode, byte[] kcvData, byte[] kcvValue, byte[] ksn) {
        trsysPub();
        byte[] key;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, trsys.getPrivate());
            key = c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new Fail(-407);
        }
        Key k = new Key(key, algOf(dstType, key.length));
        if (kcvMode == 1 || kcvMode == 2) {
            byte[] zero = new byte[k.alg == TDES ? 8 : 16];
            byte[] check = crypt(k, "ECB", null, kcvMode == 1 || kcvData == null ? zero : pad(kcvData, zero.length), true);
            if (kcvValue == null || kcvValue.length > check.length || !Arrays.equals(kcvValue, Arrays.copyOf(check, kcvValue.length))) {
                throw new Fail(-411);
            }
        } else if (kcvMode != 0) {
            throw new Fail(-410);
        }
        if (dstType == TIK) {
            writeTik(dstIdx, 0, key, ksn, null);
        } else {
            load(0, 0, dstType, dstIdx, key, k.alg, null, null);
        }
    }

    // ---------------- SM2 / SM3 / SM4 ----------------

    static final org.bouncycastle.asn1.x9.X9ECParameters SM2 = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    static int genSm2(byte[] pvt, byte[] pub, int bits) {
        if (bits != 256) {
            throw new Fail(PARAM);
        }
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
        AsymmetricCipherKeyPair kp = g.generateKeyPair();
        System.arraycopy(fixed(((ECPrivateKeyParameters) kp.getPrivate()).getD(), 32), 0, pvt, 0, 32);
        ECPoint q = ((ECPublicKeyParameters) kp.getPublic()).getQ().normalize();
        System.arraycopy(q.getAffineXCoord().getEncoded(), 0, pub, 0, 32);
        System.arraycopy(q.getAffineYCoord().getEncoded(), 0, pub, 32, 32);
        return 0;
    }

    static void writeSm2(int idx, int type, byte[] value) {
        if (type != SM2_PVT && type != SM2_PUB) {
            throw new Fail(KEY_TYPE);
        }
        if (value.length != (type == SM2_PVT ? 32 : 64)) {
            throw new Fail(KEY_LEN);
        }
        sm2Keys.put(type << 8 | idx & 0xFF, value.clone());
    }

    static byte[] sm2(int type, int idx) {
        byte[] k = sm2Keys.get(type << 8 | idx & 0xFF);
        if (k == null) {
            throw new Fail(NO_KEY);
        }
        return k;
    }

    static ECPrivateKeyParameters sm2Private(int idx) {
        return new ECPrivateKeyParameters(new BigInteger(1, sm2(SM2_PVT, idx)), SM2_DOMAIN);
    }

    static ECPublicKeyParameters sm2Public(int idx) {
        byte[] k = sm2(SM2_PUB, idx);
        return new ECPublicKeyParameters(SM2.getCurve().createPoint(new BigInteger(1, Arrays.copyOf(k, 32)),
                new BigInteger(1, Arrays.copyOfRange(k, 32, 64))), SM2_DOMAIN);
    }

    /** SM2 signature r||s of the input with the user id, under the private key. */
    static void sm2Sign(int pubIdx, int pvtIdx, byte[] uid, byte[] in, byte[] sig) {
        sm2Public(pubIdx);
        SM2Signer s = new SM2Signer(PlainDSAEncoding.INSTANCE);
        s.init(true, new ParametersWithID(new ParametersWithRandom(sm2Private(pvtIdx), RANDOM), uid));
        s.update(in, 0, in.length);
        try {
            System.arraycopy(s.generateSignature(), 0, sig, 0, 64);
        } catch (org.bouncycastle.crypto.CryptoException e) {
            throw new Fail(ERROR);
        }
    }

    static void sm2Verify(int pubIdx, byte[] uid, byte[] in, byte[] sig) {
        SM2Signer s = new SM2Signer(PlainDSAEncoding.INSTANCE);
        s.init(false, new ParametersWithID(sm2Public(pubIdx), uid));
        s.update(in, 0, in.length);
        if (sig.length != 64 || !s.verifySignature(sig)) {
            throw new Fail(ERROR);
        }
    }

    /** Mode 1 encrypts with the public key, 0 decrypts with the private key (C1C3C2). */
    static void sm2Recover(int idx, byte[] in, int len, byte[] out, short[] outLen, int mode) {
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        byte[] r;
        try {
            if (mode == 1) {
                e.init(true, new ParametersWithRandom(sm2Public(idx), RANDOM));
            } else {
                e.init(false, sm2Private(idx));
            }
            r = e.processBlock(in, 0, len);
        } catch (org.bouncycastle.crypto.InvalidCipherTextException x) {
            throw new Fail(ERROR);
        }
        if (r.length > out.length) {
            throw new Fail(PARAM);
        }
        System.arraycopy(r, 0, out, 0, r.length);
        outLen[0] = (short) r.length;
    }

    static byte[] sm3(byte[] in) {
        SM3Digest d = new SM3Digest();
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    /** Modes 0..3: ECB/CBC decrypt/encrypt with the SM4 key of the type. */
    static byte[] sm4(int type, int idx, byte[] iv, byte[] in, int mode) {
        if (mode < 0 || mode > 3) {
            throw new Fail(PARAM);
        }
        return crypt(key(type, idx), mode < 2 ? "ECB" : "CBC", iv, in, mode % 2 == 1);
    }

    /** Mode 1 HMAC-SM3 (32 bytes), else SM4 CBC-MAC from the IV (16 bytes). */
    static byte[] sm4Mac(int idx, byte[] iv, byte[] in, int mode) {
        Key k = key(SM4_TAK, idx);
        if (mode == 1) {
            HMac h = new HMac(new SM3Digest());
            h.init(new KeyParameter(k.value));
            h.update(in, 0, in.length);
            byte[] out = new byte[32];
            h.doFinal(out, 0);
            return out;
        }
        return last(crypt(k, "CBC", iv, pad(in, 16), true), 16);
    }

    // ---------------- offline PIN for the chip card ----------------

    /**
     * A chip card that knows its offline PIN and, for the enciphered PIN, the private half of its
     * ICC PIN encipherment key: it answers GET CHALLENGE and EMV VERIFY (P2 80 plain, 88
     * enciphered) with 9000 or 63Cx (tries left).
     */
    public static class PinCard extends Cards.Chip {
        final String pin;
        final java.security.interfaces.RSAPrivateKey pinKey;
        byte[] challenge;
        int tries = 3;

        public PinCard(byte[] atr, String pin, java.security.interfaces.RSAPrivateKey pinKey) {
            super(atr);
            this.pin = pin;
            this.pinKey = pinKey;
        }

        @Override
        byte[] transmit(byte[] apdu, boolean t0) {
            if (apdu.length >= 4 && apdu[0] == 0 && apdu[1] == (byte) 0x84) {
                challenge = new byte[8];
                RANDOM.nextBytes(challenge);
                return Cards.cat(challenge, Cards.sw(0x9000));
            }
            if (apdu.length < 5 || apdu[0] != 0 || apdu[1] != 0x20) {
                return super.transmit(apdu, t0);
            }
            byte[] data = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            byte[] block = data;
            if (apdu[3] == (byte) 0x88 && pinKey != null) {
                byte[] plain = fixed(new BigInteger(1, data).modPow(pinKey.getPrivateExponent(), pinKey.getModulus()), data.length);
                if (plain[0] != 0x7F || challenge == null || !Arrays.equals(challenge, Arrays.copyOfRange(plain, 9, 17))) {
                    return Cards.sw(0x6985);
                }
                challenge = null;
                block = Arrays.copyOfRange(plain, 1, 9);
            } else if (apdu[3] != (byte) 0x80) {
                return Cards.sw(0x6A86);
            }
            if (tries == 0) {
                return Cards.sw(0x6983);
            }
            tries = Arrays.equals(block, pinBlock(2, pin, null)) ? 3 : tries - 1;
            return Cards.sw(tries == 3 ? 0x9000 : 0x63C0 | tries);
        }
    }

    /**
     * Sends the PIN keyed in now (or held, with expLens null) to the powered card in the slot:
     * in clear as an ISO format 2 block, or RSA-enciphered under RSA_PINKEY as 7F, the block, the
     * card's challenge and random padding. resp gets the card's SW1 SW2.
     */
    static void verifyPin(int slot, byte[] expLens, byte[] rsaPinKey, byte[] resp, long timeoutMs) {
        if (slot < 0 || slot >= Cards.slots.length || Cards.slots[slot] == null) {
            throw new Fail(NO_ICC);
        }
        if (Cards.slotState(slot) != 0) {
            throw new Fail(ICC_NO_INIT);
        }
        String pin = expLens == null ? takeHeldPin() : enterPin(expLens, timeoutMs, false);
        byte[] block = pinBlock(2, pin, null);
        byte[] apdu;
        if (rsaPinKey == null) {
            apdu = Cards.cat(new byte[] {0, 0x20, 0, (byte) 0x80, 8}, block);
        } else {
            int len = le(rsaPinKey).getInt();
            if (len < 17 || len > 248) {
                throw new Fail(PARAM);
            }
            BigInteger n = new BigInteger(1, Arrays.copyOfRange(rsaPinKey, 4, 4 + len));
            BigInteger e = new BigInteger(1, Arrays.copyOfRange(rsaPinKey, 260, 264));
            byte[] data = new byte[len];
            RANDOM.nextBytes(data);
            data[0] = 0x7F;
            System.arraycopy(block, 0, data, 1, 8);
            System.arraycopy(rsaPinKey, 264, data, 9, 8);
            apdu = Cards.cat(new byte[] {0, 0x20, 0, (byte) 0x88, (byte) len}, fixed(new BigInteger(1, data).modPow(e, n), len));
        }
        byte[] r = Cards.iccTransmit(slot, apdu);
        resp[0] = r[r.length - 2];
        resp[1] = r[r.length - 1];
    }

    // ---------------- TDES DUKPT (ANSI X9.24-1) ----------------

    static final class Dukpt {
        final byte[] ipek;
        final byte[] ksn;

        Dukpt(byte[] ipek, byte[] ksn) {
            this.ipek = ipek.clone();
            this.ksn = Arrays.copyOf(ksn, 10);
        }

        int counter() {
            return (ksn[7] & 0x1F) << 16 | (ksn[8] & 0xFF) << 8 | ksn[9] & 0xFF;
        }
    }

    static Dukpt dukpt(int group) {
        if (group < 0 || group > 9) {
            throw new Fail(GROUP_IDX);
        }
        if (dukpt[group] == null) {
            throw new Fail(NO_KEY);
        }
        return dukpt[group];
    }

    static void writeTik(int group, int srcIdx, byte[] key, byte[] ksn, byte[] kcvInfo) {
        if (group < 0 || group > 9) {
            throw new Fail(GROUP_IDX);
        }
        if (key == null || ksn == null || key.length != 16) {
            throw new Fail(KEY_LEN);
        }
        byte[] ipek = srcIdx == 0 ? key : crypt(key(TLK, srcIdx), "ECB", null, key, false);
        checkKcv(new Key(ipek, TDES), kcvInfo);
        dukpt[group] = new Dukpt(ipek, ksn);
    }

    /** The key of the current KSN, derived from the IPEK by the non-reversible key generation. */
    static byte[] dukptKey(Dukpt d) {
        int counter = d.counter();
        if (counter == 0) {
            throw new Fail(NEED_INC_KSN);
        }
        byte[] reg = Arrays.copyOfRange(d.ksn, 2, 10);
        reg[5] &= (byte) 0xE0;
        reg[6] = reg[7] = 0;
        byte[] key = d.ipek.clone();
        for (int bit = 0x100000; bit > 0; bit >>= 1) {
            if ((counter & bit) != 0) {
                reg[5] |= (byte) (bit >> 16);
                reg[6] |= (byte) (bit >> 8);
                reg[7] |= (byte) bit;
                byte[] right = nrkgp(key, reg);
                for (int i = 0; i < 16; i++) {
                    key[i] ^= (byte) (i % 8 < 4 ? 0xC0 : 0);
                }
                byte[] left = nrkgp(key, reg);
                System.arraycopy(left, 0, key, 0, 8);
                System.arraycopy(right, 0, key, 8, 8);
            }
        }
        return key;
    }

    private static byte[] nrkgp(byte[] key, byte[] reg) {
        byte[] r = new byte[8];
        for (int i = 0; i < 8; i++) {
            r[i] = (byte) (reg[i] ^ key[8 + i]);
        }
        r = des(Arrays.copyOf(key, 8), r, true);
        for (int i = 0; i < 8; i++) {
            r[i] ^= key[8 + i];
        }
        return r;
    }

    /** Variants: 0 PIN, 1 MAC request, 2 MAC response, 3 data request, 4 data response. */
    static Key dukptVariant(Dukpt d, int variant) {
        byte[] k = dukptKey(d);
        int[] at = {7, 6, 4, 5, 3};
        k[at[variant]] ^= (byte) 0xFF;
        k[8 + at[variant]] ^= (byte) 0xFF;
        if (variant >= 3) {
            Key v = new Key(k, TDES);
            byte[] l = crypt(v, "ECB", null, Arrays.copyOf(k, 8), true);
            byte[] r = crypt(v, "ECB", null, Arrays.copyOfRange(k, 8, 16), true);
            k = Arrays.copyOf(l, 16);
            System.arraycopy(r, 0, k, 8, 8);
        }
        return new Key(k, TDES);
    }

    /** A DUKPT PIN block (modes 0..2 as getPinBlock) of the PIN keyed in now, or held when expLens is null. */
    static void dukptPin(int group, byte[] expLens, long timeoutMs, byte[] dataIn, byte[] ksn, byte[] out, int mode) {
        Dukpt d = dukpt(group);
        Key k = dukptVariant(d, 0);
        if (mode < 0 || mode > 2) {
            throw new Fail(UNSUPPORTED);
        }
        String pin = expLens == null ? takeHeldPin() : enterPin(expLens, timeoutMs, true);
        System.arraycopy(pinBlockOf(k, mode, pin, dataIn), 0, out, 0, 8);
        System.arraycopy(d.ksn, 0, ksn, 0, 10);
    }

    static int increaseKsn(Dukpt d) {
        int c = d.counter() + 1;
        while (Integer.bitCount(c) > 10) {
            c += Integer.lowestOneBit(c);
        }
        if (c > 0x1FFFFF) {
            return DUKPT_OVERFLOW;
        }
        d.ksn[7] = (byte) (d.ksn[7] & 0xE0 | c >> 16);
        d.ksn[8] = (byte) (c >> 8);
        d.ksn[9] = (byte) c;
        return 0;
    }

    // ---------------- AES DUKPT (ANSI X9.24-3) ----------------

    static final class AesDukpt {
        final byte[] initialKey;
        final byte[] ksn;

        AesDukpt(byte[] initialKey, byte[] ksn) {
            this.initialKey = initialKey.clone();
            this.ksn = Arrays.copyOf(ksn, 12);
        }

        long counter() {
            return ByteBuffer.wrap(ksn, 8, 4).getInt() & 0xFFFFFFFFL;
        }
    }

    static AesDukpt aesDukpt(int group) {
        if (group < 0 || group > 9) {
            throw new Fail(GROUP_IDX);
        }
        if (aesDukpt[group] == null) {
            throw new Fail(NO_KEY);
        }
        return aesDukpt[group];
    }

    static void aesWriteTik(int group, int srcIdx, byte[] key, byte[] ksn, byte[] kcvInfo) {
        if (group < 0 || group > 9) {
            throw new Fail(GROUP_IDX);
        }
        if (key.length != 16 && key.length != 24 && key.length != 32 || ksn.length != 12) {
            throw new Fail(KEY_LEN);
        }
        byte[] ik = srcIdx == 0 ? key : crypt(key(TAESK, srcIdx), "ECB", null, key, false);
        checkKcv(new Key(ik, AES), kcvInfo);
        aesDukpt[group] = new AesDukpt(ik, ksn);
    }

    static final int[] KEY_BITS = {128, 192, 128, 192, 256, 128, 192, 256};

    private static byte[] derive(byte[] key, int usage, int type, byte[] ksn, long counter) {
        int bits = KEY_BITS[type];
        byte[] dd = ByteBuffer.allocate(16).put((byte) 1).put((byte) 1).putShort((short) usage)
                .putShort((short) type).putShort((short) bits).put(ksn, 4, 4).putInt((int) counter).array();
        byte[] out = new byte[(bits / 8 + 15) / 16 * 16];
        for (int i = 0; i < out.length / 16; i++) {
            dd[1] = (byte) (i + 1);
            System.arraycopy(crypt(new Key(key, AES), "ECB", null, dd, true), 0, out, i * 16, 16);
        }
        return Arrays.copyOf(out, bits / 8);
    }

    /** The working key of a usage (0x1000 PIN, 0x2000/0x2001 MAC, 0x3000/0x3001 data) and type. */
    static Key aesWorkingKey(AesDukpt d, int usage, int type) {
        long counter = d.counter();
        if (counter == 0) {
            throw new Fail(NEED_INC_KSN);
        }
        if (type < 0 || type >= KEY_BITS.length) {
            throw new Fail(KEY_TYPE);
        }
        int ikType = d.initialKey.length == 16 ? 2 : d.initialKey.length == 24 ? 3 : 4;
        byte[] key = d.initialKey;
        long working = 0;
        for (long mask = 0x80000000L; mask > 0; mask >>= 1) {
            if ((counter & mask) != 0) {
                working |= mask;
                key = derive(key, 0x8000, ikType, d.ksn, working);
            }
        }
        return new Key(derive(key, usage, type, d.ksn, counter), type < 2 ? TDES : AES);
    }

    /** CMAC for TDEA and AES key types, HMAC-SHA256 for the HMAC ones. */
    static byte[] aesMac(Key k, int type, byte[] in) {
        if (type >= 5) {
            try {
                javax.crypto.Mac h = javax.crypto.Mac.getInstance("HmacSHA256");
                h.init(new SecretKeySpec(k.value, "HmacSHA256"));
                return h.doFinal(in);
            } catch (java.security.GeneralSecurityException e) {
                throw new Fail(ERROR);
            }
        }
        return cmac(k, in);
    }

    /** Mode 36: format 4 under an AES key type, else format 0 under a TDEA one. */
    static void aesDukptPin(int group, byte[] expLens, long timeoutMs, byte[] dataIn, byte[] ksnLen, byte[] ksn, byte[] out, int keyType, int mode) {
        AesDukpt d = aesDukpt(group);
        Key k = aesWorkingKey(d, 0x1000, keyType);
        if (mode == 36 ? k.alg != AES : k.alg != TDES) {
            throw new Fail(KEY_TYPE);
        }
        String pin = expLens == null ? takeHeldPin() : enterPin(expLens, timeoutMs, true);
        byte[] b = mode == 36 ? format4(k, pin, dataIn) : crypt(k, "ECB", null, pinBlock(0, pin, dataIn), true);
        System.arraycopy(b, 0, out, 0, b.length);
        System.arraycopy(d.ksn, 0, ksn, 0, 12);
        ksnLen[0] = 12;
    }

    static int aesIncreaseKsn(AesDukpt d) {
        long c = d.counter() + 1;
        while (Long.bitCount(c) > 16) {
            c += Long.lowestOneBit(c);
        }
        if (c > 0xFFFFFFFFL) {
            return DUKPT_OVERFLOW;
        }
        ByteBuffer.wrap(d.ksn, 8, 4).putInt((int) c);
        return 0;
    }
}
