package terminal;

import android.os.Bundle;

import com.brimenix.os.IPaxSettingsManager;
import com.brimenix.os.MyUsageStats;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Stand-in for the terminal OS service "SettingsManagerService" (com.brimenix.os.IPaxSettingsManager):
 * it keeps what is set and returns it. A setter that reports a code answers 1 (done); the screen
 * saver's settings answer -2 while the screen saver is off. The settings password is the
 * terminal's (Misc.settingsPassword). The scan head's symbology map starts as the terminal's
 * default: every format the head reads (zxing's, by name) on.
 */
public class SettingsManagerService extends IPaxSettingsManager.Stub {
    public int screenOffTime;
    public int brightness;
    public Locale locale = Locale.getDefault();
    public String timeZone = TimeZone.getDefault().getID();
    public boolean locationEnabled;
    /** The usage statistics the terminal has recorded, one a package and interval. */
    public final List<MyUsageStats> usageStats = new ArrayList<>();
    /** The Wi-Fi static IP configuration: ip, gateway, prefix, dns1, dns2, enable. */
    public List<Object> wifiStaticIp;
    public boolean screenSaverEnabled;
    public String screenSaver;
    public int screenSaverActivateType;
    public int screenSaverTime;
    public boolean airplaneMode;
    /** The scan head's symbology map: format name to 1 (read) or 0 (not read). */
    public Map barcodeMap = new HashMap(Arrays.stream(BarcodeFormat.values()).collect(Collectors.toMap(BarcodeFormat::name, f -> 1)));
    public Map scannerSettings = new HashMap();

    /** 1 when password is the terminal's settings password, -1 otherwise. */
    @Override public int checkSettingsPassword(String password) {
        return password.equals(Misc.settingsPassword) ? 1 : -1;
    }

    @Override public void setScreenOffTime(int time) {
        screenOffTime = time;
    }

    @Override public int getScreenOffTime() {
        return screenOffTime;
    }

    @Override public void setSystemBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override public int getSystemBrightness() {
        return brightness;
    }

    @Override public void setSystemLanguage(Bundle b) {
        locale = (Locale) b.getSerializable("locale");
    }

    @Override public Bundle getSystemLanguage() {
        Bundle b = new Bundle();
        b.putSerializable("locale", locale);
        return b;
    }

    /** Takes an Olson ID only, as the system's AlarmManager does. */
    @Override public boolean setTimeZone(String id) {
        if (!Arrays.asList(TimeZone.getAvailableIDs()).contains(id)) {
            throw new IllegalArgumentException("Timezone: " + id + " is not an Olson ID");
        }
        timeZone = id;
        return true;
    }

    @Override public boolean setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        return true;
    }

    /** The recorded statistics whose time range meets [beginTime, endTime]. */
    @Override public List<MyUsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) {
        List<MyUsageStats> list = new ArrayList<>();
        for (MyUsageStats s : usageStats) {
            if (s.mEndTimeStamp >= beginTime && s.mBeginTimeStamp <= endTime) {
                list.add(s);
            }
        }
        return list;
    }

    @Override public int setWifiStaticIPConfig(String staticIP, String gateway, int networkPrefixLength,
                                               String dns1, String dns2, boolean enable) {
        wifiStaticIp = Arrays.asList(staticIP, gateway, networkPrefixLength, dns1, dns2, enable);
        return 1;
    }

    @Override public int setScreenSaver(String packageName, String className) {
        if (!screenSaverEnabled) {
            return -2;
        }
        screenSaver = packageName + "/" + className;
        return 1;
    }

    @Override public String getScreenSaverPackageName() {
        return screenSaver == null ? "" : screenSaver.substring(0, screenSaver.indexOf('/'));
    }

    @Override public int setScreenSaverEnabled(boolean enable) {
        screenSaverEnabled = enable;
        return 1;
    }

    @Override public int setScreenSaverActivateType(int type) {
        if (!screenSaverEnabled) {
            return -2;
        }
        screenSaverActivateType = type;
        return 1;
    }

    @Override public int setScreenSaverTime(int time) {
        screenSaverTime = time;
        return 1;
    }

    @Override public int setAirplaneMode(boolean enable) {
        airplaneMode = enable;
        return 1;
    }

    /** 3 when airplane mode is on, 4 when it is off. */
    @Override public int isAirplaneModeOn() {
        return airplaneMode ? 3 : 4;
    }

    @Override public Map getBarcodeMap() {
        return new HashMap(barcodeMap);
    }

    @Override public int setBarcodeMap(Map map) {
        barcodeMap.putAll(map);
        return 1;
    }

    @Override public Map getScannerSettings() {
        return new HashMap(scannerSettings);
    }

    @Override public int setScannerSettings(Map map) {
        scannerSettings.putAll(map);
        return 1;
    }
}
