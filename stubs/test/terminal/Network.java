package terminal;

import android.os.RemoteException;

import com.brimenix.os.ETH_PARA;
import com.brimenix.os.EthProxyInfo;
import com.brimenix.os.IProbeListener;
import com.brimenix.os.PaxOperatorInfo;
import com.brimenix.os.RadioInteractorCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in terminal's own network state behind the OS's network services (Ethernet, SIMs and
 * radio, data traffic, the visited-address log, VPN, Wi-Fi multicast detection), and the calls a
 * test makes to play the world around the terminal: plug the cable in, run a DHCP server, insert a
 * SIM, put an operator or a multicast member on the air, use data, visit an address, run a VPN
 * server, break a data connection.
 */
public class Network {
    // ---- Ethernet ----
    public static boolean cablePlugged;
    /** Whether the interface was opened (up). */
    static boolean ethUp;
    /** The static configuration set, null until one is; used unless DHCP is on. */
    static ETH_PARA ethStatic;
    /** DHCP mode, the interface's default; off once a static configuration is set. */
    static boolean ethDhcp;
    /** What the LAN's DHCP server leases {ip, mask, gateway, dns1, dns2}; null when none answers. */
    public static String[] dhcpServer;
    static EthProxyInfo ethProxy;

    // ---- SIMs and radio ----
    /** The sub id of the SIM in each slot (0, 1); a slot without a SIM is absent. */
    static final Map<Integer, Integer> sims = new HashMap<>();
    /** Sub ids of the SIMs locked by their PIN. */
    static final Set<Integer> lockedSims = new HashSet<>();
    public static int slotCount;
    public static int defaultDataSubId;
    public static int preferredNetworkType;
    /** The cellular networks on the air. */
    public static final List<PaxOperatorInfo> operators = new ArrayList<>();
    /** The operator (numeric id) each sub id is registered on by hand. */
    public static final Map<Integer, String> manualOperator = new HashMap<>();
    static final Map<Integer, Boolean> roaming = new HashMap<>();
    /** Whether each phone (slot) has data priority. */
    public static final Map<Integer, Boolean> dataPriority = new HashMap<>();
    static final Map<Integer, RadioInteractorCallback> dataConnErrorListeners = new HashMap<>();

    // ---- data traffic ----
    /** Data used, each {network type, time ms, bytes} with its package. */
    static final List<long[]> trafficUse = new ArrayList<>();
    static final List<String> trafficPkg = new ArrayList<>();
    static boolean trafficSession;
    /** Quotas by "networkType" or "networkType:package": {bytes, cycleDay, cycle} (0, 0 without a cycle). */
    public static final Map<String, long[]> trafficLimits = new HashMap<>();

    // ---- visited addresses ----
    /** Each visit {package, address, date "yyyy-MM-dd"}. */
    static final List<String[]> visits = new ArrayList<>();

    // ---- VPN ----
    /** VPN servers that answer, server to "user:password". */
    public static final Map<String, String> vpnServers = new HashMap<>();
    /** The VPN's state, as Android's legacy VPN states: 0 disconnected, 3 connected, 5 failed. */
    static int vpnState;
    public static String vpnServer;
    public static int vpnType;

    // ---- Wi-Fi multicast ----
    /** Addresses of the multicast group's members and player on the air. */
    static final List<String> multicastMembers = new ArrayList<>();
    static IProbeListener probeListener;
    static final List<String> probeResults = new ArrayList<>();

    static {
        reset();
    }

    static void reset() {
        cablePlugged = false;
        ethUp = false;
        ethStatic = null;
        ethDhcp = true;
        dhcpServer = null;
        ethProxy = null;
        sims.clear();
        lockedSims.clear();
        slotCount = 2;
        defaultDataSubId = -1;
        preferredNetworkType = 0;
        operators.clear();
        manualOperator.clear();
        roaming.clear();
        dataPriority.clear();
        dataConnErrorListeners.clear();
        trafficUse.clear();
        trafficPkg.clear();
        trafficSession = false;
        trafficLimits.clear();
        visits.clear();
        vpnServers.clear();
        vpnState = 0;
        vpnServer = null;
        vpnType = -1;
        multicastMembers.clear();
        probeListener = null;
        probeResults.clear();
    }

    /** A SIM is put in slot (0 or 1); the telephony framework knows it under subId. */
    public static void insertSim(int slot, int subId, boolean pinLocked) {
        sims.put(slot, subId);
        if (pinLocked) {
            lockedSims.add(subId);
        }
    }

    static int slotOf(int subId) {
        for (Map.Entry<Integer, Integer> e : sims.entrySet()) {
            if (e.getValue() == subId) {
                return e.getKey();
            }
        }
        throw new IllegalStateException("98");
    }

    /** The data connection of the SIM in slot fails: its listener hears type and cause. */
    public static void dataConnError(int slot, int type, int cause) throws RemoteException {
        RadioInteractorCallback cb = dataConnErrorListeners.get(slot);
        if (cb != null) {
            cb.onDataConnErrorCauseEvent(type, cause);
        }
    }

    /** The application pkg moved bytes over the network type at time ms. */
    public static void useData(int netType, String pkg, long time, long bytes) {
        trafficUse.add(new long[]{netType, time, bytes});
        trafficPkg.add(pkg);
    }

    /** Bytes moved over netType from start to end (ms, both included), by pkg, or by all if null. */
    static long traffic(int netType, long start, long end, String pkg) {
        long sum = 0;
        for (int i = 0; i < trafficUse.size(); i++) {
            long[] u = trafficUse.get(i);
            if (u[0] == netType && u[1] >= start && u[1] <= end && (pkg == null || pkg.equals(trafficPkg.get(i)))) {
                sum += u[2];
            }
        }
        return sum;
    }

    /** The application pkg reached address on date ("yyyy-MM-dd"). */
    public static void visit(String pkg, String address, String date) {
        visits.add(new String[]{pkg, address, date});
    }

    /** A member of the multicast group (or its player) at address comes on the air. */
    public static void joinMulticast(String address) throws RemoteException {
        multicastMembers.add(address);
        if (probeListener != null) {
            probeResults.add(address);
            probeListener.onProbeResult(new ArrayList<>(probeResults));
        }
    }
}
