package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Thin wrapper over the OsPaxApi SLE4428 native calls. Every call runs under mRpcClient.mLock. A
 * nonzero native return is thrown as Sle4428Exception with that code, an IOException is thrown
 * with its message, and a missing native method becomes code 100.
 */
public class Sle4428Manager {
    private static final String TAG = "Sle4428Manager";
    private RpcClient mRpcClient;
    private static Sle4428Manager uniqueInstance = null;

    /**
     * The instance is created on the first call. If the constructor throws, uniqueInstance stays
     * null and the next call tries again.
     */
    public static synchronized Sle4428Manager getInstance() throws Sle4428Exception {
        if (uniqueInstance == null) {
            uniqueInstance = new Sle4428Manager();
        }
        return uniqueInstance;
    }

    /**
     * A PosSideException from RpcClient.getInstance is printed and rethrown as code 99, so
     * synManagersStatus is reached only once the client exists.
     */
    private Sle4428Manager() throws Sle4428Exception {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new Sle4428Exception(99);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Open the SLE4428 channel.:打开SLE4428通道。
     *
     * @param ch selected channel
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428Open(byte ch) throws Sle4428Exception {

        int ret = 99;
        // Holding the client's shared lock keeps this native call from interleaving with any other
        // call that locks mLock.
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428Open(ch);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }


    /**
     * Close the channel.:关闭SLE4428通道。
     *
     * @param ch selected channel
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428Close(byte ch) throws Sle4428Exception {

        int ret = 99;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428Close(ch);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Reset the card.:复位卡片。
     *
     * @param ch selected channel
     * @return 4字节复位应答数据
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public byte[] Sle4428Reset(byte ch) throws Sle4428Exception {

        int ret = 99;
        // The native call fills this 4-byte buffer with the reset answer. It is returned only when
        // ret is 0.
        byte byArrAtr[] = new byte[4];

        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428Reset(ch, byArrAtr);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
        return byArrAtr;
    }


    /**
     * Init the Sle4428 card.:初始化SLE4428卡片。
     *
     * @param ch selected channel
     * @return 4字节卡类型信息
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public byte[] Sle4428IccInit(byte ch) throws Sle4428Exception {

        int ret = 99;
        // The native call fills this with the 4 bytes of card type information that the method
        // returns.
        byte isPresent[] = new byte[4];
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428IccInit(ch, isPresent);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
        return isPresent;
    }

    /**
     * Sle4428 Read the memory withoutPB.:SLE4428读主存储区数据(不带保护位)
     *
     * @param ch selected channel
     * @param usbAddr 偏移地址
     * @param usbLen  读取长度
     * @return 读取的usbLen字节数据
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public byte[] Sle4428ReadWithoutPB(byte ch, short usbAddr, short usbLen) throws Sle4428Exception {

        int ret = 99;
        // The native read gets a buffer twice the requested length, and only the first usbLen
        // bytes are returned. For example, usbLen 16 gives a 32-byte buffer and a 16-byte result.
        // There is no range check here: a negative usbLen throws NegativeArraySizeException before
        // the lock is taken, and 0 yields an empty array. Because usbLen is a short, usbLen * 2 is
        // at most 65534 and cannot overflow int.
        byte byArrData[] = new byte[usbLen * 2];
        byte byArrReadData[] = new byte[usbLen];
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428ReadWithoutPB(ch, usbAddr, usbLen, byArrData);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
                System.arraycopy(byArrData, 0, byArrReadData, 0, usbLen);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
        return byArrReadData;
    }

    /**
     * Sle4428 Read the memory withPB.:SLE4428读主存储区数据(带保护位)
     *
     * @param ch selected channel
     * @param usbAddr 偏移地址
     * @param usbLen  读取长度
     * @return 底层返回的 usbLen * 2 字节数据
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public byte[] Sle4428ReadWithPB(byte ch, short usbAddr, short usbLen) throws Sle4428Exception {

        int ret = 99;
        // The whole usbLen * 2 buffer is returned as the native call filled it. For example,
        // usbLen 8 returns 16 bytes. The same negative-length behaviour as ReadWithoutPB applies.
        byte[] byArrData = new byte[usbLen * 2];
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428ReadWithPB(ch, usbAddr, usbLen, byArrData);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
        return byArrData;
    }

    /**
     * Read PIN Counter.:读取SLE4428的PIN计数器。
     *
     * @param ch        selected channel
     * @return PIN计数器的值
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public byte Sle4428ReadPinCounter(byte ch) throws Sle4428Exception {

        int ret = 99;
        byte[] byArrDatat = new byte[1];
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428ReadPinCounter(ch, byArrDatat);
                if (ret != 0) {

                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
            // This is the single byte the native call wrote. Java bytes are signed, so counter
            // values above 127 come back negative.
            return byArrDatat[0];
        }
    }

    /**
     * Edit PIN Counter.:修改SLE4428的PIN计数器。
     *
     * @param ch        selected channel
     * @param setCount  需要将计数器置成的数值
     * @throws Sle4428Exception    99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428EditPinCounter(byte ch, byte setCount) throws Sle4428Exception {

        int ret = 99;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428EditPinCounter(ch, setCount);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Verify PIN.:核对SLE4428的PIN。
     *
     * @param ch                 selected channel
     * @param CheckTimes 需要核对的PIN码，格式:2bytes
     * @throws Sle4428Exception    98:传入参数有误 99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428VerifyPin(byte ch, byte[] CheckTimes) throws Sle4428Exception {
        int ret = 99;
        // The PIN must be exactly 2 bytes. Null or any other length fails with 98 before the lock
        // is taken, so the native call never sees it.
        if (CheckTimes == null || CheckTimes.length != 2) {
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428VerifyPin(ch, CheckTimes);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Edit PIN.:修改PIN码。
     *
     * @param ch         selected channel
     * @param newpin 修改后的密码格式:2bytes
     * @throws Sle4428Exception    98:传入参数有误 99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428EditPin(byte ch, byte[] newpin) throws Sle4428Exception {
        int ret = 99;
        // The new PIN follows the same 2-byte rule. It is checked before the lock so bad input
        // never reaches the native call.
        if (newpin == null || newpin.length != 2) {
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428EditPin(ch, newpin);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * write the memory withoutPB.:写SLE4428的主存储区(不带保护位)。
     *
     * @param ch        selected channel
     * @param usbAddr 偏移地址(不小于0)
     * @param usbLen  写入长度(大于0且不超过Data长度)
     * @param Data      数据
     * @throws Sle4428Exception    98:传入参数有误 99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428WriteWithoutPB(byte ch, short usbAddr, short usbLen, byte[] Data) throws Sle4428Exception {
        int ret = 99;
        // The address must be 0 or more, the length at least 1, and Data must hold at least usbLen
        // bytes. A Data array longer than usbLen is passed whole, and usbLen gives the write
        // length.
        if (usbAddr < 0 || usbLen <= 0) {
            throw new Sle4428Exception(98);
        }
        if (Data == null || Data.length <= 0 || Data.length < usbLen) {
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428WriteWithoutPB(ch, usbAddr, usbLen, Data);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * write the memory withPB.:写SLE4428的主存储区(带保护位)。
     *
     * @param ch        selected channel
     * @param usbAddr 偏移地址(不小于0)
     * @param usbLen  写入长度(大于0且不超过Data长度)
     * @param Data 数据
     * @throws Sle4428Exception    98:传入参数有误 99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428WriteWithPB(byte ch, short usbAddr, short usbLen, byte[] Data) throws Sle4428Exception {
        int ret = 99;
        // These are the same argument checks as WriteWithoutPB, so usbLen never exceeds
        // Data.length when the native call runs.
        if (usbAddr < 0 || usbLen <= 0) {
            throw new Sle4428Exception(98);
        }
        if (Data == null || Data.length <= 0 || Data.length < usbLen) {
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428WriteWithPB(ch, usbAddr, usbLen, Data);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }

    /**
     * Set the Protect Bit.:对SLE4428写PB区操作。
     *
     * @param ch        selected channel
     * @param usbAddr 偏移地址(不小于0)
     * @param usbLen  写入长度(大于0且不超过Data长度)
     * @param Data 数据
     * @throws Sle4428Exception    98:传入参数有误 99:未知错误 100:sdk 版本不支持该接口 其他:底层返回的错误码
     */
    public void Sle4428SetPB(byte ch, short usbAddr, short usbLen, byte[] Data) throws Sle4428Exception {
        int ret = 99;
        // These are the same checks as the other writes. Data is handed to the native call
        // unchanged.
        if (usbAddr < 0 || usbLen <= 0) {
            throw new Sle4428Exception(98);
        }
        if (Data == null || Data.length <= 0 || Data.length < usbLen) {
            throw new Sle4428Exception(98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.Sle4428SetPB(ch, usbAddr, usbLen, Data);
                if (ret != 0) {
                    throw new Sle4428Exception(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new Sle4428Exception(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new Sle4428Exception(100);
            }
        }
    }
}
