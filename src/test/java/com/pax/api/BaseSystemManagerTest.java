/*
 * Checks BaseSystemManager's tones, clock, timers, identity strings, random bytes, environment
 * storage, LEDs, device and base information, API lock, fonts and customer resource version. Most
 * tests preset or read static fields of terminal.Core and compare them with what the manager
 * returns. Refusals are checked by the numeric exceptionCode each one carries.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.pax.api.model.BASE_INFO;
import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ST_FONT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import terminal.Core;

@RunWith(RobolectricTestRunner.class)
public class BaseSystemManagerTest {
    private BaseSystemManager sys;

    @Before
    public void setUp() throws Exception {
        sys = BaseSystemManager.getInstance();
    }

    @Test
    public void tonesAreSounded() throws Exception {
        sys.beep();
        sys.beef((byte) 2, 300);
        sys.beepF((byte) 1, 100);
        sys.soundPlay("1000,200;2000,100", 2);
        // Core.tones records each call as text in call order; soundPlay in mode 2 accepts a list
        // of comma pairs separated by semicolons.
        assertEquals(Arrays.asList("beep", "beef 2 300", "beepF 1 100", "play 1000,200;2000,100"), Core.tones);
    }

    @Test
    public void soundPlayMapsTheTerminalsRefusals() {
        // Mode 1 rejects the tone list with 98; in mode 2 a path to a missing file gives -1, and
        // with Core.volume at 0 a valid tone list gives -3.
        assertEquals(98, assertThrows(BaseSystemException.class, () -> sys.soundPlay("1000,200", 1)).exceptionCode);
        assertEquals(-1, assertThrows(BaseSystemException.class, () -> sys.soundPlay("/no/such/file.wav", 2)).exceptionCode);
        Core.volume = 0;
        assertEquals(-3, assertThrows(BaseSystemException.class, () -> sys.soundPlay("1000,200", 2)).exceptionCode);
    }

    @Test
    public void clockKeepsTheTimeSet() throws Exception {
        // The time goes in as 12 digits, two each for year, month, day, hour, minute and second,
        // and comes back as a 16-character string.
        sys.setTime("260131235958");
        String now = sys.getTime();
        assertEquals(16, now.length());
        // The prefix check accepts the set second or the one after it, or the rollover into the
        // next day, since the clock keeps running between the two calls.
        assertTrue(now, now.startsWith("2026013123595") || now.startsWith("20260201000000"));
    }

    @Test
    public void setTimeRejectsMalformedTimes() {
        // Four digits give code 7, month 13 gives 2, a letter among the digits gives 97, and a day
        // past the end of February gives 3.
        assertEquals(7, assertThrows(BaseSystemException.class, () -> sys.setTime("2601")).exceptionCode);
        assertEquals(2, assertThrows(BaseSystemException.class, () -> sys.setTime("261301120000")).exceptionCode);
        assertEquals(97, assertThrows(BaseSystemException.class, () -> sys.setTime("2601011200x0")).exceptionCode);
        assertEquals(3, assertThrows(BaseSystemException.class, () -> sys.setTime("260230120000")).exceptionCode);
    }

    @Test
    public void timersCountDown() throws Exception {
        int start = sys.getTimerCount();
        // Timer 1 counts in 10 ms units: 100 units, then 400 ms later 60 remain (100 - 400 / 10),
        // while getTimerCount grew by 400, so it counts milliseconds.
        sys.timerSet((byte) 1, 100);
        assertEquals(100, sys.timerCheck((byte) 1));
        // Under Robolectric, SystemClock.sleep advances the simulated clock, which is what makes
        // the exact counts assertable.
        SystemClock.sleep(400);
        assertEquals(60, sys.timerCheck((byte) 1));
        assertEquals(400, sys.getTimerCount() - start);
        SystemClock.sleep(700);
        // After 1100 ms in all the timer would be 10 units below zero, but it reads 0, so it stops
        // at zero.
        assertEquals(0, sys.timerCheck((byte) 1));
    }

    @Test
    public void identityIsRead() throws Exception {
        Core.sn = "SN0042";
        Core.exSn = "EX0042";
        Core.tusn = "TUSN-7";
        Core.verInfo = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        Core.termInfo = new byte[] {7, 1, 1};
        Core.termInfoExt = "ext info".getBytes();
        assertEquals("SN0042", sys.readSN());
        assertEquals("EX0042", sys.exReadSN());
        assertEquals("TUSN-7", sys.readTUSN());
        assertArrayEquals(Core.verInfo, sys.readVerInfo());
        assertArrayEquals(new byte[] {7, 1, 1}, sys.getTermInfo());
        assertEquals("ext info", new String(sys.getTermInfoExt()));
        sys.writeCSN("CSN-0001");
        assertEquals("CSN-0001", sys.readCSN());
    }

    @Test
    public void writeCSNChecksItsLength() {
        char[] tooLong = new char[129];
        Arrays.fill(tooLong, '1');
        // 129 characters and an empty string both give 98, while the 8-character value above is
        // accepted.
        assertEquals(98, assertThrows(BaseSystemException.class, () -> sys.writeCSN(new String(tooLong))).exceptionCode);
        assertEquals(98, assertThrows(BaseSystemException.class, () -> sys.writeCSN("")).exceptionCode);
    }

    @Test
    public void randomBytesComeInTheLengthAsked() throws Exception {
        byte[] a = sys.pciGetRandom(32);
        byte[] b = sys.pciGetRandom(32);
        assertEquals(32, a.length);
        assertFalse(Arrays.equals(a, b));
        // Lengths 0 and 65537 give null instead of throwing; 32 returns 32 bytes that differ from
        // one call to the next.
        assertNull(sys.pciGetRandom(0));
        assertNull(sys.pciGetRandom(65537));
    }

    @Test
    public void envParametersAreKept() throws Exception {
        sys.putEnv("HOST", "terminal-7", null);
        assertEquals("terminal-7", sys.getEnv("HOST", null));
        // The GBK charset argument is used both to store and to read the value, so the non-ASCII
        // text survives the round trip; a name never stored gives code 1.
        sys.putEnv("MERCHANT", "\u5546\u6237\u4e00\u53f7", "GBK");
        assertEquals("\u5546\u6237\u4e00\u53f7", sys.getEnv("MERCHANT", "GBK"));
        assertEquals(1, assertThrows(BaseSystemException.class, () -> sys.getEnv("NEVER_PUT", null)).exceptionCode);
    }

    @Test
    public void ledsAreSet() throws Exception {
        sys.ledControl((byte) 2, (byte) 1);
        sys.devNotifyLight((byte) 1, (byte) 3);
        // Core.leds and Core.notifyLights are keyed by light number and hold the last value set.
        assertEquals(Integer.valueOf(1), Core.leds.get(2));
        assertEquals(Integer.valueOf(3), Core.notifyLights.get(1));
    }

    @Test
    public void deviceInfoComesFromTheTerminal() {
        // The model property is given in lower case and deviceType returns it upper-cased.
        ShadowSystemProperties.override("ro.product.ext-model", "a920");
        Core.deviceInfo.isPiccSupport = 1;
        Core.deviceInfo.RS232PortsNum = 2;
        DEVICE_INFO info = sys.getDeviceInfo();
        assertEquals(1, info.isFWSupport);
        assertEquals(1, info.isPiccSupport);
        assertEquals(2, info.RS232PortsNum);
        assertEquals("A920", info.deviceType);

        // With no device info in Core, getDeviceInfo still returns an object, with isFWSupport at
        // 0, rather than failing.
        Core.deviceInfo = null;
        assertEquals(0, sys.getDeviceInfo().isFWSupport);
    }

    @Test
    public void baseIsReported() throws Exception {
        assertEquals(0, sys.getBaseStatus());
        // Core.base lists part number, serial number and MAC in that order; before it is set the
        // base status is 0.
        Core.base = new String[] {"PN-B1", "SN-B1", "00:11:22:33:44:55"};
        assertEquals(1, sys.getBaseStatus());
        BASE_INFO info = sys.getBaseInfo();
        assertEquals("PN-B1", info.getBasePN());
        assertEquals("SN-B1", info.getBaseSN());
        assertEquals("00:11:22:33:44:55", info.getBaseMAC());
    }

    @Test
    public void apiLockIsHeld() throws Exception {
        // The sequence treats mode 1 as taking the lock, mode 2 as asking whether it is held (1
        // held, 0 free) and mode 0 as releasing it.
        assertEquals(0, sys.checkApiLock(1));
        assertEquals(1, sys.checkApiLock(2));
        assertEquals(0, sys.checkApiLock(0));
        assertEquals(0, sys.checkApiLock(2));
    }

    @Test
    public void fontsAreEnumeratedAndRead() throws Exception {
        // Each font entry holds five ints, and the assertions below show positions 1, 2 and 3 as
        // width, height and bold; enumFont(5) returns only the two registered entries, and
        // enumFont(0) gives -1.
        Core.fonts.add(new int[] {1, 8, 16, 0, 0});
        Core.fonts.add(new int[] {2, 12, 24, 1, 0});
        ST_FONT[] fonts = sys.enumFont(5);
        assertEquals(2, fonts.length);
        assertEquals(12, fonts[1].width);
        assertEquals(24, fonts[1].height);
        assertEquals(1, fonts[1].bold);

        // The font library holds 16 bytes per character code, so 'A' (65) starts at offset 65 x 16
        // = 1040, and its 16 bytes are set to 0x10 through 0x1F.
        Core.fontLib = new byte[256 * 16];
        for (int i = 0; i < 16; i++) {
            Core.fontLib['A' * 16 + i] = (byte) (0x10 + i);
        }
        assertArrayEquals(Arrays.copyOfRange(Core.fontLib, 'A' * 16, 'B' * 16), sys.readFontLib('A' * 16, 16));
        // Two 'A' glyphs give 2 x 16 = 32 bytes, the last being the final byte of 'A', 0x1F.
        byte[] dots = sys.getMatrixDot("AA", (byte) 0, "US-ASCII");
        assertEquals(32, dots.length);
        assertEquals(0x1F, dots[31]);
        assertEquals(-1, assertThrows(BaseSystemException.class, () -> sys.enumFont(0)).exceptionCode);
    }

    @Test
    public void customerResourceVersionIsTheFirstLine() throws Exception {
        File dir = new File("/cache/customer");
        // When /cache/customer is absent, code 100 is checked first and the directory is then
        // created; the finally block removes only what this test created, so an existing version
        // file is left in place.
        boolean made = !dir.exists();
        if (made) {
            assertEquals(100, assertThrows(BaseSystemException.class, () -> sys.getCustomerResVer()).exceptionCode);
            assertTrue(dir.mkdirs());
        }
        File ver = new File(dir, "OWNER_VERSION");
        boolean hadFile = ver.exists();
        try {
            if (!hadFile) {
                try (FileWriter w = new FileWriter(ver)) {
                    w.write("V2.03\nsecond line\n");
                }
                // Only the first line of the version file is returned.
                assertEquals("V2.03", sys.getCustomerResVer());
            } else {
                assertFalse(sys.getCustomerResVer().contains("\n"));
            }
        } finally {
            if (!hadFile) {
                ver.delete();
            }
            if (made) {
                dir.delete();
                new File("/cache").delete();
            }
        }
    }
}
