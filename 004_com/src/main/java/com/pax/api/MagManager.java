/*
 * Wraps the native OsPaxApi magnetic-stripe calls behind one lazily created instance that
 * registers with RpcClient when built and unregisters in finalize. Each public operation first
 * checks PaxUtil.isMultiLockSupport. When it is true, the native call runs with no lock from this
 * class; otherwise it runs under RpcClient.mLock. The private helpers ending in Ex hold the native
 * call and its error mapping. An IOException message is turned into a code by
 * MagException.getMagException, and UnsatisfiedLinkError gives code 100, "Not Support for this
 * device". magRead returns a TrackInfo whose three strings are filled only for the tracks flagged
 * in the native result.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class MagManager {
	private static final String TAG="MagManager";
	private RpcClient mRpcClient;
	private static MagManager uniqueInstance = null;
	/**
	 * A PosSideException from RpcClient.getInstance fails construction with MagException code 99,
	 * "RPC I/O error".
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
	
	public static synchronized MagManager getInstance() throws MagException{
		if(uniqueInstance==null){
			uniqueInstance=new MagManager();
		}
		return uniqueInstance;
	}

	/**
	 * No locking here; the public wrapper decides whether to hold mRpcClient.mLock around it.
	 */
	private void magResetEx()throws MagException{
		try {
			OsPaxApi.MagReset();
		} catch (IOException e) {
			Log.e(TAG,e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch(UnsatisfiedLinkError ue){
			throw new MagException((byte) 100);}
	}
	/**
	 * Same lock choice as every public call below: none when multi-lock support is reported,
	 * mRpcClient.mLock otherwise.
	 */
	public void magReset()throws MagException{
		if (PaxUtil.isMultiLockSupport()){
			magResetEx();
		}else{
			synchronized(mRpcClient.mLock){
				magResetEx();
			}
		}
	}
	
	/**
	 * Returns the native int unchanged; the initial -1 is never returned, because the native call
	 * either returns a value or throws.
	 */
	private int magStatusEx()throws MagException{
		int ret=-1;
		try {
			ret=OsPaxApi.MagStatus();
		} catch (IOException e) {
			Log.e(TAG,e.getMessage());
			throw MagException.getMagException(e.getMessage());
		} catch(UnsatisfiedLinkError ue){
			throw new MagException((byte) 100);}
		return ret;
	}
	
	public int magStatus()throws MagException{
		int  ret=-1;
		if (PaxUtil.isMultiLockSupport()){
			ret=magStatusEx();
		}else{
			synchronized(mRpcClient.mLock){
				ret=magStatusEx();
			}
		}
			return ret;
	}
	
	private void magOpenEx()throws MagException{
		try {
			 OsPaxApi.MagOpen();
		 } catch (IOException e) {
			Log.e(TAG,e.getMessage());
			 throw MagException.getMagException(e.getMessage());
		 } catch(UnsatisfiedLinkError ue){
			throw new MagException((byte) 100);}
	}
	
	public void magOpen() throws MagException{
		if (PaxUtil.isMultiLockSupport()){
			magOpenEx();
		}else{
			synchronized(mRpcClient.mLock){
				magOpenEx();
			}
		} 
	} 
 
	private void magCloseEx()throws MagException{
		try {
			 OsPaxApi.MagClose();
		 } catch (IOException e) {
			Log.e(TAG,e.getMessage());
			throw MagException.getMagException(e.getMessage());
		 } catch(UnsatisfiedLinkError ue){
			 throw new MagException((byte) 100);
		 }
	}
	
	public void magClose() throws MagException{ 
		if (PaxUtil.isMultiLockSupport()){
			magCloseEx();
		}else{
			synchronized(mRpcClient.mLock){
				magCloseEx();
			}
		}
	}

	/**
	 * Only -1 means no swipe; every other status value returns true.
	 */
	private boolean magSwipedEx()throws MagException{
		byte ret=99;
		try {
			ret=OsPaxApi.MagSwiped();
			if (ret == -1)
				return false;
			return true;
		} catch (IOException ie) {
			Log.e(TAG,ie.getMessage());
			throw MagException.getMagException(ie.getMessage());
		} catch(UnsatisfiedLinkError ue){
			throw new MagException((byte) 100);
		}
	}
	
	public boolean magSwiped()throws MagException{ 
		boolean ret=true;
		if (PaxUtil.isMultiLockSupport()){
			ret=magSwipedEx();
		}else{
			synchronized(mRpcClient.mLock){
				ret=magSwipedEx();
			}
		}
		return ret;
	}
	
	/**
	 * Reads into three 256-byte buffers and builds TrackInfo before the check, using the same low
	 * bits. Example: retCode 0x06 fills track2 and track3 and leaves track1 empty; 0x08 has none
	 * of the low three bits set, so MagException code 8 is thrown and the TrackInfo is dropped.
	 */
	private TrackInfo magReadEx()throws MagException{
		int retCode=99;

		byte[] track1B=new byte[256];
		byte[] track2B=new byte[256];
		byte[] track3B=new byte[256];
		
		TrackInfo info=null;
		try {
				retCode=OsPaxApi.MagRead(track1B, track2B, track3B);
				info=new TrackInfo(track1B,track2B,track3B,(byte)retCode);
				// low three bits flag which tracks were read
				if (( retCode & 0x07) == 0)
					throw new MagException((byte)retCode,"read card error, exception code:"+retCode);
		} catch (IOException ie) {
			Log.e(TAG,ie.getMessage());
			throw MagException.getMagException(ie.getMessage());
			
		}catch(UnsatisfiedLinkError ue){
			throw new MagException((byte) 100);
		}
		return info;
	}
	
	public TrackInfo magRead() throws MagException{
		TrackInfo info=null;
		if (PaxUtil.isMultiLockSupport()){
			info=magReadEx();
		}else{
			synchronized(mRpcClient.mLock){
				info=magReadEx();
			}
		}
			return info;
	}
	
	 /**
	  * A non-static inner class, so each instance is tied to a MagManager; magReadEx builds it.
	  */
	 public class TrackInfo{
    	public byte resultCode;
	    public String track1;
	    public String track2;
	    public String track3;
	    
	    /**
	     * Bit 0 selects track1, bit 1 track2 and bit 2 track3; an unflagged track is set to an
	     * empty string. new String uses the platform default charset, and trim removes the zero
	     * padding and spaces at both ends.
	     */
	    public TrackInfo(byte[] track1B,byte[] track2B,byte[] track3B,byte resultCode){
	    	
	    	if ((resultCode & 0x01) != 0)
	    		track1 = new String(track1B).trim();
	    	else 
	    		track1 = "";
	    	if ((resultCode & 0x02) != 0)
	    		track2 = new String(track2B).trim();
	    	else 
	    		track2 = "";
	    	if ((resultCode & 0x04) != 0) 
	    		track3 = new String(track3B).trim();
	    	else 
	    		track3 = "";
	    	
	    	// Keeps the full native code, including any bits above the low three.
	    	this.resultCode=resultCode;
	    }
    	
    	
    }
	
	/**
	 * Makes the lock choice inline rather than through an Ex helper; trim removes the trailing
	 * zero bytes of the 64-byte buffer.
	 */
	public String  magGetVersion()throws MagException{
		byte[] version=new byte[64];
		try {
			if (PaxUtil.isMultiLockSupport()){
				OsPaxApi.MagGetVer(version);
			}else{
				synchronized(mRpcClient.mLock){
					OsPaxApi.MagGetVer(version);
				}
			}
		} catch (IOException ie) {
			Log.e(TAG,ie.getMessage());
			throw MagException.getMagException(ie.getMessage());
		}catch(UnsatisfiedLinkError ue){
			throw new MagException((byte) 100);
		}
		return new String(version).trim(); 
	}
	
	/**
	 * Unlike the other managers, a Throwable here is mapped through getMagException from its
	 * message rather than given a fixed code.
	 */
	@Override
	public void finalize()throws MagException{
		try {
			if(mRpcClient != null){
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
