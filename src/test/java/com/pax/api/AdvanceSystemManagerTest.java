/*
 * Tests that AdvanceSystemManager carries out owner-only terminal controls only when the data
 * passed in bear a valid owner signature. Each call sends a command string followed by its RSA
 * signature, plus an ASCaller that the service asks for the owner's public key. With the owner's
 * key pair the controls take effect, as seen in AdvanceSystemService, Misc and MiscSettings, while
 * a stranger's signature, an unusable key or null data are refused with distinct codes. The key
 * pairs are generated once for the class and shared by every test.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.pax.advancesystemmanager.aidl.ASCaller;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import terminal.AdvanceSystemService;
import terminal.Misc;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSystemManagerTest {
    /**
     * Key pair whose public key the controller hands out; data signed with it are accepted.
     */
    private static KeyPair owner;
    /**
     * Second key pair the controller never reveals, used to produce signatures that must be
     * refused.
     */
    private static KeyPair stranger;
    private AdvanceSystemManager asm;

    /** The owner's controller: it hands the service the owner's public key. */
    private final ASCaller controller = new ASCaller.Stub() {
        @Override
        public byte[] call(int command, byte[] param) {
            // Only the owner-key command is answered, with the encoded public key from getEncoded;
            // every other command gets null.
            return command == ASCaller.CMD_GET_OWNER_PUBLIC_KEY ? owner.getPublic().getEncoded() : null;
        }
    };

    @BeforeClass
    public static void keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA key gives 128-byte signatures.
        g.initialize(1024);
        owner = g.generateKeyPair();
        stranger = g.generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        asm = AdvanceSystemManager.getInstance();
    }

    /** The owner's command, signed with the key of signer. */
    private static byte[] signed(String command, KeyPair signer) throws Exception {
        byte[] cmd = command.getBytes(StandardCharsets.UTF_8);
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(signer.getPrivate());
        s.update(cmd);
        byte[] sig = s.sign();
        // The payload is the command bytes immediately followed by the signature; for "lock" that
        // is 4 + 128 = 132 bytes with these keys.
        byte[] data = Arrays.copyOf(cmd, cmd.length + sig.length);
        System.arraycopy(sig, 0, data, cmd.length, sig.length);
        return data;
    }

    @Test
    public void theOwnerLocksAndUnlocksTheTerminal() throws Exception {
        // Each call carries its own signed payload, and the command text differs between calls
        // while each is accepted when the owner signed it.
        asm.verifyEncData(signed("verify", owner), controller);
        asm.lockTerminal(signed("lock", owner), controller);
        assertTrue(asm.getLockTerminalStatus(signed("status", owner), controller));
        asm.unLockTerminal(signed("unlock", owner), controller);
        assertFalse(asm.getLockTerminalStatus(signed("status", owner), controller));
    }

    @Test
    public void dataNotSignedByTheOwnerIsRefused() throws Exception {
        // A stranger's signature fails with -101 and the lock flag in AdvanceSystemService stays
        // false, so nothing is applied on refusal.
        assertEquals(-101, assertThrows(AdvanceSystemException.class, () -> asm.lockTerminal(signed("lock", stranger), controller)).exceptionCode);
        assertFalse(AdvanceSystemService.locked);
        ASCaller noKey = new ASCaller.Stub() {
            @Override
            public byte[] call(int command, byte[] param) {
                // Three bytes that are not an encoded public key.
                return new byte[]{1, 2, 3};
            }
        };
        // A controller that returns something other than a public key makes verification fail with
        // -111.
        assertEquals(-111, assertThrows(AdvanceSystemException.class, () -> asm.verifyEncData(signed("verify", owner), noKey)).exceptionCode);
        assertEquals(98, assertThrows(AdvanceSystemException.class, () -> asm.verifyEncData(null, controller)).exceptionCode);
    }

    @Test
    public void theOwnerDisablesAndEnablesApps() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.shop.game";
        // The package must be known to the Robolectric package manager; the unknown name below is
        // refused with -106.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        asm.disableApp(signed("disable", owner), "com.shop.game", controller);
        assertTrue(AdvanceSystemService.disabledApps.contains("com.shop.game"));
        asm.enableApp(signed("enable", owner), "com.shop.game", controller);
        assertTrue(AdvanceSystemService.disabledApps.isEmpty());
        assertEquals(-106,
                assertThrows(AdvanceSystemException.class, () -> asm.disableApp(signed("disable", owner), "com.none", controller)).exceptionCode);
    }

    @Test
    public void theUninstallWhiteListIsLoaded() throws Exception {
        // The whitelist arrives as package names separated by newlines, and getUninstallApps
        // returns them in the same order.
        asm.loadUnInstallAppsWhiteList(signed("list", owner), "com.shop.a\ncom.shop.b".getBytes(), controller);
        assertEquals(Arrays.asList("com.shop.a", "com.shop.b"), asm.getUninstallApps(signed("get", owner), controller));
    }

    @Test
    public void theOwnerSetsTheSettingsPassword() throws Exception {
        asm.setSettingsNeedPassword(signed("password", owner), "7788", controller);
        // The password set through the manager is then accepted by
        // MiscSettings.checkSettingsPassword; an empty password is refused with -120.
        assertTrue(MiscSettings.checkSettingsPassword("7788"));
        asm.setSettingsPasswordDisable(signed("disable", owner), true, controller);
        assertTrue(Misc.settingsPasswordDisabled);
        assertEquals(-120,
                assertThrows(AdvanceSystemException.class, () -> asm.setSettingsNeedPassword(signed("password", owner), "", controller)).exceptionCode);
    }

    @Test
    public void theIsoCertificateIsWrittenReadAndDeleted() throws Exception {
        byte[] cert = {0x30, (byte) 0x82, 1, 2};
        // Reading before any certificate has been written fails with -121.
        assertEquals(-121, assertThrows(AdvanceSystemException.class, () -> asm.readISOCertificate(signed("read", owner), controller)).exceptionCode);
        assertTrue(asm.writeISOCertificate(signed("write", owner), cert, controller));
        assertArrayEquals(cert, asm.readISOCertificate(signed("read", owner), controller));
        assertTrue(asm.deleteISOCertificate(signed("delete", owner), controller));
        // A second delete finds nothing and returns false instead of throwing.
        assertFalse(asm.deleteISOCertificate(signed("delete", owner), controller));
    }
}
