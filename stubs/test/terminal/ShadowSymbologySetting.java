package terminal;

import com.quatevia.barcode.SymbologySetting;
import com.quatevia.barcode.SymbologySettingItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Stand-in for the symbology natives of libIGLBarDecoder (com.quatevia.barcode.SymbologySetting):
 * the decoder's table of symbologies (Scan.symbologies), each switched on (config not 0) or off.
 */
@Implements(value = SymbologySetting.class, isInAndroidSdk = false)
public class ShadowSymbologySetting {

    @Implementation
    protected static SymbologySettingItem[] getAllSymbologies(int handle) {
        SymbologySettingItem[] items = new SymbologySettingItem[Scan.symbologies.size()];
        int i = 0;
        for (Map.Entry<String, Boolean> e : Scan.symbologies.entrySet()) {
            items[i++] = new SymbologySettingItem(e.getKey(), e.getValue());
        }
        return items;
    }

    /** False for a name the decoder does not know. */
    @Implementation
    protected static boolean setConfig(String name, int val, int config, int handle) {
        if (!Scan.symbologies.containsKey(name)) {
            return false;
        }
        Scan.symbologies.put(name, config != 0);
        return true;
    }
}
