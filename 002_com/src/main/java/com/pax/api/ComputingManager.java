/*
 * Wraps native DES, triple-DES, 20-byte hash and RSA routines from OsPaxApi behind one lazily
 * created singleton. Each operation checks its arguments and allocates its output buffer in Java.
 * It then calls the native routine while holding the lock object of the RpcClient fetched in the
 * constructor, so these calls are serialized against any other code locking that object.
 * IOException becomes a ComputingException with its message, and UnsatisfiedLinkError, raised when
 * a native method cannot be linked, becomes code 100. The RSA key methods pass key objects through
 * byte buffers and rebuild them from those buffers after the call.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class ComputingManager {

    private static final String TAG = "ComputingManager";

    /**
     * Set by the first successful getInstance call and cleared by finalize, so a getInstance after
     * finalization builds a fresh manager.
     */
    private static ComputingManager uniqueInstance = null;

    /**
     * Supplies the lock every native call synchronizes on; finalize sets it to null.
     */
    private RpcClient mRpcClient = null;

    /**
     * Values for the ucMode argument of des and tdes.
     */
    public static final byte ENCRYPT = 1; // 加密
    public static final byte DECRYPT = 0; // 解密

    /**
     * If no RpcClient can be obtained, the PosSideException message is rethrown as a
     * ComputingException and synManagersStatus is never reached. On success this manager is passed
     * with true to RpcClient.synManagersStatus; finalize makes the matching call with false.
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
     * Synchronized so concurrent first calls cannot construct two instances; a failing constructor
     * leaves uniqueInstance null, so the next call tries again.
     */
    public static synchronized ComputingManager getInstance() throws ComputingException {
        if(null == uniqueInstance)
            uniqueInstance = new ComputingManager();
        return uniqueInstance;
    }

    /**
     * DES运算
     * @param pszIn 输入数据,长度必须是8的整数倍
     * @param pszKey 密钥
     * @param ucMode 运算方式 : 0---解密 1---加密
     * @return 输出结果
     * @throws ComputingException
     */
    public byte[] des(byte pszIn[], byte[] pszKey, byte ucMode) throws ComputingException {
        byte[] pszOut;

        // Rejects lengths that are not whole 8-byte blocks before the native layer is touched: 16
        // bytes passes, 12 bytes throws code 98, and an empty array passes because 0 % 8 is 0.
        if(pszIn.length % 8 != 0) {
            throw new ComputingException((byte) 98, "pszIn.length must be 8*n.");
        }

        // The native routine writes into this buffer, so the result always has exactly the input
        // length.
        pszOut = new byte[pszIn.length];

        synchronized (mRpcClient.mLock) {
            try {
                // os调用
                OsPaxApi.Des(pszIn, pszOut, pszIn.length, pszKey, ucMode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ComputingException(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new ComputingException((byte) 100);
            }
        }

        return pszOut;
    }

    /**
     * 3DES运算
     * @param pszIn 输入数据,长度必须是8的整数倍
     * @param pszKey 密钥
     * @param ucMode 运算方式 : 0---解密 1---加密
     * @return 输出结果
     * @throws ComputingException
     */
    public byte[] tdes(byte pszIn[], byte pszKey[], byte ucMode) throws ComputingException {
        byte pszOut[] = null;

        // Same 8-byte block rule as des, with the same code 98.
        if(pszIn.length % 8 != 0) {
            throw new ComputingException((byte) 98, "pszIn.length must be 8*n");
        }

        // Unlike des, the native triple-DES call is also given pszKey.length, so the array's size
        // is the key length the native side works with.
        pszOut = new byte[pszIn.length];

        synchronized (mRpcClient.mLock) {
            try {
                // os调用
                OsPaxApi.Tdes(pszIn, pszOut, pszIn.length, pszKey, pszKey.length, ucMode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ComputingException(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new ComputingException((byte) 100);
            }
        }

        return pszOut;
    }


    /**
     * Hash运算
     * @param dataIn 输入的数据
     * @return 输出的结果,固定20字节长
     * @throws ComputingException
     */
    public byte[] hash(byte[] dataIn) throws ComputingException {
        if(dataIn == null) {
            throw new ComputingException((byte) 98, "dataIn cannot be null");
        }

        int dataInLen = dataIn.length;
        // The output is 20 bytes whatever the input length; an empty input still gives a 20-byte
        // array.
        byte[] dataOut = new byte[20];
        
        synchronized (mRpcClient.mLock) {
            try {
                // os调用
                OsPaxApi.Hash(dataIn, dataInLen, dataOut);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ComputingException(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new ComputingException((byte) 100);
            }
        }
        return dataOut;
    }
    
    
    /**
     * 产生RSA密钥对
     * @param publicKeyOut 输出的公钥
     * @param privateKeyOut 输出的私钥
     * @param iProtoKeyBit 密钥的bit数
     * @param iPubEType  公钥指数类型
     * @throws ComputingException
     */
    public void rsaKeyPairGen(R_RSA_PUBLIC_KEY publicKeyOut,
                              R_RSA_PRIVATE_KEY privateKeyOut, int iProtoKeyBit, int iPubEType) throws ComputingException {
        byte[] pub;
        byte[] priv;
        byte responseCode = 99;
        if(publicKeyOut == null) {
            throw new ComputingException((byte) 98, "publicKeyOut cannot be null.");
        }
        if(privateKeyOut == null) {
            throw new ComputingException((byte) 98, "privateKeyOut cannot be null.");
        }
        // Both keys are serialized into buffers that the native generator overwrites; the caller's
        // objects are refilled from those buffers only after the return code passes every check.
        pub = publicKeyOut.serialToBuffer();
        priv = privateKeyOut.serialToBuffer();
        Log.i(TAG, "priv1.len:" + priv.length);
        synchronized (mRpcClient.mLock) {
            try {
                // os调用
                responseCode = (byte) OsPaxApi.RSAKeyPairGen(pub, priv, iProtoKeyBit, iPubEType);
                // The native result is narrowed to a byte; -1 to -5 each raise a
                // ComputingException carrying that same code, and any other value counts as
                // success.
                if(responseCode == -1) {
                    throw new ComputingException(responseCode, "parameter iProtoKeyBit error.");
                }
                if(responseCode == -2) {
                    throw new ComputingException(responseCode, "parameter iPubEType error.");
                }
                if(responseCode == -3) {
                    throw new ComputingException(responseCode, "generate data error.");
                }
                if(responseCode == -4) {
                    throw new ComputingException(responseCode, "data randomly error.");
                }
                if(responseCode == -5) {
                    throw new ComputingException(responseCode, "The parameter error of pointer is null");
                }

                // Reached only when no error code matched, so after a failed generation
                // serialFromBuffer is never called on either key.
                publicKeyOut.serialFromBuffer(pub);
                Log.i(TAG, "priv2.len:" + priv.length);
                privateKeyOut.serialFromBuffer(priv);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ComputingException(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new ComputingException((byte) 100);
            }
        }
    }


    /**
     * RSA密钥对验证
     * @param publicKey 公钥
     * @param privateKey 私钥
     */
    public void rsaKeyPairVerify(R_RSA_PUBLIC_KEY publicKey, R_RSA_PRIVATE_KEY privateKey) throws ComputingException {
        byte[] pub;
        byte[] priv;
        byte responseCode = 99;

        if(publicKey == null) {
            throw new ComputingException((byte) 98, "publicKey cannot be null.");
        }
        if(privateKey == null) {
            throw new ComputingException((byte) 98, "privateKey cannot be null.");
        }

        // Same buffer round trip as rsaKeyPairGen: the buffers go to the native check and both key
        // objects are rebuilt from them afterwards.
        pub = publicKey.serialToBuffer();
        priv = privateKey.serialToBuffer();
        Log.i(TAG, "priv1.len:" + priv.length);
        synchronized (mRpcClient.mLock) {
            try {
                // os调用
                responseCode = (byte) OsPaxApi.RSAKeyPairVerify(pub, priv);
                // Only -5, -6 and -7 are treated as failure; any other return value falls through
                // to rebuilding the keys.
                if(responseCode == -5) {
                    throw new ComputingException(responseCode, "encryption failed.");
                }
                if(responseCode == -6) {
                    throw new ComputingException(responseCode, "devryption failed.");
                }
                if(responseCode == -7) {
                    throw new ComputingException(responseCode, "verification of the encryption and devryption failed.");
                }

                publicKey.serialFromBuffer(pub);
                Log.i(TAG, "priv2.len:" + priv.length);
                privateKey.serialFromBuffer(priv);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ComputingException(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new ComputingException((byte) 100);
            }
        }
    }
    
    

    
    /**
     * RSA计算
     * @param modul 公钥的模或者私钥的模
     * @param exp 公钥的指数或者私钥的指数
     * @param dataIn 输入的数据
     * @return 输出的结果
     * @throws ComputingException
     */
    public byte[] rsaRecover(byte[] modul, byte[] exp, byte[] dataIn) throws ComputingException {
        byte[] dataOut;
        byte responseCode = 99;
        if(modul == null) {
            throw new ComputingException((byte) 98, "modul cannot be null");
        }
        if(exp == null) {
            throw new ComputingException((byte) 98, "exp cannot be null");
        }
        if(dataIn == null) {
            throw new ComputingException((byte) 98, "dataIn cannot be null");
        }
        // The output is sized to the input, so a 128-byte dataIn yields a 128-byte result.
        dataOut = new byte[dataIn.length];
        synchronized (mRpcClient.mLock) {
            try {
                // Modulus and exponent lengths are taken from the arrays themselves; -1 to -5
                // become ComputingExceptions with that code, and other values return dataOut as
                // the native routine left it.
                responseCode = (byte) OsPaxApi.RSARecover(modul, modul.length, exp, exp.length, dataIn, dataOut);
                if(responseCode == -1) {
                    throw new ComputingException(responseCode, "input parameter error, or input parameter pointer is null, error;");
                }
                if(responseCode == -2) {
                    throw new ComputingException(responseCode, "dwModuleLen or dwExpLen is 0, error;");
                }
                if(responseCode == -3) {
                    throw new ComputingException(responseCode, "dwModuleLen or dwExpLen is overlarge, error;");
                }
                if(responseCode == -4) {
                    throw new ComputingException(responseCode, "pbyDataIn>=pbyModule, error;");
                }
                if(responseCode == -5) {
                    throw new ComputingException(responseCode, "dwExpLen>dwModuleLen, error");
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ComputingException(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new ComputingException((byte) 100);
            }
        }
        return dataOut;
    }

    /**
     * The null check on mRpcClient makes a second call do nothing. Otherwise it calls
     * synManagersStatus with false, finalizes the RpcClient and clears both fields so getInstance
     * builds a new manager. Any Throwable along the way is printed and rethrown as a
     * ComputingException with code 99.
     */
    @Override
    public void finalize() throws ComputingException {
        try {
            if(mRpcClient != null) {
                System.out.println("ComputingManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
				uniqueInstance = null;
                super.finalize();
            }
        }catch(Throwable e){
            e.printStackTrace();
            throw new ComputingException((byte) 99);
        }
    }
}
