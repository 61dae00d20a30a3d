package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brimenix.os.IPaxTrafficService;

/**
 *  traffic statistics and limits through the pax_traffic service
 */
public class PaxTrafficManager {
    /**
     * Created lazily by getInstance. Every public method synchronizes on the instance, so calls
     * through one instance run one at a time.
     */
    public static PaxTrafficManager uniqueInstance = null;

    private PaxTrafficManager() {
    }

    public static synchronized PaxTrafficManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxTrafficManager();
        }
        return uniqueInstance;
    }

    /**
     * A missing "pax_traffic" service is reported by callers as code 100, unlike PaxPhoneManager,
     * where a missing service is code 1.
     */
    private IPaxTrafficService getTrafficService() {
        IBinder binder = ServiceManager.getService("pax_traffic");
        if (binder == null) {
            return null;
        } else {
            return IPaxTrafficService.Stub.asInterface(binder);
        }
    }

    /**
     * A failed open or close is only printed, so the query or limit call that follows still runs.
     */
    private synchronized void openSession(IPaxTrafficService manager) {
        try {
            manager.openSession();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private synchronized void closeSession(IPaxTrafficService manager) {
        try {
            manager.closeSession();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * <b>Function:</b><br/>
     * get total data flow information
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param netType: network type, 1, 2 or 6</li>
     * <li>@param start, 	    start time(ms)</li>
     * <li>@param end, 	        end time(ms)</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-long: data total bytes</li>
     * </ul>
     */
    public synchronized long getTotalDataTraffic(int netType, long start, long end)
            throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        // The service check comes before the argument checks. An absent service therefore throws
        // even for invalid arguments, while invalid arguments alone return -1 without an
        // exception.
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        long ret = -1;
        // Queries accept network types 1, 2 and 6; the limit setters accept only 1 and 2.
        if ((netType != 1) &&
            (netType != 2) &&
            (netType != 6)) {
            return ret;
        }
        // Both times must be positive milliseconds; whether start comes before end is not checked
        // here.
        if ((start <= 0) || (end <= 0)) {
            return ret;
        }
        // Any exception from the query is printed and swallowed, leaving ret at -1.
        try {
            openSession(manager);
            ret = manager.getTotalDataTraffic(netType, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }
        return ret;
    }

    /**
     * <b>Function:</b><br/>
     * get data information according to package name
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param netType: network type, 1, 2 or 6</li>
     * <li>@param start, 	    start time(ms)</li>
     * <li>@param end, 	        end time(ms)</li>
     * <li>@param pkgName, 	    package name</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-long: data total bytes</li>
     * </ul>
     */
    public synchronized long getDataTrafficByPkg(int netType, long start, long end, String pkgName)
            throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        long ret = -1;
        if ((netType != 1) &&
            (netType != 2) &&
            (netType != 6)) {
            return ret;
        }
        if ((start <= 0) || (end <= 0)) {
            return ret;
        }
        // A null or empty package name returns -1 rather than throwing.
        if ((pkgName == null) || (pkgName.length() <= 0)) {
            return ret;
        }
        try {
            openSession(manager);
            ret = manager.getDataTrafficByPkg(netType, start, end, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }
        return ret;
    }

    /**
     * <b>Function:</b><br/>
     * get all application data information
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param netType: network type, 1, 2 or 6</li>
     * <li>@param start, 	    start time(ms)</li>
     * <li>@param end, 	        end time(ms)</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-String[]: data traffic of all applications</li>
     * </ul>
     */
    public synchronized String[] getAllAppDataTraffic(int netType, long start, long end)
            throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        // Returns null, not an empty array, for invalid arguments or a failed query.
        String[] ret = null;
        if ((netType != 1) &&
            (netType != 2) &&
            (netType != 6)) {
            return ret;
        }
        if ((start <= 0) || (end <= 0)) {
            return ret;
        }
        try {
            openSession(manager);
            ret = manager.getAllAppDataTraffic(netType, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }
        return ret;
    }

    /**
     * <b>Function:</b><br/>
     * set total data limit
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param networkType: network type, 1 or 2</li>
     * <li>@param limitBytes, 	data flow size(B)</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-int: 0-OK; non-zero-ERROR</li>
     * </ul>
     */
    public synchronized int setTrafficLimit(int networkType, long limitBytes)
            throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        if ((networkType != 1) &&
            (networkType != 2)) {
            return -1;
        }
        if (limitBytes <= 0) {
            return -1;
        }

        // 0 only means the service call returned without throwing; any exception gives -1.
        try {
            openSession(manager);
            manager.setTrafficLimit(networkType, limitBytes);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }

        return -1;
    }

    /**
     * <b>Function:</b><br/>
     * set data limit according to package name
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param networkType: network type, 1 or 2</li>
     * <li>@param limitBytes, 	流量大小(B)</li>
     * <li>@param pkg, 	        package name</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-int: 0-OK; non-zero-ERROR</li>
     * </ul>
     */
    public synchronized int setTrafficLimitbyPkg(int networkType, long limitBytes, String pkg) throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        if ((networkType != 1) &&
            (networkType != 2)) {
            return -1;
        }

        if (limitBytes <= 0 ) {
            return -1;
        }
        if ((pkg == null) || (pkg.length() <= 0)) {
            return -1;
        }

        try {
            openSession(manager);
            manager.setTrafficLimitbyPkg(networkType, limitBytes, pkg);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }

        return -1;
    }

    /**
     * <b>Function:</b><br/>
     * check cycle parameters
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param cycleDay: day in the cycle, 1 for cycle 1, 1~7 for cycle 2, 1~31 for cycle 3</li>
     * <li>@param cycle:    cycle type, 1, 2 or 3</li>
     * </ul>
     */
    private boolean checkCycle(int cycleDay, int cycle) {
        // Valid pairs are cycle 1 with day 1 only, cycle 2 with days 1 to 7, and cycle 3 with days
        // 1 to 31. Any other cycle is rejected. For example, day 31 passes with cycle 3 but fails
        // with cycle 2.
        boolean ret = false;
        if (cycle == 1) {
            if (cycleDay == 1)
                ret = true;
        } else if (cycle == 2) {
            if ((cycleDay < 1) || (cycleDay > 7))
                ret = false;
            else {
                ret = true;
            }
        } else if (cycle == 3) {
            if ((cycleDay < 1) || (cycleDay > 31))
                ret = false;
            else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * <b>Function:</b><br/>
     * cycle limiting flow
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param networkType: network type, 1 or 2</li>
     * <li>@param limitBytes, 	data flow size(B)</li>
     * <li>@param cycleDay, 	day in the cycle, 1 for cycle 1, 1~7 for cycle 2, 1~31 for cycle 3</li>
     * <li>@param cycle, 	    cycle type, 1, 2 or 3</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-int: 0-OK; non-zero-ERROR</li>
     * </ul>
     */
    public synchronized int setCycleTrafficLimit(int networkType, long limitBytes, int cycleDay, int cycle)
            throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        if ((networkType != 1) &&
            (networkType != 2)) {
            return -1;
        }
        if (limitBytes <= 0) {
            return -1;
        }
        // An invalid cycle and day pair returns -1, like the other argument errors, without
        // reaching the service.
        if (!checkCycle(cycleDay, cycle)) {
            return -1;
        }
        try {
            openSession(manager);
            manager.setCycleTrafficLimit(networkType, limitBytes, cycleDay, cycle);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }

        return -1;
    }

    /**
     * <b>Function:</b><br/>
     * cycle limit flow, according to package name
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param networkType: network type, 1 or 2</li>
     * <li>@param limitBytes, 	data flow size(B)</li>
     * <li>@param cycleDay, 	day in the cycle, 1 for cycle 1, 1~7 for cycle 2, 1~31 for cycle 3</li>
     * <li>@param cycle, 	    cycle type, 1, 2 or 3</li>
     * <li>@param pkg, 	        package name</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-int: 0-OK; non-zero-ERROR</li>
     * </ul>
     */
    public synchronized int setCycleTrafficLimitbyPkg(int networkType, long limitBytes, int cycleDay, int cycle, String pkg)
            throws PaxTrafficException {
        IPaxTrafficService manager = null;
        manager = getTrafficService();
        if (manager == null) {
            throw new PaxTrafficException((byte) 100);
        }
        if ((networkType != 1) &&
            (networkType != 2)) {
            return -1;
        }
        if (limitBytes <= 0) {
            return -1;
        }
        if (!checkCycle(cycleDay, cycle)) {
            return -1;
        }
        if ((pkg == null) || (pkg.length() <= 0))
            return -1;

        try {
            openSession(manager);
            manager.setCycleTrafficLimitbyPkg(networkType, limitBytes, cycleDay, cycle, pkg);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(manager);
        }
        return -1;
    }

}
