/*
 * Drives ScannerA920 with codes shown through Scan. startScan launches the scanner app and returns
 * at once, and the listener hears the result only when the main looper runs. The file also covers
 * the return codes for a null listener and for a scan already running, and stopScan ending a scan
 * through the callback.
 */
package com.pax.baselib.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class ScannerA920Test {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Logs each callback as its return code and code, so the results can be compared as text.
     */
    private final ScannerA920.OnScannedListener cb = (ret, code) -> heard.add(ret + " " + code);

    @Test
    public void startScanHandsOnTheCode() throws Exception {
        ScannerA920 scanner = ScannerA920.getInstance(ctx);
        Scan.show(BarcodeFormat.EAN_8, "96385074");
        assertEquals(0, scanner.startScan(30, cb));
        // With one code shown, Scan.scannerApp gives 1.
        assertEquals(1, Scan.scannerApp());
        // The result is posted to the main looper, so nothing is heard until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0 96385074"), heard);
    }

    @Test
    public void oneScanAtATimeAndStopCancelsIt() throws Exception {
        ScannerA920 scanner = ScannerA920.getInstance(ctx);
        // A null listener gives -2 and starts nothing; after a real start, a second call gives -1
        // while the first scan runs.
        assertEquals(-2, scanner.startScan(30, null));
        assertEquals(0, scanner.startScan(30, cb));
        assertEquals(-1, scanner.startScan(30, cb));
        // No code was shown, so Scan.scannerApp gives 0.
        assertEquals(0, Scan.scannerApp());
        shadowOf(Looper.getMainLooper()).idle();
        scanner.stopScan();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping reports -2001 with a null code.
        assertEquals(Arrays.asList("-2001 null"), heard);
    }
}
