/*
 * Wraps the contactless reader's native calls in OsPaxApi behind a lazily created singleton, and
 * turns nonzero native return codes into PiccException. Each public method forwards to a private
 * ...Ex twin. When PaxUtil.isMultiLockSupport() is false, the twin runs inside
 * synchronized(mRpcClient.mLock), so it is serialized against other holders of that shared
 * monitor; otherwise it runs without that lock. The twins build output buffers, call the native
 * function, check its code, and then copy results into Java objects or trimmed arrays. finalize
 * undoes the constructor's registration and clears the singleton.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import java.io.IOException;
import java.util.Arrays;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class PiccManager {
    private final static String TAG = "PiccManager";
    /**
     * Shared client obtained from RpcClient.getInstance(). Its mLock field is the monitor the
     * public wrappers hold when multi-lock support is absent. finalize nulls this field, which
     * also stops finalize from running twice.
     */
    private RpcClient mRpcClient = null;

    /**
     * Private, so getInstance is the only way to build one. A PosSideException raised while
     * obtaining the client is printed and rethrown as a PiccException carrying its message. This
     * manager is registered with synManagersStatus(this, true) only after the client has been
     * obtained, and finalize reverses that registration with false.
     */
    private PiccManager() throws PiccException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException posee) {
            posee.printStackTrace();
            throw PiccException.getPiccException(posee.getMessage());
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Set lazily by getInstance and reset to null by finalize, so a later getInstance call builds
     * and registers a fresh manager.
     */
    private static PiccManager uniqueInstance = null;

    /**
     * Static and synchronized, so two threads racing on first use cannot both construct a manager.
     * If the constructor throws, the field stays null and the next call tries again.
     */
    public static synchronized PiccManager getInstance() throws PiccException {
        if (uniqueInstance == null) {
            uniqueInstance = new PiccManager();
        }
        return uniqueInstance;
    }

    //=======================  PICC MANAGEMENT ==============================================

    private void piccOpenEx() throws PiccException {
        // Pattern shared by the ...Ex methods that check a result: the initial 0x63 is overwritten
        // by the native result. Zero means success and any other code becomes a PiccException
        // built from that code. An IOException is logged and converted through getPiccException
        // with its message. An UnsatisfiedLinkError (native method not linked) becomes the fixed
        // code 0x64.
        byte responseCode = (byte) 0x63;
        try {
            responseCode = OsPaxApi.PiccOpen();
            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    /**
     * Shows the locking choice every wrapper below makes. With multi-lock support the call goes
     * straight through; otherwise mRpcClient.mLock is held for the whole native call.
     */
    public void piccOpen() throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            piccOpenEx();
        } else {
            synchronized (mRpcClient.mLock) {
                piccOpenEx();
            }
        }
    }

    /**
     * Reads or writes reader parameters through a serialized PICC_PARA. The buffer travels both
     * ways: it carries settings down, and after a zero result it is parsed back into the same
     * object.
     */
    private PICC_PARA piccSetupEx(byte ucMode, PICC_PARA Setting) throws PiccException {
        byte responseCode = (byte) 0x63;
        // Mode 'w' or 'W' needs real settings, so a null there fails with code 0x62 before any
        // native call. In any other mode a null is replaced by a fresh default PICC_PARA, which
        // serves as the output buffer.
        if ((ucMode == 'w' || ucMode == 'W') && Setting == null) {
            throw new PiccException((byte) 0x62, "PICC_PARA cannot be null.");
        }

        if (Setting == null) {
            Setting = new PICC_PARA();
        }

        byte[] vPiccPara = Setting.serialToBuffer();

        try {
            responseCode = OsPaxApi.PiccSetup(ucMode, vPiccPara);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
        // Reached only after a zero result. The PICC_PARA passed in, or the new default one, is
        // overwritten from the buffer and returned, so a caller's own object is changed as well.
        Setting.serialFromBuffer(vPiccPara);
        return Setting;
    }

    /**
     * The returned PICC_PARA is the one filled from the native buffer; see piccSetupEx for the
     * null and mode rules.
     */
    public PICC_PARA piccSetup(byte ucMode, PICC_PARA Setting) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            return Setting = piccSetupEx(ucMode, Setting);
        } else {
            synchronized (mRpcClient.mLock) {
                return Setting = piccSetupEx(ucMode, Setting);
            }
        }
    }

    /**
     * Deprecated, and its body is empty: calling it neither touches the reader nor throws.
     */
    @Deprecated
    public void piccSetupIdCard(byte flag, int timeout) throws PiccException {

    }

    /**
     * Inner, non-static class holding one detection result, so every instance belongs to an
     * enclosing manager. Its fields are public and read directly.
     */
    public class PiccCardInfo {
        public byte CardType;
        public byte[] SerialInfo = null;
        public byte CID;
        public byte[] Other = null;

        /**
         * Takes only element 0 of CardType and CID, which the detect methods allocate with length
         * one. SerialNo and Other are stored by reference, not copied.
         */
        public PiccCardInfo(byte[] CardType, byte[] SerialNo, byte[] CID, byte[] Other) {
            this.CardType = CardType[0];
            this.SerialInfo = SerialNo;
            this.CID = CID[0];
            this.Other = Other;
        }

        /**
         * Leaves both bytes at zero and both arrays null, for later filling through setOutput.
         */
        public PiccCardInfo() {
        }

        /**
         * Same unpacking as the four-argument constructor, so an existing instance can be
         * refilled.
         */
        public void setOutput(byte[] CardType, byte[] SerialNo, byte[] CID, byte[] Other) {
            this.CardType = CardType[0];
            this.SerialInfo = SerialNo;
            this.CID = CID[0];
            this.Other = Other;
        }
    }

    /**
     * Polls for a card in the given Mode. The native call fills a one-byte CardType and CID, a
     * 32-byte SerialInfo whose first byte is a length, and a 300-byte Other buffer. A null return
     * is a normal outcome the caller must check.
     */
    private PiccCardInfo piccDetectEx(byte Mode) throws PiccException {
        byte responseCode = (byte) 0x63;
        PiccCardInfo PiccCardInfo = null;
        byte[] CardType = new byte[1];
        byte[] CID = new byte[1];
        byte[] SerialInfo = new byte[32];
        byte[] Other = new byte[300];

        try {
            responseCode = OsPaxApi.PiccDetect(Mode, CardType, SerialInfo, CID, Other);

            if (responseCode != 0) {
                // Only codes 3 and 34 are folded into a null result; every other nonzero code
                // throws.
                if (responseCode == 3 || responseCode == 34) {
                    return null;
                }
                throw new PiccException(responseCode);
            }

            // The serial length byte is capped at 32, and the bytes after it are copied. For
            // example, a length byte of 4 yields SerialInfo[1] to SerialInfo[4] as a 4-byte array.
            int i = SerialInfo[0] > 32 ? 32 : SerialInfo[0];
            byte[] SerialNo = new byte[i];
            System.arraycopy(SerialInfo, 1, SerialNo, 0, i);
            PiccCardInfo = new PiccCardInfo(CardType, SerialNo, CID, Other);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }

        return PiccCardInfo;
    }

    /**
     * Returns null for native codes 3 or 34, and otherwise a PiccCardInfo whose SerialInfo is
     * trimmed to the reported length.
     */
    public PiccCardInfo piccDetect(byte Mode) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            return piccDetectEx(Mode);
        } else {
            synchronized (mRpcClient.mLock) {
                return piccDetectEx(Mode);
            }
        }
    }

    /**
     * Same as the one-argument form, except that the caller can seed the Other buffer with input.
     */
    private PiccCardInfo piccDetectEx(byte Mode, byte[] SendBuff) throws PiccException {
        byte responseCode = (byte) 0x63;
        PiccCardInfo PiccCardInfo = null;
        byte[] CardType = new byte[1];
        byte[] CID = new byte[1];
        byte[] SerialInfo = new byte[32];
        byte[] Other = null;
        // Caller data is used only in mode 'v' or 'V' with a non-null buffer. A copy is passed, so
        // the native call writes into the copy, SendBuff is left untouched, and the copy becomes
        // the result's Other. In every other case a zeroed 300-byte buffer is used, as in
        // piccDetectEx(byte).
        if ((Mode == 'v' || Mode == 'V') && (SendBuff != null)) {

            Other = Arrays.copyOf(SendBuff, SendBuff.length);
        } else {
            Other = new byte[300];
        }

        try {
            responseCode = OsPaxApi.PiccDetect(Mode, CardType, SerialInfo, CID, Other);

            if (responseCode != 0) {
                if (responseCode == 3 || responseCode == 34) {
                    return null;
                }
                throw new PiccException(responseCode);
            }

            int i = SerialInfo[0] > 32 ? 32 : SerialInfo[0];
            byte[] SerialNo = new byte[i];
            System.arraycopy(SerialInfo, 1, SerialNo, 0, i);
            PiccCardInfo = new PiccCardInfo(CardType, SerialNo, CID, Other);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
        return PiccCardInfo;
    }

    /**
     * ExtraInfo is read only in mode 'v' or 'V'; otherwise this behaves like piccDetect(byte).
     */
    public PiccCardInfo piccDetect(byte Mode, byte[] ExtraInfo) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            return piccDetectEx(Mode, ExtraInfo);
        } else {
            synchronized (mRpcClient.mLock) {
                return piccDetectEx(Mode, ExtraInfo);
            }
        }
    }

    /**
     * Sends one APDU_SEND to the card with channel byte Cid. The request is serialized as input,
     * and an empty APDU_RESP is serialized as an output buffer that the native call fills.
     */
    private APDU_RESP piccIsoCommandEx(byte Cid, APDU_SEND ApduSend) throws PiccException {
        byte responseCode = (byte) 0x63;
        APDU_RESP ApduRecv = new APDU_RESP();
        byte[] vApduSend = null;

        // A null request is rejected with code 0x62 before any native call.
        if (ApduSend != null) {
            vApduSend = ApduSend.serialToBuffer();
        } else {
            throw new PiccException((byte) 0x62, "APDU_SEND cannot be null.");
        }
        byte[] vApduRecv = ApduRecv.serialToBuffer();

        try {
            responseCode = OsPaxApi.PiccIsoCommand(Cid, vApduSend, vApduRecv);
            // The response is parsed before the result code is checked. On a nonzero code the
            // exception replaces the return, so callers only receive an APDU_RESP from a zero
            // result.
            ApduRecv.serialFromBuffer(vApduRecv);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
        return ApduRecv;
    }

    /**
     * The APDU_RESP made here is replaced by the one piccIsoCommandEx returns.
     */
    public APDU_RESP piccIsoCommand(byte Cid, APDU_SEND ApduSend) throws PiccException {
        APDU_RESP ApduRecv = new APDU_RESP();
        if(PaxUtil.isMultiLockSupport()) {
            ApduRecv = piccIsoCommandEx(Cid, ApduSend);
        } else {
            synchronized (mRpcClient.mLock) {
                ApduRecv = piccIsoCommandEx(Cid, ApduSend);
            }
        }
        return ApduRecv;
    }

    /**
     * Unlike most methods here, only codes 1 to 6 and 21 throw. Codes 1 to 6 carry a fixed message
     * and 21 carries just the code; 0 and every other value return normally.
     */
    private void piccRemoveEx(byte flag, byte cid) throws PiccException {
        byte responseCode = (byte) 0x63;

        try {
            responseCode = OsPaxApi.PiccRemove(flag, cid);

            if (responseCode == 1) {
                throw new PiccException(responseCode, "Parameter error.");
            } else if (responseCode == 2) {
                throw new PiccException(responseCode, "Module is not opened.");
            } else if (responseCode == 3) {
                throw new PiccException(responseCode, "Card is not activated.");
            } else if (responseCode == 4) {
                throw new PiccException(responseCode, "Transmission error.");
            } else if (responseCode == 5) {
                throw new PiccException(responseCode, "Protocol error.");
            } else if (responseCode == 6) {
                throw new PiccException(responseCode, "Card is still in inductive area");
            } else if (responseCode == 21) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    /**
     * Throws only for the codes listed in piccRemoveEx, under the same locking choice as the other
     * wrappers.
     */
    public void piccRemove(byte flag, byte cid) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            piccRemoveEx(flag, cid);
        } else {
            synchronized (mRpcClient.mLock) {
                piccRemoveEx(flag, cid);
            }
        }
    }

    /**
     * The native result is not read, so only an IOException or an UnsatisfiedLinkError makes this
     * throw.
     */
    private void piccCloseEx() throws PiccException {
        byte responseCode = (byte) 0x63;
        try {
            OsPaxApi.PiccClose();

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    public void piccClose() throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            piccCloseEx();
        } else {
            synchronized (mRpcClient.mLock) {
                piccCloseEx();
            }
        }
    }

//=======================  M1 CARD MANAGEMENT ==============================================

    private void m1AuthorityEx(byte Mode, byte BlkNo, byte[] KeyValue, byte[] UID) throws PiccException {
        // Passes Mode, BlkNo, KeyValue and UID unchanged to OsPaxApi.M1Authority. No argument
        // checks happen on this side, and any nonzero result throws with that code.
        byte responseCode = (byte) 0x63;
        try {
            responseCode = OsPaxApi.M1Authority(Mode, BlkNo, KeyValue, UID);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    /**
     * Returns normally only when M1Authority reports zero.
     */
    public void m1Authority(byte Mode, byte BlkNo, byte[] KeyValue, byte[] UID) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            m1AuthorityEx(Mode, BlkNo, KeyValue, UID);
        } else {
            synchronized (mRpcClient.mLock) {
                m1AuthorityEx(Mode, BlkNo, KeyValue, UID);
            }
        }
    }

    private byte[] m1ReadBlockEx(byte BlockNo) throws PiccException {
        byte responseCode = (byte) 0x63;
        // Fixed 16-byte buffer that the native read fills. It is returned whole, with no length
        // trimming.
        byte[] BlkValue = new byte[16];
        try {
            responseCode = OsPaxApi.M1ReadBlock(BlockNo, BlkValue);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
        return BlkValue;
    }

    public byte[] m1ReadBlock(byte BlkNo) throws PiccException {
        // This 16-byte array is discarded in favour of the one m1ReadBlockEx returns.
        byte[] BlkValue = new byte[16];
        if(PaxUtil.isMultiLockSupport()) {
            BlkValue = m1ReadBlockEx(BlkNo);
        } else {
            synchronized (mRpcClient.mLock) {
                BlkValue = m1ReadBlockEx(BlkNo);
            }
        }
        return BlkValue;
    }

    /**
     * BlkValue is handed to the native write as given; its length is not checked here.
     */
    private void m1WriteBlockEx(byte BlockNo, byte[] BlkValue) throws PiccException {
        byte responseCode = (byte) 0x63;

        try {
            responseCode = OsPaxApi.M1WriteBlock(BlockNo, BlkValue);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    /**
     * Returns normally only on a zero native result.
     */
    public void m1WriteBlock(byte BlockNo, byte[] BlkValue) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            m1WriteBlockEx(BlockNo, BlkValue);
        } else {
            synchronized (mRpcClient.mLock) {
                m1WriteBlockEx(BlockNo, BlkValue);
            }
        }
    }

    /**
     * Forwards the operation byte, sector, value buffer and update sector unchanged; any nonzero
     * result throws.
     */
    private void m1OperateEx(byte ucOperate, byte ucSector, byte[] paucValue, byte ucUpdateSector) throws PiccException {
        byte responseCode = (byte) 0x63;

        try {
            responseCode = OsPaxApi.M1Operate(ucOperate, ucSector, paucValue, ucUpdateSector);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    /**
     * Same locking choice as the other wrappers; nothing is returned on success.
     */
    public void m1Operate(byte ucOperate, byte ucSector, byte[] paucValue, byte ucUpdateSector) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            m1OperateEx(ucOperate, ucSector, paucValue, ucUpdateSector);
        } else {
            synchronized (mRpcClient.mLock) {
                m1OperateEx(ucOperate, ucSector, paucValue, ucUpdateSector);
            }
        }
    }

//=======================  OTHER FUNCTIONS ==============================================

    private void piccLightEx(byte ucLedIndex, byte ucOnOff) throws PiccException {
        // Like piccCloseEx, the native result is not read, so only an IOException or an
        // UnsatisfiedLinkError throws.
        byte responseCode = (byte) 0x63;

        try {
            OsPaxApi.PiccLight(ucLedIndex, ucOnOff);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    /**
     * Deprecated, but it still forwards to piccLightEx with the usual locking choice.
     */
    @Deprecated
    public void piccLight(byte ucLedIndex, byte ucOnOff) throws PiccException {
        if(PaxUtil.isMultiLockSupport()) {
            piccLightEx(ucLedIndex, ucOnOff);
        } else {
            synchronized (mRpcClient.mLock) {
                piccLightEx(ucLedIndex, ucOnOff);
            }
        }
    }

    /**
     * ucRate and ucPol go straight to the native initializer; a nonzero result throws with that
     * code.
     */
    private void piccInitFelicaEx(byte ucRate, byte ucPol) throws PiccException
    {
        byte responseCode = (byte) 0x63;
        try {
            responseCode = OsPaxApi.PiccInitFelica(ucRate, ucPol);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }
    public void piccInitFelica(byte ucRate, byte ucPol) throws PiccException
    {
        if(PaxUtil.isMultiLockSupport()) {
            piccInitFelicaEx(ucRate, ucPol);
        } else {
            synchronized (mRpcClient.mLock) {
                piccInitFelicaEx(ucRate, ucPol);
            }
        }
    }

    /**
     * ucDataCodeMode goes straight to the native initializer; a nonzero result throws with that
     * code.
     */
    private void piccInitIso15693Ex(byte ucDataCodeMode) throws PiccException
    {
        byte responseCode = (byte) 0x63;
        try {
            responseCode = OsPaxApi.PiccInitIso15693(ucDataCodeMode);

            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    public void piccInitIso15693(byte ucDataCodeMode) throws PiccException
    {
        if(PaxUtil.isMultiLockSupport()) {
            piccInitIso15693Ex(ucDataCodeMode);
        } else {
            synchronized (mRpcClient.mLock) {
                piccInitIso15693Ex(ucDataCodeMode);
            }
        }
    }

    /**
     * Raw command exchange. prl is a one-element in/out length: it starts at the buffer size
     * puiRecLen and is rewritten by the native call to the number of bytes produced. That many
     * bytes of paucOutData are returned. For example, a 4106-byte buffer with a reported length of
     * 20 gives a 20-byte array.
     */
    private byte[] piccCmdExchangeEx(byte[] paucInData, int puiRecLen) throws PiccException
    {
        byte responseCode = (byte) 0x63;
        int[] prl = { puiRecLen };
        byte[] paucOutData = new byte[puiRecLen];
        byte[] ret = null;

        try {
            responseCode = OsPaxApi.PiccCmdExchange(paucInData.length, paucInData, prl, paucOutData);

            // Codes 1 to 5 and 21 get specific messages, and every other nonzero code gets
            // "Unknown error.", so this method always attaches text to its exception.
            if (responseCode != 0) {
                if (responseCode == 1) {
                    throw new PiccException(responseCode, "Parameter error.");
                } else if (responseCode == 2) {
                    throw new PiccException(responseCode, "Module not opened.");
                } else if (responseCode == 3) {
                    throw new PiccException(responseCode, "Card is not activated.");
                } else if (responseCode == 4) {
                    throw new PiccException(responseCode, "Transmission error.");
                } else if (responseCode == 5) {
                    throw new PiccException(responseCode, "Protocol error.");
                } else if (responseCode == 21) {
                    throw new PiccException(responseCode, "Command timeout.");
                } else {
                    throw new PiccException(responseCode, "Unknown error.");
                }
            }

            int lenOut = prl[0];
            ret = new byte[lenOut];
            System.arraycopy(paucOutData, 0, ret, 0, lenOut);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }

        return ret;
    }

    public byte[] piccCmdExchange(byte[] paucInData, int puiRecLen) throws PiccException
    {
        byte responseCode = (byte) 0x63;
        // Checked before any lock is taken. Null or empty input throws code 1 with the same
        // message piccCmdExchangeEx uses for parameter errors. This ensures paucInData.length
        // inside the Ex method is never read on a null array.
        if (paucInData == null || paucInData.length == 0) {
            responseCode = 0x01;
            throw new PiccException(responseCode, "Parameter error.");
        }
        // the receive buffer has a fixed size; puiRecLen is not used
        if(PaxUtil.isMultiLockSupport()) {
            return piccCmdExchangeEx(paucInData, 4106);
        } else {
            synchronized (mRpcClient.mLock) {
                return piccCmdExchangeEx(paucInData, 4106);
            }
        }
    }

    private void piccResetCarrierEx() throws PiccException
    {
        // Takes no arguments; a nonzero native result throws with that code.
        byte responseCode = (byte) 0x63;

        try {
            responseCode = OsPaxApi.PiccResetCarrier();
            if (responseCode != 0) {
                throw new PiccException(responseCode);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    public void piccResetCarrier() throws PiccException
    {
        if(PaxUtil.isMultiLockSupport()) {
            piccResetCarrierEx();
        } else {
            synchronized (mRpcClient.mLock) {
                piccResetCarrierEx();
            }
        }
    }

    private void piccCardEmulateSetListenParaEx(byte[] pucSensRes, byte[] pucNfcId1,
                                                byte[] pucSelRes, byte[] pucPollingResp) throws PiccException {
        // The four arrays go to the native call unchanged. The int result is narrowed to a byte
        // for PiccException, so only its low eight bits are kept.
        int responseCode = 0x63;
        try {
            responseCode = OsPaxApi.PiccCardEmulateSetListenPara(
                    pucSensRes, pucNfcId1, pucSelRes, pucPollingResp);
            if (responseCode != 0) {
                throw new PiccException((byte) responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    public void piccCardEmulateSetListenPara(byte[] pucSensRes, byte[] pucNfcId1,
                                             byte[] pucSelRes, byte[] pucPollingResp) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            piccCardEmulateSetListenParaEx(pucSensRes, pucNfcId1, pucSelRes, pucPollingResp);
        } else {
            synchronized (mRpcClient.mLock) {
                piccCardEmulateSetListenParaEx(pucSensRes, pucNfcId1, pucSelRes, pucPollingResp);
            }
        }
    }

    private byte[] piccCardEmulateListenEx(byte ucMode, int uiReceiveMaxSize, int uiWaitTime) throws PiccException {
        // Receives into a fixed 512-byte buffer. ucMode, uiReceiveMaxSize and uiWaitTime are
        // passed to the native call, which reports the byte count in puiReceiveLength[0].
        int responseCode = 0x63;
        int[] puiReceiveLength = new int[1];
        byte[] aucReceiveBuffer = new byte[512];
        try {
            responseCode = OsPaxApi.PiccCardEmulateListen(ucMode, aucReceiveBuffer,
                    puiReceiveLength, uiReceiveMaxSize, uiWaitTime);
            if (responseCode != 0) {
                throw new PiccException((byte) responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }

        // Arrays.copyOf returns exactly the reported count: a report of 40 gives the first 40
        // bytes, and a report of 0 gives an empty array.
        return Arrays.copyOf(aucReceiveBuffer, puiReceiveLength[0]);
    }

    public byte[] piccCardEmulateListen(byte ucMode, int uiReceiveMaxSize, int uiWaitTime) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            return piccCardEmulateListenEx(ucMode, uiReceiveMaxSize, uiWaitTime);
        } else {
            synchronized (mRpcClient.mLock) {
                return piccCardEmulateListenEx(ucMode, uiReceiveMaxSize, uiWaitTime);
            }
        }
    }

    private void piccCardEmulateSendEx(byte[] aucSendBuffer) throws PiccException {
        // A null buffer throws code 0x62 before any native call. The length sent is always the
        // whole array.
        if (aucSendBuffer == null) {
            throw new PiccException((byte) 0x62);
        }

        int responseCode = 0x63;
        try {
            responseCode = OsPaxApi.PiccCardEmulateSend(aucSendBuffer, aucSendBuffer.length);
            if (responseCode != 0) {
                throw new PiccException((byte) responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    public void piccCardEmulateSend(byte[] aucSendBuffer) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            piccCardEmulateSendEx(aucSendBuffer);
        } else {
            synchronized (mRpcClient.mLock) {
                piccCardEmulateSendEx(aucSendBuffer);
            }
        }
    }

    /**
     * Same buffer scheme as piccCardEmulateListenEx, but with no mode argument: a 512-byte buffer
     * trimmed to puiReceiveLength[0] after a zero result.
     */
    private byte[] piccCardEmulateReceiveEx(int uiReceiveMaxSize, int uiWaitTime) throws PiccException {
        int responseCode = 0x63;
        byte[] aucReceiveBuffer = new byte[512];
        int[] puiReceiveLength = new int[1];

        try {
            responseCode = OsPaxApi.PiccCardEmulateReceive(aucReceiveBuffer, puiReceiveLength, uiReceiveMaxSize, uiWaitTime);
            if (responseCode != 0) {
                throw new PiccException((byte) responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }

        return Arrays.copyOf(aucReceiveBuffer, puiReceiveLength[0]);
    }

    public byte[] piccCardEmulateReceive(int uiReceiveMaxSize, int uiWaitTime) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            return piccCardEmulateReceiveEx(uiReceiveMaxSize, uiWaitTime);
        } else {
            synchronized (mRpcClient.mLock) {
                return piccCardEmulateReceiveEx(uiReceiveMaxSize, uiWaitTime);
            }
        }
    }

    public void piccSimulationTypeBCard() throws PiccException {
        // The int result is remapped before the generic check: -1 becomes code 0x17, -5 or 0xFB
        // becomes code 3, and any other nonzero value is narrowed to a byte.
        int responseCode = 0x63;
        try {
            responseCode = OsPaxApi.PiccSimulationTypeBCard();
            if (responseCode == -1) {
                throw new PiccException((byte) 0x17);
            }
            // -5 narrowed to a byte is 0xFB (251 unsigned), so these two tests cover the same
            // result whether it arrives signed or unsigned.
            if (responseCode == -5 || responseCode == 0xFB) {
                throw new PiccException((byte) 03);
            }
            if (responseCode != 0) {
                throw new PiccException((byte) responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError ule) {
            throw new PiccException((byte) 0x64);
        }
    }

    // override finalize function to release some resources
    @Override
    public void finalize() throws PiccException {
        // Runs only while mRpcClient is set, so a second call does nothing. It reverses the
        // constructor: it unregisters with synManagersStatus(this, false), finalizes the shared
        // client, and nulls both the client and uniqueInstance so that getInstance builds a new
        // manager. Any Throwable is printed and rethrown as PiccException code 0x63.
        try {
            if(mRpcClient != null) {
                System.out.println("PiccManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            throw new PiccException((byte)0x63);
        }

    }

}
