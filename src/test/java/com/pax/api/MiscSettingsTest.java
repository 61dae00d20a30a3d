/*
 * Tests the static MiscSettings facade against terminal services obtained by name from
 * ShadowPaxServiceManager. The tests set those services' public fields, call the facade, and then
 * inspect what the service recorded or the MiscException code thrown. @Before fetches the
 * device-manager and settings services, and single tests fetch others. The calls cover network
 * switches, key mapping, bars and menus, launcher, power, updates, permissions, APNs, the PIN
 * screen, Wi-Fi, binder services, locale, backup, shell commands, logs, usage statistics, routes,
 * print and screen-saver services. 98 marks an invalid parameter throughout and -50 an unknown
 * package. install registers packages with the Robolectric package manager so that calls looking
 * them up can find them.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.pax.api.model.APN_INFO;
import com.pax.api.model.PosMenu;
import com.pax.api.model.Q20_RESP;
import com.pax.api.model.TRANS_RESP;
import com.pax.api.model.USAGE_STATS;
import com.brimenix.os.MyUsageStats;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import terminal.DeviceManagerService;
import terminal.Misc;
import terminal.MiscService;
import terminal.NetWorkControlService;
import terminal.PrintPluginService;
import terminal.SettingsManagerService;
import terminal.ShadowPaxServiceManager;
import terminal.SmartDeviceService;

@RunWith(RobolectricTestRunner.class)
public class MiscSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Both service objects record what the facade sends them, so the tests assert on their fields
     * instead of on return values alone.
     */
    private DeviceManagerService dms;
    private SettingsManagerService sms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dms = (DeviceManagerService) ShadowPaxServiceManager.service("DeviceManagerService");
        sms = (SettingsManagerService) ShadowPaxServiceManager.service("SettingsManagerService");
    }

    /** Installs a package on the terminal, with the permissions it asks for and those granted. */
    private void install(String pkg, String[] requested, boolean... granted) {
        // The flags array is sized to the requested list, but only the first granted.length
        // entries are set, so any permission without a matching flag stays ungranted (0). A null
        // list leaves both arrays null.
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.requestedPermissions = requested;
        if (requested != null) {
            pi.requestedPermissionsFlags = new int[requested.length];
            for (int i = 0; i < granted.length; i++) {
                pi.requestedPermissionsFlags[i] = granted[i] ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
            }
        }
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    // ---------------- the terminal's controls ----------------

    @Test
    public void tetheringAndMobileDataAreSwitched() {
        // Each switch returns true and sets the matching service flag, and disabling clears both
        // flags.
        assertTrue(MiscSettings.enableShareNetwork());
        assertTrue(MiscSettings.enableMobileData());
        assertTrue(dms.shareNetwork && dms.mobileData);
        assertTrue(MiscSettings.disableShareNetwork());
        assertTrue(MiscSettings.disableMobileData());
        assertFalse(dms.shareNetwork || dms.mobileData);
    }

    @Test
    public void physicalKeysAreMappedOnlyWhileKeyEventsAreEnabled() {
        // Mapping fails until key events are enabled, after which 27 maps to 66 in
        // MiscService.keyMap. Mapping 9 is refused even while enabled, and after disabling, a new
        // mapping is neither accepted nor stored.
        assertFalse(MiscSettings.mapKeyEvent(27, 66));
        assertTrue(MiscSettings.enableKeyEvent());
        assertTrue(MiscSettings.mapKeyEvent(27, 66));
        assertEquals(Integer.valueOf(66), MiscService.keyMap.get(27));
        assertFalse(MiscSettings.mapKeyEvent(9, 66));
        assertTrue(MiscSettings.disableKeyEvent());
        assertFalse(MiscSettings.mapKeyEvent(8, 67));
        assertFalse(MiscService.keyMap.containsKey(8));
    }

    @Test
    public void touchModeStartsTheSignatureService() {
        // The signature service is registered with its action filter so the start intent can
        // resolve. FINGER_TOUCH then starts it with that action, that component and the extra
        // "enable".
        ComponentName tp = new ComponentName("com.pax.signature", "com.pax.signature.TPService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tp);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tp, new IntentFilter("com.pax.signature.TPService.ACTION"));
        MiscSettings.switchTouchMode(app, MiscSettings.FINGER_TOUCH);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.pax.signature.TPService.ACTION", started.getAction());
        assertEquals(tp, started.getComponent());
        assertEquals("enable", started.getStringExtra("action"));
    }

    @Test
    public void deviceIdentityIsRead() throws Exception {
        // Identity values are planted on the service and read back through the facade, and the SIM
        // file id 0 is refused with 98.
        dms.tsn = "TSN0001";
        dms.customVersion = "V1.02.03";
        dms.spInfo.put("SP version", "28.10");
        dms.tamperInfo = 4;
        dms.simFiles.put(0x6F07, new byte[]{0x08, 0x49, 0x06});
        assertEquals("TSN0001", MiscSettings.getDeviceTSN());
        assertEquals("V1.02.03", MiscSettings.getFormattedCustomVersion());
        assertEquals(Collections.singletonMap("SP version", "28.10"), MiscSettings.getSPInfo());
        assertEquals(4, MiscSettings.getDeviceTamperInfo());
        assertArrayEquals(new byte[]{0x08, 0x49, 0x06}, MiscSettings.getSIMData(0x6F07));
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.getSIMData(0)).exceptionCode);
    }

    @Test
    public void barsKeysAndMenusAreLockedDown() throws Exception {
        // Four locks are set; the back key is never touched, so it stays enabled. Menus are passed
        // as enum keys and arrive in systemMenu under the enum name. resetStatusBar clears both
        // bar flags, and a null menu map is 98.
        MiscSettings.setStatusBarInvisible(true);
        MiscSettings.setNavigationBarDisable(true);
        MiscSettings.setHomeKeyDisable(true);
        MiscSettings.setRecentKeyDisable(true);
        assertTrue(MiscSettings.isStatusBarInvisible());
        assertTrue(MiscSettings.isNavigationBarDisabled());
        assertTrue(MiscSettings.isHomeKeyDisabled());
        assertTrue(MiscSettings.isRecentKeyDisabled());
        assertFalse(MiscSettings.isBackKeyDisabled());
        Map<PosMenu, Boolean> menus = new HashMap<>();
        menus.put(PosMenu.WIFI, true);
        MiscSettings.disablePosMenu(menus);
        assertEquals(Boolean.TRUE, dms.systemMenu.get("WIFI"));
        MiscSettings.resetStatusBar();
        assertFalse(MiscSettings.isStatusBarInvisible());
        assertFalse(MiscSettings.isNavigationBarDisabled());
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.disablePosMenu(null)).exceptionCode);
    }

    @Test
    public void aThirdPartyLauncherBecomesTheDefault() throws Exception {
        // The launcher package and activity become the defaults, and an empty package name is
        // refused.
        MiscSettings.setEnterThirdPartyLauncherUnconditional("com.shop.home", "com.shop.home.Main", true);
        assertEquals("com.shop.home", MiscSettings.getDefaultLauncherPackageName());
        assertEquals("com.shop.home.Main", MiscSettings.getDefaultLauncherActivityName());
        MiscSettings.setEnterDefaultLauncherUnconditional(true);
        assertTrue(MiscSettings.isEnterDefaultLauncherUnconditional());
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.setEnterThirdPartyLauncherUnconditional("", "a", true)).exceptionCode);
    }

    @Test
    public void powerActionsReachTheTerminal() throws Exception {
        // Each power call overwrites dms.power with its own name, so each assertion must follow
        // its own call.
        MiscSettings.reboot();
        assertEquals("reboot", dms.power);
        MiscSettings.shutdown();
        assertEquals("shutdown", dms.power);
        MiscSettings.goToSleep();
        assertEquals("goToSleep", dms.power);
        MiscSettings.recovery();
        assertEquals("recovery", dms.power);
    }

    @Test
    public void anUpdatePackageIsInstalled() throws Exception {
        // A file beginning with the bytes P, K, 3, 4 is accepted, and the service records mode and
        // path as "mode:path".
        File pkg = tmp.newFile("update.zip");
        Files.write(pkg.toPath(), new byte[]{'P', 'K', 3, 4});
        MiscSettings.update(0, pkg.getPath());
        assertEquals("0:" + pkg.getPath(), dms.updated);
    }

    @Test
    public void updateRefusesMissingFilesAndBadPackages() throws Exception {
        // A missing file gives -21 and mode 3 gives 98. Content without that leading signature
        // gives -3, and none of the three reaches the service.
        assertEquals(-21, assertThrows(MiscException.class, () -> MiscSettings.update(0, tmp.getRoot() + "/none.zip")).exceptionCode);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.update(3, "/x")).exceptionCode);
        File bad = tmp.newFile("bad.zip");
        Files.write(bad.toPath(), "text".getBytes());
        assertEquals(-3, assertThrows(MiscException.class, () -> MiscSettings.update(1, bad.getPath())).exceptionCode);
        assertNull(dms.updated);
    }

    @Test
    public void packagePermissionsAreChecked() throws Exception {
        // The first requested permission is granted and the second is not. Names are passed as
        // byte arrays, and the permission list comes back in request order.
        install("com.shop.pay", new String[]{"android.permission.CAMERA", "android.permission.INTERNET"}, true, false);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                MiscSettings.checkPermission("com.shop.pay".getBytes(), "android.permission.CAMERA".getBytes()));
        assertEquals(PackageManager.PERMISSION_DENIED,
                MiscSettings.checkPermission("com.shop.pay".getBytes(), "android.permission.INTERNET".getBytes()));
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.INTERNET"),
                MiscSettings.getPackagePermissionList("com.shop.pay".getBytes()));
    }

    @Test
    public void apnsAreAddedSwitchedAndRemoved() throws Exception {
        // One APN is defined in XML, and its mcc and mnc are joined into the numeric value 46001.
        // The five-argument switchAPN sets name, apn, user, password and auth type. The
        // three-argument form switches by name to an APN already listed, which the list count of 2
        // shows. Auth type 2 is accepted and 4 is refused.
        String xml = "<apns><apn carrier=\"Shop LTE\" mcc=\"460\" mnc=\"01\" apn=\"shop.lte\" authtype=\"1\"/></apns>";
        assertTrue(MiscSettings.addApns(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, MiscSettings.switchAPN("Shop LTE", "shop.lte", "u1", "p1", 2));
        APN_INFO current = MiscSettings.getCurrentApn();
        assertEquals("Shop LTE", current.name);
        assertEquals("46001", current.numeric);
        assertEquals("u1", current.user);
        assertEquals(2, current.authtype);
        assertEquals(0, MiscSettings.switchAPN("cmwap", "u2", "p2"));
        assertEquals("cmwap", MiscSettings.getCurrentApn().apn);
        assertEquals(2, MiscSettings.getApnList().size());
        assertTrue(MiscSettings.removeApn("Shop LTE"));
        assertEquals(1, MiscSettings.getApnList().size());
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.switchAPN("n", "a", "u", "p", 4)).exceptionCode);
    }

    @Test
    public void thePedScreenLooksAsSet() throws Exception {
        // The PIN-screen title, amount, colour and body flag are written to dms.settings under
        // their own keys. A 33-character title is refused with 98.
        MiscSettings.setPedTitle("Enter PIN");
        MiscSettings.setPedAmount("12.50");
        MiscSettings.setPedAmountColor(0xFFFF0000);
        MiscSettings.setDisplayPedBody(false);
        assertEquals("Enter PIN", dms.settings.get("PedTitle"));
        assertEquals("12.50", dms.settings.get("PedAmount"));
        assertEquals(0xFFFF0000, dms.settings.get("PedAmountColor"));
        assertEquals(false, dms.settings.get("DisplayPedBody"));
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.setPedTitle("123456789012345678901234567890123")).exceptionCode);
        // Layouts are looked up by orientation in boardLayouts. Landscape has one, so Misc
        // receives the orientation and the layout bytes.
        byte[] landscape = "1 2 3 4 5 6 7 8 9 0".getBytes();
        dms.boardLayouts.put(true, landscape);
        assertTrue(MiscSettings.setKeyboardLayoutLandscape(true));
        assertTrue(Misc.keyboardLandscape);
        assertArrayEquals(landscape, Misc.keyboardLayout);
        // no layout for portrait: the layout native refuses it
        assertFalse(MiscSettings.setKeyboardLayoutLandscape(false));
    }

    @Test
    public void theSettingsPasswordIsChecked() throws Exception {
        // The argument is compared with the stored password. An empty string is an invalid
        // parameter, not a mismatch.
        Misc.settingsPassword = "2580";
        MiscSettings.setSettingsNeedPassword(true);
        assertTrue(Misc.settingsNeedPassword);
        assertTrue(MiscSettings.checkSettingsPassword("2580"));
        assertFalse(MiscSettings.checkSettingsPassword("0000"));
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.checkSettingsPassword("")).exceptionCode);
    }

    @Test
    public void wifiIsConfigured() throws Exception {
        // The sleep policy is stored as given. The static IP call forwards address, gateway,
        // prefix length, both DNS servers and the final flag to sms.wifiStaticIp in argument
        // order, accepting an empty second DNS server.
        MiscSettings.setWifiSleepPolicy(2);
        assertEquals(2, dms.settings.get("WifiSleepPolicy"));
        MiscSettings.disableWifiHotspot(true);
        assertTrue(MiscSettings.isWifiHotspotDisable());
        assertTrue(MiscSettings.setWifiStaticIPConfig("192.168.1.20", "192.168.1.1", 24, "8.8.8.8", "", true));
        assertEquals(Arrays.asList("192.168.1.20", "192.168.1.1", 24, "8.8.8.8", "", true), sms.wifiStaticIp);
    }

    @Test
    public void wifiStaticIpRefusesBadAddressesAndPrefixes() {
        // Each call breaks one rule: an octet above 255, a DNS value that is not an address, or
        // prefix 33, which exceeds 32. None reaches the service.
        assertEquals(98,
                assertThrows(MiscException.class, () -> MiscSettings.setWifiStaticIPConfig("192.168.1.300", "192.168.1.1", 24, "8.8.8.8", null, true)).exceptionCode);
        assertEquals(98,
                assertThrows(MiscException.class, () -> MiscSettings.setWifiStaticIPConfig("192.168.1.2", "192.168.1.1", 24, "8.8.8.8", "dns", true)).exceptionCode);
        assertEquals(98,
                assertThrows(MiscException.class, () -> MiscSettings.setWifiStaticIPConfig("192.168.1.2", "192.168.1.1", 33, "8.8.8.8", null, true)).exceptionCode);
        assertNull(sms.wifiStaticIp);
    }

    @Test
    public void binderServicesAreRegisteredByName() throws Exception {
        // Registration, lookup and listing share one registry. get and check return the same
        // binder, check returns null for unknown names, and a null binder is refused.
        IBinder binder = new Binder();
        MiscSettings.addService("ShopService", binder);
        assertSame(binder, MiscSettings.getService("ShopService"));
        assertSame(binder, MiscSettings.checkService("ShopService"));
        assertNull(MiscSettings.checkService("Other"));
        assertEquals(Collections.singletonList("ShopService"), Arrays.asList(MiscSettings.listServices()));
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.addService("x", null)).exceptionCode);
    }

    @Test
    public void theSimSlotIsSwitched() throws Exception {
        // Slot 2 is stored on the service and slot 3 is refused.
        assertTrue(MiscSettings.switchSimCard(2));
        assertEquals(2, dms.simSlot);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.switchSimCard(3)).exceptionCode);
    }

    @Test
    public void displayLocaleAndTimeAreSet() throws Exception {
        // Values are read back as set, and the locale comes back as language_COUNTRY, "fr_FR".
        MiscSettings.setScreenOffTime(60000);
        MiscSettings.setSystemBrightness(180);
        MiscSettings.setSystemLanguage(Locale.FRANCE);
        MiscSettings.setTimeZone("Asia/Tokyo");
        assertEquals(60000, MiscSettings.getScreenOffTime());
        assertEquals(180, MiscSettings.getSystemBrightness());
        assertEquals("fr_FR", MiscSettings.getSystemLanguage());
        assertEquals("Asia/Tokyo", sms.timeZone);
    }

    @Test
    public void anUnknownTimeZoneFallsBackToLondon() throws Exception {
        // An unknown zone id is replaced by Europe/London instead of failing, while null is
        // refused.
        MiscSettings.setTimeZone("Mars/Olympus");
        assertEquals("Europe/London", sms.timeZone);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.setTimeZone(null)).exceptionCode);
    }

    @Test
    public void timeAndLocationFollowTheNetwork() throws Exception {
        // The automatic time flags are read back through the facade, and the location flag through
        // the settings service.
        MiscSettings.setAutoTime(true);
        MiscSettings.setAutoTimeZone(true);
        MiscSettings.setLocationEnabled(true);
        assertTrue(MiscSettings.isAutoTime());
        assertTrue(MiscSettings.isAutoTimeZone());
        assertTrue(sms.locationEnabled);
    }

    @Test
    public void theBootAnimationMustBeAFile() throws Exception {
        // The path of an existing file is stored as given, even for an empty file. A missing path
        // gives -21, the same code update uses.
        File anim = tmp.newFile("bootanimation.zip");
        MiscSettings.setBootAnimation(anim.getPath());
        assertEquals(anim.getPath(), dms.settings.get("BootAnimation"));
        assertEquals(-21, assertThrows(MiscException.class, () -> MiscSettings.setBootAnimation(tmp.getRoot() + "/none.zip")).exceptionCode);
    }

    @Test
    public void theScreenIsCaptured() throws Exception {
        // The screenshot has the width and height of the application's display metrics.
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap shot = MiscSettings.takeScreenshot();
        assertEquals(dm.widthPixels, shot.getWidth());
        assertEquals(dm.heightPixels, shot.getHeight());
    }

    @Test
    public void appsAreDisabledAndEnabled() throws Exception {
        // Disabling maps to DISABLED_USER and enabling to ENABLED, and an unknown package gives
        // -50.
        install("com.shop.game", null);
        MiscSettings.setApplicationEnabled("com.shop.game", false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                app.getPackageManager().getApplicationEnabledSetting("com.shop.game"));
        MiscSettings.setApplicationEnabled("com.shop.game", true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.shop.game"));
        assertEquals(-50, assertThrows(MiscException.class, () -> MiscSettings.setApplicationEnabled("com.none", true)).exceptionCode);
    }

    @Test
    public void usbPolicyAndSystemOtaAreSet() throws Exception {
        // The USB flags land in dms.settings, while the USB mode and OTA flag are read back
        // through the facade.
        MiscSettings.disableUsbPermissionDialog(true);
        MiscSettings.enableUsbSecurity(true);
        MiscSettings.setUsbMode(2);
        MiscSettings.setSystemOTAEnable(true);
        assertEquals(true, dms.settings.get("UsbPermissionDialogDisable"));
        assertEquals(true, dms.settings.get("UsbSecurity"));
        assertEquals(2, MiscSettings.getUsbMode());
        assertTrue(MiscSettings.isSystemOTAEnable());
    }

    // ---------------- apps, logs, backup, routes, screen saver, print plugin ----------------

    @Test
    public void appDataIsBackedUpAndRestored() throws Exception {
        // The app's file is backed up and then overwritten with a different value, and restoring
        // the archive brings back the backed-up content.
        install("com.shop.pay", null);
        dms.appFiles.put("com.shop.pay", new HashMap<>(Collections.singletonMap("prefs.xml", "amount=5".getBytes())));
        String zip = tmp.getRoot() + "/backup/apps.zip";
        assertEquals(0, MiscSettings.backup(app, Collections.singletonList("com.shop.pay"), zip));
        assertTrue(new File(zip).isFile());
        // 0755 is an octal literal, so the backup directory is recorded with mode 493.
        assertEquals(Integer.valueOf(0755), Misc.fileModes.get(tmp.getRoot() + "/backup"));
        dms.appFiles.put("com.shop.pay", new HashMap<>(Collections.singletonMap("prefs.xml", "amount=9".getBytes())));
        assertEquals(0, MiscSettings.restore(zip));
        assertArrayEquals("amount=5".getBytes(), dms.appFiles.get("com.shop.pay").get("prefs.xml"));
    }

    @Test
    public void backupRefusesBadArchivesAndPackages() throws Exception {
        install("com.shop.pay", null);
        List<String> pkgs = Collections.singletonList("com.shop.pay");
        // A non-zip archive name, a relative path and an unknown package are refused with 98.
        // Restoring a missing archive returns -1 instead of throwing.
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.backup(app, pkgs, tmp.getRoot() + "/apps.tar")).exceptionCode);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.backup(app, pkgs, "apps.zip")).exceptionCode);
        assertEquals(98,
                assertThrows(MiscException.class, () -> MiscSettings.backup(app, Collections.singletonList("com.none"), tmp.getRoot() + "/a.zip")).exceptionCode);
        assertEquals(-1, MiscSettings.restore(tmp.getRoot() + "/none.zip"));
        // the archive's path is taken by a directory, so nothing can be written there
        assertTrue(new File(tmp.getRoot(), "taken.zip").mkdir());
        // Backup to a path held by a directory also returns -1 rather than throwing.
        assertEquals(-1, MiscSettings.backup(app, pkgs, tmp.getRoot() + "/taken.zip"));
    }

    @Test
    public void onlyAllowedRootNetworkCommandsRun() throws Exception {
        // Only the network command runs and is recorded. A command outside the allowed set, one
        // chained with a semicolon and one using backquote substitution are all refused with 98,
        // so the list keeps one entry.
        MiscSettings.execRootCmd("ifconfig eth0 up");
        assertEquals(Collections.singletonList("ifconfig eth0 up"), dms.shellCommands);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.execRootCmd("rm -rf /data")).exceptionCode);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.execRootCmd("ping 10.0.0.1; reboot")).exceptionCode);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.execRootCmd("ping `id`")).exceptionCode);
        assertEquals(1, dms.shellCommands.size());
    }

    @Test
    public void appLogsOfADateRangeAreExported() throws Exception {
        // Of three log lines, the range keeps the first two, both ends included. A start written
        // without leading zeros is still accepted. A thirteenth month is refused with 98, and an
        // output file inside a missing directory gives 6.
        Misc.appLog.addAll(Arrays.asList("2026-03-01 10:00:00 start", "2026-03-05 11:00:00 sale 12.50",
                "2026-03-09 12:00:00 settle"));
        File out = new File(tmp.getRoot(), "logs.txt");
        assertEquals(2, MiscSettings.getAppLogs(out.getPath(), "2026-3-1", "2026-03-05"));
        assertEquals(Arrays.asList("2026-03-01 10:00:00 start", "2026-03-05 11:00:00 sale 12.50"),
                Files.readAllLines(out.toPath()));
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.getAppLogs(out.getPath(), "2026-13-01", "2026-03-05")).exceptionCode);
        assertEquals(6,
                assertThrows(MiscException.class, () -> MiscSettings.getAppLogs(tmp.getRoot() + "/no/dir/logs.txt", "2026-03-01", "2026-03-05")).exceptionCode);
    }

    @Test
    public void theForegroundAppIsRecognised() throws Exception {
        // The foreground package set on the smart-device service is compared by exact name, and an
        // empty name is refused.
        SmartDeviceService sds = (SmartDeviceService) ShadowPaxServiceManager.service("PaxSmartDeviceServcie");
        sds.foregroundPackage = "com.shop.pay";
        assertTrue(MiscSettings.isFrontApplication("com.shop.pay"));
        assertFalse(MiscSettings.isFrontApplication("com.shop.pos"));
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.isFrontApplication("")).exceptionCode);
    }

    @Test
    public void dataIsExchangedWithTheSubDevices() throws Exception {
        // Both exchange channels are lambdas on Misc. The first answers 0x90, 0x00 and the first
        // input byte, and the second returns the input doubled in length with zero bytes. retCode
        // is 0 on success, and with no sub-device handler the call throws -1.
        Misc.q20 = in -> new byte[]{(byte) 0x90, 0x00, in[0]};
        Misc.subDevice = in -> Arrays.copyOf(in, in.length * 2);
        Q20_RESP q = MiscSettings.q20DataExchange(new byte[]{0x42});
        assertEquals(0, q.retCode);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00, 0x42}, q.dataResp);
        TRANS_RESP t = MiscSettings.transDataSubDevice(new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2, 0, 0}, t.dataResp);
        Misc.subDevice = null;
        assertEquals(-1, assertThrows(MiscException.class, () -> MiscSettings.transDataSubDevice(new byte[]{1})).exceptionCode);
    }

    @Test
    public void usageStatisticsOfAnIntervalAreQueried() throws Exception {
        // pay ends at 2000, inside the queried 900..3000, and old ends at 500, before it, so only
        // pay is returned with its foreground time and launch count. A start after the end, and a
        // first argument of 5, are both refused.
        MyUsageStats pay = new MyUsageStats();
        pay.mPackageName = "com.shop.pay";
        pay.mBeginTimeStamp = 1000;
        pay.mEndTimeStamp = 2000;
        pay.mTotalTimeInForeground = 600;
        pay.mLaunchCount = 3;
        MyUsageStats old = new MyUsageStats();
        old.mPackageName = "com.shop.old";
        old.mEndTimeStamp = 500;
        sms.usageStats.addAll(Arrays.asList(pay, old));
        List<USAGE_STATS> stats = MiscSettings.queryUsageStats(0, 900, 3000);
        assertEquals(1, stats.size());
        assertEquals("com.shop.pay", stats.get(0).mPackageName);
        assertEquals(600, stats.get(0).mTotalTimeInForeground);
        assertEquals(3, stats.get(0).mLaunchCount);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.queryUsageStats(0, 3000, 900)).exceptionCode);
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.queryUsageStats(5, 0, 900)).exceptionCode);
    }

    @Test
    public void dnsCacheIsClearedAndHostRoutesKept() throws Exception {
        // Clearing empties the service's DNS cache. Two host routes are added with first argument
        // 1 and the second is removed, leaving only the first. A three-octet address is refused.
        NetWorkControlService nwc = (NetWorkControlService) ShadowPaxServiceManager.service("PaxNetWorkControlService");
        nwc.dnsCache.put("pay.example", "10.1.2.3");
        assertTrue(MiscSettings.clearDnsCache());
        assertTrue(nwc.dnsCache.isEmpty());
        assertTrue(MiscSettings.addRouteToHost(1, "10.20.30.40"));
        assertTrue(MiscSettings.addRouteToHost(1, "10.20.30.41"));
        assertTrue(MiscSettings.removeRouteToHost(1, "10.20.30.41"));
        assertEquals(Collections.singletonList("10.20.30.40"), MiscSettings.qeuryRouteToHost());
        assertEquals(98, assertThrows(MiscException.class, () -> MiscSettings.addRouteToHost(1, "10.20.30")).exceptionCode);
    }

    @Test
    public void thePrintServicePluginIsSwitched() throws Exception {
        // The print service is registered with the print-service action so it can be found.
        // Enabling adds "package/class" to pps.enabled and disabling removes it again, and an
        // unknown package gives -50.
        ComponentName ps = new ComponentName("com.shop.print", "com.shop.print.PrintService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(ps);
        shadowOf(app.getPackageManager()).addIntentFilterForService(ps, new IntentFilter("android.printservice.PrintService"));
        PrintPluginService pps = (PrintPluginService) ShadowPaxServiceManager.service("paxPrintPluginManager");
        assertTrue(MiscSettings.setPrintServiceEnable(app, ps.getPackageName(), ps.getClassName(), true));
        assertTrue(pps.enabled.contains("com.shop.print/com.shop.print.PrintService"));
        assertTrue(MiscSettings.setPrintServiceEnable(app, ps.getPackageName(), ps.getClassName(), false));
        assertTrue(pps.enabled.isEmpty());
        assertEquals(-50,
                assertThrows(MiscException.class, () -> MiscSettings.setPrintServiceEnable(app, "com.none", "com.none.P", true)).exceptionCode);
    }

    @Test
    public void theScreenSaverIsSetWhileItIsOn() throws Exception {
        // The dream service is registered with its action. Until the screen saver is enabled,
        // reading its package gives -51 and setting the component or activate type gives -2.
        // Afterwards the values reach the settings service.
        ComponentName dream = new ComponentName("com.shop.dream", "com.shop.dream.Slides");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(dream);
        shadowOf(app.getPackageManager()).addIntentFilterForService(dream, new IntentFilter("android.service.dreams.DreamService"));
        assertEquals(-51, assertThrows(MiscException.class, MiscSettings::getScreenSaverPackageName).exceptionCode);
        assertEquals(-2,
                assertThrows(MiscException.class, () -> MiscSettings.setScreenSaver(app, dream.getPackageName(), dream.getClassName())).exceptionCode);
        assertEquals(-2, assertThrows(MiscException.class, () -> MiscSettings.setScreenSaverActivateType(1)).exceptionCode);
        MiscSettings.setScreenSaverEnabled(true);
        MiscSettings.setScreenSaver(app, dream.getPackageName(), dream.getClassName());
        MiscSettings.setScreenSaverActivateType(1);
        MiscSettings.setScreenSaverTime(30);
        assertEquals("com.shop.dream", MiscSettings.getScreenSaverPackageName());
        assertEquals(1, sms.screenSaverActivateType);
        assertEquals(30, sms.screenSaverTime);
        assertEquals(-50, assertThrows(MiscException.class, () -> MiscSettings.setScreenSaver(app, "com.none", "com.none.D")).exceptionCode);
    }

    @Test
    public void isoCertificateSupportIsAsked() throws Exception {
        // Only checks that the facade reports support as true.
        assertTrue(MiscSettings.isSupportISOCertificate());
    }
}
