/*
 * Gives apps telephony controls through one shared object that forwards each request to one of
 * three system services looked up by name: a device manager, a settings manager or a radio
 * interactor. Most public methods take the same path: check arguments locally and throw code 98
 * when they are out of range, look up the service binder, throw code 1 when it is not registered,
 * then make the call. A RemoteException or IllegalStateException becomes an exception carrying its
 * message, and a NoSuchMethodError becomes code 100. No binder is kept between calls.
 * listenPhoneState bypasses these services and packs the subId into the event mask given to
 * TelephonyManager, while setDataPriority first turns the subId into a phone id through a hidden
 * platform method.
 */
package com.pax.api.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.brimenix.os.IPaxDeviceManager;
import com.brimenix.os.IPaxSettingsManager;
import com.brimenix.os.PaxOperatorInfo;
import com.brimenix.os.RadioInteractorService;

import java.lang.reflect.Method;
import java.util.List;

public class PaxPhoneManager {
    private static final String TAG = "PaxPhoneManager";

    /**
     * Created by the first getInstance call. The class keeps no other state, so every call works
     * only from its arguments and a fresh service lookup.
     */
    private static PaxPhoneManager uniqueInstance = null;

    /**
     * Private so that callers go through getInstance.
     */
    private PaxPhoneManager() {
    }

    public static PaxPhoneManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxPhoneManager();
        }
        return uniqueInstance;
    }

    /**
     * Looked up by registered name on every call, so a service that registers or restarts later is
     * picked up. Null means the name is not registered, and every caller turns that into code 1.
     */
    private IPaxDeviceManager getPDMBinder() {
        IBinder binder = ServiceManager.getService("DeviceManagerService");
        if (binder == null) {
            return null;
        } else {
            return IPaxDeviceManager.Stub.asInterface(binder);
        }
    }

    /**
     * Same lookup pattern as getPDMBinder, but for the settings service used by the airplane mode
     * methods.
     */
    private static IPaxSettingsManager getSettingsBinder() {
        IBinder binder = ServiceManager.getService("SettingsManagerService");
        if (binder == null) {
            return null;
        } else {
            return IPaxSettingsManager.Stub.asInterface(binder);
        }
    }

    /**
     * Same lookup pattern, but for the radio interactor used by the slot-based methods and the AT
     * command path.
     */
    private static RadioInteractorService getRISBinder() {
        IBinder binder = ServiceManager.getService("pax_radio_interactor");
        if (binder == null) {
            return null;
        } else {
            return RadioInteractorService.Stub.asInterface(binder);
        }
    }

    /**
     * <b>Function:</b><br/>
     * get subId list
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param slotId: slot id, 0 or 1</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-int[]: array of subId</l>
     * </ul>
     */
    public int[] getSubId(int slotId) throws PaxPhoneException {
        // Only slots 0 and 1 pass. Any other value throws code 98 before any service is looked up.
        if ((slotId < 0) || (slotId > 1)) {
            throw new PaxPhoneException((byte) 98);
        }

        int[] subId = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The array comes back exactly as the service returns it, including null, with no
                // local copy or check.
                subId = pdm.getSubId(slotId);
                return subId;
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                // A NoSuchMethodError means the service at run time lacks this interface method.
                // It is reported as code 100, the same code the airplane mode methods use for a
                // service result of 0.
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            // Reached when no service is registered under the name, so no remote call was
            // attempted.
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**
     * <b>Function:</b><br/>
     * set default subId for data
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param subId: subId to set</li>
     * </ul>
     */
    public void setDefaultDataSubId(int subId) throws PaxPhoneException {
        // Zero is accepted; only negative subIds are refused here, and any further range check is
        // left to the service.
        if (subId < 0) {
            throw new PaxPhoneException((byte) 98);
        }

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setDefaultDataSubId(subId);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**
     * <b>Function:</b><br/>
     * listen to phone state which belongs to the subId
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param context: context</li>
     * <li>@param psl: PhoneStateListener object which contain the listen method </li>
     * <li>@param events: PhoneStateListener.LISTEN_XXX e.g:PhoneStateListener.LISTEN_CELL_LOCATION</li>
     * <li>@param subId: Please obtain this parameter by getSubId(slotId)</li>
     * </ul>
     */
    public void listenPhoneState(Context context, PhoneStateListener psl, int events, int subId)
            throws PaxPhoneException {
        int id, et;
        // The layout depends on the platform level. Up to API 22 the subId is shifted by 16 and
        // must stay below 32768; later it is shifted by 20 and must stay below 2048. Negative ids
        // are refused on both.
        boolean ver = Build.VERSION.SDK_INT <= 22;
        // Worked bound on API 22: 32767 << 16 is 2147418112, which is still positive, but 32768 <<
        // 16 is 2^31 and wraps to a negative int. Later levels have the same edge: 2047 << 20 is
        // 2146435072 and 2048 << 20 wraps. The limit therefore keeps the shifted id out of the
        // sign bit.
        if ((subId >= (ver ? 32768 : 2048)) || (subId < 0)) {
            throw new PaxPhoneException((byte) 98);
        }

        // the subId is carried in the high bits of the events mask
        id = subId << (ver ? 16 : 20);
        // The id is added, not OR-ed, so events must occupy only the bits below the shift, or a
        // carry would alter the id. Example on API 23 with subId 3 and events 16: 3 << 20 is
        // 3145728, and et becomes 3145744.
        et = events + id;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Only IllegalStateException is converted here. There is no binder lookup in this
            // method, so codes 1 and 100 never arise from it.
            tm.listen(psl, et);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new PaxPhoneException(e.getMessage());
        }
    }

    /**
     * <b>Function:</b><br/>
     * set preferred network type<br/>
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param networkType: network type to set</li>
     * </ul>
     */
    public boolean setPreferredNetworkType(int networkType) throws PaxPhoneException {
        // Negative types are refused locally; the service may still refuse a non-negative
        // one.
        if (networkType < 0) {
            throw new PaxPhoneException((byte) 98);
        }

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.setPreferredNetworkType(networkType);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // A service-side IllegalStateException whose message is exactly "98" is reported
                // with the same code 98 as the local negative check. Callers then see one code for
                // a rejected type whichever side refused it. Any other message is passed through
                // as text.
                if ("98".equals(e.getMessage())) {
                    throw new PaxPhoneException((byte) 98);
                } else {
                    throw new PaxPhoneException(e.getMessage());
                }
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**
     * <b>Function:</b><br/>
     * get cell network scan list
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param subId: subId</li>
     * </ul>
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-List<PaxOperatorInfo>: List of operator information</l>
     * </ul>
     */
    public List<PaxOperatorInfo> getCellNetworkScanResults(int subId)
            throws PaxPhoneException {
        if (subId < 0) {
            throw new PaxPhoneException((byte) 98);
        }

        // Stays null only if the call throws, and in that case an exception leaves the method, so
        // the null is never returned from this variable.
        List<PaxOperatorInfo> networkInfos = null;
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The service's list is returned as given and may be empty or null, depending on
                // the scan.
                networkInfos = pdm.getCellNetworkScanResults(subId);
                return networkInfos;
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**
     * <b>Function:</b><br/>
     * Register the cell network operator to be used
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param subId: subId</li>
     * <li>@param operator: target operator</li>
     * </ul>
     */
    public boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator)
            throws PaxPhoneException {
        // A null operator is refused with the same code 98 as a negative subId, so the code alone
        // does not tell which argument failed.
        if ((subId < 0) || (operator == null)) {
            throw new PaxPhoneException((byte) 98);
        }

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The third argument is fixed at false for every call made through this method.
                return pdm.setNetworkSelectionModeManual(subId, operator, false);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**<b>Function:</b><br/>
     * set data roaming enable or not
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param subId: subId</li>
     * </ul>
     */
    public void setDataRoamingEnabled(int subId, boolean enable) throws PaxPhoneException {
        // Only the subId is checked. Either value of enable is passed to the service unchanged.
        if (subId < 0) {
            throw new PaxPhoneException((byte) 98);
        }

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setDataRoamingEnabled(subId, enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**<b>Function:</b><br/>
     * get data roaming is in enable state or not
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param subId: subId</li>
     * </ul>
     */
    public boolean getDataRoamingEnabled(int subId) throws PaxPhoneException {
        if (subId < 0) {
            throw new PaxPhoneException((byte) 98);
        }

        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The boolean comes straight from the service. Failures are reported only as
                // exceptions, never as false.
                return pdm.getDataRoamingEnabled(subId);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**<b>Function:</b><br/>
     * set airplane mode on/off<br/>
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param enable: true-on, false-off</li>
     * </ul>
     */
    public void setAirplaneMode(boolean enable) throws PaxPhoneException {
        // The settings service answers with an int code instead of a boolean, so the result is
        // decoded here.
        int result = -1;
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                result = psm.setAirplaneMode(enable);
                // The codes are read as follows: 0 gives code 100, as if the method were missing;
                // 1 means success and returns normally. Any other value, for example 2, throws an
                // exception built from the text "Function execute failed" and that raw value 2.
                if (result == 0)
                    throw new PaxPhoneException((byte) 100);
                if (result != 1)
                    throw new PaxPhoneException("Function execute failed", result);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**<b>Function:</b><br/>
     * check airplane mode is on or not<br/>
     */
    public boolean isAirplaneModeOn() throws PaxPhoneException {
        // Starts at -1, but it is always overwritten by the service result before it is read.
        int result = -1;
        IPaxSettingsManager psm = null;
        psm = getSettingsBinder();
        if (psm != null) {
            try {
                result = psm.isAirplaneModeOn();
                if (result == 0)
                    throw new PaxPhoneException((byte) 100);
                // This query uses its own codes: 3 means on and 4 means off, while 0 again gives
                // code 100. Any other value, including 1 (success for the setter), throws with the
                // raw value. For example, a result of 1 throws "Function execute failed" with 1.
                if (result == 3)
                    return true;
                else if (result == 4)
                    return false;
                else
                    throw new PaxPhoneException("Function execute failed", result);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }


    /**
     * <b>Function:</b><br/>
     * Registration for certain events from RIL service
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param slotId: slot id, 0 or 1</li>
     * <li>@param enable: true-enable listening for data connection error event, false-disable listening.</li>
     * <li>@param callback: callback used to report abnormal data connection</li>
     * </ul>
     */
    public void registerOnDataConnErrorCauseEvent(int slotId, boolean enable,
                                      PaxRadioInteractorCallback callback) throws PaxPhoneException {
        // The same slot rule as getSubId, checked before the radio interactor is looked up.
        if ((slotId < 0) || (slotId > 1)) {
            throw new PaxPhoneException((byte) 98);
        }
        RadioInteractorService ris = null;
        ris = getRISBinder();
        if (ris != null) {
            try {
                // The callback object is handed to the service, which reports through it. The
                // enable flag is forwarded as is.
                ris.registerOnDataConnErrorCauseEvent(slotId, enable, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**<b>Function:</b><br/>
     * turn on/off airplane mode use AT command
     * <b>Parameters:</b><br/>
     * <ul>
     * <li>@param slotId: slot id, 0 or 1</li>
     * <li>@param enable: true-on, false-off</li>
     * </ul>
     *
     * <b>Returns:</b><br/>
     * <ul>
     * <li>the calling result from ril is returned</l>
     * </ul>
     */
    public String setAirplaneModeUseATCmd(int slotId, boolean enable) throws PaxPhoneException {
        // This rejects exactly the same values as the range check used elsewhere: everything
        // except 0 and 1.
        if ((slotId != 0) && (slotId != 1)) {
            throw new PaxPhoneException((byte) 98);
        }
        RadioInteractorService ris = null;
        ris = getRISBinder();
        if (ris != null) {
            try {
                // The reply string from the service is returned unchanged, and it may be null.
                return ris.setAirplaneModeUseATCmd(slotId, enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }


    // SubscriptionManager.getPhoneId is hidden, so it is called through reflection
    @TargetApi(22)
    private int getPhoneId(Context context, int subId)
    {
        // Built from the caller's context, and the hidden method is invoked on this instance.
        SubscriptionManager mSubscriptionManager = SubscriptionManager.from(context);
        Method mSubMgrMthd_getPhoneId = null;
        // Stays -1 when the lookup or the invoke throws, because the exception is only printed.
        int phoneId =-1;
        try {
            // Looked up by class name with getDeclaredMethod, so it fails with an exception on a
            // platform where the method is absent. That exception is caught below.
            Class<?> mSubMgrClass = Class.forName("android.telephony.SubscriptionManager");
            mSubMgrMthd_getPhoneId = mSubMgrClass.getDeclaredMethod("getPhoneId", int.class);
            mSubMgrMthd_getPhoneId.setAccessible(true);
            // The boxed Integer returned by invoke is unboxed here.
            phoneId =  (int)mSubMgrMthd_getPhoneId.invoke(mSubscriptionManager, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both failure paths end at -1. A failed lookup leaves the method null, and a failed
        // invoke leaves phoneId at its starting value.
        if(mSubMgrMthd_getPhoneId == null)
        {
            return -1;
        }
        else
        {
            return phoneId;
        }
    }


    /**
     * Unlike the other subId methods, this one sends the service a phone id derived from the
     * subId, not the subId itself.
     */
    public void setDataPriority(Context context, int subId, boolean enable,
                                PaxDataPriorityCallback cb) throws PaxPhoneException {
        if (subId < 0) {
            throw new PaxPhoneException((byte) 98);
        }

        // The reflective lookup runs before the service is looked up. When it fails, -1 is passed
        // to the service as the phone id, with no local check.
        int phoneId = getPhoneId(context, subId);
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The callback goes to the service together with the phone id and enable flag.
                pdm.setDataPriority(phoneId, enable, cb);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**
     * Only a negative subId is refused locally. The subId is then passed to the service as is.
     */
    public boolean isSimCardLock(int subId) throws PaxPhoneException {
        if (subId < 0) {
            throw new PaxPhoneException((byte) 98);
        }
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The lock state is taken directly from the service result.
                return pdm.isSimCardLock(subId);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

    /**
     * <b>Function:</b><br/>
     * check if the device supports dual SIM
     *
     * <b>Returns:</b><br/>
     * <ul>
     * <li>-boolean: The dual-SIM is supported return true, others return false</l>
     * </ul>
     */
    public boolean isDualSim() throws PaxPhoneException {
        // Takes no arguments, so there is no code 98 path. Only the missing service, remote and
        // method errors apply.
        IPaxDeviceManager pdm = null;
        pdm = getPDMBinder();
        if (pdm != null) {
            try {
                // The answer comes from the service, not from TelephonyManager.
                return pdm.isDualSim();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me) {
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException((byte) 1);
        }
    }

}
