package com.pax.api.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Composing on the off-screen canvas. */
@RunWith(RobolectricTestRunner.class)
public class CanvasHelperTest {
    private CanvasHelper canvas;

    @Before
    public void setUp() throws Exception {
        canvas = CanvasHelper.getInstance();
        canvas.canvasClose();
    }

    private static int dark(Bitmap bm, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (Color.red(bm.getPixel(x, y)) < 128) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void getBitmapReturnsTheDrawing() throws Exception {
        Bitmap logo = Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);

        canvas.canvasOpen();
        canvas.canvasFontSet((byte) 2, (byte) 2);
        canvas.canvasStr("Receipt 7\n");
        canvas.canvasLeftIndent((short) 8);
        canvas.canvasBitmap(logo);
        canvas.canvasStep((short) 12);
        Bitmap drawing = canvas.getBitmap();

        assertEquals(384, drawing.getWidth());
        assertEquals(32 + 30 + 12, drawing.getHeight());
        assertEquals(drawing.getHeight(), canvas.CanvasGetDotLine());
        assertTrue(dark(drawing, 0, 0, 384, 32) > 0);
        assertEquals(100 * 30, dark(drawing, 8, 32, 108, 62));
        assertEquals(0, dark(drawing, 0, 32, 8, 74));
        // a bitmap wider than the paper is scaled to its width
        Bitmap wide = Bitmap.createBitmap(768, 60, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        canvas.canvasLeftIndent((short) 0);
        canvas.canvasBitmap(wide);
        assertEquals(drawing.getHeight() + 30, canvas.getBitmap().getHeight());
    }

    @Test
    public void callsOutOfTurnOrOutOfRangeAreRefused() throws Exception {
        assertEquals(CanvasException.NOT_OPEN, assertThrows(CanvasException.class, () -> canvas.canvasStr("x")).exceptionCode);
        canvas.canvasOpen();
        assertThrows(CanvasException.class, canvas::canvasOpen);
        assertEquals(98, assertThrows(CanvasException.class, () -> canvas.canvasSpaceSet(256, 0)).exceptionCode);
        assertEquals(98, assertThrows(CanvasException.class, () -> canvas.canvasStr(null)).exceptionCode);
        assertEquals(98, assertThrows(CanvasException.class, () -> canvas.canvasBitmap(null)).exceptionCode);
    }
}
