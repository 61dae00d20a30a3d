/*
 * Records what callers set, in instance fields and maps that tests can read and preset, and
 * returns it from the matching getters; on/off settings share one map keyed by setter name, and
 * unset flags read as false. Package, permission, launcher and screen-size queries go to the
 * package manager and display metrics of the Robolectric application. The SIM and radio methods
 * keep their state in the static fields of Network, and most of them call Network.slotOf with the
 * sub id first. Files are read or written only by update, setBootAnimation and the package data
 * backup and restore.
 */
package terminal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.DisplayMetrics;

import com.brimenix.os.IPaxDeviceManager;
import com.brimenix.os.ISwitchSimCallback;
import com.brimenix.os.PaxOperatorInfo;
import com.pax.api.network.PaxDataPriorityCallback;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the terminal OS service "DeviceManagerService" (com.brimenix.os.IPaxDeviceManager):
 * it keeps what is set and returns it.
 */
public class DeviceManagerService extends IPaxDeviceManager.Stub {
    byte[] boardLayoutInfo;
    byte keyboardType;
    public String languageType;
    boolean customerSysLog;
    int logCatLevel;
    byte[] privateKey;
    byte[] certificate;

    @Override public void setBoardLayoutInfo(byte[] info) {
        boardLayoutInfo = info == null ? null : info.clone();
    }

    @Override public void setKeyboardType(byte type) {
        keyboardType = type;
    }

    @Override public byte[] getKeyBoardLayoutInfo(boolean landscape, boolean once) {
        return boardLayoutInfo == null ? null : boardLayoutInfo.clone();
    }

    @Override public void setLanguageType(String type) {
        languageType = type;
    }

    @Override public void setCustomerSysLogEnable(boolean enable) {
        customerSysLog = enable;
    }

    /** 0 when the customer system log is on. */
    @Override public int getCustomerSysLogStatus() {
        return customerSysLog ? 0 : 1;
    }

    @Override public void setLogCatLevel(int level) {
        logCatLevel = level;
    }

    @Override public int getLogCatLevel() {
        return logCatLevel;
    }

    @Override public byte[] readPrivateKey() {
        return privateKey == null ? null : privateKey.clone();
    }

    /** Returns the number of bytes kept. */
    @Override public int writePrivateKey(byte[] key) {
        privateKey = key.clone();
        return key.length;
    }

    @Override public byte[] getCurrentCertificate() {
        return certificate == null ? null : certificate.clone();
    }

    /** Keeps an X.509 certificate and returns 0; anything else is refused with -1. */
    @Override public int updateCertificate(byte[] cert) {
        try {
            CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
        } catch (CertificateException e) {
            return -1;
        }
        certificate = cert.clone();
        return 0;
    }

    // ---------------- MiscSettings ----------------

    public boolean shareNetwork;
    public boolean mobileData;
    public String tsn;
    public String customVersion;
    /** What MiscSettings set, by the setter's name without "set" (e.g. "StatusBarInvisible"). */
    public final Map<String, Object> settings = new HashMap<>();
    public final Map<String, Boolean> systemMenu = new HashMap<>();
    public ComponentName launcher;
    /** The last of reboot, shutdown, recovery, goToSleep, and the update installed ("mode:path"). */
    public String power;
    public String updated;
    /** The APN table: each row a Bundle with the keys APN_INFO reads; "current" 1 for the one in use. */
    public final List<Bundle> apns = new ArrayList<>();
    public final Map<Boolean, byte[]> boardLayouts = new HashMap<>();
    final Map<String, IBinder> services = new LinkedHashMap<>();
    /** Each application's data files: package, then file name to content. */
    public final Map<String, Map<String, byte[]>> appFiles = new HashMap<>();
    public final List<String> shellCommands = new ArrayList<>();
    /** The service pack's items, title to content. */
    public final Map<String, String> spInfo = new LinkedHashMap<>();
    public int tamperInfo;
    /** The SIM's elementary files by id, and the slot in use. */
    public final Map<Integer, byte[]> simFiles = new HashMap<>();
    public int simSlot = 1;
    public final Map<String, byte[]> appSignFiles = new HashMap<>();

    private boolean flag(String name) {
        return Boolean.TRUE.equals(settings.get(name));
    }

    private static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    @Override public void setShareNetworkEnabled(boolean enabled) {
        shareNetwork = enabled;
    }

    @Override public void setMobileDataEnabled(boolean enabled) {
        mobileData = enabled;
    }

    @Override public String getDeviceTSN() {
        return tsn;
    }

    @Override public String getFormattedCustomVersion() {
        return customVersion;
    }

    @Override public void resetStatusBar() {
        settings.keySet().removeIf(k -> k.contains("Bar"));
    }

    @Override public void setStatusBarInvisible(boolean value) {
        settings.put("StatusBarInvisible", value);
    }

    @Override public boolean isStatusBarInvisible() {
        return flag("StatusBarInvisible");
    }

    @Override public void setNavigationBarInvisible(boolean value) {
        settings.put("NavigationBarInvisible", value);
    }

    @Override public boolean isNavigationBarInvisible() {
        return flag("NavigationBarInvisible");
    }

    @Override public void setStatusBarDisable(boolean value) {
        settings.put("StatusBarDisable", value);
    }

    @Override public boolean isStatusBarDisabled() {
        return flag("StatusBarDisable");
    }

    @Override public void setNavigationBarDisable(boolean value) {
        settings.put("NavigationBarDisable", value);
    }

    @Override public boolean isNavigationBarDisabled() {
        return flag("NavigationBarDisable");
    }

    @Override public void setBackKeyDisable(boolean disable) {
        settings.put("BackKeyDisable", disable);
    }

    @Override public boolean isBackKeyDisabled() {
        return flag("BackKeyDisable");
    }

    @Override public void setRecentKeyDisable(boolean disable) {
        settings.put("RecentKeyDisable", disable);
    }

    @Override public boolean isRecentKeyDisabled() {
        return flag("RecentKeyDisable");
    }

    @Override public void setHomeKeyDisable(boolean disable) {
        settings.put("HomeKeyDisable", disable);
    }

    @Override public boolean isHomeKeyDisabled() {
        return flag("HomeKeyDisable");
    }

    @Override public void setPowerKeyDisable(boolean disable) {
        settings.put("PowerKeyDisable", disable);
    }

    @Override public boolean isPowerKeyDisabled() {
        return flag("PowerKeyDisable");
    }

    @Override public void setVolumeKeyDisable(boolean disable) {
        settings.put("VolumeKeyDisable", disable);
    }

    @Override public boolean isVolumeKeyDisable() {
        return flag("VolumeKeyDisable");
    }

    @Override public void setEnterDefaultLauncherUnconditional(boolean enabled) {
        settings.put("EnterDefaultLauncherUnconditional", enabled);
    }

    @Override public boolean isEnterDefaultLauncherUnconditional() {
        return flag("EnterDefaultLauncherUnconditional");
    }

    /** The launcher set, else the home activity that the package manager resolves. */
    private ComponentName launcher() {
        if (launcher != null) {
            return launcher;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo ri = pm().resolveActivity(home, 0);
        return ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    }

    @Override public String getDefaultLauncherPackageName() {
        return launcher() == null ? null : launcher().getPackageName();
    }

    @Override public String getDefaultLauncherActivityName() {
        return launcher() == null ? null : launcher().getClassName();
    }

    @Override public void setEnterThirdPartyLauncherUnconditional(Bundle b, boolean unConditionExitFlag) {
        launcher = ((Intent) b.getParcelable("intent")).getComponent();
        settings.put("EnterThirdPartyLauncherUnconditional", unConditionExitFlag);
    }

    @Override public void reboot() {
        power = "reboot";
    }

    @Override public void shutdown() {
        power = "shutdown";
    }

    @Override public void recovery() {
        power = "recovery";
    }

    @Override public void goToSleep() {
        power = "goToSleep";
    }

    /** Installs a zip package (modes 0, 1) or the image named (mode 2); -3 for a file that is not a zip. */
    @Override public int update(int mode, String path) {
        if (mode != 2) {
            try (InputStream in = new FileInputStream(path)) {
                if (in.read() != 'P' || in.read() != 'K') {
                    return -3;
                }
            } catch (IOException e) {
                return -3;
            }
        }
        updated = mode + ":" + path;
        return 0;
    }

    /** What the package manager says (0 granted, -1 denied). */
    @Override public int checkPermission(byte[] packageName, byte[] permission) {
        return pm().checkPermission(new String(permission), new String(packageName));
    }

    @Override public List<String> getPackagePermissionList(String packageName) {
        try {
            String[] perms = pm().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            return perms == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(perms));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Bundle apn(String key, String value) {
        for (Bundle b : apns) {
            if (value.equals(b.getString(key))) {
                return b;
            }
        }
        Bundle b = new Bundle();
        b.putInt("_id", apns.size() + 1);
        b.putString(key, value);
        apns.add(b);
        return b;
    }

    private int use(Bundle row, String apn, String user, String pwd, int authType) {
        row.putString("apn", apn);
        row.putString("user", user);
        row.putString("password", pwd);
        row.putInt("authtype", authType);
        for (Bundle b : apns) {
            b.putInt("current", b == row ? 1 : 0);
        }
        return 0;
    }

    @Override public int forceCMWapConnection(String apn, String user, String pwd) {
        return use(apn("apn", apn), apn, user, pwd, 0);
    }

    @Override public int changeApn(String apnName, String apn, String user, String pwd, int authType) {
        return use(apn("name", apnName), apn, user, pwd, authType);
    }

    /** apnInfo: an apns-conf XML (UTF-8), one apn element a row, "carrier" being the name. */
    @Override public boolean addApns(byte[] apnInfo) {
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(apnInfo)).getElementsByTagName("apn");
            for (int i = 0; i < list.getLength(); i++) {
                NamedNodeMap attrs = ((Element) list.item(i)).getAttributes();
                Bundle b = new Bundle();
                b.putInt("_id", apns.size() + 1);
                for (int j = 0; j < attrs.getLength(); j++) {
                    String key = attrs.item(j).getNodeName();
                    String value = attrs.item(j).getNodeValue();
                    if (key.equals("authtype") || key.equals("bearer")) {
                        b.putInt(key, Integer.parseInt(value));
                    } else {
                        b.putString(key.equals("carrier") ? "name" : key, value);
                    }
                }
                b.putString("numeric", b.getString("mcc", "") + b.getString("mnc", ""));
                apns.add(b);
            }
            return list.getLength() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override public boolean removeApn(String name) {
        return apns.removeIf(b -> name.equals(b.getString("name")));
    }

    @Override public Bundle getCurrentApn() {
        for (Bundle b : apns) {
            if (b.getInt("current") == 1) {
                return b;
            }
        }
        return null;
    }

    @Override public List<Bundle> getApnList() {
        return new ArrayList<>(apns);
    }

    @Override public void setPedTitle(String title) {
        settings.put("PedTitle", title);
    }

    @Override public void setPedAmount(String amount) {
        settings.put("PedAmount", amount);
    }

    @Override public void setPedAmountColor(int color) {
        settings.put("PedAmountColor", color);
    }

    @Override public void setDisplayPedBody(boolean display) {
        settings.put("DisplayPedBody", display);
    }

    @Override public byte[] getBoradLayoutInfo(boolean landscape) {
        return boardLayouts.get(landscape);
    }

    @Override public void setSettingsNeedPassword(boolean need) {
        Misc.settingsNeedPassword = need;
    }

    @Override public void setWifiSleepPolicy(int policy) {
        settings.put("WifiSleepPolicy", policy);
    }

    @Override public void disableWifiHotspot(boolean disable) {
        settings.put("WifiHotspotDisable", disable);
    }

    @Override public boolean isWifiHotspotDisable() {
        return flag("WifiHotspotDisable");
    }

    @Override public void addService(String name, IBinder service) {
        services.put(name, service);
    }

    /** A service added here, else the one the system registered under that name. */
    @Override public IBinder getService(String name) {
        return services.containsKey(name) ? services.get(name) : ServiceManager.getService(name);
    }

    @Override public IBinder checkService(String name) {
        return services.containsKey(name) ? services.get(name) : ServiceManager.checkService(name);
    }

    @Override public String[] listServices() {
        return services.keySet().toArray(new String[0]);
    }

    /** Writes the package's data files to zipFile as a zip; -1 for a package not installed. */
    @Override public int packageDataBackup(String packageName, String zipFile) {
        try {
            pm().getPackageInfo(packageName, 0);
            new File(zipFile).getParentFile().mkdirs();
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                for (Map.Entry<String, byte[]> f : appFiles.getOrDefault(packageName, new HashMap<>()).entrySet()) {
                    zos.putNextEntry(new ZipEntry(f.getKey()));
                    zos.write(f.getValue());
                    zos.closeEntry();
                }
            }
            return 0;
        } catch (PackageManager.NameNotFoundException | IOException e) {
            return -1;
        }
    }

    /** Replaces the package's data files with those of zipFile; -1 when it can't be read. */
    @Override public int packageDataRestore(String packageName, String zipFile) {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                zis.transferTo(bos);
                files.put(e.getName(), bos.toByteArray());
            }
        } catch (IOException e) {
            return -1;
        }
        appFiles.put(packageName, files);
        return 0;
    }

    /** Records the command; the stand-in runs nothing. */
    @Override public void execShellCmd(String cmd) {
        shellCommands.add(cmd);
    }

    @Override public Bundle getSpInfo() {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : spInfo.entrySet()) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("itemTitle", e.getKey());
            item.put("itemContent", e.getValue());
            list.add(item);
        }
        Bundle b = new Bundle();
        b.putSerializable("spinfo", (Serializable) list);
        return b;
    }

    @Override public int getDeviceTamperInfo() {
        return tamperInfo;
    }

    @Override public byte[] loadEFTransparent(int fileId) {
        return simFiles.get(fileId);
    }

    @Override public byte[] getAppSignFile(String packageName, String filePath) {
        return appSignFiles.get(packageName + ":" + filePath);
    }

    /** Switches to the slot and reports done to the callback. */
    @Override public void switchSimCard(int num, ISwitchSimCallback callback) throws RemoteException {
        simSlot = num;
        callback.switchSimDone(true);
    }

    @Override public void setNotificationIconDisable(boolean disable) {
        settings.put("NotificationIconDisable", disable);
    }

    @Override public void setSystemOTAEnable(boolean enable) {
        settings.put("SystemOTAEnable", enable);
    }

    @Override public boolean isSystemOTAEnable() {
        return flag("SystemOTAEnable");
    }

    /** A picture of the screen, of the display's size. */
    @Override public Bitmap takeScreenshot() {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
    }

    /** -3 when the animation file is missing. */
    @Override public int setBootAnimation(String path) {
        if (!new File(path).isFile()) {
            return -3;
        }
        settings.put("BootAnimation", path);
        return 0;
    }

    /** Through the package manager; an unknown package throws IllegalArgumentException. */
    @Override public int setApplicationEnabled(String packageName, boolean enabled) {
        try {
            pm().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Unknown package: " + packageName);
        }
        pm().setApplicationEnabledSetting(packageName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        return 0;
    }

    @Override public void disableUsbPermissionDialog(boolean disable) {
        settings.put("UsbPermissionDialogDisable", disable);
    }

    @Override public void enableUsbSecurity(boolean enable) {
        settings.put("UsbSecurity", enable);
    }

    @Override public void setUsbMode(int mode) {
        settings.put("UsbMode", mode);
    }

    @Override public int getUsbMode() {
        return (Integer) settings.getOrDefault("UsbMode", 0);
    }

    @Override public void setAutoNavigationBarInvisible(boolean invisible) {
        settings.put("AutoNavigationBarInvisible", invisible);
    }

    @Override public boolean isAutoNavigationBarInvisible() {
        return flag("AutoNavigationBarInvisible");
    }

    @Override public void disableSystemMenu(Map menus) {
        systemMenu.putAll(menus);
    }

    @Override public void setShortcutAction(String action) {
        settings.put("ShortcutAction", action);
    }

    @Override public String getShortcutAction() {
        return (String) settings.get("ShortcutAction");
    }

    @Override public void setFastDormancy(boolean state) {
        settings.put("FastDormancy", state);
    }

    @Override public boolean getFastDormancy() {
        return flag("FastDormancy");
    }

    @Override public void setAutoTimeZone(boolean mode) {
        settings.put("AutoTimeZone", mode);
    }

    @Override public boolean isAutoTimeZone() {
        return flag("AutoTimeZone");
    }

    @Override public void setAutoTime(boolean mode) {
        settings.put("AutoTime", mode);
    }

    @Override public boolean isAutoTime() {
        return flag("AutoTime");
    }

    @Override public void enableShutdownConfirm(boolean enable) {
        settings.put("ShutdownConfirm", enable);
    }

    @Override public void setScanResultMode(int scanMode) {
        settings.put("ScanResultMode", scanMode);
    }

    // ---------------- PaxPhoneManager: the SIMs and the radio (state in Network) ----------------

    /** The SIM's sub id in the slot; null when the slot is empty. */
    @Override public int[] getSubId(int slotId) {
        Integer subId = Network.sims.get(slotId);
        return subId == null ? null : new int[]{subId};
    }

    @Override public void setDefaultDataSubId(int subId) {
        Network.slotOf(subId);
        Network.defaultDataSubId = subId;
    }

    /** Types beyond the radio's last network mode (33) are refused with "98". */
    @Override public boolean setPreferredNetworkType(int networkType) {
        if (networkType > 33) {
            throw new IllegalStateException("98");
        }
        Network.preferredNetworkType = networkType;
        return true;
    }

    @Override public List<PaxOperatorInfo> getCellNetworkScanResults(int subId) {
        Network.slotOf(subId);
        return new ArrayList<>(Network.operators);
    }

    /** Registers on an operator on the air that isn't forbidden. */
    @Override public boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator, boolean persistSelection) {
        Network.slotOf(subId);
        for (PaxOperatorInfo o : Network.operators) {
            if (o.numeric.equals(operator.numeric) && o.state != PaxOperatorInfo.STATE_FORBIDDEN) {
                Network.manualOperator.put(subId, o.numeric);
                return true;
            }
        }
        return false;
    }

    @Override public void setDataRoamingEnabled(int subId, boolean enable) {
        Network.slotOf(subId);
        Network.roaming.put(subId, enable);
    }

    @Override public boolean getDataRoamingEnabled(int subId) {
        Network.slotOf(subId);
        return Network.roaming.getOrDefault(subId, false);
    }

    /** Gives the phone (slot) with a SIM data priority and tells cb whether it could. */
    @Override public void setDataPriority(int phoneId, boolean enable, PaxDataPriorityCallback cb) throws RemoteException {
        boolean ok = Network.sims.containsKey(phoneId);
        if (ok) {
            Network.dataPriority.put(phoneId, enable);
        }
        if (cb != null) {
            cb.onResult(phoneId, ok);
        }
    }

    @Override public boolean isSimCardLock(int subId) {
        Network.slotOf(subId);
        return Network.lockedSims.contains(subId);
    }

    @Override public boolean isDualSim() {
        return Network.slotCount == 2;
    }
}
