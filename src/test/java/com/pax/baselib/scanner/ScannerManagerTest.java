/*
 * Covers ScannerManager's open, batch mode, start and close. Codes shown through Scan reach
 * scanOnRead in order once the main looper idles, followed by scanOnComplete. The second test
 * checks which calls fail before open or while a scan is running.
 */
package com.pax.baselib.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.pax.api.scanner.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Logs each callback as text, so their order can be asserted.
     */
    private final ScannerListener listener = new ScannerListener() {
        @Override
        public void scanOnRead(ScanResult r) {
            heard.add(r.getFormat() + " " + r.getContent());
        }

        @Override
        public void scanOnComplete() {
            heard.add("complete");
        }

        @Override
        public void scanOnCancel() {
            heard.add("cancel");
        }
    };

    @Test
    public void scannerAppSendsTheCodesRead() {
        ScannerManager scanner = ScannerManager.getInstance(ctx);
        assertTrue(scanner.scanOpen());
        // A batch of 2 lets one scan read both codes shown.
        assertTrue(scanner.setBatchScanMode(2));
        Scan.show(BarcodeFormat.CODE_128, "BOX-1");
        Scan.show(BarcodeFormat.QR_CODE, "\u4ed8\u6b3e 88.00");
        assertTrue(scanner.scanStart(listener, 30));
        // Scan reports that 2 codes were handed over.
        assertEquals(2, Scan.scannerApp());
        shadowOf(Looper.getMainLooper()).idle();
        scanner.scanClose();
        // complete follows the last read, and scanClose after completion adds no cancel.
        assertEquals(Arrays.asList("CODE_128 BOX-1", "QR_CODE \u4ed8\u6b3e 88.00", "complete"), heard);
    }

    @Test
    public void scanNeedsAnOpenIdleScanner() {
        ScannerManager scanner = ScannerManager.getInstance(ctx);
        // start and batch mode both fail before the scanner is opened.
        assertFalse(scanner.scanStart(listener, 30));
        assertFalse(scanner.setBatchScanMode(1));
        assertTrue(scanner.scanOpen());
        // A second open fails while the scanner is open.
        assertFalse(scanner.scanOpen());
        // A negative batch count is rejected.
        assertFalse(scanner.setBatchScanMode(-1));
        assertTrue(scanner.scanStart(listener, 30));
        // A second start fails while the first scan is running.
        assertFalse(scanner.scanStart(listener, 30));
    }
}
