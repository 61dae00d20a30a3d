/*
 * Wraps the native Sle4428 card calls of OsPaxApi in a lazily created singleton and turns their
 * status codes into Sle4428Exception. Some card methods check their arguments first. Each card
 * method then takes the lock of the shared RpcClient, makes one OsPaxApi call, and throws any
 * non-zero return value as the exception code. An IOException from the call becomes an exception
 * built from its message, and an UnsatisfiedLinkError becomes code 100. Data results come back in
 * buffers that the method allocates and the native call fills.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class Sle4428Manager {
    private static final String TAG = "Sle4428Manager";
    /**
     * Created on the first successful getInstance call and then reused by every later call.
     */
    private static Sle4428Manager uniqueInstance = null;
    /**
     * Its mLock object guards every native call in this class, so card operations made under the
     * same lock do not interleave.
     */
    private RpcClient mRpcClient;

    /**
     * Fails with code 99 when the RpcClient cannot be obtained, so synManagersStatus is reached
     * only after the client field has been set.
     */
    private Sle4428Manager() throws Sle4428Exception {
        try {
            this.mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new Sle4428Exception(99);
        }

        RpcClient.synManagersStatus(this, true);

    }

    /**
     * Synchronized so that concurrent first calls build only one instance; if the constructor
     * throws, the field stays null and the next call tries again.
     */
    public static synchronized Sle4428Manager getInstance() throws Sle4428Exception {
        if (uniqueInstance == null) {
            uniqueInstance = new Sle4428Manager();
        }
        return uniqueInstance;
    }

    /**
     * A zero return from the native open is success; any other value is thrown unchanged as the
     * exception code.
     */
    public void Sle4428Open(byte byCardSlot) throws Sle4428Exception {
        int nRet = 99;
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428Open(byCardSlot);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                // UnsatisfiedLinkError means the native method could not be linked on this device;
                // it is reported as code 100, the value the Sle4442 manager names
                // NO_SUPPORT_ERROR.
                throw new Sle4428Exception(100);
            }
        }
    }

    public void Sle4428Close(byte byCardSlot) throws Sle4428Exception {
        int nRet = 99;
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428Close(byCardSlot);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Resets the card and returns the 4-byte buffer the native call filled; on any failure an
     * exception is thrown and no array is returned.
     */
    public byte[] Sle4428Reset(byte byCardSlot) throws Sle4428Exception {
        int nRet = 99;
        byte[] abyAtr = new byte[4];
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428Reset(byCardSlot, abyAtr);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
        return abyAtr;
    }

    /**
     * Same flow as Sle4428Reset but through the native init call, again returning a 4-byte buffer.
     */
    public byte[] Sle4428IccInit(byte byCardSlot) throws Sle4428Exception {
        int nRet = 99;
        byte[] abyAtr = new byte[4];
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428IccInit(byCardSlot, abyAtr);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
        return abyAtr;
    }

    /**
     * Reads reqLen bytes starting at Index; reqLen sizes both buffers below.
     */
    public byte[] Sle4428ReadWithoutPB(byte byCardSlot, short Index, short
            reqLen) throws Sle4428Exception{
        int nRet = 99;
        // The native call gets a buffer twice the requested length, and only its first reqLen
        // bytes are kept: reqLen 8 gives a 16-byte buffer, and bytes 0 to 7 are returned.
        byte[] abyData = new byte[reqLen * 2];
        byte[] data = new byte[reqLen];

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428ReadWithoutPB(byCardSlot, Index, reqLen, abyData);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
                // The copy runs only after a zero return, so a failed read never hands back a
                // filled array.
                System.arraycopy(abyData,0,data,0,reqLen);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }

        return data;
    }

    /**
     * Same buffer handling as Sle4428ReadWithoutPB, through the with-PB native read.
     */
    public byte[] Sle4428ReadWithPB(byte byCardSlot, short Index, short
            reqLen) throws Sle4428Exception{
        int nRet = 99;
        byte[] abyData = new byte[reqLen * 2];
        byte[] data = new byte[reqLen];

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428ReadWithPB(byCardSlot, Index, reqLen, abyData);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
                System.arraycopy(abyData,0,data,0,reqLen);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }

        return data;
    }

    /**
     * Returns the single byte that the native call writes into a one-element array.
     */
    public byte Sle4428ReadPinCounter(byte byCardSlot) throws Sle4428Exception {
        int nRet = 99;
        byte[] abyData = new byte[1];
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428ReadPinCounter(byCardSlot, abyData);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
            // Returned inside the synchronized block, after the status check has passed.
            return abyData[0];
        }
    }

    /**
     * byMaxPinTimes goes straight to the native call with no range check in this method.
     */
    public void Sle4428EditPinCounter(byte byCardSlot, byte byMaxPinTimes) throws Sle4428Exception {
        int nRet = 99;
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428EditPinCounter(byCardSlot, byMaxPinTimes);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * The PIN must be exactly 2 bytes; null or any other length fails with code 98 before the lock
     * is taken or the card is touched.
     */
    public void Sle4428VerifyPin(byte byCardSlot, byte[] abyPin) throws Sle4428Exception {
        int nRet = 99;
        if  (abyPin==null || abyPin.length!=2){
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428VerifyPin(byCardSlot, abyPin);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Same 2-byte rule as Sle4428VerifyPin, checked before the native call.
     */
    public void Sle4428EditPin(byte byCardSlot, byte[] abyPin) throws Sle4428Exception {
        int nRet = 99;

        if (abyPin==null || abyPin.length!=2){
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428EditPin(byCardSlot, abyPin);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Rejects a negative Index, a zero or negative reqLen, and a null or too-short abyData with
     * code 98. The whole array is passed along with reqLen, so with reqLen 3 and a 5-byte array,
     * all 5 bytes go to the native call together with the length 3.
     */
    public void Sle4428WriteWithoutPB(byte byCardSlot, short Index, short reqLen, byte[]
            abyData) throws Sle4428Exception {
        int nRet = 99;
        if (Index < 0 || reqLen <= 0) {
            throw new Sle4428Exception(98);
        }
        if (abyData == null || abyData.length <= 0 || abyData.length < reqLen) {
            throw new Sle4428Exception(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428WriteWithoutPB(byCardSlot, Index, reqLen, abyData);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Same checks and argument passing as Sle4428WriteWithoutPB, through the with-PB native write.
     */
    public void Sle4428WriteWithPB(byte byCardSlot, short Index, short reqLen, byte[]
            abyData) throws Sle4428Exception {
        int nRet = 99;
        if (Index < 0 || reqLen <= 0) {
            throw new Sle4428Exception(98);
        }
        if (abyData == null || abyData.length <= 0 || abyData.length < reqLen) {
            throw new Sle4428Exception(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428WriteWithPB(byCardSlot, Index, reqLen, abyData);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Validated like the write methods; abyData and reqLen reach the native SetPB call unchanged.
     */
    public void Sle4428SetPB(byte byCardSlot, short Index, short reqLen, byte[] abyData) throws
            Sle4428Exception {
        int nRet = 99;
        if (Index < 0 || reqLen <= 0) {
            throw new Sle4428Exception(98);
        }
        if (abyData == null || abyData.length <= 0 || abyData.length < reqLen) {
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                nRet = OsPaxApi.Sle4428SetPB(byCardSlot, Index, reqLen, abyData);
                if (nRet != 0) {
                    throw new Sle4428Exception(nRet);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }


}
