package terminal;

import android.os.SystemClock;

import com.pax.api.model.DEVICE_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's own state behind the system calls (paxapijni's RPC link, clock,
 * timers, identity, env store, LEDs, device profile, base, API lock, tones, fonts). A test sets
 * what a real terminal would hold and reads back what the library did.
 */
public class Core {
    /** Identity the terminal reports; a test may change it. */
    public static String sn;
    public static String exSn;
    public static String csn;
    public static String tusn;
    public static byte[] verInfo;
    public static byte[] termInfo;
    public static byte[] termInfoExt;
    /** The capability record getDeviceInfo answers with; null: the native fails (-1). */
    public static DEVICE_INFO deviceInfo;
    /** The base (dock): null when no base is attached. */
    public static String[] base;
    /** The font library image; its glyphs are 8x16 dots, 16 bytes a character code. */
    public static byte[] fontLib;
    /** Fonts the terminal holds, each {charSet, width, height, bold, italic}. */
    public static List<int[]> fonts;
    public static int volume;
    /** What was sounded, in order: "beep", "beef mode ms", "beepF mode ms", "play params". */
    public static List<String> tones;
    public static Map<Integer, Integer> leds;
    public static Map<Integer, Integer> notifyLights;
    public static final int ENV_CAPACITY = 64;
    /** The env store: each name's value as the caller's bytes. */
    static Map<String, byte[]> env;
    static long clockOffsetMs;
    static Map<Integer, Long> timers;
    static int apiLock;

    static {
        reset();
    }

    static void reset() {
        sn = "";
        exSn = "";
        csn = "";
        tusn = "";
        verInfo = new byte[10];
        termInfo = new byte[0];
        termInfoExt = new byte[0];
        deviceInfo = new DEVICE_INFO();
        base = null;
        fontLib = new byte[0];
        fonts = new ArrayList<>();
        volume = 5;
        tones = new ArrayList<>();
        leds = new HashMap<>();
        notifyLights = new HashMap<>();
        env = new HashMap<>();
        clockOffsetMs = 0;
        timers = new HashMap<>();
        apiLock = 0;
    }

    /** The terminal's wall clock. */
    public static long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** Copies text into a native output buffer, NUL padded. */
    static void putString(byte[] out, String text) {
        byte[] b = text.getBytes();
        System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
    }

    /** Text of a NUL-terminated native input buffer. */
    static String cString(byte[] in) {
        int n = 0;
        while (n < in.length && in[n] != 0) {
            n++;
        }
        return new String(in, 0, n);
    }

    static int bcd(byte b) throws IOException {
        int hi = (b >> 4) & 0x0F;
        int lo = b & 0x0F;
        if (hi > 9 || lo > 9) {
            throw new IOException("EINVAL");
        }
        return hi * 10 + lo;
    }

    static byte toBcd(int v) {
        return (byte) ((v / 10) << 4 | (v % 10));
    }

    /** Timer counts are in units of 10 ms of the terminal's uptime. */
    static int timerLeft(int id) {
        Long end = timers.get(id);
        if (end == null) {
            return 0;
        }
        long left = end - SystemClock.uptimeMillis();
        return left <= 0 ? 0 : (int) ((left + 9) / 10);
    }

    static byte[] fontRecords(int max) {
        ByteBuffer bb = ByteBuffer.allocate(20 * Math.min(max, fonts.size())).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < Math.min(max, fonts.size()); i++) {
            for (int v : fonts.get(i)) {
                bb.putInt(v);
            }
        }
        return bb.array();
    }
}
