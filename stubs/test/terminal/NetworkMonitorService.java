package terminal;

import com.pax.networkmanager.aidl.IPaxNetworkMonitorManager;
import com.pax.networkmanager.aidl.VisitItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal OS service "PaxNetWorkMonitorService"
 * (com.pax.networkmanager.aidl.IPaxNetworkMonitorManager): the visited-address log (visits a test
 * makes with Network.visit), counted per application and address over the dates asked (both
 * included), most visited first, at most maxItems.
 */
public class NetworkMonitorService extends IPaxNetworkMonitorManager.Stub {
    @Override public List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] v : Network.visits) {
            if ((pkgName == null || pkgName.equals(v[0])) && v[2].compareTo(startDate) >= 0 && v[2].compareTo(endDate) <= 0) {
                counts.merge(v[0] + " " + v[1], 1, Integer::sum);
            }
        }
        List<VisitItem> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String[] key = e.getKey().split(" ");
            list.add(new VisitItem(e.getValue(), key[0], key[1]));
        }
        list.sort((a, b) -> b.getCount() - a.getCount());
        return list.subList(0, Math.min(maxItems, list.size()));
    }

    @Override public List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) {
        return listVisitItems(null, startDate, endDate, maxItems);
    }
}
