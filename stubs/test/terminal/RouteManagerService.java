package terminal;

import com.brimenix.os.IPaxRouteManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the terminal OS service "PaxRouteManagerService" (com.brimenix.os.IPaxRouteManager):
 * the host routes added, each kept as "network:address" with the address in dotted form (the int
 * form has the first octet in its low byte).
 */
public class RouteManagerService extends IPaxRouteManager.Stub {
    public final Set<String> routes = new LinkedHashSet<>();

    static String dotted(int addr) {
        return (addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "." + ((addr >> 16) & 0xFF) + "." + ((addr >>> 24) & 0xFF);
    }

    @Override public boolean addRouteToHost(int network, int hostAddress) {
        return routes.add(network + ":" + dotted(hostAddress));
    }

    @Override public boolean removeRouteToHost(int network, int hostAddress) {
        return routes.remove(network + ":" + dotted(hostAddress));
    }

    /** The host addresses routed, in the order they were added. */
    @Override public List<String> qeuryRouteToHost() {
        List<String> list = new ArrayList<>();
        for (String r : routes) {
            list.add(r.substring(r.indexOf(':') + 1));
        }
        return list;
    }
}
