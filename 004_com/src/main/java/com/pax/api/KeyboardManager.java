/*
 * Deprecated access to the keypad through the native OsPaxApi layer, shared as one lazily built
 * instance that registers with RpcClient when constructed and unregisters in finalize. Key codes
 * are int constants, and each public call holds RpcClient.mLock around its native call. getkey is
 * the exception: it takes the lock once per poll rather than for the whole wait. An IOException
 * becomes a KeyboardException carrying the I/O message, and UnsatisfiedLinkError becomes code 100.
 */
package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

@Deprecated
public class KeyboardManager {
	private static final String TAG="KeyboardManager";
	/**
	 * The digit keys use the ASCII codes of their characters, so KEY0 is '0' (0x30) and KEY9 is
	 * '9' (0x39).
	 */
	public static final int KEY1=0x31;
	public static final int KEY2=0x32;
	public static final int KEY3=0x33;
	public static final int KEY4=0x34;
	public static final int KEY5=0x35;
	public static final int KEY6=0x36;
	public static final int KEY7=0x37;
	public static final int KEY8=0x38;
	public static final int KEY9=0x39;
	public static final int KEY0=0x30;
	
	public static final int KEYCLEAR=0x08;
	public static final int KEYALPHA= 0x07;
	public static final int KEYFN= 0x15;
	public static final int KEYENTER=13;
	public static final int KEYCANCEL=27;
	public static final int KEYNUM =0X23;

	private RpcClient mRpcClient;
	private static KeyboardManager uniqueInstance = null;

	/**
	 * A PosSideException from RpcClient.getInstance fails construction with code 99 before any
	 * registration.
	 */
	private KeyboardManager() throws KeyboardException{
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new KeyboardException((byte) 99);
		}
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls build only one instance.
	 */
	public static synchronized KeyboardManager getInstance() throws KeyboardException {
		if(uniqueInstance==null){
			uniqueInstance=new KeyboardManager();
		}
		return uniqueInstance;
	}
	
	/**
	 * The native int is cast to byte first, so only its low eight bits are compared with 0; any
	 * other value gives false.
	 */
	public boolean kbhit()throws KeyboardException{
		byte ret=-1;
		boolean isHasKey=false;
			synchronized(mRpcClient.mLock){
				try {
					ret=(byte) OsPaxApi.kbhit();
					if (ret == 0)
						isHasKey = true;
				} catch (IOException e) {
					Log.e(TAG,e.getMessage());
					// The I/O message goes straight into the exception, without a factory method
					// such as IccException.getIccException.
					throw new KeyboardException(e.getMessage());
				} catch(UnsatisfiedLinkError ue){
					throw new KeyboardException((byte) 100);
				}
				
			}
			return isHasKey;
	}
	
	/**
	 * Blocks until a key arrives. It polls every 200 ms and holds mRpcClient.mLock only for each
	 * poll, so other calls on that lock can run while it waits.
	 */
	public char getkey()throws KeyboardException{
		char ret;
				try {
					// 0xFF means no key yet; poll until one arrives
					while(true){
						synchronized(mRpcClient.mLock){
							ret=OsPaxApi.getkey();
						}
						if(ret!=0xFF)
							break;
						// SystemClock.sleep does not throw when the thread is interrupted, so the
						// loop keeps polling until a key arrives or the native call fails.
						SystemClock.sleep(200);
					}
				} catch (IOException e) {
					Log.e(TAG,e.getMessage());
					throw new KeyboardException(e.getMessage());
				} catch(UnsatisfiedLinkError ue){
					throw new KeyboardException((byte) 100);
				}
			return ret;
	}
	
	public void kbflush()throws KeyboardException{
		synchronized(mRpcClient.mLock){
			try {
				OsPaxApi.kbflush();
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw new KeyboardException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new KeyboardException((byte) 100);
			}
		}
	}
	
	/**
	 * flag goes to the native call unchanged and no status is returned.
	 */
	public void kbmute(byte flag)throws KeyboardException{
		synchronized(mRpcClient.mLock){
			try {
				OsPaxApi.kbmute(flag);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw new KeyboardException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new KeyboardException((byte) 100);
			}
		}
	}

	/**
	 * The first call unregisters from RpcClient, finalizes the client and clears the instance;
	 * later calls see a null mRpcClient and do nothing. Any Throwable becomes code 99.
	 */
	@Override
	public void finalize()throws KeyboardException{
		try {
			if(mRpcClient != null){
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
