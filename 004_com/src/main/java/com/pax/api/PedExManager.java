package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_RSA_KEY;

import java.io.IOException;
import java.util.Arrays;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * The PedExManager class provide pin pad extended define.
 */
 
public class PedExManager{
	/**
	 * Every native call in this class runs while holding mRpcClient.mLock, so calls made through
	 * this manager from different threads run one at a time. All methods map results the same way.
	 * A nonzero native result becomes a PedException carrying that code. An IOException becomes
	 * PedException.getPedException on its message. A missing native entry point becomes code 100.
	 * A required argument that is null becomes code 98.
	 */
	private static final String TAG = "PedExManager";
	private RpcClient mRpcClient = null;
	/**
	 * Shared instance created lazily by getInstance and cleared again in finalize.
	 */
	private static PedExManager uniqueInstance = null;
	
	/**
	 * Initialize the PedExManager Class
	 */
	private PedExManager() throws PedException {
		try {
			// If RpcClient cannot be obtained, construction fails with code 99 and no instance is
			// stored.
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PedException(99);
		}
		// Registered with true here; finalize makes the matching call with false.
		RpcClient.synManagersStatus(this, true);
	};
	
	/**
     * Returns the single instance of this class. This call initializes the instance
     * if necessary.
     * 
     * @return the PedExManager instance
     * @throws PedException Exception
     */
	public static synchronized PedExManager getInstance() throws PedException {
		// A constructor that throws leaves uniqueInstance null, so the next call tries to build
		// the manager again.
		if(uniqueInstance == null){
			uniqueInstance = new PedExManager();
		}
		return uniqueInstance;
	}
	
	/**
	 * Function Name: NpPedGenRandomKey<br>
	 * Ped will generate a random key and store it in the specified idx.<br>
	 * 
	 * @param KeyIdx Index of key to be saved
	 * @param KeyType Type of key
	 * @param KeyLen Length of key
	 * @throws PedException Exception
	 */
	public void npPedGenRandomKey(int KeyIdx, int KeyType, int KeyLen) throws PedException{
		// 99 is only a starting value. Each path either stores the native result or throws before
		// the value is read.
		int responseCode = 99;
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.NpPedGenRandomKey(KeyIdx, KeyType, KeyLen);
				if(responseCode != 0)
					throw new PedException(responseCode);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				// UnsatisfiedLinkError means the loaded native library has no such entry point. It
				// is reported as PedException code 100 instead of propagating as an Error.
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Function Name: NpPedExportKey<br>
	 * This function is used to export a key encrypted by the given RSA key.
	 * 
	 * @param RsaKey RSA key structure
	 * @param Header Key header
	 * @param TskIdx The key index to be exported.
	 * @param TsdIdx The key index to be Imported.
	 * @return Key block after encryption, iModulusLen / 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] npPedExportKey(ST_RSA_KEY RsaKey, String Header,	int TskIdx, int TsdIdx) throws PedException{
		// Every catch branch below throws, so by the check after the lock responseCode always
		// holds a native result.
		int responseCode = 99;
		// An empty header is rejected the same way as a null one, with code 98.
		if(RsaKey == null || TextUtils.isEmpty(Header))
			throw new PedException(98);
		byte[] pub = RsaKey.serialToBuffer();
		// Output is sized from the modulus in bits, e.g. a 2048-bit key gives 256 bytes. It has to
		// exist before the call because the native layer writes into it.
		byte[] keyBlock = new byte[ RsaKey.iModulusLen/8 ];
		// String.getBytes() uses the platform default charset.
		byte[] desHeader = Header.getBytes();
		synchronized (mRpcClient.mLock){
			try {
				// This entry point takes the header length as its own argument. The catch below
				// retries through NpPedExportKey with a length-prefixed header.
				responseCode = OsPaxApi.NpPedExportKey1(pub, desHeader.length, desHeader, TskIdx,	TsdIdx, keyBlock);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				// Older native interface: header is passed with a leading length byte
				try{
					byte[] realHeader = new byte[desHeader.length+1];
					// The prefix byte keeps only the low 8 bits of the length, e.g. a 16-byte
					// header gives prefix 16 and a 17-byte buffer. Headers must stay at or below
					// 255 bytes for the prefix to match.
					realHeader[0] = (byte) desHeader.length;
					System.arraycopy(desHeader, 0, realHeader, 1, desHeader.length);
					responseCode = OsPaxApi.NpPedExportKey(pub, realHeader, TskIdx,	TsdIdx, keyBlock);
				}catch (IOException e) {
					Log.e(TAG,e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch (UnsatisfiedLinkError ue1){
					throw new PedException(100);
				}
			}
		}
		// The caller's RsaKey is rebuilt from the buffer passed to the native call. This happens
		// before the result check, so it is updated even when the export then fails.
		RsaKey.serialFromBuffer(pub);
		if(responseCode != 0)
			throw new PedException(responseCode);
		// Returned untrimmed, always iModulusLen / 8 bytes.
		return keyBlock;
	}
	
	/**
	 * Function Name: NpPedExportkeyEncByRsa<br>
	 * @param PubKeyIdx RSA public key index
	 * @param KeyType the key type
	 * @param KeyIdx the Key index
	 * @param DataOutFormat output data format
	 * @return Key block after encryption
	 * @throws PedException Exception
	 */
	public byte[] npPedExportKeyEncByRsa(int PubKeyIdx, int KeyType, int KeyIdx, byte DataOutFormat) throws PedException{
		int responseCode = 99;
		// One-element array used as an out parameter; the native call stores the used length of
		// keyBlock in dataLen[0].
		short [] dataLen = new short[1];
		// Fixed 512-byte buffer for the native call to fill; only the reported length is returned.
		byte[] keyBlock = new byte[ 512 ];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.NPPedExportKeyEncByRsa(PubKeyIdx, KeyType, KeyIdx, DataOutFormat, dataLen, keyBlock);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		// Trimmed to the reported length, e.g. dataLen[0] = 256 returns the first 256 bytes. A
		// negative reported length makes Arrays.copyOf throw NegativeArraySizeException.
		return Arrays.copyOf(keyBlock, dataLen[0]);
	}
	
	/**
	 * Passes KeyVar unchanged to NpPedWriteKeyVar. Only null is rejected here; its length is not
	 * checked.
	 */
	public void npPedWriteKeyVar(int SrcKeyType, int SrcKeyIdx, int DstKeyType, int DstKeyIdx,	byte[] KeyVar) throws PedException{
		int responseCode = 99;
		if(KeyVar == null){
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.NpPedWriteKeyVar(SrcKeyType,	SrcKeyIdx, DstKeyType, DstKeyIdx, KeyVar);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Function Name: NpPedWriteKey<br>
	 * Write a key into the pinpad.
	 * @param SrcKeyType Source key type
     * @param ScrKeyIdx Source key index
     * @param DstKeyType Target key type
     * @param DstKeyIdx Target key index
     * @param DstKeyLen the length of destination key
     * @param DataIn Key data, the data format depends on the EncType parameter
     * @param EncType Source key data encryption type
     * @param Vector the initialization vector
     * @throws PedException Exception
	 */
	public void npPedWriteKey(byte SrcKeyType, byte ScrKeyIdx, byte DstKeyType, 
			byte DstKeyIdx,	byte DstKeyLen, byte[] DataIn, byte EncType, byte[] Vector) throws PedException{
		int responseCode = 99;
		// Vector is not checked and reaches the native call as given.
		if(DataIn == null){
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock){
			try {
				// The data length is passed as a single byte: 16 stays 16, but 256 would arrive as
				// 0. DataIn must therefore stay at or below 255 bytes.
				responseCode = OsPaxApi.NpPedWriteKey(SrcKeyType, ScrKeyIdx,
						DstKeyType,	DstKeyIdx, DstKeyLen, DataIn, (byte)DataIn.length, EncType, Vector);
				if(responseCode != 0)
					throw new PedException(responseCode);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Function Name: npPedGenRsaKey<br>
	 * Generate RSA key pair.<br>
	 * @param prvKeyIdx index of private Key to be saved
	 * @param pubKeyIdx index of public Key to be saved
	 * @param modLenBit the modulus length in bits of RSA public key
	 * @param pubExpType the exponent type of RSA public key
	 * @throws PedException Exception
	 */
	public void npPedGenRsaKey(byte prvKeyIdx, byte pubKeyIdx, int modLenBit, int pubExpType) throws PedException{
		int responseCode = 99;
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.NpPedGenRsaKey(prvKeyIdx, pubKeyIdx, modLenBit, pubExpType);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Function Name: npPedWriteKeyEncByRsa<br>
	 * Write a key encrypted by RSA to the pinpad. <br>
	 * @param dataIn Input key data, encrypted by corresponding public key
	 * @param dataInFormat Cipher text format
	 * @param prvKeyIdx Private key index
	 * @param dstKeyType Input key type
	 * @param dstKeyIdx Destination key index
	 * @param ksnIn KSN, need if input dukpt key
	 * @param kcvInfoIn Key kcv, check key value
	 * @throws PedException Exception
	 */

	public void npPedWriteKeyEncByRsa(byte[] dataIn, byte dataInFormat, byte prvKeyIdx,
			byte dstKeyType, byte dstKeyIdx, byte[] ksnIn, ST_KCV_INFO kcvInfoIn)  throws PedException{
		int responseCode = 99;
		// dataIn and kcvInfoIn are required. ksnIn is not checked and is passed through as given.
		if(dataIn == null || kcvInfoIn == null){
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock){
			try {
				// Length is narrowed to short, so only inputs up to 32767 bytes are represented
				// correctly.
				responseCode = OsPaxApi.NpPedWriteKeyEncByRsa(dataIn, (short)dataIn.length, dataInFormat, prvKeyIdx, 
						dstKeyType, dstKeyIdx, ksnIn, kcvInfoIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			} catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}
	
	/**
	 * Function Name: WPPedGetTstKey <br>
	 * Generate a random session key ciphertext encrypted by the given RSA public key.<br>
	 * 
	 * @param pstPKtcu The RSA public key to be used to encrypt the session key.
	 * @param TstKeyLen The length of the session key to be created.
	 * @return The encrypted session key. The length is iModulusLen / 8 bytes.
	 * @throws PedException Exception
	 */
	public byte[] wpPedGetTstKey( ST_RSA_KEY pstPKtcu, byte TstKeyLen ) throws PedException
	{
		int responseCode = 99;
		if (null == pstPKtcu)
			throw new PedException(98);
		// Output is sized from the modulus in bits, e.g. a 1024-bit key gives 128 bytes.
		byte[] pucTstKey = new byte[pstPKtcu.iModulusLen/8];
		byte[] pub = pstPKtcu.serialToBuffer();
		synchronized (mRpcClient.mLock){
			try
			{
				responseCode = OsPaxApi.WPPedGetTstKey( pub, TstKeyLen, pucTstKey );
				// The caller's key object is rebuilt from the buffer inside the lock and before
				// the result check, so this also happens when the call fails.
				pstPKtcu.serialFromBuffer(pub);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}
			catch( IOException e )
			{
				Log.e( TAG,e.getMessage() );
				throw PedException.getPedException( e.getMessage() );
			}
			catch( UnsatisfiedLinkError ue )
			{
				throw new PedException(100);
			}
		}
		return pucTstKey;
	}
	

	/**
	 * Function Name: WPPedLoadKtkMan <br>
	 * Load KTK_MAN. <br>
	 * 
	 * @param pucKtkMan Pointer to the ciphertext of KTK_MAN.
	 * @param pucKtkManKvc Pointer to the KCV of KTK_MAN.
	 * @throws PedException Exception
	 */
	public void wpPedLoadKtkMan(byte[] pucKtkMan, byte[] pucKtkManKvc ) throws PedException
	{
		int responseCode = 99;
		if((null == pucKtkMan) ||(null == pucKtkManKvc))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try
			{
				// The ciphertext length is passed explicitly. The KCV array's length is not passed
				// or checked.
				responseCode = OsPaxApi.WPPedLoadKtkMan( pucKtkMan.length, pucKtkMan, pucKtkManKvc );
				if(responseCode != 0)
					throw new PedException( responseCode );
			}
			catch( IOException e )
			{
				Log.e( TAG,e.getMessage() );
				throw PedException.getPedException( e.getMessage() );
			}
			catch( UnsatisfiedLinkError ue )
			{
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: WPPedLoadKtkSpn <br>
	 * Load KTK_SPN.<br>
	 * 
	 * @param pucKtkSpnIn Pointer to the ciphertext of KTK_SPN.
	 * @throws PedException Exception
	 */
	public void wpPedLoadKtkSpn(byte[] pucKtkSpnIn ) throws PedException
	{
		int responseCode = 99;
		if(null == pucKtkSpnIn )
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try
			{
				// Length taken from the array as given; its contents are not checked here.
				responseCode = OsPaxApi.WPPedLoadKtkSpn( pucKtkSpnIn.length, pucKtkSpnIn );
				if(responseCode != 0)
					throw new PedException(responseCode);
			}
			catch( IOException e )
			{
				Log.e( TAG,e.getMessage() );
				throw PedException.getPedException( e.getMessage() );
			}
			catch( UnsatisfiedLinkError ue )
			{
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: WPPedLoadMasterKeys <br>
	 * Load KTIA/KTIB/KTMA/KTMB/KHASH to KTI_A/KTI_B/KTM_A/KTM_B/K_HASH.<br>
	 * @param ucKtiaIndex The index of KTI_A.
	 * @param ucKtibIndex The index of KTI_B.
	 * @param ucKtmaIndex The index of KTM_A.
	 * @param ucKtmbIndex The index of KTM_B.
	 * @param ucKhashIndex The index of K_HASH.
	 * @param pucCipherKeyIn Pointer to the ciphertext of KTIA/KTIB/KTMA/KTMB/KHASH.
	 * @throws PedException Exception
	 */
	public void wpPedLoadMasterKeys(byte ucKtiaIndex, byte ucKtibIndex, byte ucKtmaIndex, byte ucKtmbIndex,
			byte ucKhashIndex, byte[] pucCipherKeyIn) throws PedException
	{
		int responseCode = 99;
		if(null == pucCipherKeyIn )
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try
			{
				responseCode = OsPaxApi.WPPedLoadMasterKeys( ucKtiaIndex, ucKtibIndex, ucKtmaIndex, ucKtmbIndex,
				ucKhashIndex, pucCipherKeyIn.length, pucCipherKeyIn);
				if(responseCode != 0)
					throw new PedException(responseCode );
			}
			catch( IOException e )
			{
				Log.e( TAG,e.getMessage() );
				throw PedException.getPedException( e.getMessage() );
			}
			catch( UnsatisfiedLinkError ue )
			{
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: WP_PedLoadKEK <br>
	 * Load KEK1~KEK2 to KEK_IN, and PPASN will be created.
	 *
	 * @param ucKtmIndex The index of KTM.
	 * @param ucKek1Index The index of KEK_1.
	 * @param ucKek2Index The index of KEK_2.
	 * @param pucKeyVar Pointer to key variant of KEK_1 and KEK_2.
	 * @param pucCipherKeyIn Pointer to the ciphertext of KEK_1~KEK_2.
	 * @return PPASN, 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] wpPedLoadKEK(byte ucKtmIndex, byte ucKek1Index,byte ucKek2Index,
			byte[] pucKeyVar, byte[] pucCipherKeyIn) throws PedException
	{
		int responseCode = 99;
		if((null == pucKeyVar)||(null == pucCipherKeyIn) )
			throw new PedException(98);
		// Fixed 8-byte buffer the native call fills with the new PPASN.
		byte[] pucPpasnOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try
			{
				responseCode = OsPaxApi.WPPedLoadKEK( ucKtmIndex, ucKek1Index, ucKek2Index,
				pucKeyVar, pucCipherKeyIn.length, pucCipherKeyIn, pucPpasnOut);
				if(responseCode != 0)
					throw new PedException(responseCode );
			}
			catch( IOException e )
			{
				Log.e( TAG,e.getMessage() );
				throw PedException.getPedException( e.getMessage() );
			}
			catch( UnsatisfiedLinkError ue )
			{
				throw new PedException(100);
			}
		}		
		return pucPpasnOut;
	}

	

	/**
	 * Function Name: WP_PedRollKeys <br>
	 * Replace MKSK, Key_Index, PPASN existed in the system with a new set.
	 *
	 * @param pucPpasn The PPASN.
	 * @param pucKeyIndexList The KEK index list.
	 * @param ppucKeyVarList The key variant list corresponding to each KEK_IN.
	 * @param pucCipherKeyIn The ciphertext of MKSK packet.
	 * @throws PedException Exception
	 */
	public void wpPedRollKeys(byte[] pucPpasn, byte[] pucKeyIndexList, byte[][] ppucKeyVarList, 
			byte[] pucCipherKeyIn ) throws PedException
	{
		int responseCode = 99;
		// All four inputs are required. Their lengths are not compared with each other here.
		if((null == pucPpasn)||(null == pucKeyIndexList )
				||(null == ppucKeyVarList )||(null == pucCipherKeyIn ))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try
			{
				// The key variant list goes to the native call as a two-dimensional array; no
				// entry count is passed separately.
				responseCode = OsPaxApi.WPPedRollKeys( pucPpasn, pucKeyIndexList, ppucKeyVarList,
				pucCipherKeyIn.length, pucCipherKeyIn );
				if(responseCode != 0)
					throw new PedException(responseCode );
			}
			catch( IOException e )
			{
				Log.e( TAG,e.getMessage() );
				throw PedException.getPedException( e.getMessage() );
			}
			catch( UnsatisfiedLinkError ue )
			{
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: WP_PedReadPpid <br>
	 * Read the PPID stored in the pinpad.<br>
	 * @param ucPpidIndex The index of the PPID.
	 * @return the PPID, 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] wpPedReadPpid(byte ucPpidIndex) throws PedException
	{
		int responseCode = 99;
		// Fixed 8-byte buffer the native call fills.
		byte[] pucPpidOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.WPPedReadPpid(ucPpidIndex, pucPpidOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPpidOut;
	}

	

	 /**
	 * Function Name: WP_PedWritePpid <br>
	 * Writes the PPID to the PED.<br>
	 * @param ucPpidIndex The index of the storage PPID.
	 * @param pucPpidIn The plaintext PPID to be stored.
	 * @throws PedException Exception
	 */
	public void wpPedWritePpid(byte ucPpidIndex, byte[] pucPpidIn) throws PedException
	{
		int responseCode = 99;
		if(null == pucPpidIn)
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.WPPedWritePpid(ucPpidIndex, pucPpidIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	

	/**
	 * Function Name: WP_PedReadPpasn <br>
	 * Read the PPASN stored in the PED.<br>
	 * @param ucKek1Index KEK_1 Index. PPASN is associated with KEK.
	 * @param ucPpasnIndex Index of the PPASN.
	 * @return the PPASN, 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] wpPedReadPpasn(byte ucKek1Index, byte ucPpasnIndex) throws PedException
	{
		int responseCode = 99;
		// Fixed 8-byte buffer the native call fills.
		byte[] pucPpasnOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.WPPedReadPpasn(ucKek1Index, ucPpasnIndex, pucPpasnOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPpasnOut;
	}

	

	

	/**
	 * Function Name: WP_PedWritePpasn <br>
	 * Write the PPASN to the PED.<br>
	 * @param ucPpasnIndex Index of the PPASN.
	 * @param pucPpasnIn The ciphertext of PPASN.
	 * @throws PedException Exception
	 */
	public void wpPedWritePpasn(byte ucPpasnIndex, byte[] pucPpasnIn) throws PedException
	{
		int responseCode = 99;
		if(null == pucPpasnIn)
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.WPPedWritePpasn(ucPpasnIndex, pucPpasnIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: WP_PedGetMac <br>
	 * Generate MAC with the specified data and KMAC_S.<br>
	 * @param ucKmacsIndex The KMAC_S index used to generate the MAC.
	 * @param pucData The plain text data to be calculated.
	 * @param ucMode Select MAC mode.
	 * @return the generated MAC, 8 bytes
	 * @throws PedException Exception
	 */	
	public byte[] wpPedGetMac(byte ucKmacsIndex, byte[] pucData, 
			byte ucMode) throws PedException
	{
		int responseCode = 99;
		if(null == pucData)
			throw new PedException(98);
		// Fixed 8-byte MAC buffer the native call fills.
		byte[] pucMacOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				// Data length is narrowed to short, so only inputs up to 32767 bytes are
				// represented correctly.
				responseCode = OsPaxApi.WPPedGetMac(ucKmacsIndex, 
						(short)pucData.length, pucData, ucMode, pucMacOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucMacOut;
	}

	

	/**
	 * Function Name: WP_PedVerifyMac <br>
	 * Verify the incoming MAC using KMAC_R.<br>
	 * @param ucKmacrIndex The KMAC_R index used to verify the MAC.
	 * @param pucData The plain text data to be verified.
	 * @param ucMode Select MAC mode.
	 * @param pucMacIn The MAC to be verified.
	 * @throws PedException Exception
	 */
	public void wpPedVerifyMac(byte ucKmacrIndex, byte[] pucData, byte ucMode, 
			byte[] pucMacIn ) throws PedException
	{
		int responseCode = 99;
		if((null == pucData)||(null == pucMacIn))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				// Data length is narrowed to short. pucMacIn is passed without a length check.
				responseCode = OsPaxApi.WPPedVerifyMac(ucKmacrIndex, 
						(short)pucData.length, pucData, ucMode, pucMacIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: WP_PedDes <br>
	 * Encrypts/decrypts data with the KD.
	 * @param ucKdIndex Index of the KD to be used.
	 * @param pucDataIn The data to be encrypted/decrypted.
	 * @param ucMode Encryption/decryption mode.
	 * @param pucIV Initial vector for cipher block chaining.
	 * @return the processed data, same length as pucDataIn
	 * @throws PedException Exception
	 */
	public byte[] wpPedDes(byte ucKdIndex, byte[] pucDataIn, byte ucMode, byte[] pucIV) throws PedException
	{
		int responseCode = 99;
		if(null == pucDataIn)
			throw new PedException(98);
		// Output has the same length as the input. The length passed to native is a short, so
		// inputs above 32767 bytes do not match it.
		byte[] pucDataOut = new byte[pucDataIn.length];
		synchronized (mRpcClient.mLock){
			try {
				// pucIV is not checked and reaches the native call as given.
				responseCode = OsPaxApi.WPPedDes(ucKdIndex, (short)pucDataIn.length, pucDataIn, ucMode, pucIV, pucDataOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucDataOut;
	}

	

	

	/**
	 * Function Name: WP_PedGenerateKPE <br>
	 * Generate KPE according to the key index and random number.<br>
	 * @param ucKPPIndex The index of KPP used to encrypt PIN.
	 * @param ucKPEIndex The index of KPE used to encrypt PIN.
	 * @param pucSTAN System Trace Audit Number, used to calculate the new KPE.
	 * @param pucAmount Transaction amount, used to calculate the new KPE.
	 *  @throws PedException Exception
	 */
	public void wpPedGenerateKPE(byte ucKPPIndex, byte ucKPEIndex, byte[] pucSTAN, 
			byte[] pucAmount) throws PedException
	{
		int responseCode = 99;
		if((null == pucSTAN)||(null == pucAmount))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.WPPedGenerateKPE(ucKPPIndex, ucKPEIndex, pucSTAN, pucAmount);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Get  pin block.
	 * <br>
	 * @param ucKPEIndex  The index of KPE used to encrypt PIN.
	 * @param pszExpPinLenIn Allowed PIN lengths to enter, e.g. "4,5,6"
	 * @param pucDataIn Data used for the PIN block, e.g. the PAN padded with leading zeros.
	 * @param ucMode PIN block mode
	 * @param uiTimeOut PIN input timeout in milliseconds
	 * @return generated PIN block
	 * @throws PedException Exception
	 */
	public byte[] wpPedGetPinblock(byte ucKPEIndex, String pszExpPinLenIn, byte[] pucDataIn, 
			byte ucMode, int uiTimeOut) throws PedException
	{
		int responseCode = 99;
		byte[] expPinLenIn = null;
		// Fixed 8-byte PIN block buffer the native call fills.
		byte[] pucPinblockOut = new byte[8];
		// Both the data and a non-empty length list are required; the failure carries a message
		// naming pszExpPinLenIn.
		if((null == pucDataIn)||(TextUtils.isEmpty(pszExpPinLenIn)))
			throw new PedException(98, "pszExpPinLenIn cannot be null or an empty string.");
		// A trailing '\0' is appended so the native side receives a terminated string, e.g.
		// "4,5,6" becomes 6 bytes.
		expPinLenIn = new StringBuilder(pszExpPinLenIn).append('\0').toString().getBytes();
		synchronized (mRpcClient.mLock){
			try {
				// Data length is passed as one byte, so pucDataIn must stay at or below 255 bytes.
				// uiTimeOut has no upper bound in this variant.
				responseCode = OsPaxApi.WPPedGetPinblock(ucKPEIndex, expPinLenIn,
						(byte)pucDataIn.length, pucDataIn, pucPinblockOut, ucMode,uiTimeOut);
				// On failure the PIN block buffer is stored on the exception before throwing. The
				// caller can then read whatever the native call left in it.
				if(responseCode != 0){
					PedException pe = new PedException(responseCode);
					if(null != pucPinblockOut){
						pe.saveOutput_pedGetPinBlock(pucPinblockOut);
					}
					throw pe;
				}
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPinblockOut;
	}

	

	/**
	 * Function Name: WP_PedGetKeyKvc <br>
	 * Calculate the key KVC<br>
	 * @param ucKeyType The key classification.
	 * @param ucKeyIdx The key index.
	 * @return the KVC, 3 bytes
	 * @throws PedException Exception
	 */
	public byte[] wpPedGetKeyKvc(byte ucKeyType, byte ucKeyIdx) throws PedException
	{
		int responseCode = 99;
		// Fixed 3-byte KVC buffer the native call fills.
		byte[] pucKvcOut= new byte[3];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.WPPedGetKeyKvc(ucKeyType, ucKeyIdx, pucKvcOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucKvcOut;
	}
	
	/**
	 * Function Name: bgPedReadRsaKey <br>
	 * Read RSA key information according to key index.<br>
	 * @param RSAKeyIndex RSA key index
	 * @return the RSA key read from the pinpad
	 * @throws PedException Exception
	 */
	public ST_RSA_KEY bgPedReadRsaKey(byte RSAKeyIndex) throws PedException
	{
		int responseCode = 99;
		// A default ST_RSA_KEY is serialized only to provide the buffer the native call fills. The
		// object is rebuilt from that buffer afterwards.
		ST_RSA_KEY pstRsakeyOut = new ST_RSA_KEY();
		byte[] priv = pstRsakeyOut.serialToBuffer();
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedReadRsaKey(RSAKeyIndex, priv);
				// Rebuilt before the result check. On failure the exception is thrown and the
				// object is not returned.
				pstRsakeyOut.serialFromBuffer(priv);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pstRsakeyOut;
	}
	
	/**
	 * Function Name: bgPedReadCipherPKtcu <br>
	 * Read encrypted data of RSA public key <br>
	 * @param RSAKeyIndex  RSA public key index
	 * @return the encrypted RSA public key data
     * @throws PedException Exception<br>
	 */
	public byte[] bgPedReadCipherPKtcu(byte RSAKeyIndex) throws PedException
	{
		int responseCode = 99;
		// Fixed buffer of 2048 bytes (256 * 8) for the native call to fill.
		byte[]  pucCipherPKtcu = new byte[256*8];
		synchronized (mRpcClient.mLock){
			try {
				// a non-negative result is the length of the data read
				responseCode = OsPaxApi.BGPedReadCipherPKtcu(RSAKeyIndex, pucCipherPKtcu);
				// Only negative results are errors here; zero or more is the number of bytes read.
				if(responseCode < 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		// Trimmed to the returned length, e.g. 300 returns the first 300 bytes, and 0 returns an
		// empty array.
		return Arrays.copyOf(pucCipherPKtcu, responseCode);
	}

	

	/**
	 * Function Name: bgPedWriteCipherPKtcu <br>
	 * Write the encrypted data of the RSA public key<br>
	 * @param RSAKeyIndex RSA public key index
	 * @param pucCipherPKtcu  RSA public key ciphertext to be injected
	 * @throws PedException Exception
	 */
	public void bgPedWriteCipherPKtcu(byte RSAKeyIndex, byte[] pucCipherPKtcu) throws PedException
	{
		int responseCode = 99;
		if(null == pucCipherPKtcu)
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				// Length passed as an int taken from the array.
				responseCode = OsPaxApi.BGPedWriteCipherPKtcu(RSAKeyIndex,
						pucCipherPKtcu.length, pucCipherPKtcu);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	
	/**
	 * Function Name: bgPedGetKi <br>
	 * Generate the initial key Ki.
	 * <br>
	 * @param pstPKsp  RSA key
	 * @param pucRandom random number
	 * @param pucUserData user data
	 * @param pucPpid PPID
	 * @return the Ki key, iModulusLen / 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] bgPedGetKi( ST_RSA_KEY pstPKsp, byte[] pucRandom, byte[] pucUserData, byte[] pucPpid ) throws PedException
	{
		int responseCode = 99;
		if((null == pstPKsp)||(null == pucRandom)||(null == pucUserData)||(null == pucPpid))
			throw new PedException(98);
		// Output is sized from the modulus in bits, e.g. a 2048-bit key gives 256 bytes.
		byte[] pucKiKey = new byte[pstPKsp.iModulusLen/8];
		byte[] priv = pstPKsp.serialToBuffer();
		synchronized (mRpcClient.mLock){
			try {
				// Random and user data lengths are narrowed to short. pucPpid is passed without a
				// length check.
				responseCode = OsPaxApi.BGPedGetKi( priv, (short)pucRandom.length, pucRandom,
						(short)pucUserData.length, pucUserData, pucPpid, (byte)16, pucKiKey);
				// The caller's key object is rebuilt from the buffer before the result check, so
				// it is updated even on failure.
				pstPKsp.serialFromBuffer(priv);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucKiKey;
	}

	
	/**
	 * Function Name: bgPedLoadKca <br>
	 * Load key KCA.<br>
	 * @param ucKcaIndex KCA index
	 * @param pucKca KCA plain text
	 * @return KCA key KCV, 3 bytes
     * @throws PedException Exception<br>
	 */
	public byte[] bgPedLoadKca(byte ucKcaIndex, byte[] pucKca) throws PedException
	{
		int responseCode = 99;
		if(null == pucKca)
			throw new PedException(98);
		// Fixed 3-byte KVC buffer the native call fills.
		byte[] pucKcaKvc= new byte[3];
		synchronized (mRpcClient.mLock){
			try {
				// KCA length is passed as one byte, so pucKca must stay at or below 255 bytes.
				responseCode = OsPaxApi.BGPedLoadKca(ucKcaIndex, (byte)pucKca.length, 
						pucKca, pucKcaKvc);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucKcaKvc;
	}

	

	/**
	 * Function Name: bgPedGenerateKia <br>
	 * Use key KCA to process AIIC data and generate KIA<br>
	 * @param ucKcaIndex KCA index
	 * @param ucKiaIndex KIA index
	 * @param pucFmtAiicBlk AIIC data
	 * @return KIA key KVC, 3 bytes
     * @throws PedException Exception<br>
	 */
	public byte[] bgPedGenerateKia(byte ucKcaIndex, byte ucKiaIndex, byte[] pucFmtAiicBlk) throws PedException
	{
		int responseCode = 99;
		if(null == pucFmtAiicBlk)
			throw new PedException(98);
		// Fixed 3-byte KVC buffer the native call fills.
		byte[] pucKiaKvc= new byte[3];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedGenerateKia(ucKcaIndex, ucKiaIndex, pucFmtAiicBlk,pucKiaKvc);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucKiaKvc;
	}

	

	/**
	 * Function Name: bgPedLoadKEK <br>
	 * Load KEK1~KEK2 to KEK_IN, and PPASN will be created.<br>
	 * @param ucKiaIndex The index of KIA.
	 * @param ucKek1Index The index of KEK_1.
	 * @param ucKek2Index The index of KEK_2.
	 * @param pucKeyVar Key variant of KEK_1 and KEK_2.
	 * @param pucFmtAiicBlk AIIC data
	 * @param pucCipherKeyIn The ciphertext of KEK_1~KEK_2.
	 * @return PPASN, 8 bytes
     * @throws PedException Exception<br>
	 */
	public byte[] bgPedLoadKEK(byte ucKiaIndex, byte ucKek1Index, byte ucKek2Index, byte[] pucKeyVar, 
			byte[] pucFmtAiicBlk, byte[] pucCipherKeyIn)  throws PedException
	{
		int responseCode = 99;
		if((null == pucKeyVar)||(null == pucFmtAiicBlk)||(null == pucCipherKeyIn))
			throw new PedException(98);
		// Fixed 8-byte buffer the native call fills with the new PPASN.
		byte[] pucPpasnOut= new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedLoadKEK(ucKiaIndex, ucKek1Index, ucKek2Index, pucKeyVar, pucFmtAiicBlk,
						pucCipherKeyIn.length, pucCipherKeyIn, pucPpasnOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPpasnOut;
	}
	
	/**
	 * Function Name: bgPedRollKeys <br>
	 * Roll the keys using the given KEKs and PPASN.
	 * @param ucKekFlag KEK flag
	 * @param ucKek1Index The index of KEK_1
	 * @param ucKek2Index The index of KEK_2
	 * @param pucPpasn The PPASN
     * @throws PedException Exception<br>
	 */

	public void bgPedRollKeys(byte ucKekFlag, byte ucKek1Index, byte ucKek2Index,byte[] pucPpasn) throws PedException
	{
		int responseCode = 99;
		if((null == pucPpasn))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				// pucPpasn is passed without a length check.
				responseCode = OsPaxApi.BGPedRollKeys(ucKekFlag, ucKek1Index, ucKek2Index, pucPpasn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}	}

	

	/**
	 * Function Name: bgPedLoadSessionKeys<br>
	 * Load MKSK to Session_Skx <br>
	 * @param pucKeyIndexList KEK index list
	 * @param ppucKeyVarList KEK variant list
	 * @param pucCipherKeyIn The key ciphertext
     * @throws PedException Exception<br>
	 */

	public void bgPedLoadSessionKeys(byte[] pucKeyIndexList, byte[][] ppucKeyVarList, byte[] pucCipherKeyIn) 
			throws PedException
	{
		int responseCode = 99;
		// All three inputs are required. Their lengths are not compared with each other here.
		if((null == pucKeyIndexList)||(null == ppucKeyVarList)||(null == pucCipherKeyIn))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedLoadSessionKeys(pucKeyIndexList, ppucKeyVarList, pucCipherKeyIn.length,pucCipherKeyIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}	
	}
	
	/**
	 * Function Name: bgPedReadPpid<br>
	 * Read the PPID stored in the pinpad. <br>
	 * @param ucPpidIndex The index of the PPID.
	 * @return the PPID, 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] bgPedReadPpid(byte ucPpidIndex) throws PedException
	{
		int responseCode = 99;
		// Fixed 8-byte buffer the native call fills.
		byte[] pucPpidOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedReadPpid(ucPpidIndex, pucPpidOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPpidOut;
	}

	

	/**
	 * Function Name: bgPedWritePpid <br>
	 * Writes the PPID to the PED.
	 * @param ucPpidIndex The index of the storage PPID.<br>
	 * @param pucPpidIn The plaintext PPID to be stored.
	 * @throws PedException Exception
	 */
	public void bgPedWritePpid(byte ucPpidIndex, byte[] pucPpidIn) throws PedException
	{
		int responseCode = 99;
		if(null == pucPpidIn)
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedWritePpid(ucPpidIndex, pucPpidIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: bgPedReadPpasn <br>
	 * Read the PPASN stored in the PED.<br>
	 * @param ucKek1Index KEK_1 Index. PPASN is associated with KEK.
	 * @param ucPpasnIndex Index of the PPASN.
	 * @return the PPASN, 8 bytes
	 * @throws PedException Exception
	 */
	public byte[] bgPedReadPpasn(byte ucKek1Index, byte ucPpasnIndex) throws PedException
	{
		int responseCode = 99;
		// Fixed 8-byte buffer the native call fills.
		byte[] pucPpasnOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedReadPpasn(ucKek1Index, ucPpasnIndex, pucPpasnOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPpasnOut;
	}

	

	

	/**
	 * Function Name: bgPedWritePpasn <br>
	 * Write the PPASN to the PED.<br>
	 * @param ucPpasnIndex Index of the PPASN.
	 * @param pucPpasnIn The PPASN.
	 * @throws PedException Exception
	 */
	public void bgPedWritePpasn(byte ucPpasnIndex, byte[] pucPpasnIn) throws PedException
	{
		int responseCode = 99;
		if(null == pucPpasnIn)
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedWritePpasn(ucPpasnIndex, pucPpasnIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: bgPedGetMac <br>
	 * Generate MAC with the specified data and KMAC_S.<br>
	 * @param ucKmacsIndex The KMAC_S index used to generate the MAC.
	 * @param pucData The plain text data to be calculated.
	 * @param ucMode Select MAC mode.
	 * @return the generated MAC, 8 bytes
	 * @throws PedException Exception
	 */	
	public byte[] bgPedGetMac(byte ucKmacsIndex, byte[] pucData, byte ucMode) throws PedException
	{
		int responseCode = 99;
		if(null == pucData)
			throw new PedException(98);
		// Fixed 8-byte MAC buffer the native call fills.
		byte[] pucMacOut = new byte[8];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedGetMac(ucKmacsIndex, (short)pucData.length, pucData,
						ucMode, pucMacOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucMacOut;
	}

	

	/**
	 * Function Name: bgPedVerifyMac <br>
	 * Verify the incoming MAC using KMAC_R. <br>
	 * @param ucKmacrIndex The KMAC_R index used to verify the MAC.
	 * @param pucData The plain text data to be verified.
	 * @param ucMode Select MAC mode.
	 * @param pucMacIn The MAC to be verified
	 * @throws PedException Exception
	 */
	public void bgPedVerifyMac(byte ucKmacrIndex, byte[] pucData, byte ucMode, byte[] pucMacIn) throws PedException
	{
		int responseCode = 99;
		if((null == pucData)||(null == pucMacIn))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				// Data length is narrowed to short. pucMacIn is passed without a length check.
				responseCode = OsPaxApi.BGPedVerifyMac(ucKmacrIndex, (short)pucData.length, pucData, ucMode, pucMacIn);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: bgPedDes <br>
	 * Encrypts/decrypts data with the KD.<br>
	 * @param 	ucKdIndex Index of the KD to be used.
	 * @param  pucDataIn The data to be encrypted/decrypted.
	 * @param  ucMode Encryption/decryption mode.
	 * @param pucIV Initial vector for cipher block chaining.
	 * @return the processed data, same length as pucDataIn
	 * @throws PedException Exception
	 */
	public byte[] bgPedDes(byte ucKdIndex, byte[] pucDataIn, byte ucMode, byte[] pucIV) throws PedException
	{
		int responseCode = 99;
		if(null == pucDataIn)
			throw new PedException(98);
		// Lengths above 32767 become negative in this cast, and the allocation below then throws
		// NegativeArraySizeException before any native call.
		short	usDataInLen = (short) pucDataIn.length;
		byte[] pucDataOut = new byte[usDataInLen];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedDes(ucKdIndex, usDataInLen, pucDataIn, ucMode, pucIV, pucDataOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucDataOut;
	}

	

	/**
	 * Function Name: bgPedGenerateKPE <br>
	 * Generate KPE according to the key index and random number.<br>
	 * @param ucKPPIndex The index of KPP used to encrypt PIN.
	 * @param ucKPEIndex The index of KPE used to encrypt PIN.
	 * @param pucSTAN System Trace Audit Number, used to calculate the new KPE.
	 * @param pucAmount Transaction amount, used to calculate the new KPE.
	 *  @throws PedException Exception
	 */
	public void bgPedGenerateKPE(byte ucKPPIndex, byte ucKPEIndex, byte[] pucSTAN, byte[] pucAmount) throws PedException
	{
		int responseCode = 99;
		if((null == pucSTAN)||(null == pucAmount))
			throw new PedException(98);
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedGenerateKPE(ucKPPIndex, ucKPEIndex, pucSTAN, pucAmount);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
	}

	

	/**
	 * Function Name: bgPedGetPinblock<br>
	 * Enable the user to input the PIN and obtain the PIN block.
	 * @param ucKPEIndex The index of KPE used to encrypt PIN.
	 * @param pszExpPinLenIn  Allowed PIN lengths to enter, e.g. "4,5,6"
	 * @param pucDataIn Data used for the PIN block, e.g. the PAN padded with leading zeros.
	 * @param ucMode PIN encryption mode
	 * @param uiTimeOut  Timeout in milliseconds to obtain PIN block, at most 300000
	 * @return generated PIN block
	 *  @throws PedException Exception
	 */
	public byte[] bgPedGetPinblock(byte ucKPEIndex, String pszExpPinLenIn, byte[] pucDataIn, 
			byte ucMode, int uiTimeOut) throws PedException
	{
		int responseCode = 99;
		byte[] expPinLenIn = null;
		// Fixed 8-byte PIN block buffer the native call fills.
		byte[] pucPinblockOut = new byte[8];
		// This variant also rejects timeouts above 300000 ms (five minutes) with code 98, and
		// gives no message.
		if((null == pucDataIn)||(TextUtils.isEmpty(pszExpPinLenIn))||(uiTimeOut > 300000))
			throw new PedException(98);
		// A trailing '\0' is appended so the native side receives a terminated string, e.g.
		// "4,5,6" becomes 6 bytes.
		expPinLenIn = new StringBuilder(pszExpPinLenIn).append('\0').toString().getBytes();
		synchronized (mRpcClient.mLock){
			try {
				// Data length is passed as one byte, so pucDataIn must stay at or below 255 bytes.
				responseCode = OsPaxApi.BGPedGetPinblock(ucKPEIndex, expPinLenIn,
						(byte)pucDataIn.length, pucDataIn, pucPinblockOut, ucMode,uiTimeOut);
				// On failure the PIN block buffer is stored on the exception, so the caller can
				// read what the native call left in it.
				if(responseCode != 0){
					PedException pe = new PedException(responseCode);
					if(null != pucPinblockOut){
						pe.saveOutput_pedGetPinBlock(pucPinblockOut);
					}
					throw pe;
				}
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucPinblockOut;
	}
	
	/**
	 * Function Name: bgPedGetKeyKvc<br>
	 * Calculate the key KVC.<br>
	 * @param ucKeyType The key type.
	 * @param ucKeyIdx The key index.
	 * @return Key KVC buffer, 3 Bytes length
	 *  @throws PedException Exception
	 */
	public byte[] bgPedGetKeyKvc(byte ucKeyType, byte ucKeyIdx) throws PedException
	{
		int responseCode = 99;
		// Fixed 3-byte KVC buffer the native call fills.
		byte[] pucKvcOut= new byte[3];
		synchronized (mRpcClient.mLock){
			try {
				responseCode = OsPaxApi.BGPedGetKeyKvc(ucKeyType, ucKeyIdx, pucKvcOut);
				if(responseCode != 0)
					throw new PedException(responseCode);
			}catch (IOException e) {
				Log.e(TAG,e.getMessage());
				throw PedException.getPedException(e.getMessage());
			}catch (UnsatisfiedLinkError ue){
				throw new PedException(100);
			}
		}
		return pucKvcOut;
	}
	
	/**
	 * Every method here dereferences mRpcClient, so this object cannot be used after finalize has
	 * run; obtain a new one from getInstance.
	 */
	@Override
	public void finalize() throws PedException {
		try {
			synchronized (PedExManager.class) {
			// Teardown runs only while mRpcClient is set, so a second call does nothing.
			if(mRpcClient!=null){
				System.out.println("PedExManager finalize()");
				// Reverses the registration made with true in the constructor.
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
	            mRpcClient = null;
	            // Clearing the shared instance makes the next getInstance build and register a
	            // fresh manager.
	            uniqueInstance = null;
	            super.finalize();
			}
			}
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable raised during teardown, including one from super.finalize, is reported
            // as PedException code 99.
            throw new PedException(99);
        }
	}
}
