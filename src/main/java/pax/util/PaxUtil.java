/*
 * Reads system properties to tell the terminal's model and capabilities, checks IPv4 strings and
 * packs them into ints, and asks the package manager whether packages, activities or services
 * exist. The model checks all go through getModel, which reads properties through
 * getSystemProperty.
 */
package pax.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Helpers shared by the managers: the terminal's model and capabilities, and checks of what is
 * installed.
 */
public class PaxUtil {

    /**
     * True when the terminal serves concurrent RPC calls, so the managers need not share
     * RpcClient.mLock.
     */
    public static boolean isMultiLockSupport() {
        return SystemProperties.getBoolean("ro.pax.api.multilock", false);
    }

    public static boolean isD800() {
        return "D800".equals(getModel());
    }

    public static boolean isA920() {
        return "A920".equals(getModel());
    }

    public static boolean isA920C() {
        return "A920C".equals(getModel());
    }

    public static boolean isE820() {
        return "E820".equals(getModel());
    }

    /**
     * The extension model wins; the plain model is read only when it is empty. Upper-casing lets a
     * lower-case value still match, e.g. "a920c" matches isA920C but not isA920.
     */
    private static String getModel() {
        String model = getSystemProperty("ro.product.ext-model");
        if (TextUtils.isEmpty(model)) {
            model = getSystemProperty("ro.product.model");
        }
        return model.toUpperCase();
    }

    public static String getSystemProperty(String key) {
        // A missing property yields "", never null, so getModel can upper-case it.
        return SystemProperties.get(key, "");
    }

    public static boolean isValidIP(String ip) {
        return ip != null
                && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * The first octet goes in the low byte, as Android's legacy int addresses are laid out.
     */
    public static int ipstring2int(String ip) {
        String[] parts = ip.split("\\.");
        int addr = 0;
        for (int i = 0; i < 4; i++) {
            addr |= (Integer.parseInt(parts[i]) & 0xFF) << (8 * i);
        }
        return addr;
    }

    public static boolean checkAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stops at the first missing package; an empty list gives true.
     */
    public static boolean checkPackages(Context context, List<String> pkgs) {
        for (String pkg : pkgs) {
            if (!checkAppInstalled(context, pkg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any activity answers an Intent that carries just this action.
     */
    public static boolean checkActivity(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static boolean checkService(Context context, String action) {
        return !context.getPackageManager().queryIntentServices(new Intent(action), 0).isEmpty();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
