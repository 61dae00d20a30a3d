/*
 * Exercises the base-station manager against a simulated terminal whose state lives in static
 * fields of Core and Periph. Before each test a docked base is installed as a three-element
 * Core.base array, and after each test it is removed, so every test starts docked unless it clears
 * the base itself. The tests read descriptive info and configuration values and check the error
 * codes of a firmware update. They also show that new firmware takes effect only after a reboot,
 * and how each call reacts when no base is present.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.pax.api.model.BASE_EX_INFO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import terminal.Core;
import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class PedestalManagerTest {

    @Before
    public void setUp() {
        Core.base = new String[]{"BASE-PN-01", "B0000001", "00:11:22:33:44:55"};
    }

    @After
    public void undock() {
        Core.base = null;
    }

    @Test
    public void exInfoDescribesTheDockedBase() throws Exception {
        // Only index 1 of Core.base is changed, and setUp rebuilds the whole array, so this change
        // does not reach the next test.
        Core.base[1] = "B7700123";
        Periph.baseExInfo[2] = "3.10";
        BASE_EX_INFO info = PedestalManager.getInstance().getBaseExInfo();
        assertEquals("B7700123", info.getBaseSN());
        assertEquals("3.10", info.getBaseMonitorVer());
        // The font info is compared with whatever Periph.baseExInfo holds at index 4, so the test
        // assumes no fixed value.
        assertEquals(Periph.baseExInfo[4], info.getBaseFontInfo());
    }

    @Test
    public void cfgValueIsReadByKey() throws Exception {
        Periph.baseCfg.put("printer.density", "high");
        PedestalManager pm = PedestalManager.getInstance();
        assertEquals("high", pm.getBaseCfgValue("printer.density"));
        assertEquals(PedestalException.FTO_RET_NOT_SUPPORT_CFG_KEY,
                assertThrows(PedestalException.class, () -> pm.getBaseCfgValue("no.such.key")).exceptionCode);
        // An empty key fails with raw code 98, not with the unsupported-key code that an unknown
        // non-empty key gets.
        assertEquals(98, assertThrows(PedestalException.class, () -> pm.getBaseCfgValue("")).exceptionCode);
    }

    @Test
    public void firmwareRunsAfterUpdateAndReboot() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File fw = new File(dir, "base.bin");
        byte[] monitor = "base monitor 3.20".getBytes();
        PedestalManager pm = PedestalManager.getInstance();

        assertEquals(PedestalException.FTO_RET_FILE_NO_EXIST,
                assertThrows(PedestalException.class, () -> pm.updateBaseFirmware(fw.getPath())).exceptionCode);
        Files.write(fw.toPath(), monitor);
        // The file now exists but holds only the bare monitor bytes, so the signature check
        // rejects it.
        assertEquals(PedestalException.FTO_RET_SIG_ERR,
                assertThrows(PedestalException.class, () -> pm.updateBaseFirmware(fw.getPath())).exceptionCode);

        Files.write(fw.toPath(), Periph.signed(monitor));
        pm.updateBaseFirmware(fw.getPath());
        // The signed image is accepted, yet nothing is installed until the base reboots.
        assertNull(Periph.baseFirmware);
        pm.baseReboot();
        // After the reboot the installed firmware equals the unsigned payload, not the signed file
        // contents.
        assertArrayEquals(monitor, Periph.baseFirmware);
    }

    @Test
    public void withoutTheBaseNothingAnswers() throws Exception {
        Core.base = null;
        PedestalManager pm = PedestalManager.getInstance();
        // With no base, the info call answers null, while the other two calls throw, each with its
        // own code or message.
        assertNull(pm.getBaseExInfo());
        assertEquals(PedestalException.FTO_RET_GET_CFG_ERROR,
                assertThrows(PedestalException.class, () -> pm.getBaseCfgValue("printer.density")).exceptionCode);
        assertEquals("Service not available", assertThrows(PedestalException.class, pm::baseReboot).getMessage());
    }
}
