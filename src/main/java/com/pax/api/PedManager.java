package com.pax.api;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.KeyType;
import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.SALT_INFO;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_INFO_EX;
import com.pax.api.model.ST_KEY_VAR_INFO;
import com.pax.api.model.ST_RSA_KEY;
import com.pax.api.model.ST_SHOW_KEY_INFO;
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
 * PedManager offers APIs derived from PED module, supports for encryption(SM2 for example), PIN input, DUKPT(Derived Unique Key Per Transaction),
 * PIN Pad, MAC, master/session encryption keys definition and authentication, loading security parameter, and other functions
 */
public class PedManager {
    private static final String TAG = "PedManager";

    public static final byte PED_TLK = 0x01; //Terminal Load Key
    public static final byte PED_TMK = 0x02;    //PED Master Key
    public static final byte PED_TWK = 0x0A;    //Transport Work Key
    public static final byte PED_TPK = 0x03;    //PED Pin Key
    public static final byte PED_TAK = 0x04;    //PED Mac Key
    public static final byte PED_TDK = 0x05;    //PED Data Key
    public static final byte PED_DUKPT = 0x06;  //DUKPT key group
    /**
     * PED_TIK through PED_AES_TPK are declared int, unlike the byte key types around them, so they
     * need a cast where a byte key type is expected.
     */
    public static final int PED_TIK = 0x07;    //PED Ksn key
    public static final int PED_RSA = 0x0B;     //RSA key
    public static final int PED_FACE_TDK=0x11;//Face Default Dek
    public static final int PED_TAESK=0x20;//AES merchant key
    public static final int PED_AES_TPK=0x23; //AES PIN Key
    public static final byte PED_TSK = 0x40;   //PED Swipe Key
    public static final byte PED_TSD = 0x41;  //PED Swipe Data Key
    public static final byte PED_TIDK = 0x45; //TDES ID K EY (for encrypting ID (sensitive data) with TDES)
    public static final byte PED_TM1K = 0x49;   //TM1K, ENC & MAC both use this key
    public static final byte PED_AES_TIK=0x51;  //devise ID (sensitive data) with DUKPT encryption

    /**
     * ENCRYPT and DECRYPT match the Mode values 1 and 0 documented on pedCalcDES and
     * pedCalcDESExt.
     */
    public static final byte ENCRYPT = 0x01;    //encryption
    public static final byte DECRYPT = 0x00;    //decryption

    /**
     * SM4 key types
     */
    public static final byte PED_SM4_TMK = 0x32; //SM4 transport master key
    public static final byte PED_SM4_TPK = 0x33; //SM4 pin key
    public static final byte PED_SM4_TAK = 0x34; //SM4 mac key
    public static final byte PED_SM4_TDK = 0x35; //SM4 data key
    public static final byte PED_SM4_FACE_TPK = 0x37; //SM4 pin key

    /**
     * SM2 key types
     */
    public static final byte PED_SM2_PVT_KEY = 0x30; //SM2 private key
    public static final byte PED_SM2_PUB_KEY = 0x31; //SM2 public key

    /**
     * These constants use in Mode parameters for Pedgetmacsm and Pedcalcsm4
     */
    public final static byte PED_ECB_DECRYPT = 0x00; //ecb decrypt / ecb verify mac
    public final static byte PED_ECB_ENCRYPT = 0x01; //ecb encrypt / ecb calculate mac
    public final static byte PED_CBC_DECRYPT = 0x02; //cbc decrypt / cbc verify mac
    public final static byte PED_CBC_ENCRYPT = 0x03; //cbc encrypt / cbc calculate mac

    private RpcClient mRpcClient;
    private static PedManager uniqueInstance = null;

    /**
     * constructor
     *
     * @throws PedException the exception
     */
    private PedManager() throws PedException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e1) {
            e1.printStackTrace();
            // Without an RpcClient there is no device access, so construction fails with code 99.
            throw new PedException(99);
        }

        // This registers the manager with RpcClient; finalize deregisters it with the same call
        // and false.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * get the instance of PedManager
     *
     * @return the instance of PedManager
     * @throws PedException the exception
     * @see PedManager
     */
    public static synchronized PedManager getInstance() throws PedException {
        // The instance is created on first use and then reused. A failed construction leaves
        // uniqueInstance null, so the next call tries again.
        if (uniqueInstance == null)
            uniqueInstance = new PedManager();
        return uniqueInstance;
    }

    /**
     * This function is used to write the inject information to the destination master key identified by ucDestKey.
     *
     * @param keyInfoIn
     * @param kcvInfoIn
     * @throws PedException
     */
    public void pedWriteKey(ST_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn) throws PedException {
        // 99 stays the value if no result is ever assigned.
        int responseCode = 99;
        // Every device call is made while holding mRpcClient.mLock, so calls on one RpcClient from
        // different threads run one at a time. Multi-step sequences such as PedControl followed by
        // PIN entry are not interleaved with other calls.
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteKey(keyInfoIn, kcvInfoIn);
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
     * This function is used to write the inject information to the destination master key identified by ucDestKey.
     *
     * @param keyInfoIn
     * @param kcvInfoIn
     * @param keyVarInfo
     * @throws PedException
     */
    public void pedWriteKeyEx(ST_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn, ST_KEY_VAR_INFO keyVarInfo) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteKeyEx(keyInfoIn, kcvInfoIn, keyVarInfo);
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
     * This function is used to write the inject information to the destination master key identified by ucDestKey.
     *
     * @param keyInfoIn
     * @param kcvInfoIn
     * @throws PedException
     */
    public void pedWriteAesKey(ST_AES_KEY_INFO keyInfoIn, ST_KCV_INFO kcvInfoIn) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteAesKey(keyInfoIn, kcvInfoIn);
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
     * This function uses to generate the MAC for data input
     *
     * <p>MAC dataout size:<br>
     * 8bytes: ANSIX9.9 0<br>
     * 8bytes: ANSIX9.19 1<br>
     * 8bytes: ZKA 2<br>
     * 8bytes: 3<br>
     * 8bytes: 4<br>
     * 32bytes: JT 5<br>
     * 8bytes: Retail MAC 4<br>
     *
     * @param KeyIdx  key index
     * @param DataIn  The input data
     * @param Mode
     * @return
     * @throws PedException
     * @see #pedCalcDES
     */
    public byte[] pedGetMac(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        byte[] macOut;
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        if (5 == Mode) {
            // Mode 5 produces a 32-byte MAC, and every other mode produces 8 bytes.
            macOut = new byte[32];
        } else {
            macOut = new byte[8];
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetMac(KeyIdx, DataIn, DataIn.length, macOut, Mode);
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
        return macOut;
    }

    /**
     * This function uses to generate the MAC for data input
     *
     * <p>MAC dataout size: 8bytes
     *
     * @param KeyIdx    The value of PED master key index, session key index and so on.
     * @param DataIn    The input data.
     * @param Mode      0 or 1, 0:DECRYPT, 1: ENCRYPT.
     * @param Algorithm 0 or 1, 0:3-DES, 1:AES.
     * @return the data which calculated by 3DES or AES algorithm after DataIn with key.
     * @throws PedException the exception
     */
    public byte[] pedGetMacExt(byte KeyIdx, byte[] DataIn, byte Mode, byte Algorithm) throws PedException {
        int responseCode = 99;

        byte[] macOut;
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        // The MAC is always 8 bytes, whichever algorithm is chosen.
        macOut = new byte[8];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetMacExt(KeyIdx, DataIn, DataIn.length, macOut, Mode, Algorithm);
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
        return macOut;
    }

    /**
     * This function is used to encrypt or decrypt  data by TDES
     *
     * @param KeyIdx  The value of PED master key index, session key index and so on.
     * @param DataIn  The input data.
     * @param Mode    0 or 1, 0:DECRYPT, 1: ENCRYPT.
     * @return the data which calculated by 3DES algorithm after DataIn with key.
     * @throws PedException
     * @see #pedGetMac
     */
    public byte[] pedCalcDES(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        byte[] DataOut;

        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        int DataInLen = DataIn.length;

        // The output buffer has the same length as the input.
        DataOut = new byte[DataInLen];

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedCalcDES(KeyIdx, DataIn, DataInLen, DataOut, Mode);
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
        return DataOut;
    }

    /**
     * This function is used to encrypt or decrypt  data by 3-DES or AES algorithm
     *
     * @param KeyIdx    The value of PED master key index, session key index and so on.
     * @param DataIn    The input data.
     * @param Mode      0 or 1, 0:DECRYPT, 1: ENCRYPT.
     * @param Algorithm 0 or 1, 0:3-DES, 1:AES.
     * @return the data which calculated by 3DES or AES algorithm after DataIn with key.
     * @throws PedException the exception
     */
    public byte[] pedCalcDESExt(byte KeyIdx, byte[] DataIn, byte Mode, byte Algorithm) throws PedException {
        int responseCode = 99;
        byte[] DataOut;

        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        int DataInLen = DataIn.length;

        // The output has the input length for both 3-DES and AES.
        DataOut = new byte[DataInLen];

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedCalcDESExt(KeyIdx, DataIn, DataInLen, DataOut, Mode, Algorithm);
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
        return DataOut;
    }

    /**
     * the function used to verify Plain Pin
     *
     * @param IccSlot  to read
     * @param ExpPinLenIn expect pin length
     * @param Mode  0x00: offline pin verify with simple EMV format;
     *              0x01: offline pin verify with complex EMV format;
     * @param TimeoutMs timeout
     * @return  offline pin verify's return
     * @throws PedException
     */
    public byte[] pedVerifyPlainPin(byte IccSlot, String ExpPinLenIn, byte Mode, int TimeoutMs) throws PedException {
        int responseCode = 99;
        byte[] expPinLenIn = null;
        byte[] IccRespOut = new byte[2];
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null.");
        }
        // A NUL is appended so the native side receives a terminated string; for example, "0,4" is
        // sent as 4 bytes with a zero last. The bytes use the platform default charset.
        expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedVerifyPlainPin(IccSlot, expPinLenIn, IccRespOut, Mode, TimeoutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    // The two card response bytes are attached to the exception, so callers can
                    // still read the card's reply when verification fails.
                    if (IccRespOut != null) pe.saveOutput_pedVerifyPlainPin(IccRespOut);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return IccRespOut;
    }

    /**
     * the function used to verify Plain Pin
     *
     * @param IccSlot  to read
     * @param ExpPinLenIn expect pin length
     * @param Mode  0x00: offline pin verify with simple EMV format;
     *              0x01: offline pin verify with complex EMV format;
     * @param TimeoutMs timeout
     * @param control_time Set system wait times. Example: Variables = 100, The system wait for 100 * 5ms = 500ms
     * @return  offline pin verify's return
     * @throws PedException
     */
    public byte[] pedVerifyPlainPin(byte IccSlot, String ExpPinLenIn, byte Mode, int TimeoutMs, int control_time) throws PedException {
        int responseCode = 99;
        byte[] expPinLenIn = null;
        byte[] IccRespOut = new byte[2];
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null.");
        }
        expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        synchronized (mRpcClient.mLock) {
            try {
                // The wait time is set inside the same locked block as the PIN call, so no other
                // device call can run between the two. If setting it fails, no PIN verification is
                // started.
                responseCode = OsPaxApi.PedControl(new int[]{control_time}, 1);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
                responseCode = OsPaxApi.PedVerifyPlainPin(IccSlot, expPinLenIn, IccRespOut, Mode, TimeoutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (IccRespOut != null) pe.saveOutput_pedVerifyPlainPin(IccRespOut);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return IccRespOut;
    }

    /**
     * the function used to read KeyCheckValue
     *
     * @param KeyType   0x01:MK/SK, no double len key
     *                  0x02:DUKPT, no double len key,wKeyIdx=0, no double len key, GID0
     *                  0x03:DUBPT, wKeyIdx=0,  GID1
     * @param KeyIdx    0-99
     * @param KcvInfo   0;1:Support only 3-DES, set by the caller, refer to KCV
     * @return KCV
     * @throws PedException
     */
    public byte[] pedGetKcv(byte KeyType, byte KeyIdx, ST_KCV_INFO KcvInfo) throws PedException {
        int responseCode = 99;
        byte[] kcv = null;
        byte[] priv = null;
        // KcvInfo is required because its serialized form is the buffer the PED fills in. A null
        // KcvInfo is refused with 98.
        if (null != KcvInfo) {
            priv = KcvInfo.serialToBuffer();
            synchronized (mRpcClient.mLock) {
                try {
                    responseCode = OsPaxApi.PedGetKcv(KeyType, KeyIdx, priv);
                    if (responseCode != 0) {
                        throw new PedException(responseCode);
                    }
                    if (null != priv) {
                        kcv = new byte[4];
                        // Bytes 4 to 7 of the serialized buffer are returned as the KCV. After
                        // that, the caller's KcvInfo is refreshed from the whole buffer the PED
                        // wrote.
                        System.arraycopy(priv, 4, kcv, 0, 4);
                        KcvInfo.serialFromBuffer(priv);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw PedException.getPedException(e.getMessage());
                } catch (UnsatisfiedLinkError ue) {
                    throw new PedException(100);
                }
            }
            return kcv;
        } else {
            throw new PedException(98, "KcvInfo cannot be null.");
        }
    }

    /**
     * This function is used to get PED version.
     *
     * @return the version of keyboard
     * @throws PedException
     */
    public String pedGetVer() throws PedException {
        int responseCode = 99;
        byte[] verInfoOut = new byte[16];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetVer(verInfoOut);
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
        // trim drops the trailing NUL padding of the 16-byte buffer as well as spaces, because it
        // removes every char at or below U+0020.
        return new String(verInfoOut).trim();
    }

    /**
     * This function  exits the Ped Input
     *
     * @throws PedException
     */
    public void PedInputCancel() throws PedException {
        int responseCode = 99;
        try {
            // This runs without mRpcClient.mLock, so it is not held up by a PIN entry call on
            // another thread that holds the lock.
            responseCode = PedNative.cancelPedInput();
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

    /**
     * export PedInputKey function
     *
     * @param keyvalue
     * @throws PedException
     */
    public void pedCustomInputKey(int keyvalue) throws PedException {
        int responseCode = 99;
        try {
            // This runs without mRpcClient.mLock, like PedInputCancel, so a key value can be sent
            // while another call holds the lock.
            responseCode = PedNative.CustomPedInputKey(keyvalue);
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

    /**
     * erase all keys, and setting parameters are set as default,
     * for example, "password of manager" set as "1234",
     * "delete interval time" set as 0,and "External Lock"
     * status set as disable,meanwhile, the presetting RSA public key is
     * clear,the key tag is set as 00,function key is set as enable and so on
     * <p/>
     * <br><B>NOTE:</B> Do not allow using pedErase to clear keys in application.
     *
     * @throws PedException
     */
    public void pedErase() throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedErase();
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
     * Delete the PED master key by index.
     *
     * @param tmkIdx 1-100,key index
     * @throws PedException
     */
    public void pedDelTmk(byte tmkIdx) throws PedException {
        int responseCode = 99;

        // Indices outside 1-100 are refused locally with -302 before reaching the PED.
        if ((tmkIdx < 1) || (tmkIdx > 100)) {
            responseCode = -302;
            throw new PedException(responseCode);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedEraseKey(PED_TMK, tmkIdx);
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
     * Delete pin key, mac key or data encrypt key by index.
     *
     * @param keyType 3:pin key, 4: mac key, 5: data encrypt key
     * @param twkIdx 1-100
     * @throws PedException
     */
    public void pedDelTwk(byte keyType, byte twkIdx) throws PedException {
        int responseCode = 99;

        // Only PIN, MAC and data keys may be deleted here; any other key type gets -310.
        if ((keyType != PED_TAK) && (keyType != PED_TPK) && (keyType != PED_TDK)) {
            responseCode = -310;
            throw new PedException(responseCode);
        }

        // This uses the same 1-100 range and the same -302 code as pedDelTmk.
        if ((twkIdx < 1) || (twkIdx > 100)) {
            responseCode = -302;
            throw new PedException(responseCode);
        }

        // probe the key first; a -310 result aborts the deletion
        int ret = 0;
        try {
            // A fresh default ST_KCV_INFO is enough for the probe. The KCV it returns is
            // discarded; only the exception code matters.
            ST_KCV_INFO KcvInfo = new ST_KCV_INFO();
            pedGetKcv(keyType, twkIdx, KcvInfo);
        } catch (PedException e) {
            ret = e.exceptionCode;
        }

        // Only a -310 from the probe stops here. A successful probe, or any other error code from
        // it, still goes on to erase the key, so the erase call makes the final decision.
        if (ret == -310) {
            throw new PedException(ret);
        } else {
            synchronized (mRpcClient.mLock) {
                try {
                    responseCode = OsPaxApi.PedEraseKey(keyType, twkIdx);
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
    }

    /**
     * the function used to set pin inputting and mac Calculating interval
     *
     * @param TPKIntervalTimeMs Pin inputting interval. Unit: ms
     * @param TAKIntervalTimeMs MAC inputting interval. Unit: ms
     * @throws PedException
     */
    public void pedSetIntervaltime(int TPKIntervalTimeMs, int TAKIntervalTimeMs) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedSetIntervaltime(TPKIntervalTimeMs, TAKIntervalTimeMs);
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
     * This function is used to set internal RSA encryption or decryption key tag.
     *
     * @param KeyTagIn 2 bytes.
     * @throws PedException
     */
    public void pedSetKeyTag(byte[] KeyTagIn) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedSetKeyTag(KeyTagIn);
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
     * This function is used to write RSA key.
     *
     * @param RSAKeyIndex 0-126 This function shall write PED in clear text \n
     *                    127-252 This function shall write PED with dk or wk\n
     *                    253 HSM RSA public key\n
     *                    254 PED RSA public key\n
     *                    255 PED RSA private key\n
     * @param pstRsakeyIn struct of RSA key
     * @throws PedException
     * @see ST_RSA_KEY
     */
    public void pedWriteRsaKey(byte RSAKeyIndex, ST_RSA_KEY pstRsakeyIn) throws PedException {
        int responseCode = 99;
        if (null == pstRsakeyIn) {
            throw new PedException(98);
        }
        byte[] priv = pstRsakeyIn.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteRsaKey(RSAKeyIndex, priv);
                // The struct is refreshed from the buffer before the result is checked, so it
                // reflects what the native call left behind even when the call fails.
                pstRsakeyIn.serialFromBuffer(priv);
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
     * This function is used to read RSA key.
     *
     * @param RSAKeyIndex 0-15 \n
     *                    255:PED RSA private key\n
     * @return struct of RSA key
     * @throws PedException
     */
    public ST_RSA_KEY pedReadRsaKey(byte RSAKeyIndex) throws PedException {
        int responseCode = 99;
        ST_RSA_KEY pstRsakeyOut = new ST_RSA_KEY();
        byte[] priv = pstRsakeyOut.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedReadRsaKey(RSAKeyIndex, priv);
                // The struct is filled from the buffer before the result check, but on failure the
                // exception replaces the return value.
                pstRsakeyOut.serialFromBuffer(priv);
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
        return pstRsakeyOut;
    }

    /**
     * Description: This function is used to decrypt the data which are encrypted by the corresponding RSA public key.
     *
     * @param RSAKeyIndex   0x00: RSA public key is used to decrypt the received data.\n
     *                      0xFF: RSA private key is used to decrypt the received data.
     * @param pucDataIn     Store the data to be decrypted
     * @return the structure of RSA decrypt
     * @throws PedException
     */
    public RsaRecoverOutput pedRsaRecover(byte RSAKeyIndex, byte[] pucDataIn) throws PedException {
        int responseCode = 99;
        int len;
        RsaRecoverOutput out = null;

        if (null == pucDataIn) {
            throw new PedException(98, "pucDataIn cannot be null.");
        } else {
            len = pucDataIn.length;
        }
        // pucData is sized to the input length, and pucKeyInfo is a fixed 128 bytes.
        out = new RsaRecoverOutput(len);
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedRsaRecover(RSAKeyIndex, pucDataIn, out.pucData, out.pucKeyInfo);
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
     * This function is used to set the Special Applied Function key.
     *
     * @param ucKey   SPECIAL_FUNCTION_NORMAL\n
     *                SPECIAL_FUNCTION_KEY_DISABLE\n
     *                SPECIAL_FUNCTION_KEY_ENCRYPTION
     * @throws PedException
     */
    public void pedSetFunctionKey(byte ucKey) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedSetFunctionKey(ucKey);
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
     * This is an inner, non-static class, so instances can only be created through a PedManager
     * instance.
     */
    public class RsaRecoverOutput {
        public byte[] pucData = null;
        public byte[] pucKeyInfo = null;

        public RsaRecoverOutput(int dataLen) {
            pucData = new byte[dataLen];
            pucKeyInfo = new byte[128];
        }
    }

    /**
     * Sends pucDataIn and fills pucDataOut in a single locked call; a non-zero result is thrown as
     * its code.
     */
    private void pedCmd(byte[] pucDataIn, byte[] pucDataOut) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedCmd(pucDataIn, pucDataOut);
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
     * get KSN, 10bytes
     *
     * @param GroupIdx DUKPT key group(0-9)
     * @return ksn
     * @throws PedException
     */
    public byte[] pedGetDukptKSN(byte GroupIdx) throws PedException {
        int responseCode = 99;
        // The DES DUKPT KSN is 10 bytes; the AES DUKPT methods use a buffer of up to 12 bytes.
        byte[] ksnOut = new byte[10];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetDukptKSN(GroupIdx, ksnOut);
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
        return ksnOut;
    }

    /**
     * increase KSN once
     *
     * @param GroupIdx dukpt groupIdx 0-9, reference to ST_KEY_INFO key structure's keyIndex
     * @throws PedException
     */
    public void pedDukptIncreaseKsn(byte GroupIdx) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedDukptIncreaseKsn(GroupIdx);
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
     * Write TDES DUKPT IPEK and KSN.
     * Pls write newer version IPEK if DUKPT service in use.
     * Pls DO NOT write ANY IPEK if DUKPT service is in use.
     *
     * @param GroupIdx   destination key group index (0-9)
     * @param SrcKeyIdx  set to 0
     * @param KeyValueIn 16 or 24 bytes key value.
     * @param KsnIn      10 bytes
     * @param KcvInfoIn  ST_KCV_INFO
     * @throws PedException
     */
    public void pedWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte[] KeyValueIn, byte[] KsnIn, ST_KCV_INFO KcvInfoIn) throws PedException {
        int responseCode = 99;
        byte KeyLen;

        if (null == KeyValueIn) {
            throw new PedException(98, "KeyValueIn cannot be null.");
        } else {
            // The key length is taken from the array and narrowed to a byte, so the documented 16
            // or 24 bytes pass unchanged.
            KeyLen = (byte) KeyValueIn.length;
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteTIK(GroupIdx, SrcKeyIdx, KeyLen, KeyValueIn, KsnIn, KcvInfoIn);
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
     * This function uses to verify plain text PIN and encrypted PIN block supposing PIN validation is done
     * by an IC card or host server. In order to obtain better user experience, a result code can be
     * returned to POS if need.
     *
     * @param KeyIdx      Destination key No
     * @param ExpPinLenIn 4-12char pin string.
     * @param DataIn      Card No (right most 13 digits excluding the check digit), or Transparent data.(Need Key TIK.)
     * @param Mode        Get pin block format
     * @param TimeOutMs   0x0 - 0xFF: in seconds;  0x100 - 0x8FF: in mS, low 8 bits in seconds,  high 4 bits in milliseconds;  0x900 - 0xFFFF, in minutes, max value is 0x900+255 minutes.
     * @return Output pin block, 16 bytes for mode 17 and 20, otherwise 8 bytes
     * @throws PedException
     */
    public byte[] pedGetPinBlock(byte KeyIdx, String ExpPinLenIn, byte[] DataIn, byte Mode, int TimeOutMs) throws PedException {
        int responseCode = 99;
        byte[] expPinLenIn = null;
        // Modes 17 and 20 give a 16-byte block, and all other modes give 8 bytes.
        byte[] PinBlockOut = new byte[Mode == 17 || Mode == 20 ? 16 : 8];
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
        } else {
            // The NUL terminator is appended as in pedVerifyPlainPin. An empty string is accepted
            // and is sent as a single zero byte.
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetPinBlock(KeyIdx, expPinLenIn, DataIn, PinBlockOut, Mode, TimeOutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    // The output buffer is attached to the exception, so whatever the PED wrote is
                    // still available on failure.
                    if (PinBlockOut != null) pe.saveOutput_pedGetPinBlock(PinBlockOut);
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

    /**
     * This function uses to verify plain text PIN and encrypted PIN block supposing PIN validation is done
     * by an IC card or host server. In order to obtain better user experience, a result code can be
     * returned to POS if need.
     *
     * @param KeyIdx       Destination key No
     * @param ExpPinLenIn  4-12char pin string.
     * @param DataIn       Card No (right most 13 digits excluding the check digit), or Transparent data.(Need Key TIK.)
     * @param Mode         Get pin block format
     * @param TimeOutMs    0x0 - 0xFF: in seconds;  0x100 - 0x8FF: in mS, low 8 bits in seconds,  high 4 bits in milliseconds;  0x900 - 0xFFFF, in minutes, max value is 0x900+255 minutes.
     * @param control_time Set system wait times. Example: Variables = 100, The system wait for 100 * 5ms = 500ms
     * @return Output pin block, 16 bytes for mode 17 and 20, otherwise 8 bytes
     * @throws PedException
     */
    public byte[] pedGetPinBlock(byte KeyIdx, String ExpPinLenIn, byte[] DataIn, byte Mode, int TimeOutMs, int control_time) throws PedException {
        int responseCode = 99;
        byte[] expPinLenIn = null;
        // The buffer size follows the same rule as the five-argument form: 16 bytes for modes 17
        // and 20, otherwise 8.
        byte[] PinBlockOut = new byte[Mode == 17 || Mode == 20 ? 16 : 8];
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
        } else {
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        synchronized (mRpcClient.mLock) {
            try {
                // The wait time is set inside the same locked block as PIN entry, so nothing can
                // run between the two calls. A failure here means no PIN entry is started.
                responseCode = OsPaxApi.PedControl(new int[]{control_time}, 1);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
                responseCode = OsPaxApi.PedGetPinBlock(KeyIdx, expPinLenIn, DataIn, PinBlockOut, Mode, TimeOutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (PinBlockOut != null) pe.saveOutput_pedGetPinBlock(PinBlockOut);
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

    public class PinDukptOutput {
        public byte[] pinBlockOut = null;
        public byte[] ksnOut = null;

        public PinDukptOutput() {
            // These sizes match the DES DUKPT PIN output: an 8-byte block and a 10-byte KSN.
            pinBlockOut = new byte[8];
            ksnOut = new byte[10];
        }

        public void setOutput(byte[] KsnOut, byte[] PinBlockOut) {
            // Each source must be no longer than its target, 10 bytes for the KSN and 8 for the
            // PIN block, or arraycopy throws.
            System.arraycopy(KsnOut, 0, this.ksnOut, 0, KsnOut.length);
            System.arraycopy(PinBlockOut, 0, this.pinBlockOut, 0, PinBlockOut.length);
        }
    }

    /**
     * This function uses to verify plain text PIN and encrypted PIN block supposing PIN validation is
     * done by an IC card or host server. In order to obtain better user experience, a result code can
     * be returned to POS if need.
     *
     * @param GroupIdx    The index of DUKPT key group, 0-9
     * @param ExpPinLenIn 4-12char pin string.
     * @param DataIn      Card No (right most 13 digits excluding the check digit). Or Transparent data.
     * @param Mode        Get pin block format
     * @param TimeoutMs   0x0 - 0xFF: in seconds; 0x100 - 0x8FF: in mS, low 8 bits in seconds, high 4 bits in milliseconds; 0x900 - 0xFFFF, in minutes, max value is 0x900+255 minutes
     * @return object of struct Pin Dukpt Output
     * @see PinDukptOutput
     * @throws PedException
     */
    public PinDukptOutput pedGetPinDukpt(byte GroupIdx, String ExpPinLenIn, byte[] DataIn, byte Mode, int TimeoutMs) throws PedException {
        int responseCode = 99;
        byte[] expPinLenIn = null;
        byte[] pinBlockOut = new byte[8];
        byte[] ksnOut = new byte[10];
        PinDukptOutput pdo = null;
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
        } else {
            // The string is passed NUL-terminated; only null is refused, and an empty string still
            // reaches the PED.
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        synchronized (mRpcClient.mLock) {
            try {
                pdo = new PinDukptOutput();
                responseCode = OsPaxApi.PedGetPinDukpt(GroupIdx, expPinLenIn, DataIn, ksnOut, pinBlockOut, Mode, TimeoutMs);
                // The outputs are copied into pdo before the result is checked. That way a failing
                // call still hands the KSN and PIN block to the exception through
                // savePinDukptOutput.
                if (ksnOut != null && pinBlockOut != null) pdo.setOutput(ksnOut, pinBlockOut);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    pe.savePinDukptOutput(pdo);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return pdo;
    }

    public class MacDukptOutput {
        public byte[] macOut = null;
        public byte[] ksnOut = null;

        public MacDukptOutput(byte mode) {
            // Modes whose last decimal digit is 5 get a 32-byte MAC, so modes 5 and 15 give 32
            // bytes while 4 or 14 give 8. A negative mode byte never yields 5, because Java's
            // remainder keeps the sign.
            macOut = mode % 10 == 5 ? new byte[32] : new byte[8];
            ksnOut = new byte[10];
        }
    }

    /**
     * This function is used to calculate the MAC for data input
     *
     * <p>MAC dataout size:<br>
     * 8bytes: ANSIX9.9 0<br>
     * 8bytes: ANSIX9.19 1<br>
     * 8bytes: ZKA 2<br>
     * 8bytes: 3<br>
     * 8bytes: 4<br>
     * 32bytes: JT 5<br>
     * 8bytes: Retail MAC 4<br>
     *
     * @param GroupIdx Key group index 0-9
     * @param DataIn   Input data
     * @param Mode     MAC algorithm used
     * @return MacDukptOutput as follows
     * @see MacDukptOutput
     * @throws PedException
     */
    public MacDukptOutput pedGetMacDukpt(byte GroupIdx, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        short DataInLen;
        MacDukptOutput mdo = null;
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        } else {
            // The length is narrowed to a short, so lengths up to 32767 pass through unchanged.
            DataInLen = (short) DataIn.length;
        }
        // The MAC buffer size is chosen from the mode before the call is made.
        mdo = new MacDukptOutput(Mode);
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetMacDukpt(GroupIdx, DataIn, DataInLen, mdo.macOut, mdo.ksnOut, Mode);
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
        return mdo;
    }

    /**
     * This function uses to verify plain text PIN and encrypt pin block by RSA public key.
     *
     * @param IccSlot       The slot which the IC card reader locates. 0: User Card; 1: PSAM Card;
     * @param ExpPinLenIn   Like"0,4,5,6,7,8,9,10,11,12"
     * @param RsaPinKeyIn   The structure define of RSA pin used
     * @param Mode          0x00 or 0x01,0x00:the RSA public key pKeyin is built by simple EMV format
     *                      0x01:the RSA public key pKeyin is built by complex EMV format
     * @param TimeoutMs     timeout
     * @return the RespOut of verify pin by RSA public key
     * @throws PedException
     */
    public byte[] pedVerifyCipherPin(byte IccSlot, String ExpPinLenIn, RSA_PINKEY RsaPinKeyIn, byte Mode, int TimeoutMs) throws PedException {
        int responseCode = 99;
        byte[] IccRespOut = new byte[2];
        byte[] expPinLenIn = null;
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null.");
        } else {
            // The expected length list is sent NUL-terminated, like the other PIN entry calls.
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        if (null == RsaPinKeyIn) {
            throw new PedException(98, "RsaPinKeyIn cannot be null.");
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedVerifyCipherPin(IccSlot, expPinLenIn, RsaPinKeyIn, IccRespOut, Mode, TimeoutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (IccRespOut != null) pe.saveOutput_pedVerifyCipherPin(IccRespOut);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return IccRespOut;
    }

    /**
     * This function uses to verify plain text PIN and encrypt pin block by RSA public key.
     *
     * @param IccSlot       The slot which the IC card reader locates. 0: User Card; 1: PSAM Card;
     * @param ExpPinLenIn   Like"0,4,5,6,7,8,9,10,11,12"
     * @param RsaPinKeyIn   The structure define of RSA pin used
     * @param Mode          0x00 or 0x01,0x00:the RSA public key pKeyin is built by simple EMV format
     *                      0x01:the RSA public key pKeyin is built by complex EMV format
     * @param TimeoutMs     timeout
     * @param control_time  Set system wait times. Example: Variables = 100, The system wait for 100 * 5ms = 500ms
     * @return the RespOut of verify pin by RSA public key
     * @throws PedException
     */
    public byte[] pedVerifyCipherPin(byte IccSlot, String ExpPinLenIn, RSA_PINKEY RsaPinKeyIn, byte Mode, int TimeoutMs, int control_time) throws PedException {
        int responseCode = 99;
        byte[] IccRespOut = new byte[2];
        byte[] expPinLenIn = null;
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null.");
        } else {
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        if (null == RsaPinKeyIn) {
            throw new PedException(98, "RsaPinKeyIn cannot be null.");
        }
        synchronized (mRpcClient.mLock) {
            try {
                // The wait time and the PIN verification share one locked block. A failure setting
                // the wait time ends the call before any PIN is requested.
                responseCode = OsPaxApi.PedControl(new int[]{control_time}, 1);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
                responseCode = OsPaxApi.PedVerifyCipherPin(IccSlot, expPinLenIn, RsaPinKeyIn, IccRespOut, Mode, TimeoutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (IccRespOut != null) pe.saveOutput_pedVerifyCipherPin(IccRespOut);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return IccRespOut;
    }

    /**
     * This function is used to Downlod key\n
     * -----------------------------------\n
     * Key1 struct:
     * 4 bytes----Key type\n
     * 4 bytes----Key len, little-endian\n
     * X bytes----Key value(X=key len)\n
     * -----------------------------------\n
     * Key2 struct:refer to key1 struct\n
     * -----------------------------------\n
     * Key3 struct:\n
     * 4 bytes----Key len(X, little-endian)\n
     * X bytes----Encrypted key struct KB1\n
     * -----------------------------------\n
     * Keyn...\n
     * -----------------------------------\n
     * bytes----Encryption algorithm(0:TDES; 1:AES)\n
     * bytes----Encrypted key struct KB2\n
     * -----------------------------------\n
     * bytes----Encryption algorithm(0:TDES; 1:AES)\n
     * bytes----Encrypted key struct KB3\n
     *
     * @param pstKeyBlockInfoIn
     *                   Key Block Inject module parsing
     * @throws PedException
     */
    @Deprecated
    public void pedInjectKey(byte[] pstKeyBlockInfoIn) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedInjectKey(pstKeyBlockInfoIn);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // If the native call throws, responseCode still holds 99, which becomes the
                // reported code.
                throw new PedException(responseCode);
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    /**
     * This function is used to encrypt PAN by PIN ENCRYPT KEY
     *
     * @param KeyIdx     PIN ENCRYPT KEY index
     * @param InitVector The length is 8 when encrypted by single DES,\n
     *                   and 16 when encrypted by double DES\n
     *                   The initial vector for CBC algorithm
     * @param DataIn     The Pan and Pin is input in structure of PAN_PIN\n
     * @return DataOut   Output. When MODE is 1,use pEncryData field of \n
     *                   pan_pin_encrypt to store result.When MODE is 2, this \n
     *                   field is ANDed by ICC_RESP
     * @throws PedException
     */
    @Deprecated
    public byte[] PedGetPanBlock(byte KeyIdx, byte[] InitVector, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        // The result buffer is a fixed 2048 bytes and is returned whole, whatever the PED wrote
        // into it.
        byte[] DataOut = new byte[2048];

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetPanBlock(KeyIdx, InitVector, DataIn, (short) DataIn.length, DataOut, Mode);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PedException(responseCode);
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return DataOut;
    }

    /**
     * This function is used to convert the ANSI Pin block format from the terminal to another endpoint in
     * a secured manner.
     *
     * @param UpdateFlag Determines whether KeyInfoIn be updated with a secure response.\n
     *                   0: Do not update KeyInfoIn with KeyInfoOut, and no KeyInfoOut response.\n
     *                   1: Update KeyInfoIn with KeyInfoOut, and there is a KeyInfoOut response.\n
     * @param KeyInfoIn  The structure of source key info
     * @param KcvInfoIn  The structure of source key check value info
     * @param DataIn     Dst key len(2bytes)+DstKey,DstWKeyIndex(2bytes)+WkID(8bytes)+Taskid(2bytes)+dstKeyLen(2bytes)+NewDstKey
     * @param PinBlock   Convert correct or error code, control info and pin block (may update NewKey) \n
     * @param Mode       Get pin block format
     * @return new pin block
     * @throws PedException
     */
    public byte[] pedReGenPinBlock(byte UpdateFlag, ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn, byte[] DataIn, byte[] PinBlock, byte Mode) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedReGenPinBlock(UpdateFlag, KeyInfoIn, KcvInfoIn, DataIn, PinBlock, Mode);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    // PinBlock is both input and output: the same array is filled by the PED and
                    // returned. On failure it is attached to the exception.
                    if (PinBlock != null) pe.saveOutput_pedReGenPinBlock(PinBlock);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return PinBlock;
    }

    /**
     * This function is used to  calculate a key(variant) from an existing key and a variable for TDES
     * encryption, decryption, PIN and MAC calculation.
     *
     * @param KeyType    Source key type.
     * @param SrcKeyIdx  Source key no.
     * @param DstKeyIdx  Destination key no.
     * @param XorVarIn   XOR value.
     * @param KcvInfoIn  reference ST_KCV_INFO.
     * @throws PedException
     */
    public void pedWriteKeyVar(byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, byte[] XorVarIn, ST_KCV_INFO KcvInfoIn) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteKeyVar(KeyType, SrcKeyIdx, DstKeyIdx, XorVarIn, KcvInfoIn);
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

    public class DukptDesOutput {
        public byte[] dataOut = null;
        public byte[] ksnOut = null;

        public DukptDesOutput(int dataInLen) {
            dataOut = new byte[dataInLen];
            ksnOut = new byte[10];
        }
    }

    /**
     * This function is used to encrypt or decrypt the input data by TDES algorithm using specified key
     * variant of a DUKPT key.
     *
     * @param GroupIdx   DUKPT key group(0-9)
     * @param KeyVarType Specify whether the key(variant) is key request or key response type
     * @param pucIV      Initial Vector, 8 BYTES or NULL
     * @param DataIn     Input data
     * @param Mode       0 or 1, 0: DECRYPT  1: ENCRYPT
     * @return DukptDesOutput: containing dataOut and ksnOut
     * @see DukptDesOutput
     * @throws PedException
     */
    public DukptDesOutput pedDukptDes(byte GroupIdx, byte KeyVarType, byte[] pucIV, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        short DataInLen;
        DukptDesOutput ddo = null;
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        } else {
            // The length is sent as a short, and the output buffer below matches the input length.
            DataInLen = (short) DataIn.length;
        }
        // dataOut matches the input length, and ksnOut is the 10-byte DES DUKPT KSN.
        ddo = new DukptDesOutput(DataIn.length);
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedDukptDes(GroupIdx, KeyVarType, pucIV, DataInLen, DataIn, ddo.dataOut, ddo.ksnOut, Mode);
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
        return ddo;
    }

    /**
     * This function is used to encrypt or decrypt the input data by TDES algorithm using specified key
     * variant of a DUKPT key. An 8 bytes initial vector is padded to 16 bytes.
     *
     * @param GroupIdx   DUKPT key group(0-9)
     * @param KeyVarType Specify whether the key(variant) is key request or key response type
     * @param pucIV      Initial Vector, 8 or 16 bytes or NULL
     * @param DataIn     Input data
     * @param Mode       0 or 1, 0: DECRYPT  1: ENCRYPT
     * @return DukptDesOutput: containing dataOut and ksnOut
     * @see DukptDesOutput
     * @throws PedException
     */
    public DukptDesOutput pedDukptDataCalc(byte GroupIdx, byte KeyVarType, byte[] pucIV, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        byte[] pucIvTmp = null;
        short DataInLen;
        DukptDesOutput ddo = null;
        if (null == DataIn) {
            throw new PedException(98);
        } else if (null != pucIV && pucIV.length != 8 && pucIV.length != 16) {
            throw new PedException(98);
        } else {
            if (null != pucIV && pucIV.length == 8) {
                // A new array is zero-filled, so an 8-byte IV becomes those 8 bytes followed by 8
                // zero bytes. A 16-byte IV is copied unchanged, and a null IV stays null.
                pucIvTmp = new byte[16];
                System.arraycopy(pucIV, 0, pucIvTmp, 0, 8);
            } else if (null != pucIV && pucIV.length == 16) {
                pucIvTmp = Arrays.copyOf(pucIV, 16);
            }
            DataInLen = (short) DataIn.length;
        }
        ddo = new DukptDesOutput(DataIn.length);
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedDukptDataCalc(GroupIdx, KeyVarType, pucIvTmp, DataInLen, DataIn, ddo.dataOut, ddo.ksnOut, Mode);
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
        return ddo;
    }

    public class SM2KeyPairOutput {
        public byte[] pubKey = null;
        public byte[] pvtKey = null;

        public SM2KeyPairOutput() {
            pvtKey = new byte[32]; //fixed value 32
            pubKey = new byte[64]; //fixed value 64
        }
    }

    /**
     * This function is used to generate an SM2 key pair and store the private key.
     *
     * @param keyLenBit SM2 key length:256
     * @return pub key"0x04|X|Y",pvtKeyout
     * @see SM2KeyPairOutput
     * @throws PedException
     */
    public SM2KeyPairOutput pedGenSM2KeyPair(short keyLenBit) throws PedException {
        int responseCode = 99;
        // The buffers are fixed at 32 and 64 bytes whatever keyLenBit is.
        SM2KeyPairOutput keyPair = new SM2KeyPairOutput();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGenSM2KeyPair(keyPair.pvtKey, keyPair.pubKey, keyLenBit);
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
        return keyPair;
    }

    /**
     * This function is used to dervive a pin key or operator key on an extended DES scale.
     * Note only support master/session mode.
     *
     * @param SrcKeyType       specify the ped key type
     * @param SrcKeyIdx        ped key index
     * @param DstKeyType       specify the destination key type, see the spec
     * @param DstKeyIdx        destination key no.
     * @param DerivationMode   0x00 : calculate out a normal format key. 0x01 : calculate out a temporary format key, then generate the key information for key value by DUKPT mechanism.
     * @param DerivationDataIn keyLen|keyData, other information, format is the same with ST_K
     * @throws PedException
     */
    public void pedDeriveKeyEx(byte SrcKeyType, byte SrcKeyIdx, byte DstKeyType, byte DstKeyIdx, byte DerivationMode, byte[] DerivationDataIn) throws PedException {
        int responseCode = 99;

        if (null == DerivationDataIn) {
            throw new PedException(98, "keyValue cannot be null.");
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedDeriveKeyEx(SrcKeyType, SrcKeyIdx, DstKeyType, DstKeyIdx, DerivationMode, DerivationDataIn);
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
     * This function is used to write a SM2 key to PED. (including: SM2 private key, SM2 public  key)
     *
     * @param keyIdx         key index
     * @param keyType        PED_SM2_PVT_KEY or PED_SM2_PUB_KEY
     * @param keyValue
     * @throws PedException
     */
    public void pedWriteSM2Key(byte keyIdx, byte keyType, byte[] keyValue) throws PedException {
        int responseCode = 99;

        if (null == keyValue) {
            throw new PedException(98, "keyValue cannot be null.");
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteSM2Key(keyIdx, keyType, keyValue);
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
     * This function is used to load the cipher key using the data be inputed, after that calculate it's check value and store.
     *
     * @param srcKeyType    source key type
     * @param srcKeyIdx     source key index
     * @param dstKeyType    destination key type
     * @param dstKeyIdx     destination key index
     * @param keyValue      Data source
     * @throws PedException
     */
    public void pedWriteSM2CipherKey(byte srcKeyType, byte srcKeyIdx, byte dstKeyType, byte dstKeyIdx, byte[] keyValue) throws PedException {
        int responseCode = 99;
        if (null == keyValue) {
            throw new PedException(98, "keyValue cannot be null.");
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteSM2CipherKey(srcKeyType, srcKeyIdx, dstKeyType, dstKeyIdx, keyValue);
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
     * This function is used to calculate digital signature according to the data be inputed by using SM2 algorithm.
     *
     * @param pubKeyIdx  public key index
     * @param pvtKeyIdx  private key index
     * @param uid        UID buffer && UID length
     * @param input      Input data
     * @return signature
     * @throws PedException
     */
    public byte[] pedSM2Sign(byte pubKeyIdx, byte pvtKeyIdx, byte[] uid, byte[] input) throws PedException {
        int responseCode = 99;
        // The signature buffer is a fixed 64 bytes.
        byte[] signature = new byte[64];

        if ((null == uid) || (null == input)) {
            throw new PedException(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedSM2Sign(pubKeyIdx, pvtKeyIdx, uid, input, signature);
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
        return signature;
    }

    /**
     * This function is used to verify the digital signature according to the data be inputed by using SM2 algorithm.
     *
     * @param pubKeyIdx  public key index
     * @param uid        UID buffer && UID length
     * @param input      Input data
     * @param signature  Signature to verify
     * @throws PedException
     */
    public void pedSM2Verify(byte pubKeyIdx, byte[] uid, byte[] input, byte[] signature) throws PedException {
        int responseCode = 99;

        // uid, input and signature must all be present, or the call is refused with 98.
        if ((null == uid) || (null == input) || (null == signature)) {
            throw new PedException(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedSM2Verify(pubKeyIdx, uid, input, signature);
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

    private class SM2RecoverOutput {
        public byte[] output = null;
        public short[] outputLen = null;

        public SM2RecoverOutput() {
            output = new byte[1024];
            outputLen = new short[1];
        }
    }

    /**
     * This function is used to encrypt or decrypt the input data by SM2 algorithm and the result store in output.
     *
     * @param keyIdx     key index
     * @param input      Input data
     * @param mode       0 or 1
     * @return output data
     * @throws PedException
     */
    public byte[] pedSM2Recover(byte keyIdx, byte[] input, byte mode) throws PedException {
        int responseCode = 99;
        short inputLen;
        SM2RecoverOutput recoverOut = null;
        byte[] output = null;

        if (null == input) {
            throw new PedException(98, "input cannot be null");
        }

        // Only modes 0 and 1 are sent; any other mode is refused locally with -321.
        if ((mode != 1) && (mode != 0)) {
            throw new PedException(-321);
        }

        // The input length is sent as a short, so lengths up to 32767 pass unchanged.
        inputLen = (short) input.length;
        recoverOut = new SM2RecoverOutput();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedSM2Recover(keyIdx, input, inputLen, recoverOut.output, recoverOut.outputLen, mode);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
                // The native call reports the real length in outputLen[0]. Only that many of the
                // 1024 buffer bytes are returned; for example, a reported 48 gives a 48-byte
                // array.
                output = new byte[recoverOut.outputLen[0]];
                System.arraycopy(recoverOut.output, 0, output, 0, recoverOut.outputLen[0]);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return output;
    }

    /**
     * This function is used to calculate the SM3 hash of the input data.
     *
     * @param input      Input data
     * @param mode       0:stand；1：fast
     * @return sm3 value
     * @throws PedException
     */
    public byte[] pedSM3(byte[] input, byte mode) throws PedException {
        if (input == null) throw new PedException(98, "input cannot be null");
        // The output buffer is 32 bytes, the SM3 digest size.
        byte[] output = new byte[32];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.PedSM3(input, output, mode);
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
        return output;
    }

    /**
     * This function is used to encrypt or decrypt the input data by SM4 algorithm and the result store in output.
     *
     * @param keyIdx         key index
     * @param initVector     initialization vector
     * @param input          the input
     * @param mode           PED_ECB_DECRYPT, PED_ECB_ENCRYPT, PED_CBC_DECRYPT or PED_CBC_ENCRYPT
     * @return output
     * @throws PedException
     */
    public byte[] pedSM4(byte keyIdx, byte[] initVector, byte[] input, byte mode) throws PedException {
        if (input == null) throw new PedException(98, "input cannot be null");
        // The output has the input length in every mode.
        byte[] output = new byte[input.length];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.PedSM4(keyIdx, initVector, input, output, mode);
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
        return output;
    }

    /**
     * This function is used to generate the MAC for data input
     * <p>MAC dataout size:<br>
     * 32bytes: Mode 1<br>
     * 16bytes: other modes
     *
     * @param KeyIdx      Key No
     * @param initVector  initialization vector
     * @param Input      Input following these fields in same order
     * @param Mode       MAC mode
     * @return input message macvalue
     * @throws PedException
     */
    public byte[] pedGetMacSM(byte KeyIdx, byte[] initVector, byte[] Input, byte Mode) throws PedException {
        byte[] macOutSM4 = new byte[16];
        if (null == Input) {
            throw new PedException(98);
        }
        // Mode 1 produces a 32-byte MAC; every other mode produces 16 bytes.
        if (Mode == 1) {
            macOutSM4 = new byte[32];
        }
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.PedGetMacSM(KeyIdx, initVector, Input, macOutSM4, Mode);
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
        return macOutSM4;
    }

    /**
     * This function uses to waiting  for  the  key  is pressed and get an SM4 pin block.
     *
     * @param KeyIdx      pin key index
     * @param ExpPinLenIn Like"0,4,5,6,7,8,9,10,11,12"
     * @param DataIn      card number data
     * @param Mode        pin block format
     * @param TimeOutMs   0x0 - 0xFF: in seconds;  0x100 - 0x8FF: in mS, low 8 bits in seconds,  high 4 bits in milliseconds;  0x900 - 0xFFFF, in minutes, max value is 0x900+255 minutes.
     * @return  new Pin Block
     * @throws PedException
     */
    public byte[] pedGetPinBlockSM4(byte KeyIdx, String ExpPinLenIn, byte[] DataIn, byte Mode, int TimeOutMs) throws PedException {
        int responseCode = 99;
        byte[] expPinLenIn = null;
        // The SM4 PIN block is always 16 bytes. On failure it is attached through the same helper
        // that pedGetPinBlock uses.
        byte[] PinBlockOut = new byte[16];
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenInSM4 cannot be null or an empty string.");
        } else {
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetPinBlockSM4(KeyIdx, expPinLenIn, DataIn, PinBlockOut, Mode, TimeOutMs);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (PinBlockOut != null) pe.saveOutput_pedGetPinBlock(PinBlockOut);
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

    /**
     * This function uses to set keyboard layout mode randomly or fixed.
     *
     * @param mode  0: dynamic mode.
     *              1: fixed mode.
     * @throws PedException
     */
    public void pedSetKeyBoardLayoutMode(byte mode) throws PedException {
        int responseCode = 99;
        // Only 0 and 1 are accepted; anything else is refused with 98.
        if (mode != 0 && mode != 1) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.setKeyboardLayoutMode(mode);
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
     *
     * @param KeyIdx     DEK index of IDSK
     * @param Initvector 16bytes(only used in mode 3) (IV for Encrypt, ICV for Calculate Hmac ) 
     * @param DataIn     Device ID
     * @param Mode       1 use specifal DEK<br> 3 use PAXS21PP
     * @return
     * @throws PedException
     */
    public byte[] pedIdKeyCalc(byte KeyIdx, byte[] Initvector, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        // Only modes 1 and 3 are accepted. Mode 3 also needs a 16-byte IV, while mode 1 sends the
        // IV as given, null included.
        if (Mode != 1 && Mode != 3) {
            throw new PedException(98, "Mode is invalid");
        } else if (Mode == 3 && (Initvector == null || Initvector.length != 16))
            throw new PedException(98, "Initvector is invalid");
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        // The output has the input length.
        byte[] out = new byte[DataIn.length];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedIdKeyCalc(KeyIdx, Initvector, DataIn, out, Mode);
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
     * This function is used to encryption by aes algorithom.
     *
     * @param KeyIdx key idx
     * @param Initvector 16byte(only for mode 3,4,5,6)
     * @param DataIn     Input data
     * @param Mode       calculation mode
     * @return Aes encrypted/decrypted data.
     * @throws PedException
     */
    public byte[] pedCalcAes(byte KeyIdx, byte[] Initvector, byte[] DataIn, byte Mode) throws PedException {
        int responseCode = 99;
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        // The output buffer has the input length; the IV is passed as given for every mode.
        byte[] out = new byte[DataIn.length];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedCalcAes(KeyIdx, Initvector, DataIn, out, Mode);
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
     * This function uses to set customized KeyBoard Layout or disorder extend numeric keys. Once executed,
     * the mapping table inside PED will be changed.
     *
     * @param layoutInfo at least 256 bytes
     * @throws PedException that will throw on failure cases
     *
     * @return the random keys reported by the PED, or null if the layout could not be passed to the device manager
     */
    public byte[] pedSetCustomKeyBoardLayout(byte[] layoutInfo) throws PedException {
        // Layouts shorter than 256 bytes are refused with 98 before any device or PED call.
        if (layoutInfo == null || layoutInfo.length < 256) {
            throw new PedException(98, "layoutInfo is invalid");
        }
        // randomKeys receives the 10 bytes the PED reports for the new layout.
        byte[] randomKeys = new byte[10];
        try {
            IPaxDeviceManager pdm = MiscSettings.getPDMBinder();
            if (pdm != null) {
                try {
                    pdm.setBoardLayoutInfo(layoutInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                }
                // The device manager is updated before the PED. A RemoteException there returns
                // null before the PED table is touched, while a PED failure after that point
                // throws.
                int responseCode = OsPaxApi.setCustomKeyLayout(layoutInfo, randomKeys);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }

                return randomKeys;
            } else {
                throw new PedException(99);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PedException.getPedException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new PedException(100);
        }
    }

    /**
     * Erases the keys of the Trsys key system.
     *
     * @throws PedException
     */
    public void pedTrsysEraseKeys() throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.TrsysEraseKeys();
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
     * Reads the Trsys RSA public key into a fresh ST_RSA_KEY.
     */
    public ST_RSA_KEY pedTrsysReadRsaPubKey() throws PedException {
        int responseCode = 99;
        ST_RSA_KEY rsaKey = new ST_RSA_KEY();
        byte[] pubKey = rsaKey.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.TrsysReadRsaPubKey(pubKey);
                // The key struct is refreshed before the result check; a failure still throws, and
                // the struct is not returned.
                rsaKey.serialFromBuffer(pubKey);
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
        return rsaKey;
    }

    public void pedTrsysGenRsaKey(byte Mode, byte PrvKeyIdx, byte PubKeyIdx, short ModLenBit, byte PubExpType) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.TrsysGenRsaKey(Mode, PrvKeyIdx, PubKeyIdx, ModLenBit, PubExpType);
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

    public void pedTrsysWriteRsaCert(byte[] certData) throws PedException {
        int responseCode = 99;
        // Certificates over 2048 bytes are refused locally with 98.
        if (null == certData || certData.length > 2048) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.TrsysWriteRsaCert(certData);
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
     * Returns only the certificate bytes, not the whole 4096-byte buffer.
     */
    public byte[] pedTrsysReadRsaCert() throws PedException {
        int responseCode = 99;
        byte[] bs = new byte[1024 * 4];
        byte[] ret;
        synchronized (mRpcClient.mLock) {
            try {
                // a positive result is the certificate length
                responseCode = OsPaxApi.TrsysReadRsaCert(bs);
                // A positive result is taken as the certificate length and must fit the 4096-byte
                // buffer. Zero, negative or larger values are thrown as the error code, so a zero
                // result surfaces as code 0.
                if (responseCode <= 0 || responseCode > 1024 * 4) {
                    throw new PedException(responseCode);
                }
                ret = new byte[responseCode];
                System.arraycopy(bs, 0, ret, 0, responseCode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return ret;
    }

    public void pedTrsysWriteRsaProtectKey(ST_RSA_KEY pstRsakeyIn) throws PedException {
        int responseCode = 99;
        if (null == pstRsakeyIn) {
            // A null key is reported as -401 here, not the 98 used by the other methods.
            throw new PedException(-401);
        }
        byte[] priv = pstRsakeyIn.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.TrsysWriteRsaProtectKey(priv);
                // The caller's struct is refreshed from the buffer before the result is checked,
                // so it changes even when the call fails.
                pstRsakeyIn.serialFromBuffer(priv);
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

    public void pedTrsysWriteKeyEncryptedRsa(byte[] DataIn, int DstKeyType, int DstKeyIdx, int KcvMode, byte[] KcvData, byte[] KcvValue, byte[] pIKSN) throws PedException {
        int responseCode = 99;
        // DataIn is limited to 256 bytes, and the KCV and KSN arrays are passed through unchecked.
        if (null == DataIn || DataIn.length > 256) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.TrsysWriteKeyEncryptedRsa(DataIn, DstKeyType, DstKeyIdx, KcvMode, KcvData, KcvValue, pIKSN);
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
     * Writes a key described by the extended key info structure.
     *
     * @param keyInfoIn Structure of class ST_KEY_INFO_EX
     * @param kcvInfoIn Structure of class ST_KCV_INFO
     */
    public void pedWriteKeyMultAlg(ST_KEY_INFO_EX keyInfoIn, ST_KCV_INFO kcvInfoIn) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedWriteKeyMultAlg(keyInfoIn, kcvInfoIn);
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
     * This function uses to set customized KeyBoard Layout or disorder extend numeric keys and flash This information to system. Once executed,
     * the mapping table inside PED will be changed.
     *
     * @param layoutInfo at least 256 bytes
     * @throws PedException that will throw on failure cases
     *
     * @return the random keys reported by the PED
     */
    public byte[] pedSetCustomKeyBoardLayoutOnce(byte[] layoutInfo) throws PedException {
        // Same 256-byte minimum as pedSetCustomKeyBoardLayout, checked before any call.
        if (layoutInfo == null || layoutInfo.length < 256) {
            throw new PedException(98, "layoutInfo is invalid");
        }
        byte[] randomKeys = new byte[10];

        try {
            // This writes the layout straight to the PED, without the device manager step that
            // pedSetCustomKeyBoardLayout performs first.
            int responseCode = OsPaxApi.setCustomKeyLayoutOnce(layoutInfo, randomKeys);
            if (responseCode != 0) {
                throw new PedException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PedException.getPedException(e.getMessage());
        } catch (UnsatisfiedLinkError ue) {
            throw new PedException(100);
        }
        // randomKeys holds the 10 bytes the PED reported for the new layout.
        return randomKeys;
    }
    private class ST_DATE {
        public short year;
        public byte month;// 1-12
        public byte day; //1-31

        public byte[] serialToBuffer() {
            // Only 4 bytes are written, so after flip the returned array is 4 bytes long: year low
            // byte, year high byte, month, day. The 1024-byte allocation only bounds the buffer.
            ByteBuffer ss = ByteBuffer.allocate(1024);
            ss.clear();
            ss.order(ByteOrder.LITTLE_ENDIAN);
            ss.putShort(year);
            ss.put(month);
            ss.put(day);
            ss.flip();

            byte[] ret = new byte[ss.limit()];
            ss.get(ret);
            return ret;
        }

        public void serialFromBuffer(byte[] bb) {
            // This reads the same 4-byte little-endian layout that serialToBuffer writes. The
            // buffer must hold at least 4 bytes.
            ByteBuffer ss = ByteBuffer.wrap(bb);
            ss.order(ByteOrder.LITTLE_ENDIAN);
            year = ss.getShort();
            month = ss.get();
            day = ss.get();
        }
    }

    public SALT_INFO pedGetSaltAttr(int keyIdx) throws PedException{
        // The salt id comes back in up to 32 bytes. The date comes back in the 4-byte ST_DATE
        // layout.
        byte[] salt_id = new byte[32];
        int[] salt_id_len = new int[1];
        ST_DATE st_date = new ST_DATE();
        byte[] date = st_date.serialToBuffer();
        synchronized (mRpcClient.mLock){
            try{
                int ret = OsPaxApi.PedGetSaltAttr(keyIdx,salt_id,salt_id_len,date);
                if (ret == 0){
                    // The date is parsed from the buffer only on success. On failure the method
                    // throws before the salt id or date are used.
                    st_date.serialFromBuffer(date);
                }
                else{
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        // salt_id_len[0], as set by the native call, decides how many of the 32 salt id bytes are
        // kept.
        salt_id = Arrays.copyOf(salt_id,salt_id_len[0]);
        // The date is formatted as month/day/year with only month and day padded. For example,
        // month 3, day 7 and year 123 give "03/07/123".
        String date_str = String.format(Locale.getDefault(), "%02d/%02d/%d", st_date.month, st_date.day, st_date.year);
        return new SALT_INFO(salt_id, date_str);
    }

    public byte[] pedCalcHMAC(int keyIdx, byte[] dataIn, int Mode) throws PedException {
        // The hash is written into a buffer of up to 32 bytes.
        byte[] hash_out = new byte[32];
        int[] hash_len = new int[1];
        if (null == dataIn) {
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                int ret = OsPaxApi.PedCalcHMAC(keyIdx, dataIn, dataIn.length, Mode, hash_out, hash_len);
                if (ret != 0) {
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
                // The length reported by the native call, up to the 32-byte buffer, sets the size
                // returned.
                return Arrays.copyOf(hash_out, hash_len[0]);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    public void pedSetKeyBoardType(int type) throws PedException {
        // Types 0, 1 and 2 are accepted; anything else is refused with 98.
        if(type != 0 && type != 1 && type != 2){
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock){
            try {
                int ret = OsPaxApi.PedSetKeyBoardType(type);
                if(ret != 0){
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    public int pedGetKeyBoardType() throws PedException {
        int ret = 99;
        synchronized (mRpcClient.mLock){
            try {
                ret = OsPaxApi.PedGetKeyBoardType();
                // Only 0, 1 or 2 counts as a keyboard type; any other result is thrown as the
                // error code.
                if(ret < 0 || ret > 2){
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
                return ret;
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            }catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    public byte[] pedCalcDesExMode(byte KeyIdx, byte[] Initvector, byte[] DataIn, byte Mode) throws PedException{
        int responseCode = 99;
        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        // The IV may be null or exactly 8 bytes; any other length is refused with 98.
        if (Initvector != null && Initvector.length != 8)
            throw new PedException(98);
        byte[] out = new byte[DataIn.length];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedCalcDesExMode(KeyIdx, Initvector, DataIn, out, Mode);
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

    public void pedCmdM1Authority(byte ucType, byte ucBlkNo, byte ucKeyIndex, byte[] pucSerialNo) throws PedException{
        // pucSerialNo must be present; the other arguments go through unchecked.
        if(pucSerialNo == null){
            throw new PedException(98);
        }
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedCmdM1Authority(ucType, ucBlkNo, ucKeyIndex, pucSerialNo);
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

    public void pedInjectKeyBlock(byte[] pstKeyBlockIn) throws PedException{
        if(pstKeyBlockIn == null){
            throw new PedException(98);
        }
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                // The block is sent together with its length.
                responseCode = OsPaxApi.PedInjectKeyBlock(pstKeyBlockIn, pstKeyBlockIn.length);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // An IOException is reported as 99 here, because responseCode was never
                // reassigned, rather than being mapped from the message.
                throw new PedException(responseCode);
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    /**
     * delete the key of the location determined by keyIdx according to keyType
     * @param keyType KEY_TYPE_TLK
     *                KEY_TYPE_TMK
     *                KEY_TYPE_TPK
     *                KEY_TYPE_TAK
     *                KEY_TYPE_TDK
     *                KEY_TYPE_DUKPT
     *                KEY_TYPE_TWK
     * @param keyIdx
     */
    public void pedEraseKey(byte keyType, byte keyIdx) throws PedException{
        // Unlike pedDelTmk and pedDelTwk, the key type and index are passed straight to the PED
        // without local checks.
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedEraseKey(keyType, keyIdx);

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

    public byte[] pedPaxCaRead(byte ucKeyIdx) throws PedException{
        int responseCode = 99;
        // pusKeyLen goes in as the 2048-byte capacity and comes back as the CA data length. The
        // returned copy is cut to that length.
        short[] pusKeyLen = {2048};
        byte[] caOut = new byte[pusKeyLen[0]];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedPaxCaRead(ucKeyIdx,pusKeyLen,caOut);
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
        return Arrays.copyOf(caOut, pusKeyLen[0]);
    }

    /**
     * Recovers data with the selected CA key.
     * @param ucKeyIdx        key index
     * @param ucPvkPukSelect  is used to select the public and private keys. 0-public key,1-private key
     * @param pucDataIn       input data
     * @return output data
     */
    public byte[] pedPaxCaRecover(byte ucKeyIdx, byte ucPvkPukSelect, byte[] pucDataIn) throws PedException{
        int responseCode = 99;
        if(pucDataIn == null){
            throw new PedException(98, "DataIn cannot be null.");
        }else {
            // This limit keeps the length within a short, so the cast below keeps its value; for
            // example, 32767 passes and 32768 is refused.
            if(pucDataIn.length > 32767){
                throw new PedException(98, "DataIn lenth must be less than or equal to 32767");
            }
        }
        short DataLen = (short) pucDataIn.length;
        byte[] pucDataOut = new byte[DataLen];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedPaxCaRecover(ucKeyIdx,ucPvkPukSelect,DataLen,pucDataIn,pucDataOut);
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
        return pucDataOut;
    }

    public byte[] pedFaceSM4(byte keyIdx, byte[] initVector, byte[] input, byte mode) throws PedException{
        if (input == null) throw new PedException(98, "input cannot be null");
        // The output has the input length.
        byte[] output = new byte[input.length];
        synchronized (mRpcClient.mLock) {
            try {
                int responseCode = OsPaxApi.PedFaceSM4(keyIdx, initVector, input, output, mode);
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
        return output;
    }

    public byte[] pedFaceCalcDES(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException{
        int responseCode = 99;
        byte[] DataOut;

        if (null == DataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        int DataInLen = DataIn.length;

        // The output has the input length, as in pedCalcDES.
        DataOut = new byte[DataInLen];

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedFaceCalcDES(KeyIdx, DataIn, DataInLen, DataOut, Mode);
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
        return DataOut;
    }

    public void pedRkiInjectKey(byte[] pucKeyBlk, byte ucDstKeyIdx) throws PedException {
        int responseCode = 99;
        if(pucKeyBlk == null){
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedRkiInjectKey(pucKeyBlk, ucDstKeyIdx);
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

    public void pedStartPinInput(String expPinLenIn, String activeKeys, String activeFdks, String termKeys, String termFdks,
                                 int autoStopEnable, int timeOutMs) throws PedException {
        int responseCode = 99;
        if(expPinLenIn == null || activeKeys == null || activeFdks == null || termKeys == null || termFdks == null){
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                // strings are passed NUL-terminated
                responseCode = OsPaxApi.PedStartPinInput((expPinLenIn + "\0").getBytes(), autoStopEnable, timeOutMs,
                        (activeKeys + "\0").getBytes(), (activeFdks + "\0").getBytes(),
                        (termKeys + "\0").getBytes(), (termFdks + "\0").getBytes());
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

    public byte[] pedGetPinInput(int tpkIdx, int encKeyIdx, String dataIn, String xorData, byte padChar, int encAlgo, int format) throws PedException{
        int responseCode = 99;
        // dataIn must be non-empty; TextUtils.isEmpty rejects both null and "".
        if(TextUtils.isEmpty(dataIn)){
            throw new PedException(98);
        }
        byte[] pinBlockOut;
        // Algorithm 1 gives a 16-byte PIN block; any other algorithm value gives 8 bytes.
        if(encAlgo == 1){
            pinBlockOut = new byte[16];
        }else {
            pinBlockOut = new byte[8];
        }
        if(TextUtils.isEmpty(xorData)){
            // A null or empty xorData becomes "" so the native side gets a single NUL. Otherwise a
            // null would be sent as the text "null".
            xorData = "";
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGetPinInput(tpkIdx, encKeyIdx, (dataIn + "\0").getBytes(), format, encAlgo,
                        (xorData + "\0").getBytes(), padChar, pinBlockOut);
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
        return pinBlockOut;
    }

    public ST_SHOW_KEY_INFO pedQueryKeyInfo(byte ucKeyType, byte ucKeyIndex) throws PedException{
        int responseCode = 99;
        ST_SHOW_KEY_INFO key_info = new ST_SHOW_KEY_INFO();
        synchronized (mRpcClient.mLock){
            try {
                // key_info is filled in place by the native call.
                responseCode = OsPaxApi.PedQueryKeyInfo(ucKeyType,ucKeyIndex,key_info);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return key_info;
    }

    public byte[] pedChallengeWICKey(byte srcKeyType, byte srcKeyIdx, byte mode, byte[] cardSN, byte[] dataIn) throws PedException{
        int responseCode = 99;
        if(cardSN == null || dataIn == null){
            throw new PedException(98);
        }
        // The response is a fixed 8 bytes.
        byte[] resp = new byte[8];
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedChallengeWICKey(srcKeyType, srcKeyIdx, mode, cardSN, dataIn, resp);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return resp;
    }

    public void pedAesDukptWriteTIK(byte groupIdx, byte srcKeyIdx, byte[] keyValueIn, byte[] ksnIn, ST_KCV_INFO kcvInfoIn) throws PedException{
        int responseCode = 99;
        // The key value, KSN and KCV info must all be present, or the call is refused with 98.
        if(keyValueIn == null || ksnIn == null || kcvInfoIn == null){
            throw new PedException(98);
        }
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedAesDukptWriteTIK(groupIdx, srcKeyIdx, keyValueIn, ksnIn, kcvInfoIn);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    public byte[] pedAesDukptGetKSN(byte groupIdx) throws PedException{
        int responseCode = 99;
        byte[] ksnLen = new byte[1];
        // The buffer fits a 12-byte KSN, and ksnLen[0] decides how many bytes are returned.
        byte[] ksnOut = new byte[12];
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedAesDukptGetKSN(groupIdx, ksnLen, ksnOut);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return Arrays.copyOf(ksnOut, ksnLen[0]);
    }

    public void pedAesDukptIncreaseKsn(byte groupIdx) throws PedException{
        int responseCode = 99;
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedAesDukptIncreaseKsn(groupIdx);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    public class MacDukptAesOutput{
        public byte[] macOut = null;
        public byte[] ksnOut = null;

        public MacDukptAesOutput(int macLen){
            macOut = new byte[macLen];
            // AES DUKPT KSNs use a 12-byte buffer, compared with 10 bytes for DES DUKPT.
            ksnOut = new byte[12];
        }

        public void setOutput(byte[] MacOut, byte[] KsnOut){
            // Each source must be no longer than its target, or arraycopy throws.
            System.arraycopy(MacOut,0,this.macOut,0,MacOut.length);
            System.arraycopy(KsnOut,0,this.ksnOut,0,KsnOut.length);
        }
    }

    public MacDukptAesOutput pedAesDukptGetMac(byte groupIdx, byte[] dataIn, KeyType enKeyType, byte mode) throws PedException{
        int responseCode = 99;
        if(dataIn == null || enKeyType == null){
            throw new PedException(98,
                    "DataIn cannot be null.");
        }
        // MAC length depends on the key type
        int macLen = 16;
        // TDEA key types give an 8-byte MAC, HMAC key types give 32 bytes, and every other key
        // type keeps the 16-byte default.
        if(KeyType._2TDEA_.equals(enKeyType) || KeyType._3TDEA_.equals(enKeyType)){
            macLen = 8;
        }else if(KeyType._HMAC128_.equals(enKeyType) || KeyType._HMAC192_.equals(enKeyType) || KeyType._HMAC256_.equals(enKeyType)){
            macLen = 32;
        }
        byte[] macOut = new byte[macLen];
        byte[] ksnOut = new byte[12];
        byte[] ksnOutLen = new byte[1];
        MacDukptAesOutput mdao = null;
        mdao = new MacDukptAesOutput(macLen);
        synchronized (mRpcClient.mLock){
            try {
                // The key type is sent as its ordinal, so the order of the KeyType constants is
                // part of the native interface. Reordering or inserting constants changes the
                // value the PED receives.
                responseCode = OsPaxApi.PedAesDukptGetMac(groupIdx, dataIn, macOut, ksnOutLen, ksnOut, enKeyType.ordinal(), mode);
                // The output is copied before the result is checked. The KSN is cut to the length
                // the call reports in ksnOutLen[0], at most the 12-byte buffer.
                if(macOut != null && ksnOutLen != null && ksnOut != null){
                    mdao.setOutput(macOut,Arrays.copyOf(ksnOut, ksnOutLen[0]));
                }
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return mdao;
    }

    public class PinDukptAesOutput {
        public byte[] pinBlockOut = null;
        public byte[] ksnOut = null;

        public PinDukptAesOutput() {
            // pinBlockOut is always 16 bytes so that it can hold the longest PIN block any mode
            // produces.
            pinBlockOut = new byte[16];
            ksnOut = new byte[12];
        }

        public void setOutput(byte[] KsnOut, byte[] PinBlockOut) {
            System.arraycopy(KsnOut, 0, this.ksnOut, 0, KsnOut.length);
            System.arraycopy(PinBlockOut, 0, this.pinBlockOut, 0, PinBlockOut.length);
        }
    }

    public PinDukptAesOutput pedAesDukptGetPin(byte groupIdx,String expPinLenIn,
                                               byte[] dataIn,
                                               KeyType enKeyType, byte mode,
                                               long timeoutMs) throws PedException{
        int responseCode = 99;
        byte[] expPinLenIn_ = null;
        if (null == expPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
        } else {
            // The expected length list is sent NUL-terminated, and only null is refused.
            expPinLenIn_ = (expPinLenIn + ((char) 0)).getBytes();
        }
        if(enKeyType ==null){
            throw new PedException(98);
        }
        PinDukptAesOutput pdao = new PinDukptAesOutput();
        // Mode 36 gives a 16-byte PIN block and other modes give 8 bytes. pdao always holds 16
        // bytes, so for 8-byte modes only its first 8 bytes are filled and the rest stay zero.
        byte[] PinBlockOut = new byte[mode == 36
                ? 16 : 8];
        byte[] ksnOut = new byte[12];
        byte[] ksnOutLen = new byte[1];
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedAesDukptGetPin(groupIdx, expPinLenIn_, dataIn,ksnOutLen, ksnOut, PinBlockOut, enKeyType.ordinal(), mode, timeoutMs);
                // This copy happens before the result check, so the exception thrown below also
                // carries the KSN, trimmed to the reported length, and the PIN block.
                if(ksnOut != null && ksnOutLen != null && PinBlockOut != null){
                    pdao.setOutput(Arrays.copyOf(ksnOut, ksnOutLen[0]), PinBlockOut);
                }
                if(responseCode != 0){
                    PedException pe = new PedException(responseCode);
                    pe.saveOutput_pedAesDukptGetPin(pdao);
                    throw pe;
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return pdao;
    }

    public class DukptAesOutput {
        public byte[] dataOut = null;
        public byte[] ksnOut = null;

        public DukptAesOutput(int dataInLen) {
            dataOut = new byte[dataInLen];
            ksnOut = new byte[12];
        }

        public void setOutput(byte[] DataOut, byte[] KsnOut) {
            System.arraycopy(KsnOut, 0, this.ksnOut, 0, KsnOut.length);
            System.arraycopy(DataOut, 0, this.dataOut, 0, DataOut.length);
        }
    }

    public DukptAesOutput pedAesDukptDataCalc(byte groupIdx, byte keyVarType, byte[] pucIV, byte[] dataIn, KeyType enKeyType,
                                              byte mode) throws PedException{
        int responseCode = 99;
        byte[] pucIvTmp = null;
        if(dataIn == null || enKeyType == null){
            throw new PedException(98);
        }else if (null != pucIV && pucIV.length != 8
                && pucIV.length != 16){
            throw new PedException(98);
        }else{
            // Same IV handling as pedDukptDataCalc: 8 bytes are zero-padded to 16, 16 bytes are
            // copied, and null stays null. Any other length has already been refused with 98.
            if(pucIV != null && pucIV.length == 8){
                pucIvTmp = new byte[16];
                System.arraycopy(pucIV, 0, pucIvTmp, 0, 8);
            }else if(pucIV != null && pucIV.length == 16){
                pucIvTmp = Arrays.copyOf(pucIV, 16);
            }
        }
        byte[] dataOut = new byte[dataIn.length];
        byte[] ksnOut = new byte[12];
        byte[] ksnOutLen = new byte[1];
        DukptAesOutput dao = new DukptAesOutput(dataIn.length);
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedAesDukptDataCalc(groupIdx,keyVarType,pucIvTmp,dataIn,dataOut,ksnOutLen,ksnOut,enKeyType.ordinal(),mode);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
                // Unlike the MAC and PIN variants, this output is copied only after a successful
                // call, because any failure has already thrown above.
                if(ksnOut != null && ksnOutLen != null && dataOut != null){
                    dao.setOutput(dataOut,Arrays.copyOf(ksnOut, ksnOutLen[0]));
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return dao;
    }

    public void pedEraseKeysEx(byte mode) throws PedException {
        int responseCode = 99;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedEraseKeysEx(mode);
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

    public void pedInputPin(String ExpPinLenIn, long TimeoutMs, byte Mode) throws PedException{
        int responseCode = 99;
        byte[] expPinLenIn = null;
        if (null == ExpPinLenIn) {
            throw new PedException(98, "ExpPinLenIn cannot be null or an empty string.");
        } else {
            // The expected length list is sent NUL-terminated; an empty string is sent as a single
            // zero byte.
            expPinLenIn = (ExpPinLenIn + ((char) 0)).getBytes();
        }
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedInputPin(expPinLenIn, TimeoutMs, Mode);
                if(responseCode != 0){
                    throw new PedException(responseCode);
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

    public byte[] pedPinEndGetPinBlock(byte KeyIdx, byte[] DataIn, byte Mode) throws PedException{
        int responseCode = 99;
        // The PIN block here is always 8 bytes, and on failure it is attached to the exception.
        byte[] PinBlockOut = new byte[8];
        synchronized (mRpcClient.mLock){
            try {
                responseCode = OsPaxApi.PedPinEndGetPinBlock(KeyIdx,DataIn,PinBlockOut,Mode);
                if(responseCode != 0){
                    PedException pe = new PedException(responseCode);
                    if(PinBlockOut != null){
                        pe.saveOutput_pedGetPinBlock(PinBlockOut);
                    }
                    throw pe;
                }
            }catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return PinBlockOut;
    }

    public PinDukptOutput pedPinEndGetPinDukpt(byte GroupIdx, byte[] DataIn,
                                               byte Mode) throws PedException {
        int responseCode = 99;
        byte[] pinBlockOut = new byte[8];
        byte[] ksnOut = new byte[10];
        PinDukptOutput pdo = null;
        synchronized (mRpcClient.mLock) {
            try {
                // Outputs are copied before the result check, so the exception carries the KSN and
                // PIN block.
                pdo = new PinDukptOutput();
                responseCode = OsPaxApi.PedPinEndGetPinDukpt(GroupIdx, DataIn, ksnOut, pinBlockOut, Mode);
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
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return pdo;
    }

    public byte[] pedPinEndVerifyPlainPin(byte IccSlot, byte Mode) throws PedException{
        int responseCode = 99;
        byte[] IccRespOut = new byte[2];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedPinEndVerifyPlainPin(IccSlot,IccRespOut,Mode);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (IccRespOut != null) pe.saveOutput_pedVerifyPlainPin(IccRespOut);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return IccRespOut;
    }

    public byte[] pedPinEndVerifyCipherPin(byte IccSlot, RSA_PINKEY RsaPinKeyIn,
                                           byte Mode) throws PedException{
        int responseCode = 99;
        byte[] IccRespOut = new byte[2];
        if (null == RsaPinKeyIn) {
            throw new PedException(98, "RsaPinKeyIn cannot be null.");
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedPinEndVerifyCipherPin(IccSlot, RsaPinKeyIn, IccRespOut, Mode);
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    if (IccRespOut != null) pe.saveOutput_pedVerifyCipherPin(IccRespOut);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return IccRespOut;
    }

    public PinDukptAesOutput pedPinEndGetPinAesDukpt(byte groupIdx, byte[] dataIn,
                                                     KeyType enKeyType, byte mode) throws PedException{
        int responseCode = 99;

        if (enKeyType == null) {
            throw new PedException(98);
        }
        PinDukptAesOutput pdao = new PinDukptAesOutput();
        // Mode 36 gives 16 bytes and other modes give 8; only the first 8 of pdao's 16 bytes are
        // filled for 8-byte modes.
        byte[] pinBlockOut = new byte[mode == 36 ? 16 : 8];
        byte[] ksnOut = new byte[12];
        byte[] ksnOutLen = new byte[1];

        synchronized (mRpcClient.mLock) {
            try {
                // Here the ordinal is narrowed to a byte. As in pedAesDukptGetPin, the position of
                // the constant in KeyType sets the value sent.
                responseCode = OsPaxApi.PedPinEndGetPinAesDukpt(groupIdx, dataIn, ksnOutLen, ksnOut, pinBlockOut,
                        (byte) enKeyType.ordinal(), mode);
                if (ksnOut != null && ksnOutLen != null && pinBlockOut != null) {
                    pdao.setOutput(Arrays.copyOf(ksnOut, ksnOutLen[0]), pinBlockOut);
                }
                if (responseCode != 0) {
                    PedException pe = new PedException(responseCode);
                    pe.saveOutput_pedAesDukptGetPin(pdao);
                    throw pe;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return pdao;
    }

    public byte[] pedRkiReadInfo(byte ucItem) throws PedException{
        byte[] pucInfoData = new byte[128];
        synchronized (mRpcClient.mLock) {
            int ret;
            try {
                // a non-negative result is the info length
                ret = OsPaxApi.PedRkiReadInfo(ucItem, pucInfoData);
                if(ret < 0){
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
            // ret is the number of valid bytes in the 128-byte buffer. For example, a result of 10
            // returns the first 10 bytes, and a result of 0 returns an empty array.
            return Arrays.copyOf(pucInfoData,ret);
        }
    }

    public byte[] pedRkiReadPuk(byte ucKeyIdx) throws PedException{
        // pusKeyLen goes in as the buffer capacity, 1280, and comes back as the key length. That
        // returned length sets the size of the copy handed back.
        short[] pusKeyLen = {1280};
        byte[] pucKeyOut = new byte[pusKeyLen[0]];
        synchronized (mRpcClient.mLock) {
            try {
                int ret = OsPaxApi.PedRkiReadPuk(ucKeyIdx, pusKeyLen, pucKeyOut);
                if(ret != 0){
                    Log.e(TAG, "ret=" + ret);
                    throw new PedException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
        return Arrays.copyOf(pucKeyOut,pusKeyLen[0]);
    }

    public byte[] pedGsaltCalc(byte key1Idx, byte key2Idx, byte[] dataIn, byte mode) throws PedException{
        int responseCode = 99;
        if (null == dataIn) {
            throw new PedException(98, "DataIn cannot be null.");
        }
        // The output is a fixed 32 bytes.
        byte[] DataOut = new byte[32];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.PedGsaltCalc(key1Idx, key2Idx, dataIn, DataOut, mode);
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
        return DataOut;
    }

    /**
     *	board maybe not match
     * @param type
     *  0: normal mode
     *  1: random mode
     *  2: DUKPT mode
     * @return refresh board info success or fail
     * @throws PedException
     */
    public boolean pedSetInternalKeyboard(byte type) throws PedException{
        // Non-zero results from the native writes are returned as false rather than thrown. A
        // missing device manager binder is thrown as 99.
        IPaxDeviceManager pdm = null;
        byte[] randomKeys = new byte[10];
        pdm = MiscSettings.getPDMBinder();
        if (null != pdm) {
            try {
                // The keyboard type is set on the device manager first. The layout that the device
                // manager then reports is what gets written to the PED.
                pdm.setKeyboardType(type);
                byte[] keyboardLayouts = pdm.getKeyBoardLayoutInfo(false, false);
                if(type == 2){
                    // Type 2 needs PedControl with command 3 to return 0 before the layout is
                    // written. If it fails, the layout is skipped and false is returned.
                    if (OsPaxApi.PedControl(new int[]{}, 3) == 0
                            && OsPaxApi.setKeyboardLayoutInfoOnce(keyboardLayouts, randomKeys) == 0) {
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    if (OsPaxApi.setKeyboardLayoutInfoOnce(keyboardLayouts, randomKeys) == 0) {
                        return true;
                    }else {
                        return false;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new PedException(e.getMessage());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                throw new PedException(100);
            }catch (IllegalStateException e){
                e.printStackTrace();
                throw new PedException(e.getMessage());
            } catch (IOException e) {
                // An IOException from a native call is only printed, and the method then falls
                // through to return false.
                e.printStackTrace();
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
            return false;
        } else {
            throw new PedException(99);
        }
    }

    @Override
    public void finalize() throws PedException{
        try {
            if (null != mRpcClient) {
                System.out.println("PedManager finalize()");
                // The manager is deregistered before its RpcClient is finalized. This happens only
                // once, because mRpcClient is nulled afterwards and the null check skips later
                // runs.
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                // Clearing the singleton lets the next getInstance build a new manager with a
                // fresh RpcClient.
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure during teardown, including one from super.finalize, is reported as code
            // 99.
            throw new PedException(99);
        }
    }
}
