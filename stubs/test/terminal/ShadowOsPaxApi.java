/*
 * Robolectric shadow for pax.util.OsPaxApi: while it is installed, each @Implementation method
 * takes the place of the class's method with the same signature. Calls then act on static state
 * held in Core, Cards, Periph, Scan, Crypto, Misc, Ped, Print, MemCards and the other classes that
 * reset lists. Most methods only adapt their arguments and pass them on to those classes; many PED
 * calls go through Ped.run and return its result. That state is static, so it persists across
 * calls and across tests until reset runs.
 */
package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.os.SystemClock;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import pax.util.OsPaxApi;

/**
 * Stand-in for the terminal's JNI library paxapijni (pax.util.OsPaxApi): each native that a job
 * calls answers from the stand-in terminal's state, which the tests set as a person at the
 * terminal would. The static initializer loads no library.
 */
@Implements(value = OsPaxApi.class, isInAndroidSdk = false)
public class ShadowOsPaxApi {

    /**
     * Robolectric runs this empty method in place of OsPaxApi's own static initializer, so none of
     * that initializer's code runs under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        Core.reset();
        Cards.reset();
        Periph.reset();
        // one line an area: XxxState.reset();
        Scan.reset();
        Crypto.reset();
        Misc.reset();
        Ped.reset();
        Print.reset();
        MemCards.reset();
        Baselib.reset();
        Vision.reset();
        Network.reset();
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
        int len = 0;
        while (len < value.length && value[len] != 0) {
            len++;
        }
        Core.env.put(n, Arrays.copyOf(value, len));
        return 0;
    }

    @Implementation
    protected static byte GetEnv(byte[] name, byte[] out) {
        byte[] v = Core.env.get(Core.cString(name));
        if (v == null) {
            return 1;
        }
        System.arraycopy(v, 0, out, 0, Math.min(v.length, out.length));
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

    @Implementation
    protected static void MagOpen() {
        Cards.magOpen = true;
    }

    @Implementation
    protected static void MagClose() {
        Cards.magOpen = false;
        Cards.swiped = null;
    }

    @Implementation
    protected static void MagReset() {
        Cards.swiped = null;
    }

    @Implementation
    protected static byte MagSwiped() {
        return Cards.magSwiped();
    }

    @Implementation
    protected static int MagStatus() {
        return Cards.magStatus();
    }

    @Implementation
    protected static byte MagRead(byte[] tk1, byte[] tk2, byte[] tk3) {
        return Cards.magRead(tk1, tk2, tk3);
    }

    @Implementation
    protected static byte MagReadJIS(byte[] tk1, byte[] tk2, byte[] tk3, byte[] tk4) {
        return Cards.magRead(tk1, tk2, tk3, tk4);
    }

    @Implementation
    protected static int MagSetup(byte flag) {
        return Cards.magSetup(flag);
    }

    @Implementation
    protected static void MagGetVer(byte[] ver) {
        Core.putString(ver, Cards.magVersion);
    }

    @Implementation
    protected static byte IccInit(byte slot, byte[] atr) {
        return Cards.iccInit(slot, atr);
    }

    @Implementation
    protected static void IccClose(byte slot) {
        if (Cards.slotState(slot) != 4) {
            Cards.powered[slot] = false;
        }
    }

    @Implementation
    protected static void IccAutoResp(byte slot, byte flag) {
        if (Cards.slotState(slot) != 4) {
            Cards.autoResp[slot] = flag != 0;
        }
    }

    @Implementation
    protected static byte IccDetect(byte slot) {
        return Cards.iccDetect(slot);
    }

    @Implementation
    protected static byte IccIsoCommand(byte slot, byte[] send, byte[] recv) {
        return Cards.iccIsoCommand(slot, send, recv);
    }

    @Implementation
    protected static int IccCmdExchange(byte slot, int len, byte[] in, int[] outLen, byte[] out) {
        return Cards.iccCmdExchange(slot, len, in, outLen, out);
    }

    @Implementation
    protected static void IccLight(byte enable) {
        Cards.iccLight = enable != 0;
    }

    @Implementation
    protected static byte IccLockCard() {
        return Cards.iccLock(true);
    }

    @Implementation
    protected static byte IccUnlockCard() {
        return Cards.iccLock(false);
    }

    @Implementation
    protected static int iccSetup(byte slot, byte mode, byte[] para) {
        return Cards.iccSetup(slot, mode, para);
    }

    @Implementation
    protected static byte PiccOpen() {
        Cards.piccOpen = true;
        return 0;
    }

    @Implementation
    protected static void PiccClose() {
        Cards.piccOpen = false;
        Cards.active = null;
    }

    @Implementation
    protected static byte PiccSetup(byte mode, byte[] para) {
        return Cards.piccSetup(mode, para);
    }

    @Implementation
    protected static byte PiccDetect(byte mode, byte[] type, byte[] serial, byte[] cid, byte[] other) {
        return Cards.piccDetect(mode, type, serial, cid, other);
    }

    @Implementation
    protected static byte PiccIsoCommand(byte cid, byte[] send, byte[] recv) {
        return Cards.piccIsoCommand(send, recv);
    }

    @Implementation
    protected static byte PiccRemove(byte flag, byte cid) {
        return Cards.piccRemove(flag);
    }

    @Implementation
    protected static byte PiccCmdExchange(int len, byte[] in, int[] rxLen, byte[] rx) {
        return Cards.piccCmdExchange(len, in, rxLen, rx);
    }

    @Implementation
    protected static byte PiccInitFelica(byte rate, byte pol) {
        return Cards.piccInit('F', (rate == 0 || rate == 1) && (pol == 0 || pol == 1));
    }

    @Implementation
    protected static byte PiccInitIso15693(byte codeMode) {
        return Cards.piccInit('V', codeMode == 0 || codeMode == 1);
    }

    @Implementation
    protected static byte PiccResetCarrier() {
        return Cards.piccInit(Cards.protocol, true);
    }

    @Implementation
    protected static void PiccLight(byte led, byte onOff) {
        Cards.piccLeds = onOff != 0 ? Cards.piccLeds | led & 0xFF : Cards.piccLeds & ~(led & 0xFF);
    }

    @Implementation
    protected static byte M1Authority(byte mode, byte blk, byte[] key, byte[] uid) {
        return Cards.m1Authority(mode, blk, key, uid);
    }

    @Implementation
    protected static byte M1ReadBlock(byte blk, byte[] out) {
        return Cards.m1ReadBlock(blk, out);
    }

    @Implementation
    protected static byte M1WriteBlock(byte blk, byte[] data) {
        return Cards.m1WriteBlock(blk, data);
    }

    @Implementation
    protected static byte M1Operate(byte op, byte src, byte[] value, byte dst) {
        return Cards.m1Operate(op, src, value, dst);
    }

    @Implementation
    protected static int PiccCardEmulateSetListenPara(byte[] sensRes, byte[] nfcId1, byte[] selRes, byte[] pollingResp) {
        return Cards.emulateSetListenPara(nfcId1);
    }

    @Implementation
    protected static int PiccCardEmulateListen(byte mode, byte[] buf, int[] len, int max, int wait) {
        return Cards.emulateListen(buf, len);
    }

    @Implementation
    protected static int PiccCardEmulateReceive(byte[] buf, int[] len, int max, int wait) {
        return Cards.emulateReceive(buf, len);
    }

    @Implementation
    protected static int PiccCardEmulateSend(byte[] buf, int len) {
        return Cards.emulateSend(buf, len);
    }

    @Implementation
    protected static int PiccSimulationTypeBCard() {
        return Cards.simulateTypeB();
    }

    // ---------------- memory cards ----------------

    /** 0, or why the SLE4428 in slot can't be used: 4 no card, 10 another slot, 3 not open. */
    private static int sle4428(byte slot) {
        MemCards.Sle4428 c = MemCards.sle4428;
        return c == null ? 4 : c.slot != slot ? 10 : c.open ? 0 : 3;
    }

    @Implementation
    protected static int Sle4428Open(byte slot) {
        int r = sle4428(slot);
        if (r == 0 || r == 3) {
            MemCards.sle4428.open = true;
            return 0;
        }
        return r;
    }

    @Implementation
    protected static int Sle4428Close(byte slot) {
        int r = sle4428(slot);
        if (r == 0) {
            MemCards.sle4428.open = false;
            MemCards.sle4428.verified = false;
        }
        return r;
    }

    /** The card's 4-byte ATR; a reset also ends a PIN verification. */
    @Implementation
    protected static int Sle4428Reset(byte slot, byte[] out) {
        int r = Sle4428IccInit(slot, out);
        if (r == 0) {
            MemCards.sle4428.verified = false;
        }
        return r;
    }

    @Implementation
    protected static int Sle4428IccInit(byte slot, byte[] out) {
        int r = sle4428(slot);
        if (r == 0) {
            System.arraycopy(MemCards.sle4428.atr, 0, out, 0, 4);
        }
        return r;
    }

    @Implementation
    protected static int Sle4428ReadWithoutPB(byte slot, short addr, short len, byte[] out) {
        int r = sle4428(slot);
        if (r == 0) {
            r = MemCards.range(addr, len, 1024, 7, 8);
        }
        if (r == 0) {
            System.arraycopy(MemCards.sle4428.mem, addr, out, 0, len);
        }
        return r;
    }

    /** The data, then a byte for each data byte with its protection bit: 0 protected, 1 not. */
    @Implementation
    protected static int Sle4428ReadWithPB(byte slot, short addr, short len, byte[] out) {
        int r = Sle4428ReadWithoutPB(slot, addr, len, out);
        for (int i = 0; r == 0 && i < len; i++) {
            out[len + i] = (byte) (MemCards.sle4428.protect[addr + i] ? 0 : 1);
        }
        return r;
    }

    @Implementation
    protected static int Sle4428ReadPinCounter(byte slot, byte[] out) {
        int r = sle4428(slot);
        if (r == 0) {
            out[0] = (byte) MemCards.sle4428.tries;
        }
        return r;
    }

    /** Sets the tries left (0 to 8) once the PIN is verified. */
    @Implementation
    protected static int Sle4428EditPinCounter(byte slot, byte count) {
        int r = sle4428(slot);
        if (r != 0) {
            return r;
        }
        if (!MemCards.sle4428.verified) {
            return 5;
        }
        if (count < 0 || count > 8) {
            return 6;
        }
        MemCards.sle4428.tries = count;
        return 0;
    }

    /** A wrong PIN uses a try; with none left the card is locked (2). */
    @Implementation
    protected static int Sle4428VerifyPin(byte slot, byte[] pin) {
        int r = sle4428(slot);
        MemCards.Sle4428 c = MemCards.sle4428;
        if (r != 0 || c.tries == 0) {
            return r != 0 ? r : 2;
        }
        c.verified = java.util.Arrays.equals(pin, c.pin);
        c.tries = c.verified ? 8 : c.tries - 1;
        return c.verified ? 0 : c.tries == 0 ? 2 : 5;
    }

    @Implementation
    protected static int Sle4428EditPin(byte slot, byte[] pin) {
        int r = sle4428(slot);
        if (r == 0 && !MemCards.sle4428.verified) {
            r = 5;
        }
        if (r == 0) {
            MemCards.sle4428.pin = pin.clone();
        }
        return r;
    }

    /**
     * Writes need the PIN (5) and never touch a protected byte (6); with pb the bytes written are
     * protected after. With compare, nothing is written: the data must equal the memory (6), whose
     * bytes are then protected.
     */
    private static int sle4428Write(byte slot, short addr, short len, byte[] data, boolean pb, boolean compare) {
        int r = sle4428(slot);
        if (r == 0) {
            r = MemCards.range(addr, len, 1024, 7, 8);
        }
        if (r == 0 && !MemCards.sle4428.verified) {
            r = 5;
        }
        MemCards.Sle4428 c = MemCards.sle4428;
        for (int i = 0; r == 0 && i < len; i++) {
            r = compare ? (c.mem[addr + i] == data[i] ? 0 : 6) : (c.protect[addr + i] ? 6 : 0);
        }
        if (r == 0 && !compare) {
            System.arraycopy(data, 0, c.mem, addr, len);
        }
        if (r == 0 && pb) {
            java.util.Arrays.fill(c.protect, addr, addr + len, true);
        }
        return r;
    }

    @Implementation
    protected static int Sle4428WriteWithoutPB(byte slot, short addr, short len, byte[] data) {
        return sle4428Write(slot, addr, len, data, false, false);
    }

    @Implementation
    protected static int Sle4428WriteWithPB(byte slot, short addr, short len, byte[] data) {
        return sle4428Write(slot, addr, len, data, true, false);
    }

    @Implementation
    protected static int Sle4428SetPB(byte slot, short addr, short len, byte[] data) {
        return sle4428Write(slot, addr, len, data, true, true);
    }

    /** 0, or why the SLE4442 in slot no can't be used: -3 no card, -2 another slot, -1 not open, -4 not reset. */
    private static int sle4442(int no) {
        MemCards.Sle4442 c = MemCards.sle4442;
        return c == null ? -3 : c.slot != no ? -2 : !c.open ? -1 : c.reset ? 0 : -4;
    }

    @Implementation
    protected static int Sle4442Open(int no) {
        int r = sle4442(no);
        if (r == -3 || r == -2) {
            return r;
        }
        MemCards.sle4442.open = true;
        MemCards.sle4442.reset = false;
        MemCards.sle4442.verified = false;
        return 0;
    }

    @Implementation
    protected static int Sle4442Close(int no) {
        int r = sle4442(no);
        if (r == 0 || r == -4) {
            MemCards.sle4442.open = false;
            MemCards.sle4442.reset = false;
            MemCards.sle4442.verified = false;
            return 0;
        }
        return r;
    }

    @Implementation
    protected static int Sle4442Reset(int no, byte[] atr) {
        int r = sle4442(no);
        if (r == 0 || r == -4) {
            System.arraycopy(MemCards.sle4442.atr, 0, atr, 0, 4);
            MemCards.sle4442.reset = true;
            MemCards.sle4442.verified = false;
            return 0;
        }
        return r;
    }

    @Implementation
    protected static int Sle4442ReadMMem(int no, int addr, int len, byte[] out) {
        int r = sle4442(no);
        if (r == 0) {
            r = MemCards.range(addr, len, 256, -5, -5);
        }
        if (r == 0) {
            System.arraycopy(MemCards.sle4442.mem, addr, out, 0, len);
        }
        return r;
    }

    /** Needs the PSC (-11); a protected byte is never written (-12). */
    @Implementation
    protected static int Sle4442WriteMMem(int no, int addr, int len, byte[] data) {
        int r = sle4442(no);
        if (r == 0) {
            r = MemCards.range(addr, len, 256, -5, -5);
        }
        if (r == 0 && !MemCards.sle4442.verified) {
            r = -11;
        }
        for (int i = addr; r == 0 && i < Math.min(addr + len, 32); i++) {
            r = MemCards.sle4442.protect[i] ? -12 : 0;
        }
        if (r == 0) {
            System.arraycopy(data, 0, MemCards.sle4442.mem, addr, len);
        }
        return r;
    }

    /** Bit i (of byte i / 8) is 1 while byte i is writable. */
    @Implementation
    protected static int Sle4442ReadProMMem(int no, byte[] status) {
        int r = sle4442(no);
        for (int i = 0; r == 0 && i < 32; i++) {
            status[i / 8] = (byte) (MemCards.sle4442.protect[i] ? status[i / 8] & ~(1 << (i % 8)) : status[i / 8] | 1 << (i % 8));
        }
        return r;
    }

    /** Protects bytes addr..addr+len-1 (of the first 32) whose memory equals the data given (else -12). */
    @Implementation
    protected static int Sle4442WriteProMMem(int no, int addr, int len, byte[] data) {
        int r = sle4442(no);
        if (r == 0) {
            r = MemCards.range(addr, len, 32, -5, -5);
        }
        if (r == 0 && !MemCards.sle4442.verified) {
            r = -11;
        }
        for (int i = 0; r == 0 && i < len; i++) {
            r = MemCards.sle4442.mem[addr + i] == data[i] ? 0 : -12;
        }
        if (r == 0) {
            java.util.Arrays.fill(MemCards.sle4442.protect, addr, addr + len, true);
        }
        return r;
    }

    /** A wrong PSC uses one of 3 tries (-11); with none left the card is locked (-13). */
    @Implementation
    protected static int Sle4442VerifySc(int no, byte[] psc) {
        int r = sle4442(no);
        MemCards.Sle4442 c = MemCards.sle4442;
        if (r != 0 || c.tries == 0) {
            return r != 0 ? r : -13;
        }
        c.verified = java.util.Arrays.equals(psc, c.psc);
        c.tries = c.verified ? 3 : c.tries - 1;
        return c.verified ? 0 : c.tries == 0 ? -13 : -11;
    }

    @Implementation
    protected static int Sle4442UpdateSc(int no, byte[] psc) {
        int r = sle4442(no);
        if (r == 0 && !MemCards.sle4442.verified) {
            r = -14;
        }
        if (r == 0) {
            MemCards.sle4442.psc = psc.clone();
        }
        return r;
    }

    /** Opens the AT24Cxx card of that type (0x0A otherwise) at that device address (0x0B otherwise). */
    @Implementation
    protected static int OpenAT24Cxx(int channel, int cardType, byte devAddr) {
        MemCards.At24 c = MemCards.at24;
        int r = c == null ? 0x01 : c.open ? 0x02 : c.cardType != cardType ? 0x0A : c.devAddr != devAddr ? 0x0B : 0;
        if (r == 0) {
            c.open = true;
        }
        return r;
    }

    /** 0, or why the AT24Cxx can't be used for len bytes at addr: 0x01 no card, 0x07 not open, 0x05 address. */
    private static int at24(int addr, int len) {
        MemCards.At24 c = MemCards.at24;
        return c == null ? 0x01 : !c.open ? 0x07 : MemCards.range(addr, len, c.mem.length, 0x05, 0x05);
    }

    @Implementation
    protected static int ReadAT24Cxx(int channel, int addr, byte[] out, int len) {
        int r = at24(addr, len);
        if (r == 0) {
            System.arraycopy(MemCards.at24.mem, addr, out, 0, len);
        }
        return r;
    }

    @Implementation
    protected static int WriteAT24Cxx(int channel, int addr, byte[] data, int len) {
        int r = at24(addr, len);
        if (r == 0) {
            System.arraycopy(data, 0, MemCards.at24.mem, addr, len);
        }
        return r;
    }

    @Implementation
    protected static int CloseAT24Cxx(int channel) {
        int r = at24(0, 1);
        if (r == 0) {
            MemCards.at24.open = false;
        }
        return r;
    }

    /** 0, or why the AT88SC102 in slot can't be used: -1 no card there, -2 not powered. */
    private static int at102(int slot) {
        MemCards.At102 c = MemCards.at102;
        return c == null || c.slot != slot ? -1 : c.power ? 0 : -2;
    }

    @Implementation
    protected static int AT88SC102PowerOn(int slot) {
        int r = at102(slot);
        if (r == 0 || r == -2) {
            MemCards.at102.power = true;
            return 0;
        }
        return r;
    }

    /** A reset or power off ends the SC verification. */
    @Implementation
    protected static int AT88SC102Reset(int slot) {
        int r = at102(slot);
        if (r == 0) {
            MemCards.at102.verified = false;
        }
        return r;
    }

    @Implementation
    protected static int AT88SC102PowerOff(int slot) {
        int r = AT88SC102Reset(slot);
        if (r == 0) {
            MemCards.at102.power = false;
        }
        return r;
    }

    /** Reads buf.length bytes of the memory map at addr; SC, EZ1 and EZ2 read as FF unless the SC is verified in level 1. */
    @Implementation
    protected static int AT88SC102ReadString(int slot, int addr, byte[] buf) {
        int r = at102(slot);
        if (r == 0) {
            r = MemCards.range(addr, buf.length, MemCards.At102.SIZE, -3, -5);
        }
        if (r != 0) {
            return r;
        }
        MemCards.At102 c = MemCards.at102;
        System.arraycopy(c.mem, addr, buf, 0, buf.length);
        int[][] secrets = {{MemCards.At102.SC, 2}, {MemCards.At102.EZ1, 6}, {MemCards.At102.EZ2, 4}};
        for (int[] z : secrets) {
            for (int i = Math.max(z[0], addr); i < Math.min(z[0] + z[1], addr + buf.length); i++) {
                buf[i - addr] = c.verified && !c.level2() ? buf[i - addr] : (byte) 0xFF;
            }
        }
        return 0;
    }

    /** A wrong SC uses one of 4 tries (-6); with none left the card allows nothing (-9). */
    @Implementation
    protected static int AT88SC102VerifySC(int slot, byte[] sc) {
        int r = at102(slot);
        MemCards.At102 c = MemCards.at102;
        if (r != 0 || c.tries == 0) {
            return r != 0 ? r : -9;
        }
        c.verified = sc[0] == c.mem[MemCards.At102.SC] && sc[1] == c.mem[MemCards.At102.SC + 1];
        c.tries = c.verified ? 4 : c.tries - 1;
        return c.verified ? 0 : -6;
    }

    /** Writes a zone once the SC is verified (-9 otherwise), and only in level 1 if level1 is set. */
    private static int at102Write(int slot, int offset, byte[] data, boolean level1) {
        int r = at102(slot);
        MemCards.At102 c = MemCards.at102;
        if (r == 0 && (!c.verified || level1 && c.level2())) {
            r = -9;
        }
        if (r == 0) {
            System.arraycopy(data, 0, c.mem, offset, data.length);
        }
        return r;
    }

    @Implementation
    protected static int AT88SC102UpdateSC(int slot, byte[] sc) {
        return at102Write(slot, MemCards.At102.SC, sc, true);
    }

    @Implementation
    protected static int AT88SC102WriteIZ(int slot, byte[] iz) {
        return at102Write(slot, MemCards.At102.IZ, iz, true);
    }

    @Implementation
    protected static int AT88SC102WriteCPZ(int slot, byte[] cpz) {
        return at102Write(slot, MemCards.At102.CPZ, cpz, false);
    }

    @Implementation
    protected static int AT88SC102WriteEZ1(int slot, byte[] ez1) {
        return at102Write(slot, MemCards.At102.EZ1, ez1, true);
    }

    @Implementation
    protected static int AT88SC102WriteEZ2(int slot, byte[] ez2) {
        return at102Write(slot, MemCards.At102.EZ2, ez2, true);
    }

    @Implementation
    protected static int AT88SC102WriteEC2(int slot, byte[] ec2) {
        return at102Write(slot, MemCards.At102.EC2, ec2, true);
    }

    /** The memory test zone is written by anyone. */
    @Implementation
    protected static int AT88SC102WriteMTZ(int slot, byte[] mtz) {
        int r = at102(slot);
        if (r == 0) {
            System.arraycopy(mtz, 0, MemCards.at102.mem, MemCards.At102.MTZ, 2);
        }
        return r;
    }

    /** With the SC: 0 erases both application zones, 1 makes them read-only for good. */
    @Implementation
    protected static int AT88SC102BlockErWrite(int slot, int mode) {
        int r = at102(slot);
        MemCards.At102 c = MemCards.at102;
        if (r == 0 && (!c.verified || c.azReadOnly)) {
            r = -9;
        }
        if (r == 0 && mode == 1) {
            c.azReadOnly = true;
        } else if (r == 0) {
            java.util.Arrays.fill(c.mem, MemCards.At102.AZ1, MemCards.At102.AZ1 + 64, (byte) 0xFF);
            java.util.Arrays.fill(c.mem, MemCards.At102.AZ2, MemCards.At102.AZ2 + 64, (byte) 0xFF);
        }
        return r;
    }

    @Implementation
    protected static int AT88SC102FusePGM(int slot, int fuse) {
        int r = at102(slot);
        if (r == 0 && !MemCards.at102.verified) {
            r = -9;
        }
        if (r == 0) {
            MemCards.at102.fuses[fuse] = true;
        }
        return r;
    }

    /** Writes application zone az (0 AZ1, 1 AZ2) at offset: in level 1 it stores the data, in level 2 it programs bits to 0. */
    private static int at102WriteAz(int slot, int az, int offset, byte[] data, boolean level1) {
        int r = at102(slot);
        MemCards.At102 c = MemCards.at102;
        if (r == 0 && (!c.verified || c.azReadOnly || level1 && c.level2())) {
            r = -9;
        }
        if (r == 0) {
            r = MemCards.range(offset, data.length, 64, -3, -5);
        }
        int base = az == 0 ? MemCards.At102.AZ1 : MemCards.At102.AZ2;
        for (int i = 0; r == 0 && i < data.length; i++) {
            c.mem[base + offset + i] = level1 ? data[i] : (byte) (c.mem[base + offset + i] & data[i]);
        }
        return r;
    }

    @Implementation
    protected static int AT88SC102WriteAZSL1(int slot, int az, int offset, byte[] data) {
        return at102WriteAz(slot, az, offset, data, true);
    }

    @Implementation
    protected static int AT88SC102WriteAZSL2(int slot, int az, int offset, byte[] data) {
        return at102WriteAz(slot, az, offset, data, false);
    }

    /**
     * Erases application zone az with its erase key (EZ1 6 bytes, EZ2 4 bytes; -7/-8 when wrong).
     * With the EC2EN fuse each AZ2 try uses a bit of EC2 and none left refuses (-8).
     */
    @Implementation
    protected static int AT88SC102EraseAZSL2(int slot, int az, byte[] key) {
        int r = at102(slot);
        MemCards.At102 c = MemCards.at102;
        if (r != 0 || c.azReadOnly) {
            return r != 0 ? r : -9;
        }
        if (az == 1 && c.fuses[1]) {
            int i = MemCards.At102.EC2;
            while (i < MemCards.At102.EC2 + 16 && c.mem[i] == 0) {
                i++;
            }
            if (i == MemCards.At102.EC2 + 16) {
                return -8;
            }
            c.mem[i] &= c.mem[i] - 1;
        }
        int k = az == 0 ? MemCards.At102.EZ1 : MemCards.At102.EZ2;
        if (!java.util.Arrays.equals(key, java.util.Arrays.copyOfRange(c.mem, k, k + key.length))) {
            return az == 0 ? -7 : -8;
        }
        int base = az == 0 ? MemCards.At102.AZ1 : MemCards.At102.AZ2;
        java.util.Arrays.fill(c.mem, base, base + 64, (byte) 0xFF);
        return 0;
    }

    /** 0, or why the AT88SC153/1608 card c can't be used on channel ch: -3 no card, -4 another channel, -8 not open. */
    private static int crypto(MemCards.Crypto c, byte ch) {
        return c == null ? -3 : c.channel != ch ? -4 : c.open ? 0 : -8;
    }

    private static int cryptoOpen(MemCards.Crypto c, byte ch, byte[] atr) {
        int r = crypto(c, ch);
        if (r != 0 && r != -8) {
            return r;
        }
        c.close();
        c.open = true;
        System.arraycopy(c.atr, 0, atr, 0, 4);
        return 0;
    }

    private static int cryptoClose(MemCards.Crypto c, byte ch) {
        int r = crypto(c, ch);
        if (r == 0) {
            c.close();
        }
        return r;
    }

    /**
     * Reads (or writes) len bytes at addr of user zone z, of the configuration zone (z -1, written
     * only before the personalisation fuse is blown) or of the selected user zone (z -2).
     */
    private static int cryptoRw(MemCards.Crypto c, byte ch, int z, int addr, byte[] buf, int len, boolean write) {
        int r = crypto(c, ch);
        if (r != 0) {
            return r;
        }
        z = z == -2 ? c.zone : z;
        byte[] mem = z < 0 ? c.config : c.zones[z];
        r = MemCards.range(addr, len, mem.length, -5, -5);
        if (r == 0) {
            r = z >= 0 ? c.access(z, write) : write && (c.fuses & 1) == 0 ? -1 : 0;
        }
        if (r == 0 && write) {
            System.arraycopy(buf, 0, mem, addr, len);
        } else if (r == 0) {
            System.arraycopy(mem, addr, buf, 0, len);
        }
        return r;
    }

    /** Password set index (-6 if none), rwp 0 write or 1 read password; a wrong one uses one of 4 tries (-9). */
    private static int cryptoVerify(MemCards.Crypto c, byte ch, int index, int rwp, byte[] pw) {
        int r = crypto(c, ch);
        if (r == 0 && (index < 0 || index >= c.tries.length || rwp < 0 || rwp > 1)) {
            r = -6;
        }
        if (r != 0 || c.tries[index][rwp] == 0) {
            return r != 0 ? r : -9;
        }
        boolean ok = java.util.Arrays.equals(pw, c.passwords[index][rwp]);
        c.granted[index][rwp] = ok;
        c.tries[index][rwp] = ok ? 4 : c.tries[index][rwp] - 1;
        return ok ? 0 : -9;
    }

    /** The host's random Q0 starts an authentication. */
    private static int cryptoInitAuth(MemCards.Crypto c, byte ch, byte[] q0) {
        int r = crypto(c, ch);
        if (r == 0 && c.authTries == 0) {
            r = -10;
        }
        if (r == 0) {
            c.q0 = q0.clone();
            c.authenticated = false;
        }
        return r;
    }

    /** The card computes F2 of its Ci, Gc and Q0: the host's Q1 must match (-10, a try used), and Q2 becomes the new Ci. */
    private static int cryptoVerifyAuth(MemCards.Crypto c, byte ch, byte[] q1) {
        int r = crypto(c, ch);
        if (r != 0 || c.q0 == null || c.authTries == 0) {
            return r != 0 ? r : -10;
        }
        int ci = MemCards.Crypto.CI;
        byte[] f = MemCards.f2(java.util.Arrays.copyOfRange(c.config, ci, ci + 8), c.gc, c.q0);
        c.q0 = null;
        c.authenticated = java.util.Arrays.equals(java.util.Arrays.copyOf(f, 8), q1);
        c.authTries = c.authenticated ? 4 : c.authTries - 1;
        if (c.authenticated) {
            System.arraycopy(f, 8, c.config, ci, 8);
        }
        return c.authenticated ? 0 : -10;
    }

    private static int cryptoReadFuses(MemCards.Crypto c, byte ch, byte[] out) {
        int r = crypto(c, ch);
        if (r == 0) {
            out[0] = (byte) c.fuses;
        }
        return r;
    }

    private static int cryptoF2(byte[] ci, byte[] gc, byte[] q0, byte[] q1, byte[] q2) {
        byte[] f = MemCards.f2(ci, gc, q0);
        System.arraycopy(f, 0, q1, 0, 8);
        System.arraycopy(f, 8, q2, 0, 8);
        return 0;
    }

    @Implementation
    protected static int OpenAT88SC153(byte ch, byte[] atr) {
        return cryptoOpen(MemCards.at153, ch, atr);
    }

    @Implementation
    protected static int CloseAT88SC153(byte ch) {
        return cryptoClose(MemCards.at153, ch);
    }

    /** zone 0 to 2 a user zone, 3 the configuration zone (-11 otherwise). */
    @Implementation
    protected static int ReadAT88SC153EEPROM(byte ch, byte zone, int addr, int len, byte[] out) {
        return zone < 0 || zone > 3 ? -11 : cryptoRw(MemCards.at153, ch, zone == 3 ? -1 : zone, addr, out, len, false);
    }

    @Implementation
    protected static int ProgAT88SC153EEPROM(byte ch, byte zone, int addr, int len, byte[] data) {
        return zone < 0 || zone > 3 ? -11 : cryptoRw(MemCards.at153, ch, zone == 3 ? -1 : zone, addr, data, len, true);
    }

    @Implementation
    protected static int VerifyAT88SC153SC(byte ch, int index, int rwp, byte[] pw) {
        return cryptoVerify(MemCards.at153, ch, index, rwp, pw);
    }

    @Implementation
    protected static int InitAT88SC153ATH(byte ch, byte[] q0) {
        return cryptoInitAuth(MemCards.at153, ch, q0);
    }

    @Implementation
    protected static int VerifyAT88SC153ATH(byte ch, byte[] q1) {
        return cryptoVerifyAuth(MemCards.at153, ch, q1);
    }

    @Implementation
    protected static int ReadAT88SC153FS(byte ch, byte[] out) {
        return cryptoReadFuses(MemCards.at153, ch, out);
    }

    /** Blows the fuses whose bits are 0 in fuse. */
    @Implementation
    protected static int ProgAT88SC153FS(byte ch, byte fuse) {
        int r = crypto(MemCards.at153, ch);
        if (r == 0) {
            MemCards.at153.fuses &= fuse;
        }
        return r;
    }

    @Implementation
    protected static int CryptoF2_153(byte[] ci, byte[] gc, byte[] q0, byte[] q1, byte[] q2) {
        return cryptoF2(ci, gc, q0, q1, q2);
    }

    @Implementation
    protected static int OpenAT88SC1608(byte ch, byte[] atr) {
        return cryptoOpen(MemCards.at1608, ch, atr);
    }

    @Implementation
    protected static int CloseAT88SC1608(byte ch) {
        return cryptoClose(MemCards.at1608, ch);
    }

    /** Selects user zone 0 to 7 (-5 otherwise) for ReadAT88SC1608UZ and ProgAT88SC1608UZ. */
    @Implementation
    protected static int SetAT88SC1608UZA(byte ch, int zone) {
        int r = crypto(MemCards.at1608, ch);
        if (r == 0 && (zone < 0 || zone >= MemCards.at1608.zones.length)) {
            r = -5;
        }
        if (r == 0) {
            MemCards.at1608.zone = zone;
        }
        return r;
    }

    @Implementation
    protected static int ReadAT88SC1608UZ(byte ch, int addr, byte[] out) {
        return cryptoRw(MemCards.at1608, ch, -2, addr, out, out.length, false);
    }

    @Implementation
    protected static int ProgAT88SC1608UZ(byte ch, int addr, byte[] data) {
        return cryptoRw(MemCards.at1608, ch, -2, addr, data, data.length, true);
    }

    @Implementation
    protected static int ReadAT88SC1608CZ(byte ch, int addr, byte[] out) {
        return cryptoRw(MemCards.at1608, ch, -1, addr, out, out.length, false);
    }

    @Implementation
    protected static int ProgAT88SC1608CZ(byte ch, int addr, byte[] data) {
        return cryptoRw(MemCards.at1608, ch, -1, addr, data, data.length, true);
    }

    @Implementation
    protected static int VerifyAT88SC1608SC(byte ch, int index, int rwp, byte[] pw) {
        return cryptoVerify(MemCards.at1608, ch, index, rwp, pw);
    }

    @Implementation
    protected static int InitAT88SC1608ATH(byte ch, byte[] q0) {
        return cryptoInitAuth(MemCards.at1608, ch, q0);
    }

    @Implementation
    protected static int VerifyAT88SC1608ATH(byte ch, byte[] q1) {
        return cryptoVerifyAuth(MemCards.at1608, ch, q1);
    }

    @Implementation
    protected static int ReadAT88SC1608FS(byte ch, byte[] out) {
        return cryptoReadFuses(MemCards.at1608, ch, out);
    }

    /** Blows the next fuse still intact, the personalisation fuse (bit 0) first. */
    @Implementation
    protected static int ProgAT88SC1608FS(byte ch) {
        int r = crypto(MemCards.at1608, ch);
        if (r == 0) {
            MemCards.at1608.fuses &= MemCards.at1608.fuses - 1;
        }
        return r;
    }

    @Implementation
    protected static int CryptoF2(byte[] ci, byte[] gc, byte[] q0, byte[] q1, byte[] q2) {
        return cryptoF2(ci, gc, q0, q1, q2);
    }

    // ---------------- keypad, ports, modem, files, payment module, base, customer display ----------------

    @Implementation
    protected static char kbhit() {
        return Periph.keys.isEmpty() ? (char) 1 : (char) 0;
    }

    @Implementation
    protected static char getkey() {
        Character key = Periph.keys.poll();
        return key == null ? (char) 255 : key;
    }

    @Implementation
    protected static void kbflush() {
        Periph.keys.clear();
    }

    @Implementation
    protected static void kbmute(byte flag) {
        Periph.keyBeep = flag != 0;
    }

    @Implementation
    protected static void kblight(byte mode, byte level) throws IOException {
        if (level < 0 || level > 5) {
            throw new IOException("EINVAL: light level " + level);
        }
        Periph.keyLightMode = mode;
        Periph.keyLightLevel = level;
    }

    @Implementation
    protected static int usbSwitch(byte mode) {
        Periph.usbToSerial = mode != 0;
        return 0;
    }

    @Implementation
    protected static byte PortOpen(byte ch, byte[] attr) {
        String a = Periph.portAttr(Periph.cString(attr));
        if (a == null) {
            return -2;
        }
        Periph.port(ch).attr = a;
        return 0;
    }

    private static Periph.Port openPort(byte ch) {
        Periph.Port p = Periph.ports.get((int) ch);
        return p != null && p.isOpen() ? p : null;
    }

    @Implementation
    protected static byte PortClose(byte ch) {
        Periph.Port p = openPort(ch);
        if (p == null) {
            return 3;
        }
        p.attr = null;
        p.rx.clear();
        return 0;
    }

    @Implementation
    protected static byte PortReset(byte ch) {
        Periph.Port p = openPort(ch);
        if (p == null) {
            return 3;
        }
        p.rx.clear();
        p.pool.reset();
        return 0;
    }

    @Implementation
    protected static byte PortSends(byte ch, byte[] data, int len) {
        Periph.Port p = openPort(ch);
        if (p == null) {
            return 3;
        }
        p.send(data, len);
        return 0;
    }

    @Implementation
    protected static int PortRecvs(byte ch, byte[] buf, int len, int timeoutMs) {
        Periph.Port p = openPort(ch);
        if (p == null) {
            return -3;
        }
        int n = p.take(buf, len, true);
        if (n == 0) {
            SystemClock.sleep(timeoutMs);
            return -1;
        }
        return n;
    }

    @Implementation
    protected static byte PortTxPoolCheck(byte ch) {
        Periph.Port p = openPort(ch);
        if (p == null) {
            return 3;
        }
        return (byte) (p.pool.size() > 0 ? 1 : 0);
    }

    @Implementation
    protected static int PortPeep(byte ch, byte[] buf, short len) {
        Periph.Port p = openPort(ch);
        return p == null ? -3 : p.take(buf, len, false);
    }

    @Implementation
    protected static byte ModemDial(byte[] para, byte[] tel, byte mode) {
        if (!Periph.phoneLine) {
            return Periph.MODEM_NO_LINE;
        }
        if (para != null) {
            Periph.modemPara = para.clone();
        }
        Periph.dialling = Periph.cString(tel);
        Periph.modemState = Periph.MODEM_DIALLING;
        return 0;
    }

    @Implementation
    protected static byte ModemCheck() {
        if (Periph.modemState == Periph.MODEM_DIALLING) {
            // numbers are separated by ';' and ended by '.'; a ',' is a pause
            Periph.modemState = Periph.MODEM_NO_ANSWER;
            for (String no : Periph.dialling.replace(".", "").replace(",", "").split(";")) {
                if (Periph.remotes.containsKey(no)) {
                    Periph.modemConnected = no;
                    Periph.modemState = Periph.MODEM_OK;
                    break;
                }
            }
        }
        return Periph.modemState;
    }

    @Implementation
    protected static byte ModemTxd(byte[] data, short len) {
        if (len <= 0 || len > 2048) {
            return -2;
        }
        if (ModemCheck() != Periph.MODEM_OK) {
            return Periph.modemState;
        }
        byte[] reply = Periph.remotes.get(Periph.modemConnected).apply(Arrays.copyOf(data, len));
        if (reply != null) {
            Periph.modemRx.write(reply, 0, reply.length);
        }
        return 0;
    }

    @Implementation
    protected static byte ModemRxd(byte[] buf, byte[] len) {
        byte[] rx = Periph.modemRx.toByteArray();
        if (rx.length == 0 && ModemCheck() != Periph.MODEM_OK) {
            return Periph.modemState;
        }
        int n = Math.min(rx.length, Math.min(buf.length, (len[0] & 0xFF) | (len[1] & 0xFF) << 8));
        System.arraycopy(rx, 0, buf, 0, n);
        Periph.modemRx.reset();
        Periph.modemRx.write(rx, n, rx.length - n);
        len[0] = (byte) n;
        len[1] = (byte) (n >> 8);
        return 0;
    }

    @Implementation
    protected static byte ModemReset() {
        return OnHook();
    }

    /** An M-AT command: the modem answers OK to a command that starts with AT; any other is unsupported (3). */
    @Implementation
    protected static byte ModemExCommand(byte[] cmd, byte[] resp, byte[] len, short timeout) {
        if (!Periph.cString(cmd).toUpperCase().startsWith("AT")) {
            return 3;
        }
        byte[] ok = "OK".getBytes();
        System.arraycopy(ok, 0, resp, 0, ok.length);
        len[0] = (byte) ok.length;
        len[1] = 0;
        return 0;
    }

    /** The next byte received; MODEM_NO_DATA when none waits. */
    @Implementation
    protected static byte ModemAsyncGet(byte[] ch) {
        byte[] rx = Periph.modemRx.toByteArray();
        if (rx.length == 0) {
            return ModemCheck() != Periph.MODEM_OK ? Periph.modemState : Periph.MODEM_NO_DATA;
        }
        ch[0] = rx[0];
        Periph.modemRx.reset();
        Periph.modemRx.write(rx, 1, rx.length - 1);
        return 0;
    }

    @Implementation
    protected static byte OnHook() {
        Periph.modemState = Periph.MODEM_IDLE;
        Periph.modemConnected = null;
        Periph.modemRx.reset();
        return 0;
    }

    private static int fsFail(int errno) {
        Periph.errno = errno;
        return -1;
    }

    /** {name, int[] {position}} of an open fd, null if fd is not open. */
    private static Object[] fsFd(int fd) {
        Object[] f = Periph.fds.get(fd);
        return f != null && Periph.files.containsKey((String) f[0]) ? f : null;
    }

    @Implementation
    protected static int open(byte[] name, int mode) {
        String n = Periph.cString(name);
        boolean exists = Periph.files.containsKey(n);
        if (mode < 1 || mode > 3) {
            return fsFail(6);
        }
        if (!exists && (mode & 2) == 0) {
            return fsFail(2);
        }
        if (exists && mode == 2) {
            return fsFail(1);
        }
        int fd = 0;
        while (Periph.fds.containsKey(fd)) {
            fd++;
        }
        if (fd > 255) {
            return fsFail(4);
        }
        Periph.files.putIfAbsent(n, new byte[0]);
        Periph.fds.put(fd, new Object[]{n, new int[]{0}});
        return fd;
    }

    @Implementation
    protected static int read(int fd, byte[] buf, int count) {
        Object[] f = fsFd(fd);
        if (f == null) {
            return fsFail(5);
        }
        byte[] d = Periph.files.get((String) f[0]);
        int[] pos = (int[]) f[1];
        int n = Math.max(0, Math.min(count, d.length - pos[0]));
        System.arraycopy(d, pos[0], buf, 0, n);
        pos[0] += n;
        return n;
    }

    @Implementation
    protected static int write(int fd, byte[] buf, int count) {
        Object[] f = fsFd(fd);
        if (f == null) {
            return fsFail(5);
        }
        byte[] d = Periph.files.get((String) f[0]);
        int[] pos = (int[]) f[1];
        int size = Math.max(d.length, pos[0] + count);
        if (Periph.used() + Periph.dirty - d.length + size > Periph.FS_SIZE) {
            return fsFail(3);
        }
        d = Arrays.copyOf(d, size);
        System.arraycopy(buf, 0, d, pos[0], count);
        Periph.files.put((String) f[0], d);
        pos[0] += count;
        return count;
    }

    @Implementation
    protected static int close(int fd) {
        return Periph.fds.remove(fd) == null ? fsFail(5) : 0;
    }

    @Implementation
    protected static long tell(int fd) {
        Object[] f = fsFd(fd);
        return f == null ? fsFail(5) : ((int[]) f[1])[0];
    }

    @Implementation
    protected static int seek(int fd, int offset, int whence) {
        Object[] f = fsFd(fd);
        if (f == null) {
            return fsFail(5);
        }
        int[] pos = (int[]) f[1];
        int size = Periph.files.get((String) f[0]).length;
        // the API numbers the origins SEEK_CUR 0, SEEK_SET 1, SEEK_END 2
        long to = (whence == 0 ? pos[0] : whence == 1 ? 0 : size) + (long) offset;
        if (whence < 0 || whence > 2) {
            return fsFail(6);
        }
        if (to < 0) {
            return fsFail(11);
        }
        if (to > size) {
            return fsFail(10);
        }
        pos[0] = (int) to;
        return 0;
    }

    @Implementation
    protected static int filesize(byte[] name) {
        byte[] d = Periph.files.get(Periph.cString(name));
        return d == null ? fsFail(2) : d.length;
    }

    @Implementation
    protected static int freesize() {
        return Periph.FS_SIZE - Periph.used() - Periph.dirty;
    }

    /** Wipes the space removed and shortened files left; it can't make more room than that. */
    @Implementation
    protected static void FsRecycle(int needSize) throws IOException {
        if (needSize > Periph.FS_SIZE - Periph.used()) {
            throw new IOException("ENOSPC");
        }
        Periph.dirty = 0;
    }

    @Implementation
    protected static int truncate(int fd, int len) {
        Object[] f = fsFd(fd);
        if (f == null) {
            return fsFail(5);
        }
        byte[] d = Periph.files.get((String) f[0]);
        if (len < 0 || len > d.length) {
            return fsFail(10);
        }
        Periph.files.put((String) f[0], Arrays.copyOf(d, len));
        Periph.dirty += d.length - len;
        int[] pos = (int[]) f[1];
        pos[0] = Math.min(pos[0], len);
        return 0;
    }

    /** The file's id: its place in the directory. */
    @Implementation
    protected static int fexist(byte[] name) {
        int id = new ArrayList<>(Periph.files.keySet()).indexOf(Periph.cString(name));
        return id < 0 ? fsFail(2) : id;
    }

    @Implementation
    protected static int GetFileInfo(byte[] out) {
        ByteBuffer bb = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        int id = 0;
        for (Map.Entry<String, byte[]> e : Periph.files.entrySet()) {
            bb.put((byte) id++).put((byte) 0).put((byte) 0);
            bb.put(Arrays.copyOf(e.getKey().getBytes(), 17));
            bb.putInt(e.getValue().length);
        }
        return id;
    }

    @Implementation
    protected static int remove(byte[] name) {
        String n = Periph.cString(name);
        if (!Periph.files.containsKey(n)) {
            return fsFail(2);
        }
        for (Object[] f : Periph.fds.values()) {
            if (f[0].equals(n)) {
                return fsFail(9);
            }
        }
        Periph.dirty += Periph.files.remove(n).length;
        return 0;
    }

    @Implementation
    protected static int GetLastError() {
        return Periph.errno;
    }

    /** An install call: the file must be there (-2) and carry the maker's signature (-3). */
    private static int install(byte[] name, String what) {
        String n = Periph.cString(name);
        byte[] d = Periph.files.get(n);
        if (d == null) {
            return -2;
        }
        if (!Periph.verify(d)) {
            return -3;
        }
        Periph.installed.add(what + n);
        return 0;
    }

    @Implementation
    protected static int FileToApp(byte[] name) {
        return install(name, "app:");
    }

    @Implementation
    protected static int FileToMonitor(byte[] name) {
        return install(name, "monitor:");
    }

    @Implementation
    protected static int FileToParam(byte[] name, byte[] app, int type) {
        if (!Periph.installed.contains("app:" + Periph.cString(app))) {
            return Periph.files.containsKey(Periph.cString(name)) ? -11 : -2;
        }
        return install(name, "param:" + Periph.cString(app) + "/");
    }

    @Implementation
    protected static int FileToFont(byte[] name) {
        String n = Periph.cString(name);
        byte[] d = Periph.files.get(n);
        if (d == null) {
            return -2;
        }
        String magic = new String(Arrays.copyOf(d, 4), StandardCharsets.ISO_8859_1);
        if (!magic.equals("\0\1\0\0") && !magic.equals("OTTO") && !magic.equals("ttcf")) {
            return -13;
        }
        Periph.installed.add("font:" + n);
        return 0;
    }

    @Implementation
    protected static int PaymentPower(boolean on) {
        Periph.paymentPower = on;
        Periph.paymentAwake = false;
        return 0;
    }

    @Implementation
    protected static int PaymentWakeUp() {
        if (!Periph.paymentPower) {
            return -1;
        }
        Periph.paymentAwake = true;
        return 0;
    }

    @Implementation
    protected static int PaymentGetStatus() {
        if (!Periph.paymentPower) {
            return -1;
        }
        return Periph.paymentAwake ? Periph.paymentParts : 0;
    }

    @Implementation
    protected static int GetPaxBaseExInfo(byte[] out) {
        if (Core.base == null) {
            return -1;
        }
        int[] sizes = {32, 20, 20, 20, 16, 16, 50, 16};
        ByteBuffer bb = ByteBuffer.wrap(out);
        for (int i = 0; i < sizes.length; i++) {
            String field = i < 3 ? Core.base[i] : Periph.baseExInfo[i - 3];
            bb.put(Arrays.copyOf(field.getBytes(), sizes[i]));
        }
        return 0;
    }

    @Implementation
    protected static int FileToBaseMonitor(byte[] path) throws IOException {
        File f = new File(Periph.cString(path));
        if (!f.isFile()) {
            return -2;
        }
        if (Core.base == null) {
            return -4;
        }
        byte[] image = Files.readAllBytes(f.toPath());
        if (!Periph.verify(image)) {
            return -1;
        }
        Periph.basePending = Arrays.copyOf(image, image.length - Periph.SIG_LEN);
        return 0;
    }

    @Implementation
    protected static void BaseReboot() throws IOException {
        if (Core.base == null) {
            throw new IOException("base not found");
        }
        if (Periph.basePending != null) {
            Periph.baseFirmware = Periph.basePending;
            Periph.basePending = null;
        }
        Periph.baseReboots++;
    }

    @Implementation
    protected static int GetPaxBaseCfgValue(byte[] key, byte[] value) {
        if (Core.base == null) {
            return -1;
        }
        String v = Periph.baseCfg.get(Periph.cString(key));
        if (v == null) {
            return -2;
        }
        byte[] b = v.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, value.length - 1);
        System.arraycopy(b, 0, value, 0, n);
        return n;
    }

    @Implementation
    protected static int CustLcdGetProperty(byte[] info) {
        ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(Periph.lcd.getWidth()).putInt(Periph.lcd.getHeight()).putInt(Periph.lcdBit);
        return 0;
    }

    @Implementation
    protected static int CustLcdSetBrightness(int level) {
        Periph.lcdBrightness = level;
        return 0;
    }

    @Implementation
    protected static int CustLcdDrawBgImg(int x, int y, byte[] png) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        if (img == null) {
            return -1;
        }
        Graphics2D g = Periph.lcd.createGraphics();
        g.drawImage(img, x, y, null);
        g.dispose();
        Periph.lcdImages.add(new int[]{x, y, img.getWidth(), img.getHeight()});
        return 0;
    }

    @Implementation
    protected static int CustLcdDrawBgColor(int color) {
        Periph.lcdBgColor = color;
        Periph.clearLcd(0, 0, Periph.lcd.getWidth(), Periph.lcd.getHeight());
        return 0;
    }

    @Implementation
    protected static int CustLcdDrawText(int x, int y, byte[] str) {
        Periph.lcdTexts.add(new Object[]{x, y, Periph.cString(str)});
        return 0;
    }

    @Implementation
    protected static int CustLcdSetFont(int style, int height) {
        Periph.lcdFontStyle = style;
        Periph.lcdFontHeight = height;
        return 0;
    }

    @Implementation
    protected static int CustLcdStartSigBoard(int timeout) {
        Periph.sigBoard = true;
        Periph.strokes.clear();
        return 0;
    }

    @Implementation
    protected static int CustLcdGetSigBoardImg(int[] width, int[] height, byte[] image, int[] len)
            throws IOException {
        if (!Periph.sigBoard) {
            return -1;
        }
        byte[] png = Periph.sigImage();
        if (png.length > len[0]) {
            return -2;
        }
        System.arraycopy(png, 0, image, 0, png.length);
        len[0] = png.length;
        width[0] = Periph.lcd.getWidth();
        height[0] = Periph.lcd.getHeight();
        Periph.sigBoard = false;
        return 0;
    }

    @Implementation
    protected static int ExXuiClearArea(int x, int y, int width, int height) {
        Periph.clearLcd(x, y, width, height);
        return 0;
    }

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
    protected static int PedVerifyPlainPin(byte slot, byte[] expLens, byte[] resp, byte mode, int timeoutMs) {
        return Ped.run(() -> Ped.verifyPin(slot, expLens, null, resp, timeoutMs));
    }

    @Implementation
    protected static int PedVerifyCipherPin(byte slot, byte[] expLens, byte[] rsaPinKey, byte[] resp, byte mode, int timeoutMs) {
        return Ped.run(() -> Ped.verifyPin(slot, expLens, rsaPinKey, resp, timeoutMs));
    }

    @Implementation
    protected static int PedPinEndVerifyPlainPin(byte slot, byte[] resp, byte mode) {
        return Ped.run(() -> Ped.verifyPin(slot, null, null, resp, 0));
    }

    @Implementation
    protected static int PedPinEndVerifyCipherPin(byte slot, byte[] rsaPinKey, byte[] resp, byte mode) {
        return Ped.run(() -> Ped.verifyPin(slot, null, rsaPinKey, resp, 0));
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

    /** The tag (2 bytes) of the PED's internal RSA key. */
    @Implementation
    protected static int PedSetKeyTag(byte[] keyTag) {
        if (keyTag == null || keyTag.length != 2) {
            return Ped.PARAM;
        }
        Ped.keyTag = keyTag.clone();
        return 0;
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

    /** MIFARE Classic authentication of the card in the field with the 6-byte key kept as a TM1K. */
    @Implementation
    protected static int PedCmdM1Authority(byte type, byte blk, byte keyIdx, byte[] uid) {
        return Ped.run(() -> {
            if (Cards.m1Authority(type, blk, Arrays.copyOf(Ped.key(0x49, keyIdx).value, 6), uid) != 0) {
                throw new Ped.Fail(-334);
            }
        });
    }

    // commands whose formats neither the code nor a standard fixes: the stand-in PED lacks them
    @Implementation
    protected static int PedInjectKey(byte[] data) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedGetPanBlock(byte idx, byte[] iv, byte[] in, short len, byte[] out, byte mode) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedReGenPinBlock(byte flag, byte[] keyInfo, byte[] kcvInfo, byte[] in, byte[] pinBlock, byte mode) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedChallengeWICKey(byte srcType, byte srcIdx, byte mode, byte[] cardSn, byte[] in, byte[] out) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedGsaltCalc(byte key1, byte key2, byte[] in, byte[] out, byte mode) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedEraseKeysEx(byte mode) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedRkiReadInfo(byte item, byte[] out) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedRkiReadPuk(byte idx, short[] len, byte[] out) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedPaxCaRead(byte idx, short[] len, byte[] out) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedPaxCaRecover(byte idx, byte type, short len, byte[] in, byte[] out) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedStartPinInput(byte[] expLens, int autoStop, int timeoutMs, byte[] activeKeys, byte[] activeFdks, byte[] termKeys, byte[] termFdks) {
        return Ped.UNSUPPORTED;
    }

    @Implementation
    protected static int PedGetPinInput(int tpkIdx, int encKeyIdx, byte[] data, int format, int encAlgo, byte[] xor, byte pad, byte[] out) {
        return Ped.UNSUPPORTED;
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

    @Implementation
    protected static int ReadPuk(byte id, byte[] pub, byte[] sig) throws IOException {
        return Crypto.readPuk(id, pub, sig);
    }

    @Implementation
    protected static int NpPedGenRandomKey(int idx, int type, int len) throws IOException {
        return Ped.run(() -> Crypto.npGenRandomKey(idx, type, len));
    }

    @Implementation
    protected static int NpPedExportKey1(byte[] rsa, int hdrLen, byte[] hdr, int tskIdx, int tsdIdx, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.npExportKey(rsa, hdrLen, hdr, tskIdx, tsdIdx, out, "PKCS1Padding"));
    }

    @Implementation
    protected static int NpPedExportKeyOAEP(byte[] rsa, int hdrLen, byte[] hdr, int tskIdx, int tsdIdx, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.npExportKey(rsa, hdrLen, hdr, tskIdx, tsdIdx, out, "OAEPWithSHA-1AndMGF1Padding"));
    }

    @Implementation
    protected static int NPPedExportKeyEncByRsa(int pubIdx, int type, int idx, byte format, short[] len, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.npExportKeyEncByRsa(pubIdx, type, idx, len, out));
    }

    @Implementation
    protected static int NpPedWriteKeyVar(int srcType, int srcIdx, int dstType, int dstIdx, byte[] var) throws IOException {
        return Ped.run(() -> Crypto.npWriteKeyVar(srcType, srcIdx, dstType, dstIdx, var));
    }

    @Implementation
    protected static int NpPedWriteKey(byte srcType, byte srcIdx, byte dstType, byte dstIdx, byte dstLen, byte[] data, byte len, byte encType, byte[] iv) throws IOException {
        return Ped.run(() -> Crypto.npWriteKey(srcType, srcIdx & 0xFF, dstType & 0xFF, dstIdx & 0xFF, dstLen, data, len, encType, iv));
    }

    @Implementation
    protected static int NpPedGenRsaKey(byte prvIdx, byte pubIdx, int bits, int expType) throws IOException {
        return Ped.run(() -> Crypto.npGenRsaKey(prvIdx, pubIdx, bits, expType));
    }

    @Implementation
    protected static int NpPedWriteKeyEncByRsa(byte[] data, short len, byte format, byte prvIdx, byte dstType, byte dstIdx, byte[] ksn, byte[] kcvInfo) throws IOException {
        return Ped.run(() -> Crypto.npWriteKeyEncByRsa(data, len, prvIdx, dstType & 0xFF, dstIdx & 0xFF, ksn, kcvInfo));
    }

    @Implementation
    protected static int WPPedGetTstKey(byte[] pk, byte len, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.wp.transportKey(pk, len, null, out));
    }

    @Implementation
    protected static int WPPedLoadKtkMan(int len, byte[] ktk, byte[] kvc) throws IOException {
        return Ped.run(() -> {
            Crypto.wp.keys.put(0, Arrays.copyOf(ktk, 16));
            byte[] k = new byte[3];
            Crypto.wp.kvc(0, k);
            if (!Arrays.equals(k, Arrays.copyOf(kvc, 3))) {
                Crypto.wp.keys.remove(0);
                throw new Ped.Fail(Ped.KCV_FAIL);
            }
        });
    }

    @Implementation
    protected static int WPPedLoadKtkSpn(int len, byte[] spn) throws IOException {
        return Ped.run(() -> Crypto.wp.unwrap(0, null, spn, len, 0));
    }

    @Implementation
    protected static int WPPedLoadMasterKeys(byte ktia, byte ktib, byte ktma, byte ktmb, byte khash, int len, byte[] cipher) throws IOException {
        return Ped.run(() -> Crypto.wp.unwrap(0, null, cipher, len, ktia, ktib, ktma, ktmb, khash));
    }

    @Implementation
    protected static int WPPedLoadKEK(byte ktm, byte kek1, byte kek2, byte[] var, int len, byte[] cipher, byte[] ppasn) throws IOException {
        return Ped.run(() -> Crypto.wp.loadKek(ktm, kek1, kek2, var, len, cipher, kek1, ppasn));
    }

    @Implementation
    protected static int WPPedRollKeys(byte[] ppasn, byte[] slots, byte[][] vars, int len, byte[] cipher) throws IOException {
        return Ped.run(() -> {
            if (Crypto.wp.kek < 0 || !Arrays.equals(Crypto.wp.ppasn.get(Crypto.wp.kek), Arrays.copyOf(ppasn, 8))) {
                throw new Ped.Fail(Ped.PARAM);
            }
            Crypto.wp.sessionKeys(slots, vars, len, cipher);
        });
    }

    @Implementation
    protected static int WPPedReadPpid(byte idx, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.wp.get(Crypto.wp.ppid, idx, out));
    }

    @Implementation
    protected static int WPPedWritePpid(byte idx, byte[] in) throws IOException {
        return Ped.run(() -> Crypto.wp.put(Crypto.wp.ppid, idx, in));
    }

    @Implementation
    protected static int WPPedReadPpasn(byte kek1, byte ppasnIdx, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.wp.get(Crypto.wp.ppasn, kek1, out));
    }

    @Implementation
    protected static int WPPedWritePpasn(byte idx, byte[] in) throws IOException {
        return Ped.run(() -> Crypto.wp.put(Crypto.wp.ppasn, idx, in));
    }

    @Implementation
    protected static int WPPedGetMac(byte idx, short len, byte[] data, byte mode, byte[] mac) throws IOException {
        return Ped.run(() -> Crypto.wp.mac(idx, len, data, mac));
    }

    @Implementation
    protected static int WPPedVerifyMac(byte idx, short len, byte[] data, byte mode, byte[] mac) throws IOException {
        return Ped.run(() -> Crypto.wp.verifyMac(idx, len, data, mac));
    }

    @Implementation
    protected static int WPPedDes(byte idx, short len, byte[] in, byte mode, byte[] iv, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.wp.des(idx, len, in, mode, iv, out));
    }

    @Implementation
    protected static int WPPedGenerateKPE(byte kpp, byte kpe, byte[] stan, byte[] amount) throws IOException {
        return Ped.run(() -> Crypto.wp.kpe(kpp, kpe, stan, amount));
    }

    @Implementation
    protected static int WPPedGetPinblock(byte kpe, byte[] expLens, byte len, byte[] data, byte[] out, byte mode, int timeoutMs) throws IOException {
        return Ped.run(() -> Crypto.wp.pinBlock(kpe, expLens, len, data, out, timeoutMs));
    }

    @Implementation
    protected static int WPPedGetKeyKvc(byte type, byte idx, byte[] kvc) throws IOException {
        return Ped.run(() -> Crypto.wp.kvc(idx, kvc));
    }

    @Implementation
    protected static int BGPedReadRsaKey(byte idx, byte[] out) throws IOException {
        return Ped.run(() -> System.arraycopy(Ped.rsa(idx), 0, out, 0, Math.min(out.length, 1160)));
    }

    @Implementation
    protected static int BGPedReadCipherPKtcu(byte idx, byte[] out) throws IOException {
        byte[] pk = Crypto.bg.cipherPk.get(idx & 0xFF);
        if (pk == null) {
            return Ped.NO_KEY;
        }
        System.arraycopy(pk, 0, out, 0, pk.length);
        return pk.length;
    }

    @Implementation
    protected static int BGPedWriteCipherPKtcu(byte idx, int format, byte[] pk) throws IOException {
        Crypto.bg.cipherPk.put(idx & 0xFF, pk.clone());
        return 0;
    }

    @Implementation
    protected static int BGPedGetKi(byte[] pk, short rndLen, byte[] rnd, short userLen, byte[] user, byte[] ppid, byte kiLen, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.bg.transportKey(pk, kiLen, Arrays.copyOf(rnd, rndLen), out));
    }

    @Implementation
    protected static int BGPedLoadKca(byte kca, byte len, byte[] cipher, byte[] kvc) throws IOException {
        return Ped.run(() -> {
            Crypto.bg.unwrap(0, null, cipher, len, kca);
            Crypto.bg.kvc(kca, kvc);
        });
    }

    @Implementation
    protected static int BGPedGenerateKia(byte kca, byte kia, byte[] aiic, byte[] kvc) throws IOException {
        return Ped.run(() -> {
            Crypto.bg.keys.put(kia & 0xFF, Ped.crypt(Crypto.bg.key(kca), "ECB", null, Ped.pad(aiic, 16), true));
            Crypto.bg.kvc(kia, kvc);
        });
    }

    @Implementation
    protected static int BGPedLoadKEK(byte kia, byte kek1, byte kek2, byte[] var, byte[] aiic, int len, byte[] cipher, byte[] ppasn) throws IOException {
        return Ped.run(() -> Crypto.bg.loadKek(kia, kek1, kek2, var, len, cipher, kek1, ppasn));
    }

    @Implementation
    protected static int BGPedRollKeys(byte flag, byte kek1, byte kek2, byte[] ppasn) throws IOException {
        return Ped.run(() -> {
            if (!Arrays.equals(Crypto.bg.ppasn.get(kek1 & 0xFF), Arrays.copyOf(ppasn, 8))) {
                throw new Ped.Fail(Ped.PARAM);
            }
            Crypto.bg.roll(kek1, kek2, kek1);
        });
    }

    @Implementation
    protected static int BGPedLoadSessionKeys(byte[] slots, byte[][] vars, int len, byte[] cipher) throws IOException {
        return Ped.run(() -> Crypto.bg.sessionKeys(slots, vars, len, cipher));
    }

    @Implementation
    protected static int BGPedReadPpid(byte idx, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.bg.get(Crypto.bg.ppid, idx, out));
    }

    @Implementation
    protected static int BGPedWritePpid(byte idx, byte[] in) throws IOException {
        return Ped.run(() -> Crypto.bg.put(Crypto.bg.ppid, idx, in));
    }

    @Implementation
    protected static int BGPedReadPpasn(byte kek1, byte ppasnIdx, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.bg.get(Crypto.bg.ppasn, kek1, out));
    }

    @Implementation
    protected static int BGPedWritePpasn(byte idx, byte[] in) throws IOException {
        return Ped.run(() -> Crypto.bg.put(Crypto.bg.ppasn, idx, in));
    }

    @Implementation
    protected static int BGPedGetMac(byte idx, short len, byte[] data, byte mode, byte[] mac) throws IOException {
        return Ped.run(() -> Crypto.bg.mac(idx, len, data, mac));
    }

    @Implementation
    protected static int BGPedVerifyMac(byte idx, short len, byte[] data, byte mode, byte[] mac) throws IOException {
        return Ped.run(() -> Crypto.bg.verifyMac(idx, len, data, mac));
    }

    @Implementation
    protected static int BGPedDes(byte idx, short len, byte[] in, byte mode, byte[] iv, byte[] out) throws IOException {
        return Ped.run(() -> Crypto.bg.des(idx, len, in, mode, iv, out));
    }

    @Implementation
    protected static int BGPedGenerateKPE(byte kpp, byte kpe, byte[] stan, byte[] amount) throws IOException {
        return Ped.run(() -> Crypto.bg.kpe(kpp, kpe, stan, amount));
    }

    @Implementation
    protected static int BGPedGetPinblock(byte kpe, byte[] expLens, byte len, byte[] data, byte[] out, byte mode, int timeoutMs) throws IOException {
        return Ped.run(() -> Crypto.bg.pinBlock(kpe, expLens, len, data, out, timeoutMs));
    }

    @Implementation
    protected static int BGPedGetKeyKvc(byte type, byte idx, byte[] kvc) throws IOException {
        return Ped.run(() -> Crypto.bg.kvc(idx, kvc));
    }

    @Implementation
    protected static int ASPedRollKeys(byte flag, byte kek1, byte kek2, byte ppasnIdx) throws IOException {
        return Ped.run(() -> Crypto.as.roll(kek1, kek2, ppasnIdx));
    }

    @Implementation
    protected static int ASPedLoadKEK(byte kia, byte kek1, byte kek2, byte ppasnIdx, byte[] var, byte[] aiic, int len, byte[] cipher, byte mode) throws IOException {
        return Ped.run(() -> Crypto.as.loadKek(kia, kek1, kek2, var, len, cipher, ppasnIdx, null));
    }

    @Implementation
    protected static int ASPedLoadKeyAsym(byte tcuIdx, byte slot, byte[] enc, byte[] rnOut, byte mode) throws IOException {
        return Ped.run(() -> Crypto.asLoadKeyAsym(tcuIdx, slot, enc, rnOut));
    }

    @Implementation
    protected static int ASPedDeriveKey(byte srcType, byte srcIdx, byte dstType, byte dstIdx, byte[] data, byte[] var, byte[] iv, byte mode) throws IOException {
        return Ped.run(() -> Crypto.asDeriveKey(srcType & 0xFF, srcIdx & 0xFF, dstType & 0xFF, dstIdx & 0xFF, data, var, iv, mode));
    }

    @Implementation
    protected static int ASPedGetVerifyInfo(byte[] info, byte[] out, byte len, byte mode) throws IOException {
        return Ped.run(() -> Crypto.asVerifyInfo(info, out, len));
    }

    @Implementation
    protected static int ASPedLoadKeyByKi(byte slot, byte len, byte[] key, byte[] kvc, byte mode) throws IOException {
        return Ped.run(() -> {
            Crypto.as.unwrap(0, null, key, len, slot);
            Crypto.as.kvc(slot, kvc);
        });
    }

    @Implementation
    protected static int ASPedGetKi(byte[] pk, short rndLen, byte[] rnd, short userLen, byte[] user, byte[] ppid, byte kiLen, byte[] out, byte mode) throws IOException {
        return Ped.run(() -> Crypto.as.transportKey(pk, kiLen, Arrays.copyOf(rnd, rndLen), out));
    }

    @Implementation
    protected static int PedAuthOpen(byte[] sid) throws IOException {
        return Ped.run(() -> Crypto.authOpen(sid));
    }

    @Implementation
    protected static int PedAuthClose(byte[] sid) throws IOException {
        return Ped.run(() -> Crypto.authClose(sid));
    }

    @Implementation
    protected static int PedAuthCloseAll() throws IOException {
        Crypto.sessions.clear();
        return 0;
    }

    @Implementation
    protected static int PedAuthEcdhPublicKey(byte[] sid, byte[] pub, int[] pubLen, byte[] cert, int[] certLen) throws IOException {
        return Ped.run(() -> Crypto.authPublicKey(sid, pub, pubLen, cert, certLen));
    }

    @Implementation
    protected static int PedAuthEcdhSharedKey(byte[] sid, byte[] peerPub, byte[] peerCert) throws IOException {
        return Ped.run(() -> Crypto.authSharedKey(sid, peerPub));
    }

    @Implementation
    protected static int PedAuthDeriveWorkKey(byte[] sid, byte keyType) throws IOException {
        return Ped.run(() -> Crypto.authDeriveWorkKey(sid, keyType));
    }

    @Implementation
    protected static int PedSetOfflinePinModesession(byte mode, byte[] sid, byte[] pinBlock) throws IOException {
        return Ped.run(() -> Crypto.authOfflinePinMode(mode, sid, pinBlock));
    }

    @Implementation
    protected static int PedGetPinBlocksession(byte[] sid, byte[] expLens, byte[] dataIn, byte[] out, byte mode, int timeoutMs) throws IOException {
        return Ped.run(() -> Crypto.authPinBlock(sid, expLens, dataIn, out, timeoutMs));
    }

    @Implementation
    protected static int PedAesDataCalcsession(byte[] sid, byte[] iv, byte[] in, byte[] out, byte mode) throws IOException {
        return Ped.run(() -> Crypto.authAesCalc(sid, iv, in, out, mode));
    }

    // ---------------- software crypto, card-data encryption ----------------

    @Implementation
    protected static int SetCHDEncryptAlg(int alg) throws IOException {
        return Crypto.setChdAlg(alg);
    }

    @Implementation
    protected static int SetCHDEncryptParam(byte keyIdx, byte[] iv, int mode, int pad) throws IOException {
        return Crypto.setChdParam(keyIdx, iv, mode, pad);
    }

    @Implementation
    protected static int MagRead_Encrypt(byte[] tracks, byte[] trackInfo) throws IOException {
        return Crypto.magReadEncrypt(tracks, trackInfo);
    }

    @Implementation
    protected static int IccCommand_Encrypt(byte slot, byte cid, byte[] send, byte[] recv) throws IOException {
        return Crypto.iccCommandEncrypt(send, recv);
    }

    @Implementation
    protected static int GetIccTrackData_Encrypt(byte tag, byte mode, byte[] assist, byte[] out) throws IOException {
        return Crypto.iccTrackDataEncrypt(tag, out);
    }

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

    /** The cash box port of the system: the same drawer the printer library drives. */
    @Implementation
    protected static void CashBoxPopup() {
        Print.drawerOpen = true;
    }

    @Implementation
    protected static int CashBoxStatus() {
        return Print.drawerOpen ? 0 : 1;
    }

    // ---------------- scanning ----------------

    @Implementation
    protected static int ScanOpenHW() {
        Scan.headOpen = true;
        return 0;
    }

    @Implementation
    protected static int ScanCloseHW() {
        Scan.headOpen = false;
        return 0;
    }

    @Implementation
    protected static int ScanStopHW() {
        return Scan.headOpen ? 0 : -4;
    }

    @Implementation
    protected static int ScanLightHW(byte ledIndex, byte onOff) throws IOException {
        if (onOff != 0 && onOff != 1) {
            throw new IOException("EINVAL");
        }
        Scan.headLights.put(ledIndex, onOff);
        return 0;
    }

    /** The code in the image shown to the head, of a format its map leaves on: its text (NUL-padded) and format; see scanHead. */
    @Implementation
    protected static int ScanReadHW(byte[] content, byte[] type, int timeoutMs) {
        int[] len = new int[1];
        return scanHead(content, len, type);
    }

    @Implementation
    protected static int ScanReadRawHW(byte[] content, int[] contentLen, byte[] type, int timeoutMs) {
        return scanHead(content, contentLen, type);
    }

    /** -4 head not open, -1 nothing shown before the timeout, 0 no code read, else its length. */
    private static int scanHead(byte[] content, int[] contentLen, byte[] type) {
        if (!Scan.headOpen) {
            return -4;
        }
        if (Scan.shown.isEmpty()) {
            return -1;
        }
        com.google.zxing.Result read = Scan.readShown(Scan.headFormats());
        if (read == null) {
            return 0;
        }
        byte[] text = read.getText().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] format = read.getBarcodeFormat().name().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, content, 0, Math.min(text.length, content.length));
        System.arraycopy(format, 0, type, 0, Math.min(format.length, type.length));
        contentLen[0] = Math.min(text.length, content.length);
        return contentLen[0];
    }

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

    /** The modem lets go of the line (CommModem's hang-up), as OnHook does. */
    @Implementation
    protected static byte HangOff() {
        return OnHook();
    }
}
