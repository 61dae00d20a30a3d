/*
 * Checks ScannerManagerHw, which reads codes from the terminal's scan head. terminal.Scan queues
 * the images the head sees, and each read consumes the next one in order. The tests cover text and
 * raw reads, the lights, the symbology map that switches codes off, the kept scanner settings and
 * the error code each failure raises. Each test opens the head first and closes it afterwards.
 */
package com.pax.api.scanner.hw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import terminal.Scan;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerHwTest {
    /**
     * One instance serves every test, so the open and close around each test keep the tests apart.
     */
    private final ScannerManagerHw head = ScannerManagerHw.getInstance();

    @Before
    public void setUp() throws Exception {
        head.scanOpen();
    }

    @After
    public void tearDown() throws Exception {
        head.scanClose();
    }

    @Test
    public void headReadsTheCodesShownToIt() throws Exception {
        Scan.show(BarcodeFormat.QR_CODE, "Order 42: 3 x coffee");
        Scan.show(BarcodeFormat.EAN_13, "4006381333931");
        // The call records light 1 with value 1 in Scan.headLights.
        head.scanLight((byte) 1, (byte) 1);

        // Reads consume the queue in order: the text read gets the QR code and the raw read gets
        // the EAN-13 code.
        ScanResult text = head.scanRead(3000);
        ScanResultRaw raw = head.scanReadRaw(3000);
        head.scanStop();

        assertEquals("Order 42: 3 x coffee", text.getContent());
        assertEquals("QR_CODE", text.getFormat());
        // The raw read gives the content as ASCII bytes instead of a String.
        assertArrayEquals("4006381333931".getBytes(StandardCharsets.US_ASCII), raw.getContent());
        assertEquals("EAN_13", raw.getFormat());
        assertEquals(Byte.valueOf((byte) 1), Scan.headLights.get((byte) 1));
    }

    @Test
    public void barcodeMapAndScannerSettingsAreKept() throws Exception {
        Map<String, String> settings = Collections.singletonMap("illumination", "always");
        // the terminal's default map: every symbology on
        assertEquals(Integer.valueOf(1), head.getBarcodeMap().get("AZTEC"));

        // A map with only AZTEC set to 0 switches Aztec off and leaves the other entries alone, as
        // the QR read below shows.
        head.setBarcodeMap(Collections.singletonMap("AZTEC", 0));
        head.setScannerSettings(settings);
        Scan.show(BarcodeFormat.AZTEC, "Table 7");
        Scan.show(BarcodeFormat.QR_CODE, "Table 8");

        assertEquals(Integer.valueOf(0), head.getBarcodeMap().get("AZTEC"));
        assertEquals(settings, head.getScannerSettings());
        // the Aztec code is not read, the QR code is
        assertEquals(-4, assertThrows(ScannerHwException.class, () -> head.scanRead(100)).exceptionCode);
        assertEquals("Table 8", head.scanRead(100).getContent());
    }

    @Test
    public void readErrorsAreReportedByCode() throws Exception {
        // A 120001 ms timeout is refused before any read, with code 98.
        assertEquals(98, assertThrows(ScannerHwException.class, () -> head.scanRead(120001)).exceptionCode);
        // An empty barcode map is refused with the same code.
        assertEquals(98, assertThrows(ScannerHwException.class, () -> head.setBarcodeMap(new HashMap<>())).exceptionCode);
        // nothing shown before the timeout
        assertEquals(-5, assertThrows(ScannerHwException.class, () -> head.scanRead(100)).exceptionCode);
        // an image with no code on it
        Scan.showBlank();
        assertEquals(-4, assertThrows(ScannerHwException.class, () -> head.scanReadRaw(100)).exceptionCode);
        // A light value of 7 is refused.
        assertEquals(98, assertThrows(ScannerHwException.class, () -> head.scanLight((byte) 1, (byte) 7)).exceptionCode);
        // the settings service has nothing yet
        assertEquals(100, assertThrows(ScannerHwException.class, head::getScannerSettings).exceptionCode);
        head.scanClose();
        // After scanClose, a read gives -2.
        assertEquals(-2, assertThrows(ScannerHwException.class, () -> head.scanRead(100)).exceptionCode);
    }
}
