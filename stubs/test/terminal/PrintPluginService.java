package terminal;

import com.brimenix.os.IPaxPrintPluginManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the terminal OS service "paxPrintPluginManager"
 * (com.brimenix.os.IPaxPrintPluginManager): the print services enabled, as "package/class".
 */
public class PrintPluginService extends IPaxPrintPluginManager.Stub {
    public final Set<String> enabled = new HashSet<>();

    @Override public boolean setPrintServiceEnable(String pkgName, String className, boolean enable) {
        String component = pkgName + "/" + className;
        if (enable) {
            enabled.add(component);
        } else {
            enabled.remove(component);
        }
        return true;
    }
}
