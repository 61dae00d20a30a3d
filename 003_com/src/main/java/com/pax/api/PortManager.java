package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.ApComNative;
import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Port control functions
 */
public class PortManager {
    private static final String TAG = "PortManager";
    private static PortManager uniqueInstance = null;
    /**
     * Tracks only channel 0, the local port driven through ApComNative. Other channels keep no
     * state here.
     */
    private boolean apComIsOpen = false;
    private RpcClient mRpcClient = null;

    private PortManager() throws PortException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PortException(PortException.CONN_ERROR);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * get the unique instance of PortManager.
     *
     * @return PortManager
     * @throws PortException
     */
    public static synchronized PortManager getInstance() throws PortException {
        // Created on first call. A failed construction leaves the field null, so the next call
        // tries again.
        if (uniqueInstance == null)
            uniqueInstance = new PortManager();
        return uniqueInstance;
    }

    /**
     * Check the transmission settings.
     *
     * @param cfgString
     * @return false if the settings are one of the listed combinations, which are rejected
     */
    private boolean checkAttr(String cfgString) {
        // Comparison ignores case but needs an exact match, including no spaces. For example,
        // "115200,8,E,1" gives false and "9600,8,n,1" gives true. portOpen rejects channel 0 when
        // this returns false.
        String[] validCfg = {"115200,7,o,1", "115200,7,e,1", "115200,7,e,2",
                "115200,8,o,1", "115200,8,e,1", "115200,8,e,2"};
        for (String aValidCfg : validCfg) {
            if (cfgString.equalsIgnoreCase(aValidCfg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param channel  0 for the local serial port; 3 or 11 for ports
     *                 opened through the RPC service.
     * @param settings Must not be null or empty.
     *                 The data string format is <baudrate>, <data bits>,
     *                 <parity bits>, <stop bit>.
     * @throws PortException
     */
    public void portOpen(byte channel, String settings) throws PortException {
        byte err = PortException.CONN_ERROR;
        byte[] attr = null;

        if (settings == null || settings.isEmpty()) {
            throw new PortException(PortException.ERR_NULL_POINT, "attr cannot be null or an empty string");
        }
        // NUL-terminated for the native side. Used only for channels 3 and 11.
        attr = (settings + '\0').getBytes();

        synchronized (mRpcClient.mLock) {
            if (channel == 0) {
                // Needs exactly four fields. For example, "9600,8,n,1" opens at baud 9600 with 8
                // data bits, parity byte 'n' and 1 stop bit. Spaces around numbers make parseInt
                // fail and give INVALID_COMMUNICATION_PARAMETER.
                String[] cfg = settings.split(",");
                if (cfg.length != 4 || !checkAttr(settings)) {
                    throw new PortException(PortException.INVALID_COMMUNICATION_PARAMETER);
                }

                try {
                    int ret = ApComNative.open(Integer.parseInt(cfg[0]), Integer.parseInt(cfg[1]), (byte) cfg[2].charAt(0), Integer.parseInt(cfg[3]));
                    // A negative return from open is thrown as the code. The flag is set only
                    // when open succeeds.
                    if (ret < 0) {
                        throw new PortException(ret);
                    }
                    apComIsOpen = true;
                } catch (NumberFormatException e) {
                    Log.d(TAG, "open serial port failed, NumberFormatException");
                    throw new PortException(PortException.INVALID_COMMUNICATION_PARAMETER);
                }
            } else if (channel == 3 || channel == 11) {
                try {
                    err = OsPaxApi.PortOpen(channel, attr);
                    Log.d(TAG, "portOpen.responseCode=" + err);
                    if (err != 0) {
                        throw new PortException(err);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw new PortException(err);
                }
            } else {
                throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
            }
        }
    }

    /**
     * @return void
     * @throws PortException
     */
    public void portClose(byte channel) throws PortException {
        byte err = PortException.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            // Channel 0 requires an earlier portOpen on this instance. Other channels go to the
            // RPC call with no range check, unlike portOpen, which accepts only 3 and 11.
            if (channel == 0) {
                if (!apComIsOpen) {
                    throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
                }
                ApComNative.close();
                apComIsOpen = false;
            } else {
                try {
                    err = OsPaxApi.PortClose(channel);
                    Log.d(TAG, "portClose.responseCode=" + err);
                    if (err != 0) {
                        throw new PortException(err);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw new PortException(err);
                }
            }
        }
    }

    /**
     * @param channel
     * @return void
     * @throws PortException
     */
    public void portReset(byte channel) throws PortException {
        byte err = PortException.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            if (channel == 0) {
                if (!apComIsOpen) {
                    throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
                }
                // On channel 0, a reset only clears the native buffers.
                ApComNative.clear_buffer();
            } else {
                try {
                    err = OsPaxApi.PortReset(channel);
                    if (err != 0) {
                        throw new PortException(err);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw new PortException(err);
                }
            }
        }
    }

    /**
     * 发送数据
     *
     * @param channel
     * @param str     data to send
     * @throws PortException
     */
    public void portSends(byte channel, byte[] str) throws PortException {
        byte err = PortException.CONN_ERROR;
        if (str == null) {
            throw new PortException(PortException.ERR_NULL_POINT, "str cannot be null.");
        }
        synchronized (mRpcClient.mLock) {
            if (channel == 0) {
                // -19 means the channel is not open. Other negative results are thrown as the code.
                int result = ApComNative.send(str);
                if (result == -19) {
                    throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
                } else if (result < 0) {
                    throw new PortException(result);
                }
            } else {
                try {
                    err = OsPaxApi.PortSends(channel, str, str.length);
                    if (err != 0) {
                        throw new PortException(err);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw new PortException(err);
                }
            }
        }

    }

    /**
     * 接收数据接口，通道 0 时接收完指定长度的数据才返回
     *
     * @param channel
     * @param usRcvLen  期待接收长度
     * @param usTimeOut 接收超时
     * @return 返回接收到的数据缓存
     * @throws PortException
     */
    public byte[] portRecvs(byte channel, int usRcvLen, int usTimeOut) throws PortException {
        int actualRcvLen = PortException.CONN_ERROR;
        if (usRcvLen <= 0) {
            throw new PortException(PortException.ERR_NULL_POINT, "usRcvLen must be greater than 0 ");
        }
        int totalLen = 0;
        byte[] pszBuf = new byte[usRcvLen];
        int startPos = 0;
        byte[] rcvbuf = null;
        synchronized (mRpcClient.mLock) {
            if (channel == 0) {
                long start = System.currentTimeMillis();
                rcvbuf = new byte[usRcvLen];
                // Channel 0 repeats reads until exactly usRcvLen bytes have been gathered. Each
                // read asks only for the bytes still needed and gets the full timeout.
                do {
                    actualRcvLen = ApComNative.recv(pszBuf, usRcvLen - totalLen, usTimeOut);
                    Log.d(TAG, "actualRcvLen :" + actualRcvLen);

                    long end = System.currentTimeMillis();

                    // The elapsed time is counted in milliseconds from the start of the whole
                    // call. A zero-length read, or elapsed time past usTimeOut before all bytes
                    // are gathered, raises a timeout even after some bytes have arrived.
                    if (actualRcvLen == 0 || (((end - start) > usTimeOut) && totalLen + actualRcvLen != usRcvLen)) {
                        throw new PortException(PortException.TIMEOUT_RECEIVING_DATA);
                    } else if (actualRcvLen == -19) {
                        throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
                    } else if (actualRcvLen < 0) {
                        // The negative value is used directly as the code, so -255, -254 and -240
                        // get their messages.
                        throw new PortException(actualRcvLen);
                    } else if (actualRcvLen > 0) {
                        System.arraycopy(pszBuf, 0, rcvbuf, startPos, actualRcvLen);
                        startPos += actualRcvLen;
                        totalLen += actualRcvLen;
                    }

                } while (totalLen != usRcvLen);
                Log.d(TAG, "totalLen :" + totalLen);
            } else {
                try {
                    // Other channels make a single read, which may return fewer than usRcvLen
                    // bytes. The result is trimmed to the returned length, and 0 gives an empty
                    // array.
                    actualRcvLen = OsPaxApi.PortRecvs(channel, pszBuf, usRcvLen, usTimeOut);
                    Log.d(TAG, "actualRcvLen :" + actualRcvLen);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    throw new PortException(PortException.CONN_ERROR);
                }
                if (actualRcvLen < 0) {
                    throw new PortException(actualRcvLen);
                }
                rcvbuf = new byte[actualRcvLen];
                System.arraycopy(pszBuf, 0, rcvbuf, 0, actualRcvLen);
            }
        }
        return rcvbuf;
    }

    /**
     * 检查指定通道发送缓冲区缓冲池的状态
     *
     * @param channel
     * @return 0 或 1，其他状态码以异常抛出
     * @throws PortException
     */
    public byte portTxPoolCheck(byte channel) throws PortException {
        byte err = PortException.CONN_ERROR;
        // Channel 0 is not supported for pool checks or peeking.
        if (channel == 0) {
            throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
        }
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.PortTxPoolCheck(channel);
                // Both 0 and 1 are normal results and are returned to the caller.
                if (err != 0 && err != 1) {
                    throw new PortException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PortException(err);
            }
        }
        return err;
    }

    /**
     * 查看指定通道接收缓冲区中的数据
     *
     * @param channel  通道
     * @param want_len 期望长度
     * @return 实际得到的数据
     * @throws PortException
     */

    public byte[] portPeep(byte channel, short want_len) throws PortException {
        int retLen = PortException.CONN_ERROR;
        if (channel == 0) {
            throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
        }

        // want_len is a short, so at most 32767 bytes can be requested.
        if (want_len <= 0) {
            throw new PortException(PortException.ERR_NULL_POINT, "want_len must be greater than 0 ");
        }
        byte[] buf = new byte[want_len];
        byte[] realBuf = null;
        synchronized (mRpcClient.mLock) {
            try {
                retLen = OsPaxApi.PortPeep(channel, buf, want_len);
                if (retLen < 0) {
                    if (retLen == -2) {
                        // The cast keeps -2 and -3 unchanged; -240 is passed without a cast. These
                        // branches set their own text, so searchMessage is
                        // not consulted.
                        throw new PortException((byte) retLen, "Channel number wrong.");
                    } else if (retLen == -3) {
                        throw new PortException((byte) retLen, "Unopened channel.");
                    } else if (retLen == -240) {
                        throw new PortException(retLen, "Modem is running.");
                    } else {
                        throw new PortException((byte) retLen);
                    }
                } else {
                    realBuf = new byte[retLen];
                    System.arraycopy(buf, 0, realBuf, 0, retLen);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PortException(PortException.CONN_ERROR);
            }
        }
        return realBuf;
    }

    @Override
    public void finalize() throws PortException {
        try {
            if (mRpcClient != null) {
                System.out.println("PortManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PortException(PortException.CONN_ERROR);
        }
    }
}
