package com.pax.baselib.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import terminal.Core;

@RunWith(RobolectricTestRunner.class)
public class SysTest {
    @Test
    public void beepsAreSounded() {
        assertTrue(Sys.beep((byte) 2, 300));
        Sys.beepOk();
        Sys.beepErr();
        assertEquals(Arrays.asList("beepF 2 300", "beepF 3 100", "beepF 4 100", "beepF 5 100", "beepF 4 200"), Core.tones);
    }

    @Test
    public void clockKeepsTheTimeSet() {
        assertEquals(0, Sys.setTermTime("260131235958"));
        String now = Sys.getTermTime();
        assertTrue(now, now.startsWith("2026013123595") || now.startsWith("20260201000000"));
        assertEquals(-1, Sys.setTermTime("261301120000"));
    }

    @Test
    public void termInfoNamesTheTerminal() {
        Core.sn = "82345678 ";
        Core.verInfo = new byte[] {7, 1, 12};
        HashMap<String, String> info = Sys.getTermInfo();
        assertEquals("82345678", info.get(Sys.KEY_SN));
        assertEquals(Build.MODEL.toUpperCase(), info.get(Sys.KEY_MODEL));
        assertEquals("01 12", info.get(Sys.KEY_SP_VER));
        assertEquals("", info.get(Sys.KEY_AP_VER));
    }

    @Test
    public void randomHasTheLengthAsked() {
        byte[] a = Sys.getRandom(16);
        assertEquals(16, a.length);
        assertFalse(Arrays.equals(a, Sys.getRandom(16)));
    }
}
