package terminal;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Stand-in for the terminal OS's system services: ServiceManager.getService(name) hands out the
 * stand-in implementation registered under the name that the library asks for. Each stand-in is
 * made on first use and lives until Robolectric resets the test's state.
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowPaxServiceManager extends ShadowServiceManager {
    private static final Map<String, Supplier<IBinder>> FACTORIES = new HashMap<>();
    private static final Map<String, IBinder> SERVICES = new HashMap<>();
    /** Names of services this terminal lacks (a test takes one away with lack). */
    private static final Set<String> LACKING = new HashSet<>();

    static {
        // one line a service: FACTORIES.put("Name", StandIn::new);
        FACTORIES.put("DeviceManagerService", DeviceManagerService::new);
        FACTORIES.put("PaxSmartDeviceServcie", SmartDeviceService::new);
        FACTORIES.put("PaxMiscService", MiscService::new);
        FACTORIES.put("SettingsManagerService", SettingsManagerService::new);
        FACTORIES.put("PaxNetWorkControlService", NetWorkControlService::new);
        FACTORIES.put("PaxRouteManagerService", RouteManagerService::new);
        FACTORIES.put("paxPrintPluginManager", PrintPluginService::new);
        FACTORIES.put("AdvanceSystemManager", AdvanceSystemService::new);
        FACTORIES.put("SmartCardServcie", SmartCardService::new);
        FACTORIES.put("PaxBatteryConsumeService", BatteryConsumeService::new);
        for (String[] app : Vision.APPS) FACTORIES.put(app[0], () -> Vision.started(app[0]));
        FACTORIES.put("PaxEthManagerService", EthManagerService::new);
        FACTORIES.put("pax_traffic", TrafficService::new);
        FACTORIES.put("pax_radio_interactor", RadioService::new);
        FACTORIES.put("PaxNetWorkMonitorService", NetworkMonitorService::new);
        FACTORIES.put("PaxVpnService", VpnService::new);
        FACTORIES.put("WiFiDetectService", WifiDetectService::new);
    }

    /** The service registered under name, made on first use; null for a name the terminal lacks. */
    public static IBinder service(String name) {
        Supplier<IBinder> factory = LACKING.contains(name) ? null : FACTORIES.get(name);
        return factory == null ? null : SERVICES.computeIfAbsent(name, n -> factory.get());
    }

    /** The terminal has no service under name until the test ends. */
    public static void lack(String name) {
        LACKING.add(name);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder binder = service(name);
        return binder != null ? binder : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder binder = service(name);
        return binder != null ? binder : ShadowServiceManager.checkService(name);
    }

    @Resetter
    public static void resetServices() {
        SERVICES.clear();
        LACKING.clear();
        ShadowServiceManager.reset();
    }
}
