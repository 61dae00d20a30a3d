package com.pax.api.customer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager;
import com.pax.smartcardmanager.aidl.PartitionInfo;
import com.brimenix.os.IPaxDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * UMSManager class provides UMS device management functions.
 */
public class UMSManager {


    /**
     *  get PaxDeviceManagerServcie interface
     *  
     * @return
     */
    protected static IPaxDeviceManager getPDMBinder() {		
    	// Every method in this class is static and holds no state, and each call looks the service
    	// up again. A null result here means nothing is registered under this name, and callers
    	// map it to SERVICE_NOT_AVAILABLE.
    	IBinder binder 					= ServiceManager.getService("DeviceManagerService");
		if(binder == null)
		{
			return null;
		}

    	IPaxDeviceManager PDMInterface 	= IPaxDeviceManager.Stub.asInterface(binder);
    	return PDMInterface;   	
    }

    /**
     * get PSDMBinder interface
     * 
     * @return
     */
    protected static IPaxSmartDeviceManager getPSDMBinder() {
		// The lookup name must match the registered name exactly. A null result is turned into
		// SERVICE_NOT_AVAILABLE by every caller.
		IBinder binder 					= ServiceManager.getService("PaxSmartDeviceServcie");
		if(binder == null)
		{
			return null;
		}
		
    	IPaxSmartDeviceManager PSDMInterface 	= IPaxSmartDeviceManager.Stub.asInterface(binder);
    	return PSDMInterface;   	
    }

	/**
	 * set code page
	 *  
	 * @param languageType
	 * 
	 * @exception CustomException
	 * 
	 */
	public static void setLanguageType(int languageType) throws CustomException {
    	IPaxDeviceManager pdm = null;

    	//invoke the AIDL interface
		pdm = getPDMBinder();
    	if (pdm != null) {
		    try {
		    	// The code page is sent as its decimal text, so 936 becomes "936". The service
		    	// decides which values are valid.
		    	pdm.setLanguageType(String.valueOf(languageType));
	    	} catch (RemoteException e) {
	    		e.printStackTrace();
				// A numeric message keeps its number as the code, and any other message is mapped
				// by searchMessageStr.
				throw (new CustomException(e.getMessage()));
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw (new CustomException(CustomException.SERVICE_NOT_AVAILABLE));
    	}
    }

	/**
     * {@hide}
     * @param enable
     * @exception CustomException
     */
	public static void setCustomerSysLogEnable(boolean enable) throws CustomException {
    	IPaxDeviceManager pdm 				 = null;
    	
    	//invoke the AIDL interface
		pdm = getPDMBinder();
    	if (pdm != null) {
            try {
				pdm.setCustomerSysLogEnable(enable);
                }  catch (RemoteException e) {
	    		e.printStackTrace();
				throw (new CustomException(e.getMessage()));
	        } catch (NoSuchMethodError me) {
			me.printStackTrace();
                         throw new CustomException((byte) 100);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new CustomException(e.getMessage());
                }
	} else {//The device does not support
		throw (new CustomException(CustomException.SERVICE_NOT_AVAILABLE));
		}
    }	

	/**
     * {@hide}
     * @return true if the service reports status 0
     * @throws CustomException
     */
	public static boolean getCustomerSysLogStatus() throws CustomException {
    	IPaxDeviceManager pdm 				 = null;
    	
    	//invoke the AIDL interface
		pdm = getPDMBinder();
    	if (pdm != null) {
            try {
		      // Only status 0 counts as enabled, and any other value returns false.
		      if(pdm.getCustomerSysLogStatus() ==0)
				   return true;
				else 
		          return false;
                }  catch (RemoteException e) {
	    		e.printStackTrace();
				throw (new CustomException(e.getMessage()));
	        } catch (NoSuchMethodError me) {
			me.printStackTrace();
                         throw new CustomException((byte) 100);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new CustomException(e.getMessage());
                }
		} else {//The device does not support
		throw (new CustomException(CustomException.SERVICE_NOT_AVAILABLE));
		}
    }
	
	/**
     * enable or disable slowly OTA update.
     * 
     * @param enable true for enable; false for disable.
     * @exception CustomException
     * @see MiscSettings#setSystemOTAEnable(boolean)
     */
	@Deprecated
	public static void setSystemOTAEnable(boolean enable) throws CustomException {
		try {
			// MiscException is rewrapped through the String constructor, so a numeric message such
			// as "98" keeps that code.
			MiscSettings.setSystemOTAEnable(enable);
		} catch (MiscException e) {
			e.printStackTrace();
			throw (new CustomException(e.getMessage()));
		}
    }
    
	/**
     * Whether slowly OTA update is enabled.
     * 
     * @return true mean enable; false means disable.
     * @exception CustomException
     * @see MiscSettings#isSystemOTAEnable()
     */
	@Deprecated
	public static boolean isSystemOTAEnable() throws CustomException {
		try {
			return MiscSettings.isSystemOTAEnable();
		} catch (MiscException e) {
			e.printStackTrace();
			throw (new CustomException(e.getMessage()));
		}
    }

	/**
     * set the logcat level 
     * 
     * @param logPriority log level, from 0 to 4
     * @exception CustomException
     */
	public static void setLogcatLevel(int logPriority) throws CustomException {
		// The range is 0 to 4 inclusive. The check runs before the service lookup, so a bad level
		// gives code 98 even when the service is missing.
		if(logPriority > 4 || logPriority < 0)
		{
			throw new CustomException((byte) 98);
		}
		
    	IPaxDeviceManager pdm = null;
    	
    	//invoke the AIDL interface
		pdm = getPDMBinder();
    	if (pdm != null) {
            try {
				pdm.setLogCatLevel(logPriority);
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }
    
	/**
     * get the logcat level
     * 
     * @return logPriority the current logcat level
     * @exception CustomException
     */
	public static int getLogcatLevel() throws CustomException {
    	IPaxDeviceManager pdm = null;
    	
    	//invoke the AIDL interface
	pdm = getPDMBinder();
    	if (pdm != null) {
            try {
		// The level is returned exactly as the service reports it, with no range check.
		return pdm.getLogCatLevel();
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }

    /**
     * reset the lock screen password
     * 
     * @exception CustomException
     */
    public static void resetLockPwd() throws CustomException {
    	IPaxSmartDeviceManager psdm = null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
            	// A result of 0 is read as not supported, and any other value is taken as success.
            	if(psdm.resetLockPwd() == 0)
            		throw new CustomException((byte) 100);
					
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
	}
    
    /**
     * @return total storage size as reported by the service
     * @exception CustomException
     */
    public static int getStorageTotal() throws CustomException {
		int result = -1;
		IPaxSmartDeviceManager psdm 			= null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
            	// A result of 0 means not supported. Any other value, negative ones included, is
            	// returned unchanged.
            	result = psdm.getStorageTotal();
				if(result == 0)
					throw new CustomException((byte) 100);	
				
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    	
    	return result;
    }
    
    /**
     * @return free memory as reported by the service; -1 from the service is returned as 0
     * @exception CustomException
     */
    public static int getMemFree() throws CustomException {
		int result = -1;
		IPaxSmartDeviceManager psdm 			= null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
            	// A result of 0 is thrown as code 100 before the -1 mapping runs.
            	result = psdm.getMemFree();
				if(result == 0)
					throw new CustomException((byte) 100);

				// This mapping comes after the zero check, so a -1 from the service is returned as
				// 0 instead of being thrown as code 100.
				if(result == -1)
					result=0;
				
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    	
    	return result;
    }
 
    /**
     * @param status true means show battery percent in the status bar
     * @exception CustomException
     */
    public static void enableBatteryPercent(boolean status) throws CustomException {
    	IPaxSmartDeviceManager psdm = null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
            	// As with resetLockPwd, 0 is read as not supported and any other value as success.
            	if(psdm.enableBatteryPercent(status) == 0)
	        		throw new CustomException((byte) 100);
				
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }
  
    /**
     * The example of uid may be composed of a single number or "name".
     * <br>Such as "ui", "cn.abc.def" ...
     * 
     * @param uid
     * @return 
     * <br>return an empty list if the service returns no list
     * <br>throws if the service returns an empty list
     * @exception CustomException
     */
    public static List<String> getProcessList(String uid) throws CustomException {
    	// TextUtils.isEmpty rejects both null and "" with code 98 before any service call.
    	if(TextUtils.isEmpty(uid))
    		throw new CustomException((byte) 98);
    	
    	IPaxSmartDeviceManager psdm = null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
			List<String> t_list = psdm.getProcessList(uid);
			// A null list gives a new empty list and an empty list throws code 100. Otherwise the
			// service's own list object is returned.
			if(t_list == null)
				return new ArrayList<String>();
			else if(t_list.size() == 0)
        		throw new CustomException((byte) 100);
			else 
				return t_list;
				
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }
   
    /**
     * <br>return an empty list if the service returns no list
     * <br>throws if the service returns an empty array
     * @return 
     * @exception CustomException
     */
    public static List<Integer> getOpenedPorts() throws CustomException {
    	IPaxSmartDeviceManager psdm = null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
			// A null array and an empty array are handled differently: null gives an empty list,
			// while a zero-length array throws code 100.
			int[] ret = psdm.getOpenedPorts();
			if(ret == null)
				return new ArrayList<Integer>();
			else if(ret.length == 0)
        		throw new CustomException((byte) 100);
			else {
				// Ports are boxed in array order, so {80, 443} becomes [80, 443].
				ArrayList<Integer> list = new ArrayList<Integer>();
				for (int i = 0; i < ret.length; i++)
					list.add(ret[i]);
				return list;
			}
				
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }
 
    /**
     * <br>return an empty list if the service returns no list
     * <br>throws if the service returns an empty list
     * @return 
     * @exception CustomException
     */
    public static List<PartitionInfo> getPartitionInfo() throws CustomException {
    	
    	IPaxSmartDeviceManager psdm = null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
				List<PartitionInfo> t_list = psdm.getPartitionInfo();
				// The same rule as getProcessList applies: null gives an empty list, an empty list
				// throws code 100, and any other list is returned as is.
				if(t_list == null)
					return new ArrayList<PartitionInfo>();
				else if(t_list.size() == 0)
            		throw new CustomException((byte) 100);
				else 
					return t_list;
			
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }

    /**
     * @param status camera state, must be 0 or 1
     * @exception CustomException
     */
    public static void disableCamera(int status) throws CustomException {
    	// Only 0 and 1 pass, so 2 or -1 throws code 98 before the service is looked up.
    	if(status < 0 || status > 1)
    		throw new CustomException((byte) 98);
    	
    	IPaxSmartDeviceManager psdm = null;
    	
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
            	if(psdm.disableCamera(status) == 0)
            		throw new CustomException((byte) 100);
			
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }

    /**
     * generic interface for customer-specific functions
     * @param args
     * @return 
     * @throws CustomException
     */
    public static Bundle customInterface(String [] args) throws CustomException {
    	// Null or zero-length args give code 98 before any service call. What each element means
    	// is up to the service.
    	if(args == null || args.length == 0)
    		throw new CustomException((byte) 98);
    	
    	Bundle bundle = null;
    	
    	IPaxSmartDeviceManager psdm = null;
    	//invoke the AIDL interface
		psdm = getPSDMBinder();
    	if (psdm != null) {
            try {
			bundle = psdm.customInterface(args);
			// A null bundle is reported as code 100, so a bundle returned from here is never null.
			if(bundle == null)
        		throw new CustomException((byte) 100);
			return bundle;
				
            } catch (RemoteException e) {
	    		e.printStackTrace();
				throw new CustomException(e.getMessage());
	    	} catch (NoSuchMethodError me) {
				me.printStackTrace();
	            throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
    	} else {//The device does not support
    		throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
    	}
    }
}
