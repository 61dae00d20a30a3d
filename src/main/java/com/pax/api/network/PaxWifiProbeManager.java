package com.pax.api.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brimenix.os.IPaxWifiDetectService;
import com.brimenix.os.IProbeListener;

import java.util.List;

public class PaxWifiProbeManager {

    private static final String TAG = "PaxWifiProbeManager";
    /**
     * Holds null when the service was absent at creation time, so the next getInstance call probes
     * again.
     */
    private static PaxWifiProbeManager instance = null;

    /**
     * Getting a constructed instance of PaxWifiProbeManager.
     * @return A instance of PaxWifiProbeManager, or null if the service is not available.
     */
    public static PaxWifiProbeManager getInstance() {

        // The lazy creation is not synchronized.
        if (instance == null) {
            instance = new PaxWifiProbeManager();
            if (instance.getWifiDetectService() == null)
                instance = null;
        }
        return instance;
    }

    private PaxWifiProbeManager() {

    }

    private IPaxWifiDetectService getWifiDetectService() {
        IBinder service = ServiceManager.getService("WiFiDetectService");
        if (service == null) {
            return null;
        }

        return IPaxWifiDetectService.Stub.asInterface(service);
    }

    /**
     * Start WiFi multicast transmission detection.
     *
     * @param listener the callback listener
     * @throws RemoteException If remote service is died.
     */
    public void startDiscover(IProbeListener listener) throws RemoteException {
        // A null listener is logged and ignored; the caller gets no exception.
        if (listener == null) {
            Log.e(TAG, "listener cannot be null!");
            return;
        }

        IPaxWifiDetectService service = null;

        // Looked up on every call, so a restarted service is reached without recreating the
        // manager.
        service = getWifiDetectService();
        if (service != null) {
            // Unlike the other managers, this class lets RemoteException propagate to the caller.
            service.startDiscover(listener);
        } else {
            // A missing service is only logged, so the caller cannot tell that nothing was
            // started.
            Log.e(TAG, "getWifiDetectService failed!");
        }
    }

    /**
     * Stop WiFi multicast transmission detection.
     *
     * @throws RemoteException If remote service is died.
     */
    public void stopDiscover() throws RemoteException {
        IPaxWifiDetectService service = null;

        service = getWifiDetectService();
        if (service != null) {
            service.stopDiscover();
        } else {
            Log.e(TAG, "getWifiDetectService failed!");
        }
    }

    /**
     * Get detection status.
     *
     * @return the detection status reported by the service, or -1 if the service is not available.
     * @throws RemoteException If remote service is died.
     */
    public int getStatus() throws RemoteException {
        IPaxWifiDetectService service = null;

        service = getWifiDetectService();
        if (service != null) {
            return service.getStatus();
        } else {
            Log.e(TAG, "getWifiDetectService failed!");
        }
        // -1 is returned only when the service is missing.
        return -1;
    }

    /**
     * Get the ip address detection result.
     *
     * @return The ip address of multicast group members and the player, or null if the service is not available.
     * @throws RemoteException If remote service is died.
     */
    public List<String> getResults() throws RemoteException {
        IPaxWifiDetectService service = null;

        service = getWifiDetectService();
        if (service != null) {
            return service.getResults();
        } else {
            Log.e(TAG, "getWifiDetectService failed!");
        }
        // null is returned only when the service is missing. Otherwise the service's own list is
        // returned as is.
        return null;
    }
}
