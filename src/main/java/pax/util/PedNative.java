package pax.util;

import java.io.IOException;

/**
 * JNI bindings of the PED that work while a PIN entry is running: they are called without
 * RpcClient.mLock, which the entry holds.
 */
public class PedNative {
    static {
        System.loadLibrary("paxapijni");
    }

    /** Ends the running PIN entry, which then returns -306. */
    public static native int cancelPedInput() throws IOException;

    /**
     * Feeds one key to the running PIN entry as if it were pressed on the PIN pad: the key codes
     * of KeyboardManager ('0'..'9', KEYENTER, KEYCLEAR, KEYCANCEL).
     */
    public static native int CustomPedInputKey(int keyValue) throws IOException;
}
