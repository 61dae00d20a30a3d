/*
 * Checks that DevPrinter renders text into Print pages, with each page's height following the
 * fonts and line spacing chosen, and that a paper-out status stops start before any page is made.
 */
package com.pax.baselib.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pax.api.PrintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Print;

@RunWith(RobolectricTestRunner.class)
public class DevPrinterTest {
    @Test
    public void printsTextInTheFontsChosen() throws Exception {
        DevPrinter prn = DevPrinter.getInstance();
        DevPrinter.Font font = new DevPrinter.Font();
        font.setWidth(16);
        font.setHeight(32);
        prn.init();
        // The 16x32 font is used for both the ASCII and the Chinese text.
        prn.selectFont(font, font);
        // The 4 is added under each printed line, as the expected page height shows.
        prn.setSpace((byte) 0, (byte) 4);
        prn.printStr("SHOP 42\n", null);
        prn.setFont(DevPrinter.AsciiFont.FONT3, DevPrinter.CFont.FONT3);
        prn.printStr("TOTAL\n", null);
        prn.start();
        assertEquals("SHOP 42\nTOTAL\n", Print.pageTexts.get(0));
        // One line at height 32 plus 4, then one in FONT3 at 48 plus 4: 36 + 52 = 88.
        assertEquals((32 + 4) + (48 + 4), Print.pages.get(0).getHeight());
    }

    @Test
    public void anEmptyPrinterRefusesToStart() throws Exception {
        DevPrinter prn = DevPrinter.getInstance();
        prn.init();
        prn.printStr("A\n", null);
        Print.paperOut = true;
        // Paper out is reported as status 2, and start throws with the same code and produces no
        // page.
        assertEquals(2, prn.getStatus());
        assertEquals(2, assertThrows(PrintException.class, prn::start).exceptionCode);
        assertTrue(Print.pages.isEmpty());
    }
}
