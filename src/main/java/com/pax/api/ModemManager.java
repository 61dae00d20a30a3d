/*
 * Wraps the native modem calls in a lazily created singleton whose calls each run under
 * mRpcClient.mLock. Most operations treat a native result of 0 as success and throw a
 * ModemException built from any other code, with the message taken from
 * ModemException.searchMessage. Strings sent to the native layer are NUL-terminated first. The
 * receive calls pass a 2048-byte buffer plus a serialized length, then copy out only as many bytes
 * as the decoded length says. IOException becomes a ModemException classified by its message, and
 * UnsatisfiedLinkError becomes NO_SUPPORT_ERROR.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.COMM_PARA;

import java.io.IOException;

import pax.util.Lib;
import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Modem Manager is responsible for the method operation of the modem.
 *
 */
public class ModemManager {

    private static final String TAG = "ModemManager";
    private RpcClient mRpcClient;
    /**
     * Set by getInstance and cleared by finalize; a failed construction leaves it null, so the
     * next call retries.
     */
    private static ModemManager uniqueInstance = null;

    /**
     * Registers with synManagersStatus only after the client is obtained; a PosSideException
     * surfaces as CONN_ERROR.
     */
    private ModemManager() throws ModemException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new ModemException(ModemException.CONN_ERROR);
        }
        RpcClient.synManagersStatus(this, true);
    }

    public static synchronized ModemManager getInstance() throws ModemException {

        if (uniqueInstance == null) {
            ModemManager modemManager = new ModemManager();
            uniqueInstance = modemManager;
        }

        return uniqueInstance;
    }

    /**
     * To reset modem device.
     *
     */
    public void modemReset() throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ModemReset();
                // A code not listed in ModemException.searchMessage still travels in
                // exceptionCode, but the exception message is empty.
                if (ret != 0) {
                    throw new ModemException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * To make a dial to connect with another modem.
     *
     * @param MPara  --communication parameter.
     * @param TelNo  -- telephone number disabling far ending device.
     * @param mode   -- dial mode passed to the modem.
     */
    public void modemDial(COMM_PARA MPara, String TelNo, byte mode) throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                // A null number is sent as an empty NUL-terminated string, and a number without a
                // trailing NUL gets one, so "123" goes out as the bytes of "123\0". The bytes use
                // the platform default charset, and a null MPara sends a null parameter buffer
                // instead of a serialized one.
                if (TelNo == null) {
                    TelNo = "\0";
                }
                if (MPara == null) {
                    ret = OsPaxApi.ModemDial(null, ((TelNo.endsWith("\0")) ? TelNo : TelNo + "\0").getBytes(), mode);
                } else {
                    ret = OsPaxApi.ModemDial(MPara.serialToBuffer(), ((TelNo.endsWith("\0")) ? TelNo : TelNo + "\0").getBytes(), mode);
                }
                if (ret != 0) {
                    throw new ModemException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * To query modem status.
     */
    public byte modemCheck() throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                // The status byte is returned as is, with no exception for non-zero values, so
                // callers can compare it against the ModemException status codes.
                ret = OsPaxApi.ModemCheck();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }

        return ret;
    }

    /**
     * To send data.
     *
     * @param SendData -- data to be sent.
     */
    public void modemTxd(byte[] SendData) throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ModemTxd(SendData, ((short) SendData.length));
                if (ret != 0) {
                    throw new ModemException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * To get received data.
     */
    public byte[] modemRxd() throws ModemException {
        byte ret = -1;
        // The length array starts as 2048, the buffer size, and is decoded after the call as the
        // number of bytes received; for example, a decoded value of 10 returns a 10-byte array.
        byte[] len = Lib.Serail2ByteArray((short) 2048);
        byte[] RecvData = new byte[2048];
        byte[] newRecvData;

        int newLen;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.ModemRxd(RecvData, len);
                if (ret != 0) {
                    throw new ModemException(ret);
                }
                newLen = Lib.byteArray2Short(len);
                newRecvData = new byte[newLen];
                System.arraycopy(RecvData, 0, newRecvData, 0, newLen);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
        return newRecvData;
    }

    /**
     * To hang on.
     */
    public void onHook() throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.OnHook();
                if (ret != 0) {
                    throw new ModemException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * To hang off.
     */
    public void hangOff() throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                ret = OsPaxApi.HangOff();
                if (ret != 0) {
                    throw new ModemException(ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Get communication data from synchronized port's receiving buffer, only have
     * a character gotten each time.
     */
    public byte modemAsyncGet() throws ModemException {
        byte ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                byte[] ch = new byte[1];
                // The native call writes the single byte into ch; the byte is returned only when
                // the call reports 0, otherwise the code is thrown.
                ret = OsPaxApi.ModemAsyncGet(ch);
                if (ret != 0) {
                    throw new ModemException(ret);
                }
                return ch[0];
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * To send the M-AT command to the modem.
     *
     * @param CmdStr -- M-AT command.
     * @param TimeOut -- 10 ms for timeout interval
     */
    public byte[] modemExCommand(String CmdStr, short TimeOut) throws ModemException {
        byte ret = -1;
        // A null command is rejected before the lock is taken, with ERR_NULL_POINT and its own
        // message rather than the table text.
        if (CmdStr == null) {
            throw new ModemException(ModemException.ERR_NULL_POINT, "Null pointer exception");
        }
        if (!CmdStr.endsWith("\0")) {
            CmdStr += "\0";
        }

        synchronized (mRpcClient.mLock) {
            try {
                byte[] RespData = new byte[2048];
                byte[] Dlen = Lib.Serail2ByteArray((short) 2048);

                // TimeOut is passed unchanged; the response buffer and its length follow the same
                // 2048-byte pattern as modemRxd.
                ret = OsPaxApi.ModemExCommand(CmdStr.getBytes(), RespData, Dlen, TimeOut);
                if (ret != 0) {
                    // 1 - Buffer full, 2 - Command too long, 3 - Unsupported command
                    if (ret > 0 && ret <= 0x03) {
                        String[] msg = {"Buffer full", "Command too long", "Unsupported command"};
                        throw new ModemException(ret, msg[ret - 1]);
                    } else {
                        throw new ModemException(ret);
                    }
                }

                // The result is trimmed to the decoded response length, so a length of 0 returns a
                // zero-length array.
                int newLen = Lib.byteArray2Short(Dlen);
                byte[] newRespData = new byte[newLen];
                System.arraycopy(RespData, 0, newRespData, 0, newLen);
                return newRespData;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new ModemException(ModemException.NO_SUPPORT_ERROR);
            }
        }
    }

    @Override
    public void finalize() throws ModemException {
        try {
            // The null check makes a repeat call a no-op; otherwise it unregisters, finalizes the
            // client and clears the singleton, turning any failure into CONN_ERROR.
            if (mRpcClient != null) {
                System.out.println("ModemManager finalize()");
                RpcClient.synManagersStatus(this, false);

                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();

            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ModemException(ModemException.CONN_ERROR);
        }
    }

}
