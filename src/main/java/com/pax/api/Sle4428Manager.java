/*
 * Wraps the native SLE4428 card calls in OsPaxApi with Java error handling, through one shared
 * instance. Every native call runs while holding the lock object of the RpcClient obtained at
 * construction, so calls made through that lock never overlap. Checks on arguments fail with code
 * 98 before the lock is taken. A nonzero native result is thrown as a Sle4428Exception carrying
 * that code. An IOException keeps its message, and an UnsatisfiedLinkError becomes code 100.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class Sle4428Manager {
	
	private static final String TAG = "Sle4428Manager";
	
	private static Sle4428Manager uniqueInstance=null;
	
    /**
     * Assigned once in the constructor; its mLock is the monitor that every card method
     * synchronizes on.
     */
    private  RpcClient mRpcClient = null;
   
	
	/**
	 * If RpcClient cannot be obtained, construction fails with code 99 and no instance is stored,
	 * so the next getInstance call tries again.
	 */
	private Sle4428Manager() throws Sle4428Exception {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new Sle4428Exception(99);
		}
		
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * Synchronized, so threads calling at the same time create at most one instance.
	 */
	public static synchronized Sle4428Manager getInstance() throws Sle4428Exception {
		if(null==uniqueInstance){
			uniqueInstance = new Sle4428Manager();
        }
		return uniqueInstance;
	}

	
	/*
	 *param: sle4428 slot number
	 *exception: error code
	 */
	public void Sle4428Open(byte sleId) 
		throws Sle4428Exception {

		int result1 = 0;
		
		synchronized (mRpcClient.mLock) {
			try
			{
				// Zero means success; any other value is the native error code and is passed
				// unchanged into the exception.
				result1 = OsPaxApi.Sle4428Open(sleId);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
	}

	/*
	 *param: sle4428 slot number
	 *exception: error code
	 */
	public void Sle4428Close(byte sleId) 
	throws Sle4428Exception {

		int result1 = 0;
		
		synchronized (mRpcClient.mLock) {
			try
			{
				// Uses the same result and error mapping as Sle4428Open.
				result1 = OsPaxApi.Sle4428Close(sleId);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
	}

	/*
	 *param: sle4428 slot number
	 *output param: reset response data
	 *exception: error code
	 */
	public byte[] Sle4428Reset(byte sleId) 
		throws Sle4428Exception {

		int result1 = 0;
		
		// The native call writes the reset response into this fixed 4-byte buffer, which is
		// returned only when the call reports 0.
		byte[] dataOut = new byte[4];
		
		synchronized (mRpcClient.mLock) {
			try
			{
				result1 = OsPaxApi.Sle4428Reset(sleId, dataOut);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		
		return dataOut;
	}

	/*
	 *param: sle4428 slot number
	 *output param: CardType ID
	 *exception: error code
	 */
	public byte[] Sle4428IccInit(byte sleId) 
		throws Sle4428Exception {

		int result1 = 0;
		
		// A fixed 4-byte buffer for the card type, filled by the native call and returned on
		// success.
		byte[] cardType = new byte[4];

		synchronized (mRpcClient.mLock) {
			try
			{
				result1 = OsPaxApi.Sle4428IccInit(sleId, cardType);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		
		return cardType;
	}

	/*
	 *param: sle4428 slot number
	 *param: address
	 *param: length
	 *output param: data stream
	 *exception: error code
	 */
	public byte[] Sle4428ReadWithoutPB(byte sleId, short ADDress, 
			short dataLen) 
					throws Sle4428Exception {

		int result1 = 0;
		
		
		// The address must be non-negative and the length positive, or the call fails with 98. No
		// upper bound is checked here, so the native layer decides what is in range.
		if(ADDress < 0 || dataLen <= 0)
		{
			throw new Sle4428Exception(98);
		}

		// The native side gets a buffer twice the requested length, but only the first dataLen
		// bytes are copied out. For dataLen 3, tmpBuf has 6 bytes and the caller gets
		// tmpBuf[0..2]. Because dataLen is a short, 2 * dataLen is at most 65534 and fits in an
		// int.
		byte[] tmpBuf = new byte[2 * dataLen];
		byte[] dataOut = new byte[dataLen];

		synchronized (mRpcClient.mLock) {

			try
			{
				result1 = OsPaxApi.Sle4428ReadWithoutPB( sleId,  ADDress,  dataLen, tmpBuf);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
				System.arraycopy(tmpBuf, 0, dataOut, 0, dataLen);
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		
		return dataOut;
	}

	/*
	 *param: sle4428 slot number
	 *par:address
	 *param: length
	 *ouytput param: data stream
	 *exception: error code
	 */
	public byte[] Sle4428ReadWithPB(byte sLE, short ADDress, 
			short dataLen) 
					throws Sle4428Exception {

		int result1 = 0;
		
		
		if(ADDress < 0 || dataLen <= 0)
		{
			throw new Sle4428Exception(98);
		}
		
		// Unlike Sle4428ReadWithoutPB, the whole double-length buffer is returned: dataLen 4 gives
		// the caller all 8 bytes.
		byte[] tmpBuf = new byte[2 *dataLen];

		synchronized (mRpcClient.mLock) {
		
			try
			{
				result1 = OsPaxApi.Sle4428ReadWithPB(sLE, ADDress, dataLen,  tmpBuf);					
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		return tmpBuf;
	}

	/*
	 *param: sle4428 slot number
	 *output param: PIN error counter status
	 *exception: error codee
	 */
	public byte Sle4428ReadPinCounter(byte sLE) 
		throws Sle4428Exception {

		int result1 = 0;
		
		// The native call fills this single byte. The return inside the synchronized block
		// releases the lock as the method exits.
		byte[] pinCounter = new byte[1];
		synchronized (mRpcClient.mLock) {
			try
			{
				result1 = OsPaxApi.Sle4428ReadPinCounter( sLE,  pinCounter);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
			
			
			return pinCounter[0];
		}
	}
	
	
	/*
	 *param: slot number
	 *param: new PIN error counter value
	 *exception: error code
	 */
	public void Sle4428EditPinCounter(byte slotId, byte pinCounter) 
	throws Sle4428Exception {

	int result1 = 0;

	synchronized (mRpcClient.mLock) {
		try
		{
			result1 = OsPaxApi.Sle4428EditPinCounter( slotId, pinCounter);
			if (0 != result1)
			{
				throw new Sle4428Exception(result1);
			}
		}
		catch(IOException e)
		{
			Log.e(TAG, e.getMessage());
			throw new Sle4428Exception(e.getMessage());
		}
		catch (UnsatisfiedLinkError ue) {
			throw new Sle4428Exception(100);
		}
	}
	
}
	
	/*
	 *param: slot number
	 *param: PIN content
	 *exception: error code
	 */
	public void Sle4428VerifyPin(byte sLE, byte[] pA1standData) 
		throws Sle4428Exception {

		int result1 = 0;
		
		// The PIN must be exactly 2 bytes. A null array or any other length fails with 98 before
		// the lock is taken.
		if(pA1standData == null || pA1standData.length !=2)
		{
			throw new Sle4428Exception(98);
		}
		
		synchronized (mRpcClient.mLock) {
			try
			{
				result1 = OsPaxApi.Sle4428VerifyPin( sLE,  pA1standData);
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		
	}

	
	/*
	 *param: slot number
	 *param: amend PIN content
	 *exception: error code
	 */
	public void Sle4428EditPin(byte sLE, byte[] pA1standData) 
		throws Sle4428Exception {

		int result1 = 0;
		
		// Uses the same 2-byte rule as Sle4428VerifyPin.
		if(pA1standData == null || pA1standData.length !=2)
		{
			throw new Sle4428Exception(98);
		}
		
		synchronized (mRpcClient.mLock) {
			try
			{
				result1 = OsPaxApi.Sle4428EditPin( sLE,  pA1standData);
				
				if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
	}

	
	public void Sle4428WriteWithoutPB(byte sLE, short ADDress, 
			short dataLen, byte[] pA1standData) throws Sle4428Exception {

		int result1 = 0;
		
		// The data array may be longer than dataLen but not shorter. With dataLen 5, an 8-byte
		// array passes and a 4-byte array fails with 98; the whole array is passed on together
		// with dataLen.
		if(ADDress < 0 ||  dataLen <= 0
				|| null == pA1standData || pA1standData.length <=0 || pA1standData.length < dataLen)
		{
			throw new Sle4428Exception(98);
		}

		synchronized (mRpcClient.mLock) {
			
			try
			{
				result1 = OsPaxApi.Sle4428WriteWithoutPB( sLE,  ADDress, dataLen,  pA1standData);
			    if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		
	}

	
	
	public void Sle4428WriteWithPB(byte sLE, short ADDress, 
			short dataLen, byte[] pA1standData) 
				throws Sle4428Exception {

		int result1 = 0;
		
		// Makes the same argument checks as Sle4428WriteWithoutPB.
		if(ADDress < 0 || dataLen <= 0
				|| null == pA1standData || pA1standData.length <=0 || pA1standData.length < dataLen)
		{
			throw new Sle4428Exception(98);
		}

		synchronized (mRpcClient.mLock) {
			
			try
			{
				result1 = OsPaxApi.Sle4428WriteWithPB( sLE,  ADDress, dataLen,  pA1standData);
			    if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
		
	}


	/*
	 *param: slot number
	 *param: address
	  *param: length
	 *param: database
	 *exception: error code
	 */
	public void Sle4428SetPB(byte sle, short ADDress, 
			short dataLen, byte[] pA1standData) throws Sle4428Exception {

		int result1 = 0;
		
		// Makes the same argument checks as the two write methods, then applies the same result
		// and error mapping.
		if(ADDress < 0 || dataLen <= 0 
				|| null == pA1standData || pA1standData.length <=0 || pA1standData.length < dataLen)
		{
			throw new Sle4428Exception(98);
		}
		synchronized (mRpcClient.mLock) {
			try
			{
				result1 = OsPaxApi.Sle4428SetPB( sle,  ADDress, dataLen,  pA1standData);
			    if (0 != result1)
				{
					throw new Sle4428Exception(result1);
				}
			}
			catch(IOException e)
			{
				Log.e(TAG, e.getMessage());
				throw new Sle4428Exception(e.getMessage());
			}
			catch (UnsatisfiedLinkError ue) {
				throw new Sle4428Exception(100);
			}
		}
	}
	
	
	
}
