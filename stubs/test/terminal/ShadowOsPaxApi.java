package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.Arrays;

import pax.util.OsPaxApi;

/**
 * Stand-in for the terminal's JNI library paxapijni (pax.util.OsPaxApi): each native that a job
 * calls answers from the stand-in terminal's state, which the tests set as a person at the
 * terminal would. The static initializer loads no library.
 */
@Implements(value = OsPaxApi.class, isInAndroidSdk = false)
public class ShadowOsPaxApi {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        Core.reset();
        // one line an area: XxxState.reset();
        Crypto.reset();
        Misc.reset();
        Ped.reset();
    }

    // ---------------- RPC link and system (BaseSystemManager) ----------------

    @Implementation
    protected static int open_rpc() {
        return 0;
    }

    @Implementation
    protected static void close_rpc() {
    }

    @Implementation
    protected static void Beep() {
        Core.tones.add("beep");
    }

    @Implementation
    protected static void Beef(byte mode, int ms) {
        Core.tones.add("beef " + mode + " " + ms);
    }

    @Implementation
    protected static void BeepF(byte mode, int ms) {
        Core.tones.add("beepF " + mode + " " + ms);
    }

    /** params: a sound file's path, or a frequency list "Hz,ms;Hz,ms...". */
    @Implementation
    protected static int SoundPlay(byte[] params, int type) {
        String p = Core.cString(params);
        java.io.File f = new java.io.File(p);
        if (f.isFile()) {
            if (!p.matches("(?i).*\\.(wav|mp3|ogg)")) {
                return -2;
            }
        } else if (!p.matches("\\d+,\\d+(;\\d+,\\d+)*")) {
            return -1;
        }
        if (Core.volume == 0) {
            return -3;
        }
        Core.tones.add("play " + p);
        return 0;
    }

    @Implementation
    protected static byte SetTime(byte[] bcd) throws IOException {
        int yy = Core.bcd(bcd[0]), mo = Core.bcd(bcd[1]), dd = Core.bcd(bcd[2]);
        int hh = Core.bcd(bcd[3]), mi = Core.bcd(bcd[4]), ss = Core.bcd(bcd[5]);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setLenient(false);
        c.clear();
        c.set(2000 + yy, mo - 1, dd, hh, mi, ss);
        try {
            Core.clockOffsetMs = c.getTimeInMillis() - System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            return 3;
        }
        return 0;
    }

    @Implementation
    protected static void GetTime(byte[] out) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(Core.now());
        int[] v = {c.get(java.util.Calendar.YEAR) % 100, c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.HOUR_OF_DAY),
                c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND),
                c.get(java.util.Calendar.DAY_OF_WEEK) - 1};
        for (int i = 0; i < 7; i++) {
            out[i] = Core.toBcd(v[i]);
        }
    }

    @Implementation
    protected static void TimerSet(byte id, int count) {
        Core.timers.put((int) id, android.os.SystemClock.uptimeMillis() + 10L * count);
    }

    @Implementation
    protected static int TimerCheck(byte id) {
        return Core.timerLeft(id);
    }

    @Implementation
    protected static int GetTimerCount() {
        return (int) android.os.SystemClock.uptimeMillis();
    }

    @Implementation
    protected static void ReadSN(byte[] out) {
        Core.putString(out, Core.sn);
    }

    @Implementation
    protected static void EXReadSN(byte[] out) {
        Core.putString(out, Core.exSn);
    }

    @Implementation
    protected static void ReadCSN(byte[] out) {
        Core.putString(out, Core.csn);
    }

    @Implementation
    protected static void WriteCSN(byte[] in) {
        Core.csn = Core.cString(in);
    }

    @Implementation
    protected static void ReadTUSN(byte[] out) {
        Core.putString(out, Core.tusn);
    }

    @Implementation
    protected static byte ReadVerInfo(byte[] out) {
        System.arraycopy(Core.verInfo, 0, out, 0, Math.min(out.length, Core.verInfo.length));
        return 0;
    }

    @Implementation
    protected static int GetTermInfo(byte[] out) {
        System.arraycopy(Core.termInfo, 0, out, 0, Math.min(out.length, Core.termInfo.length));
        return Math.min(out.length, Core.termInfo.length);
    }

    @Implementation
    protected static int GetTermInfoExt(byte[] out, int max) {
        if (Core.termInfoExt.length > max) {
            return -1;
        }
        System.arraycopy(Core.termInfoExt, 0, out, 0, Core.termInfoExt.length);
        return Core.termInfoExt.length;
    }

    @Implementation
    protected static void PciGetRandom(byte[] out) {
        new java.security.SecureRandom().nextBytes(out);
    }

    @Implementation
    protected static byte PutEnv(byte[] name, byte[] value) {
        String n = Core.cString(name);
        if (n.isEmpty()) {
            return 1;
        }
        if (!Core.env.containsKey(n) && Core.env.size() >= Core.ENV_CAPACITY) {
            return 2;
        }
        Core.env.put(n, Core.cString(value));
        return 0;
    }

    @Implementation
    protected static byte GetEnv(byte[] name, byte[] out) {
        String v = Core.env.get(Core.cString(name));
        if (v == null) {
            return 1;
        }
        Core.putString(out, v);
        return 0;
    }

    @Implementation
    protected static void LedControl(byte index, byte mode) {
        Core.leds.put((int) index, (int) mode);
    }

    @Implementation
    protected static void DevNotifyLight(byte type, byte mode) {
        Core.notifyLights.put((int) type, (int) mode);
    }

    @Implementation
    protected static int getDeviceInfo(byte[] out) {
        if (Core.deviceInfo == null) {
            return -1;
        }
        byte[] b = Core.deviceInfo.serialToBuffer();
        System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
        return 0;
    }

    /** BASE_INFO: PN, SN and MAC, 256 bytes each. */
    @Implementation
    protected static int GetPaxBaseInfo(byte[] out) {
        if (Core.base == null) {
            return -1;
        }
        for (int i = 0; i < 3; i++) {
            byte[] b = Core.base[i].getBytes();
            System.arraycopy(b, 0, out, 256 * i, Math.min(255, b.length));
        }
        return 0;
    }

    @Implementation
    protected static int getPaxBaseStatus() {
        return Core.base == null ? 0 : 1;
    }

    /** 0 unlock, 1 lock: 0 done; 2 query: the lock state; anything else -1. */
    @Implementation
    protected static int CheckApiLock(int mode) {
        if (mode == 0 || mode == 1) {
            Core.apiLock = mode;
            return 0;
        }
        return mode == 2 ? Core.apiLock : -1;
    }

    @Implementation
    protected static int ReadFontLib(int offset, byte[] out, int len) {
        if (offset < 0 || offset + len > Core.fontLib.length) {
            return -1;
        }
        System.arraycopy(Core.fontLib, offset, out, 0, len);
        return 0;
    }

    @Implementation
    protected static int EnumFont(byte[] out, int max) {
        byte[] b = Core.fontRecords(max);
        System.arraycopy(b, 0, out, 0, b.length);
        return b.length / 20;
    }

    /** The 8x16 glyphs of str's bytes from the font library, their length little-endian in len. */
    @Implementation
    protected static void s_GetMatrixDot(byte[] str, byte[] dots, byte[] len, byte flag) throws IOException {
        int n = 0;
        for (byte c : str) {
            int at = (c & 0xFF) * 16;
            if (at + 16 > Core.fontLib.length || n + 16 > dots.length) {
                throw new IOException("EINVAL");
            }
            System.arraycopy(Core.fontLib, at, dots, n, 16);
            n += 16;
        }
        len[0] = (byte) n;
        len[1] = (byte) (n >> 8);
    }

    // ---------------- card readers: magstripe, contact IC, contactless ----------------

    // ---------------- memory cards ----------------

    // ---------------- keypad, ports, modem, files, payment module, base, customer display ----------------

    // ---------------- PED ----------------

    @Implementation
    protected static int PedWriteKey(byte[] keyInfo, byte[] kcvInfo) {
        return Ped.run(() -> Ped.writeKey(keyInfo, kcvInfo, null, false));
    }

    @Implementation
    protected static int PedWriteKeyEx(byte[] keyInfo, byte[] kcvInfo, byte[] keyVarInfo) {
        return Ped.run(() -> Ped.writeKey(keyInfo, kcvInfo, keyVarInfo, false));
    }

    @Implementation
    protected static int PedWriteAesKey(byte[] keyInfo, byte[] kcvInfo) {
        return Ped.run(() -> Ped.writeKey(keyInfo, kcvInfo, null, true));
    }

    @Implementation
    protected static int PedWriteKeyVar(byte type, byte srcIdx, byte dstIdx, byte[] xor, byte[] kcvInfo) {
        return Ped.run(() -> {
            Ped.Key src = Ped.key(type, srcIdx);
            Ped.load(0, 0, type, dstIdx, src.value.clone(), src.alg, xor, kcvInfo);
        });
    }

    @Implementation
    protected static int PedGetKcv(byte type, byte idx, byte[] kcvInfo) {
        return Ped.run(() -> {
            byte[] kcv = Ped.kcv(Ped.key(type, idx));
            System.arraycopy(kcv, 0, kcvInfo, 4, Math.min(8, kcvInfo.length - 4));
        });
    }

    @Implementation
    protected static int PedQueryKeyInfo(byte type, byte idx, byte[] info) {
        return Ped.run(() -> {
            Ped.Key k = Ped.key(type, idx);
            Ped.le(info).put(type).put(idx).putInt(k.value.length).put(Arrays.copyOf(Ped.kcv(k), 8));
        });
    }

    @Implementation
    protected static int PedEraseKey(byte type, byte idx) {
        return Ped.run(() -> {
            Ped.key(type, idx);
            Ped.keys.remove(type << 8 | idx & 0xFF);
        });
    }

    @Implementation
    protected static int PedErase() {
        Ped.erase();
        return 0;
    }

    @Implementation
    protected static int PedGetVer(byte[] ver) {
        byte[] v = Ped.version.getBytes();
        System.arraycopy(v, 0, ver, 0, Math.min(v.length, ver.length));
        return 0;
    }

    @Implementation
    protected static int PedCalcDES(byte idx, byte[] in, int len, byte[] out, byte mode) {
        return PedCalcDESExt(idx, in, len, out, mode, (byte) 0);
    }

    @Implementation
    protected static int PedCalcDESExt(byte idx, byte[] in, int len, byte[] out, byte mode, byte alg) {
        return Ped.run(() -> {
            Ped.Key k = Ped.key(Ped.TDK, idx);
            if (mode != 0 && mode != 1 || k.alg != (alg == 1 ? Ped.AES : Ped.TDES)) {
                throw new Ped.Fail(mode != 0 && mode != 1 ? Ped.PARAM : Ped.KEY_TYPE);
            }
            System.arraycopy(Ped.crypt(k, "ECB", null, Arrays.copyOf(in, len), mode == 1), 0, out, 0, len);
        });
    }

    @Implementation
    protected static int PedCalcDesExMode(byte idx, byte[] iv, byte[] in, byte[] out, byte mode) {
        return Ped.run(() -> {
            if (mode < 0 || mode > 3) {
                throw new Ped.Fail(Ped.PARAM);
            }
            byte[] r = Ped.crypt(Ped.key(Ped.TDK, idx), mode < 2 ? "ECB" : "CBC", iv, in, mode % 2 == 1);
            System.arraycopy(r, 0, out, 0, r.length);
        });
    }

    @Implementation
    protected static int PedFaceCalcDES(byte idx, byte[] in, int len, byte[] out, byte mode) {
        return Ped.run(() -> {
            if (mode != 0 && mode != 1) {
                throw new Ped.Fail(Ped.PARAM);
            }
            System.arraycopy(Ped.crypt(Ped.key(0x11, idx), "ECB", null, Arrays.copyOf(in, len), mode == 1), 0, out, 0, len);
        });
    }

    /** The TIDK: mode 1 ECB, mode 3 CBC from the IV's first 8 bytes, both encrypting. */
    @Implementation
    protected static int PedIdKeyCalc(byte idx, byte[] iv, byte[] in, byte[] out, byte mode) {
        return Ped.run(() -> {
            byte[] r = Ped.crypt(Ped.key(0x45, idx), mode == 3 ? "CBC" : "ECB", iv, Ped.pad(in, 8), true);
            System.arraycopy(r, 0, out, 0, out.length);
        });
    }

    @Implementation
    protected static int PedCalcAes(byte idx, byte[] iv, byte[] in, byte[] out, byte mode) {
        return Ped.run(() -> {
            Ped.Key k = Ped.key(Ped.TDK, idx);
            if (k.alg != Ped.AES || mode < 0 || mode > 6 || mode == 2) {
                throw new Ped.Fail(k.alg != Ped.AES ? Ped.KEY_TYPE : Ped.UNSUPPORTED);
            }
            byte[] r = Ped.crypt(k, mode < 2 ? "ECB" : mode < 5 ? "CBC" : "CFB", iv, in, mode % 2 == (mode < 2 ? 1 : 0));
            System.arraycopy(r, 0, out, 0, r.length);
        });
    }

    @Implementation
    protected static int PedGetMac(byte idx, byte[] in, int len, byte[] out, byte mode) {
        return PedGetMacExt(idx, in, len, out, mode, (byte) 0);
    }

    @Implementation
    protected static int PedGetMacExt(byte idx, byte[] in, int len, byte[] out, byte mode, byte alg) {
        return Ped.run(() -> {
            Ped.Key k = Ped.key(Ped.TAK, idx);
            if (k.alg != (alg == 1 ? Ped.AES : Ped.TDES)) {
                throw new Ped.Fail(Ped.KEY_TYPE);
            }
            byte[] mac = Ped.mac(k, Arrays.copyOf(in, len), mode);
            Ped.mayMac();
            System.arraycopy(mac, 0, out, 0, Math.min(out.length, mac.length));
        });
    }

    @Implementation
    protected static int PedControl(int[] param, int cmd) {
        if (cmd == 1) {
            Ped.controlTime = param[0];
        }
        return 0;
    }

    @Implementation
    protected static int PedGetPinBlock(byte idx, byte[] expLens, byte[] dataIn, byte[] out, byte mode, int timeoutMs) {
        return Ped.run(() -> {
            byte[] b = Ped.getPinBlock(idx, expLens, dataIn, mode, timeoutMs);
            if (b.length > out.length) {
                throw new Ped.Fail(Ped.PARAM);
            }
            System.arraycopy(b, 0, out, 0, b.length);
        });
    }

    @Implementation
    protected static int PedWriteKeyMultAlg(byte[] keyInfo, byte[] kcvInfo) {
        return Ped.run(() -> Ped.writeKeyMultAlg(keyInfo, kcvInfo));
    }

    @Implementation
    protected static int PedDeriveKeyEx(byte srcType, byte srcIdx, byte dstType, byte dstIdx, byte mode, byte[] data) {
        return Ped.run(() -> Ped.deriveKey(srcType, srcIdx & 0xFF, dstType, dstIdx & 0xFF, mode, data));
    }

    @Implementation
    protected static int PedInputPin(byte[] expLens, long timeoutMs, byte mode) {
        return Ped.run(() -> Ped.heldPin = Ped.enterPin(expLens, timeoutMs, true));
    }

    @Implementation
    protected static int PedPinEndGetPinBlock(byte idx, byte[] dataIn, byte[] out, byte mode) {
        return PedGetPinBlock(idx, null, dataIn, out, mode, 0);
    }

    @Implementation
    protected static int PedPinEndGetPinDukpt(byte group, byte[] dataIn, byte[] ksn, byte[] out, byte mode) {
        return PedGetPinDukpt(group, null, dataIn, ksn, out, mode, 0);
    }

    @Implementation
    protected static int PedPinEndGetPinAesDukpt(byte group, byte[] dataIn, byte[] ksnLen, byte[] ksn, byte[] out, byte keyType, byte mode) {
        return PedAesDukptGetPin(group, null, dataIn, ksnLen, ksn, out, keyType, mode, 0);
    }

    @Implementation
    protected static int PedGetPinBlockSM4(byte idx, byte[] expLens, byte[] dataIn, byte[] out, byte mode, int timeoutMs) {
        return Ped.run(() -> {
            Ped.Key k = Ped.key(Ped.SM4_TPK, idx);
            if (mode != 0) {
                throw new Ped.Fail(Ped.UNSUPPORTED);
            }
            System.arraycopy(Ped.format4(k, Ped.enterPin(expLens, timeoutMs, true), dataIn), 0, out, 0, 16);
        });
    }

    /** HMAC under the data key: mode 0 SHA-1, 1 SHA-256. */
    @Implementation
    protected static int PedCalcHMAC(int idx, byte[] in, int len, int mode, byte[] out, int[] outLen) {
        return Ped.run(() -> {
            Ped.Key k = Ped.key(Ped.TDK, idx);
            if (mode != 0 && mode != 1) {
                throw new Ped.Fail(Ped.PARAM);
            }
            try {
                String alg = mode == 0 ? "HmacSHA1" : "HmacSHA256";
                javax.crypto.Mac h = javax.crypto.Mac.getInstance(alg);
                h.init(new javax.crypto.spec.SecretKeySpec(k.value, alg));
                byte[] r = h.doFinal(Arrays.copyOf(in, len));
                System.arraycopy(r, 0, out, 0, r.length);
                outLen[0] = r.length;
            } catch (java.security.GeneralSecurityException e) {
                throw new Ped.Fail(Ped.ERROR);
            }
        });
    }

    @Implementation
    protected static int PedSetIntervaltime(int tpkMs, int takMs) {
        Ped.tpkInterval = tpkMs;
        Ped.takInterval = takMs;
        return 0;
    }

    @Implementation
    protected static int PedSetFunctionKey(byte key) {
        Ped.functionKey = key;
        return 0;
    }

    @Implementation
    protected static int PedWriteTIK(byte group, byte srcIdx, byte keyLen, byte[] key, byte[] ksn, byte[] kcvInfo) {
        return Ped.run(() -> Ped.writeTik(group, srcIdx & 0xFF, Arrays.copyOf(key, keyLen & 0xFF), ksn, kcvInfo));
    }

    @Implementation
    protected static int PedGetDukptKSN(byte group, byte[] ksn) {
        return Ped.run(() -> System.arraycopy(Ped.dukpt(group).ksn, 0, ksn, 0, 10));
    }

    @Implementation
    protected static int PedDukptIncreaseKsn(byte group) {
        return Ped.run(() -> {
            int r = Ped.increaseKsn(Ped.dukpt(group));
            if (r != 0) {
                throw new Ped.Fail(r);
            }
        });
    }

    @Implementation
    protected static int PedGetPinDukpt(byte group, byte[] expLens, byte[] dataIn, byte[] ksn, byte[] out, byte mode, int timeoutMs) {
        return Ped.run(() -> Ped.dukptPin(group, expLens, timeoutMs, dataIn, ksn, out, mode));
    }

    @Implementation
    protected static int PedGetMacDukpt(byte group, byte[] in, short len, byte[] mac, byte[] ksn, byte mode) {
        return Ped.run(() -> {
            Ped.Dukpt d = Ped.dukpt(group);
            if (mode / 10 > 1) {
                throw new Ped.Fail(Ped.UNSUPPORTED);
            }
            byte[] m = Ped.mac(Ped.dukptVariant(d, 1 + mode / 10), Arrays.copyOf(in, len), mode % 10);
            Ped.mayMac();
            System.arraycopy(m, 0, mac, 0, m.length);
            System.arraycopy(d.ksn, 0, ksn, 0, 10);
        });
    }

    @Implementation
    protected static int PedDukptDes(byte group, byte varType, byte[] iv, short len, byte[] in, byte[] out, byte[] ksn, byte mode) {
        return Ped.run(() -> {
            Ped.Dukpt d = Ped.dukpt(group);
            if (varType != 0 && varType != 1 || mode != 0 && mode != 1) {
                throw new Ped.Fail(Ped.PARAM);
            }
            byte[] r = Ped.crypt(Ped.dukptVariant(d, 3 + varType), iv == null ? "ECB" : "CBC", iv, Arrays.copyOf(in, len), mode == 1);
            System.arraycopy(r, 0, out, 0, r.length);
            System.arraycopy(d.ksn, 0, ksn, 0, 10);
        });
    }

    @Implementation
    protected static int PedDukptDataCalc(byte group, byte varType, byte[] iv, short len, byte[] in, byte[] out, byte[] ksn, byte mode) {
        return PedDukptDes(group, varType, iv == null ? null : Arrays.copyOf(iv, 8), len, in, out, ksn, mode);
    }

    @Implementation
    protected static int PedAesDukptWriteTIK(byte group, byte srcIdx, byte[] key, byte[] ksn, byte[] kcvInfo) {
        return Ped.run(() -> Ped.aesWriteTik(group, srcIdx & 0xFF, key, ksn, kcvInfo));
    }

    @Implementation
    protected static int PedAesDukptGetKSN(byte group, byte[] len, byte[] ksn) {
        return Ped.run(() -> {
            System.arraycopy(Ped.aesDukpt(group).ksn, 0, ksn, 0, 12);
            len[0] = 12;
        });
    }

    @Implementation
    protected static int PedAesDukptIncreaseKsn(byte group) {
        return Ped.run(() -> {
            int r = Ped.aesIncreaseKsn(Ped.aesDukpt(group));
            if (r != 0) {
                throw new Ped.Fail(r);
            }
        });
    }

    @Implementation
    protected static int PedAesDukptGetMac(byte group, byte[] in, byte[] mac, byte[] ksnLen, byte[] ksn, int keyType, byte mode) {
        return Ped.run(() -> {
            Ped.AesDukpt d = Ped.aesDukpt(group);
            if (mode != 0 && mode != 1) {
                throw new Ped.Fail(Ped.PARAM);
            }
            Ped.Key k = Ped.aesWorkingKey(d, 0x2000 + mode, keyType);
            byte[] m = Ped.aesMac(k, keyType, in);
            Ped.mayMac();
            System.arraycopy(m, 0, mac, 0, m.length);
            System.arraycopy(d.ksn, 0, ksn, 0, 12);
            ksnLen[0] = 12;
        });
    }

    @Implementation
    protected static int PedAesDukptGetPin(byte group, byte[] expLens, byte[] dataIn, byte[] ksnLen, byte[] ksn, byte[] out, int keyType, byte mode, long timeoutMs) {
        return Ped.run(() -> Ped.aesDukptPin(group, expLens, timeoutMs, dataIn, ksnLen, ksn, out, keyType, mode));
    }

    @Implementation
    protected static int PedAesDukptDataCalc(byte group, byte varType, byte[] iv, byte[] in, byte[] out, byte[] ksnLen, byte[] ksn, int keyType, byte mode) {
        return Ped.run(() -> {
            Ped.AesDukpt d = Ped.aesDukpt(group);
            if (varType != 0 && varType != 1 || mode != 0 && mode != 1) {
                throw new Ped.Fail(Ped.PARAM);
            }
            byte[] r = Ped.crypt(Ped.aesWorkingKey(d, 0x3000 + varType, keyType), iv == null ? "ECB" : "CBC", iv, in, mode == 1);
            System.arraycopy(r, 0, out, 0, r.length);
            System.arraycopy(d.ksn, 0, ksn, 0, 12);
            ksnLen[0] = 12;
        });
    }

    @Implementation
    protected static int PedWriteRsaKey(byte idx, byte[] key) {
        return Ped.run(() -> Ped.writeRsa(idx, key));
    }

    @Implementation
    protected static int PedReadRsaKey(byte idx, byte[] key) {
        return Ped.run(() -> System.arraycopy(Ped.rsa(idx), 0, key, 0, Ped.RSA_REC));
    }

    @Implementation
    protected static int PedRsaRecover(byte idx, byte[] in, byte[] out, byte[] keyInfo) {
        return Ped.run(() -> Ped.rsaRecover(idx, in, out, keyInfo));
    }

    @Implementation
    protected static int PedGenSM2KeyPair(byte[] pvt, byte[] pub, short bits) {
        return Ped.run(() -> Ped.genSm2(pvt, pub, bits));
    }

    @Implementation
    protected static int PedWriteSM2Key(byte idx, byte type, byte[] value) {
        return Ped.run(() -> Ped.writeSm2(idx, type, value));
    }

    @Implementation
    protected static int PedSM2Sign(byte pubIdx, byte pvtIdx, byte[] uid, byte[] in, byte[] sig) {
        return Ped.run(() -> Ped.sm2Sign(pubIdx, pvtIdx, uid, in, sig));
    }

    @Implementation
    protected static int PedSM2Verify(byte pubIdx, byte[] uid, byte[] in, byte[] sig) {
        return Ped.run(() -> Ped.sm2Verify(pubIdx, uid, in, sig));
    }

    @Implementation
    protected static int PedSM2Recover(byte idx, byte[] in, short len, byte[] out, short[] outLen, byte mode) {
        return Ped.run(() -> Ped.sm2Recover(idx, in, len, out, outLen, mode));
    }

    @Implementation
    protected static int PedSM3(byte[] in, byte[] out, byte mode) {
        System.arraycopy(Ped.sm3(in), 0, out, 0, 32);
        return 0;
    }

    @Implementation
    protected static int PedSM4(byte idx, byte[] iv, byte[] in, byte[] out, byte mode) {
        return Ped.run(() -> System.arraycopy(Ped.sm4(Ped.SM4_TDK, idx, iv, in, mode), 0, out, 0, in.length));
    }

    @Implementation
    protected static int PedFaceSM4(byte idx, byte[] iv, byte[] in, byte[] out, byte mode) {
        return Ped.run(() -> System.arraycopy(Ped.sm4(0x37, idx, iv, in, mode), 0, out, 0, in.length));
    }

    /** A key ECB-encrypted under the source key: an SM2 private key or a symmetric key. */
    @Implementation
    protected static int PedWriteSM2CipherKey(byte srcType, byte srcIdx, byte dstType, byte dstIdx, byte[] value) {
        return Ped.run(() -> {
            if (dstType == Ped.SM2_PVT) {
                Ped.writeSm2(dstIdx, dstType, Ped.crypt(Ped.key(srcType, srcIdx), "ECB", null, value, false));
            } else {
                Ped.load(srcType, srcIdx & 0xFF, dstType, dstIdx & 0xFF, value, Ped.algOf(dstType, value.length), null, null);
            }
        });
    }

    @Implementation
    protected static int PedGetMacSM(byte idx, byte[] iv, byte[] in, byte[] out, byte mode) {
        return Ped.run(() -> System.arraycopy(Ped.sm4Mac(idx, iv, in, mode), 0, out, 0, out.length));
    }

    @Implementation
    protected static int PedInjectKeyBlock(byte[] block, int len) {
        return Ped.run(() -> Ped.injectBlocks(block, len));
    }

    @Implementation
    protected static int PedRkiInjectKey(byte[] block, byte dstIdx) {
        return Ped.run(() -> Ped.rkiInject(block, dstIdx & 0xFF));
    }

    @Implementation
    protected static int TrsysGenRsaKey(byte mode, byte prvIdx, byte pubIdx, short bits, byte expType) {
        return Ped.run(() -> Ped.trsysGen(prvIdx, pubIdx, bits, expType));
    }

    @Implementation
    protected static int TrsysReadRsaPubKey(byte[] key) {
        return Ped.run(() -> System.arraycopy(Ped.trsysPub(), 0, key, 0, Ped.RSA_REC));
    }

    @Implementation
    protected static int TrsysWriteKeyEncryptedRsa(byte[] data, int dstType, int dstIdx, int kcvMode, byte[] kcvData, byte[] kcvValue, byte[] ksn) {
        return Ped.run(() -> Ped.trsysWriteKey(data, dstType, dstIdx, kcvMode, kcvData, kcvValue, ksn));
    }

    @Implementation
    protected static int TrsysWriteRsaProtectKey(byte[] key) {
        Ped.trsysProtectKey = key.clone();
        return 0;
    }

    @Implementation
    protected static int TrsysWriteRsaCert(byte[] cert) {
        Ped.trsysCert = cert.clone();
        return 0;
    }

    @Implementation
    protected static int TrsysReadRsaCert(byte[] out) {
        if (Ped.trsysCert == null) {
            return -406;
        }
        System.arraycopy(Ped.trsysCert, 0, out, 0, Ped.trsysCert.length);
        return Ped.trsysCert.length;
    }

    @Implementation
    protected static int TrsysEraseKeys() {
        Ped.trsys = null;
        Ped.trsysCert = Ped.trsysProtectKey = null;
        return 0;
    }

    @Implementation
    protected static int setKeyboardLayoutMode(byte mode) {
        Ped.layoutMode = mode;
        return 0;
    }

    @Implementation
    protected static int setCustomKeyLayout(byte[] info, byte[] randomKeys) {
        return Ped.customLayout(info, randomKeys);
    }

    @Implementation
    protected static int setCustomKeyLayoutOnce(byte[] info, byte[] randomKeys) {
        return Ped.customLayout(info, randomKeys);
    }

    @Implementation
    protected static int setKeyboardLayoutInfoOnce(byte[] info, byte[] randomKeys) {
        return Ped.customLayout(info, randomKeys);
    }

    @Implementation
    protected static int PedSetKeyBoardType(int type) {
        Ped.keyboardType = type;
        return 0;
    }

    @Implementation
    protected static int PedGetKeyBoardType() {
        return Ped.keyboardType;
    }

    @Implementation
    protected static int PedGetSaltAttr(int idx, byte[] saltId, int[] len, byte[] date) {
        Object[] s = Ped.salts.get(idx);
        if (s == null) {
            return Ped.NO_KEY;
        }
        byte[] id = (byte[]) s[0];
        System.arraycopy(id, 0, saltId, 0, id.length);
        len[0] = id.length;
        Ped.le(date).putShort((short) (int) s[1]).put((byte) (int) s[2]).put((byte) (int) s[3]);
        return 0;
    }


    // ---------------- PED schemes and sessions ----------------

    // ---------------- software crypto, card-data encryption ----------------

    @Implementation
    protected static int Des(byte[] in, byte[] out, int len, byte[] key, byte mode) throws IOException {
        return Crypto.des(in, out, len, key, mode);
    }

    @Implementation
    protected static int Tdes(byte[] in, byte[] out, int len, byte[] key, int keyLen, byte mode) throws IOException {
        return Crypto.tdes(in, out, len, key, keyLen, mode);
    }

    @Implementation
    protected static int AES(byte[] in, byte[] out, byte[] key, int keyLen, byte mode) throws IOException {
        return Crypto.aes(in, out, key, keyLen, mode);
    }

    @Implementation
    protected static void Hash(byte[] in, int len, byte[] out) throws IOException {
        Crypto.hash(in, len, out);
    }

    @Implementation
    protected static int RSAKeyPairGen(byte[] pub, byte[] priv, int bits, int e) throws IOException {
        return Crypto.rsaKeyPairGen(pub, priv, bits, e);
    }

    @Implementation
    protected static int RSAKeyPairVerify(byte[] pub, byte[] priv) throws IOException {
        return Crypto.rsaKeyPairVerify(pub, priv);
    }

    @Implementation
    protected static int RSARecover(byte[] mod, int modLen, byte[] exp, int expLen, byte[] in, byte[] out) throws IOException {
        return Crypto.rsaRecover(mod, modLen, exp, expLen, in, out);
    }

    @Implementation
    protected static int VpInitContext(byte mode, byte[] identity, byte[] paramsFile, int[] rollover) throws IOException {
        return Crypto.vpInit(mode, identity, paramsFile, null, null, rollover);
    }

    @Implementation
    protected static int VpInitContextNoSigFile(byte mode, byte[] identity, byte[] params, int[] rollover) throws IOException {
        return Crypto.vpInit(mode, identity, null, params, null, rollover);
    }

    @Implementation
    protected static int VpInitContextWithAuthInfo(byte mode, byte[] identity, byte[] paramsFile, byte[] tid, int[] rollover) throws IOException {
        return Crypto.vpInit(mode, identity, paramsFile, null, tid, rollover);
    }

    @Implementation
    protected static int VpSetKeyPeriod(int period) throws IOException {
        return Crypto.vpSetKeyPeriod(period);
    }

    @Implementation
    protected static int VpRetrieveEtb(byte[] out, int[] len) throws IOException {
        return Crypto.vpRetrieveEtb(null, out, len);
    }

    @Implementation
    protected static int VpRetrieveEtb_E(byte mode, byte[] out, int[] len) throws IOException {
        return Crypto.vpRetrieveEtb(mode, out, len);
    }

    @Implementation
    protected static int VpEncryptData(int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(null, data, out, len);
    }

    @Implementation
    protected static int VpEncryptData_E(byte mode, int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(mode, data, out, len);
    }

    @Implementation
    protected static int VpEncryptDataNoSigFile(int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(null, data, out, len);
    }

    @Implementation
    protected static int VpEncryptDataNoSigFile_E(byte mode, int type, byte[] data, byte[] out, int[] len) throws IOException {
        return Crypto.vpEncrypt(mode, data, out, len);
    }

    @Implementation
    protected static int VpGenerateTerminalEnrollmentETB(byte mode, byte[] out, int[] len) throws IOException {
        return Crypto.vpEnrollment(mode, out, len);
    }

    @Implementation
    protected static int VpGenerateTerminalAuthVerificationHash(byte mode, byte[] out, int[] len) throws IOException {
        return Crypto.vpAuthHash(mode, out, len);
    }

    @Implementation
    protected static int VpGetVersionInfo(byte[] protocol, int[] sdk, byte[] pos) throws IOException {
        return Crypto.vpVersion(protocol, sdk, pos);
    }

    @Implementation
    protected static int VpSetIdle() throws IOException {
        return Crypto.vpSetIdle();
    }

    @Implementation
    protected static int VpSetIdleNoSigFile() throws IOException {
        return Crypto.vpSetIdle();
    }

    @Implementation
    protected static int VpDestroyContext() throws IOException {
        return Crypto.vpDestroy();
    }

    @Implementation
    protected static int TaInitContext(int idx, byte[] pubKey, byte[] merchantId) throws IOException {
        return Crypto.taInit(idx, pubKey, merchantId);
    }

    @Implementation
    protected static int TaEncryptData(int idx, byte[] in, byte[] out, int[] len, byte[] merchantId) throws IOException {
        return Crypto.taEncrypt(idx, in, out, len, merchantId);
    }

    @Implementation
    protected static int TaDestroyContext(int idx) throws IOException {
        return Crypto.taDestroy(idx);
    }

    // ---------------- printing ----------------

    // ---------------- scanning ----------------

    // ---------------- MiscSettings ----------------

    @Implementation
    protected static void chmod(String file, short mode) throws IOException {
        Misc.chmod(file, mode);
    }

    @Implementation
    protected static void setKeyboardLayoutLandscape(boolean landscape) throws IOException {
        Misc.keyboardLandscape = landscape;
    }

    @Implementation
    protected static int setKeyboardLayoutInfo(byte[] texts) throws IOException {
        if (texts == null) {
            throw new IOException("EINVAL");
        }
        Misc.keyboardLayout = texts.clone();
        return 0;
    }

    @Implementation
    protected static int getAppLogs(String dir, String name, String type) {
        return Misc.appLogs(dir, name, type);
    }

    @Implementation
    protected static int Q20DataExchange(byte[] in, byte[] out, int[] length) {
        return Misc.exchange(Misc.q20, in, out, length);
    }

    @Implementation
    protected static int transDataSubDevice(byte[] in, byte[] out, int[] length) {
        return Misc.exchange(Misc.subDevice, in, out, length);
    }

    // ---------------- network ----------------

    // ---------------- vision, baselib ----------------
}
