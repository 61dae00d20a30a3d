package com.pax.api.network;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brimenix.os.IPaxDeviceManager;

/**
 * Class for accessing services of Phone.<br>
 * Create an instance by getInstance() to call the instance methods
 */
public class PaxPhoneManager {

    private static final String TAG = "PaxPhoneManager";
    /**
     * The lazy creation is not synchronized. Unlike some other managers, getInstance never returns
     * null, because the service is looked up on each call.
     */
    private static PaxPhoneManager uniqueInstance = null;

    /**
     * Gets the instance
     *
     * @return the instance of PaxPhoneManager
     */
    public static PaxPhoneManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PaxPhoneManager();
        }

        return uniqueInstance;
    }

    private PaxPhoneManager() {
    }

    /**
     * A fresh lookup on every call means a restarted service is picked up without recreating the
     * manager.
     */
    private IPaxDeviceManager getPDMBinder() {
        IBinder service = ServiceManager.getService("DeviceManagerService");
        if (service == null)
            return null;
        return IPaxDeviceManager.Stub.asInterface(service);
    }

    /**
     * Gets the sub ID for a particular SIM Slot.
     *
     * @param slotId the SIM slot ID, 0 or 1
     * @return the sub ids reported by the device manager service
     * @throws PaxPhoneException<br>
     *                           parameter invalid (98) if the value of slotId is invalid<br>
     *                           PaxPhoneException.SERVICE_NOT_AVAILABLE
     */
    public int[] getSubId(int slotId) throws PaxPhoneException {
        // Only slots 0 and 1 are accepted. The check comes before the service lookup, so an
        // invalid slot yields 98 even when the service is absent.
        if (slotId < 0 || slotId > 1)
            throw new PaxPhoneException((byte) 98);

        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm != null) {
            try {
                return pdm.getSubId(slotId);
            } catch (RemoteException e) {
                e.printStackTrace();
                // The remote message decides the code: a no-support message maps to 100 text, and
                // anything else to the service-not-available text.
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me){
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else {
            throw new PaxPhoneException(PaxPhoneException.SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Sets the default phone data connection SIM slot.
     *
     * @param subId sub id whose slot is set to default
     * @throws PaxPhoneException<br>
     *                           parameter invalid (98) if the value of the subId is a negative value<br>
     *                           PaxPhoneException.SERVICE_NOT_AVAILABLE
     */
    public void setDefaultDataSubId(int subId) throws PaxPhoneException {
        // Zero is accepted; only negative values are rejected.
        if (subId < 0)
            throw new PaxPhoneException((byte) 98);

        IPaxDeviceManager pdm = getPDMBinder();
        if (pdm != null) {
            try {
                pdm.setDefaultDataSubId(subId);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            } catch (NoSuchMethodError me){
                me.printStackTrace();
                throw new PaxPhoneException((byte) 100);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new PaxPhoneException(e.getMessage());
            }
        } else
            throw new PaxPhoneException(PaxPhoneException.SERVICE_NOT_AVAILABLE);
    }

    /**
     * Registers a listener object to watch for phone state changes with subId.
     * <p>
     * When calling <code>listenPhoneState</code> with<code>events</code> other than
     * {@link android.telephony.PhoneStateListener#LISTEN_NONE LISTEN_NONE},
     * the calling thread <b>must</b> be a looper thread.
     * </p>
     *
     * @param context context for accessing system services
     * @param psl     android.telephony.PhoneStateListener
     * @param events  the phone state events The valid events are as below:
     *                <ul>
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_SERVICE_STATE LISTEN_SERVICE_STATE}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_SIGNAL_STRENGTHS LISTEN_SIGNAL_STRENGTHS}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_MESSAGE_WAITING_INDICATOR LISTEN_MESSAGE_WAITING_INDICATOR}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_CALL_FORWARDING_INDICATOR LISTEN_CALL_FORWARDING_INDICATOR}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_CELL_LOCATION LISTEN_CELL_LOCATION}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_CELL_INFO LISTEN_CELL_INFO}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_CALL_STATE LISTEN_CALL_STATE}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_DATA_CONNECTION_STATE LISTEN_DATA_CONNECTION_STATE}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_DATA_ACTIVITY LISTEN_DATA_ACTIVITY}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_SIGNAL_STRENGTH LISTEN_SIGNAL_STRENGTH}
     *                <li>{@link android.telephony.PhoneStateListener#LISTEN_PRECISE_DATA_CONNECTION_STATE LISTEN_PRECISE_DATA_CONNECTION_STATE}
     *                </ul>
     * @param subId   for which phone state changes happened
     * @throws PaxPhoneException<br>
     *                           parameter invalid (98) if the value of the subId is negative or too large<br>
     */
    @SuppressWarnings("deprecation")
    public void listenPhoneState(Context context, PhoneStateListener psl, int events, int subId) throws PaxPhoneException {
        // SDK 22 or lower puts the sub ID from bit 16 upward; later releases put it from bit 20
        // upward.
        boolean isLollipop = (Build.VERSION.SDK_INT <= 22);
        // The exclusive upper limits are 32768 on SDK 22 or lower, and 32767 / 16 + 1 = 2048 otherwise
        // (integer division gives 2047).
        if (subId >= (isLollipop ? Short.MAX_VALUE + 1 : (Short.MAX_VALUE / 16) + 1) || subId < 0)
            throw new PaxPhoneException((byte) 98);
        // the sub id is carried in the high bits of the events mask
        int sh = isLollipop ? 16 : 20;
        int subEvents = subId << sh;
        // The sub ID is added, not OR'd, so events must stay below the shift bits. For example,
        // events 256 with subId 1 on SDK 23 gives 256 + 1048576 = 1048832.
        int fEvents = events + subEvents;
        // context must not be null. No service lookup is needed here, so this method never reports
        // SERVICE_NOT_AVAILABLE.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The sub ID reaches TelephonyManager only through the packed events value.
        manager.listen(psl, fEvents);
    }
}
