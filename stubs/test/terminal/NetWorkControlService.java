package terminal;

import com.pax.networkmanager.aidl.FilterItem;
import com.pax.networkmanager.aidl.IPaxNetWorkControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the terminal OS service "PaxNetWorkControlService"
 * (com.pax.networkmanager.aidl.IPaxNetWorkControlManager): the firewall's rule tables (per-app
 * items, the system's forbidden and allowed addresses) and the DNS cache. Adding answers 0 (allow
 * items: 1) and -1 when the rule is there already; deleting answers likewise when it is missing.
 */
public class NetWorkControlService extends IPaxNetWorkControlManager.Stub {
    public final List<FilterItem> appItems = new ArrayList<>();
    public final List<String> forbidItems = new ArrayList<>();
    public final List<String> allowItems = new ArrayList<>();
    /** Host name to address, as resolved so far. */
    public final Map<String, String> dnsCache = new HashMap<>();

    private int find(FilterItem item) {
        for (int i = 0; i < appItems.size(); i++) {
            FilterItem f = appItems.get(i);
            if (Objects.equals(f.getOpType(), item.getOpType()) && Objects.equals(f.getPkgName(), item.getPkgName())
                    && Objects.equals(f.getAddr(), item.getAddr())) {
                return i;
            }
        }
        return -1;
    }

    @Override public int addAppFilterItem(FilterItem item) {
        if (find(item) >= 0) {
            return -1;
        }
        appItems.add(item);
        return 0;
    }

    @Override public int delAppFilterItem(FilterItem item) {
        int i = find(item);
        if (i < 0) {
            return -1;
        }
        appItems.remove(i);
        return 0;
    }

    @Override public int delAppFilterItemByName(String name) {
        return appItems.removeIf(f -> name.equals(f.getPkgName())) ? 0 : -1;
    }

    /** Items are kept by package; the uid names the same package. */
    @Override public int delAppFilterItemByNameAndUid(String name, long uid) {
        return delAppFilterItemByName(name);
    }

    @Override public List<FilterItem> listAppFilterItems(String pkgName) {
        List<FilterItem> list = new ArrayList<>();
        for (FilterItem f : appItems) {
            if (pkgName.equals(f.getPkgName())) {
                list.add(f);
            }
        }
        return list;
    }

    @Override public List<FilterItem> listAllAppFilterItems() {
        return new ArrayList<>(appItems);
    }

    @Override public int addSysForbidItem(String addr) {
        if (forbidItems.contains(addr)) {
            return -1;
        }
        forbidItems.add(addr);
        return 0;
    }

    @Override public int delSysForbidItem(String item) {
        return forbidItems.remove(item) ? 0 : -1;
    }

    @Override public List<String> listSysForbidItems() {
        return new ArrayList<>(forbidItems);
    }

    @Override public void delAllItems() {
        appItems.clear();
        forbidItems.clear();
        allowItems.clear();
    }

    @Override public int addSysAllowItem(String item) {
        if (allowItems.contains(item)) {
            return -1;
        }
        allowItems.add(item);
        return 1;
    }

    @Override public int delSysAllowItem(String item) {
        return allowItems.remove(item) ? 1 : -1;
    }

    /** null while no address is allowed. */
    @Override public List<String> listSysAllowItems() {
        return allowItems.isEmpty() ? null : new ArrayList<>(allowItems);
    }

    @Override public int clearDnsCache() {
        dnsCache.clear();
        return 1;
    }
}
