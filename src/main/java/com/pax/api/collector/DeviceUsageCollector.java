package com.pax.api.collector;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.pax.smartcardmanager.aidl.ISmartCardManager;
import com.brimenix.batteryservice.IPaxBatteryConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads usage counters and hardware info from platform services. Every call looks the service up
 * again, so a service that registers or goes away between calls is seen on the next call.
 */
public class DeviceUsageCollector {
    private final static String TAG = "DeviceUsage";

    private static DeviceUsageCollector uniqueInstance = null;

    private DeviceUsageCollector() {
    }

    /**
     * Pattern of this class: Singleton
     *
     * @return
     */
    public static DeviceUsageCollector getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DeviceUsageCollector();
        }
        return uniqueInstance;
    }

    /**
     * 获取SmartCard Manger的接口
     *
     * @return
     */
    protected ISmartCardManager getSCMBinder() {

        // The lookup name must match the registered service name exactly. getService returns null
        // when nothing is registered under it, and callers turn that null into code 1.
        IBinder binder = ServiceManager.getService("SmartCardServcie");
        if (binder == null) {
            return null;
        }

        // asInterface returns the local object when the service lives in this process, and
        // otherwise a proxy that makes binder calls.
        ISmartCardManager SCMInterface = ISmartCardManager.Stub.asInterface(binder);
        return SCMInterface;

    }

    /**
     * get ISmartDeviceManager interface
     *
     * @return
     */
    protected IPaxSmartDeviceManager getPSDMBinder() {

        IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
        if (binder == null) {
            return null;
        }

        IPaxSmartDeviceManager PSDMInterface = IPaxSmartDeviceManager.Stub.asInterface(binder);
        return PSDMInterface;

    }

    /**
     * get IPaxBatteryConsume interface
     *
     * @return
     */
    protected IPaxBatteryConsume getPBCBinder() {

        IBinder binder = ServiceManager.getService("PaxBatteryConsumeService");
        if (binder == null) {
            return null;
        }

        IPaxBatteryConsume PBCInterface = IPaxBatteryConsume.Stub.asInterface(binder);
        return PBCInterface;

    }

    /**
     * @param cardType card slot type
     * @return Returns the number of smart card slot transaction of the usage
     * count.
     * @throws DeviceUsageException
     * <br>code 1: Service not available.
     * <br>code 100: Not Support for this device
     */
    public long getUsageCount(int cardType) throws DeviceUsageException {
        // The -1 is never returned, because every path either assigns the remote result or throws.
        long ret = -1;

        ISmartCardManager scm = getSCMBinder();

        //The smart card service is not available
        if (scm == null)
            throw new DeviceUsageException((byte) 1);

        try {
            // cardType is passed on unchecked, so the service decides which slot types are valid.
            ret = scm.getUsageCount(cardType);
        } catch (RemoteException e) {
            e.printStackTrace();

            throw new DeviceUsageException(e.getMessage());
        } catch (NoSuchMethodError me) {
            // A NoSuchMethodError means the interface class on this device has no such method at
            // runtime. It is reported as code 100 instead of reaching the caller as an Error.
            me.printStackTrace();

            throw new DeviceUsageException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();

            throw new DeviceUsageException(e.getMessage());
        }
        return ret;
    }

    /**
     * @param cardType card slot type
     * @return Returns the number of smart card slot transaction of the fail
     * count.
     * @throws DeviceUsageException
     * <br>code 1: Service not available.
     * <br>code 100: Not Support for this device
     */
    public long getFailCount(int cardType) throws DeviceUsageException {
        // As in getUsageCount, the -1 is always overwritten or the method throws.
        long ret = -1;

        ISmartCardManager scm = getSCMBinder();

        //The smart card service is not available
        if (scm == null)
            throw new DeviceUsageException((byte) 1);

        try {
            ret = scm.getFailCount(cardType);
        } catch (RemoteException e) {
            e.printStackTrace();

            throw new DeviceUsageException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();

            throw new DeviceUsageException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();

            throw new DeviceUsageException(e.getMessage());
        }

        return ret;
    }

    /**
     * get swiping card count
     *
     * @return <br>count of swiping MSC
     */
    public long getScanCount() throws DeviceUsageException {
        long ret = -1;

        IPaxSmartDeviceManager psdm = null;

        // This looks up the same service as getPSDMBinder and maps a missing binder to code 1 the
        // same way.
        IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
        if (binder == null)//The smart device service is not available
            throw new DeviceUsageException((byte) 1);

        psdm = IPaxSmartDeviceManager.Stub.asInterface(binder);
        try {
            ret = psdm.getScanCount();
        } catch (RemoteException e) {
            e.printStackTrace();

            throw new DeviceUsageException(e.getMessage());
        } catch (NoSuchMethodError me) {
            me.printStackTrace();

            throw new DeviceUsageException((byte) 100);
        } catch (IllegalStateException e) {
            e.printStackTrace();

            throw new DeviceUsageException(e.getMessage());
        }

        return ret;
    }

    /**
     * 获取设备硬件信息
     *
     * @return the device hardware info as returned by the smart device service
     * @throws DeviceUsageException
     * <br>if the service is not available or the remote call fails.
     */
    public String getAllDeviceInfo() throws DeviceUsageException {
        // The "" is always overwritten by the service result, because the other paths throw.
        String ret = "";

        IPaxSmartDeviceManager psdm = null;

        psdm = getPSDMBinder();
        if (psdm != null) {
            try {
                ret = psdm.getAllDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();

                throw new DeviceUsageException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();

                throw new DeviceUsageException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();

                throw new DeviceUsageException(e.getMessage());
            }
        } else {
            throw new DeviceUsageException((byte) 1);
        }

        return ret;
    }

    /**
     * get battery usages
     *
     * @return the list of each application or component that consumed battery.
     * Returns an empty list if the service returns no list.
     * @throws DeviceUsageException <br>code 100 if the service returns an empty
     *                              list
     */
    public List<PaxBatterySipper> getBatteryUsages() throws DeviceUsageException {
        IPaxBatteryConsume pbc = null;
        List<com.brimenix.batteryservice.PaxBatterySipper> list = null;
        List<PaxBatterySipper> ret = new ArrayList<PaxBatterySipper>();

        pbc = getPBCBinder();
        if (pbc != null) {
            try {
                // A null list and an empty list are handled differently: null yields an empty
                // result, while an empty list throws code 100.
                list = pbc.getBatteryUsages();
                if (list == null) {
                    return ret;
                }

                if (list.size() == 0) {
                    throw new DeviceUsageException((byte) 100);
                } else {
                    transList(ret, list);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
                throw new DeviceUsageException(e.getMessage());

            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new DeviceUsageException(e.getMessage());

            }
        } else {
            throw new DeviceUsageException((byte) 1);
        }

        return ret;
    }

    /**
     * List[PaxBatterySipper(from AIDL)] to List[PaxBatterySipper(from API)]
     *
     * @param dest destination list
     * @param src  source list
     */
    private void transList(List<PaxBatterySipper> dest, List<com.brimenix.batteryservice.PaxBatterySipper> src) {
        // Copies each AIDL sipper into the API's own PaxBatterySipper in source order. dest is
        // appended to and never cleared.
        for (int i = 0; i < src.size(); i++) {
            com.brimenix.batteryservice.PaxBatterySipper paxBatterySipper = src.get(i);
            // value is read as a field, and the other five parts are read through getters.
            PaxBatterySipper pbs = new PaxBatterySipper(paxBatterySipper.getUserId(), paxBatterySipper.getUid(), paxBatterySipper.value, paxBatterySipper.getDrainType(), paxBatterySipper.getPercent(), paxBatterySipper.getPackageWithHighestDrain());
            dest.add(pbs);
        }
    }

    /**
     * get the number of battery cycle count
     *
     * @return <br>battery cycle count
     * <br>throws code 100 if the count is missing or not a number
     */
    public int getBatteryCycleCount() throws DeviceUsageException {
        IPaxSmartDeviceManager psdm = null;

        psdm = getPSDMBinder();
        if (psdm != null) {
            try {
                // The count arrives as text and is parsed as a decimal int, so "512" gives 512. A
                // null value, "" or padded text such as " 512" all end in code 100.
                String value = psdm.getBatteryCycleCount();
                if (value == null) {
                    throw new DeviceUsageException((byte) 100);
                }
                int count = Integer.parseInt(value);

                return count;
            } catch (RemoteException e) {
                e.printStackTrace();

                throw new DeviceUsageException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();

                throw new DeviceUsageException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();

                throw new DeviceUsageException(e.getMessage());
            } catch (NumberFormatException e) {
                e.printStackTrace();

                throw new DeviceUsageException((byte) 100);
            }

        } else {
            throw new DeviceUsageException((byte) 1);
        }

    }

}
