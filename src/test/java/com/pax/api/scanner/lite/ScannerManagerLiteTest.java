/*
 * Checks the software decoders behind IScannerManager on 640x480 frames that terminal.Scan
 * renders. ScannerManagerLite.getInstance picks a back end from the terminal's files; here that is
 * ZBar. CHScanner and ZMScanner are built directly to test the other two back ends. Each back end
 * needs init with a known frame size before decoding and unInit afterwards. It can switch off a
 * symbology by a codec number of its own, and it names formats in its own way. ZMScanner also
 * needs a licence server and a licence folder, and it decodes nothing once its key is refused.
 */
package com.pax.api.scanner.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;

import terminal.LicenseServer;
import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerLiteTest {
    @Rule
    public TemporaryFolder licenceDir = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();


    private static byte[] frame(BarcodeFormat format, String text) {
        // Frames must match the size passed to init, so every frame here is 640x480.
        return Scan.frame(format, text, 640, 480);
    }

    /** The back end this terminal's files select (no /dev/sha204, no lic.data): ZBar. */
    @Test
    public void liteDecodesQrAnd1dFrames() {
        IScannerManager lite = ScannerManagerLite.getInstance();
        assertTrue(lite.init(ctx, 640, 480));
        ScanResult qr = lite.startDecode(frame(BarcodeFormat.QR_CODE, "Invoice 2026-0042"));
        ScanResultRaw bars = lite.startDecodeRaw(frame(BarcodeFormat.CODE_128, "SN 000123"));
        // In this back end, codec 12 covers QR: while it is off, the QR frame below gives null.
        lite.disableCodec(12);
        ScanResult qrOff = lite.startDecode(frame(BarcodeFormat.QR_CODE, "Invoice 2026-0042"));
        lite.enableCodec(12);
        ScanResult qrOn = lite.startDecode(frame(BarcodeFormat.QR_CODE, "Invoice 2026-0043"));
        lite.unInit();

        assertEquals("Invoice 2026-0042", qr.getContent());
        // This back end spells formats its own way, "QR CODE" and "Code 128", unlike zxing's
        // names.
        assertEquals("QR CODE", qr.getFormat());
        assertArrayEquals("SN 000123".getBytes(StandardCharsets.US_ASCII), bars.getContent());
        assertEquals("Code 128", bars.getFormat());
        assertNull(qrOff);
        assertEquals("Invoice 2026-0043", qrOn.getContent());
        // After unInit, decoding gives null.
        assertNull(lite.startDecode(frame(BarcodeFormat.QR_CODE, "after unInit")));
    }

    @Test
    public void liteTakesOnlyKnownFrameSizesAndOneInit() {
        IScannerManager lite = ScannerManagerLite.getInstance();
        // 800x600 is not a frame size the decoder takes.
        assertFalse(lite.init(ctx, 800, 600));
        assertNull(lite.startDecode(frame(BarcodeFormat.QR_CODE, "not initialised")));
        assertTrue(lite.init(ctx, 640, 480));
        // A second init without an unInit in between is refused.
        assertFalse(lite.init(ctx, 640, 480));
        assertNull(lite.startDecode(null));
        // only the licensed back end decodes with a timeout
        assertNull(lite.startDecodeRawWithTimeout(frame(BarcodeFormat.QR_CODE, "no timeout here"), 1000));
        lite.unInit();
    }

    /** The back end a terminal with the secure chip (/dev/sha204) selects. */
    @Test
    public void chScannerDecodesWithItsDefaultCodecs() {
        CHScanner ch = new CHScanner();
        // CHScanner is built directly, apart from whatever getInstance would choose.
        assertTrue(ch.init(ctx, 640, 480));
        ScanResult ean = ch.startDecode(frame(BarcodeFormat.EAN_13, "5901234123457"));
        // The text has non-ASCII letters, and the raw bytes read back as UTF-8.
        ScanResultRaw qr = ch.startDecodeRaw(frame(BarcodeFormat.QR_CODE, "Gr\u00fc\u00dfe"));
        // In CHScanner, codec 1 covers EAN-13, a different number from the one the ZBar back end
        // uses for QR.
        ch.disableCodec(1);
        ScanResult eanOff = ch.startDecode(frame(BarcodeFormat.EAN_13, "5901234123457"));
        ch.unInit();

        assertEquals("5901234123457", ean.getContent());
        assertEquals("EAN-13", ean.getFormat());
        assertEquals("Gr\u00fc\u00dfe", new String(qr.getContent(), StandardCharsets.UTF_8));
        assertEquals("QR Code and Micro QR Code", qr.getFormat());
        assertNull(eanOff);
    }

    /**
     * The back end a terminal with a decoder licence (lic.data) selects. Its init asks the licence
     * server to activate the built-in key, which it refuses; decoding stops at that check.
     */
    @Test
    public void zmScannerStopsAtItsLicenceCheck() throws Exception {
        ZMScanner zm = new ZMScanner(licenceDir.getRoot().getPath());
        // The server listens on port 1066 and is closed at the end of the block, after the
        // activation request has been checked.
        try (LicenseServer server = new LicenseServer(1066)) {
            // Runs AsyncTask work on the calling thread, so the activation request is finished
            // before the looper is idled.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            assertTrue(zm.init(ctx, 640, 480));
            // Delivers the activation result that was posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("/api/Signature/Activate", server.lastPath);
        }
        ScanResult qr = zm.startDecode(frame(BarcodeFormat.QR_CODE, "Lieferung 17"));
        ScanResultRaw upc = zm.startDecodeRawWithTimeout(frame(BarcodeFormat.UPC_A, "036000291452"), 1000);
        zm.unInit();

        // Both decodes stop at the licence check, so neither the plain nor the timed call returns
        // anything.
        assertNull(qr);
        assertNull(upc);
        // An empty licence path fails init.
        assertFalse(new ZMScanner("").init(ctx, 640, 480));
    }
}
