/*
 * Checks ScannerManager, which starts a scanner activity and reports each read, completion or
 * cancel to a ScannerListener. terminal.Scan queues the codes to show, and its scannerApp call
 * plays the started activity and returns how many codes it delivered. The callbacks are posted to
 * the main looper, so each test idles it before checking the order recorded in heard. The manager
 * is a singleton that can be opened only once, so every test closes it afterwards.
 */
package com.pax.api.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Records each callback as "FORMAT content", "complete" or "cancel", so the tests can check
     * the order.
     */
    private final List<String> heard = new ArrayList<>();
    private final ScannerListener listener = new ScannerListener() {
        @Override
        public void scanOnRead(ScanResult scanResult) {
            heard.add(scanResult.getFormat() + " " + scanResult.getContent());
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
    private ScannerManager scanner;

    @Before
    public void setUp() {
        scanner = ScannerManager.getInstance(ctx);
    }

    @After
    public void tearDown() {
        // Closing in teardown is needed because a second scanOpen on the shared instance returns
        // false.
        scanner.scanClose();
    }

    /**
     * Runs the callbacks waiting on the main looper; without it, heard would still be empty.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannerAppReadsTheCodeShownToIt() {
        assertTrue(scanner.scanOpen());
        scanner.setTimeOut(5000);
        Scan.show(BarcodeFormat.QR_CODE, "table 7, order 42");

        assertTrue(scanner.scanStart(listener));
        // One code was queued, so the scanner app delivers one read.
        assertEquals(1, Scan.scannerApp());
        idle();
        scanner.scanStop();

        assertEquals(Arrays.asList("QR_CODE table 7, order 42", "complete"), heard);
        assertTrue(scanner.scanClose());
    }

    @Test
    public void batchModeReadsSeveralCodesAndCancelEndsAScan() {
        assertTrue(scanner.scanOpen());
        // Batch mode 2 lets one scan deliver two codes before it completes.
        assertTrue(scanner.setBatchScanMode(2));
        Scan.show(BarcodeFormat.CODE_128, "BOX-1");
        Scan.show(BarcodeFormat.EAN_8, "96385074");
        assertTrue(scanner.scanStart(listener));
        assertEquals(2, Scan.scannerApp());
        idle();
        scanner.scanStop();

        assertTrue(scanner.scanStart(listener));
        // Nothing is queued this time, so the app delivers 0 codes and the scan ends with a cancel
        // and then a complete.
        assertEquals(0, Scan.scannerApp());
        idle();
        scanner.scanStop();
        idle();

        assertEquals(Arrays.asList("CODE_128 BOX-1", "EAN_8 96385074", "complete", "cancel", "complete"), heard);
    }

    @Test
    public void frontCameraIsChosenByBarcodeParam() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        BarcodeParam param = new BarcodeParam();
        // The paramMap is a mutable HashMap copy, so the manager can store it and the test can
        // read it back later.
        param.paramMap = new HashMap<>(Collections.singletonMap("preferences_use_front_ccd", (Object) true));

        // Barcode parameters are refused until the scanner is open.
        assertFalse(scanner.setBarcodeParam(param));
        assertTrue(scanner.scanOpen());
        assertTrue(scanner.setBarcodeParam(param));
        assertTrue(scanner.scanStart(listener));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The front camera was registered at index 1, so the started intent asks for camera 1.
        assertEquals(1, started.getIntExtra("cameraId", -1));
        assertEquals(true, scanner.getBarcodeParam().paramMap.get("preferences_use_front_ccd"));
        // Finishes the running scan so teardown closes an idle scanner.
        Scan.scannerApp();
        idle();
    }

    @Test
    public void startNeedsAnOpenIdleScannerAndAnInstalledScannerType() {
        assertFalse(scanner.scanStart(listener));
        assertTrue(scanner.scanOpen());
        assertFalse(scanner.scanOpen());
        // A negative batch size is refused.
        assertFalse(scanner.setBatchScanMode(-1));
        // neither the zxing app nor a Cortex licence is on this terminal
        assertFalse(scanner.setScannerType(ScannerManager.SCANNER_TYPE_ZXING));
        assertFalse(scanner.setScannerType(ScannerManager.SCANNER_TYPE_CORTEX));
        assertTrue(scanner.setScannerType(ScannerManager.SCANNER_TYPE_SCANS));

        assertTrue(scanner.scanStart(listener));
        // A second start while a scan is running is refused.
        assertFalse(scanner.scanStart(listener));
        // With the Scans type chosen, the activity is started by that action.
        assertEquals("com.pax.scanner.Scans",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
        Scan.scannerApp();
        idle();
    }
}
