package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.E2EE_VERSION;
import com.pax.api.model.TA_ENCRYPTED_RESULT;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * POS SDK E2EE manager.
 *
 * @see E2EE_VERSION
 * @see TA_ENCRYPTED_RESULT
 */
public class E2EEManager {
	/**
	 * Set lazily by getInstance. It stays null when the constructor throws, so the next
	 * getInstance call tries again.
	 */
	private static E2EEManager uniqueInstance;
	private RpcClient mRpcClient;
	private final static String TAG = "E2EEManager";	
	
	private E2EEManager() throws E2EEException{
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// No instance is stored when this is thrown; callers see code 99.
			throw new E2EEException(99);
		}		
		
		// Reached only after the client was obtained, so a failed construction never calls it.
		RpcClient.synManagersStatus(E2EEManager.this, true);		
	}
	
	/**
	 * For applications they intend to integrate E2EE,
	 * they could get an instance of this class by call API <code>getInstance</code>.
	 * Note: This class is singleton, can not be instantiated directly.
	 *
	 * @return instance of E2EEManager for caller.
	 * @throws E2EEException - 99 if the service client cannot be obtained.
	 */		
	public static synchronized E2EEManager getInstance() throws E2EEException{
		if (uniqueInstance == null) {
			uniqueInstance = new E2EEManager();
		}
		return uniqueInstance;
	}
	
	/**
	 * Initializes the Voltage P2PE context.
	 *
	 * @param EncryptionMode - encryption mode passed to the library.
	 * @param identityString - optional identity string; it is not passed when null or empty.
	 * @param params_fname - path of the Voltage parameters file; it is not passed when null or empty.
	 * @return RolloverFlag - the rollover flag reported by the library.
	 * @throws E2EEException - 98 if the path is longer than 255 bytes, 100 if the native library is missing,
	 * otherwise the error code returned by the library.
	 */
	public int vpInitContext(byte EncryptionMode, String identityString, String params_fname) throws E2EEException {
		int ret = 99;
		byte[] IdentityString = null;
		byte[] ParamsFile = null; 
		int[] RolloverFlag = new int[1];  // output param filled by the library.
								          	
		if (!TextUtils.isEmpty(identityString))
			IdentityString = (identityString+'\0').getBytes();
		
		if (!TextUtils.isEmpty(params_fname))
			ParamsFile = (params_fname+'\0').getBytes();
		
		// The length includes the terminator, so a 255-byte path becomes 256 bytes and passes,
		// while a 256-byte path becomes 257 and throws 98. The check runs before the lock is
		// taken, so nothing reaches the library.
		if((ParamsFile!=null) && (ParamsFile.length > 256))
			throw new E2EEException(98);
		
		// Every library call in this class holds the client's lock, so calls made through this
		// manager never run at the same time.
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpInitContext(EncryptionMode, IdentityString, ParamsFile, RolloverFlag);
				// A non-zero result becomes the exception code as is. An E2EEException is not an
				// IOException, so the handlers below do not catch it and it reaches the caller
				// unchanged.
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		// Read after the lock is released; the array is local to this call, so no other call can
		// change it.
		return RolloverFlag[0];	
	}
	
	/**
	 * Sets the key period of the Voltage P2PE library.
	 *
	 * @param KeyPeriod - key period passed to the library.
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public void vpSetKeyPeriod(int KeyPeriod) throws E2EEException {
		int ret = 99;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpSetKeyPeriod(KeyPeriod);
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
	}
	
	/**
	 * Retrieves the ETB from the Voltage P2PE library.
	 *
	 * @return EtbOut - the ETB bytes.
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public byte[] vpRetrieveEtb() throws E2EEException{
		int ret = 99;
		// The 1028 in EtbLen tells the library the buffer capacity; on success it is replaced by
		// the number of bytes written.
		byte[] EtbOut   = new byte[1028];
		int[] EtbLen = {1028}; // this is input/output param. ensure it is not null.

		byte[] res = null;		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpRetrieveEtb(EtbOut, EtbLen);
				if (ret != 0) throw new E2EEException (ret);
				// Copies only the reported length: if the library reports 300, the result holds
				// the first 300 of the 1028 buffer bytes. A reported length above 1028 or below
				// zero makes the allocation or arraycopy throw a runtime exception, which is not
				// turned into E2EEException.
				res = new byte[EtbLen[0]];
				System.arraycopy(EtbOut, 0, res, 0, EtbLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * Encrypts clear data with the Voltage P2PE library.
	 *
	 * @param ClearDataType - type of the clear data, passed to the library.
	 * @param ClearData - data to encrypt, 1 to 255 bytes.
	 * @return EncryptedData - encrypted data.
	 * @throws E2EEException - 98 if ClearData is null, empty or longer than 255 bytes, 100 if the native library
	 * is missing, otherwise the error code returned by the library.
	 */
	public byte[] vpEncryptData(int ClearDataType, byte[] ClearData) throws E2EEException{
		int ret = 99;
		// Null, 0 bytes or 256 and more bytes are rejected with 98 before the lock is taken; only
		// 1 to 255 bytes reach the library.
		if(ClearData == null || ClearData.length == 0 || ClearData.length > 255){
			throw new E2EEException(98);
		}
		
		// The output capacity is 2048 bytes; the result is trimmed to the length the library
		// reports.
		int EncryptedDataLen[] = {2048};
		byte[] EncryptedData = new byte[2048];		
		
		byte[] res = null;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpEncryptData(ClearDataType, ClearData, EncryptedData, EncryptedDataLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, res, 0, EncryptedDataLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage()); 
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * Gets E2EE version information including crypto protocol version number, voltage SDK version number
	 * and the POS version string.
	 * 
	 * @return information about E2EE.
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public E2EE_VERSION vpGetVersionInfo() throws E2EEException{
		int ret = 99;
		byte[] CryptoProtocolVer = new byte[1];
		int[] VoltagePosSdkVer = new int[1];
		byte[] PosVerStr = new byte[32];
		
		E2EE_VERSION res = null;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpGetVersionInfo(CryptoProtocolVer, VoltagePosSdkVer, PosVerStr);
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		// trim() removes every character up to U+0020 at both ends, which includes the NUL bytes
		// left in the unused part of the 32-byte buffer.
		res = new E2EE_VERSION(CryptoProtocolVer[0], VoltagePosSdkVer[0], new String(PosVerStr).trim());
		
		return res;
	}

	/**
	 * Sets the Voltage P2PE library back to the idle state.
	 *  
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public void vpSetIdle() throws E2EEException{
		int ret = 99;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpSetIdle();
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
	}	
	
	/**
	 * Destroys the context created by vpInitContext.
	 * 
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public void vpDestroyContext() throws E2EEException{
		int ret = 99;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpDestroyContext();
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
	}
	
	/**
	 * Initializes the TA context for the given key index.
	 * 
	 * @param KeyIdx - key index.
	 * @param PubKey - public key, must not be null or empty.
	 * @param MerchantId - merchant Id, must not be null or empty.
	 * @throws E2EEException - 98 if PubKey or MerchantId is null or empty, 100 if the native library is missing,
	 * otherwise the error code returned by the library.
	 */
	public void taInitContext(int KeyIdx, byte[] PubKey, String MerchantId) throws E2EEException{
		int ret = 99;
		// The null checks come first so equals is never called on null. PubKey is checked only for
		// null and zero length.
		if(PubKey == null || PubKey.length == 0 || MerchantId == null || MerchantId.equals(""))
			throw new E2EEException(98);		
		
		// The merchant Id is passed with a trailing '\0', encoded with the default charset.
		byte[] merchantId = (new String(MerchantId+'\0')).getBytes();
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.TaInitContext(KeyIdx, PubKey, merchantId);
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
	}
	
	/**
	 * Encrypts data with the TA context of the given key index.
	 *  
	 * @param KeyIdx - key index.
	 * @param ClearData - data to encrypt, must not be null or empty.
	 * @return the encrypted data and the merchant Id.
	 * @throws E2EEException - 98 if ClearData is null or empty, 100 if the native library is missing,
	 * otherwise the error code returned by the library.
	 */
	public TA_ENCRYPTED_RESULT taEncryptData(int KeyIdx, byte[] ClearData) throws E2EEException{
		int ret = 99;
		byte[] EncryptedData = new byte[2048]; 
		byte[] MerchantId = new byte[32];
		
		int[] EncryptedDataLen = {2048};
		
		// Only null and empty input are rejected here; unlike vpEncryptData there is no 255-byte
		// upper bound.
		if(ClearData == null || ClearData.length == 0)
			throw new E2EEException(98);
		
		TA_ENCRYPTED_RESULT res = null;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.TaEncryptData(KeyIdx, ClearData, EncryptedData, EncryptedDataLen, MerchantId);
				if (ret != 0) throw new E2EEException (ret);
				res = new TA_ENCRYPTED_RESULT();
				res.EncryptedData = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, res.EncryptedData, 0, EncryptedDataLen[0]); 
				// trim() strips the NUL padding left in the 32-byte merchant Id buffer.
				res.MerchantId = (new String(MerchantId)).trim(); 
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * Destroys the TA context of the given key index.
	 * 
	 * @param KeyIdx - key index.
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public void taDestroyContext(int KeyIdx) throws E2EEException{
		int ret = 99;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.TaDestroyContext(KeyIdx);
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
	}
	
	/**
	 * Initializes the Voltage P2PE context from parameters given as bytes instead of a file.
	 *  
	 * @param EncryptionMode - encryption mode passed to the library.
	 * @param identityString - optional identity string; it is not passed when null.
	 * @param params - parameters passed to the library.
	 * @return RolloverFlag - the rollover flag reported by the library.
	 * @throws E2EEException - 100 if the native library is missing, otherwise the error code returned by the library.
	 */
	public int vpInitContextNoSigFile(byte EncryptionMode, String identityString, byte[] params) throws E2EEException {
		int ret = 99;
		byte[] IdentityString = null;
		int[] RolloverFlag = new int[1];  // output param filled by the library.
								          	
		// Only null is skipped here: an empty identity string is still passed, while vpInitContext
		// passes null for it. The params array goes to the library without any check.
		if (identityString != null)
			IdentityString = (identityString+'\0').getBytes();	
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpInitContextNoSigFile(EncryptionMode, IdentityString, params, RolloverFlag);
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return RolloverFlag[0];	
	}
	
	/**
	 * Encrypts data in the context created by vpInitContextNoSigFile.
	 * 
	 * @param ClearDataType - type of the clear data, passed to the library.
	 * @param ClearData - data to encrypt, must not be null.
	 * @return EncryptedData - output data encrypted.
	 * @throws E2EEException - -1022 if ClearData is null, 100 if the native library is missing,
	 * otherwise the error code returned by the library.
	 */
	public byte[] vpEncryptDataNoSigFile(int ClearDataType, byte[] ClearData) throws E2EEException{
		int ret = 99;
		// This rejects only null, and with -1022 rather than 98; empty or long data is left to the
		// library.
		if(ClearData == null) throw new E2EEException(-1022);
		
		int EncryptedDataLen[] = {2048};
		byte[] EncryptedData = new byte[2048];		
		
		byte[] res = null;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpEncryptDataNoSigFile(ClearDataType, ClearData, EncryptedData, EncryptedDataLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, res, 0, EncryptedDataLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage()); 
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * Uses the same lock and error mapping as vpSetIdle, but calls VpSetIdleNoSigFile.
	 */
	public void vpSetIdleNoSigFile() throws E2EEException{
		int ret = 99;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpSetIdleNoSigFile();
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
	}	
	
	/**
	 * Like vpInitContext, with a TID that must not be null.
	 */
	public int vpInitContextWithAuthInfo(byte EncryptionMode, String identityString, String params_fname, byte[] TID) throws E2EEException {
		int ret = 99;
		byte[] IdentityString = null;
		byte[] ParamsFile = null; 
		int[] RolloverFlag = new int[1];  // output param filled by the library.
								          	
		if (!TextUtils.isEmpty(identityString))
			IdentityString = (identityString+'\0').getBytes();
		
		if (!TextUtils.isEmpty(params_fname))
			ParamsFile = (params_fname+'\0').getBytes();
		
		// A null TID is rejected with 98, the same code as an overlong path. The path limit is the
		// same 256 bytes including the terminator as in vpInitContext. The TID length is not
		// checked.
		if((TID == null) || ((ParamsFile!=null) && (ParamsFile.length > 256)))
			throw new E2EEException(98);
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpInitContextWithAuthInfo(EncryptionMode, IdentityString, ParamsFile, TID, RolloverFlag);
				if (ret != 0) throw new E2EEException (ret);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return RolloverFlag[0];	
	}	
	
	/**
	 * Uses the same 1028-byte buffer and length trimming as vpRetrieveEtb, with the encryption
	 * mode passed to the library.
	 */
	public byte[] vpGenerateTerminalEnrollmentETB(byte EncryptionMode) throws E2EEException{
		int ret = 99;
		byte[] EtbOut   = new byte[1028];
		int[] EtbLen = {1028}; // this is input/output param. ensure it is not null.

		byte[] res = null;		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpGenerateTerminalEnrollmentETB(EncryptionMode, EtbOut, EtbLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[EtbLen[0]];
				System.arraycopy(EtbOut, 0, res, 0, EtbLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
		
	/**
	 * The hash buffer has a capacity of 1028 bytes, and the result is trimmed to the HashLen the
	 * library reports.
	 */
	public byte[] vpGenerateTerminalAuthVerificationHash(byte EncryptionMode) throws E2EEException{
		int ret = 99;
		byte[] HashBuffer   = new byte[1028];
		int[] HashLen = {1028}; // this is input/output param. ensure it is not null.

		byte[] res = null;		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpGenerateTerminalAuthVerificationHash(EncryptionMode, HashBuffer, HashLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[HashLen[0]];
				System.arraycopy(HashBuffer, 0, res, 0, HashLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * This is vpRetrieveEtb with an encryption mode passed first; buffer size and trimming are the
	 * same.
	 */
	public byte[] vpRetrieveEtb_E(byte encryptionMode) throws E2EEException{
		int ret = 99;
		byte[] EtbOut   = new byte[1028];
		int[] EtbLen = {1028}; // this is input/output param. ensure it is not null.

		byte[] res = null;		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpRetrieveEtb_E(encryptionMode, EtbOut, EtbLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[EtbLen[0]];
				System.arraycopy(EtbOut, 0, res, 0, EtbLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * Keeps the same 1 to 255 byte limit and code 98 as vpEncryptData, with the encryption mode
	 * passed first.
	 */
	public byte[] vpEncryptData_E(byte encryptionMode, int clearDataType, byte[] clearData) throws E2EEException{
		int ret = 99;
		if(clearData == null || clearData.length == 0 || clearData.length > 255){
			throw new E2EEException(98);
		}
		
		int EncryptedDataLen[] = {2048};
		byte[] EncryptedData = new byte[2048];		
		
		byte[] res = null;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpEncryptData_E(encryptionMode, clearDataType, clearData, EncryptedData, EncryptedDataLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, res, 0, EncryptedDataLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage()); 
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
	
	/**
	 * As in vpEncryptDataNoSigFile, only null is rejected, with -1022.
	 */
	public byte[] vpEncryptDataNoSigFile_E(byte encryptionMode, int clearDataType, byte[] clearData) throws E2EEException{
		int ret = 99;
		if(clearData == null) throw new E2EEException(-1022);
		
		int EncryptedDataLen[] = {2048};
		byte[] EncryptedData = new byte[2048];		
		
		byte[] res = null;
		
		synchronized(mRpcClient.mLock) {
			try {
				ret = OsPaxApi.VpEncryptDataNoSigFile_E(encryptionMode, clearDataType, clearData, EncryptedData, EncryptedDataLen);
				if (ret != 0) throw new E2EEException (ret);
				res = new byte[EncryptedDataLen[0]];
				System.arraycopy(EncryptedData, 0, res, 0, EncryptedDataLen[0]);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage()); 
				throw E2EEException.getE2EEException(e.getMessage());
			} catch (UnsatisfiedLinkError ule){
				throw new E2EEException(100);
			}
		}
		
		return res;
	}
}
