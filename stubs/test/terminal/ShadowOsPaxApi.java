package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;

import pax.util.OsPaxApi;

/**
 * Stand-in for the terminal's JNI library paxapijni (pax.util.OsPaxApi): each native that a job
 * calls answers from the stand-in terminal's state, which the tests set as a person at the
 * terminal would. The static initializer loads no library.
 */
@Implements(value = OsPaxApi.class, isInAndroidSdk = false)
public class ShadowOsPaxApi {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        Core.reset();
        // one line an area: XxxState.reset();
    }

    // ---------------- RPC link and system (BaseSystemManager) ----------------

    // ---------------- card readers: magstripe, contact IC, contactless ----------------

    // ---------------- memory cards ----------------

    // ---------------- keypad, ports, modem, files, payment module, base, customer display ----------------

    // ---------------- PED ----------------

    // ---------------- PED schemes and sessions ----------------

    // ---------------- software crypto, card-data encryption ----------------

    // ---------------- printing ----------------

    // ---------------- scanning ----------------

    // ---------------- MiscSettings ----------------

    // ---------------- network ----------------

    // ---------------- vision, baselib ----------------
}
