/*
 * Tests the KeyboardManager singleton against key presses queued through Periph. kbhit tells
 * whether a key is waiting, getkey takes keys in press order, and kbflush empties the queue.
 * kbmute and kblight set the beep and backlight state that Periph exposes, and a backlight level
 * above five is refused with code 98 and the message "Parameter invalid".
 */
package com.pax.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class KeyboardManagerTest {

    @Test
    public void keysPressedAreReadInOrder() throws Exception {
        KeyboardManager kb = KeyboardManager.getInstance();
        assertFalse(kb.kbhit());
        // Two keys are queued; each getkey removes one, so kbhit is false after both.
        Periph.press(KeyboardManager.KEY4, KeyboardManager.KEYENTER);
        assertTrue(kb.kbhit());
        assertEquals(KeyboardManager.KEY4, kb.getkey());
        assertEquals(KeyboardManager.KEYENTER, kb.getkey());
        assertFalse(kb.kbhit());
    }

    @Test
    public void flushDropsTheWaitingKeys() throws Exception {
        KeyboardManager kb = KeyboardManager.getInstance();
        Periph.press(KeyboardManager.KEY1, KeyboardManager.KEY2);
        // Flushing discards both queued keys, and a key pressed afterwards is still delivered
        // normally.
        kb.kbflush();
        assertFalse(kb.kbhit());
        Periph.press(KeyboardManager.KEYCANCEL);
        assertEquals(KeyboardManager.KEYCANCEL, kb.getkey());
    }

    @Test
    public void muteAndLightSetTheKeypad() throws Exception {
        KeyboardManager kb = KeyboardManager.getInstance();
        kb.kbmute((byte) 0);
        assertFalse(Periph.keyBeep);
        // Level 3 is stored as given; level 6, one past the highest accepted, is refused in the
        // last test.
        kb.kblight((byte) 0, (byte) 3);
        assertEquals(3, Periph.keyLightLevel);
    }

    @Test
    public void lightLevelAboveFiveIsAnInvalidParameter() throws Exception {
        KeyboardException e = assertThrows(KeyboardException.class, () -> KeyboardManager.getInstance().kblight((byte) 0, (byte) 6));
        assertEquals(98, e.exceptionCode);
        assertEquals("Parameter invalid", e.getMessage());
    }
}
