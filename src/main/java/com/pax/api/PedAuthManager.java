/*
 * Provides a lazily created singleton whose methods run authenticated PED session operations
 * through static OsPaxApi native calls, mostly keyed by a caller-supplied session ID. Each method
 * that calls the native layer holds the shared RpcClient mLock for the whole call, with no
 * multi-lock check. A nonzero native response becomes a PedException carrying that code. An
 * IOException becomes PedException.getPedException(message), and UnsatisfiedLinkError becomes code
 * 100. The Java code enforces no call order between the session methods.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class PedAuthManager {

	/**
	 * Stays null until the first getInstance call creates the manager.
	 */
	private static PedAuthManager uniqueInstance = null;
	/**
	 * Its mLock field is held around every native call in this class.
	 */
	private RpcClient mRpcClient;
	private static final String TAG = "PedAuthManager";

	/**
	 * If RpcClient.getInstance throws PosSideException, construction fails with code 99, and
	 * registration with synManagersStatus happens only after that succeeds.
	 */
	private PedAuthManager() throws PedException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PedException(99);
		}

		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Class-level synchronization ensures one instance is created; if the constructor throws,
	 * uniqueInstance stays null so a later call retries.
	 */
	public static synchronized PedAuthManager getInstance()
			throws PedException {
		if (uniqueInstance == null) {
			uniqueInstance = new PedAuthManager();
		}

		return uniqueInstance;
	}
	
	/**
	 * Opens an authenticated PED session.
	 * @param sessionID session identifier
	 * @throws PedException
	 */
	public void pedAuthOpen(byte[] sessionID) throws PedException {
		int responseCode = 99;
		
		// The null check runs before taking the lock, so a missing session ID raises code 98
		// without waiting on mLock.
		if(sessionID==null){
			throw new PedException(98, "sessionID cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedAuthOpen(sessionID);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}
	
	public void pedAuthClose(byte[] sessionID) throws PedException {
		int responseCode = 99;
		
		if(sessionID==null){
			throw new PedException(98, "sessionID cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedAuthClose(sessionID);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}
	
	public PedAuthData pedAuthEcdhPublicKey(byte[] sessionID) throws PedException {
		int responseCode = 99;
		
		if(sessionID==null){
			throw new PedException(98, "sessionID cannot be null.");
		}
		// The one-element int arrays act as out-parameters, receiving how many bytes of the 300-
		// and 2048-byte buffers the native call filled.
		final int[] pubKeyLen = new int[1];
		final byte[] pubKey = new byte[300];
		final int[] certDataLen = new int[1];
		final byte[] certData = new byte[2048];
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedAuthEcdhPublicKey(sessionID, pubKey, pubKeyLen, certData, certDataLen);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
				
				PedAuthData paData = new PedAuthData();
				// Only the reported lengths are copied. If either length is 0, null is returned.
				// For example, pubKeyLen 65 with certDataLen 0 returns null even though the call
				// succeeded.
				paData.pubKey = new byte[pubKeyLen[0]];
				paData.certData = new byte[certDataLen[0]];
				if(paData.pubKey.length > 0 && paData.certData.length > 0) {
					System.arraycopy(pubKey, 0, paData.pubKey, 0, paData.pubKey.length);
					System.arraycopy(certData, 0, paData.certData, 0, paData.certData.length);
					return paData;
				}
				return null;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
		
	}
	
	public void pedAuthEcdhSharedKey(byte[] sessionID, byte[] peerPubKey, byte[] peerCertData) throws PedException {
		int responseCode = 99;
		
		if(sessionID==null){
			throw new PedException(98, "sessionID cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				// Only sessionID is checked in Java, and peerPubKey and peerCertData are passed to
				// the native call as given.
				responseCode = OsPaxApi.PedAuthEcdhSharedKey(sessionID, peerPubKey, peerCertData);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}
	
	public void pedAuthDeriveWorkKey(byte[] sessionID, byte keyType) throws PedException {
		int responseCode = 99;
		
		if(sessionID==null){
			throw new PedException(98, "sessionID cannot be null.");
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedAuthDeriveWorkKey(sessionID, keyType);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}
	
	public void pedSetOfflinePinModesession(byte mode, byte[] sessionID, byte[] pinBlock) throws PedException {
		int responseCode = 99;
		
		if(sessionID==null){
			throw new PedException(98, "sessionID cannot be null.");
		}

		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedSetOfflinePinModesession(mode, sessionID, pinBlock);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}
	
	public byte[] pedGetPinBlocksession(byte[] sessionID, String ExpPinLenIn, byte[] DataIn, byte Mode,
			int TimeOutMs) throws PedException {
		int responseCode = 99;
		// The native call writes the PIN block into this 8-byte buffer, which is returned as is on
		// success.
		byte[] PinBlockOut = new byte[8];
		byte[] expPinLenIn = null;
				
		if(sessionID==null || ExpPinLenIn==null){
			throw new PedException(98, "sessionID or ExpPinLenIn cannot be null or an empty string.");
		}else{
			// A NUL terminator is appended before encoding, so "4" becomes the bytes '4', 0. An
			// empty string passes the null check and becomes a single NUL byte.
			StringBuilder sb = new StringBuilder(ExpPinLenIn);
			sb.insert(ExpPinLenIn.length(), '\0');
			expPinLenIn = sb.toString().getBytes();
		}
		
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedGetPinBlocksession(sessionID, expPinLenIn, DataIn, PinBlockOut, Mode, TimeOutMs);
				if (responseCode != 0) {
					// On failure, whatever the native call wrote into PinBlockOut is attached to
					// the exception. PinBlockOut is never null here, so it is always attached.
					PedException pe = new PedException(responseCode);
					if(PinBlockOut!=null)
						pe.saveOutput_pedGetPinBlock(PinBlockOut);
					throw pe;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
		return PinBlockOut;

	}
	
	public byte[] pedAesDataCalcsession(byte[] sessionID, byte[] Initvector, byte[] DataIn, byte Mode) throws PedException {
		int responseCode = 99;
		byte[] out;
		// The output buffer has the same length as DataIn. Only DataIn is checked for null, and
		// sessionID and Initvector go to the native call unchecked.
		if(DataIn!=null){
			out = new byte[DataIn.length];
		}else{
			throw new PedException(98, "DataIn cannot be null.");
		}
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedAesDataCalcsession(sessionID, Initvector, DataIn, out,Mode);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
		return out;

	}
	
	/**
	 * This method takes no session ID, so there is no argument check and it goes straight to the
	 * locked native call.
	 */
	public void pedAuthCloseAll() throws PedException {
		int responseCode = 99;
		
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.PedAuthCloseAll();
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * As an inner class, PedAuthData needs a manager instance to be created; pedAuthEcdhPublicKey
	 * sizes both arrays to exactly the lengths the native call reported.
	 */
	public class PedAuthData {
		public byte[] pubKey;
		public byte[] certData;
	}
}
