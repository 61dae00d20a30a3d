/*
 * Provides a lazily created singleton that drives the magnetic stripe reader through static
 * OsPaxApi native calls. Each public method checks PaxUtil.isMultiLockSupport(). If it is true,
 * the method calls its private Ex helper directly. Otherwise it holds the shared RpcClient mLock
 * for the helper call. Helpers turn an IOException into MagException.getMagException(message) and
 * a missing native method into code 100. Track reads fill fixed buffers and wrap them in TrackInfo
 * or ExtTrackInfo, which keep text only for tracks whose bit is set in the returned code.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class MagManager {
	
	/**
	 * Stays null until the first getInstance call, and finalize sets it back to null so the next
	 * getInstance builds a new manager.
	 */
	private static MagManager uniqueInstance = null;
	/**
	 * Its mLock field is the monitor used when multi-lock support is off; finalize sets this field
	 * to null.
	 */
	private RpcClient mRpcClient;
	private static final String TAG = "MagManager";
	
	/**
	 * If RpcClient.getInstance throws PosSideException, construction fails with code 99, and the
	 * manager is registered with synManagersStatus only after a client was obtained.
	 */
	private MagManager() throws MagException{
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new MagException((byte) 99);
		}
		
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * Class-level synchronization makes concurrent first calls create one instance; if the
	 * constructor throws, uniqueInstance stays null and a later call tries again.
	 */
	public static synchronized MagManager getInstance() throws MagException{
		if(uniqueInstance==null){
			uniqueInstance=new MagManager();
		}
		
		return uniqueInstance;
	}
	
	//magReset
	private void magResetEx() throws MagException{
		// The IOException message is passed to MagException.getMagException to choose the
		// exception, and UnsatisfiedLinkError becomes code 100; every helper below handles errors
		// the same way.
		try {
			OsPaxApi.MagReset();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}
	
	public void magReset() throws MagException{
		// Without multi-lock support, the shared mLock serializes this call with any other code
		// locking the same RpcClient object.
		if(PaxUtil.isMultiLockSupport()){
			magResetEx();
		}else{
			synchronized(mRpcClient.mLock){
				magResetEx();
			}
		}
	}
	
	//magStatus
	private int magStatusEx() throws MagException{
		// The -1 is never returned, because magStatusEx either assigns the native result or
		// throws.
		int ret=-1;
		try {
			ret=OsPaxApi.MagStatus();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		
		return ret;
	}
	
	public int magStatus() throws MagException{
		int ret=-1;
		
		if(PaxUtil.isMultiLockSupport()){
			ret=magStatusEx();
		}else{
			synchronized(mRpcClient.mLock){
				ret=magStatusEx();
			}
		}
		
		return ret;
	}
	
	//magOpen
	private void magOpenEx() throws MagException{
		try {
			OsPaxApi.MagOpen();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}
	
	public void magOpen() throws MagException{
		if(PaxUtil.isMultiLockSupport()){
			magOpenEx();
		}else{
			synchronized(mRpcClient.mLock){
				magOpenEx();
			}
		}
	}
	
	//magClose	
	private void magCloseEx() throws MagException{
		try {
			OsPaxApi.MagClose();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
	}
		
	public void magClose() throws MagException{
		if(PaxUtil.isMultiLockSupport()){
			magCloseEx();
		}else{
			synchronized(mRpcClient.mLock){
				magCloseEx();
			}
		}
	}
	
	//magSwiped	
	private boolean magSwipedEx() throws MagException{
		byte responseCode = 99;
		boolean ret = true;
		
		try {
			responseCode = OsPaxApi.MagSwiped();
			// Only -1 from MagSwiped yields false; any other value, such as 0 or 1, yields true.
			if (responseCode == -1) {
				ret = false;
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		
		return ret;
	}
		
	public boolean magSwiped() throws MagException{
		boolean ret=true;
		if(PaxUtil.isMultiLockSupport()){
			ret=magSwipedEx();
		}else{
			synchronized(mRpcClient.mLock){
				ret=magSwipedEx();
			}
		}
		
		return ret;
	}
	
	//MagRead
	private TrackInfo magReadEx() throws MagException{
		byte retCode = 99;
		// Each 256-byte buffer is filled by MagRead, and TrackInfo reads text only from buffers
		// whose track bit is set.
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		TrackInfo info = null;
		
		try {
			retCode = OsPaxApi.MagRead(track1B, track2B, track3B);
			info = new TrackInfo(track1B, track2B, track3B, retCode);
			// The low three bits flag tracks 1 to 3. For example, retCode 0x05 returns tracks 1
			// and 3, while 0x08 & 0x07 = 0 throws a MagException carrying 0x08, and the TrackInfo
			// already built is then discarded.
			if(((retCode&0x07)==0)){
				throw new MagException(retCode,"read card error, exception code:" + retCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		
		return info;
	}
		
	public TrackInfo magRead() throws MagException{
		TrackInfo info = null;
		
		if(PaxUtil.isMultiLockSupport()){
			info=magReadEx();
		}else{
			synchronized(mRpcClient.mLock){
				info=magReadEx();
			}
		}
		
		return info;
	}
	
	//MagGetVer
	public String magGetVersion() throws MagException {
		byte[] version = new byte[64];
		
		try {
			// This method chooses its lock inline instead of using a separate Ex helper, so the
			// native call runs inside the try block in both branches.
			if(PaxUtil.isMultiLockSupport()){
				OsPaxApi.MagGetVer(version);
			}else{
				synchronized(mRpcClient.mLock){
					OsPaxApi.MagGetVer(version);
				}
			}
		}  catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}
		
		// The bytes are decoded with the platform default charset, and trim removes trailing NUL
		// padding along with any spaces.
		return (new String (version)).trim ();
	}
	
	//MagReadJIS
	private ExtTrackInfo magReadJISEx() throws MagException{
		byte retCode = 99;
		byte[] track1B = new byte[256];
		byte[] track2B = new byte[256];
		byte[] track3B = new byte[256];
		byte[] track4B = new byte[256];
		ExtTrackInfo info = null;
		try {
			retCode = OsPaxApi.MagReadJIS(track1B, track2B, track3B, track4B);
			info = new ExtTrackInfo(track1B, track2B, track3B, track4B, retCode);
			// The mask 0x0f adds bit 3 for the fourth track, so a code with only higher bits set,
			// such as 0x10, still throws.
			if(((retCode&0x0f)==0)){
				throw new MagException(retCode,"read card error, exception code:" + retCode);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new MagException((byte) 100);
		}

		return info;
	}
	
	public ExtTrackInfo magReadExt() throws MagException{
		ExtTrackInfo info = null;

		if(PaxUtil.isMultiLockSupport()){
			info=magReadJISEx();
		}else{
			synchronized(mRpcClient.mLock){
				info=magReadJISEx();
			}
		}

		return info;
	}
	
	/**
	 * The manager unregisters itself, finalizes the client, and clears both the client and the
	 * singleton. Because of the null check, a second call does nothing. Any Throwable is rethrown
	 * as a MagException built from its message.
	 */
	@Override
	public void finalize() throws MagException{
		try {
			if(mRpcClient!=null){
				System.out.println("MagManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient=null;
				uniqueInstance=null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw MagException.getMagException(e.getMessage());
		}
	}
	
	/**
	 * As an inner class, TrackInfo needs a MagManager instance to be created; its public fields
	 * are filled once in the constructor.
	 */
	public class TrackInfo{
		/** <ul><li>Track 1</li></ul>*/
		public String track1;
		/** <ul><li>Track 2</li></ul>*/
		public String track2;
		/** <ul><li>Track 3</li></ul>*/
		public String track3;
		/** <ul><li>retCode:  bit0 - track 1 OK, bit1 - track 2 ok bit2 - track 3 ok,  </li></ul>*/
		public byte resultCode;
		
		
		public TrackInfo(byte[] track1B, byte[] track2B, byte[] track3B, byte resultCode){
			// For example, resultCode 0x03 decodes track1 and track2 from their buffers and sets
			// track3 to "".
			if ((resultCode & 0x01) != 0) {
				this.track1 = (new String(track1B)).trim();
			} else
				this.track1 = "";
			if ((resultCode & 0x02) != 0) {
				this.track2 = (new String(track2B)).trim();
			} else
				this.track2 = "";
			if ((resultCode & 0x04) != 0) {
				this.track3 = (new String(track3B)).trim();
			} else
				this.track3 = "";
			this.resultCode = resultCode;
		}
	}
	
	/**
	 * ExtTrackInfo follows the same per-bit rule as TrackInfo, with bit 0x08 selecting track4. For
	 * example, 0x09 fills only track1 and track4.
	 */
	public class ExtTrackInfo{
		/** <ul><li>Track 1</li></ul>*/
		public String track1;
		/** <ul><li>Track 2</li></ul>*/
		public String track2;
		/** <ul><li>Track 3</li></ul>*/
		public String track3;
		/** <ul><li>Track 4</li></ul>*/
		public String track4;
		/** <ul><li>retCode:  bit0 - track 1 OK, bit1 - track 2 ok bit2 - track 3 ok, bit3 - track 4 ok </li></ul>*/
		public byte resultCode;
		
		public ExtTrackInfo(byte[] track1B, byte[] track2B, byte[] track3B, byte[] track4B, byte resultCode){
			if ((resultCode & 0x01) != 0) {
				this.track1 = (new String(track1B)).trim();
			} else
				this.track1 = "";
			if ((resultCode & 0x02) != 0) {
				this.track2 = (new String(track2B)).trim();
			} else
				this.track2 = "";
			if ((resultCode & 0x04) != 0) {
				this.track3 = (new String(track3B)).trim();
			} else
				this.track3 = "";
			
			if ((resultCode & 0x08) != 0) {
				this.track4 = (new String(track4B)).trim();
			} else
				this.track4 = "";
			
			this.resultCode = resultCode;
		}
	}
}
