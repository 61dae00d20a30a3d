package terminal;

import com.pax.smartcardmanager.aidl.ISmartCardManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal OS service "SmartCardServcie"
 * (com.pax.smartcardmanager.aidl.ISmartCardManager): how often each card reader type was used and
 * how often that failed. A test plays the cards read with use().
 */
public class SmartCardService extends ISmartCardManager.Stub {
    final Map<Integer, long[]> counts = new HashMap<>();

    /** A card of cardType was read, well or not. */
    public void use(int cardType, boolean ok) {
        long[] c = counts.computeIfAbsent(cardType, t -> new long[2]);
        c[0]++;
        if (!ok) {
            c[1]++;
        }
    }

    @Override public long getUsageCount(int cardType) {
        return counts.getOrDefault(cardType, new long[2])[0];
    }

    @Override public long getFailCount(int cardType) {
        return counts.getOrDefault(cardType, new long[2])[1];
    }
}
