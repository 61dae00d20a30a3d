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
        Scan.reset();
    }

    // ---------------- RPC link and system (BaseSystemManager) ----------------

    // ---------------- card readers: magstripe, contact IC, contactless ----------------

    // ---------------- memory cards ----------------

    // ---------------- keypad, ports, modem, files, payment module, base, customer display ----------------

    // ---------------- PED ----------------

    // ---------------- PED schemes and sessions ----------------

    // ---------------- software crypto, card-data encryption ----------------

    // ---------------- printing ----------------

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

    /** The code in the image shown to the head: its text (NUL-padded) and format; see scanHead. */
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
        com.google.zxing.Result read = Scan.readShown();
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

    // ---------------- network ----------------

    // ---------------- vision, baselib ----------------
}
