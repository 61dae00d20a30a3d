/*
 * Checks the exact ESC/POS byte stream NewPrinterManager writes to a simulated USB printer, read
 * back from Print.usbReceived. Expected streams are built from ESC @ for init, text in its
 * charset, GS v 0 raster strips and GS V for the cut. Print.attachUsbPrinter(false) leaves the
 * printer unallowed until ShadowUsbPermission.answer(true), and output sent before then never
 * arrives.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import terminal.Print;
import terminal.ShadowUsbPermission;

/** The USB receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class NewPrinterManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // each test starts the app afresh: no printer link left from another test's app
        ReflectionHelpers.setStaticField(NewPrinterManager.class, "uniqueInstance", null);
        ReflectionHelpers.setStaticField(NewPrinterUtil.class, "mUsbAdmin", null);
        ReflectionHelpers.setStaticField(NewPrinterUtil.class, "baos", null);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** A GS v 0 raster command for rows all black, width in bytes. */
    private static byte[] raster(int widthBytes, int rows) {
        byte[] cmd = new byte[8 + widthBytes * rows];
        // Only the low bytes of width and rows are filled, so the helper fits values below 256;
        // raster(2, 10) is 8 + 2 * 10 = 28 bytes.
        byte[] head = {0x1D, 0x76, 0x30, 0, (byte) widthBytes, 0, (byte) rows, 0};
        System.arraycopy(head, 0, cmd, 0, 8);
        // 0xFF sets all eight dots of a byte, one black segment of a row.
        Arrays.fill(cmd, 8, cmd.length, (byte) 0xFF);
        return cmd;
    }

    @Test
    public void printsAReceiptOnTheUsbPrinter() throws Exception {
        Print.attachUsbPrinter(true);
        Bitmap logo = Bitmap.createBitmap(16, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);

        NewPrinterManager printer = NewPrinterManager.getInstance(context);
        printer.prnInit();
        printer.prnStr("Total 12.50 元\n", "GBK");
        printer.prnBitmap(logo);
        // Cut mode 1 is expected as GS V 0 here, while mode 0 in the last test is expected as GS V
        // 1.
        printer.prnStartCut(1);
        printer.prnClose();

        // 20 rows go out as strips of 10 (20 / (20 / 8)) rows
        byte[] expected = concat(new byte[] {0x1B, 0x40}, "Total 12.50 元\n".getBytes("GBK"),
                raster(2, 10), raster(2, 10), new byte[] {0x1D, 0x56, 0x00});
        assertArrayEquals(expected, Print.usbReceived.toByteArray());
    }

    @Test
    public void theLastStripCarriesTheRowsLeftOver() throws Exception {
        Print.attachUsbPrinter(true);
        // Eight pixels make one byte per row; 19 / 8 gives 2 strips, 19 / 2 gives 9 rows each, and
        // the last strip takes the remaining 10.
        Bitmap logo = Bitmap.createBitmap(8, 19, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);

        NewPrinterManager.getInstance(context).prnBitmap(logo);

        assertArrayEquals(concat(raster(1, 9), raster(1, 10)), Print.usbReceived.toByteArray());
    }

    @Test
    public void printsOnlyOnceTheUserAllowsThePrinter() throws Exception {
        Print.attachUsbPrinter(false);
        NewPrinterManager printer = NewPrinterManager.getInstance(context);

        // A null charset is expected to fall back to GBK, as the bytes checked below show; this
        // line is dropped because permission is not yet given.
        printer.prnStr("lost\n", null);
        assertEquals(0, Print.usbReceived.size());

        assertTrue(ShadowUsbPermission.answer(true));
        printer.prnStr("kept\n", null);
        printer.prnStartCut(0);

        assertArrayEquals(concat("kept\n".getBytes("GBK"), new byte[] {0x1D, 0x56, 0x01}),
                Print.usbReceived.toByteArray());
    }
}
