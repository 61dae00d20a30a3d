/*
 * Checks that Register.register reaches the terminal, shown by the one tone Core records. It also
 * checks that unregister drops the cached BaseSystemManager and PiccManager, so getInstance
 * afterwards builds new ones.
 */
package com.pax.baselib.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.pax.api.BaseSystemManager;
import com.pax.api.PiccManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import terminal.Core;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void registerReachesTheTerminalAndUnregisterReleasesTheManagers() throws Exception {
        Register.register();
        // Exactly one tone is recorded, as beepF 0 1.
        assertEquals(Collections.singletonList("beepF 0 1"), Core.tones);
        BaseSystemManager sys = BaseSystemManager.getInstance();
        PiccManager picc = PiccManager.getInstance();
        Register.unregister();
        // assertNotSame shows each getInstance after unregister returns a different object.
        assertNotSame(sys, BaseSystemManager.getInstance());
        assertNotSame(picc, PiccManager.getInstance());
    }
}
