package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Same call pattern as AT88SC153Manager. Arguments are checked first, the OsPaxApi call runs under
 * mRpcClient.mLock, and a nonzero result is thrown with its own code. IOException maps to
 * CONN_ERROR and UnsatisfiedLinkError to NO_SUPPORT_ERROR. Unlike the 153 manager, reads and
 * writes pass no separate length, and the fuse write takes no value.
 */
public class AT88SC1608Manager {
    private static final String TAG = "AT88SC1608Manager";
    private static AT88SC1608Manager uniqueInstance = null;
    private RpcClient mRpcClient;

    /**
     * Output of cryptoF2: Q1 and Q2, 8 bytes each, filled in place by the call. As an inner class,
     * an instance needs an enclosing manager.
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
     * @throws AT88SC1608Exception
     */
    private AT88SC1608Manager() throws AT88SC1608Exception {
        try {
            // A failure here is reported as CONN_ERROR, and the manager is then not registered
            // through synManagersStatus.
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get the single instance of AT88SC1608Manager
     *
     * @return AT88SC1608Manager instance
     * @throws AT88SC1608Exception
     */
    public static synchronized AT88SC1608Manager getInstance() throws AT88SC1608Exception {
        if (uniqueInstance == null) {
            // If the constructor throws, uniqueInstance stays null and the next call tries again.
            uniqueInstance = new AT88SC1608Manager();
        }
        return uniqueInstance;
    }

    /**
     * @param channel channel number
     * @return ATR data information
     * @throws AT88SC1608Exception
     * @brief Open AT88SC1608 card and probe ATR
     */
    public byte[] openAT88SC1608(byte channel) throws AT88SC1608Exception {
        // 4-byte ATR buffer filled by the call. It is returned only when the result code is 0.
        byte[] atr = new byte[4];
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // Holding this lock keeps the call from interleaving with any other call made under the
        // same RpcClient lock.
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.OpenAT88SC1608(channel, atr);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                // The native entry is absent on this device. It is reported as NO_SUPPORT_ERROR
                // rather than propagating as an Error.
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
        return atr;
    }

    /**
     * @param channel channel number
     * @throws AT88SC1608Exception
     * @brief close AT88SC1608 card
     */
    public void closeAT88SC1608(byte channel) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CloseAT88SC1608(channel);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * @param channel       channel number
     * @param userZoneIndex user zone index
     * @throws AT88SC1608Exception
     * @brief set AT88SC1608 user zone address.
     */
    public void setAT88SC1608UZA(byte channel, int userZoneIndex) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                // userZoneIndex is passed through unchecked. Any nonzero result is raised with the
                // code the call returned.
                responseCode = OsPaxApi.SetAT88SC1608UZA(channel, userZoneIndex);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * read AT88SC1608 User Zone data
     *
     * @param channel channel number
     * @param baddr   the address to be read
     * @param nums    the data length
     * @return user zoner data information
     * @throws AT88SC1608Exception
     * @brief Read User Zone datas.
     * baddr must >= 0, nums must > 0
     */
    public byte[] readAT88SC1608UZ(byte channel, int baddr, int nums) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // Rejected before allocation. Otherwise a negative nums would throw
        // NegativeArraySizeException instead of ERR_INVALID_ARGUMENT.
        if (baddr < 0 || nums <= 0) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] dataBlock = new byte[nums];
        synchronized (mRpcClient.mLock) {
            try {
                // No count is passed. The size of dataBlock, set from nums, is the only length the
                // call receives.
                responseCode = OsPaxApi.ReadAT88SC1608UZ(channel, baddr, dataBlock);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
        return dataBlock;
    }

    /**
     * write AT88SC1608 User Zone data
     *
     * @param channel   channel number
     * @param baddr     the address to be written
     * @param dataBlock the datas to write
     * @throws AT88SC1608Exception
     * @brief Write UserZone data.
     * baddr must >= 0, datablock.length > 0
     */
    public void progAT88SC1608UZ(byte channel, int baddr, byte[] dataBlock) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        if (baddr < 0 || dataBlock == null || dataBlock.length == 0) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                // No count argument, so the whole array is written. Pass an array holding exactly
                // the bytes to write.
                responseCode = OsPaxApi.ProgAT88SC1608UZ(channel, baddr, dataBlock);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * read AT88SC1608 Confige Zone data
     *
     * @param channel channel number
     * @param baddr   the address to be read
     * @param nums    the data length
     * @return config data information
     * @throws AT88SC1608Exception
     * @brief Read Config Zone datas.
     * baddr must >= 0, nums must > 0
     */
    public byte[] readAT88SC1608CZ(byte channel, int baddr, int nums) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // Rejected before allocation. Otherwise a negative nums would throw
        // NegativeArraySizeException instead of ERR_INVALID_ARGUMENT.
        if (baddr < 0 || nums <= 0) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        byte[] dataBlock = new byte[nums];
        synchronized (mRpcClient.mLock) {
            try {
                // As with the user zone read, the array size is the only length passed.
                responseCode = OsPaxApi.ReadAT88SC1608CZ(channel, baddr, dataBlock);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
        return dataBlock;
    }

    /**
     * write AT88SC1608 Confige Zone data
     *
     * @param channel   channel number
     * @param baddr     the address to be written
     * @param dataBlock the datas to write
     * @throws AT88SC1608Exception
     * @brief Write Config Zone data.
     * baddr must >= 0, datablock.length > 0
     */
    public void progAT88SC1608CZ(byte channel, int baddr, byte[] dataBlock) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        if (baddr < 0 || dataBlock == null || dataBlock.length == 0) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                // The whole array is written. There is no separate count.
                responseCode = OsPaxApi.ProgAT88SC1608CZ(channel, baddr, dataBlock);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * @param channel  channel number
     * @param index    password index
     * @param rwp      the access conditions
     * @param password password, 3 bytes
     * @throws AT88SC1608Exception
     * @brief verify password
     * password.length=3
     */
    public void verifyAT88SC1608SC(byte channel, int index, int rwp, byte[] password) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // The password must be exactly 3 bytes. index and rwp are passed through unchecked.
        if (password == null || password.length != 3) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.VerifyAT88SC1608SC(channel, index, rwp, password);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * Init Authenticate
     *
     * @param channel    channel number
     * @param randNumber 8byte number
     * @throws AT88SC1608Exception
     * @brief randNumber.length==8
     */
    public void initAT88SC1608ATH(byte channel, byte[] randNumber) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // Exactly 8 bytes. Null is rejected the same way as a wrong length.
        if (randNumber == null || randNumber.length != 8) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.InitAT88SC1608ATH(channel, randNumber);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * @param channel   channel number
     * @param challenge 8 byte challenge
     * @throws AT88SC1608Exception
     * @brief verify authentication
     */
    public void verifyAT88SC1608ATH(byte channel, byte[] challenge) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // Exactly 8 bytes. Null is rejected the same way as a wrong length.
        if (challenge == null || challenge.length != 8) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.VerifyAT88SC1608ATH(channel, challenge);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * @param channel channel number
     * @return FS data information
     * @throws AT88SC1608Exception
     * @brief read 1608 fuse data
     */
    public byte readAT88SC1608FS(byte channel) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // One-byte out buffer, because the call returns the fuse value through an array.
        byte[] fuse = new byte[1];
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.ReadAT88SC1608FS(channel, fuse);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
        return fuse[0];
    }

    /**
     * @param channel channel number
     * @throws AT88SC1608Exception
     * @brief prog 1608 fuse data
     */
    public void progAT88SC1608FS(byte channel) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        synchronized (mRpcClient.mLock) {
            try {
                // Takes no value, unlike the 153 fuse write. The call receives only the channel.
                responseCode = OsPaxApi.ProgAT88SC1608FS(channel);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
    }

    /**
     * @param Ci Cipher
     * @param Gc Group issurance code
     * @param Q0 Q0
     * @return Q1 and Q2
     * @throws AT88SC1608Exception
     * @brief crypto f2 function
     */
    public QInfo cryptoF2(byte[] Ci, byte[] Gc, byte[] Q0) throws AT88SC1608Exception {
        int responseCode = AT88SC1608Exception.CONN_ERROR;
        // All three inputs must be 8 bytes. Any null or other length raises ERR_INVALID_ARGUMENT
        // before the lock is taken.
        if (Ci == null || Ci.length != 8 ||
                Gc == null || Gc.length != 8 ||
                Q0 == null || Q0.length != 8) {
            throw new AT88SC1608Exception(AT88SC1608Exception.ERR_INVALID_ARGUMENT);
        }
        // Allocated before the call so Q1 and Q2 can be written in place. On a nonzero result this
        // object is dropped.
        QInfo qInfo = new QInfo();
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.CryptoF2(Ci, Gc, Q0, qInfo.Q1, qInfo.Q2);
                if (responseCode != 0) {
                    throw new AT88SC1608Exception(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AT88SC1608Exception(AT88SC1608Exception.CONN_ERROR);
            } catch (UnsatisfiedLinkError ue) {
                throw new AT88SC1608Exception(AT88SC1608Exception.NO_SUPPORT_ERROR);
            }
        }
        return qInfo;
    }
}
