/*
 * Wraps the native keypad calls behind a lazily created singleton that holds an RpcClient. The
 * manager registers itself with RpcClient.synManagersStatus when it is created and unregisters in
 * finalize. Each device call runs its OsPaxApi native function while holding mRpcClient.mLock, so
 * calls through the same client never overlap, and turns IOException and UnsatisfiedLinkError into
 * KeyboardException. kbhit checks for a pending key without waiting, getkey blocks until a key
 * arrives, and kbflush and kbmute pass straight to the native layer.
 */
package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Control the Keyboard devices.
 *
 */
public class KeyboardManager {

    private static final String TAG = "KeyboardManager";
    // /< KEY 1 definition.
    public static final int KEY1 = 0x31;

    // /< KEY 2 definition.
    public static final int KEY2 = 0x32;

    // /< KEY 3 definition.
    public static final int KEY3 = 0x33;

    // /< KEY 4 definition.
    public static final int KEY4 = 0x34;

    /**
     * KEY1 to KEY9 and KEY0 equal the character codes of the digits '1' to '9' and '0', so the
     * char returned by getkey can be compared with them directly.
     */
    public static final int KEY5 = 0x35;

    // /< KEY 6 definition.
    public static final int KEY6 = 0x36;

    // /< KEY 7 definition.
    public static final int KEY7 = 0x37;

    // /< KEY 8 definition.
    public static final int KEY8 = 0x38;

    public static final int KEY9 = 0x39;

    public static final int KEY0 = 0x30;

    // /< KEY CLEAR definition.
    public static final int KEYCLEAR = 0x08;

    public static final int KEYALPHA = 0x07;

    public static final int KEYFN = 0x15;

    public static final int KEYENTER = 0x0D;

    public static final int KEYCANCEL = 0x1B;

    public static final int KEYNUM = 0x23;


    private RpcClient mRpcClient;
    /**
     * Set by getInstance and cleared by finalize; it stays null when construction fails, so the
     * next getInstance call tries again.
     */
    private static KeyboardManager uniqueInstance = null;

    /**
     * The client is obtained first, and the manager registers itself only after that succeeds; a
     * PosSideException is printed and rethrown as a KeyboardException, with no registration left
     * behind.
     */
    private KeyboardManager() throws KeyboardException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new KeyboardException((byte) 99);
        }

        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Class-level synchronization stops two threads from each building an instance on the first
     * call.
     */
    public static synchronized KeyboardManager getInstance() throws KeyboardException {
        if (uniqueInstance == null) {
            uniqueInstance = new KeyboardManager();
        }

        return uniqueInstance;
    }

    /**
     * Detect whether key press occurs.
     *
     * @return <b>true</b> if key pressed, otherwise return <b>false</b> .
     */
    public boolean kbhit() throws KeyboardException {
        byte ret = -1;
        boolean isHasKey = false;
        synchronized (mRpcClient.mLock) {
            try {
                // Only a native result of 0 means a key is waiting; every other value yields false
                // without throwing.
                ret = (byte) OsPaxApi.kbhit();
                if (ret == 0) {
                    isHasKey = true;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new KeyboardException(e.getMessage());

            } catch (UnsatisfiedLinkError ue) {
                // Raised when the native function is absent from the loaded library, so callers
                // get a KeyboardException instead of an Error.
                throw new KeyboardException((byte) 100);
            }
        }

        return isHasKey;
    }

    /**
     * wait to get a key .
     *
     * @return One of the value of KEY1,KEY2,KEY3,KEY4,KEY5,KEY6,KEY7,KEY8,KEY9,KEY0, KEYCLEAR, KEYALPHA,
     * KEYFN, KEYENTER, KEYCANCEL, KEYNUM;
     */
    public char getkey() throws KeyboardException {
        char ret;
            // The try encloses the whole loop, so a native failure on any poll ends the wait with
            // an exception rather than retrying.
            try {
                // 0xFF means no key yet, and the loop polls every 200 ms. The lock is held only
                // for each poll, so other calls on the same lock can run while it waits.
                while (true) {
                    synchronized (mRpcClient.mLock) {
                        ret = OsPaxApi.getkey();
                    }
                    if (ret != (char) 0xFF) {
                        break;
                    } else {
                        SystemClock.sleep(200);
                    }
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new KeyboardException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new KeyboardException((byte) 100);
            }

        return ret;

    }

    /**
     * flush the keyboard buffer.
     */
    public void kbflush() throws KeyboardException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.kbflush();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new KeyboardException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new KeyboardException((byte) 100);
            }
        }
    }

    /**
     * The flag goes to the native layer unchanged, with no range check here.
     */
    public void kbmute(byte flag) throws KeyboardException {
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.kbmute(flag);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new KeyboardException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new KeyboardException((byte) 100);
            }
        }
    }

    @Override
    public void finalize() throws KeyboardException {
        // The null check makes a repeat call do nothing; a first call unregisters this manager,
        // finalizes the client and clears the singleton so that a later getInstance builds a fresh
        // one.
        try {
            if (mRpcClient != null) {
                System.out.println("KeyboardManager finalize()");
                RpcClient.synManagersStatus(this, false);

                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();

            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new KeyboardException((byte) 99);
        }
    }

}
