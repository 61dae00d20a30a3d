package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Every card call follows one pattern. It validates arguments, runs the OsPaxApi call under
 * mRpcClient.mLock, and turns any nonzero result into an AT88SC153Exception with that code.
 * IOException maps to CONN_ERROR and UnsatisfiedLinkError to NOT_SUPPORT_ERROR, so callers only
 * ever see one exception type.
 */
public class AT88SC153Manager {

    private static final String TAG = "AT88SC153Manager";
    private static AT88SC153Manager uniqueInstance = null;
    private RpcClient mRpcClient;

    /**
     * Output holder for cryptoF2_153. Both arrays are 8 bytes and are filled in place by the
     * OsPaxApi call. As an inner class, an instance needs an enclosing manager.
     */
    public class QInfo {
        public byte[] Q1;
        public byte[] Q2;

        public QInfo() {
            Q1 = new byte[8];
            Q2 = new byte[8];
        }
    }

    /**
     * constructor
     *
     * @throws AT88SC153Exception
     */
    private AT88SC153Manager() throws AT88SC153Exception {
        try {
            // A failure here is reported as CONN_ERROR, and the manager is then not registered
            // through synManagersStatus.
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get the single instance of AT88SC153Manager
     *
     * @return AT88SC153Manager instance
     * @throws AT88SC153Exception
     */
    public static synchronized AT88SC153Manager getInstance() throws AT88SC153Exception {
        if (uniqueInstance == null) {
            // If the constructor throws, uniqueInstance stays null and the next call tries again.
            uniqueInstance = new AT88SC153Manager();
        }
        return uniqueInstance;
    }

    /**
     * @param channel channel number
     * @return ATR data information
     * @throws AT88SC153Exception
     * @brief Open AT88SC153 card and probe ATR
     */
    public byte[] openAT88SC153(byte channel) throws AT88SC153Exception {
        // 4-byte ATR buffer filled by the call. It is returned only when the result code is 0.
        byte[] atr = new byte[4];
        int responseCode = AT88SC153Exception.CONN_ERROR;
        // Holding this lock keeps the call from interleaving with any other call made under the
        // same RpcClient lock.
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.OpenAT88SC153(channel, atr);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                // The native entry is absent on this device. It is reported as NOT_SUPPORT_ERROR
                // rather than propagating as an Error.
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return atr;
    }

    /**
     * @param channel channel number
     * @throws AT88SC153Exception
     * @brief close AT88SC153 card
     */
    public void closeAT88SC153(byte channel) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CloseAT88SC153(channel);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Read AT88SC153 EEPROM data
     *
     * @param channel channel number
     * @param zoneNum zone number
     * @param bAddr banks address
     * @param nums read num
     * @return read data information
     * @brief This function is used to Read AT88SC153 EEPROM data.
     * bAddr >= 0, nums > 0
     */
    public byte[] readAT88SC153EEPROM(byte channel, byte zoneNum, int bAddr, int nums) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;
        // Checked before allocation. Otherwise a negative nums would throw
        // NegativeArraySizeException instead of ERR_INVALID_ARGUMENT, and zero would read nothing.
        if (bAddr < 0 || nums <= 0) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }
        // Exactly nums bytes. The same count is passed to the call, which fills this array.
        byte[] data = new byte[nums];

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.ReadAT88SC153EEPROM(channel, zoneNum, bAddr, nums, data);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }

        return data;
    }

    /**
     * Write AT88SC153 EEPROM data
     *
     * @param channel   channel number
     * @param zoneNum   zone number
     * @param bAddr     banks address
     * @param dataBlock data information
     * @brief This function is used to write AT88SC153 EEPROM data.
     * bAddr >= 0, dataBlock.length > 0
     */
    public void progAT88SC153EEPROM(byte channel, byte zoneNum, int bAddr, byte[] dataBlock) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;
        // A null or empty block is rejected before the lock is taken.
        if (bAddr < 0 || dataBlock == null || dataBlock.length == 0) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                // The whole array is written, with its length passed as the count. To write only
                // part of a buffer, pass an array holding just that range.
                responseCode = OsPaxApi.ProgAT88SC153EEPROM(channel, zoneNum, bAddr, dataBlock.length, dataBlock);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Verify AT88SC153 Secure code data
     *
     * @param channel  channel number
     * @param index    password index
     * @param rwp      the access conditions
     * @param password password, 3 bytes
     * @brief This function is used to Verify AT88SC153 Secure code.
     */
    public void verifyAT88SC153SC(byte channel, int index, int rwp, byte[] password) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;
        // The password must be exactly 3 bytes. index and rwp are passed through unchecked.
        if (password == null || password.length != 3) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.VerifyAT88SC153SC(channel, index, rwp, password);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Init AT88SC153 authentication
     *
     * @param channel    channel number
     * @param randNumber 8 byte random number
     * @brief This function is used to init authentication.
     */
    public void initAT88SC153ATH(byte channel, byte[] randNumber) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;

        // Exactly 8 bytes. Null is rejected the same way as a wrong length.
        if (randNumber == null || randNumber.length != 8) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.InitAT88SC153ATH(channel, randNumber);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * verify AT88SC153 authentication
     *
     * @param channel   channel number
     * @param challenge 8 byte challenge
     * @brief This function is used to verify authentication.
     */
    public void verifyAT88SC153ATH(byte channel, byte[] challenge) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;

        // Exactly 8 bytes. Null is rejected the same way as a wrong length.
        if (challenge == null || challenge.length != 8) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.VerifyAT88SC153ATH(channel, challenge);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Read AT88SC153 Fuse data
     *
     * @param channel channel number
     * @return FS data information
     * @brief Read AT88SC153 Fuse data
     */
    public byte readAT88SC153FS(byte channel) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;

        // One-byte out buffer, because the call returns the fuse value through an array.
        byte[] fuse = new byte[1];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.ReadAT88SC153FS(channel, fuse);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return fuse[0];
    }

    /**
     * Write AT88SC153 Fuse data
     *
     * @param channel channel number
     * @param fsVal   fuse data information
     * @brief Write AT88SC153 FS data
     */
    public void progAT88SC153FS(byte channel, byte fsVal) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                // fsVal is passed through without a check.
                responseCode = OsPaxApi.ProgAT88SC153FS(channel, fsVal);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Crypto f2 function 153
     *
     * @param Ci 8 byte Cipher
     * @param Gc 8 byte Group issurance code
     * @param Q0 8 byte Q0
     * @return QInfo data information
     * @brief This function is used to crypto f2 function.
     */
    public QInfo cryptoF2_153(byte[] Ci, byte[] Gc, byte[] Q0) throws AT88SC153Exception {
        int responseCode = AT88SC153Exception.CONN_ERROR;
        // All three inputs must be 8 bytes. Any null or other length raises ERR_INVALID_ARGUMENT
        // before the lock is taken.
        if (Ci == null || Ci.length != 8 ||
                Gc == null || Gc.length != 8 ||
                Q0 == null || Q0.length != 8) {
            throw new AT88SC153Exception(AT88SC153Exception.ERR_INVALID_ARGUMENT);
        }
        // Allocated before the call so Q1 and Q2 can be written in place. On a nonzero result this
        // object is dropped.
        QInfo qInfo = new QInfo();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CryptoF2_153(Ci, Gc, Q0, qInfo.Q1, qInfo.Q2);
                if (responseCode != 0) {
                    throw new AT88SC153Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC153Exception(AT88SC153Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC153Exception(AT88SC153Exception.NOT_SUPPORT_ERROR);
            }
        }
        return qInfo;
    }
}
