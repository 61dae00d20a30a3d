package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.networkmanager.aidl.IPaxNetworkMonitorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Web traffic monitoring and management<br>
 * This class is the interface of network monitor manager<br>
 * Create an instance by getInstance() to call the instance methods
 */
public class PaxNetworkMonitorManager {

    /**
     * This field is set only when the service was found at creation time. Otherwise it stays null.
     */
    private static PaxNetworkMonitorManager uniqueInstance = null;

    /**
     * Gets the instance
     *
     * @return  the instance of PaxNetworkMonitorManager
     */
    public static PaxNetworkMonitorManager getInstance() {
        // The lazy creation is not synchronized, so two threads calling at the same moment can
        // each build an instance.
        if (uniqueInstance == null) {
            uniqueInstance = new PaxNetworkMonitorManager();
            //return null if service is not available
            if (uniqueInstance.getNetWorkMonitorService() == null) {
                // Clearing the field makes this call return null. A later call probes the service
                // again, so a service that starts afterwards can still be reached.
                uniqueInstance = null;
            }
        }
        return uniqueInstance;
    }

    private PaxNetworkMonitorManager() {
    }

    private IPaxNetworkMonitorManager getNetWorkMonitorService() {
        IBinder service = ServiceManager.getService("PaxNetWorkMonitorService");
        if (service == null)
            return null;
        return IPaxNetworkMonitorManager.Stub.asInterface(service);
    }

    /**
     * Appends converted copies to dst without clearing it first. src must not be null; the callers
     * check this before calling.
     */
    private void transList(List<VisitItem> dst, List<com.pax.networkmanager.aidl.VisitItem> src) {
        //transform from exterior objects to inner objects
        for (int i = 0; i < src.size(); i++) {
            com.pax.networkmanager.aidl.VisitItem vi = src.get(i);
            VisitItem nVi = new VisitItem(vi.getCount(), vi.getPkgName(), vi.getIpAddr());
            dst.add(nVi);
        }
    }

    /**
     * Gets a list of VisitItem associated with a specific APP within the given date range.
     * The number of VisitItems in the list should be less than or equal to maxItems.
     *
     * @param pkgName  the package name whose VisitItems want to be queried
     * @param fromDate the start date from where to search
     * @param toDate   the end date of the query range
     * @param maxItems the maximum size of the returned list
     * @return a list of VisitItems, empty if the service is unavailable or fails,
     *         or null if any argument is null or maxItems is a negative number
     */
    public List<VisitItem> listVisitItems(String pkgName, String fromDate, String toDate, int maxItems) {
        //new an empty list for exterior inner VisitItem which can be returned in case of any exception happens
        List<VisitItem> ret = new ArrayList<VisitItem>();
        // Here the lookup runs before the argument checks, while listAllVisitItems looks up
        // afterwards. Both orders give the same results.
        IPaxNetworkMonitorManager iNetWorkMonitorManager = getNetWorkMonitorService();

        if (pkgName == null || fromDate == null || toDate == null)
            return null;
        if (maxItems < 0)
            return null;

        if (iNetWorkMonitorManager != null) {
            try {
                //retrieves a list from the service
                List<com.pax.networkmanager.aidl.VisitItem> Slist = iNetWorkMonitorManager.listVisitItems(pkgName, fromDate, toDate, maxItems);
                // A null reply from the service is treated like an empty list.
                if (Slist != null) {
                    transList(ret, Slist);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }

        // no special code representing errors; an empty list is returned instead
        return ret;
    }

    /**
     * Gets a list of VisitItem of all APPs within the given date range.
     * The number of VisitItems in the list should be less than or equal to maxItems.
     *
     * @param fromDate the start date from where to search
     * @param toDate   the end date of the query range
     * @param maxItems the maximum size of the returned list
     * @return a list of VisitItems, empty if the service is unavailable or fails,
     *         or null if any date is null or maxItems is a negative number
     */
    public List<VisitItem> listAllVisitItems(String fromDate, String toDate, int maxItems) {
        //new an empty list for exterior inner VisitItem which can be returned in case of any exception happens
        List<VisitItem> ret = new ArrayList<VisitItem>();

        if (fromDate == null || toDate == null)
            return null;
        if (maxItems < 0)
            return null;

        IPaxNetworkMonitorManager iNetWorkMonitorManager = getNetWorkMonitorService();

        if (iNetWorkMonitorManager != null) {
            try {
                //retrieves a list from the service
                List<com.pax.networkmanager.aidl.VisitItem> Slist = iNetWorkMonitorManager.listAllVisitItems(fromDate, toDate, maxItems);
                if (Slist != null) {
                    transList(ret, Slist);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
            }
        }

        // no special code representing errors; an empty list is returned instead
        return ret;
    }
}
