package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * Mag Card manager, used to manager mag card.
 * 
 * <pre>
 * Example:
 * {@code
 * 
 * MagManager magManager = null;
 * try {
 * 		magManager = MagManager.getInstance();
 * 		magManager.magOpen();
 * 		magManager.magReset();
 * 		//enter card
 * 		if (magManager.magSwiped()) {
 * 			MagManager.TrackInfo track = magManager.magRead();
 * 			String track1 = track.track1;
 * 		}
 * 		magManager.magClose();
 * } catch (MagException e) {
 * 		e.printStackTrace();
 * }
 * }
 * </pre>
 */
public class MagManager {
	private final static String TAG = "MagManager";
	private RpcClient mRpcClient;
	private static MagManager uniqueInstance = null; // Singleton class

	/**
	 * Track info
	 *
	 */
	public class TrackInfo {
		/**
         * track 1 info
         */
		public String track1;
		/**
         * track 2 info
         */
		public String track2;
		/**
         * track 3 info
         */
		public String track3;
		/**
         * result code
         */
		public byte resultCode; // result code of methods magRead

		/**
		 * Constructor
		 * 
		 * @param track1B track 1 bytes
		 * @param track2B track 2 bytes
		 * @param track3B track 3 bytes
		 * @param resultCode
		 */
		public TrackInfo(byte[] track1B, byte[] track2B, byte[] track3B,
				byte resultCode) {
			// Bits 0-2 of resultCode say which tracks were read: 0x01 track 1, 0x02 track 2, 0x04
			// track 3. A clear bit yields "" rather than null. For 0x05, track1 and track3 are
			// filled and track2 is "". trim() drops the zero padding at the end of each buffer,
			// along with leading or trailing spaces.
			if ((resultCode & 0x01) != 0) {
				track1 = new String(track1B).trim();
			} else {
				track1 = "";
			}

			if ((resultCode & 0x02) != 0) {
				track2 = new String(track2B).trim();
			} else {
				track2 = "";
			}

			if ((resultCode & 0x04) != 0) {
				track3 = new String(track3B).trim();
			} else {
				track3 = "";
			}

			this.resultCode = resultCode;
		}
	}

	/**
	 *	important:for jis track
	 */
	public class ExtTrackInfo {
		public String track1;
		public String track2;
		public String track3;
		public String track4;
		public byte resultCode; // result code of methods magRead

		/**
		 * Constructor
		 * 
		 * @param track1B track 1 bytes
		 * @param track2B track 2 bytes
		 * @param track3B track 3 bytes
		 * @param track4B track 4 bytes
		 * @param resultCode
		 */
		public ExtTrackInfo(byte[] track1B, byte[] track2B, byte[] track3B,
				byte[] track4B, byte resultCode) {
			// Same decoding as TrackInfo, with bit 3 (0x08) added for track 4. With 0x08 alone,
			// tracks 1-3 stay "" and only track4 is filled.
			if ((resultCode & 0x01) != 0) {
				track1 = new String(track1B).trim();
			} else {
				track1 = "";
			}

			if ((resultCode & 0x02) != 0) {
				track2 = new String(track2B).trim();
			} else {
				track2 = "";
			}

			if ((resultCode & 0x04) != 0) {
				track3 = new String(track3B).trim();
			} else {
				track3 = "";
			}

			if ((resultCode & 0x08) != 0) {
				track4 = new String(track4B).trim();
			} else {
				track4 = "";
			}

			this.resultCode = resultCode;
		}
	}

	private MagManager() throws MagException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new MagException((byte) 99);
		}
		// Registers only after the client was obtained; finalize() undoes it with false.
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Get a MagManager instant, used to manager mag card.
	 * 
	 * @return the MagManager instant
	 * @throws MagException
	 */
	public static synchronized MagManager getInstance() throws MagException {
		// The instance is created on first use and reused until finalize() clears it.
		if (uniqueInstance == null) {
			uniqueInstance = new MagManager();
		}
		return uniqueInstance;
	}

	private void magResetEx() throws MagException {
		try {
			OsPaxApi.MagReset();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}

	/**
	 * Rest the mag card which was inserted into mag port.
	 * 
	 * @throws MagException
	 */
	public void magReset() throws MagException {
		// When PaxUtil.isMultiLockSupport() is true, the native call runs without
		// mRpcClient.mLock. Otherwise it is serialized with every other call on that shared lock.
		// The other public mag methods follow the same pattern.
		if (PaxUtil.isMultiLockSupport()) {
			magResetEx();
		} else {
			synchronized (mRpcClient.mLock) {
				magResetEx();
			}
		}
	}

	private int magStatusEx() throws MagException {
		int ret = -1;
		try {
			ret = OsPaxApi.MagStatus();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		return ret;
	}
	
	/**
	 * Get the status of m.a.g device
	 * 
     * @return 0 no action 1 arrived 2 leave away 3 got the data
     * @throws MagException
     */
	public int magStatus() throws MagException {
		int ret = -1;
		if (PaxUtil.isMultiLockSupport()) {
			ret = magStatusEx();
		} else {
			synchronized (mRpcClient.mLock) {
				ret = magStatusEx();
			}
		}
		return ret;
	}

	private void magOpenEx() throws MagException {
		try {
			OsPaxApi.MagOpen();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}

	/**
	 * Open the mag port. <br>
	 * This method must be called first in your project for set the field value.
	 * 
	 * @throws MagException
	 */
	public void magOpen() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			magOpenEx();
		} else {
			synchronized (mRpcClient.mLock) {
				magOpenEx();
			}
		}
	}

	private void magCloseEx() throws MagException {
		try {
			OsPaxApi.MagClose();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}

	/**
	 * Close the mag port.
	 * 
	 * @throws MagException
	 */
	public void magClose() throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			magCloseEx();
		} else {
			synchronized (mRpcClient.mLock) {
				magCloseEx();
			}
		}
	}

	private boolean magSwipedEx() throws MagException {
		byte responseCode = 99;
		boolean ret = false;
		try {
			responseCode = OsPaxApi.MagSwiped();
			if (responseCode == 0) {
				ret = true;
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		return ret;
	}

	/**
	 * Check the mag card inserted or not.
	 * 
	 * @return true inserted false not inserted.
	 * @throws MagException
	 */
	public boolean magSwiped() throws MagException {
		boolean ret = true;
		if (PaxUtil.isMultiLockSupport()) {
			ret = magSwipedEx();
		} else {
			synchronized (mRpcClient.mLock) {
				ret = magSwipedEx();
			}
		}
		return ret;
	}

	private TrackInfo magReadEx() throws MagException {
		byte retCode = 99;
		// The native read receives these 256-byte buffers, and TrackInfo decodes them afterwards.
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		TrackInfo info = null;
		try {
			retCode = OsPaxApi.MagRead(track1B, track2B, track3B);
			info = new TrackInfo(track1B, track2B, track3B, retCode);
			// TrackInfo is built before this check. When none of the three track bits is set it is
			// discarded and the raw retCode is thrown instead, so retCode 0 raises code 0. This
			// MagException is not an IOException, so the catch below passes it through unchanged.
			if ((retCode & 0x07) == 0) {
				throw new MagException(retCode, "read card error, exception code:"+retCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		return info;
	}
	
	/**
	 * Read the mag card data from mag port.
	 * 
	 * @return the data of mag track 1 - 3
	 * @throws MagException
	 */
	public TrackInfo magRead() throws MagException {
		TrackInfo info = null;
		if (PaxUtil.isMultiLockSupport()) {
			info = magReadEx();
		} else {
			synchronized (mRpcClient.mLock) {
				info = magReadEx();
			}
		}
		return info;
	}

	/**
	 * Get the version info of m.a.g.
	 * 
	 * @return the version info of m.a.g
	 * @throws MagException
	 */
	public String magGetVersion() throws MagException {
		// The version text is read into a 64-byte buffer, and its zero padding is trimmed from the
		// returned string.
		byte[] version = new byte[64];
		try {
			if (PaxUtil.isMultiLockSupport()) {
				OsPaxApi.MagGetVer(version);
			} else {
				synchronized (mRpcClient.mLock) {
					OsPaxApi.MagGetVer(version);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		return new String(version).trim();
	}

	private ExtTrackInfo magReadJISEx() throws MagException {
		byte retCode = 99;
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		byte[] track4B = new byte[256];
		ExtTrackInfo info = null;
		try {
			retCode = OsPaxApi.MagReadJIS(track1B, track2B, track3B, track4B);
			info = new ExtTrackInfo(track1B, track2B, track3B, track4B, retCode);
			// Mask 0x0f covers all four tracks, so a read where only track 4 is present (0x08)
			// still succeeds.
			if ((retCode & 0x0f) == 0) {
				throw new MagException(retCode, "read card error, exception code:"+retCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		return info;
	}

	/**
	 * Read four tracks jis mag card data.
	 * 
	 * @return the four track data of mag track 1 - 4
	 * @throws MagException
	 */
	public ExtTrackInfo magReadExt() throws MagException {
		ExtTrackInfo info = null;
		if (PaxUtil.isMultiLockSupport()) {
			info = magReadJISEx();
		} else {
			synchronized (mRpcClient.mLock) {
				info = magReadJISEx();
			}
		}
		return info;
	}

	private void magSetupEx(byte flag) throws MagException {
		int responseCode = 0;
		try {
			responseCode = OsPaxApi.MagSetup(flag);
			// Any nonzero response is an error. The int is narrowed to byte, so values outside
			// -128..127 wrap; 300 becomes 44.
			if (responseCode != 0) {
				throw new MagException((byte) responseCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}

	/**
	 * Set the parameter of mag card. <br>
	 * This function can support changing the field value, do not have to call {@link #magClose()} and {@link #magOpen()}.
	 * 
	 * @param flag
	 *            Bit 0-2 is for track parameters: (see table below). <br>
		 * 0 => not all tracks had to be determined; setting ok. <br>
		 * 1 => not track 1 has to be readable; setting ok. <br>
		 * 2 => not track 2 has to be readable; setting ok. <br>
		 * 4 => not track 3 has to be readable; setting ok.
		 * <p>
	 * Bit 3 is for track 1 parity in ASCII mode (not track 1 format B): (see table below). <br>
		 * 0 => not track 1 (if existing) had to be ISO-parity; setting ok. <br>
		 * 8 => not track 1 has to be ISO-parity; setting ok.
		 * <p>
	 * Bit 4 is for track 2 parity in ASCII mode: (see table below) <br>
		 * 0 => not track 2 (if existing) had to be ISO-parity; setting ok. <br>
		 * 16 => not track 2 has to be ISO-parity; setting ok.
		 * <p>
	 * Bit 5 is for track 3 parity in ASCII mode: (see table below) <br>
		 * 0 => not track 3 (if existing) had to be ISO-parity; setting ok. <br>
		 * 32 => not track 3 has to be ISO-parity; setting ok.
	 * 
	 * @throws MagException
	 */
	public void magSetup(byte flag) throws MagException {
		if (PaxUtil.isMultiLockSupport()) {
			magSetupEx(flag);
		} else {
			synchronized (mRpcClient.mLock) {
				magSetupEx(flag);
			}
		}
	}
	
	@Override
	public void finalize() throws MagException {
		try {
			// The null check makes repeat calls do nothing, and clearing uniqueInstance lets
			// getInstance() rebuild. Failures are rethrown through MagException.getMagException
			// with the throwable's message.
			if (mRpcClient != null ) {
				System.out.println("MagManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw MagException.getMagException(e.getMessage());
		}
	}
}
