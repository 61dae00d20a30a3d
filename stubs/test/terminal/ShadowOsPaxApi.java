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

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        Core.reset();
        Periph.reset();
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
        if (Periph.used() - d.length + size > Periph.FS_SIZE) {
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
        return Periph.FS_SIZE - Periph.used();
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
        Periph.files.remove(n);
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
        String n = new String(name);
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
