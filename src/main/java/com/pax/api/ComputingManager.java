/*
 * Exposes DES, triple DES, AES, a 20-byte hash, RSA key-pair generation and checking, and raw RSA
 * recovery through a lazily created singleton that calls the native OsPaxApi functions. Each
 * public method checks its arguments, then calls a private twin ending in Ex. The twin allocates
 * the output buffer, runs the native call, and turns negative return codes, an IOException or an
 * UnsatisfiedLinkError into a ComputingException. When PaxUtil.isMultiLockSupport() is false, the
 * twin runs inside synchronized(mRpcClient.mLock), so these calls share the RpcClient lock with
 * any other holder of it. Construction registers the instance through
 * RpcClient.synManagersStatus(this, true), and finalize reverses that.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class ComputingManager {
	/**
	 * Shared instance created on the first getInstance call; finalize resets it to null, so a
	 * later getInstance builds and registers a fresh one.
	 */
	private static ComputingManager uniqueInstance = null;
	private RpcClient mRpcClient;
	private static final String TAG = "ComputingManager";
	/**
	 * ENCRYPT and DECRYPT are the ucMode values for des, tdes and AES; they are passed to the
	 * native call unchanged.
	 */
	public final static byte ENCRYPT = 1;
	public final static byte DECRYPT = 0;

	/**
	 * If RpcClient can't be obtained, the PosSideException message is rethrown as a
	 * ComputingException, and registration through synManagersStatus does not happen.
	 */
	private ComputingManager() throws ComputingException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new ComputingException(e.getMessage());
		}
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Synchronized on the class so that two threads racing on the first call can't both construct
	 * and register an instance.
	 */
	public static synchronized ComputingManager getInstance() throws ComputingException {
		if (uniqueInstance == null) {
			uniqueInstance = new ComputingManager();
		}
		return uniqueInstance;
	}

	/**
	 * This function is the des stroke function
	 * 
	 * @param pszIn
	 *            :The string to be encrypted(inBuff).
	 * @param pszKey
	 *            :Encryption key.
	 * @param ucMode
	 *            :0: decrypt 1: encrypt
	 * @return out after encrypted
	 * @throws ComputingException
	 */
	private byte[] desEx(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
		// The output has the same length as the input, so a 16-byte input gives a 16-byte result.
		byte[] pszOut = new byte[pszIn.length];
		try {
			// The native return is narrowed to byte, and only -1 is treated as failure; any other
			// value returns the filled buffer.
			byte ret = (byte) OsPaxApi.Des(pszIn, pszOut, pszIn.length, pszKey, ucMode);
			if (ret == -1) {
				throw new ComputingException((byte) 98);
			}
			return pszOut;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	/**
	 * Rejects a null input or key, and any input whose length is not a multiple of 8 (16 passes,
	 * 12 fails), before reaching the native layer; the key length is not checked here.
	 */
	public byte[] des(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
		if (pszIn == null || pszKey == null) {
			throw new ComputingException((byte) 98);
		} else {
			if (pszIn.length % 8 != 0) {
				throw new ComputingException((byte) 98, "pszIn.length must be 8*n.");
			} else {
				// This array is replaced by the one desEx returns.
				byte[] pszOut = new byte[pszIn.length];
				// Without multi-lock support, the native call is serialized on the shared
				// RpcClient lock; with it, the call runs without taking that lock.
				if (PaxUtil.isMultiLockSupport()) {
					pszOut = desEx(pszIn, pszKey, ucMode);
				} else {
					synchronized (mRpcClient.mLock) {
						pszOut = desEx(pszIn, pszKey, ucMode);
					}
				}
				return pszOut;
			}
		}
	}

	/**
	 * This function is the AES SYSTEM
	 * 
	 * @param pszIn
	 *            :The string to be encrypted(inBuff).
	 * @param pszKey
	 *            :Encryption key.
	 * @param ucMode
	 *            :0: decrypt 1: encrypt
	 * @return out after encrypted
	 * @throws ComputingException
	 */
	private byte[] AESEx(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
		byte[] pszOut = new byte[pszIn.length];
		try {
			// Unlike Des, this call receives the key length, so the native side can reject the key
			// (-2) or the mode (-3).
			byte responseCode = (byte) OsPaxApi.AES(pszIn, pszOut, pszKey, pszKey.length, ucMode);
			if (responseCode == -1) {
				throw new ComputingException((byte) 98);
			} else if (responseCode == -2) {
				throw new ComputingException(responseCode, "Parameter pszKey's length error");
			} else if (responseCode == -3) {
				throw new ComputingException(responseCode, "Parameter ucMode error");
			}
			return pszOut;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	public byte[] AES(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
		if (pszIn == null || pszKey == null) {
			throw new ComputingException((byte) 98);
		} else {
			// Only a single 16-byte block is accepted; a 32-byte input fails with code 98 instead
			// of being processed block by block.
			if (pszIn.length != 16) {
				throw new ComputingException((byte) 98);
			} else {
				// An empty key is rejected locally with -2, the same code AESEx raises when the
				// native side refuses the key length.
				if (pszKey.length <= 0) {
					throw new ComputingException((byte) -2,
							"Parameter pszKey's length error");
				} else {
					byte[] pszOut = new byte[pszIn.length];
					if (PaxUtil.isMultiLockSupport()) {
						pszOut = AESEx(pszIn, pszKey, ucMode);
					} else {
						synchronized (mRpcClient.mLock) {
							pszOut = AESEx(pszIn, pszKey, ucMode);
						}
					}
					return pszOut;
				}
			}
		}
	}

	private byte[] tdesEx(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
		byte[] pszOut = new byte[pszIn.length];
		try {
			// The codes -2 and -3 carry the opposite meanings from AESEx: here -2 is the mode and
			// -3 is the key length.
			byte responseCode = (byte) OsPaxApi.Tdes(pszIn, pszOut, pszIn.length, pszKey, pszKey.length, ucMode);
			if (responseCode == -1) {
				throw new ComputingException((byte) 98);
			} else if (responseCode == -2) {
				throw new ComputingException(responseCode, "Parameter ucMode error");
			} else if (responseCode == -3) {
				throw new ComputingException(responseCode, "Parameter pszKey's length error");
			}
			return pszOut;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	public byte[] tdes(byte[] pszIn, byte[] pszKey, byte ucMode) throws ComputingException {
		if (pszIn == null || pszKey == null) {
			throw new ComputingException((byte) 98);
		} else {
			// As with des, the input must be whole 8-byte blocks; the key length is left to the
			// native check.
			if (pszIn.length % 8 != 0) {
				throw new ComputingException((byte) 98, "pszIn.length must be 8*n");
			} else {
				byte[] pszOut = new byte[pszIn.length];
				if (PaxUtil.isMultiLockSupport()) {
					pszOut = tdesEx(pszIn, pszKey, ucMode);
				} else {
					synchronized (mRpcClient.mLock) {
						pszOut = tdesEx(pszIn, pszKey, ucMode);
					}
				}
				return pszOut;
			}
		}
	}

	/**
	 * This function is the hash stroke function which will achieve SH1 Algorithm
	 * 
	 * @param dataIn
	 *            :The data to be hashed(inBuff).
	 * @return the 20-byte hash result
	 */
	private byte[] hashEx(byte[] dataIn) throws ComputingException {
		int dataInLen = dataIn.length;
		// The result is fixed at 20 bytes whatever the input length, and the native return value
		// is not inspected.
		byte[] dataOut = new byte[20];
		try {
			OsPaxApi.Hash(dataIn, dataInLen, dataOut);
			return dataOut;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	/**
	 * Only null is rejected; an empty array goes through to the native hash.
	 */
	public byte[] hash(byte[] dataIn) throws ComputingException {
		if (dataIn == null)
			throw new ComputingException((byte) 98, "dataIn cannot be null");
		byte[] dataOut = new byte[20];
		if (PaxUtil.isMultiLockSupport()) {
			dataOut = hashEx(dataIn);
		} else {
			synchronized (mRpcClient.mLock) {
				dataOut = hashEx(dataIn);
			}
		}
		return dataOut;
	}

	/**
	 * 
	 * @param publicKeyOut
	 * @param privateKeyOut
	 * @param iProtoKeyBit
	 *            (Real key length)
	 * @param iPubEType
	 *            The integer which will present E
	 * @throws ComputingException
	 */
	private void rsaKeyPairGenEx(R_RSA_PUBLIC_KEY publicKeyOut, R_RSA_PRIVATE_KEY privateKeyOut, int iProtoKeyBit,
			int iPubEType) throws ComputingException {
		byte responseCode = 99;
		// Both keys are flattened into buffers that the native call fills in. They are copied back
		// into the caller's objects with serialFromBuffer only when none of the listed error codes
		// is returned.
		byte[] pub = publicKeyOut.serialToBuffer();
		byte[] priv = privateKeyOut.serialToBuffer();
		try {
			responseCode = (byte) OsPaxApi.RSAKeyPairGen(pub, priv, iProtoKeyBit, iPubEType);
			if (responseCode == -1) {
				throw new ComputingException(responseCode, "parameter iProtoKeyBit error.");
			} else if (responseCode == -2) {
				throw new ComputingException(responseCode, "parameter iPubEType error.");
			} else if (responseCode == -3) {
				throw new ComputingException(responseCode, "generate data error.");
			} else if (responseCode == -4) {
				throw new ComputingException(responseCode, "data randomly error.");
			} else if (responseCode == -5) {
				throw new ComputingException(responseCode, "The parameter error of pointer is null");
			}
			publicKeyOut.serialFromBuffer(pub);
			privateKeyOut.serialFromBuffer(priv);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	/**
	 * Both key objects are output parameters that the caller allocates; iProtoKeyBit and iPubEType
	 * go to the native generator unchecked.
	 */
	public void rsaKeyPairGen(R_RSA_PUBLIC_KEY publicKeyOut, R_RSA_PRIVATE_KEY privateKeyOut, int iProtoKeyBit,
			int iPubEType) throws ComputingException {
		if (publicKeyOut == null)
			throw new ComputingException((byte) 98, "publicKeyOut cannot be null.");
		if (privateKeyOut == null)
			throw new ComputingException((byte) 98, "privateKeyOut cannot be null.");
		if (PaxUtil.isMultiLockSupport()) {
			rsaKeyPairGenEx(publicKeyOut, privateKeyOut, iProtoKeyBit, iPubEType);
		} else {
			synchronized (mRpcClient.mLock) {
				rsaKeyPairGenEx(publicKeyOut, privateKeyOut, iProtoKeyBit, iPubEType);
			}
		}
	}

	/**
	 * Detect of rsa public and rsa private key
	 * 
	 * @param publicKey
	 * @param privateKey
	 * @throws ComputingException
	 */

	private void rsaKeyPairVerifyEx(R_RSA_PUBLIC_KEY publicKey, R_RSA_PRIVATE_KEY privateKey)
			throws ComputingException {
		byte responseCode = 99;
		byte[] pub = publicKey.serialToBuffer();
		byte[] priv = privateKey.serialToBuffer();
		try {
			// Only -5, -6 and -7 are treated as errors here; any other return value counts as
			// success, and the buffers are written back into the key objects.
			responseCode = (byte) OsPaxApi.RSAKeyPairVerify(pub, priv);
			if (responseCode == -5) {
				throw new ComputingException(responseCode, "encryption failed.");
			} else if (responseCode == -6) {
				throw new ComputingException(responseCode, "devryption failed.");
			} else if (responseCode == -7) {
				throw new ComputingException(responseCode,
						"verification of the encryption and devryption failed.");
			}
			publicKey.serialFromBuffer(pub);
			privateKey.serialFromBuffer(priv);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	public void rsaKeyPairVerify(R_RSA_PUBLIC_KEY publicKey, R_RSA_PRIVATE_KEY privateKey) throws ComputingException {
		if (publicKey == null)
			throw new ComputingException((byte) 98, "publicKey cannot be null.");
		if (privateKey == null)
			throw new ComputingException((byte) 98, "privateKey cannot be null.");
		if (PaxUtil.isMultiLockSupport()) {
			rsaKeyPairVerifyEx(publicKey, privateKey);
		} else {
			synchronized (mRpcClient.mLock) {
				rsaKeyPairVerifyEx(publicKey, privateKey);
			}
		}
	}

	/**
	 * This function performs the RSA operation on dataIn with the given modulus and exponent.
	 * 
	 * @param modul
	 *            : The string of modulus(inbuff).
	 * @param exp
	 *            : The string of exponent(inbuff).
	 * @param dataIn
	 *            : The string to be encrypted(inbuff).
	 * @return the string after encryption, as long as dataIn
	 * @throws ComputingException
	 */

	private byte[] rsaRecoverEx(byte[] modul, byte[] exp, byte[] dataIn) throws ComputingException {
		byte responseCode = 99;
		// dataOut takes dataIn's length; the native side returns -4 when the data is not smaller
		// than the modulus.
		byte[] dataOut = new byte[dataIn.length];
		try {
			responseCode = (byte) OsPaxApi.RSARecover(modul, modul.length, exp, exp.length, dataIn, dataOut);
			if (responseCode == -1) {
				throw new ComputingException(responseCode,
						"input parameter error, or input parameter pointer is null, error;");
			} else if (responseCode == -2) {
				throw new ComputingException(responseCode, "dwModuleLen or dwExpLen is 0, error;");
			} else if (responseCode == -3) {
				throw new ComputingException(responseCode, "dwModuleLen or dwExpLen is overlarge, error;");
			} else if (responseCode == -4) {
				throw new ComputingException(responseCode, "pbyDataIn>=pbyModule, error;");
			} else if (responseCode == -5) {
				throw new ComputingException(responseCode, "dwExpLen>dwModuleLen, error");
			}
			return dataOut;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw ComputingException.getComputingException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new ComputingException((byte) 100);
		}
	}

	/**
	 * Each array is null-checked separately so the message names the missing one; lengths are left
	 * to the native checks in rsaRecoverEx.
	 */
	public byte[] rsaRecover(byte[] modul, byte[] exp, byte[] dataIn) throws ComputingException {
		if (modul == null)
			throw new ComputingException((byte) 98, "modul cannot be null");
		if (exp == null)
			throw new ComputingException((byte) 98, "exp cannot be null");
		if (dataIn == null)
			throw new ComputingException((byte) 98, "dataIn cannot be null");
		byte[] dataOut = new byte[dataIn.length];
		if (PaxUtil.isMultiLockSupport()) {
			dataOut = rsaRecoverEx(modul, exp, dataIn);
		} else {
			synchronized (mRpcClient.mLock) {
				dataOut = rsaRecoverEx(modul, exp, dataIn);
			}
		}
		return dataOut;
	}

	/**
	 * Cleanup runs only while mRpcClient is set, so a second call does nothing. It unregisters the
	 * manager, finalizes the shared RpcClient and clears the singleton; any Throwable on the way
	 * becomes ComputingException code 99.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void finalize() throws ComputingException {
		try {
			if (mRpcClient != null) {
				System.out.println("ComputingManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ComputingException((byte) 99);
		}
	}
}
