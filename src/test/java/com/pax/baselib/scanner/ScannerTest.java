/*
 * Reads one QR code through Scanner after setting a listener, opening the SCANNER channel and
 * starting. After the main looper idles, the listener has the content and then onFinish, and stop
 * and close afterwards add no cancel.
 */
package com.pax.baselib.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class ScannerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void scannerReadsTheCodeShown() {
        Scanner scanner = Scanner.getInstance(ctx);
        // Logs each callback, so the order of reads and the finish can be asserted.
        scanner.setOnScanListener(new Scanner.ScanListener() {
            @Override
            public void onRead(String content) {
                heard.add(content);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        assertTrue(scanner.open(Scanner.Channel.SCANNER));
        Scan.show(BarcodeFormat.QR_CODE, "order 42");
        assertTrue(scanner.start());
        // One code is shown, so Scan.scannerApp gives 1.
        assertEquals(1, Scan.scannerApp());
        // The callbacks are posted to the main looper and run only when it idles.
        shadowOf(Looper.getMainLooper()).idle();
        scanner.stop();
        scanner.close();
        // onRead comes before onFinish, and stopping after the finish adds no cancel.
        assertEquals(Arrays.asList("order 42", "finish"), heard);
    }
}
