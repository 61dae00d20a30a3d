package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;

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

    // ---------------- PED schemes and sessions ----------------

    @Implementation
    protected static int ReadPuk(byte id, byte[] pub, byte[] sig) throws IOException {
        return Crypto.readPuk(id, pub, sig);
    }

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
