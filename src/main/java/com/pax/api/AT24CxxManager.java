/*
 * Exposes open, close, read and write for an AT24Cxx memory card on channel 0 through a lazily
 * created singleton that forwards each request to native OsPaxApi functions. The constructor
 * obtains the RpcClient and registers this manager with RpcClient.synManagersStatus. Each
 * operation then checks its arguments, takes the client's mLock and turns the native result into
 * an AT24CxxException: a nonzero return keeps its own code, IOException becomes CONN_ERROR and
 * UnsatisfiedLinkError becomes NOT_SUPPORT_ERROR. The class keeps no open or closed state, so the
 * order of open, read, write and close is left to the caller and the native side.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Description :AT24CxxManager class
 */
public class AT24CxxManager {
    /**
     * Set once by getInstance and never cleared in this class. A failed construction leaves it
     * null, so the next call tries again.
     */
    private static AT24CxxManager uniqueInstance = null;

    private RpcClient mRpcClient;

    private static final String TAG = "AT24CxxManager";

    /**
     * private constructor
     *
     * @throws AT24CxxException
     */
    private AT24CxxManager() throws AT24CxxException {
        // A PosSideException from the client lookup is reported as CONN_ERROR, and the
        // registration below is then skipped, so a manager without a client is never registered.
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            throw new AT24CxxException(AT24CxxException.CONN_ERROR);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * get instance
     *
     * @return instance
     * @throws AT24CxxException
     */
    public static synchronized AT24CxxManager getInstance() throws AT24CxxException {
        // getInstance is static synchronized, so concurrent first calls cannot build two managers.
        if (uniqueInstance == null) {
            uniqueInstance = new AT24CxxManager();
        }
        return uniqueInstance;

    }

    /**
     * 打开AT24Cxx
     *
     * @param channel  通道号 -目前只支持0通道
     * @param cardType 卡类型
     * @param devAddr  设备地址
     * @throws AT24CxxException
     */
    public void openAT24Cxx(int channel, int cardType, byte devAddr)
            throws AT24CxxException {
        int responseCode = AT24CxxException.CONN_ERROR;
        // param check
        if (channel != 0) {
            // Only channel 0 is accepted; cardType and devAddr go to the native call unchecked.
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        }

        // Holding mRpcClient.mLock serializes this native call with every other block that
        // synchronizes on the same lock object, including the AT88SC102 manager's calls whenever
        // both hold the same client.
        synchronized (mRpcClient.mLock) {
            try {
                // call down from pos side
                responseCode = OsPaxApi.OpenAT24Cxx(channel, cardType,
                        devAddr);
                // Zero means success; any other value is thrown as-is. AT24CxxException is not an
                // IOException, so it passes the catch clauses below unchanged.
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                // The I/O message survives only in this log line, because the exception thrown
                // next carries just CONN_ERROR.
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                // UnsatisfiedLinkError means the native method could not be linked. It is reported
                // as NOT_SUPPORT_ERROR instead of escaping as an Error.
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 关闭AT24Cxx
     *
     * @param channel 通道号 -目前支持0通道
     * @throws AT24CxxException
     */
    public void closeAT24Cxx(int channel) throws AT24CxxException {
        int responseCode = AT24CxxException.CONN_ERROR;
        // param check
        if (channel != 0) {
            // Same channel rule as open; close takes no card parameters.
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                // call down from pos side
                responseCode = OsPaxApi.CloseAT24Cxx(channel);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 读AT24Cxx存储数据
     *
     * @param channel 通道号 -目前支持0通道
     * @param addr    读卡地址
     * @param exLen   读取长度
     * @return 返回读卡数据
     * @throws AT24CxxException
     */
    public byte[] readAT24Cxx(int channel, int addr, int exLen)
            throws AT24CxxException {
        int responseCode = AT24CxxException.CONN_ERROR;
        // param check
        if ((channel != 0) || (exLen <= 0)) {
            // exLen must be positive because it sizes the buffer. addr is passed through
            // unchecked, so channel 0, addr 16, exLen 32 asks for 32 bytes starting at 16.
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        }

        // The caller receives this exLen-byte array as the native call filled it, with no
        // trimming, so its length is always exactly exLen.
        byte[] databuffer = new byte[exLen];
        synchronized (mRpcClient.mLock) {
            try {
                // call down from pos side
                responseCode = OsPaxApi.ReadAT24Cxx(channel, addr,
                        databuffer, exLen);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
        // Reached only after a zero result; every failure path throws before this point.
        return databuffer;
    }

    /**
     * 写AT24Cxx存储数据
     *
     * @param channel 通道号 -目前支持0通道
     * @param addr    写卡地址
     * @param data    存入的数据
     * @throws AT24CxxException
     */
    public void writeAT24Cxx(int channel, int addr, byte[] data)
            throws AT24CxxException {
        int responseCode = AT24CxxException.CONN_ERROR;
        // param check
        if ((channel != 0) || (data == null) || (data.length == 0)) {
            // Null or empty data is rejected before locking. The whole array length is the write
            // length, so writing 4 bytes means passing a 4-byte array.
            throw new AT24CxxException(AT24CxxException.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                // call down from pos side
                responseCode = OsPaxApi.WriteAT24Cxx(channel, addr, data,
                        data.length);
                if (responseCode != 0) {
                    throw new AT24CxxException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT24CxxException(AT24CxxException.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT24CxxException(AT24CxxException.NOT_SUPPORT_ERROR);
            }
        }
    }


}
