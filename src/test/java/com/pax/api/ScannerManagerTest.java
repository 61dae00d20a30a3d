package com.pax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {
    private final ScannerManager gun = ScannerManager.getInstance();

    @After
    public void tearDown() {
        gun.ScanClose();
    }

    @Test
    public void gunReadsTheCodeShownToIt() throws Exception {
        assertTrue(gun.scanOpen());
        Scan.show(BarcodeFormat.CODE_128, "BOX-4711");
        gun.scanStart();
        assertEquals("BOX-4711", gun.scanRead());
        gun.scanStop();
        assertNull(gun.scanRead());
    }

    @Test
    public void openTwiceAndReadsWithoutACodeFail() throws Exception {
        assertTrue(gun.scanOpen());
        assertFalse(gun.scanOpen());
        assertThrows("nothing was shown", ScannerException.class, gun::scanStart);
        assertEquals(ScannerException.TIME_OUT, ScannerException.exceptionCode);
        gun.ScanClose();
        ScannerManager reopened = ScannerManager.getInstance();
        assertThrows("the gun is closed", ScannerException.class, reopened::scanStart);
        assertEquals(ScannerException.DEVICE_NOT_OPEN, ScannerException.exceptionCode);
    }
}
