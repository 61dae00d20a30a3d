package terminal;

import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.Map;

/**
 * Stand-in for the terminal's telephony framework behind the hidden
 * SubscriptionManager.getPhoneId(subId) (Robolectric answers it only up to SDK 28): the phone is
 * the slot of the stand-in terminal's SIM with that sub id.
 */
@Implements(SubscriptionManager.class)
public class ShadowPaxSubscriptionManager extends ShadowSubscriptionManager {
    @Implementation(minSdk = 29)
    protected static int getPhoneId(int subId) {
        for (Map.Entry<Integer, Integer> e : Network.sims.entrySet()) {
            if (e.getValue() == subId) {
                return e.getKey();
            }
        }
        return INVALID_PHONE_INDEX;
    }
}
