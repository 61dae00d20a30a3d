package terminal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

/**
 * The stand-in terminal's peripherals, kept for the natives of paxapijni (ShadowOsPaxApi) and
 * spdevjni (ShadowApComNative): the keypad, the serial ports with a peer on each, the modem line,
 * the legacy file system, the payment module's power, the base (dock) and the customer display.
 * Tests play the person and the far ends through the public static members.
 */
public class Periph {

    // ---------------- keypad ----------------
    static final ArrayDeque<Character> keys = new ArrayDeque<>();
    public static boolean keyBeep;
    public static int keyLightMode, keyLightLevel;

    /** The person presses these keys, in order. */
    public static void press(int... codes) {
        for (int c : codes) {
            keys.add((char) c);
        }
    }

    // ---------------- serial ports ----------------
    /** A serial port and the peer at its other end. */
    public static class Port {
        String attr;                                   // null while closed
        final ArrayDeque<Byte> rx = new ArrayDeque<>(); // what the peer sent, not yet read
        final ByteArrayOutputStream pool = new ByteArrayOutputStream(); // sent, not yet taken
        /** What the peer took from the line. */
        public final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /** The peer's answer to each chunk it takes; loopback by default, null = no peer. */
        public UnaryOperator<byte[]> peer = data -> data;

        boolean isOpen() {
            return attr != null;
        }

        void send(byte[] data, int len) {
            pool.write(data, 0, len);
            if (peer != null) {
                byte[] chunk = pool.toByteArray();
                pool.reset();
                received.write(chunk, 0, chunk.length);
                answer(peer.apply(chunk));
            }
        }

        /** The peer sends these bytes to the terminal. */
        public void answer(byte[] data) {
            if (data != null) {
                for (byte b : data) {
                    rx.add(b);
                }
            }
        }

        int take(byte[] buf, int len, boolean consume) {
            int n = Math.min(len, rx.size());
            int i = 0;
            for (Byte b : rx) {
                if (i == n) {
                    break;
                }
                buf[i++] = b;
            }
            for (int j = 0; consume && j < n; j++) {
                rx.poll();
            }
            return n;
        }
    }

    static final Map<Integer, Port> ports = new HashMap<>();
    /** The USB port's multiplexing: true while it is switched to the serial port. */
    public static boolean usbToSerial;
    /** The D800's COM0, served by spdevjni rather than paxapijni. */
    public static Port apCom = new Port();

    /** The port that the terminal's native layer numbers channel. */
    public static Port port(int channel) {
        return ports.computeIfAbsent(channel, c -> new Port());
    }

    /** Checks "baud,data bits,parity,stop bits"; null when it does not hold. */
    static String portAttr(String attr) {
        String[] f = attr.trim().toUpperCase().split(",");
        if (f.length != 4 || !f[0].matches("1200|2400|4800|9600|14400|19200|38400|57600|115200|230400")
                || !f[1].matches("[78]") || !f[2].matches("[NEO]") || !f[3].matches("[12]")) {
            return null;
        }
        return String.join(",", f);
    }

    // ---------------- modem ----------------
    public static final byte MODEM_OK = 0, MODEM_NO_LINE = 3, MODEM_NO_ANSWER = 5, MODEM_DIALLING = 10,
            MODEM_IDLE = 11, MODEM_NO_DATA = 12, MODEM_BUSY = 13;
    static byte modemState;
    static String dialling;
    /** The number that answered, once connected. */
    public static String modemConnected;
    public static byte[] modemPara;
    public static boolean phoneLine;
    /** Far ends by number: each answers what it receives; null as answer means the line is busy. */
    public static final Map<String, UnaryOperator<byte[]>> remotes = new HashMap<>();
    static final ByteArrayOutputStream modemRx = new ByteArrayOutputStream();

    // ---------------- legacy file system ----------------
    static final int FS_SIZE = 64 * 1024;
    static final Map<String, byte[]> files = new LinkedHashMap<>();
    static final Map<Integer, Object[]> fds = new HashMap<>(); // fd -> {name, int[] {pos}}
    static int errno;
    /** Space that removed and shortened files left, free again once FsRecycle wipes it. */
    public static int dirty;
    /** What the install calls took in: "app:NAME", "monitor:NAME", "param:APP/NAME", "font:NAME". */
    public static final List<String> installed = new ArrayList<>();

    /** A file of the legacy file system as it stands (null if absent). */
    public static byte[] file(String name) {
        return files.get(name);
    }

    public static void putFile(String name, byte[] data) {
        files.put(name, data.clone());
    }

    static int used() {
        return files.values().stream().mapToInt(d -> d.length).sum();
    }

    // ---------------- signatures: the maker's key, which the terminal trusts ----------------
    private static KeyPair makerKey;
    static final int SIG_LEN = 128;

    /** The payload followed by the maker's signature of it, as a signed file ships. */
    public static byte[] signed(byte[] payload) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(makerKey().getPrivate());
            s.update(payload);
            byte[] sig = s.sign();
            byte[] out = Arrays.copyOf(payload, payload.length + sig.length);
            System.arraycopy(sig, 0, out, payload.length, sig.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean verify(byte[] image) {
        if (image.length <= SIG_LEN) {
            return false;
        }
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(makerKey().getPublic());
            s.update(image, 0, image.length - SIG_LEN);
            return s.verify(image, image.length - SIG_LEN, SIG_LEN);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static synchronized KeyPair makerKey() throws GeneralSecurityException {
        if (makerKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(SIG_LEN * 8);
            makerKey = g.generateKeyPair();
        }
        return makerKey;
    }

    // ---------------- payment module ----------------
    public static final int PAY_ICC = 1, PAY_PICC = 2, PAY_PINPAD = 4;
    public static boolean paymentPower, paymentAwake;
    /** The parts the module has, as a sum of the PAY_ bits. */
    public static int paymentParts;

    // ---------------- base (dock) ----------------
    // The base is docked while Core.base, its PN, SN and MAC, is set.
    /** Board, boot version, monitor version, extended SN, font info. */
    public static String[] baseExInfo;
    public static final Map<String, String> baseCfg = new HashMap<>();
    static byte[] basePending;
    /** The monitor image the base runs, after an update and a reboot. */
    public static byte[] baseFirmware;
    public static int baseReboots;

    // ---------------- customer display ----------------
    public static BufferedImage lcd;
    public static int lcdBit, lcdBrightness, lcdBgColor, lcdFontStyle, lcdFontHeight;
    /** Images drawn on the display: {x, y, width, height}. */
    public static final List<int[]> lcdImages = new ArrayList<>();
    /** Texts on the display: {x, y, text}. */
    public static final List<Object[]> lcdTexts = new ArrayList<>();
    static boolean sigBoard;
    static final List<int[]> strokes = new ArrayList<>();

    /** The person writes one stroke on the signature pad through the points x0,y0,x1,y1,... */
    public static void stroke(int... xy) {
        if (sigBoard) {
            strokes.add(xy.clone());
        }
    }

    static byte[] sigImage() throws IOException {
        BufferedImage img = new BufferedImage(lcd.getWidth(), lcd.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(3));
        for (int[] s : strokes) {
            for (int i = 2; i + 1 < s.length; i += 2) {
                g.drawLine(s[i - 2], s[i - 1], s[i], s[i + 1]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void clearLcd(int x, int y, int w, int h) {
        Graphics2D g = lcd.createGraphics();
        g.setColor(new Color(lcdBgColor, true));
        g.fillRect(x, y, w, h);
        g.dispose();
        lcdImages.removeIf(i -> i[0] >= x && i[0] + i[2] <= x + w && i[1] >= y && i[1] + i[3] <= y + h);
        lcdTexts.removeIf(t -> (int) t[0] >= x && (int) t[0] < x + w && (int) t[1] >= y && (int) t[1] < y + h);
    }

    static String cString(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    static {
        reset();
    }

    static void reset() {
        keys.clear();
        keyBeep = true;
        keyLightMode = keyLightLevel = 0;
        ports.clear();
        usbToSerial = false;
        apCom = new Port();
        modemState = MODEM_IDLE;
        dialling = modemConnected = null;
        modemPara = null;
        phoneLine = true;
        remotes.clear();
        modemRx.reset();
        files.clear();
        fds.clear();
        errno = 0;
        dirty = 0;
        installed.clear();
        paymentPower = paymentAwake = false;
        paymentParts = PAY_ICC | PAY_PICC | PAY_PINPAD;
        baseExInfo = new String[]{"BOARD-A", "1.00", "2.00", "EXSN-0001", "GB2312"};
        baseCfg.clear();
        basePending = baseFirmware = null;
        baseReboots = 0;
        lcd = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
        lcdBit = 16;
        lcdBrightness = 5;
        lcdBgColor = 0xFF000000;
        clearLcd(0, 0, 320, 240);
        lcdImages.clear();
        lcdTexts.clear();
        lcdFontStyle = 0;
        lcdFontHeight = 24;
        sigBoard = false;
        strokes.clear();
    }
}
