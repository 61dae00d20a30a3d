/*
 * Wraps the native Sle4442 card calls of OsPaxApi in a lazily created singleton and reports
 * failures as Sle4442Exception. Methods that take lengths, addresses or passwords check them
 * first. Every card method holds the shared RpcClient lock for one OsPaxApi call and throws any
 * non-zero return as the exception code. Open and Close build the exception from the IOException
 * message, while every other method turns I/O failure straight into CONN_ERROR. An
 * UnsatisfiedLinkError always becomes NO_SUPPORT_ERROR.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class Sle4442Manager {

    private static final String TAG = "Sle4442Manager";

    /**
     * Source of the lock that every card method holds around its native call.
     */
    private RpcClient mRpcClient;
    private static Sle4442Manager uniqueInstance=null;

    /**
     * If RpcClient.getInstance throws, construction fails with CONN_ERROR and the singleton stays
     * unset.
     */
    private Sle4442Manager() throws Sle4442Exception{
        try {
            this.mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
        }

        RpcClient.synManagersStatus(this, true);

    }

    /**
     * Synchronized lazy creation gives one instance to all callers, and a failed construction is
     * retried on the next call.
     */
    public static synchronized Sle4442Manager getInstance() throws Sle4442Exception {
        if (uniqueInstance==null){
            uniqueInstance = new Sle4442Manager();
        }
        return uniqueInstance;
    }

    /**
     * The slot is an int here, unlike the byte slots of the Sle4428 manager; a zero return means
     * success.
     */
    public void Sle4442Open(int byCardSlot) throws Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;
        // Holding mRpcClient.mLock keeps this call from overlapping any other native call made
        // under the same lock.
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442Open(byCardSlot);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // The String constructor keeps CONN_ERROR unless the message is recognised as a
                // no-support one.
                throw new Sle4442Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    public void Sle4442Close(int byCardSlot) throws Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442Close(byCardSlot);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue){
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * The native call fills a 33-byte buffer, and only its first 4 bytes are copied out and
     * returned, and only after a zero return.
     */
    public byte[] Sle4442Reset(int byCardSlot) throws Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;
        byte[] atr;
        byte[] ATR = new byte[33];
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442Reset(byCardSlot, ATR);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
                atr = new byte[4];
                System.arraycopy(ATR,0,atr,0,4);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
        return atr;
    }

    /**
     * Rejects a negative address or a non-positive length with ERR_INVALID_ARGUMENT; the returned
     * array is exactly nDataLen long (16 bytes for nDataLen 16) and is filled by the native call.
     */
    public byte[] Sle4442ReadMMem(int byCardSlot, int nAddr, int nDataLen) throws
            Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;

        if (nAddr < 0 || nDataLen <= 0) {
            throw new Sle4442Exception(Sle4442Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] data = new byte[nDataLen];
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442ReadMMem(byCardSlot, nAddr, nDataLen, data);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
        return data;
    }


    /**
     * All arguments are checked before the copy, so the arraycopy below cannot read past the end
     * of abyData.
     */
    public void Sle4442WriteMMem(int byCardSlot, int nAddr, int nDataLen, byte[] abyData) throws
            Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;

        if (nAddr < 0 || nDataLen <= 0 || abyData==null || abyData.length==0 || abyData.length < nDataLen) {
            throw new Sle4442Exception(Sle4442Exception.ERR_INVALID_ARGUMENT);
        }

        // Only the first nDataLen bytes are sent: a 10-byte abyData with nDataLen 4 reaches the
        // native call as a 4-byte copy, not as the caller's array.
        byte[] data = new byte[nDataLen];
        System.arraycopy(abyData,0,data,0,nDataLen);

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442WriteMMem(byCardSlot, nAddr, nDataLen, data);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Returns the 4-byte buffer that the native ReadProMMem call fills.
     */
    public byte[] Sle4442ReadProMMem(int byCardSlot) throws Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;
        byte[] secBlock = new byte[4];
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442ReadProMMem(byCardSlot, secBlock);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
        return secBlock;
    }

    /**
     * Checks the array before the address and length, and both checks throw the same code; the
     * copy then trims abyData to nDataLen bytes, as in Sle4442WriteMMem.
     */
    public void Sle4442WriteProMMem(int byCardSlot,int nAddr, int nDataLen,byte[] abyData) throws
            Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;
        if (abyData == null || abyData.length <= 0 || abyData.length < nDataLen) {
            throw new Sle4442Exception(Sle4442Exception.ERR_INVALID_ARGUMENT);
        }

        if (nAddr < 0 || nDataLen <= 0) {
            throw new Sle4442Exception(Sle4442Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] data = new byte[nDataLen];
        System.arraycopy(abyData,0,data,0,nDataLen);

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442WriteProMMem(byCardSlot,nAddr, nDataLen, data);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * The password must be exactly 3 bytes; null or any other length fails with
     * ERR_INVALID_ARGUMENT before the lock is taken.
     */
    public void Sle4442VerifySc(int byCardSlot, byte[] Pwd) throws Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;

        if (Pwd==null || Pwd.length!=3){
            throw new Sle4442Exception(Sle4442Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442VerifySc(byCardSlot, Pwd);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * NewPwd follows the same 3-byte rule as Sle4442VerifySc and is passed to the native call as
     * it is.
     */
    public void Sle4442UpdateSc(int byCardSlot, byte[] NewPwd) throws Sle4442Exception {
        int nRet = Sle4442Exception.CONN_ERROR;

        if (NewPwd==null || NewPwd.length!=3){
            throw new Sle4442Exception(Sle4442Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4442UpdateSc(byCardSlot, NewPwd);
                if (nRet != 0) {
                    throw new Sle4442Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4442Exception(Sle4442Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4442Exception(Sle4442Exception.NO_SUPPORT_ERROR);
            }
        }
    }
}
