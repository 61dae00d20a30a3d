package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Keyboard manager, used to manager keyboard device.
 * 
 * <pre>
 * Example:
 * {@code
 * 
 * KeyboardManager kbManager = null;
 * try {
 * 		kbManager = KeyboardManager.getInstance();
 * 		kbManager.kbmute((byte)0);
 * 		kbManager.kblight((byte)0, (byte)5);
 * 		kbManager.kbhit();
 * 		kbManager.getkey();
 * 		kbManager.kbflush();
 * } catch (KeyboardException e) {
 * 		e.printStackTrace();
 * }
 * }
 * </pre>
 */
public class KeyboardManager {
	private static final String TAG = "KeyboardManager";
	private static KeyboardManager uniqueInstance = null; // Singleton class
	private RpcClient mRpcClient;
	
	/**
     * cancel key code
     */
	public final static int KEYCANCEL = 0x1b;
	/**
     * 1 - key code
     */
	public final static int KEY1 = 0x31;
	/**
     * 2 - key code
     */
	public final static int KEY2 = 0x32;
	/**
     * 3 - key code
     */
	public final static int KEY3 = 0x33;
	/**
     * 4 - key code
     */
	public final static int KEY4 = 0x34;
	/**
     * 5 - key code
     */
	public final static int KEY5 = 0x35;
	/**
     * 6 - key code
     */
	public final static int KEY6 = 0x36;
	/**
     * 7 - key code
     */
	public final static int KEY7 = 0x37;
	/**
     * 8 - key code
     */
	public final static int KEY8 = 0x38;
	/**
     * 9 - key code
     */
	public final static int KEY9 = 0x39;
	/**
     * 0 - key code
     */
	public final static int KEY0 = 0x30;
	/**
     * clear key code
     */
	public final static int KEYCLEAR = 0x08;
	/**
     * alpha key code
     */
	public final static int KEYALPHA = 0x07;
	/**
     * function key code
     */
	public final static int KEYFN = 0x15;
	/**
     * enter key code
     */
	public final static int KEYENTER = 0x0d; //'\r'
	/**
     * '#' key code
     */
	public final static int KEYNUM = 0x23;

	private KeyboardManager() throws KeyboardException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// Code 99 marks failure to obtain the RPC client. Code 100 in the methods below marks
			// a native method that could not be linked.
			throw new KeyboardException((byte) 99);
		}
		// Registers this manager only after the client was obtained; finalize() undoes it with
		// false.
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Get a KeyboardManager instant, used to manager keyboard device.
	 * 
	 * @return the KeyboardManager instant
	 * @throws KeyboardException
	 */
	public static synchronized KeyboardManager getInstance() throws KeyboardException {
		// The instance is created on first use and reused until finalize() clears it.
		if (uniqueInstance == null) {
			uniqueInstance = new KeyboardManager();
		}
		return uniqueInstance;
	}

	/**
	 * Check whether has key hit.
	 * 
	 * @return true exist key hit. false no key hit.
	 * @throws KeyboardException
	 */
	@Deprecated
	public boolean kbhit() throws KeyboardException {
		byte ret = -1;
		boolean isHasKey = false;
		synchronized (mRpcClient.mLock) {
			try {
				ret = (byte) OsPaxApi.kbhit();
				// Only a native result of 0 means a key is waiting. Any other value, negative ones
				// included, reads as no key.
				if (ret == 0) {
					isHasKey = true;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new KeyboardException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new KeyboardException((byte) 100);
			}
			return isHasKey;
		}
	}

	/**
	 * Get key code from keyboard, retrying every 200ms until a key is available.
	 * 
	 * @return the key code
	 * @throws KeyboardException
	 */
	@Deprecated
	public char getkey() throws KeyboardException {
		char ret;
		try {
			// A return of 255 means no key yet, so this polls every 200 ms with no timeout.
			// mRpcClient.mLock is held only for each poll and released while sleeping, so other
			// calls synchronized on that lock can run between polls.
			while (true) {
				synchronized (mRpcClient.mLock) {
					ret = OsPaxApi.getkey();
				}
				if (ret != 255) {
					return ret;
				}
				SystemClock.sleep(200);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new KeyboardException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new KeyboardException((byte) 100);
		}
	}

	/**
	 * kbflush the buffer of keys, the waiting keys will be clear.
	 * 
	 * @throws KeyboardException
	 */
	@Deprecated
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
	 * set opened or closed the buzzer.
	 * 
	 * @param flag
	 *            1 opend 0 closed
	 * @throws KeyboardException
	 */
	@Deprecated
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

	/**
	 * Set the lightning mode and volume of the keyboard.
	 * 
	 * @param mode
	 *            keyboard lightning mode - 0 open; others close
	 * @param light_volume
	 *            volume size of the keyboard lightning. Range from 0(deft) to 5
	 * @throws KeyboardException
	 */
	public void kblight(byte mode, byte light_volume) throws KeyboardException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.kblight(mode, light_volume);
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
		try {
			// The null check makes a second finalize() do nothing, since the first one nulls
			// mRpcClient. Clearing uniqueInstance lets the next getInstance() build a fresh
			// manager.
			if (mRpcClient != null ) {
				System.out.println("KeyboardManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure while releasing, including one from super.finalize(), surfaces as code
			// 99.
			throw new KeyboardException((byte) 99);
		}
	}
}
