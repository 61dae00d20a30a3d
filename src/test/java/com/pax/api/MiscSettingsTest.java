package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
    private DeviceManagerService dms;
    private SettingsManagerService sms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dms = (DeviceManagerService) ShadowPaxServiceManager.service("DeviceManagerService");
        sms = (SettingsManagerService) ShadowPaxServiceManager.service("SettingsManagerService");
    }

    private static byte codeOf(ThrowingRunnable r) {
        try {
            r.run();
        } catch (MiscException e) {
            return e.exceptionCode;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no exception");
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Installs a package on the terminal, with the permissions it asks for and those granted. */
    private void install(String pkg, String[] requested, boolean... granted) {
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

    // ---------------- issue 11: the terminal's controls ----------------

    @Test
    public void tetheringAndMobileDataAreSwitched() {
        assertTrue(MiscSettings.enableShareNetwork());
        assertTrue(MiscSettings.enableMobileData());
        assertTrue(dms.shareNetwork && dms.mobileData);
        assertTrue(MiscSettings.disableShareNetwork());
        assertTrue(MiscSettings.disableMobileData());
        assertFalse(dms.shareNetwork || dms.mobileData);
    }

    @Test
    public void physicalKeysAreMappedOnlyWhileKeyEventsAreEnabled() {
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
        MiscSettings.switchTouchMode(app, MiscSettings.FINGER_TOUCH);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.pax.signature.TPService.ACTION", started.getAction());
        assertEquals("enable", started.getStringExtra("action"));
    }

    @Test
    public void deviceIdentityIsRead() throws Exception {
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
        assertEquals(98, codeOf(() -> MiscSettings.getSIMData(0)));
    }

    @Test
    public void barsKeysAndMenusAreLockedDown() throws Exception {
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
        assertEquals(98, codeOf(() -> MiscSettings.disablePosMenu(null)));
    }

    @Test
    public void aThirdPartyLauncherBecomesTheDefault() throws Exception {
        MiscSettings.setEnterThirdPartyLauncherUnconditional("com.shop.home", "com.shop.home.Main", true);
        assertEquals("com.shop.home", MiscSettings.getDefaultLauncherPackageName());
        assertEquals("com.shop.home.Main", MiscSettings.getDefaultLauncherActivityName());
        MiscSettings.setEnterDefaultLauncherUnconditional(true);
        assertTrue(MiscSettings.isEnterDefaultLauncherUnconditional());
        assertEquals(98, codeOf(() -> MiscSettings.setEnterThirdPartyLauncherUnconditional("", "a", true)));
    }

    @Test
    public void powerActionsReachTheTerminal() throws Exception {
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
        File pkg = tmp.newFile("update.zip");
        Files.write(pkg.toPath(), new byte[]{'P', 'K', 3, 4});
        MiscSettings.update(0, pkg.getPath());
        assertEquals("0:" + pkg.getPath(), dms.updated);
    }

    @Test
    public void updateRefusesMissingFilesAndBadPackages() throws Exception {
        assertEquals(-21, codeOf(() -> MiscSettings.update(0, tmp.getRoot() + "/none.zip")));
        assertEquals(98, codeOf(() -> MiscSettings.update(3, "/x")));
        File bad = tmp.newFile("bad.zip");
        Files.write(bad.toPath(), "text".getBytes());
        assertEquals(-3, codeOf(() -> MiscSettings.update(1, bad.getPath())));
        assertNull(dms.updated);
    }

    @Test
    public void packagePermissionsAreChecked() throws Exception {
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
        assertEquals(98, codeOf(() -> MiscSettings.switchAPN("n", "a", "u", "p", 4)));
    }

    @Test
    public void thePedScreenLooksAsSet() throws Exception {
        MiscSettings.setPedTitle("Enter PIN");
        MiscSettings.setPedAmount("12.50");
        MiscSettings.setPedAmountColor(0xFFFF0000);
        MiscSettings.setDisplayPedBody(false);
        assertEquals("Enter PIN", dms.settings.get("PedTitle"));
        assertEquals("12.50", dms.settings.get("PedAmount"));
        assertEquals(0xFFFF0000, dms.settings.get("PedAmountColor"));
        assertEquals(false, dms.settings.get("DisplayPedBody"));
        assertEquals(98, codeOf(() -> MiscSettings.setPedTitle("123456789012345678901234567890123")));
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
        Misc.settingsPassword = "2580";
        MiscSettings.setSettingsNeedPassword(true);
        assertTrue(Misc.settingsNeedPassword);
        assertTrue(MiscSettings.checkSettingsPassword("2580"));
        assertFalse(MiscSettings.checkSettingsPassword("0000"));
        assertEquals(98, codeOf(() -> MiscSettings.checkSettingsPassword("")));
    }

    @Test
    public void wifiIsConfigured() throws Exception {
        MiscSettings.setWifiSleepPolicy(2);
        assertEquals(2, dms.settings.get("WifiSleepPolicy"));
        MiscSettings.disableWifiHotspot(true);
        assertTrue(MiscSettings.isWifiHotspotDisable());
        assertTrue(MiscSettings.setWifiStaticIPConfig("192.168.1.20", "192.168.1.1", 24, "8.8.8.8", "", true));
        assertEquals(Arrays.asList("192.168.1.20", "192.168.1.1", 24, "8.8.8.8", "", true), sms.wifiStaticIp);
    }

    @Test
    public void wifiStaticIpRefusesBadAddressesAndPrefixes() {
        assertEquals(98, codeOf(() -> MiscSettings.setWifiStaticIPConfig("192.168.1.300", "192.168.1.1", 24, "8.8.8.8", null, true)));
        assertEquals(98, codeOf(() -> MiscSettings.setWifiStaticIPConfig("192.168.1.2", "192.168.1.1", 24, "8.8.8.8", "dns", true)));
        assertEquals(98, codeOf(() -> MiscSettings.setWifiStaticIPConfig("192.168.1.2", "192.168.1.1", 33, "8.8.8.8", null, true)));
        assertNull(sms.wifiStaticIp);
    }

    @Test
    public void binderServicesAreRegisteredByName() throws Exception {
        IBinder binder = new Binder();
        MiscSettings.addService("ShopService", binder);
        assertSame(binder, MiscSettings.getService("ShopService"));
        assertSame(binder, MiscSettings.checkService("ShopService"));
        assertNull(MiscSettings.checkService("Other"));
        assertEquals(Collections.singletonList("ShopService"), Arrays.asList(MiscSettings.listServices()));
        assertEquals(98, codeOf(() -> MiscSettings.addService("x", null)));
    }

    @Test
    public void theSimSlotIsSwitched() throws Exception {
        assertTrue(MiscSettings.switchSimCard(2));
        assertEquals(2, dms.simSlot);
        assertEquals(98, codeOf(() -> MiscSettings.switchSimCard(3)));
    }

    @Test
    public void displayLocaleAndTimeAreSet() throws Exception {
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
        MiscSettings.setTimeZone("Mars/Olympus");
        assertEquals("Europe/London", sms.timeZone);
        assertEquals(98, codeOf(() -> MiscSettings.setTimeZone(null)));
    }

    @Test
    public void theScreenIsCaptured() throws Exception {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap shot = MiscSettings.takeScreenshot();
        assertEquals(dm.widthPixels, shot.getWidth());
        assertEquals(dm.heightPixels, shot.getHeight());
    }

    @Test
    public void appsAreDisabledAndEnabled() throws Exception {
        install("com.shop.game", null);
        MiscSettings.setApplicationEnabled("com.shop.game", false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                app.getPackageManager().getApplicationEnabledSetting("com.shop.game"));
        MiscSettings.setApplicationEnabled("com.shop.game", true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.shop.game"));
        assertEquals(-50, codeOf(() -> MiscSettings.setApplicationEnabled("com.none", true)));
    }

    @Test
    public void usbPolicyAndSystemOtaAreSet() throws Exception {
        MiscSettings.disableUsbPermissionDialog(true);
        MiscSettings.enableUsbSecurity(true);
        MiscSettings.setUsbMode(2);
        MiscSettings.setSystemOTAEnable(true);
        assertEquals(true, dms.settings.get("UsbPermissionDialogDisable"));
        assertEquals(true, dms.settings.get("UsbSecurity"));
        assertEquals(2, MiscSettings.getUsbMode());
        assertTrue(MiscSettings.isSystemOTAEnable());
    }
}
