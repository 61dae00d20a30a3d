/*
 * Drives an AT88SC102 secure memory card in a given slot through native OsPaxApi functions: power
 * and reset control, reading, checking and changing the 2-byte security code, writing fixed-size
 * zones, erasing and writing the two application zones, setting erase or read-only state and
 * programming fuses. A lazily created singleton holds the RpcClient. Each operation validates its
 * arguments, copies fixed-size inputs into new arrays of exact length, locks mRpcClient.mLock, and
 * converts results into AT88SC102Exception in the same way in every method. finalize unregisters
 * the manager, releases the client and clears the singleton, so a later getInstance builds a new
 * one.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class AT88SC102Manager {

    /**
     * Cleared only by finalize, which is the one path to a fresh manager and a new RpcClient
     * registration after the first getInstance.
     */
    private static AT88SC102Manager uniqueInstance = null;

    /**
     * Set by the constructor, used in each operation only for its mLock, and released and set to
     * null in finalize.
     */
    private RpcClient mRpcClient;
    private static final String TAG = "AT88SC102Manager";


    /**
     * private constructor
     *
     * @throws AT88SC102Exception
     */
    private AT88SC102Manager() throws AT88SC102Exception {
        // On failure the stack trace is printed and CONN_ERROR is thrown, leaving uniqueInstance
        // null so the next getInstance tries again.
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
        }
        // Registration happens only once the client is obtained; finalize undoes it by passing
        // false.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * get instance
     *
     * @return instance
     * @throws AT88SC102Exception
     */
    public static synchronized AT88SC102Manager getInstance() throws AT88SC102Exception {
        // Class-level synchronization makes the null check and the construction atomic across
        // threads.
        if (uniqueInstance == null) {
            uniqueInstance = new AT88SC102Manager();
        }
        return uniqueInstance;
    }


    /**
     * 给此插槽的卡上电
     *
     * @param slot 卡插槽
     * @throws AT88SC102Exception 命令失败
     */
    public void AT88SC102PowerOn(int slot) throws AT88SC102Exception {
        // slot is not checked in Java; any value goes to the native call, and a nonzero result
        // such as AT88SC102_CARD_NOEXIST (-1) becomes the exception code.
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Locks the client's mLock object, so this native call cannot overlap any other block that
        // locks the same object.
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102PowerOn(slot);
                // A nonzero code is thrown directly. AT88SC102Exception is not an IOException, so
                // the catches below do not rewrap it.
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                // The I/O message is kept only in the log, because the thrown exception carries
                // just CONN_ERROR.
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                // A native method that cannot be linked becomes NO_SUPPORT_ERROR (100) instead of
                // an Error reaching the caller.
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 复位卡
     *
     * @param slot 卡插槽
     * @throws AT88SC102Exception 命令失败
     */
    public void AT88SC102Reset(int slot) throws AT88SC102Exception {
        // Same flow as power-on; only the native function differs.
        int responseCode = AT88SC102Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102Reset(slot);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 停止并关闭卡
     *
     * @param slot 卡插槽
     * @throws AT88SC102Exception 命令失败
     */
    public void AT88SC102PowerOff(int slot) throws AT88SC102Exception {
        // Same flow as power-on; any nonzero result from the native power-off is thrown with its
        // own code.
        int responseCode = AT88SC102Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102PowerOff(slot);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 从AT88SC102卡指定的addr开始读取num个字节数据
     *
     * @param slot  卡插槽
     * @param addr  此参数决定操作哪个区域的数据，不能小于0
     * @param num   操作的字节长度，必须大于0
     * @return 读取到的数据
     * @throws AT88SC102Exception 参数有误或执行失败
     */
    public byte[] AT88SC102ReadString(int slot, int addr, int num) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // addr must be zero or more and num positive. num is not passed separately, so the array
        // length alone carries the read count to the native side.
        if ((addr < 0) || (num <= 0)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        // For example, addr 10 and num 4 allocate 4 bytes, which the native call fills starting at
        // card address 10.
        byte[] pBuf = new byte[num];
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102ReadString(slot, addr, pBuf);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
        // Returned only after a zero result; any failure throws instead of handing back a partly
        // filled buffer.
        return pBuf;
    }

    /**
     * 验证 AT88SC102 安全码（密码）
     *
     * @param slot   卡插槽
     * @param  psw 传入的密码，数据长度为 2 字节。
     * @throws AT88SC102Exception  数据长度错误或验证密码错误
     */
    public void AT88SC102VerifySC(int slot, byte[] psw) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // The security code must be exactly 2 bytes. Null, shorter or longer arrays fail with
        // ERR_INVALID_ARGUMENT before any lock or native call.
        if ((psw == null) || (psw.length != 2)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102VerifySC(slot, psw);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 更新AT88SC102的安全码（密码）
     *
     * @param slot   卡插槽
     * @param  psw 输入的密码，数据长度为 2 字节。
     * @throws AT88SC102Exception 数据长度错误或执行失败
     */
    public void AT88SC102UpdateSC(int slot, byte[] psw) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Same exact-2-byte rule as AT88SC102VerifySC; here the caller's array is passed as given
        // rather than copied.
        if ((psw == null) || (psw.length != 2)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102UpdateSC(slot, psw);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 写AT88SC102 IZ 区
     *
     * @param slot  卡插槽
     * @param  pBuf 写入的数据，取前 8 个字节
     * @throws AT88SC102Exception 数据长度错误或写入数据失败
     */
    public void AT88SC102WriteIZ(int slot, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // At least 8 bytes are required and only the first 8 are copied, so a 10-byte buffer sends
        // bytes 0 to 7 and drops the last two.
        if ((pBuf == null) || (pBuf.length < 8)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }
        // The new 8-byte array gives the native call an exact-length buffer however long pBuf is,
        // and the caller's own array is not handed over.
        byte[] dataIn = new byte[8];
        System.arraycopy(pBuf, 0, dataIn, 0, 8);
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteIZ(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 写 AT88SC102 CPZ 区
     *
     * @param slot  卡插槽
     * @param  pBuf 密文数据，取前 8 个字节
     * @throws AT88SC102Exception 数据长度错误或写入数据失败
     */
    public void AT88SC102WriteCPZ(int slot, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Same 8-byte rule as the IZ write: shorter input is rejected and longer input is cut to
        // its first 8 bytes.
        if ((pBuf == null) || (pBuf.length < 8)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }
        byte[] dataIn = new byte[8];
        System.arraycopy(pBuf, 0, dataIn, 0, 8);

        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteCPZ(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 写 AT88SC102 EZ1 区
     *
     * @param slot  卡插槽
     * @param  pBuf 写入的数据，取前 6 个字节
     * @throws AT88SC102Exception 数据长度错误或写入数据失败
     */
    public void AT88SC102WriteEZ1(int slot, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Needs at least 6 bytes and sends only the first 6; a 6-byte array is sent whole.
        if ((pBuf == null) || (pBuf.length < 6)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] dataIn = new byte[6];
        System.arraycopy(pBuf, 0, dataIn, 0, 6);
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteEZ1(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 写 AT88SC102 EZ2 区
     *
     * @param slot  卡插槽
     * @param  pBuf 写入的数据，取前 4 个字节
     * @throws AT88SC102Exception 数据长度错误或写入数据失败
     */
    public void AT88SC102WriteEZ2(int slot, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Needs at least 4 bytes and sends only the first 4; a 7-byte buffer sends bytes 0 to 3.
        if ((pBuf == null) || (pBuf.length < 4)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] dataIn = new byte[4];
        System.arraycopy(pBuf, 0, dataIn, 0, 4);
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteEZ2(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 写 AT88SC102 EC2 区
     *
     * @param slot  卡插槽
     * @param  pBuf 写入的数据，取前 16 个字节
     * @throws AT88SC102Exception 数据长度错误或写入数据失败
     */
    public void AT88SC102WriteEC2(int slot, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Needs at least 16 bytes; a 20-byte buffer sends bytes 0 to 15.
        if ((pBuf == null) || (pBuf.length < 16)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] dataIn = new byte[16];
        System.arraycopy(pBuf, 0, dataIn, 0, 16);
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteEC2(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 写AT88SC102 MTZ 区
     *
     * @param slot  卡插槽
     * @param  pBuf 配置数据，取前 2 个字节
     * @throws AT88SC102Exception 数据长度错误或写入数据失败
     */
    public void AT88SC102WriteMTZ(int slot, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Needs at least 2 bytes and sends only the first 2.
        if ((pBuf == null) || (pBuf.length < 2)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] dataIn = new byte[2];
        System.arraycopy(pBuf, 0, dataIn, 0, 2);
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteMTZ(slot, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 擦除或只读置位。
     *
     * @param slot   卡插槽
     * @param  erOrWr 0 代表擦除，1 代表置位
     * @throws AT88SC102Exception  参数有误或执行失败
     */
    public void AT88SC102BlockErWrite(int slot, int erOrWr) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;

        // Only 0 and 1 are accepted; a value such as 2 fails before the lock is taken.
        if (erOrWr != 0 && erOrWr != 1) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102BlockErWrite(slot, erOrWr);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * 永久固定熔丝位。
     *
     * @param slot   卡插槽
     * @param  fuseType 熔丝类型，取值 0、1 或 2
     * @throws AT88SC102Exception  参数有误或执行失败
     */
    public void AT88SC102FusePGM(int slot, int fuseType) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;

        // Only fuse types 0, 1 and 2 pass, and the value is forwarded unchanged.
        if (fuseType != 0 && fuseType != 1 && fuseType != 2) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102FusePGM(slot, fuseType);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }
    // -----------------SL1 application zone write -------------------------

    /**
     * 写入 AT88SC102 中的 SL1 应用区。
     *
     * @param slot   卡插槽
     * @param az     要写入的应用区域。 0：应用区 1； 1：应用区 2
     * @param offset 写地址
     * @param pBuf   操作数据内容
     * @throws AT88SC102Exception  参数有误或执行失败
     */
    public void AT88SC102WriteAZSL1(int slot, int az, int offset, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // az must be 0 or 1, offset zero or more and pBuf non-empty. Unlike the fixed-zone writes,
        // the whole buffer goes through at its own length, so offset plus length is not bounded
        // here.
        if ((az != 0 && az != 1) || (offset < 0) || (pBuf == null) || (pBuf.length <= 0)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteAZSL1(slot, az, offset, pBuf);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    //--------------------SL2 application zone erase/write----------------------

    /**
     * 擦除 AT88SC102 卡中的应用区。
     *
     * @param slot 卡插槽
     * @param az   要擦除的应用区域。 0：应用区 1， 1：应用区 2
     * @param pEZ  擦除密码。
     *             az = 0：取前 6 个字节，az = 1：取前 4 个字节
     * @throws AT88SC102Exception  参数有误或执行失败
     */
    public void AT88SC102EraseAZSL2(int slot, int az, byte[] pEZ) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        byte[] dataIn = null;
        // This check rules out only empty keys; the minimum length for each zone follows.
        if ((az != 0 && az != 1) || (pEZ == null) || (pEZ.length <= 0)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }
        // az 0 needs an erase key of at least 6 bytes and az 1 at least 4. For example, az 1 with
        // a 5-byte key sends the first 4 bytes, while az 0 with the same key fails.
        if (az == 0) {
            if (pEZ.length < 6) {
                throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
            }
            dataIn = new byte[6];
            System.arraycopy(pEZ, 0, dataIn, 0, 6);
        } else if (az == 1) {
            if (pEZ.length < 4) {
                throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
            }
            dataIn = new byte[4];
            System.arraycopy(pEZ, 0, dataIn, 0, 4);
        }

        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102EraseAZSL2(slot, az, dataIn);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    //-------------------SL2 application zone write-------------------------

    /**
     * 写 AT88SC102 中的应用区
     *
     * @param slot   卡插槽
     * @param az     要写入的应用区域。 0：应用区 1； 1：应用区 2
     * @param offset 写入地址
     * @param pBuf   要写入的数据
     * @throws AT88SC102Exception  参数有误或执行失败
     */
    public void AT88SC102WriteAZSL2(int slot, int az, int offset, byte[] pBuf) throws AT88SC102Exception {
        int responseCode = AT88SC102Exception.CONN_ERROR;
        // Same checks as AT88SC102WriteAZSL1, with the whole buffer passed; only the native
        // function differs.
        if ((az != 0 && az != 1) || (offset < 0) || (pBuf == null) || (pBuf.length <= 0)) {
            throw new AT88SC102Exception(AT88SC102Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                //调用从pos侧
                responseCode = OsPaxApi.AT88SC102WriteAZSL2(slot, az, offset, pBuf);
                if (responseCode != 0) {
                    throw new AT88SC102Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC102Exception(AT88SC102Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * The body runs only while mRpcClient is set, so a second call does nothing. It unregisters
     * through synManagersStatus(this, false), calls the client's finalize, then clears both the
     * client and the static singleton before super.finalize.
     */
    @Override
    public void finalize() throws AT88SC102Exception {

        try {
            if (mRpcClient != null) {
                System.out.println("AT88SC102Manager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new AT88SC102Exception(AT88SC102Exception.CONN_ERROR);
        }
    }


}
