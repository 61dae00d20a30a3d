package terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pax.util.PedNative;

/**
 * Stand-in for the PED natives of paxapijni that reach a running PIN entry (pax.util.PedNative):
 * they act on the stand-in PED's keypad (Ped). The static initializer loads no library.
 */
@Implements(value = PedNative.class, isInAndroidSdk = false)
public class ShadowPedNative {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int cancelPedInput() {
        return Ped.cancel();
    }

    @Implementation
    protected static int CustomPedInputKey(int keyValue) {
        return Ped.customKey(keyValue);
    }
}
