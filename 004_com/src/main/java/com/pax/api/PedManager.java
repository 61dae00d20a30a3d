package com.pax.api;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.SALT_INFO;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_INFO_EX;
import com.pax.api.model.ST_RSA_KEY;
import com.brimenix.os.IPaxDeviceManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

import pax.util.OsPaxApi;
import pax.util.PedNative;
import pax.util.RpcClient;

/**
 * <p>This class provides APIs to access security module, includes methods to write, get, delete key.<p>
 */
public class PedManager {
	private final static String TAG = "PedManager";

	public static final byte PED_TLK = 1;
	public static final byte PED_TMK = 2;
	public static final byte PED_TPK = 3;
	public static final byte PED_TAK = 4;
	public static final byte PED_TDK = 5;
	public static final byte PED_DUKPT = 6;
	/**
	 * PED_TIK and PED_TAESK are int. Passing them to a byte parameter, for example pedGetKcv's
	 * KeyType, needs an explicit (byte) cast.
	 */
	public static final int PED_TIK = 7;
	public static final int PED_TAESK = 0x20;
	public static final byte PED_TSK = 0x40;
	public static final byte PED_TSD = 0x41;
	public static final byte PED_TIDK = 0x45;
	public static final byte PED_TM1K = 0x49;
	
	/**
	 * ENCRYPT and DECRYPT are the only modes pedSM2Recover accepts.
	 */
	public static final byte ENCRYPT = 1;
	public static final byte DECRYPT = 0;
	
	public final static byte PED_SM4_TMK = 0x32;
	public final static byte PED_SM4_TPK = 0x33;
	public final static byte PED_SM4_TAK = 0x34;
	public final static byte PED_SM4_TDK = 0x35;
	
	public final static byte PED_SM2_PVT_KEY = 0x30;
	public final static byte PED_SM2_PUB_KEY = 0x31;	
	
	/**
	 * Mode values for pedSM4: the even ones decrypt and the odd ones encrypt, with 0/1 for ECB and
	 * 2/3 for CBC.
	 */
	public final static byte PED_ECB_DECRYPT = 0;
	public final static byte PED_ECB_ENCRYPT = 1;
	public final static byte PED_CBC_DECRYPT = 2;
	public final static byte PED_CBC_ENCRYPT = 3;
	
	/**
	 * Every OsPaxApi call in this class runs inside synchronized (mRpcClient.mLock), so calls from
	 * this manager never overlap, and neither do calls from other code that locks the same object.
	 * A PIN entry call holds the lock for its whole wait.
	 */
	private RpcClient mRpcClient;

    /**
     * A client lookup failure becomes code 99, so no instance is created and the next getInstance
     * tries again.
     */
    private PedManager() throws PedException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PedException(99);
        }
        // Registration with RpcClient here is paired with the false call in finalize.
        RpcClient.synManagersStatus(this, true);
    }

    private static PedManager uniqueInstance = null;

    /**
     * <p>get PedManager instance.<p>
     * @return PedManager instance
     * @throws PedException
     */
    public static synchronized PedManager getInstance() throws PedException
    {
        // Creates the instance lazily. If the constructor throws, uniqueInstance stays null and
        // the next call retries. finalize also resets it to null.
        if(uniqueInstance == null)
        {
            uniqueInstance = new PedManager();
        }
        return uniqueInstance;
    }
    
    /**
     * <p>write key.<p>
     * @see com.pax.api.model.ST_KEY_INFO
     * @see com.pax.api.model.ST_KCV_INFO
     * @param keyInfoIn Key inject scheme
     * @param kcvInfoIn KCV check scheme
     * @throws PedException
     */
    public void pedWriteKey(ST_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn) throws PedException {
    	// 99 is only a starting value; each path below either assigns the native result or throws.
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteKey(keyInfoIn, kcvInfoIn);

	        	// Any non-zero native result becomes a PedException with that code.
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // An IOException is turned into a PedException from its message text.
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
        		// A missing native library gives code 100, here and in every other method.
        		throw new PedException(100);
        }
        }
    }

    /**
     * <p>write AES key.<p>
     * @see com.pax.api.model.ST_AES_KEY_INFO
     * @see com.pax.api.model.ST_KCV_INFO
     * @param keyInfoIn Key inject scheme
     * @param kcvInfoIn KCV check scheme
     * @throws PedException
     */
    public void pedWriteAesKey(ST_AES_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn) throws PedException {
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteAesKey(keyInfoIn, kcvInfoIn);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }

        }
    }
    
    /**
     * <p>get MAC value.<p>
     * @param KeyIdx The Key index of TAK used for calculate MAC
     * @param DataIn Data input for calculating MAC
     * @param Mode Algorithm mode of calculating MAC
     * @return MAC Value
     * @throws PedException
     */
    public byte[] pedGetMac(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException {
    	int responseCode = 99;
        byte[] macOut = null;

        // A null input fails with code 98 before the lock is taken.
        if (DataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");
        
        // The MAC is always 8 bytes, whatever the mode.
        macOut = new byte[8];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetMac(KeyIdx, DataIn, DataIn.length, macOut, Mode);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        } 
    }
        return macOut;
    }
    /**
     * <p>get MAC value.<p>
     * @param KeyIdx The Key index of TAK used for calculate MAC
     * @param DataIn Data input for calculating MAC
     * @param Mode Algorithm mode of calculating MAC
     * @param Algorithm Algorithm of calculating MAC
     * @return MAC Value
     * @throws PedException
     */
    public byte[] pedGetMacExt(byte KeyIdx, byte[] DataIn, byte Mode, byte Algorithm) throws PedException {
    	int responseCode = 99;
        byte[] macOut = null;

        if (DataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");
        
        // The output is 8 bytes, as in pedGetMac, whatever the Algorithm.
        macOut = new byte[8];
        
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetMacExt(KeyIdx, DataIn, DataIn.length, macOut, Mode, Algorithm);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return macOut;
    }


    /**
     * <p>Calculate DES value.<p>
     * @param KeyIdx The Key index of TDK used for calculate DES
     * @param DataIn Data input for calculating DES
     * @param Mode Algorithm mode of calculating DES
     * @return DES Value
     * @throws PedException
     *
     */
    public byte[] pedCalcDES(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException {
    	int responseCode = 99;
        byte[] DataOut = null;
        int DataInLen;

        if(DataIn == null)
            throw new PedException(98, "DataIn cannot be null.");

        DataInLen = DataIn.length;
        // The output has the same length as the input, so 24 bytes in give 24 bytes out.
        DataOut = new byte[DataInLen];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedCalcDES(KeyIdx, DataIn, DataInLen, DataOut, Mode);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return DataOut;
    }
    /**
     * <p>Calculate DES value.<p>
     * @param KeyIdx The Key index of TDK used for calculate DES
     * @param DataIn Data input for calculating DES
     * @param Mode Algorithm mode of calculating DES
     * @param Algorithm Algorithm of calculating DES
     * @return DES Value
     * @throws PedException
     */
    
    public byte[] pedCalcDESExt(byte KeyIdx, byte[] DataIn, byte Mode, byte Algorithm) throws PedException {
    	int responseCode = 99;
        byte[] DataOut = null;
        int DataInLen = 0;
        if(DataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");
        
        DataInLen = DataIn.length;
    	// The output has the same length as the input, as in pedCalcDES.
    	DataOut = new byte[DataInLen];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedCalcDESExt(KeyIdx, DataIn, DataInLen, DataOut, Mode, Algorithm);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return DataOut;
    }

    /**
     * <p>Offline verify plain PIN.<p>
     * @param IccSlot ICC slot
     * @param ExpPinLenIn Verify PIN length string, like "46" means the length of 4th and 6th is acceptable
     * @param Mode PIN mode
     * @param TimeoutMs Timeout time in ms
     * @return The response ICC transmitted
     * @throws PedException
     */
    
    public byte[] pedVerifyPlainPin(byte IccSlot, String ExpPinLenIn, byte Mode, int TimeoutMs) throws PedException {
    	int responseCode = 99;
        // The ICC response is 2 bytes. On failure the same array is attached to the exception, so
        // callers can read the card's reply.
        byte[] IccRespOut = new byte[2];
        byte[] expPinLenIn = null;

        if(ExpPinLenIn == null)
        	throw new PedException(98, "ExpPinLenIn cannot be null.");
        
        // The native side takes a NUL-terminated string, so "46" goes out as three bytes: '4',
        // '6', 0. Only null is rejected; an empty string becomes a lone terminator.
        expPinLenIn = (ExpPinLenIn + '\0').getBytes();
        
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedVerifyPlainPin(IccSlot, expPinLenIn, IccRespOut, Mode, TimeoutMs);
	
	        	if (responseCode != 0) {
	        		// The exception keeps the ICC response written so far.
	        		PedException pe = new PedException(responseCode);
	
	        		if (IccRespOut != null) {
	        			pe.saveOutput_pedVerifyPlainPin(IccRespOut);
	        		}
	
	        		throw pe;
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        
        return IccRespOut;
    }
    
    /**
     * <p>Offline verify plain PIN.<p>
     * @param IccSlot ICC slot
     * @param ExpPinLenIn Verify PIN length string, like "46" means the length of 4th and 6th is acceptable
     * @param Mode PIN mode
     * @param TimeoutMs Timeout time in ms
     * @param control_time set control global timeout for pci to input
     * @return The response ICC transmitted
     * @throws PedException
     */
    
    public byte[] pedVerifyPlainPin(byte IccSlot, String ExpPinLenIn, byte Mode, int TimeoutMs, int control_time) throws PedException{
    	int responseCode = 99;
        // Same 2-byte ICC response as the overload without control_time.
        byte[] IccRespOut = new byte[2];
        byte[] expPinLenIn = null;

        if(ExpPinLenIn == null)
        	throw new PedException(98, "ExpPinLenIn cannot be null.");
        
        expPinLenIn = (ExpPinLenIn + '\0').getBytes();
        
        synchronized (mRpcClient.mLock)
        {
        	try {
                // The control timeout is set first, inside the same lock as the PIN call, so no
                // other call can run in between. If it fails, no PIN entry starts.
                responseCode = OsPaxApi.PedControl(new int[]{control_time},1);
                if (responseCode != 0) {
                	throw new PedException(responseCode);
                }
                responseCode = OsPaxApi.PedVerifyPlainPin(IccSlot, expPinLenIn, IccRespOut, Mode, TimeoutMs);
                if (responseCode != 0) {
                PedException pe = new PedException(responseCode);
               
                	if (IccRespOut != null) {
                		pe.saveOutput_pedVerifyPlainPin(IccRespOut);
                	}
                	throw pe;
                }
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
        return IccRespOut;	
    }

    /**
     * <p>get KCV value.<p>
     * @see com.pax.api.model.ST_KCV_INFO
     * @param KeyType The key type to be checked, see {@link #PED_TLK} {@link #PED_TMK} {@link #PED_TPK} {@link #PED_TAK} {@link #PED_TDK} {@link #PED_DUKPT} {@link #PED_TIK}
     * @param KeyIdx The Key index of key type
     * @param KcvInfo KCV check scheme value, updated with the result
     * @return The 4 bytes KCV
     * @throws PedException
     */
    public byte[] pedGetKcv(byte KeyType, byte KeyIdx, ST_KCV_INFO KcvInfo) throws PedException {
    	int responseCode = 99;
    	byte[] priv = null;
        
    	byte[] kcv = null;
        
    	if (KcvInfo != null) {
    		    // priv is both input and output. KcvInfo is serialised into it, and the device
    		    // overwrites it in place.
    		    priv = KcvInfo.serialToBuffer();
                synchronized (mRpcClient.mLock)
                {
                	try {
        	    	responseCode = OsPaxApi.PedGetKcv(KeyType, KeyIdx, priv);
        	
        	    	if (responseCode != 0)
        	    		throw new PedException(responseCode);
        	    	if(priv!=null){
        	    		// The KCV is bytes 4..7 of the buffer the native call filled. It is copied
        	    		// out before serialFromBuffer rebuilds KcvInfo from the same bytes.
        	    		kcv = new byte[4];
        	    		System.arraycopy(priv, 4, kcv, 0, 4);
        	    		KcvInfo.serialFromBuffer(priv);
        	    	}
                	} catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                        throw PedException.getPedException(e.getMessage());
                    }catch(UnsatisfiedLinkError ue){
                    	throw new PedException(100);
                }
                }
        	} else {
        		throw new PedException(98, "KcvInfo cannot be null.");
        	}
    	
        return kcv;
    }

    /**
     * <p>get version of PED module.<p>
     * @return The version string of the PED security module.
     * @throws PedException
     */
    public String pedGetVer() throws PedException {
    	int responseCode = 99;
        byte[] verInfoOut = null;
        // The version buffer is 16 bytes.
        verInfoOut = new byte[16];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetVer(verInfoOut);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        // trim() drops the trailing NUL and space padding, so 6 text bytes followed by 10 zero
        // bytes give a 6-character string.
        return new String(verInfoOut).trim();
    }

    /**
     * <p>Cancel PED input.<p>
     * @throws PedException
     */
    public void PedInputCancel() throws PedException{
    	int responseCode = 99;

        try{
        	// This runs without mRpcClient.mLock on purpose. PIN entry methods hold that lock
        	// while they wait for input, so a cancel that took the lock would block until the
        	// entry it is meant to stop had already returned.
        	responseCode = PedNative.cancelPedInput();

        	if (responseCode != 0)
        		throw new PedException(responseCode);
        }catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PedException.getPedException(e.getMessage());
        }catch(UnsatisfiedLinkError ue){
        	throw new PedException(100);
    }
    }
    
    /**
     * <p>When use customer keyboard.You can use this method to report the key value to ped.<p>
     * @param keyvalue a integer value of keypad
     * @throws PedException
     */
    public void pedCustomInputKey(int keyvalue) throws PedException{
    	int responseCode = 99;

        try{
        	// Like PedInputCancel, this skips the lock so that key values can be reported while a
        	// PIN entry call holds mRpcClient.mLock.
        	responseCode = PedNative.CustomPedInputKey(keyvalue);

        	if (responseCode != 0)
        		throw new PedException(responseCode);
        }catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PedException.getPedException(e.getMessage());
        }catch(UnsatisfiedLinkError ue){
        	throw new PedException(100);
    }
    }

    /**
     * <p>Erase keys of the PED.<p>
     * @throws PedException
     */
    public void pedErase() throws PedException {
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedErase();
	
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }
    
    /**
     * <p>Delete the target key indicated by TMKIdx .<p>
     * @param tmkIdx the target key index of TMK, 1~100 for the user usage
     * @throws PedException
     */
    public void pedDelTmk(byte tmkIdx) throws PedException {
    	int responseCode = 99;
    	// The TMK index must be 1..100 and is checked before the device is called, failing with
    	// -302. Because byte is signed, values above 127 arrive negative and fail here too.
    	if(tmkIdx<1||tmkIdx>100){
    		responseCode = -302;
        	throw new PedException(responseCode);
    	}

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedEraseKey(PED_TMK,tmkIdx);
	
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
        }        
        }
    }
    
    /**
     * <p>Delete the work key indicated by twkIdx .<p>
     * @param keyType key type, {@link #PED_TPK}, {@link #PED_TAK} or {@link #PED_TDK}
     * @param twkIdx the target key index, 1~100 for the user usage
     * @throws PedException
     */
    public void pedDelTwk(byte keyType,byte twkIdx) throws PedException {	
    	int responseCode = 99;
    	// Only TPK, TAK and TDK are accepted; any other type fails with -310 without touching the
    	// device.
    	if(keyType!=PED_TPK&&keyType!=PED_TAK &&keyType!=PED_TDK){
    		responseCode = -310;
        	throw new PedException(responseCode);
    	}
    	// The index must be 1..100, as in pedDelTmk; otherwise -302.
    	if(twkIdx<1||twkIdx>100){
    		responseCode = -302;
        	throw new PedException(responseCode);
    	}
    	int ret = 0;
    	try {
			ST_KCV_INFO KcvInfo = new ST_KCV_INFO();
			// The KCV read is only a probe for the key type. Its result and KcvInfo are thrown
			// away, and only its error code is inspected.
			pedGetKcv(keyType,twkIdx,KcvInfo);
		}catch (PedException e) {
			ret = e.exceptionCode;
		}
    	// Only -310 from the probe stops the delete. Any other probe failure still goes on to
    	// PedEraseKey, which then reports its own result.
    	if(ret==-310){
    		throw new PedException(ret);

    	}   	
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedEraseKey(keyType,twkIdx);
	
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
        }
        }
    }

    /**
     * <p>Set the interval time of wrote two keys continuously.<p>
     * @param TPKIntervalTimeMs TPK interval time in ms
     * @param TAKIntervalTimeMs TAK interval time in ms
     * @throws PedException
     */
    public void pedSetIntervaltime(int TPKIntervalTimeMs, int TAKIntervalTimeMs) throws PedException {
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedSetIntervaltime(TPKIntervalTimeMs, TAKIntervalTimeMs);
	
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }

    /**
     * <p>Set the key tag, to check the key validity when calculate MAC or DES.<p>
     * @param KeyTagIn The key special code
     * @throws PedException
     */
    public void pedSetKeyTag(byte[] KeyTagIn) throws PedException {
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedSetKeyTag(KeyTagIn);
	
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }

    /**
     * <p>write RSA private key or write RSA public key.<p>
     * @see com.pax.api.model.ST_RSA_KEY
     * @param RSAKeyIndex Index of key
     * @param pstRsakeyIn RSA key structure
     * @throws PedException
     */
    public void pedWriteRsaKey(byte RSAKeyIndex, ST_RSA_KEY pstRsakeyIn) throws PedException {
    	int responseCode = 99;
    	byte[] priv = pstRsakeyIn.serialToBuffer();
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteRsaKey(RSAKeyIndex, priv);
                // The struct is rebuilt from the buffer before the result is checked, so
                // pstRsakeyIn reflects the buffer even when an exception follows.
                pstRsakeyIn.serialFromBuffer(priv);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }

    /**
     * <p>read RSA private key or read RSA public key.<p>
     * @see com.pax.api.model.ST_RSA_KEY
     * @param RSAKeyIndex Index of key
     * @return RSA key structure
     * @throws PedException
     */
    public ST_RSA_KEY pedReadRsaKey(byte RSAKeyIndex) throws PedException {
    	int responseCode = 99;
    	ST_RSA_KEY pstRsakeyOut = new ST_RSA_KEY();
    	byte[] priv = pstRsakeyOut.serialToBuffer();
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedReadRsaKey(RSAKeyIndex, priv);
                // The struct is filled before the result check, but on failure the exception means
                // it is never returned.
                pstRsakeyOut.serialFromBuffer(priv);
	
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return pstRsakeyOut;
    }

    /**
     * <p>Output of {@link #pedRsaRecover}: recovered data and key information.<p>
     */
    public class RsaRecoverOutput {
        public byte[] pucData = null;
        public byte[] pucKeyInfo = null;

        public RsaRecoverOutput(int dataLen) {
        	pucData = new byte[dataLen];
            // The key information buffer is always 128 bytes, and the data buffer matches the
            // input length.
            pucKeyInfo = new byte[128];
        }
    }

    /**
     * <p>RSA recover.<p>
     * @param RSAKeyIndex Index of key
     * @param pucDataIn Encrypted data
     * @return Recovered data, the same length as the input, and key information
     * @throws PedException
     */
    public RsaRecoverOutput pedRsaRecover(byte RSAKeyIndex,byte[] pucDataIn) throws  PedException {
    	int responseCode = 99;
        RsaRecoverOutput out = null;
        int len = 0;
        if (pucDataIn == null)
        	throw new PedException(98, "pucDataIn cannot be null.");
        
        len = pucDataIn.length;
        // The recovered data buffer has the same length as the encrypted input.
        out = new RsaRecoverOutput(len);
          
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedRsaRecover(RSAKeyIndex,pucDataIn,out.pucData,out.pucKeyInfo);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return  out;
    }
    
    /**
     * <p>Set function key.<p>
     * @param ucKey, reference to the equipment of function button
     * @throws PedException
     */
    public void pedSetFunctionKey(byte ucKey) throws PedException{
    	int responseCode = 99;
    	synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedSetFunctionKey(ucKey);
	        	if (responseCode != 0)	
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }


    private void pedCmd(byte[] pucDataIn, byte[] pucDataOut) throws PedException{
    	int responseCode = 99;
    	synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedCmd(pucDataIn, pucDataOut);
	
	        	if (responseCode != 0)	
	        		throw new PedException(responseCode);
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }

    /**
     * <p>get Dukpt KSN.<p>
     * @param GroupIdx  The group index of DUKPT
     * @return 10 bytes KSN
     * @throws PedException
     */
    public byte[]  pedGetDukptKSN(byte GroupIdx) throws PedException{
    	int responseCode = 99;
        byte[] ksnOut = null;
        
        // The KSN buffer is 10 bytes.
        ksnOut = new byte[10];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetDukptKSN(GroupIdx, ksnOut);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
        } 
        }
        return ksnOut;
    }
    
    /**
     * <p>increase Dukpt KSN.<p>
     * @param GroupIdx  The group index of DUKPT
     * @throws PedException
     */
    public void pedDukptIncreaseKsn(byte GroupIdx) throws PedException{
    	int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedDukptIncreaseKsn(GroupIdx);
                if (responseCode != 0)
                    throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
    }
    /**
     * <p>write TIK key for DUKPT calculation.<p>
     * @param GroupIdx  The group index of DUKPT
     * @param SrcKeyIdx  TLK Index to decrypt the TIK key
     * @param KeyValueIn TIK key value
     * @param KsnIn KSN
     * @param KcvInfoIn KCV check scheme
     * @throws PedException
     */
    public void pedWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte[] KeyValueIn,
    							byte[] KsnIn, ST_KCV_INFO KcvInfoIn)
    							throws PedException{
    	int responseCode = 99;
        byte KeyLen = 0;
        
        if (KeyValueIn == null)
        	throw new PedException(98, "KeyValueIn cannot be null.");
        // The length is narrowed to a byte. A 16-byte key gives 16, but 200 gives -56 and 256
        // gives 0, so lengths above 127 no longer match the array.
        KeyLen = (byte)KeyValueIn.length;
        
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteTIK(GroupIdx, SrcKeyIdx, KeyLen, KeyValueIn,
	        																KsnIn, KcvInfoIn);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
              	throw new PedException(100);
        }
        }
    }

    /**
     * <p>get PIN block.<p>
     * @param KeyIdx  TPK Index
     * @param ExpPinLenIn PIN Length
     * @param DataIn  PAN data
     * @param Mode PIN block mode
     * @param TimeOutMs PIN input timeout in ms.<br>
     * @return PinBlockOut get PIN block, length is 8 bytes
     * @throws PedException
     */
    public byte[] pedGetPinBlock(byte KeyIdx, String ExpPinLenIn, byte[] DataIn,
    								byte Mode, int TimeOutMs) throws PedException{
    	int responseCode = 99;
        byte[] PinBlockOut = null;
        // The PIN block is 8 bytes and is attached to the exception on failure.
        PinBlockOut = new byte[8];
        byte[] expPinLenIn = null;

        if(ExpPinLenIn == null)
        	throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");

        // The length string is NUL-terminated for the native call, and only null is rejected here.
        expPinLenIn = (ExpPinLenIn + '\0').getBytes();

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetPinBlock(KeyIdx, expPinLenIn, DataIn,
						PinBlockOut, Mode, TimeOutMs);

	        	if (responseCode != 0) {
	                // The exception keeps the PIN block bytes for the caller.
	                PedException pe = new PedException(responseCode);

	                if (PinBlockOut != null)
	                	pe.saveOutput_pedGetPinBlock(PinBlockOut);

	        		throw pe;
	        	}

        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }

        }
        return PinBlockOut;
    }

    /**
     * <p>get PIN block.<p>
     * @param KeyIdx  TPK Index
     * @param ExpPinLenIn PIN Length
     * @param DataIn  PAN data
     * @param Mode PIN block mode
     * @param TimeOutMs PIN input timeout in ms.
     * @param control_time control timeout set before the PIN input
     * @return PinBlockOut get PIN block, length is 8 bytes
     * @throws PedException
     */

    public byte[] pedGetPinBlock(byte KeyIdx, String ExpPinLenIn, byte[] DataIn,
		    byte Mode, int TimeOutMs,int control_time) throws PedException{
		    int responseCode = 99;
		    byte[] PinBlockOut = null;
		    PinBlockOut = new byte[8];
		    byte[] expPinLenIn = null;
		    if(ExpPinLenIn == null)
		    	throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
		    
		    expPinLenIn = (ExpPinLenIn + '\0').getBytes();
		
		    synchronized (mRpcClient.mLock)
		    {
		    	try {
				// Same order as the control_time overload of pedVerifyPlainPin: PedControl first,
				// and a non-zero result aborts before any PIN is requested.
				responseCode = OsPaxApi.PedControl(new int[]{control_time},1);
				if (responseCode != 0) {
					throw new PedException(responseCode);
		        }
		        responseCode = OsPaxApi.PedGetPinBlock(KeyIdx, expPinLenIn, DataIn,
		        				PinBlockOut, Mode, TimeOutMs);	
				if (responseCode != 0) {
					PedException pe = new PedException(responseCode);			
					if (PinBlockOut != null)			
						pe.saveOutput_pedGetPinBlock(PinBlockOut);		
					throw pe;
				}	
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw PedException.getPedException(e.getMessage());
				}catch(UnsatisfiedLinkError ue){
					throw new PedException(100);
				}
				}
		        return PinBlockOut;
		    }

    /**
     * <p>Output of {@link #pedGetPinDukpt}: PIN block encrypted by DUKPT key and the KSN.<p>
     */
    public class PinDukptOutput {
        public byte[] pinBlockOut = null;
        public byte[] ksnOut = null;

        public PinDukptOutput() {
        	pinBlockOut = new byte[8];
            ksnOut = new byte[10];
        }

        /**
         * Each source is copied in full, so KsnOut must be at most 10 bytes and PinBlockOut at
         * most 8. A longer one throws IndexOutOfBoundsException.
         */
        public void setOutput(byte[] KsnOut,byte[] PinBlockOut){
        	System.arraycopy(KsnOut, 0, ksnOut, 0, KsnOut.length);
        	System.arraycopy(PinBlockOut, 0, pinBlockOut, 0, PinBlockOut.length);
        }
    }
    
    /**
     * <p>get DUKPT PIN block.<p>
     * @param GroupIdx  The group index of DUKPT
     * @param ExpPinLenIn Verify PIN length string, like "46" means the length of 4th and 6th is acceptable
     * @param DataIn PAN data
     * @param Mode PIN block mode
     * @param TimeoutMs Timeout time in ms
     * @return PIN encrypted by DUKPT key and the KSN
     * @throws PedException
     */
    public PinDukptOutput pedGetPinDukpt(byte GroupIdx, String ExpPinLenIn, byte[] DataIn,
					byte Mode, int TimeoutMs) throws PedException{
    	int responseCode = 99;
        PinDukptOutput pdo = null;
        byte[] pinBlockOut = null;
        byte[] ksnOut = null;
        byte[] expPinLenIn = null;


        // Sized to match PinDukptOutput, so setOutput copies 10 and 8 bytes exactly.
        pinBlockOut = new byte[8];
        ksnOut = new byte[10];

        if(ExpPinLenIn == null)
        	throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
        
        expPinLenIn = (ExpPinLenIn + '\0').getBytes();

        synchronized (mRpcClient.mLock)
        {
        	try {
        	// Created before the native call so that a failure can still hand it to the exception.
        	pdo = new PinDukptOutput();

        	responseCode = OsPaxApi.PedGetPinDukpt(GroupIdx, expPinLenIn, DataIn,
						ksnOut, pinBlockOut, Mode, TimeoutMs);

        	// The KSN and PIN block are copied out before the result check. This lets the
        	// exception carry whatever the device wrote, through savePinDukptOutput.
        	if (ksnOut != null && pinBlockOut != null)
        	    pdo.setOutput(ksnOut, pinBlockOut);

                if (responseCode != 0) {
			PedException pe = new PedException(responseCode);
			pe.savePinDukptOutput(pdo);
			throw pe;
		}

        } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
           		throw new PedException(100);
         }
        }

        return pdo;
    }

	public class MacDukptOutput {
		public byte[] macOut = null;
		public byte[] ksnOut = null;

		public MacDukptOutput() {
			// An 8-byte MAC and a 10-byte KSN, both filled in place by PedGetMacDukpt.
			macOut = new byte[8];
			ksnOut = new byte[10];
		}
	} //表示计算结果

    /**
     * calculate DUKPT MAC.<p>
     * @param GroupIdx  The group index of DUKPT
     * @param DataIn Data input for calculating MAC
     * @param Mode Algorithm mode of calculating MAC
     * @return MAC Value and KSN
     * @throws PedException
     */
    public MacDukptOutput pedGetMacDukpt(byte GroupIdx, byte[] DataIn,byte Mode) throws PedException{
    	int responseCode = 99;
        short DataInLen = 0;

        if(DataIn == null )
            throw new PedException(98, "DataIn cannot be null.");

        // The length is narrowed to a short. Up to 32767 it is kept; 40000 becomes -25536.
        DataInLen = (short) DataIn.length;

        MacDukptOutput mdo = new MacDukptOutput();

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetMacDukpt(GroupIdx, DataIn, DataInLen,
	        												mdo.macOut, mdo.ksnOut, Mode);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }

        return mdo;
    }

    /**
     * <p>Offline verify cipher PIN.<p>
     * @param IccSlot ICC slot
     * @param ExpPinLenIn Verify PIN length string, like "46" means the length of 4th and 6th is acceptable
     * @param RsaPinKeyIn  All the parameters to encrypt PIN block, include a key structure used by RSA
     * @param Mode PIN mode
     * @param TimeoutMs Timeout time in ms
     * @return The response ICC transmitted
     * @throws PedException
     */
    public byte[] pedVerifyCipherPin(byte IccSlot, String ExpPinLenIn, RSA_PINKEY RsaPinKeyIn,
    									byte Mode, int TimeoutMs) throws PedException{
    	int responseCode = 99;
        // The 2-byte ICC response is attached to the exception on failure.
        byte[] IccRespOut = new byte[2];

        byte[] expPinLenIn = null;

        if(ExpPinLenIn == null)
        	throw new PedException(98, "ExpPinLenIn cannot be null.");
        
        expPinLenIn = (ExpPinLenIn + '\0').getBytes();

        // This null check comes after the string is converted. A null key is still rejected before
        // the lock is taken.
        if(RsaPinKeyIn == null)
        	throw new PedException(98, "RsaPinKeyIn cannot be null.");
        
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedVerifyCipherPin(IccSlot, expPinLenIn,
							RsaPinKeyIn, IccRespOut, Mode, TimeoutMs);
	
	        	if (responseCode != 0) {
	        		PedException pe = new PedException(responseCode);
	
	        		if (IccRespOut != null) {
	        			pe.saveOutput_pedVerifyCipherPin(IccRespOut);
	        		}
	
	        		throw pe;
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }

        return IccRespOut;
    }
    
    /**
     * <p>Offline verify cipher PIN and set timeout for pci.<p>
     * @param IccSlot ICC slot
     * @param ExpPinLenIn Verify PIN length string, like "46" means the length of 4th and 6th is acceptable
     * @param RsaPinKeyIn  All the parameters to encrypt PIN block, include a key structure used by RSA
     * @param Mode PIN mode
     * @param TimeoutMs Timeout time in ms
     * @param control_time Set timeout for pci to press cancel to disrupt offline pin
     * @return The response ICC transmitted
     * @throws PedException
     */
    public byte[] pedVerifyCipherPin(byte IccSlot, String ExpPinLenIn, RSA_PINKEY RsaPinKeyIn,
			byte Mode, int TimeoutMs,int control_time) throws PedException{
			int responseCode = 99;
			// Same 2-byte response and failure rule as the overload without control_time.
			byte[] IccRespOut = new byte[2];
			
			byte[] expPinLenIn = null;
			
			if(ExpPinLenIn == null)
			throw new PedException(98, "ExpPinLenIn cannot be null.");
			
			expPinLenIn = (ExpPinLenIn + '\0').getBytes();
			
			if(RsaPinKeyIn == null)
			throw new PedException(98, "RsaPinKeyIn cannot be null.");
			
			synchronized (mRpcClient.mLock)
			{
			try {
				// PedControl takes a one-element array with count 1. Its failure aborts before the
				// cipher PIN verify starts.
				responseCode = OsPaxApi.PedControl(new int[]{control_time},1);
				if (responseCode != 0) {
			    throw new PedException(responseCode);
			}
			responseCode = OsPaxApi.PedVerifyCipherPin(IccSlot, expPinLenIn,
			RsaPinKeyIn, IccRespOut, Mode, TimeoutMs);
			
			if (responseCode != 0) {
			PedException pe = new PedException(responseCode);
			
			if (IccRespOut != null) {
			pe.saveOutput_pedVerifyCipherPin(IccRespOut);
			}
			
			throw pe;
			}
			} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PedException.getPedException(e.getMessage());
			}catch(UnsatisfiedLinkError ue){
			throw new PedException(100);
			}
			}
			
			return IccRespOut;
	    }
    
    
    /**
     * <p>@deprecated
     *  write key.<p>
     * @param pstKeyBlockInfoIn The key param
     * @throws PedException
     */
    @Deprecated
    public void pedInjectKey(byte[] pstKeyBlockInfoIn) throws PedException {
       	int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedInjectKey(pstKeyBlockInfoIn);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // When the native call throws, responseCode is still 99, so the exception carries
                // 99.
                throw new PedException(responseCode);
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }
    
    /**
     * <p>@deprecated
     * get PAN block with the initial vector.
     * @param KeyIdx  TPK index
     * @param InitVector Initial vector of PAN
     * @param DataIn PAN data
     * @param Mode algorithm mode
     * @return PAN Block
     */
    @Deprecated
    public byte[] PedGetPanBlock(byte KeyIdx, byte[] InitVector, byte[] DataIn, byte Mode) throws PedException {

    	int responseCode = 99;
        // The output buffer is a fixed 2048 bytes and is returned whole, without being cut to any
        // reported length.
        byte DataOut[] = new byte[2048];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetPanBlock(KeyIdx, InitVector, DataIn, (short) DataIn.length, DataOut, Mode);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PedException(responseCode);
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return DataOut;
    }


    /**
     * <p>re-generate PIN block.<p>
     * @see com.pax.api.model.ST_KEY_INFO
     * @see com.pax.api.model.ST_KCV_INFO
     * @param UpdateFlag  Flags to generate new PIN block
     * @param KeyInfoIn Inject key scheme of key converting from
     * @param KcvInfoIn KCV scheme of converting key
     * @param DataIn Data of PAN
     * @param PinBlock Pin block to be converted
     * @param Mode PIN block mode
     * @return new PIN block
     * @throws PedException
     */
    public byte[] pedReGenPinBlock(byte UpdateFlag, ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn,
    									byte[] DataIn, byte[] PinBlock, byte Mode) throws PedException{
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedReGenPinBlock(UpdateFlag, KeyInfoIn, KcvInfoIn, DataIn, PinBlock, Mode);
	
	        	if (responseCode != 0) {
	        		PedException pe = new PedException(responseCode);
	
	        		if (PinBlock != null) {
	        			pe.saveOutput_pedReGenPinBlock(PinBlock);
	        		}
	
	        		throw pe;
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        
        // The returned array is the caller's own PinBlock, not a copy. On failure that same array
        // is saved into the exception.
        return PinBlock;
    }

    /**
     * <p>make new varient key by key varient method.<p>
     * @param KeyType  Key type
     * @param SrcKeyIdx  Source key index
     * @param DstKeyIdx  Target key index
     * @param XorVarIn Xor varient
     * @param KcvInfoIn KCV check scheme
     * @throws PedException
     */
    public void pedWriteKeyVar(byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, byte[] XorVarIn, ST_KCV_INFO KcvInfoIn)
    								throws PedException{
    	int responseCode = 99;

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteKeyVar(KeyType, SrcKeyIdx, DstKeyIdx, XorVarIn, KcvInfoIn);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }
    
    /**
     * <p>Output of DUKPT data calculation: data and KSN.<p>
     */
    public class DukptDesOutput {
        public byte[] dataOut = null;
        public byte[] ksnOut = null;

        public DukptDesOutput(int dataInLen) {
        	// dataOut matches the input length and ksnOut is 10 bytes. Both are filled in place by
        	// the device.
        	dataOut = new byte[dataInLen];
            ksnOut = new byte[10];
        }
    }

    /**
     * <p>Dukpt encryption or decryption.<p>
     * @param GroupIdx  The group index of DUKPT
     * @param KeyVarType Key variation type
     * @param pucIV the initial vector
     * @param DataIn The data to be encrypted or decrypted
     * @param Mode Algorithm mode
     * @return encrypted or decrypted data, And Key serial number KSN
     * @throws PedException
     */
    public DukptDesOutput pedDukptDes(byte GroupIdx, byte KeyVarType, byte[] pucIV, byte[] DataIn, byte Mode) throws PedException{
    	int responseCode = 99;
        short DataInLen = 0;
        DukptDesOutput ddo = null;

        if(DataIn == null)
            throw new PedException(98, "DataIn cannot be null.");

        // Same short narrowing as pedGetMacDukpt, but dataOut is sized from the full int length.
        // The two agree only up to 32767 bytes.
        DataInLen = (short) DataIn.length;
        ddo = new DukptDesOutput(DataIn.length);

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedDukptDes(GroupIdx, KeyVarType, pucIV, DataInLen,DataIn, ddo.dataOut, ddo.ksnOut, Mode);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        
        return ddo;
    }
    
    /**
     * <p>Dukpt data calculation.<p>
     * @param GroupIdx  The group index of DUKPT
     * @param KeyVarType Key variation type
     * @param pucIV the initial vector
     * @param DataIn The data to be calculated
     * @param Mode Algorithm mode
     * @return calculated data and KSN
     * @throws PedException
     */
    public DukptDesOutput pedDukptDataCalc(byte GroupIdx, byte KeyVarType, byte[] pucIV, byte[] DataIn, byte Mode) throws PedException{
    	int responseCode = 99;
        short DataInLen = 0;
        DukptDesOutput ddo = null;

        if(DataIn == null)
            throw new PedException(98, "DataIn cannot be null.");

        // The length is narrowed to a short while dataOut uses the int length, so they match only
        // up to 32767.
        DataInLen = (short) DataIn.length;
        ddo = new DukptDesOutput(DataIn.length);

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedDukptDataCalc(GroupIdx, KeyVarType, pucIV, DataInLen,DataIn, ddo.dataOut, ddo.ksnOut, Mode);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        
        return ddo;
    }

	/**SM key pair.*/
	public class SM2KeyPairOutput {

		/**Public key.*/
		public byte[] pubKey;

		/**Private key.*/
		public byte[] pvtKey;

		public SM2KeyPairOutput() {
			// The buffers are 32 bytes for the private key and 64 for the public key. They are
			// fixed whatever keyLenBit is passed.
			pvtKey = new byte[32];
			pubKey = new byte[64];
		}
	}

    /**
     * <p>generate SM2 key pair.<p>
     * @param keyLenBit Length of SM2 key in bit.
     * @return A SM2 key pair
     * @throws PedException
     */
    public SM2KeyPairOutput pedGenSM2KeyPair(short keyLenBit) throws PedException {

    	int responseCode = 99;
        SM2KeyPairOutput keyPair = new SM2KeyPairOutput();

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGenSM2KeyPair(keyPair.pvtKey, keyPair.pubKey, keyLenBit);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }

        return keyPair;
    }
    
    /**
     * <p>derive a target key from the source key.<p>
     * @throws PedException
     */
    public void pedDeriveKeyEx(byte SrcKeyType, byte SrcKeyIdx, byte DstKeyType, byte DstKeyIdx, 
                               byte DerivationMode, byte[] DerivationDataIn) throws PedException {
    	int responseCode = 99;
    	// A null DerivationDataIn fails with 98 before the lock is taken.
    	if (DerivationDataIn == null)
    		throw new PedException(98, "keyValue cannot be null.");
    	
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedDeriveKeyEx(SrcKeyType,SrcKeyIdx, DstKeyType, DstKeyIdx, 
	        										DerivationMode, DerivationDataIn);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }
    
    /**
     * <p>import SM2 key.<p>
     * @param keyIdx SM2 key index.
     * @param keyType The type of key to be import
     * @param keyValue key to be imported.
     * @throws PedException
     */
    public void pedWriteSM2Key(byte keyIdx, byte keyType, byte[] keyValue) throws PedException {

    	int responseCode = 99;

    	if (keyValue == null)
    		throw new PedException(98, "keyValue cannot be null.");

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteSM2Key(keyIdx, keyType, keyValue);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }

        }
    }
    
    /**
     * <p>import cipher SM2 key.<p>
     * @param srcKeyType Source key type
     * @param srcKeyIdx Source key index
     * @param dstKeyType Destination key type
     * @param dstKeyIdx Destination key index
     * @param keyValue key to be imported.
     * @throws PedException
     */
    public void pedWriteSM2CipherKey(byte srcKeyType, byte srcKeyIdx, byte dstKeyType, byte dstKeyIdx, byte[] keyValue) throws PedException {

    	int responseCode = 99;

    	if(keyValue == null)
    		throw new PedException(98, "keyValue cannot be null.");

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedWriteSM2CipherKey(srcKeyType, srcKeyIdx, dstKeyType, dstKeyIdx, keyValue);
	
	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }

    /**
     * <p>SM2 signature.<p>
     * @param pubKeyIdx SM2 public key index.
     * @param pvtKeyIdx SM2 private key index.
     * @param uid User id.
     * @param input Message to be signed.
     *
     * @return 64 bytes SM2 signature.
     * @throws PedException
     */
    public byte[] pedSM2Sign(byte pubKeyIdx, byte pvtKeyIdx, byte[] uid, byte[] input) throws PedException {

    	// Both uid and input must be non-null; otherwise code 98 is thrown, without a message.
    	if (uid == null || input == null) {
    		throw new PedException(98);
    	}
    	// The signature buffer is 64 bytes.
    	byte[] signature = new byte[64];
    	int ret;

        synchronized (mRpcClient.mLock)
        {
        	try {
            ret = OsPaxApi.PedSM2Sign(pubKeyIdx, pvtKeyIdx, uid, input, signature);

        	if (ret != 0) {
        		throw new PedException(ret);
        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        } 
        }

        return signature;
    }

    /**
     * <p>SM2 signature verify.<p>
     * @param pubKeyIdx SM2 public key index.
     * @param uid User id.
     * @param input Same as the input of SM2 signature.
     * @param signature Signature.
     * @throws PedException
     */
    public void pedSM2Verify(byte pubKeyIdx, byte[] uid, byte[] input, byte[] signature) throws PedException {

    	if (uid == null || input == null || signature == null) {
    		throw new PedException(98);
    	}
    	int ret;

        synchronized (mRpcClient.mLock)
        {
        	try {
	           	ret = OsPaxApi.PedSM2Verify(pubKeyIdx, uid, input, signature);
	
	       	if (ret != 0) {
	       		throw new PedException(ret);
	       	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }

	private class SM2RecoverOutput {
		public byte[] output = null;
		public short[] outputLen = null;

		public SM2RecoverOutput() {
			// The device writes up to 1024 bytes into output and puts the real count in
			// outputLen[0].
			output = new byte[1024];
			outputLen = new short[1];
		}
	}

    /**
     * <p>SM2 recover.<p>
     * @param keyIdx SM2 private/public key index.
     * @param input Input data.
     * @param mode {@link #ENCRYPT} or {@link #DECRYPT}
     * @return Output data.
     * @throws PedException
     */
    public byte[] pedSM2Recover(byte keyIdx, byte[] input, byte mode) throws PedException {

    	if (input == null)
    		throw new PedException(98, "input cannot be null");
    	// Only ENCRYPT (1) and DECRYPT (0) are accepted. Any other mode fails with -321 before the
    	// device is called.
    	if (mode != ENCRYPT && mode != DECRYPT)
    		throw new PedException(-321);

    	int ret;
    	// A short length: inputs longer than 32767 bytes wrap negative.
    	short inputLen = (short)input.length;
    	byte[] output = null;
    	SM2RecoverOutput recoverOut = new SM2RecoverOutput();

        synchronized (mRpcClient.mLock)
        {
        	try {
	           	ret = OsPaxApi.PedSM2Recover(keyIdx, input, inputLen, recoverOut.output, recoverOut.outputLen, mode);
	
	       	if (ret != 0) {
	       		throw new PedException(ret);
	       	}
	
	       	// Only the first outputLen[0] bytes are returned. For example, 97 written bytes give a
	       	// 97-byte array out of the 1024-byte buffer.
	       	output = new byte[recoverOut.outputLen[0]];
	        System.arraycopy(recoverOut.output, 0, output, 0, recoverOut.outputLen[0]);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PedException.getPedException(e.getMessage());
        }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }

        return output;
    }

    /**
     * <p>Calculate SM3 hash.<p>
     * @param input The data to be calculated for hash.
     * @param mode SM3 hash mode.
     * @return The 32 bytes SM3 hash.
     * @throws PedException
     */
    public byte[] pedSM3(byte[] input, byte mode) throws PedException {

    	int ret;
    	// The hash is always 32 bytes.
    	byte[] output = new byte[32];

        if (input == null)
        	throw new PedException(98, "input cannot be null");

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	ret = OsPaxApi.PedSM3(input, output, mode);
	
	        	if (ret != 0) {
	        		throw new PedException(ret);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }

        return output;
    }

    /**
     * <p>Calculate SM4 encryption/decryption.<p>
     * @param keyIdx  The index of SM4 DATA key.
     * @param initVector Initial vector.
     * @param input The data to be encrypted or decrypted.
     * @param mode  SM4 calculation mode.<br><br>
     *              {@link #PED_ECB_DECRYPT}<br>
     *              {@link #PED_ECB_ENCRYPT}<br>
     *              {@link #PED_CBC_DECRYPT}<br>
     *              {@link #PED_CBC_ENCRYPT}
     * @return The SM4 encryption or decryption data.
     * @throws PedException
     */
    public byte[] pedSM4(byte keyIdx, byte[] initVector, byte[] input, byte mode) throws PedException {

    	int ret;
    	byte[] output;

        if (input == null)
        	throw new PedException(98, "input cannot be null");

        // The output has the same length as the input.
        output = new byte[input.length];

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	ret = OsPaxApi.PedSM4(keyIdx, initVector, input, output, mode);
	
	        	if (ret != 0) {
	        		throw new PedException(ret);
	        	}
        	} catch (IOException e) {
	            Log.e(TAG, e.getMessage());
	            throw PedException.getPedException(e.getMessage());
	        }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }

        return output;
    }

    /**
     * <p>Get SM4 MAC.<p>
     * @param KeyIdx  The index of SM4 MAC key
     * @param initVector Initial vector.
     * @param Input The data to be calculated for MAC.
     * @param Mode  MAC Mode, mode 1 gives a 32 bytes MAC, others 16 bytes.
     * @return The calculated MAC.
     * @throws PedException
     */
    public byte[] pedGetMacSM(byte KeyIdx, byte[] initVector, byte[] Input, byte Mode) throws PedException {

    	int responseCode = 99;
        byte[] macOutSM = new byte[16];

        if (Input == null) {
        	throw new PedException(98);
        }
        // Mode 1 takes a 32-byte MAC buffer; every other mode takes 16 bytes.
        if (Mode == 1) {
        	macOutSM = new byte[32];
        }

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetMacSM(KeyIdx ,initVector, Input, macOutSM, Mode);

	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
	            Log.e(TAG, e.getMessage());
	            throw PedException.getPedException(e.getMessage());
	        }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
        return macOutSM;
    }

    public byte[] pedGetPinBlockSM4(byte KeyIdx, String ExpPinLenIn, byte[] DataIn,
			byte Mode, int TimeOutMs) throws PedException{
    	int responseCode = 99;
        // This PIN block is 16 bytes, twice the 8 bytes of pedGetPinBlock.
        byte[] PinBlockOut = new byte[16];
        byte[] expPinLenIn = null;
        if(ExpPinLenIn == null)
        	throw new PedException(98,
        			"ExpPinLenInSM4 cannot be null or an empty string.");

        expPinLenIn = (ExpPinLenIn + '\0').getBytes();

        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetPinBlockSM4(KeyIdx, expPinLenIn, DataIn,
	        			PinBlockOut, Mode, TimeOutMs);
	
	        	if (responseCode != 0) {
	                PedException pe = new PedException(responseCode);
	
	                if (PinBlockOut != null)
	                	pe.saveOutput_pedGetPinBlock(PinBlockOut);
	
	        		throw pe;
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }

        }
        return PinBlockOut;
    }
    
    /**
     * <p>set keyboard layout mode.Used with system keyboard 
     * @param mode 0 or 1
     * @throws PedException
     */
    
    public void pedSetKeyBoardLayoutMode(byte mode) throws PedException{
    	// Only modes 0 and 1 are accepted; anything else gives code 98.
    	if(mode!=1&&mode!=0)
    		throw new  PedException(98);
    	int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
        	responseCode = OsPaxApi.setKeyboardLayoutMode(mode);
        	if (responseCode != 0)
            		throw new PedException(responseCode);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PedException.getPedException(e.getMessage());
        }catch(UnsatisfiedLinkError ue){
        	throw new PedException(100);
      }
    }
    }
    
    
    
    /**
     * <p>Calculation with the IDIKEY.</p>
     * @param KeyIdx IDIKEY index
     * @param initvector initial vector, 16 bytes required when mode is 3
     * @param dataIn cipher text or plain text.
     * @param mode algorithm mode of calculating data, 1 or 3
     * @return Result
     * @throws PedException
     */
    
    public byte[] pedIdKeyCalc(byte KeyIdx, byte[] initvector, byte[] dataIn,byte mode) throws PedException{
    	int responseCode = 99;     
        
    	// Only modes 1 and 3 are accepted. Mode 3 also needs a 16-byte initvector, and mode 1
    	// allows null.
    	if(mode !=1&&mode!=3)
    		throw new  PedException(98, "Mode is invalid");
    	
    	if(mode==3&&(initvector==null||initvector.length!=16))
    		throw new  PedException(98, "Initvector is invalid");
    	    	
    	if (dataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");
    	
    	// The output has the same length as dataIn, so 32 bytes in give 32 bytes out.
    	byte[] out= new byte[dataIn.length];
    	
    	 synchronized (mRpcClient.mLock)
        {
         	try {
 	        	responseCode = OsPaxApi.PedIdKeyCalc(KeyIdx, initvector, dataIn, out, mode);
 
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
         	} catch (IOException e) {
                 Log.e(TAG, e.getMessage());
                 throw PedException.getPedException(e.getMessage());
             }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
         }
    }
    	 
    	return out;
}
    
    /**
     * <p>calculation with AES algorithm stored in PED.</p>
     * @param KeyIdx  index of TAESK
     * @param initvector  initial vector
     * @param dataIn cipher text or plain text.
     * @param mode algorithm mode of calculating
     * @return result
     * @throws PedException
     */
    
    public byte[] pedCalcAes(byte KeyIdx, byte[] initvector, byte[] dataIn,byte mode) throws PedException{
    	int responseCode = 99;     

    	if (dataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");
    	
    	byte[] out= new byte[dataIn.length];
    	
    	 synchronized (mRpcClient.mLock)
        {
         	try {
 	        	responseCode = OsPaxApi.PedCalcAes(KeyIdx, initvector, dataIn, out, mode);
 
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
         	} catch (IOException e) {
                 Log.e(TAG, e.getMessage());
                 throw PedException.getPedException(e.getMessage());
             }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
         }
    }
    	 
    	return out;
}


    /**
    *Set a user defined key board layout.<br>
    *The layout information is first passed to the device manager, then set into the secure layer.
    *@param layoutInfo the users-defined layout items, at least 256 bytes
    *@return 10 bytes returned by the secure layer, or null if the device manager call fails
    *@throws PedException
    */

   public byte[] pedSetCustomKeyBoardLayout(byte[] layoutInfo) throws PedException{
	   // layoutInfo must hold at least 256 bytes; shorter or null input gives code 98 before any
	   // call.
	   if(layoutInfo==null||layoutInfo.length<256)
   		throw new PedException(98, "layoutInfo is invalid");
	   byte[] randomKeys= new byte[10];
	   try {
		   // The layout goes to the device manager first and to the native layer second. A null
		   // binder gives code 99.
		   IPaxDeviceManager pdm = MiscSettings.getPDMBinder();
		   if(pdm==null)
			   throw new PedException(99);
		   try {
			pdm.setBoardLayoutInfo(layoutInfo);
		  } catch (RemoteException e) {
		   e.printStackTrace();
		   // If the device manager call fails, the method returns null and the native layout call
		   // never runs.
		   return null;
		   }
		   // This call and the one in pedSetCustomKeyBoardLayoutOnce run without mRpcClient.mLock.
		   int responseCode = OsPaxApi.setCustomKeyLayout(layoutInfo, randomKeys);
		   if (responseCode != 0)
			   throw new PedException(responseCode);
	   }catch (IOException e) {
           Log.e(TAG, e.getMessage());
           throw PedException.getPedException(e.getMessage());
       }catch(UnsatisfiedLinkError ue){
   		throw new PedException(100);
    }

	// The 10 bytes were filled by the native layout call.
	return randomKeys;
   }

   /**
   *Simplied from pedSetCustomKeyBoardLayout.
   */
   public byte[] pedSetCustomKeyBoardLayoutOnce(byte[] layoutInfo) throws PedException{
	   if(layoutInfo==null||layoutInfo.length<256)
		throw new PedException(98, "layoutInfo is invalid");
	   
	   byte[] randomKeys= new byte[10];
	   
	   int responseCode = 99;
	   	try {
	        	// A single native call replaces the device manager step used by
	        	// pedSetCustomKeyBoardLayout.
	        	responseCode = OsPaxApi.setCustomKeyLayoutOnce(layoutInfo, randomKeys);
        	if (responseCode != 0)
            		throw new PedException(responseCode);
		   } catch (IOException e) {
		       Log.e(TAG, e.getMessage());
		       throw PedException.getPedException(e.getMessage());
		   }catch(UnsatisfiedLinkError ue){
		   throw new PedException(100);
		  }
	
	return randomKeys;
  }
   /**
    * delete all Trsys keys.
    *@throws PedException
    */
   public void pedTrsysEraseKeys() throws PedException{
		int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.TrsysEraseKeys();
        	if (responseCode != 0)
        			throw new PedException(responseCode);
        	} catch (IOException e) {
		   		Log.e(TAG, e.getMessage());
		   		throw PedException.getPedException(e.getMessage());
		   	}catch(UnsatisfiedLinkError ue){
		   		throw new PedException(100);
		  	}
   }
   }
   /**
    * read Trsys RSA public key.
    * @return rsa key's info
    *@throws PedException
    */
   public ST_RSA_KEY pedTrsysReadRsaPubKey() throws PedException{
	   int responseCode = 99;
	   // The empty key's serialised form sets the buffer size the device fills.
	   ST_RSA_KEY rsaKey = new ST_RSA_KEY();
	   byte[] pubKey = rsaKey.serialToBuffer();
	   synchronized (mRpcClient.mLock)
	   {
	        try {
	        	responseCode = OsPaxApi.TrsysReadRsaPubKey(pubKey);
	        	// The key is filled from the buffer before the result check, but it is returned
	        	// only on success.
	        	rsaKey.serialFromBuffer(pubKey);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
	        	} catch (IOException e) {
			   		Log.e(TAG, e.getMessage());
			   		throw PedException.getPedException(e.getMessage());
			   	}catch(UnsatisfiedLinkError ue){
			   		throw new PedException(100);
			   	}
	   }
	   return rsaKey;
   }
   /**
   * generate Trsys RSA key pair.
   * @param Mode generation mode
   * @param PrvKeyIdx private key index
   * @param PubKeyIdx public key index
   * @param ModLenBit module length in bit
   * @param PubExpType public exponent type
   * @throws PedException
   */
   public void pedTrsysGenRsaKey(byte Mode,byte PrvKeyIdx, byte PubKeyIdx,
		   short ModLenBit, byte PubExpType) throws  PedException{
		int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.TrsysGenRsaKey(Mode, PrvKeyIdx, PubKeyIdx, ModLenBit, PubExpType);
		        if (responseCode != 0)
		           	throw new PedException(responseCode);
	   		} catch (IOException e) {
			   	Log.e(TAG, e.getMessage());
			   	throw PedException.getPedException(e.getMessage());
			   	}catch(UnsatisfiedLinkError ue){
			   		throw new PedException(100);
		   	 }
   }
   }
   /**
    * <p>write rsa cert</p>
    * @param certData rsa certificated data, at most 2048 bytes
    *@throws PedException
    */
   public void pedTrsysWriteRsaCert(byte[] certData) throws PedException{
		   int responseCode = 99;
		   // certData must be 1 to 2048 bytes; null or longer input gives code 98.
		   if(certData==null||certData.length>2048)
           	   throw new PedException(98);
		   synchronized (mRpcClient.mLock)
           {
        	    try {
        	    	responseCode = OsPaxApi.TrsysWriteRsaCert(certData);
        	    	if (responseCode != 0)
        	          	throw new PedException(responseCode);
	           } catch (IOException e) {
			   		Log.e(TAG, e.getMessage());
			   		throw PedException.getPedException(e.getMessage());
			   	}catch(UnsatisfiedLinkError ue){
			   		throw new PedException(100);
			   }
        }
   }
   /**
    * read rsa cert
    * @return cert rsa certificated data
    *@throws PedException
    */
   public byte[] pedTrsysReadRsaCert() throws PedException{
	   int responseCode = 99;
	   // 4096 is the largest certificate length accepted below.
	   byte[] certData = new byte[4096];
	   synchronized (mRpcClient.mLock)
	   {
		    try {
	        	responseCode = OsPaxApi.TrsysReadRsaCert(certData);
	        	// a positive result is the certificate length
	        	if (responseCode <= 0 ||responseCode > 4096)
	        		throw new PedException(responseCode);
	        	byte[] ret = new byte[responseCode];
	        	System.arraycopy(certData, 0, ret, 0, responseCode);
	        	// The result is returned from inside the lock. Only the first responseCode bytes
	        	// are kept, so 1500 gives a 1500-byte array.
	        	return ret;
	        } catch (IOException e) {
		   		Log.e(TAG, e.getMessage());
		   		throw PedException.getPedException(e.getMessage());
		   	 }catch(UnsatisfiedLinkError ue){
		   		throw new PedException(100);
		   	 }

	   }
   }
   /**
    * write protect key rsa key
    * 
    *@throws PedException
    */
   public void pedTrsysWriteRsaProtectKey(ST_RSA_KEY pstRsakeyIn) throws PedException{
	   int responseCode = 99;
	   // A null key gives -401 here, not the 98 used for other argument checks.
	   if(pstRsakeyIn==null)
       	   throw new PedException(-401);
	   byte[] priv = pstRsakeyIn.serialToBuffer();
	   synchronized (mRpcClient.mLock)
       {
    	    try {
    	    	responseCode = OsPaxApi.TrsysWriteRsaProtectKey(priv);
    	    	// The key struct is rebuilt from the buffer before the result is checked.
    	    	pstRsakeyIn.serialFromBuffer(priv);
    	    	if (responseCode != 0)
    	          	throw new PedException(responseCode);
	        } catch (IOException e) {
			   	Log.e(TAG, e.getMessage());
			   	throw PedException.getPedException(e.getMessage());
			   	}catch(UnsatisfiedLinkError ue){
			   	throw new PedException(100);
		   	}

    }
   }
   /**
    * <p>write cipher key</p>
    * @param DataIn cipher text to be writed, at most 256 bytes
    * @param DstKeyType cipher key type
    * @param DstKeyIdx cipher key index
    * @param KcvMode kcv check mode {@link ST_KCV_INFO} 
    * @param KcvData kcv data
    * @param KcvValue KCV value
    * @param pIKSN KSN
    *  @throws PedException
    */
   public void pedTrsysWriteKeyEncryptedRsa(byte[] DataIn, int DstKeyType, int DstKeyIdx,
		   int KcvMode, byte[] KcvData, byte[] KcvValue, byte[] pIKSN) throws PedException{
	   int responseCode = 99;
	   // DataIn may hold at most 256 bytes; null or longer input gives code 98.
	   if(DataIn==null||DataIn.length>256)
      	   throw new PedException(98);
	   synchronized (mRpcClient.mLock)
       {
    	    try {
    	    	responseCode = OsPaxApi.TrsysWriteKeyEncryptedRsa(DataIn, DstKeyType, DstKeyIdx, KcvMode, KcvData, KcvValue, pIKSN);
    	    	if (responseCode != 0)
    	          	throw new PedException(responseCode);
	        } catch (IOException e) {
			   	Log.e(TAG, e.getMessage());
			   	throw PedException.getPedException(e.getMessage());
			   	}catch(UnsatisfiedLinkError ue){
				   	throw new PedException(100);
			  	}
    }
}
   /**
    * <p>Write a encrypted key.</p>
    * @param keyInfoIn  for key injection method, refer to {@link ST_KEY_INFO_EX}
    * @param kcvInfoIn  for KCV check method, refer to {@link ST_KCV_INFO}
    * @throws PedException
    */
   public void pedWriteKeyMultAlg(ST_KEY_INFO_EX keyInfoIn, ST_KCV_INFO kcvInfoIn) throws PedException{
	   int responseCode = 99;
       synchronized (mRpcClient.mLock)
       {
       	try {
	        	responseCode = OsPaxApi.PedWriteKeyMultAlg(keyInfoIn, kcvInfoIn);        
	        	if (responseCode != 0)
	           		throw new PedException(responseCode);
       	} catch (IOException e) {
	   		Log.e(TAG, e.getMessage());
	   		throw PedException.getPedException(e.getMessage());
	   	}catch(UnsatisfiedLinkError ue){
		   	throw new PedException(100);
	  	}
     }
   }
   
   private class ST_DATE{
	 /**Year*/
	public short  year;  
	/**Month*/
	public byte   month; 
	/**Day*/
	public byte   day;   

	public byte[] serialToBuffer(){
		// After flip() the limit is the 4 bytes written, so the returned array is exactly 4 bytes
		// despite the 1024-byte allocation.
		ByteBuffer ss = ByteBuffer.allocate(1024);
		ss.clear();
        ss.order(ByteOrder.LITTLE_ENDIAN);
		// Little-endian order: a year of 0x1234 is stored as 0x34, 0x12, followed by the month
		// byte and the day byte.
		ss.putShort(year);
	    ss.put(month);
	    ss.put(day);
	    ss.flip();
	    byte[] ret = new byte[ss.limit()];
        ss.get(ret);
	    return ret;
   }
	/**
	 * Reads the same 4-byte little-endian layout that serialToBuffer writes, in the same field
	 * order.
	 */
	public void serialFromBuffer(byte[] bb){
   		ByteBuffer ss = ByteBuffer.wrap(bb);
   		ss.order(ByteOrder.LITTLE_ENDIAN);
        year = ss.getShort();
        month = ss.get();
        day = ss.get();
   }
   };
   
   /**
    * <p>get the salt attributes of a key.</p>
    * @param keyIdx key index.
    * @return salt ID and date, the date formatted as "MM/dd/yyyy"
    *  @throws PedException
    */

   
   public SALT_INFO pedGetSaltAttr(int keyIdx) throws PedException {
	   byte[] saltID = new byte[32];
	   int[] saltIDLen = new int[1];
	   ST_DATE st_date = new ST_DATE();
       // The date buffer is the 4-byte serialised form of an empty ST_DATE, which the device
       // overwrites.
       byte[] date = st_date.serialToBuffer();
       String date_str = null;
       
       synchronized (mRpcClient.mLock)
       {
    	   try {
    		   int ret = OsPaxApi.PedGetSaltAttr(keyIdx, saltID, saltIDLen, date);
    		   if (ret != 0) {
    			   Log.e(TAG, "ret=" + ret);
    			   throw new PedException(ret);
    		   }
    		   
    		   // The date is only parsed after a zero result. On failure the exception is thrown
    		   // first.
    		   st_date.serialFromBuffer(date);
    		   
    	   } catch (IOException e) {
               Log.e(TAG, e.getMessage());
               throw PedException.getPedException(e.getMessage());
           }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
       }

       // The salt ID buffer holds 32 bytes, and it is cut to the length the device reported in
       // saltIDLen[0].
       saltID = Arrays.copyOf(saltID, saltIDLen[0]);
       // Month and day are zero-padded to two digits and the year is not padded, so month 3 and
       // day 7 give "03/07/" followed by the year. The digits follow the default locale's
       // formatting.
       date_str = String.format(Locale.getDefault(), "%02d/%02d/%d", st_date.month, st_date.day, st_date.year);
       
       SALT_INFO prsi = new SALT_INFO(saltID, date_str);
       
	   return prsi;
   }
   
   /**
    * <p>calculate the HMAC value of a specified key.</p>
    * @param keyIdx the index of the key used to calculate mac
    * @param dataIn the data to be calculated
    * @param Mode the algorithm used to calculate mac
    * @return the HMAC value
    * @exception PedException
    */
   public byte[] pedCalcHMAC(int keyIdx, byte[] dataIn, int Mode) throws PedException {
	    byte[] hashOut = new byte[32];
	    int[] hashLen = new int[1];
	    if (dataIn == null) {
		    throw new PedException(98);
		}
	    synchronized (mRpcClient.mLock)
	    {
	        try {
	        	// The device reports the HMAC length in hashLen[0], at most the 32-byte buffer.
	        	int ret = OsPaxApi.PedCalcHMAC(keyIdx, dataIn, dataIn.length, Mode, hashOut, hashLen);
	        	if (ret != 0) {
	     		   Log.e(TAG, "ret=" + ret);
	     		   throw new PedException(ret);
	     	    }
	     		// Returned from inside the lock and cut to the reported length; 20 gives a 20-byte
	     		// result.
	     		return Arrays.copyOf(hashOut, hashLen[0]);
			   	}catch (IOException e) {
			        Log.e(TAG, e.getMessage());
			        throw PedException.getPedException(e.getMessage());
			    }catch(UnsatisfiedLinkError ue){
				   throw new PedException(100);
			    }
	     }
     }
   
   /**
    * set the keyboard type
    *@param type keyboard type: 0, 1 or 2
    * @exception PedException
    */
   public void pedSetKeyBoardType(int type) throws PedException {
	   // Only types 0, 1 and 2 are accepted; anything else gives code 98 before the device is
	   // called.
	   if (type != 0 && type != 1 && type != 2) {
		   throw new PedException(98);
	   }
	   synchronized (mRpcClient.mLock)
	   {
		   try {
			   int ret = OsPaxApi.PedSetKeyBoardType(type);
			   // Here only a negative result is an error. Zero and positive results count as
			   // success, unlike the != 0 rule elsewhere.
			   if (ret < 0) {
			   Log.e(TAG, "ret=" + ret);
				   throw new PedException(ret);
			   }
			} catch (IOException e) {
               Log.e(TAG, e.getMessage());
               throw PedException.getPedException(e.getMessage());
           } catch(UnsatisfiedLinkError ue){
        	   throw new PedException(100);
           }
	   }
   }

   /**
    * get the keyboard type
    *@return the keyboard type
    * @exception PedException
    */   
   public int pedGetKeyBoardType() throws PedException {
       int ret = 99;
	   synchronized (mRpcClient.mLock)
	   {
		   try {
			  ret = OsPaxApi.PedGetKeyBoardType();
			  // A non-negative result is the keyboard type itself and is returned as is. Only a
			  // negative one is an error.
			  if(ret < 0){
				   Log.e(TAG, "ret=" + ret);
				   throw new PedException(ret);
			   }
			} catch (IOException e) {
              Log.e(TAG, e.getMessage());
              throw PedException.getPedException(e.getMessage());
          } catch(UnsatisfiedLinkError ue){
       	   throw new PedException(100);
           }
	   }
	   return ret;
   }
    /**
     * <p>calculation des on specified mode .<p>
     * @param KeyIdx  key index
     * @param Initvector initial vector, 8 bytes if given
     * @param DataIn data to be calculated
     * @param Mode Algorithm mode
     * @throws PedException
     */
    
    public byte[] pedCalcDesExMode(byte KeyIdx, byte[] Initvector, byte[] DataIn,byte Mode) throws PedException{
    	int responseCode = 99;     
        
    	if (DataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");

       	// The initial vector is optional. A null one passes, but if present it must be exactly 8
       	// bytes.
       	if(Initvector!=null&&Initvector.length!=8)
    		throw new  PedException(98);
    	
    	byte[] out= new byte[DataIn.length];
    	
    	 synchronized (mRpcClient.mLock)
        {
         	try {
 	        	responseCode = OsPaxApi.PedCalcDesExMode(KeyIdx, Initvector, DataIn, out, Mode);
 
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
         	} catch (IOException e) {
                 Log.e(TAG, e.getMessage());
                 throw PedException.getPedException(e.getMessage());
             }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
         }
    }
    	 
    	return out;
}
    
    /**
     * <p>M1 card authority with a key stored in the PED.<p>
     *
     * @param ucType
     * authority type
     * @param ucBlkNo
     * block number
     * @param ucKeyIndex
     * used to select the card's key value
     * @param pucSerialNo
     * serial number for the current card
     * @throws PedException
     */
    
    public void pedCmdM1Authority(byte ucType,byte ucBlkNo, byte ucKeyIndex, byte[] pucSerialNo) throws PedException{
    	// A null serial number gives code 98 before the lock is taken.
    	if (pucSerialNo == null) {
    		throw new PedException(98);
    	}
   	int responseCode = 99;
    	synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedCmdM1Authority(ucType,ucBlkNo,ucKeyIndex,pucSerialNo);
	        	if (responseCode != 0)	
	        		throw new PedException(responseCode);
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
    }
    
    
    /**
     * <p>unified key inject method<p>  
     * @param pstKeyBlockIn key block
     * @throws PedException
     */    
    public void pedInjectKeyBlock(byte[] pstKeyBlockIn) throws PedException {
    	// A null block gives 98. Otherwise its full length is passed with it.
    	if (pstKeyBlockIn == null) {
    		throw new PedException(98);
    	}
       	int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedInjectKeyBlock(pstKeyBlockIn,pstKeyBlockIn.length);
	        	if (responseCode != 0)
	        		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // An IOException from the call arrives before responseCode is assigned, so this
                // exception carries 99 instead of a code parsed from the message.
                throw new PedException(responseCode);
            }catch(UnsatisfiedLinkError ue){
        		throw new PedException(100);
        }
        }
     }
    
    /**
     * <p>delete the key of the specified type and index<p>  
     * @param keyType the key type
     * @param keyIndex the index of key
     * @throws PedException
     */    
    public void pedEraseKey(byte keyType, byte keyIndex) throws PedException{
        int responseCode = 99;
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedEraseKey(keyType, keyIndex);	
	        	if (responseCode != 0)
	           		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
    }
    
    /**
     * <p> Read PAX ca data<p>  
     * @param ucKeyIdx pax ca index
     * @throws PedException
     * @return PAX CA information
     */  
    public byte[] pedPaxCaRead(byte ucKeyIdx) throws PedException{
        int responseCode = 99;
        // pusKeyLen is in/out: 2048 tells the device the capacity, and it comes back as the actual
        // length.
        short[] pusKeyLen = new short[1];
        pusKeyLen[0]=2048;
        byte[] caOut = new byte[pusKeyLen[0]];
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedPaxCaRead(ucKeyIdx,pusKeyLen,caOut);
	        	if (responseCode != 0)
	           		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
        // The result is cut to the length the device reported, for example 300 of the 2048 bytes.
        return Arrays.copyOf(caOut, pusKeyLen[0]);
    }

    
    /**
     * <p> Recover PAX CA information <p>  
     * @param ucKeyIdx  ca index
     * @param ucPvkPukSelect selects using public key or private key to recover
     * @param pucDataIn crypt data input   
     * @throws PedException
     * @return PAX CA information
     */  
    public byte[] pedPaxCaRecover(byte ucKeyIdx,byte ucPvkPukSelect,byte[] pucDataIn) throws PedException{    
        int responseCode = 99;

        if (pucDataIn == null)
        	throw new PedException(98, "DataIn cannot be null.");
        
        // The output is always 256 bytes, whatever the input length.
        byte[] pucDataOut = new byte[256];
     
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	// The input length is narrowed to a short for the native call.
	        	responseCode = OsPaxApi.PedPaxCaRecover(ucKeyIdx,ucPvkPukSelect,(short) pucDataIn.length,pucDataIn,pucDataOut);

	        	if (responseCode != 0) {
	        		throw new PedException(responseCode);
	        	}
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        }
        }
        return pucDataOut;
    }
    
    /**
     * <p>RKI key injection<p>  
     * @param pucKeyBlk  RKI packed information
     * @param ucDstKeyIdx  destination key index
     * @throws PedException
     */  
    public void pedRkiInjectKey(byte[] pucKeyBlk,byte ucDstKeyIdx) throws PedException{    
        int responseCode = 99;
        if(pucKeyBlk==null)
        	throw new PedException(98);
        	
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedRkiInjectKey(pucKeyBlk,ucDstKeyIdx);
	        	if (responseCode != 0)
	           		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
    }
    
    /**
     * <p>Start PIN input.<p>  
     * @param expPinLenIn  length allowed to input
     * @param activeKeys  keys allowed to used
     * @param activeFdks  function keys allowed to used
     * @param termKeys  keys terminating the input
     * @param termFdks  function keys terminating the input
     * @param autoStopEnable  auto stop flag
     * @param timeOutMs  timeout in ms
     * @throws PedException
     */  
    public void pedStartPinInput(String expPinLenIn,String activeKeys,String activeFdks,String termKeys,String termFdks,int autoStopEnable,int timeOutMs) throws PedException {    
        int responseCode = 99;
        // termFdks is not part of this check.
        if (expPinLenIn == null || activeKeys == null || activeFdks ==null ||termKeys==null)
        	throw new PedException(98);    	
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	// All five strings are sent NUL-terminated. Only the first four are null-checked
	        	// here.
	        	responseCode = OsPaxApi.PedStartPinInput((expPinLenIn + "\0").getBytes(),autoStopEnable,timeOutMs,(activeKeys + "\0").getBytes(),(activeFdks + "\0").getBytes(),(termKeys + "\0").getBytes(),((termFdks == null ? "" : termFdks) + "\0").getBytes());
	        	if (responseCode != 0)
	           		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
    }
    
    /**
     * <p> used to get PIN block. {@link #pedStartPinInput} must be called before this method.<p>  
     * @param tpkIdx  work key index to encrypt plain key
     * @param encKeyIdx  work key index to encrypt  PIN input
     * @param dataIn used to calculate pinblock
     * @param xorData xor data
     * @param padChar padding character
     * @param encAlgo encryption algorithm, 1 gives a 16 bytes PIN block, others 8 bytes
     * @param format PIN block format
     * @return PIN block
     */  
    public byte[] pedGetPinInput(int tpkIdx,int encKeyIdx,String dataIn,String xorData,byte padChar,int encAlgo,int format) throws PedException {    
        int responseCode = 99;
        // dataIn must be non-empty; both null and "" give code 98.
        if(TextUtils.isEmpty(dataIn)){
        	throw new PedException(98);
        }
        byte[] pinBlockOut = null;
        // encAlgo 1 needs a 16-byte PIN block. Every other value uses 8 bytes.
        if(encAlgo == 1){
        	pinBlockOut = new byte[16];
        }else{
        	pinBlockOut = new byte[8];
        }
        // A null or empty xorData becomes "", which is sent as a single terminating NUL byte.
        if(TextUtils.isEmpty(xorData)){
        	xorData = "";
        }
        synchronized (mRpcClient.mLock)
        {
        	try {
	        	responseCode = OsPaxApi.PedGetPinInput(tpkIdx, encKeyIdx, (dataIn+"\0").getBytes(), format, encAlgo, (xorData+"\0").getBytes(), padChar, pinBlockOut);
	        	if (responseCode != 0)
	           		throw new PedException(responseCode);
        	} catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch(UnsatisfiedLinkError ue){
            	throw new PedException(100);
        	}
        }
        return pinBlockOut;
    }
    
    
	
	/**
	* @hide
	*/
    @Override
    public void finalize() throws PedException {
        try {
            // Runs only while mRpcClient is set, so a second call does nothing. Any Throwable is
            // turned into code 99.
            if (mRpcClient != null) {
                System.out.println("PedManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                // After this, getInstance builds a new PedManager.
                uniqueInstance = null;

                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PedException(99);
        }
    }
}
