/*
 * Static wrappers that find one of two system services by name through ServiceManager, turn the
 * binder into an AIDL proxy and forward a single call to it. Every binder-backed method uses the
 * same error mapping: no registered service gives CustomException code 1, and NoSuchMethodError
 * gives code 100, meaning the service on this device lacks that call. RemoteException and
 * IllegalStateException are rethrown as CustomException with their own message. Several
 * smart-device calls also treat an int result of 0 as failure code 100. The two deprecated OTA
 * methods bypass the binders and delegate to MiscSettings. No state is kept, so each call looks up
 * the service again and no call order is needed.
 */
package com.pax.api.customer;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.brimenix.os.IPaxDeviceManager;

public class UMSManager {
	
	/**
	 * Returns null instead of throwing when the service is not registered, so each caller can
	 * report the absence itself as code 1.
	 */
	protected static IPaxDeviceManager getPDMBinder() {
		IBinder binder = ServiceManager.getService("DeviceManagerService");
		if (binder == null) {
			return null;
		}
		return IPaxDeviceManager.Stub.asInterface(binder);
	}
	
	protected static IPaxSmartDeviceManager getPSDMBinder() {
		// The lookup name is used exactly as written, and the caller reports code 1 whenever no
		// service is registered under it.
		IBinder binder = ServiceManager.getService("PaxSmartDeviceServcie");
		if (binder == null) {
			return null;
		}
		return IPaxSmartDeviceManager.Stub.asInterface(binder);
	}
	
	/**
	 * Set BASE support language
	 * @param type 		support language type
	 *                  | Value || Language |
	 *                  |   1           |   Chinese   |
	 *                  |   2           |   English   |
	 *                  |   3           |   Thai      |
	 *                  |   4           |   Portuguese|
	 *                  |   5           |   Bengali   |
	 *                  |   6           |   Indonesian|
	 *                  |   7           |   Vietnamese|
	 *                  |   8           |   Turkish   |
	 *                  |   9           |   Spanish   |
	 *                  |   10          |   Arabic    |
	 *                  |   11          |   Viet set  |
	 *                  |   12          |   EUROPE1   |
	 * @throws CustomException 
	 */
	public static void setLanguageType(int type) throws CustomException {
		IPaxDeviceManager binder = null;
		binder = getPDMBinder();
		if (binder != null) {
        	try {
				// The level travels as its decimal string, so 3 is sent as "3". Unlike
				// setLogcatLevel, no range check is made here, and any int is passed through.
				binder.setLanguageType(String.valueOf(type));
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			// Code 1 always means the service lookup returned null, before any call was attempted.
			throw new CustomException((byte) 1);
		}
	}

	/**
	 * Set whether enable BASE log
	 * @param isEnabled 
	 *                   |Value||log received status |
	 *                   |true     | restore default setting |
	 *                   |false    | not collect    |
	 * @throws CustomException 
	 */
	public static void setCustomerSysLogEnable(boolean isEnabled) throws CustomException {
		IPaxDeviceManager binder = null;
		binder = getPDMBinder();
		if (binder != null) {
        	try {
				binder.setCustomerSysLogEnable(isEnabled);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * Get whether BASE is enabled
	 * @return true or false
	 * @throws CustomException 
	 */
	public static boolean getCustomerSysLogStatus() throws CustomException {
		IPaxDeviceManager binder = null;
		binder = getPDMBinder();
		if (binder != null) {
        	try {
        		// The mapping is inverted from a plain flag: status 0 reads as enabled (true), and
        		// every other value, including negatives, reads as false.
        		int status = binder.getCustomerSysLogStatus();
        		if (status == 0)
        			return true;
        		return false;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * SETTING disable enable OTA function
	 * @throws CustomException
	 */
	@Deprecated
	public static void setSystemOTAEnable(boolean value) throws CustomException {
		// No binder is involved here. Only MiscException is converted, keeping its message but not
		// its code.
		try {
			MiscSettings.setSystemOTAEnable(value);
		} catch (MiscException e) {
			e.printStackTrace();
			throw new CustomException(e.getMessage());
		}
	}

	/**
	 * SETTING get whether OTA is enabled
	 * @return true or false
	 * @throws CustomException
	 */
	@Deprecated
	public static boolean isSystemOTAEnable() throws CustomException {
		try {
			return MiscSettings.isSystemOTAEnable();
		} catch (MiscException e) {
			e.printStackTrace();
			throw new CustomException(e.getMessage());
		}
	}
	
	/**
	 * Set log level on for logcat
	 * @param logPriority  0~4  |Value|level|
	 *                         | 0 | VERBOSE|
	 *                         | 1 | DEBUG |
	 *                         | 2 | INFO |
	 *                         | 3 | WARN |
	 * 						   | 4 | ERROR|
	 * @throws CustomException 
	 */
	public static void setLogcatLevel(int logPriority) throws CustomException {
		// The range is checked before the service lookup. So an out-of-range value such as 5
		// yields code 98 even on a device where the service is missing.
		if (logPriority<0 || logPriority>4) {
			throw new CustomException((byte) 98);
		}
	
		IPaxDeviceManager binder = null;
		binder = getPDMBinder();
		if (binder != null) {
        	try {
				binder.setLogCatLevel(logPriority);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * Get current log level of logcat
	 * @return  0~5 |Value|level|
	 *               | 0 | VERBOSE|
	 *               | 1 | DEBUG |
	 *               | 2 | INFO |
	 *               | 3 | WARN |
	 * 				 | 4 | ERROR|
	 * @throws CustomException 
	 */
	public static int getLogcatLevel() throws CustomException {
		IPaxDeviceManager binder = null;
		binder = getPDMBinder();
		if (binder != null) { 
			try {
				// The level is returned exactly as the service reports it, with no range check or
				// mapping.
				return binder.getLogCatLevel();
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * Reset lock password
	 * @throws CustomException
	 */
	public static void resetLockPwd() throws CustomException {
		IPaxSmartDeviceManager binder = null;
		binder = getPSDMBinder();
		if (binder != null) { 
			try {
				int re = binder.resetLockPwd();
				// A CustomException thrown here is not caught by the handlers below and reaches
				// the caller. A result of 0 therefore gives the same code 100 as an unsupported
				// method.
				if (re == 0)
					throw new CustomException((byte) 100);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * Get storage total
	 * @throws CustomException
	 */
	public static int getStorageTotal() throws CustomException {
		IPaxSmartDeviceManager binder = null;
		binder = getPSDMBinder();
		if (binder != null) { 
			try {
				int re = binder.getStorageTotal();
				// Only 0 is rejected. Any other value, negative ones included, is returned
				// unchanged.
				if (re == 0)
					throw new CustomException((byte) 100);
				return re;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * Get memory free
	 * @throws CustomException
	 */
	public static int getMemFree() throws CustomException {
		IPaxSmartDeviceManager binder = null;
		binder = getPSDMBinder();
		if (binder != null) { 
			try {
				int re = binder.getMemFree();
				if (re == 0)
					throw new CustomException((byte) 100);
				// The service's -1 is reported as 0 free memory, while its 0 is an error. A result
				// of -1 returns 0, and a result of 0 throws code 100.
				if (re == -1)
					return 0;
				return re;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
	
	/**
	 * Set whether show battery percent at main activity
	 * @param status
	 * 			 |Value||status|
	 *           |true | Battery % |
	 *           |false| certificate icon |
	 * @throws CustomException 
	 */
	public static void enableBatteryPercent(boolean status) throws CustomException {
		IPaxSmartDeviceManager binder = null;
		binder = getPSDMBinder();
		if (binder != null) { 
			try {
				// The flag is forwarded as is. As with the other smart-device calls, a 0 result
				// counts as failure.
				int re = binder.enableBatteryPercent(status);
				if (re == 0)
					throw new CustomException((byte) 100);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			} catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch(IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException((byte) 1);
		}
	}
}
