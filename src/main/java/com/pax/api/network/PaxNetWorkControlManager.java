/*
 * Wraps a system binder service that manages per-app network filter items and system-wide forbid
 * and allow address lists. Every public method first calls getNetWorkControlService, which fails
 * with a customer white-list-mode exception when a system property is set and returns null when
 * the service is not registered. For FilterItem calls, values are copied between the public
 * FilterItem type and the service's own FilterItem type. Most methods turn a missing service, a
 * RemoteException or a NoSuchMethodError into a default result of -1 or an empty list. The
 * allow-list methods, and the forbid-item wildcard, convert service return codes into
 * PaxNetworkException.
 */
package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.MiscException;
import com.pax.api.MiscSettings;
import com.pax.networkmanager.aidl.IPaxNetWorkControlManager;

import java.util.ArrayList;
import java.util.List;

import pax.util.PaxUtil;

public class PaxNetWorkControlManager {

	private static final String TAG = "PaxNetWorkControlManager";
	/**
	 * Read on every service lookup, so changing this property takes effect on the next call
	 * without recreating the manager.
	 */
	private static final String CUSTOMER_DROPED = "persist.system.cus_drop";

	// single instance
	private static PaxNetWorkControlManager uniqueInstance = null;

	private PaxNetWorkControlManager() {
	}

	/**
	 * @return PaxNetWorkControlManager single instance
	 */
	public static PaxNetWorkControlManager getInstance() {
		// The instance is created on the first call and then reused; the class holds no per-call
		// state.
		if (uniqueInstance == null) {
			uniqueInstance = new PaxNetWorkControlManager();
		}
		return uniqueInstance;
	}

	/**
	 * Checked in this order: the customer-drop property, then the binder lookup. A null return
	 * means the service is not registered, and callers then take their default result.
	 */
	private IPaxNetWorkControlManager getNetWorkControlService() throws PaxNetworkException {
		if("true".equals(PaxUtil.getSystemProperty(CUSTOMER_DROPED))){
			Log.e(TAG,"You are in customer white list mode." +
					"If you need to use PaxNetWorkControlManager, you can call delCusWhiteList to remove this mode");
			// Thrown rather than returned, so this propagates from every public method that looks
			// up the service.
			throw new PaxNetworkException(PaxNetworkException.CUS_WHITELIST_MODE);
		}else {
			IBinder binder = ServiceManager.getService("PaxNetWorkControlService");
			if (binder == null){
				Log.e(TAG, "getNetWorkControlService null");
				return null;
			}
			return IPaxNetWorkControlManager.Stub
					.asInterface(binder);
		}
	}


	/**
	 * @param filterItem item to add
	 * @return result code from the service, or -1 on failure.
	 * @throws PaxNetworkException
	 */
	public int addAppFilterItem(FilterItem filterItem) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int result = -1;
		if (filterItem != null && netControlMgr != null) {
			try {
				// Converts to the service-side FilterItem field by field, because the public and
				// service types are separate classes.
				com.pax.networkmanager.aidl.FilterItem fi = new com.pax.networkmanager.aidl.FilterItem(filterItem.getOpType(),
						filterItem.getPkgName(), filterItem.getAddr());
				result = netControlMgr.addAppFilterItem(fi);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * @param addr
	 * @return 0 if successful, -1 on failure.
	 * @throws PaxNetworkException
	 */
	public int addSysForbidItem(String addr) throws PaxNetworkException {
		// For the wildcard address, first probes the allow list. Code 100 from listSysAllowItems
		// means an empty allow list or a service without that method, and it is reported as
		// NO_SUPPORT_WHITELIST_MODE (-10). Any other failure of the probe is printed and ignored.
		if("*".equals(addr)){
			try{
				listSysAllowItems();
			}catch (PaxNetworkException e){
				e.printStackTrace();
				if(e.exceptionCode == 100){
					throw new PaxNetworkException(PaxNetworkException.NO_SUPPORT_WHITELIST_MODE);
				}
			}
		}
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int result = -1;
		if (addr != null && netControlMgr != null) {
			try {
				result = netControlMgr.addSysForbidItem(addr);
				// Only 0 and -1 are returned to the caller; any other service code, for example
				// -11, is thrown as a PaxNetworkException carrying that code. The thrown exception
				// is not a RemoteException, so the catch below does not swallow it.
				switch (result){
					case 0:
					case -1:
						break;
					default: throw new PaxNetworkException(result);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Appends one new public FilterItem for each service item, keeping the order, to the caller's
	 * list.
	 */
	private void transList(List<FilterItem> ret,List<com.pax.networkmanager.aidl.FilterItem> list){
		for(int i = 0; i < list.size(); i++){
			com.pax.networkmanager.aidl.FilterItem fi = list.get(i);
			FilterItem nFi = new FilterItem(fi.getOpType(),fi.getPkgName(), fi.getAddr());
			ret.add(nFi);
		}
		return;
	}
	/**
	 * All application filter-items, include In, Out.
	 * @param pkgName package name of special application
	 * @return FilterItem List
	 * @throws PaxNetworkException
	 */
	public List<FilterItem> listAppFilterItems(String pkgName) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		List<com.pax.networkmanager.aidl.FilterItem> list = null;
		List<FilterItem> ret = new ArrayList<FilterItem>();
		// A null package name skips the service call, and the result is an empty list rather than
		// null.
		if (pkgName != null && netControlMgr != null) {
			try {
				list = netControlMgr.listAppFilterItems(pkgName);
				if(list!= null)
					transList(ret,list);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * All application filter-items, include In, Out.
	 * @return FilterItem List
	 * @throws PaxNetworkException
	 */
	public List<FilterItem> listAllAppFilterItems() throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		List<com.pax.networkmanager.aidl.FilterItem> list = null;
		List<FilterItem> ret = new ArrayList<FilterItem>();
		if (netControlMgr != null) {
			try {
				list = netControlMgr.listAllAppFilterItems();
				if(list!= null)
					transList(ret,list);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * @return forbidden-ip-item list
	 * @throws PaxNetworkException
	 */
	public List<String> listSysForbidItems() throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		List<String> list = new ArrayList<String>();
		if (netControlMgr != null) {
			try {
				List<String> t_list = netControlMgr.listSysForbidItems();
				// A non-null service list is returned as is; otherwise the empty list created
				// above is returned.
				if(t_list != null)list = t_list;
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * @param item applicationItem
	 * @return result code from the service, or -1 on failure.
	 * @throws PaxNetworkException
	 */
	public int delAppFilterItem(FilterItem item) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int result = -1;
		if (item != null && netControlMgr != null) {
			try {
				com.pax.networkmanager.aidl.FilterItem fi = new com.pax.networkmanager.aidl.FilterItem(item.getOpType(),
						item.getPkgName(), item.getAddr());
				result = netControlMgr.delAppFilterItem(fi);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * @param name package name of special application
	 * @return result code from the service, or -1 on failure.
	 * @throws PaxNetworkException
	 */
	public int delAppFilterItemByName(String name) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int result = -1;
		if (name != null && netControlMgr != null) {
			try {
				result = netControlMgr.delAppFilterItemByName(name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * @param name package name of special application
	 * @return result code from the service, or -1 on failure.
	 * @throws PaxNetworkException
	 */
	public int delAppFilterItemByNameAndUid(String name,long uid) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int result = -1;
		if (name != null && netControlMgr != null) {
			try {
				// uid is passed to the service unchanged; only name is checked for null.
				result = netControlMgr.delAppFilterItemByNameAndUid(name,uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * @param item any item
	 * @return result code from the service, or -1 on failure.
	 * @throws PaxNetworkException
	 */
	public int delSysForbidItem(String item) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int result = -1;
		if (item != null && netControlMgr != null) {
			try {
				result = netControlMgr.delSysForbidItem(item);
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * @throws PaxNetworkException
	 */
	public void delAllItems() throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		if (netControlMgr != null) {
			try {
				netControlMgr.delAllItems();
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return;
	}

	/**
	 * SysAllowTable methods
	 */

	/**
	 * add white address item
	 * @param item any item
	 * @return int 0:added successfully; -1:add failed
	 * @throws PaxNetworkException
	 */
	public int addSysAllowItem(String item) throws PaxNetworkException {
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int ret = -1;
		// TextUtils.isEmpty covers both null and the empty string, so neither reaches the service
		// and the result stays -1.
		if (!TextUtils.isEmpty(item) && netControlMgr != null) {
			try {
				ret = netControlMgr.addSysAllowItem(item);
				// Service code 0 is thrown as code 100 ("Not Support for this device"), 1 becomes
				// the success value 0, -1 is returned unchanged, and any other code is thrown with
				// that code.
				switch (ret) {
					case 0:
						throw new PaxNetworkException(100);
					case 1:
						ret = 0;
						break;
					case -1:
						break;
					default:
						throw new PaxNetworkException(ret);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(TAG, "addSysAllowItem:" + e.toString());
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * delete white address item
	 * @param item any item
	 * @return int 0:deleted successfully; -1:delete failed
	 * @throws PaxNetworkException
	 */
	public int delSysAllowItem(String item) throws PaxNetworkException{
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		int ret = -1;
		// Uses the same null-or-empty guard and the same code mapping as addSysAllowItem.
		if (!TextUtils.isEmpty(item) && netControlMgr != null) {
			try {
				ret = netControlMgr.delSysAllowItem(item);
				switch (ret) {
					case 0:
						throw new PaxNetworkException(100);
					case 1:
						ret = 0;
						break;
					case -1:
						break;
					default:
						throw new PaxNetworkException(ret);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(TAG, "delSysAllowItem:" + e.toString());
			}catch (NoSuchMethodError me){
				me.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * @return list
	 * @throws PaxNetworkException
	 */
	public List<String> listSysAllowItems() throws PaxNetworkException{
		// Unlike the other methods, every failure here is thrown rather than defaulted.
		// addSysForbidItem relies on the code-100 case to detect missing allow-list support.
		IPaxNetWorkControlManager netControlMgr = getNetWorkControlService();
		if (netControlMgr != null) {
			try {
				List<String> t_list = netControlMgr.listSysAllowItems();
				// A null list from the service gives an empty list, but an empty list from the
				// service is thrown as code 100.
				if(t_list == null)return new ArrayList<String>();
				if(t_list.size() == 0)
					throw new PaxNetworkException(100);
				return t_list;
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(TAG, "listSysAllowItems:" + e.toString());
				// A lost binder connection is reported as SERVICE_NOT_AVAILABLE (1).
				throw new PaxNetworkException(PaxNetworkException.SERVICE_NOT_AVAILABLE);
			}catch (NoSuchMethodError me){
				me.printStackTrace();
				// A service that lacks this method is reported with the same code 100 as an empty
				// allow list, so callers cannot tell the two apart.
				throw new PaxNetworkException(100);
			}
		} else {
			// A null from getNetWorkControlService is thrown here instead of giving an empty list.
			throw new PaxNetworkException(PaxNetworkException.SERVICE_NOT_AVAILABLE);
		}
	}

	/**
	 * Delegates to MiscSettings.clearDnsCache. A MiscException's message is parsed as a numeric
	 * code through getNetworkException, so a message such as "-1" becomes RET_FAIL.
	 */
	@Deprecated
	public boolean clearDnsCache() throws PaxNetworkException {
		boolean ret = false;
		try {
			ret = MiscSettings.clearDnsCache();
		} catch (MiscException e) {
			e.printStackTrace();
			throw PaxNetworkException.getNetworkException(e.getMessage());
		}
		return ret;
	}

}
