package terminal;

import com.brimenix.os.RadioInteractorCallback;
import com.brimenix.os.RadioInteractorService;

/**
 * Stand-in for the terminal OS service "pax_radio_interactor" (com.brimenix.os.RadioInteractorService):
 * the radio's listeners of data-connection errors per slot (a test breaks a connection with
 * Network.dataConnError), and airplane mode switched by AT command, the same mode the settings
 * service switches.
 */
public class RadioService extends RadioInteractorService.Stub {
    @Override public void registerOnDataConnErrorCauseEvent(int slotId, boolean enable, RadioInteractorCallback callback) {
        if (enable) {
            Network.dataConnErrorListeners.put(slotId, callback);
        } else {
            Network.dataConnErrorListeners.remove(slotId);
        }
    }

    /** The modem's answer: "OK", or "ERROR" for a slot the terminal lacks. */
    @Override public String setAirplaneModeUseATCmd(int slotId, boolean enable) {
        if (slotId >= Network.slotCount) {
            return "ERROR";
        }
        ((SettingsManagerService) ShadowPaxServiceManager.service("SettingsManagerService")).airplaneMode = enable;
        return "OK";
    }
}
