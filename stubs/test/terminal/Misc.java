package terminal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * The stand-in terminal's own state for MiscSettings' natives: the keyboard layout of the PED
 * screen, the file modes set, the application log and the sub-devices (Q20 and the device on the
 * sub-device link) with what they answer.
 */
public class Misc {
    public static boolean keyboardLandscape;
    public static byte[] keyboardLayout;
    public static final Map<String, Integer> fileModes = new HashMap<>();
    /** Application log lines, each starting with its date "yyyy-MM-dd". */
    public static final List<String> appLog = new ArrayList<>();
    /** What the Q20 device answers to the bytes it is sent; null when none is connected. */
    public static UnaryOperator<byte[]> q20;
    /** What the device on the sub-device link answers; null when none is connected. */
    public static UnaryOperator<byte[]> subDevice;
    /** The Settings app's password, whether Settings asks for it, and whether its dialog is off. */
    public static String settingsPassword;
    public static boolean settingsNeedPassword;
    public static boolean settingsPasswordDisabled;

    static {
        reset();
    }

    static void reset() {
        keyboardLandscape = false;
        keyboardLayout = null;
        fileModes.clear();
        appLog.clear();
        q20 = null;
        subDevice = null;
        settingsPassword = null;
        settingsNeedPassword = false;
        settingsPasswordDisabled = false;
        MiscService.reset();
        AdvanceSystemService.reset();
    }

    /** Writes the log lines dated from start to end (yyyy-MM-dd, both included) to path. */
    static int appLogs(String path, String start, String end) {
        int n = 0;
        try (Writer w = new FileWriter(path)) {
            for (String line : appLog) {
                String date = line.substring(0, 10);
                if (date.compareTo(norm(start)) >= 0 && date.compareTo(norm(end)) <= 0) {
                    w.write(line + "\n");
                    n++;
                }
            }
        } catch (IOException e) {
            return 7;
        }
        return n;
    }

    private static String norm(String date) {
        String[] p = date.split("-");
        return String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** Sends in to the device and puts its answer in out; -1 when no device is connected. */
    static int exchange(UnaryOperator<byte[]> device, byte[] in, byte[] out, int[] len) {
        if (device == null) {
            return -1;
        }
        byte[] resp = device.apply(in);
        System.arraycopy(resp, 0, out, 0, resp.length);
        len[0] = resp.length;
        return 0;
    }

    static void chmod(String file, short mode) throws IOException {
        if (!new File(file).exists()) {
            throw new IOException("2");
        }
        fileModes.put(file, (int) mode);
    }
}
