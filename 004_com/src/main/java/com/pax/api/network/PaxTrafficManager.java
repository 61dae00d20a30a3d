package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brimenix.os.IPaxTrafficService;

/**
 * Class for accessing the services of Traffic Manager.<br>
 * Create an instance by getInstance() to call the instance methods
 */
public class PaxTrafficManager {

    /**
     * This field is public and not reset when the service is missing, because every method looks
     * the service up again.
     */
    public static PaxTrafficManager uniqueInstance = null;

    private PaxTrafficManager() {
    }

    /**
     * Gets the instance
     *
     * @return  the instance of PaxTrafficManager
     */
    public static synchronized PaxTrafficManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxTrafficManager();
        }
        return uniqueInstance;
    }

    /**
     * Looked up on every call, so a service that starts or restarts later is used without
     * recreating the manager.
     */
    private IPaxTrafficService getTrafficService() {
        IBinder service = ServiceManager.getService("pax_traffic");
        if (service == null)
            return null;
        return IPaxTrafficService.Stub.asInterface(service);
    }

    /**
     * A RemoteException here is only printed, so a failed open does not stop the query that
     * follows.
     */
    private synchronized void openSession(IPaxTrafficService service) {
        try {
            service.openSession();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A RemoteException here is only printed, so it does not change a result already obtained.
     */
    private synchronized void closeSession(IPaxTrafficService service) {
        try {
            service.closeSession();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the total data traffic of the device during a specific period of time.
     *
     * @param netInterface  1 or 2 to specify the network type. Other values will cause the method to return -1
     * @param from          a millisecond value representing a specific time right after January 1, 1970 UTC.
     *                      0 and negative values are invalid
     * @param to            a millisecond value representing a specific time right after January 1, 1970 UTC.
     *                      0 and negative values are invalid
     * @return  -1 indicates an error, otherwise it returns a Byte value indicating the total data traffic.
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized long getTotalDataTraffic(final int netInterface, final long from,
            final long to) throws PaxTrafficException {
        // The service check comes before the argument checks. On a device without the service,
        // even invalid arguments throw 100 rather than returning -1.
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return -1;
        // Only positivity is checked; the order of from and to is left to the service.
        if (from <= 0 || to <= 0)
            return -1;

        long result = -1;
        try {
            // Every query is bracketed by its own open and close. Because the public methods are
            // synchronized on this manager, sessions from one instance never interleave.
            openSession(service);
            // A -1 from the service looks the same as a local failure.
            result = service.getTotalDataTraffic(netInterface, from, to);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(service);
        }
        return result;
    }

    /**
     * Gets data traffic consumption of a specific application within a specific time period.
     *
     * @param netInterface  1 or 2 to specify the network type. Other values will cause the method to return -1
     * @param from          a millisecond value representing a specific time right after January 1, 1970 UTC.
     *                      0 and negative values are invalid
     * @param to            a millisecond value representing a specific time right after January 1, 1970 UTC.
     *                      0 and negative values are invalid
     * @param packageName   indicates which package should be queried
     * @return -1 indicates error, otherwise it returns a Byte value representing data traffic consumption
     *          of the application.
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized long getDataTrafficByPkg(final int netInterface, final long from, final long to,
            final String packageName) throws PaxTrafficException {
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return -1;
        if (from <= 0 || to <= 0)
            return -1;
        // Empty names are rejected as well as null ones.
        if (packageName == null || packageName.length() <= 0)
            return -1;

        long result = -1;
        try {
            openSession(service);
            result = service.getDataTrafficByPkg(netInterface, from, to, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(service);
        }
        return result;
    }

    /**
     * Gets data traffic consumption of the applications installed on the device within a specific time period.
     *
     * @param netInterface  1 or 2 to specify the network type. Other values will cause the method to return null
     * @param from          a millisecond value representing a specific time right after January 1, 1970 UTC.
     *                      0 and negative values are invalid
     * @param to            a millisecond value representing a specific time right after January 1, 1970 UTC.
     *                      0 and negative values are invalid
     * @return an array of strings indicating the consumption of each installed application, or null on error
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized String[] getAllAppDataTraffic(final int netInterface, final long from,
            final long to) throws PaxTrafficException {
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return null;
        if (from <= 0 || to <= 0)
            return null;

        String[] result = null;
        try {
            openSession(service);
            // A null reply from the service reaches the caller the same way as an error.
            result = service.getAllAppDataTraffic(netInterface, from, to);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSession(service);
        }
        return result;
    }

    /**
     * Sets data traffic limitation for the device in a single use period.
     *
     * @param netInterface      1 or 2 to specify the network type. Other values will cause the method to return -1
     * @param monthLimitInBytes maximum limit for data traffic in a single use period
     * @return 0 indicates success and -1 indicates failure
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized int setTrafficLimit(final int netInterface,
            final long monthLimitInBytes) throws PaxTrafficException {
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return -1;
        // Zero and negative limits are rejected; no upper bound is applied here.
        if (monthLimitInBytes <= 0)
            return -1;

        try {
            openSession(service);
            service.setTrafficLimit(netInterface, monthLimitInBytes);
            // Success means only that the call returned without an exception. Any value returned
            // by the service is not used.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeSession(service);
        }
    }

    /**
     * Sets data traffic limitation for a specific application of the device in a single use period.
     *
     * @param netInterface      1 or 2 to specify the network type. Other values will cause the method to return -1
     * @param monthLimitInBytes maximum limit for data traffic in a single use period
     * @param packageName       indicates which package would be limited in a single use period
     * @return 0 indicates success and -1 indicates failure
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized int setTrafficLimitbyPkg(final int netInterface, final long monthLimitInBytes,
            final String packageName) throws PaxTrafficException {
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return -1;
        if (monthLimitInBytes <= 0)
            return -1;
        if (packageName == null || packageName.length() <= 0)
            return -1;

        try {
            openSession(service);
            service.setTrafficLimitbyPkg(netInterface, monthLimitInBytes, packageName);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeSession(service);
        }
    }

    // cycleType: 1 = day, 2 = week, 3 = month
    private boolean checkCycle(int cycleDay, int cycleType) {
        boolean ret = false;
        if (cycleType == 1) {
            if (cycleDay == 1) {
                ret = true;
            }
        } else if (cycleType == 2) {
            if (cycleDay >= 1 && cycleDay <= 7) {
                ret = true;
            }
        } else if (cycleType == 3) {
            // Day 31 is accepted for every month here; shorter months are left to the service.
            if (cycleDay >= 1 && cycleDay <= 31) {
                ret = true;
            }
        }

        return ret;
    }
    /**
     * Sets data traffic limitation for the device in a single use period with specific cycle time.
     *
     * @param netInterface      1 or 2 to specify the network type. Other values will cause the method to return -1
     * @param monthLimitInBytes Maximum limit for data traffic in a single use period
     * @param cycleDay          The day of a specific cycle: a day (1 value), a week (1-7 values) or a month (1-31 values)
     * @param cycleType         Can only be 1 (day), 2 (week) and 3 (month)
     * @return 0 indicates success and -1 indicates failure
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized int setCycleTrafficLimit(final int netInterface,
            final long monthLimitInBytes, final int cycleDay,
            final int cycleType) throws PaxTrafficException {
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return -1;
        if (monthLimitInBytes <= 0)
            return -1;
        // Checks run in the order interface, limit, then cycle. Any failure gives -1 without
        // contacting the service.
        if (!checkCycle(cycleDay, cycleType))
            return -1;

        try {
            openSession(service);
            service.setCycleTrafficLimit(netInterface, monthLimitInBytes, cycleDay, cycleType);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeSession(service);
        }
    }

    /**
     * Set the data traffic limitation for a specific application of the device in a single use period
     * with specific cycle time.
     *
     * @param netInterface      1 or 2 to specify the network type. Other values will cause the method to return -1
     * @param monthLimitInBytes maximum limit for data traffic in a single use period
     * @param cycleDay          the day of a specific cycle: a day (1 value), a week (1-7 values) or a month (1-31 values)
     * @param cycleType         Can only be 1 (day), 2 (week) and 3 (month).
     * @param packageName       indicates which package would be limited in a single use period
     * @return  0 indicates success and -1 indicates failure
     * @throws PaxTrafficException
     *          not supported (100) if the traffic service is not available
     */
    public synchronized int setCycleTrafficLimitbyPkg(final int netInterface,
            final long monthLimitInBytes, final int cycleDay,
            final int cycleType, final String packageName) throws PaxTrafficException {
        IPaxTrafficService service = getTrafficService();
        if (service == null)
            throw new PaxTrafficException((byte) 100);

        if (netInterface != 1 && netInterface != 2)
            return -1;
        if (monthLimitInBytes <= 0)
            return -1;
        if (!checkCycle(cycleDay, cycleType))
            return -1;
        // The package name is checked last, after the cycle.
        if (packageName == null || packageName.length() <= 0)
            return -1;

        try {
            openSession(service);
            service.setCycleTrafficLimitbyPkg(netInterface, monthLimitInBytes, cycleDay, cycleType, packageName);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeSession(service);
        }
    }
}
