package terminal;

import android.os.IPaxMiscService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal OS service "PaxMiscService" (android.os.IPaxMiscService): the
 * physical-to-virtual key map, which takes entries only while key events are enabled.
 */
public class MiscService extends IPaxMiscService.Stub {
    // Static: MiscSettings keeps the first proxy it gets for the life of the process.
    public static boolean keyEventEnabled;
    public static final Map<Integer, Integer> keyMap = new HashMap<>();

    static void reset() {
        keyEventEnabled = false;
        keyMap.clear();
    }

    @Override public void enableKeyEvent() {
        keyEventEnabled = true;
    }

    @Override public void disableKeyEvent() {
        keyEventEnabled = false;
        keyMap.clear();
    }

    @Override public boolean mapKeyEvent(int spKeyCode, int apKeyCode) {
        if (!keyEventEnabled) {
            return false;
        }
        keyMap.put(spKeyCode, apKeyCode);
        return true;
    }
}
