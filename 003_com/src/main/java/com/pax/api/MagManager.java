package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * This class defines function to operate magnetic-card module.
 * 
 */
public class MagManager {
	private static final String TAG = "MagManager";
	private static MagManager uniqueInstance = null;
	private RpcClient mRpcClient;

	/**
	 * Each track is filled only when its bit in resultCode is set: 0x01 for track 1, 0x02 for
	 * track 2 and 0x04 for track 3. An unset bit gives an empty string, never null.
	 */
	public class TrackInfo {
		public String track1;
		public String track2;
		public String track3;
		public byte resultCode;

		public TrackInfo(byte[] track1B, byte[] track2B, byte[] track3B, byte resultCode) {
			if ((resultCode & 0x01) != 0){
				// trim() drops characters up to U+0020, which includes the NUL padding of the
				// 256-byte buffer.
				this.track1 = (new String(track1B)).trim();
			}
			else{
				this.track1 = "";
			}
			
			if ((resultCode & 0x02) != 0){
				this.track2 = (new String(track2B)).trim();
			}
			else{
				this.track2 = "";
			}

			if ((resultCode & 0x04) != 0){
				this.track3 = (new String(track3B)).trim();
			}
			else{
				this.track3 = "";
			}
			this.resultCode = resultCode;
		}
	}

	/**
	 * A connection failure becomes MagException 99. On success the instance registers itself with
	 * RpcClient as active.
	 */
	private MagManager() throws MagException {
		try {
			this.mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new MagException((byte) 99);
		}
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * magnetic-card module operation.
	 * 
	 * @return MagManager instance.
	 * @throws MagException Get MagManager instance failed.
	 */
	public static synchronized MagManager getInstance() throws MagException {
		if (uniqueInstance == null) {
			uniqueInstance = new MagManager();
		}
		return uniqueInstance;
	}

	/**
	 * Init the mag module.
	 * 
	 * @throws MagException RPC I/O Error.
	 * 
	 */
	public void magReset() throws MagException {
		// Every module call holds mRpcClient.mLock, so calls made under the same lock never
		// overlap.
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.MagReset();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new MagException((byte) 99);
			}
		}
	}

	/**
	 * open the mag module.
	 * 
	 * @throws MagException
	 *             RPC I/O Error.
	 * 
	 */
	public void magOpen() throws MagException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.MagOpen();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new MagException((byte) 99);
			}
		}
	}

	/**
	 * close the mag module.
	 * 
	 * @throws MagException
	 *             RPC I/O Error.
	 * 
	 */
	public void magClose() throws MagException {
		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.MagClose();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new MagException((byte) 99);
			}
		}
	}

	/**
	 * Test if it is being swipped.
	 * 
	 * @return True if operated normally.
	 * @throws MagException
	 *             RPC I/O Error.
	 */
	public boolean magSwiped() throws MagException {
		byte responseCode = 99;
		boolean ret = true;
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.MagSwiped();
				Log.d(TAG, "magSwiped.responseCode:" + responseCode);
				// Only -1 counts as not swiped. Any other response, including 0, returns true.
				if (responseCode == -1) {
					ret = false;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new MagException((byte) 99);
			}
		}
		return ret;
	}

	/**
	 * Read the magnetic-card data.
	 * 
	 * @return trackinfo.track1 Track1 data;trackinfo.track2 Track2
	 *         data;trackinfo.track3 Track3 data;<br>
	 *         return trackinfo.resultCode (retCode & 0x07) != 0?Success:Fail;
	 * @throws MagException  	RPC I/O Error.
	 */
	public TrackInfo magRead() throws MagException {
		byte retCode = 99;
		// Each track gets a fixed 256-byte buffer, and the native read fills these in place.
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		TrackInfo info = null;
		synchronized (mRpcClient.mLock) {
			try {
				retCode = OsPaxApi.MagRead(track1B, track2B, track3B);
				info = new TrackInfo(track1B, track2B, track3B, retCode);

				// If none of the three low bits is set, the read throws with retCode as the code.
				// For example, 0x05 yields tracks 1 and 3 and an empty track 2.
				if ((retCode & 0x07) == 0){
					throw new MagException(retCode, "read card error.");
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new MagException((byte) 99);
			}
		}
		return info;
	}

	@Override
	public void finalize() throws MagException {
		try {
			// The null check limits the teardown to one run. Clearing uniqueInstance makes the
			// next getInstance build a new manager.
			if (this.mRpcClient != null) {
				System.out.println("MagManager finalize()");
				RpcClient.synManagersStatus(this, false);
				this.mRpcClient.finalize();
				this.mRpcClient = null;
				MagManager.uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new MagException((byte) 99);
		}
	}
}
