/*
 * Gives callers the device's card usage and failure counters, its scan count, a device info string
 * and per-app battery usage, by looking up named system services through ServiceManager and
 * calling their AIDL interfaces. Each public call looks its service up afresh, so nothing is
 * cached between calls apart from the shared instance. A missing service becomes a
 * DeviceUsageException with SERVICE_NOT_AVAILABLE. Remote failures become exceptions whose code
 * comes from the message, and a NoSuchMethodError mostly becomes code 100. Battery entries from
 * the service are copied into the local PaxBatterySipper type before they are returned.
 */
package com.pax.api.collector;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.pax.smartcardmanager.aidl.ISmartCardManager;
import com.brimenix.batteryservice.IPaxBatteryConsume;

import java.util.ArrayList;
import java.util.List;

public class DeviceUsageCollector {

	private static final String TAG = "DeviceUsage";
	
    /**
     * Created on the first getInstance call and kept after that; the class holds no other state.
     */
    private static DeviceUsageCollector uniqueInstance=null;
    
	private DeviceUsageCollector(){

	}
	/**
	 * Returns the shared instance, creating it through the private constructor the first time.
	 */
	public static DeviceUsageCollector getInstance() {
		if(null==uniqueInstance){
			uniqueInstance = new DeviceUsageCollector();
        }
		return uniqueInstance;
	}
	
	/**
	 * Looks the service up by name on each call and wraps the binder in its AIDL proxy. A null
	 * binder is returned as null, and callers turn that into SERVICE_NOT_AVAILABLE; being
	 * protected, a subclass can supply another binder.
	 */
	protected ISmartCardManager getSCMBinder() {

		IBinder scmBinder = ServiceManager
				.getService("SmartCardServcie");
		if (scmBinder == null) {
			return null;
		}
		return ISmartCardManager.Stub.asInterface(scmBinder);
	}
	
	/**
	 * Same lookup pattern as getSCMBinder, for the device service used by getAllDeviceInfo.
	 */
	protected IPaxSmartDeviceManager getPSDMBinder() {

		IBinder psdmBinder = ServiceManager
				.getService("PaxSmartDeviceServcie");
		if (psdmBinder == null) {
			return null;
		}
		return IPaxSmartDeviceManager.Stub.asInterface(psdmBinder);
	}
	
	/**
	 * Same lookup pattern, for the battery service used by getBatteryUsages.
	 */
	protected IPaxBatteryConsume getPBCBinder() {

		IBinder pbcBinder = ServiceManager
				.getService("PaxBatteryConsumeService");
		if (pbcBinder == null) {
			return null;
		}
		return IPaxBatteryConsume.Stub.asInterface(pbcBinder);
	}	
	
	/**
	 * The -1 start value is never returned, because every path either assigns the remote result or
	 * throws. RemoteException and IllegalStateException go through the string constructor, so
	 * their code is 100 or 1 depending on the message. NoSuchMethodError, thrown when the loaded
	 * interface class lacks the method, gives code 100 directly.
	 */
	public long getUsageCount(int cardType) throws DeviceUsageException {
		long ret = -1;
		ISmartCardManager scm = getSCMBinder();
		if(scm == null) {
			throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
		}
		
		try {
			ret = scm.getUsageCount(cardType);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new DeviceUsageException(e.getMessage());
		}catch (NoSuchMethodError me) {
			me.printStackTrace();
			throw new DeviceUsageException((byte) 100);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new DeviceUsageException(e.getMessage());
		}
		
		return ret;
	}
	

	/**
	 * Works the same way as getUsageCount, including the error mapping, but reads the failure
	 * counter for the card type.
	 */
	public long getFailCount(int cardType) throws DeviceUsageException {
		long ret = -1;
		ISmartCardManager scm = getSCMBinder();
		if(scm == null) {
			throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
		}
		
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
	 * A RemoteException is reported as a DeviceUsageException. NoSuchMethodError gives code 100.
	 */
	public long getScanCount() throws DeviceUsageException {

		// Repeats the lookup from getPSDMBinder instead of calling it, so a subclass that
		// overrides getPSDMBinder does not change this method.
		long ret = -1;

		IPaxSmartDeviceManager psdm = null;
		IBinder psdmBinder = ServiceManager
				.getService("PaxSmartDeviceServcie");
		if (psdmBinder == null) {
			throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
		}else{
			psdm = IPaxSmartDeviceManager.Stub.asInterface(psdmBinder);
		}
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
	 * The not-available exception is thrown inside the try, but it is not one of the caught types,
	 * so it leaves unchanged with code 1.
	 */
	public String getAllDeviceInfo() throws DeviceUsageException
	{

		IPaxSmartDeviceManager psdm = null;
		
		psdm = getPSDMBinder();
		
		try {
			if(psdm != null)
				return psdm.getAllDeviceInfo();
			else
				throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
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
	}

	/**
	 * A null list yields an empty result, but an empty list throws code 100, so the two ways of
	 * having no data behave differently. Here NoSuchMethodError goes through the string
	 * constructor rather than code 100, and IllegalStateException is not caught.
	 */
	public List<PaxBatterySipper> getBatteryUsages() throws DeviceUsageException {

		IPaxBatteryConsume pbc = null;
		List<com.brimenix.batteryservice.PaxBatterySipper> list = null;
		List<PaxBatterySipper> ret = new ArrayList<PaxBatterySipper>();
		
		pbc = getPBCBinder();
		try {
			if(pbc != null) {
				list = pbc.getBatteryUsages();
				if(list == null)
					return ret;
			
				if(list.size() == 0) {
					throw new DeviceUsageException((byte) 100);
				}
				
				// Reached only with a non-empty list, so the result holds one converted entry per
				// service entry.
				transList(ret, list);
				
			} else {
				throw new DeviceUsageException(DeviceUsageException.SERVICE_NOT_AVAILABLE);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new DeviceUsageException(e.getMessage());
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			throw new DeviceUsageException(e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Appends to dest in source order. The value field is read directly and the other five fields
	 * are read through getters.
	 */
	private void transList(List<PaxBatterySipper> dest, List<com.brimenix.batteryservice.PaxBatterySipper> src) {

		for(int i=0; i<src.size(); i++) {
			com.brimenix.batteryservice.PaxBatterySipper paxBatterySipper = src.get(i);
			PaxBatterySipper pbs = new PaxBatterySipper(paxBatterySipper.getUserId(),
					paxBatterySipper.getUid(), paxBatterySipper.value,
							paxBatterySipper.getDrainType(), paxBatterySipper.getPercent(), paxBatterySipper.getPackageWithHighestDrain());
			dest.add(pbs);
		}

	}
}
