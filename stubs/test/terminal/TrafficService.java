package terminal;

import com.brimenix.os.IPaxTrafficService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stand-in for the terminal OS service "pax_traffic" (com.brimenix.os.IPaxTrafficService): the
 * data used per application and network type as a test reports it (Network.useData), summed over
 * the period asked, and the quotas set. Every call but openSession needs an open session.
 */
public class TrafficService extends IPaxTrafficService.Stub {
    private static void session() {
        if (!Network.trafficSession) {
            throw new IllegalStateException("no session open");
        }
    }

    @Override public void openSession() {
        Network.trafficSession = true;
    }

    @Override public void closeSession() {
        session();
        Network.trafficSession = false;
    }

    @Override public long getTotalDataTraffic(int netType, long start, long end) {
        session();
        return Network.traffic(netType, start, end, null);
    }

    @Override public long getDataTrafficByPkg(int netType, long start, long end, String pkgName) {
        session();
        return Network.traffic(netType, start, end, pkgName);
    }

    /** "package:bytes" for each application that used data in the period. */
    @Override public String[] getAllAppDataTraffic(int netType, long start, long end) {
        session();
        List<String> list = new ArrayList<>();
        for (String pkg : new LinkedHashSet<>(Network.trafficPkg)) {
            long bytes = Network.traffic(netType, start, end, pkg);
            if (bytes > 0) {
                list.add(pkg + ":" + bytes);
            }
        }
        return list.toArray(new String[0]);
    }

    @Override public void setTrafficLimit(int networkType, long limitBytes) {
        setCycleTrafficLimit(networkType, limitBytes, 0, 0);
    }

    @Override public void setTrafficLimitbyPkg(int networkType, long limitBytes, String pkg) {
        setCycleTrafficLimitbyPkg(networkType, limitBytes, 0, 0, pkg);
    }

    @Override public void setCycleTrafficLimit(int networkType, long limitBytes, int cycleDay, int cycle) {
        session();
        Network.trafficLimits.put("" + networkType, new long[]{limitBytes, cycleDay, cycle});
    }

    @Override public void setCycleTrafficLimitbyPkg(int networkType, long limitBytes, int cycleDay, int cycle, String pkg) {
        session();
        Network.trafficLimits.put(networkType + ":" + pkg, new long[]{limitBytes, cycleDay, cycle});
    }
}
