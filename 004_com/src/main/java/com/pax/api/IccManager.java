/*
 * Exposes card-slot operations of the native OsPaxApi layer through one lazily created instance,
 * which registers itself with RpcClient when built and unregisters in finalize. Each card
 * operation holds the shared RpcClient.mLock around its native call, so it is serialized with
 * every other user of that lock. Where a status byte is checked, a nonzero value becomes the
 * IccException code. An IOException is turned into an exception by IccException.getIccException
 * from its message, and UnsatisfiedLinkError, raised when the native method cannot be linked,
 * becomes code 100.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class IccManager {
	private static final String TAG="IccManager";
	/**
	 * Set once in the constructor; its mLock is the monitor all card calls synchronize on, and
	 * finalize sets it to null.
	 */
	private RpcClient mRpcClient;
	/**
	 * finalize resets this to null, so the next getInstance builds and registers a new manager.
	 */
	private static IccManager uniqueInstance = null;
	/**
	 * If RpcClient.getInstance throws PosSideException, construction fails with code 99 and
	 * nothing is registered with RpcClient.
	 */
	private IccManager() throws IccException{
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new IccException((byte) 99);
		}
		
		// Marks this manager as active in RpcClient; finalize reverses it by passing false.
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * Synchronized on the class, so two first callers cannot both construct and register an
	 * instance.
	 */
	public static synchronized IccManager getInstance() throws IccException{
		if(uniqueInstance==null){
			uniqueInstance=new IccManager();
		}
		return uniqueInstance;
	}
	
	/**
	 * The native call fills a 33-byte buffer: byte 0 is the length and the ATR bytes follow, so
	 * the result holds at most 32 bytes. Example: a buffer starting 0x05 gives a five-byte array
	 * copied from indices 1 to 5.
	 */
	public byte[] iccInit(byte slot)throws IccException{
		byte ret=99;
		byte[] ATR=new byte[33];
		byte[] atr;
		synchronized(mRpcClient.mLock){
			try {
				ret=OsPaxApi.IccInit(slot,ATR);
				// IccException is not an IOException, so this throw passes the catch blocks below
				// unchanged and nothing is copied.
				if(ret!=0 )
					throw new IccException(ret);
				
				// first byte of the buffer holds the ATR length
				int len=ATR[0];
				atr=new byte[len]; 
				System.arraycopy(ATR, 1, atr, 0, len);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw IccException.getIccException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new IccException((byte) 100);
			}
		}
		
		return atr;
		
	}
	
	/**
	 * The native close's return value is not read; only an IOException or a missing native method
	 * raises.
	 */
	public void iccClose(byte  slot)throws IccException{
		synchronized(mRpcClient.mLock){
			try {
				OsPaxApi.IccClose(slot);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw IccException.getIccException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new IccException((byte) 100);
			}
		}
	}
	
	
	/**
	 * ucOnOff goes to the native call unchanged and its status is not checked.
	 */
	public void iccLight(byte ucOnOff)throws IccException{
		synchronized(mRpcClient.mLock){
			try {
				OsPaxApi.IccLight(ucOnOff);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw IccException.getIccException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new IccException((byte) 100);
			}
		}
	}
	
	public void iccAutoResp(byte slot ,byte autoresp)throws IccException{
		synchronized(mRpcClient.mLock){
			try {
				OsPaxApi.IccAutoResp(slot,autoresp);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw IccException.getIccException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new IccException((byte) 100);
			}
		}
	}
	
	
	/**
	 * Serializes ApduSend into a request buffer and an empty APDU_RESP into a response buffer,
	 * lets the native call fill the response, then parses it back into the returned object. A null
	 * ApduSend fails with code 98 before the lock is taken.
	 */
	public APDU_RESP iccIsoCommand(byte slot ,APDU_SEND ApduSend)throws IccException{
		byte ret=99;
		APDU_RESP ApduRecv=new APDU_RESP();
		byte[] sent = null;
			if (ApduSend!=null) {
				sent=ApduSend.serialToBuffer();
				byte[] recv=ApduRecv.serialToBuffer();
					synchronized(mRpcClient.mLock){
						try {
							ret=OsPaxApi.IccIsoCommand(slot,sent, recv);
							if(ret!=0 )
								throw new IccException(ret);
							// Parsing runs only after a zero status; on error the response object
							// is discarded.
							ApduRecv.serialFromBuffer(recv);
						} catch (IOException e) {
							Log.e(TAG,e.getMessage());
							throw IccException.getIccException(e.getMessage());
						} catch(UnsatisfiedLinkError ue){
							throw new IccException((byte) 100);
						}
					}
			}else{
				throw new IccException((byte) 98,"APDU_SEND cannot be null.");
			}
		return ApduRecv;
	}
	
	/**
	 * The lock covers only the native call; the status is interpreted after the lock is released.
	 */
	public boolean iccDetect(byte slot)throws IccException{
		byte ret=99;
		synchronized(mRpcClient.mLock){
			try {
				ret=OsPaxApi.IccDetect(slot);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw IccException.getIccException(e.getMessage());
			} catch(UnsatisfiedLinkError ue){
				throw new IccException((byte) 100);
			}
		}
		// 0: card present, -1: no card, anything else is an error
		if (ret == 0)
			return true;
		else if (ret == -1)
			return false;
		else
			throw new IccException(ret);
	}
	
	/**
	 * Takes no slot argument; like iccUnlockCard, a nonzero status becomes the exception code.
	 */
	public void iccLockCard()throws IccException{
				byte ret=99;
				synchronized(mRpcClient.mLock){
					try {
						ret=OsPaxApi.IccLockCard();
						if(ret!=0 )
							throw new IccException(ret);
					} catch (IOException e) {
						Log.e(TAG,e.getMessage());
						throw IccException.getIccException(e.getMessage());
					} catch(UnsatisfiedLinkError ue){
						throw new IccException((byte) 100);
					}
				}
	}
	
	public void iccUnlockCard()throws IccException{
			byte ret=99;
			synchronized(mRpcClient.mLock){
				try {
					ret=OsPaxApi.IccUnlockCard();
					if(ret!=0 )
						throw new IccException(ret);
				} catch (IOException e) {
					Log.e(TAG,e.getMessage());
					throw IccException.getIccException(e.getMessage());
				} catch(UnsatisfiedLinkError ue){
					throw new IccException((byte) 100);
				}
			}			
	}
	
	/**
	 * Only the first call does any work, because mRpcClient is set to null. It unregisters from
	 * RpcClient, finalizes the client and clears the instance, and any Throwable is rethrown as
	 * IccException code 99.
	 */
	@Override
	public void finalize()throws IccException{

		try {
			if(mRpcClient != null){
				System.out.println("IccManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new IccException((byte) 99);
		}
	}
}
