package com.pax.api.network;

/**
 * One entry of the visited-address log, as PaxNetworkMonitorManager lists it: how many times the
 * application with this package visited this address.
 */
public class VisitItem {
    private int count;
    private String pkgName;
    private String ipAddr;

    public VisitItem(int count, String pkgName, String ipAddr) {
        this.count = count;
        this.pkgName = pkgName;
        this.ipAddr = ipAddr;
    }

    public int getCount() {
        return count;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getIpAddr() {
        return ipAddr;
    }
}
