/*
 * Wraps contactless card (PICC) and M1 block commands in a lazily built singleton. Each method
 * forwards one request to OsPaxApi while holding the RpcClient's mLock, so calls from this manager
 * never overlap. A nonzero device code becomes a PiccException carrying that code, and an
 * IOException from the device call becomes one carrying 99. piccDetect fills a PiccCardInfo with
 * the card found. finalize unregisters the manager and clears the singleton, so a later
 * getInstance builds a new one.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * PICC control functions
 */
public class PiccManager {
    private static final String TAG = "PiccManager";
    /**
     * Set by getInstance and reset to null by finalize; being static, one manager is shared by all
     * callers.
     */
    private static PiccManager uniqueInstance = null;
    /**
     * Used for its mLock, which every device call below synchronizes on; once finalize sets it to
     * null, those synchronized blocks throw NullPointerException.
     */
    private RpcClient mRpcClient = null;

    /**
     * Inner, non-static class, so creating one needs a PiccManager instance; piccDetect fills it
     * with the card type, the CID, the serial with its length byte removed and the raw 300-byte
     * Other buffer.
     */
    public class PiccCardInfo {
        public byte CardType;
        public byte CID;
        public byte[] SerialInfo = null;
        public byte[] Other = null;

        /**
         * Only the first byte of CardType and CID is kept, so an empty array throws
         * ArrayIndexOutOfBoundsException; SerialNo and Other are stored by reference, not copied.
         */
        public PiccCardInfo(byte[] CardType, byte[] SerialNo, byte[] CID, byte[] Other) {
            this.CardType = CardType[0];
            this.SerialInfo = SerialNo;
            this.CID = CID[0];
            this.Other = Other;
        }

        public PiccCardInfo() {
        }

        /**
         * Same copying rules as the four-argument constructor, for filling an instance that was
         * created empty.
         */
        public void setOutput(byte[] CardType, byte[] SerialNo, byte[] CID,
                              byte[] Other) {
            this.CardType = CardType[0];
            this.SerialInfo = SerialNo;
            this.CID = CID[0];
            this.Other = Other;
        }
    }

    /**
     * Failing to get the RpcClient becomes code 99; on success the manager is registered through
     * synManagersStatus with true, which finalize reverses with false.
     */
    private PiccManager() throws PiccException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new PiccException((byte) 99);
        }
        RpcClient.synManagersStatus(this, true);
    }


    /**
     * get the unique instance of PiccManager.
     *
     * @return PiccManager
     * @throws PiccException
     */
    public static synchronized PiccManager getInstance() throws PiccException {
        // The static synchronized method keeps two threads from both seeing null and building two
        // managers.
        if (uniqueInstance == null)
            uniqueInstance = new PiccManager();
        return uniqueInstance;
    }

    /**
     * @return void
     * @throws PiccException
     */
    public void piccOpen() throws PiccException {
        // 99 stays in err, and is what the exception carries, when PiccOpen throws IOException
        // before returning a code.
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.PiccOpen();
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param type setup mode; for 0x77 and 0x57 para must not be null
     * @param para piccPara
     * @return PICC_PARA
     * @throws PiccException
     */
    public PICC_PARA piccSetup(byte type, PICC_PARA para) throws PiccException {
        byte err = 99;
        // Modes 0x77 and 0x57 need caller parameters and fail with code 98 without them; any other
        // mode falls back to a default PICC_PARA when none is given.
        if (((type == 0x77) || (type == 0x57)) && para == null) {
            throw new PiccException((byte) 98, "PICC_PARA cannot be null.");
        }

        if (para == null) {
            para = new PICC_PARA();
        }
        // The parameters are serialized into a buffer that PiccSetup may overwrite, then
        // serialFromBuffer reloads the same object from it, so the caller's object (or the new
        // default) is returned updated in place.
        byte[] out = para.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.PiccSetup(type, out);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
            // Reached only when err is 0, since every other path has already thrown.
            para.serialFromBuffer(out);
        }
        return para;
    }

    /**
     * @param type The mode that want find card.
     * @return null if the device reports code 3; otherwise
     * return PiccCardInfo object.
     * @throws PiccException
     */
    public PiccCardInfo piccDetect(byte type) throws PiccException {
        byte err = 99;
        PiccCardInfo cardInfo = null;
        byte[] CardType = new byte[1];
        byte[] SerialNo = new byte[32];
        byte[] CID = new byte[1];

        byte[] Other = new byte[300];
        synchronized (mRpcClient.mLock) {
            try {
                // The four arrays are output buffers of 1, 32, 1 and 300 bytes that the call
                // fills.
                err = OsPaxApi.PiccDetect(type, CardType, SerialNo, CID, Other);
                if (err != 0) {
                    // Code 3 is treated as no card found and returns null instead of throwing;
                    // every other nonzero code throws.
                    if (err == 3) {
                        return null;
                    }
                    throw new PiccException(err);
                } else {
                    // first byte holds the serial number length
                    int len = SerialNo[0];
                    // The length byte is signed, so 0x80 or above reads negative and is rejected,
                    // as is anything over 31, the room left after the length byte. Example:
                    // SerialNo[0] = 4 copies bytes 1 to 4 into a 4-byte serial.
                    if (len < 0 || len > SerialNo.length - 1) {
                        throw new PiccException((byte) 99, "Invalid serial number length.");
                    }
                    byte[] tmp = new byte[len];
                    System.arraycopy(SerialNo, 1, tmp, 0, len);
                    cardInfo = new PiccCardInfo(CardType, tmp, CID, Other);
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
        return cardInfo;

    }

    /**
     * @param CID  Card CID
     * @param send APDU Send Data
     * @return APDU_RESP
     * @throws PiccException
     */
    public APDU_RESP piccIsoCommand(byte CID, APDU_SEND send) throws PiccException {
        byte err = 99;
        // The empty response is serialized only to give the device an output buffer of the right
        // size to fill.
        APDU_RESP response = new APDU_RESP();
        byte[] in;
        byte[] out;

        if (send == null) {
            throw new PiccException((byte) 98, "APDU_SEND cannot be null.");
        }
        in = send.serialToBuffer();
        out = response.serialToBuffer();
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.PiccIsoCommand(CID, in, out);
                // The reply is parsed before err is checked, but a nonzero err still throws and
                // the parsed response is not returned.
                response.serialFromBuffer(out);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
        return response;
    }

    /**
     * @param type The mode that want remove card.
     * @param cid  Card CID
     * @return void
     * @throws PiccException
     */
    public void piccRemove(byte type, byte cid) throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.PiccRemove(type, cid);
                // Codes 0x01 to 0x06 each raise an exception with their own text.
                switch (err) {
                    case 0x01:
                        throw new PiccException(err, "Parameter error.");
                    case 0x02:
                        throw new PiccException(err, "Module is not opened.");
                    case 0x03:
                        throw new PiccException(err, "Card is not activated.");
                    case 0x04:
                        throw new PiccException(err, "Transmission error.");
                    case 0x05:
                        throw new PiccException(err, "Protocol error.");
                    case 0x06:
                        throw new PiccException(err, "Card is still in inductive area");
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @return void
     * @throws PiccException
     */
    public void piccClose() throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                // The result of PiccClose is not read, so this method fails only on IOException,
                // always with code 99.
                OsPaxApi.PiccClose();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param mode   authentication mode
     * @param blk    block number.
     * @param passwd M1 card Keys
     * @param sn     serial number of M1 card
     * @return void
     * @throws PiccException
     */
    public void m1Authority(byte mode, byte blk, byte[] passwd, byte[] sn) throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                // passwd and sn are passed to the device as given, with no null or length check
                // here.
                err = OsPaxApi.M1Authority(mode, blk, passwd, sn);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param blk block number.
     * @return byte[] blkData.
     * @throws PiccException
     */
    public byte[] m1ReadBlock(byte blk) throws PiccException {
        byte err = 99;
        // The block is read into a fixed 16-byte buffer that is returned whole.
        byte[] blkData = new byte[16];
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.M1ReadBlock(blk, blkData);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
        return blkData;
    }

    /**
     * @param blk     block number.
     * @param blkData blkData为M1卡每块的数据。
     * @return void
     * @throws PiccException
     */
    public void m1WriteBlock(byte blk, byte[] blkData) throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                // blkData is passed as given; no null or length check happens here.
                err = OsPaxApi.M1WriteBlock(blk, blkData);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param mode   operation mode
     * @param blk    block number.
     * @param value  operand value
     * @param dstBlk Result to block number.
     * @return void
     * @throws PiccException
     */
    public void m1Operate(byte mode, byte blk, byte[] value, byte dstBlk) throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                // value is passed as given, with no null or length check here; dstBlk is sent
                // alongside blk.
                err = OsPaxApi.M1Operate(mode, blk, value, dstBlk);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param ledIndex led index
     * @param onOff    on/off switch
     * @return void
     * @throws PiccException
     */
    public void piccLight(byte ledIndex, byte onOff) throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                // As in piccClose, the call's result is not read, so only an IOException fails,
                // with code 99.
                OsPaxApi.PiccLight(ledIndex, onOff);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param rate 速率
     * @param pol  极性
     * @return void
     * @throws PiccException
     */
    public void piccInitFelica(byte rate, byte pol) throws PiccException {
        byte err = 99;
        synchronized (mRpcClient.mLock) {
            try {
                err = OsPaxApi.PiccInitFelica(rate, pol);
                if (err != 0) {
                    throw new PiccException(err);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new PiccException(err);
            }
        }
    }

    /**
     * @param inData  传入数据
     * @param recvLen 接收缓冲区长度
     * @return byte[] 接收到的数据
     * @throws PiccException
     */
    public byte[] piccCmdExchange(byte[] inData, int recvLen) throws PiccException {
        byte u8ErrCode = 99;
        // inData must not be null, since its length is read first; a negative recvLen makes the
        // buffer allocation throw NegativeArraySizeException.
        int iInLen = inData.length;
        byte[] rOutData = null;
        // One-element array used as an in/out length: it carries the buffer capacity into the call
        // and the received byte count back out.
        int[] puiRecLen = new int[1];
        puiRecLen[0] = recvLen;
        byte[] recvBuf = (new byte[puiRecLen[0]]);
        synchronized (mRpcClient.mLock) {
            try {
                u8ErrCode = OsPaxApi.PiccCmdExchange(iInLen, inData, puiRecLen, recvBuf);
                int outLen = puiRecLen[0];
                if (u8ErrCode != 0) {
                    // Each known code gets fixed text, with 0x15 as the timeout case, and any
                    // other nonzero code becomes "Unknown error.".
                    switch (u8ErrCode) {
                        case 0x01:
                            throw new PiccException(u8ErrCode, "Parameter error.");
                        case 0x02:
                            throw new PiccException(u8ErrCode, "Module not opened.");
                        case 0x03:
                            throw new PiccException(u8ErrCode, "Card is not activated.");
                        case 0x04:
                            throw new PiccException(u8ErrCode, "Transmission error.");
                        case 0x05:
                            throw new PiccException(u8ErrCode, "Protocol error.");
                        case 0x15:
                            throw new PiccException(u8ErrCode, "Command timeout.");
                        default:
                            throw new PiccException(u8ErrCode, "Unknown error.");
                    }
                } else {
                    // Only the reported count is copied out. Example: recvLen 256 with 12 bytes
                    // received returns a 12-byte array.
                    rOutData = new byte[outLen];
                    System.arraycopy(recvBuf, 0, rOutData, 0, outLen);
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // u8ErrCode is still 99 here when PiccCmdExchange itself threw.
                throw new PiccException(u8ErrCode);
            }
        }
        return rOutData;
    }

    @Override
    public void finalize() throws PiccException {
        try {
            // The null check means only the first run does the work: it unregisters the manager,
            // finalizes the client and clears uniqueInstance, so the next getInstance makes a new
            // manager.
            if (mRpcClient != null) {
                System.out.println("PiccManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PiccException((byte) 99);
        }
    }
}
