/*
 * Drives the guest display manager and reads the effects back from the simulated panel in
 * terminal.Periph: its lcd image, brightness, font height, and recorded texts and images. The
 * tests cover the property read-out and brightness range, drawing and clearing, scaling of an
 * oversized image, and the signature board.
 */
package com.pax.api.guestdisplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class GuestDisplayManagerTest {
    @Test
    public void propertyAndBrightness() throws Exception {
        GuestDisplayManager gd = GuestDisplayManager.getInstance();
        GUEST_DISPLAY_INFO info = gd.gdGetProperty();
        assertEquals(Periph.lcd.getWidth(), info.width);
        assertEquals(Periph.lcd.getHeight(), info.height);
        assertEquals(Periph.lcdBit, info.bit);
        // 10 is accepted and 11 refused with 98, so 10 is the top of the accepted range.
        gd.gdSetBrightness(10);
        assertEquals(10, Periph.lcdBrightness);
        assertEquals(98, assertThrows(GuestDisplayException.class, () -> gd.gdSetBrightness(11)).exceptionCode);
    }

    @Test
    public void colourTextAndClearedArea() throws Exception {
        GuestDisplayManager gd = GuestDisplayManager.getInstance();
        gd.gdDrawBgColor(Color.BLUE);
        gd.gdSetFont(1, 32);
        gd.gdDrawText(20, 30, "Total 9.99", null);
        // Each recorded text is an array that holds the string at index 2.
        assertEquals("Total 9.99", Periph.lcdTexts.get(0)[2]);
        assertEquals(32, Periph.lcdFontHeight);

        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        gd.gdDrawBgImg(0, 0, red);
        // Clearing restores the background colour, not the image, and also drops the recorded
        // texts. (39, 39) is cleared to blue, (45, 45) keeps the image's red, and (55, 55) lies
        // outside the 50 x 50 image.
        gd.gdClearArea(0, 0, 40, 40);
        assertTrue(Periph.lcdTexts.isEmpty());
        assertEquals(Color.BLUE, Periph.lcd.getRGB(39, 39));
        assertEquals(Color.RED, Periph.lcd.getRGB(45, 45));
        assertEquals(Color.BLUE, Periph.lcd.getRGB(55, 55));
    }

    @Test
    public void largeImageIsScaledDownToFit() throws Exception {
        GuestDisplayManager gd = GuestDisplayManager.getInstance();
        int w = Periph.lcd.getWidth(), h = Periph.lcd.getHeight();
        Bitmap wide = Bitmap.createBitmap(2 * w, h, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        // A 2w x h image at the origin must come out as w x h/2, keeping its 2:1 aspect ratio.
        // Each recorded image is x, y, width, height.
        gd.gdDrawBgImg(0, 0, wide);
        // scaled by half: the full width, half the height
        assertArrayEquals(new int[]{0, 0, w, h / 2}, Periph.lcdImages.get(0));
        // A null image is refused with 98.
        assertEquals(98, assertThrows(GuestDisplayException.class, () -> gd.gdDrawBgImg(0, 0, null)).exceptionCode);
    }

    @Test
    public void signatureBoardReturnsTheStrokes() throws Exception {
        GuestDisplayManager gd = GuestDisplayManager.getInstance();
        gd.gdStartSigBoard(30);
        // Simulates a horizontal stroke along row 100 from x 10 to x 200.
        Periph.stroke(10, 100, 200, 100);
        Bitmap sig = gd.gdGetSigBoardImg();
        // The returned image is panel-wide, black where the stroke ran and white elsewhere.
        assertEquals(Periph.lcd.getWidth(), sig.getWidth());
        assertEquals(Color.BLACK, sig.getPixel(100, 100));
        assertEquals(Color.WHITE, sig.getPixel(100, 50));
        // A second fetch fails with -1, so the first fetch consumes the board.
        assertEquals(-1, assertThrows(GuestDisplayException.class, gd::gdGetSigBoardImg).exceptionCode);
        assertEquals(98, assertThrows(GuestDisplayException.class, () -> gd.gdStartSigBoard(-1)).exceptionCode);
    }
}
