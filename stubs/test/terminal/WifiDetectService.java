package terminal;

import android.os.RemoteException;

import com.brimenix.os.IPaxWifiDetectService;
import com.brimenix.os.IProbeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal OS service "WiFiDetectService" (com.brimenix.os.IPaxWifiDetectService):
 * Wi-Fi multicast detection. While it runs (status 1, else 0) it finds the members a test puts on
 * the air (Network.joinMulticast) and hands the listener all found so far each time.
 */
public class WifiDetectService extends IPaxWifiDetectService.Stub {
    @Override public void startDiscover(IProbeListener listener) throws RemoteException {
        Network.probeListener = listener;
        Network.probeResults.clear();
        Network.probeResults.addAll(Network.multicastMembers);
        if (!Network.probeResults.isEmpty()) {
            listener.onProbeResult(new ArrayList<>(Network.probeResults));
        }
    }

    @Override public void stopDiscover() {
        Network.probeListener = null;
    }

    @Override public int getStatus() {
        return Network.probeListener != null ? 1 : 0;
    }

    @Override public List<String> getResults() {
        return new ArrayList<>(Network.probeResults);
    }
}
