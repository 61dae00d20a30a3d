package com.pax.api.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Crypto;

/** The Lakala flags come from the terminal ROM's system properties. */
@RunWith(RobolectricTestRunner.class)
public class LakalaManagerTest {
    @Test
    public void flagsFollowTheProperties() {
        Crypto.lakala("true", "2.1", "3.0");
        assertTrue(LakalaManager.isSupportNativeVerification());
        assertEquals("2.1", LakalaManager.getNativeVerificationSPECVersion());
        assertEquals("3.0", LakalaManager.getLKLSystemSPECVersion());
    }

    @Test
    public void withoutNativeVerificationItsVersionIsHiddenAndTheSystemSpecDefaults() {
        Crypto.lakala("false", "2.1", null);
        assertFalse(LakalaManager.isSupportNativeVerification());
        assertNull(LakalaManager.getNativeVerificationSPECVersion());
        assertEquals("1.0", LakalaManager.getLKLSystemSPECVersion());
    }
}
