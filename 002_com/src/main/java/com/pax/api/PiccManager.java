/*
 * Drives the contactless card reader through static OsPaxApi calls: open, setup, detect, APDU
 * exchange, remove, close, LED, FeliCa init and M1 block operations. One lazily built instance
 * obtains the RpcClient singleton and registers itself with it, and finalize reverses both steps.
 * Each operation holds mRpcClient.mLock for the whole call, so threads are serialized on that
 * shared lock. Failures follow one pattern: a checked nonzero result becomes a PiccException with
 * that code, an IOException becomes one with its message, and an unlinkable native method becomes
 * code 100.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

public class PiccManager {

    private static final String TAG = "PiccManager";

    /**
     * Cleared by finalize, so a later getInstance call builds a fresh manager.
     */
    private static PiccManager uniqueInstance = null;
    private RpcClient mRpcClient;

    /**
     * acquire the singleton instance
     * @return  instance object
     */
    public static synchronized PiccManager getInstance() throws PiccException {
        // The method is synchronized, so two threads racing on first use still create only one
        // instance.
        if (uniqueInstance == null){
            uniqueInstance = new PiccManager();
        }
        return uniqueInstance;

    }
    /**
     * Wraps a failed RpcClient lookup in a PiccException with the same message. Registration
     * through synManagersStatus happens only after the client is obtained.
     */
    private PiccManager() throws PiccException{
        try {
            mRpcClient = RpcClient.getInstance();
        }catch(PosSideException e){
            e.printStackTrace();
            throw new PiccException(e.getMessage());
        }
        RpcClient.synManagersStatus(this, true);
    }

    public void piccOpen() throws PiccException{
        // Starts at 99 and is only tested after OsPaxApi returns. A thrown IOException bypasses
        // the check.
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.PiccOpen();
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                // A missing native link surfaces as PiccException code 100 instead of propagating
                // as an Error.
                throw new PiccException((byte) 100);
            }
        }
    }
    public PICC_PARA piccSetup(byte Mode, PICC_PARA picc_Para) throws PiccException{
        byte result = 99;

        // Mode 'w' or 'W' requires caller-supplied parameters and rejects null with code 98. Any
        // other mode gets a fresh PICC_PARA whose buffer the call can fill.
        if((Mode == 'w'|| Mode == 'W') && picc_Para == null){
            throw new PiccException((byte) 98,"PICC_PARA cannot be null.");
        }
        if(picc_Para == null){
            picc_Para = new PICC_PARA();
        }

        // The object is serialized to a buffer, the call reads or overwrites that buffer, and
        // serialFromBuffer copies it back into the same object, which is then returned. On any
        // failure the copy-back is skipped, because the exception leaves the block first.
        byte []pPicc_Para = picc_Para.serialToBuffer();
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.PiccSetup(Mode, pPicc_Para);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
            picc_Para.serialFromBuffer(pPicc_Para);
        }
        return picc_Para;
    }

    public PiccCardInfo piccDetect(byte Mode) throws PiccException{
        byte result = 99;
        // Output buffers for the call: one byte each for card type and CID, 32 bytes for serial
        // info and 300 bytes for the remaining data.
        byte []CardType = new byte [1];
        byte []SerialInfo = new byte[32];
        byte []CID = new byte [1];
        byte []Other = new byte[300];
        PiccCardInfo pci = null;
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.PiccDetect(Mode, CardType, SerialInfo, CID, Other);
                if(result != 0){
                    // Result 3 returns null instead of throwing. Returning inside the synchronized
                    // block releases the lock.
                    if(result == 3){
                        return null;
                    }
                    throw new PiccException(result);
                }
                // SerialInfo[0] is a length prefix followed by the serial bytes. For example, a
                // buffer starting 4, A, B, C, D yields the 4-byte array A B C D. The prefix must
                // be 0 to 31 for the copy to fit in the 32-byte buffer.
                int len = SerialInfo[0];
                byte[] serValid = new byte[len];
                System.arraycopy(SerialInfo,1,serValid,0,len);
                // Other is passed through at its full 300 bytes, not trimmed.
                pci = new PiccCardInfo(CardType,serValid,CID,Other);
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
        return pci;
    }

    public APDU_RESP piccIsoCommand(byte cid, APDU_SEND ApduSend) throws PiccException {
        byte result = 99;
        byte []pApduSend = null;
        if(ApduSend == null){
            throw new PiccException((byte) 98,"APDU_SEND cannot be null.");
        }
        // A fresh APDU_RESP is serialized only to give the call a response buffer in that layout.
        // The buffer is parsed back into ApduRecv before the result is checked.
        APDU_RESP ApduRecv = new APDU_RESP();

        pApduSend = ApduSend.serialToBuffer();

        byte []pResponse =  ApduRecv.serialToBuffer();
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.PiccIsoCommand(cid, pApduSend, pResponse);
                ApduRecv.serialFromBuffer(pResponse);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
        return ApduRecv;
    }

    public void piccRemove(byte Mode, byte cid) throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.PiccRemove(Mode, cid);
                // Only results 1 to 6 and 21 throw. Zero and any other value return normally.
                // Result 21 takes its message from PiccException's code-only constructor.
                if(result == 1){
                    throw new PiccException(result,"Parameter error.");
                }else if(result == 2){
                    throw new PiccException(result,"Module is not opened.");
                }else if(result == 3){
                    throw new PiccException(result,"Card is not activated.");
                } else if (result==4){
                    throw new PiccException(result,"Transmission error.");
                }else if (result==5){
                    throw new PiccException(result,"Protocol error.");
                }else if(result==6){
                    throw new PiccException(result,"Card is still in inductive area");
                }else if(result==21){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }
    public void piccClose() throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                // PiccClose's return value is not checked, so this method throws only on
                // IOException or a missing native link.
                OsPaxApi.PiccClose();
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }
    public void m1Authority(byte type, byte blkNo, byte[] pwd, byte UID[]) throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                // Passes type, block number, pwd and UID through unchanged. The exception code is
                // the raw nonzero result.
                result = OsPaxApi.M1Authority(type, blkNo, pwd,UID);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }
    public byte[] m1ReadBlock(byte blkNo) throws PiccException{
        byte result = 99;
        // The block is read into a fixed 16-byte array, which is returned as is while the lock is
        // still held.
        byte []blkValue = new byte[16];
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.M1ReadBlock(blkNo, blkValue);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
            return blkValue;
        }
    }
    public void m1WriteBlock(byte blkNo, byte[] blkValue) throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                // blkValue is passed through unchecked, so its length is whatever the caller
                // supplies.
                result = OsPaxApi.M1WriteBlock(blkNo, blkValue);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }
    public void m1Operate(byte type, byte blkNo, byte[] value, byte updateBlkNo) throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                // The value bytes and the update block number go straight to the call. Any nonzero
                // result throws with that code.
                result = OsPaxApi.M1Operate(type, blkNo, value, updateBlkNo);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }


    public void piccLight(byte ucLedIndex, byte ucOnOff) throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                // As in piccClose, the call's outcome is not checked, so only IOException or a
                // missing native link can throw.
                OsPaxApi.PiccLight(ucLedIndex, ucOnOff);
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }
    public void piccInitFelica(byte ucRate, byte ucPol) throws PiccException{
        byte result = 99;
        synchronized (mRpcClient.mLock){
            try {
                // ucRate and ucPol are forwarded unchanged. Any nonzero result throws with that
                // code.
                result = OsPaxApi.PiccInitFelica(ucRate, ucPol);
                if(result != 0){
                    throw new PiccException(result);
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
    }
    /**
     * puiRecLen sets the output buffer size and, through prl, the capacity handed to the call. The
     * call writes the received length back into prl[0], and that many bytes are copied out. For
     * example, puiRecLen 256 with prl[0] set to 10 returns 10 bytes. prl[0] must not exceed
     * puiRecLen, and a null paucInData throws at paucInData.length.
     */
    public byte[] piccCmdExchange(byte[] paucInData, int puiRecLen) throws PiccException{
        byte result = 99;
        int[] prl = new int[1];
        prl[0] = puiRecLen;
        byte[] paucOutData = new byte[puiRecLen];
        synchronized (mRpcClient.mLock){
            try {
                result = OsPaxApi.PiccCmdExchange(paucInData.length, paucInData, prl, paucOutData);
                if(result == 0){
                    byte[] ret = new byte[prl[0]];
                    System.arraycopy(paucOutData,0,ret,0,prl[0]);
                    return ret;
                }else {
                    if(result == 1){
                        throw new PiccException(result,"Parameter error.");
                    }else if(result == 2){
                        throw new PiccException(result,"Module not opened.");
                    }else if(result == 3){
                        throw new PiccException(result,"Card is not activated.");
                    } else if (result==4){
                        throw new PiccException(result,"Transmission error.");
                    }else if (result==5){
                        throw new PiccException(result,"Protocol error.");
                    }else if(result==21){
                        throw new PiccException(result,"Command timeout.");
                    }else if(result!=0){
                        throw new PiccException(result,"Unknown error.");
                    }
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage());
                throw new PiccException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PiccException((byte) 100);
            }
        }
        // Every path above returns or throws. This line only satisfies Java's rule that a non-void
        // method must end in a return.
        return null;
    }

    /**
     * Inner class, so each instance needs an enclosing PiccManager. piccDetect builds one from its
     * output buffers.
     */
    public class PiccCardInfo {
        public byte CardType;
        public byte[] SerialInfo = null;
        public byte CID;
        public byte[] Other = null;

        /**
         * Keeps only the first byte of CardType and CID, and stores SerialNo and Other by
         * reference. A null or empty CardType or CID array throws.
         */
        public PiccCardInfo(byte []CardType, byte []SerialNo, byte[] CID, byte []Other) {
            this.CardType = CardType[0];
            this.SerialInfo = SerialNo;
            this.CID = CID[0];
            this.Other = Other;
        }

        /**
         * Leaves all fields at their defaults so setOutput can fill them later.
         */
        public PiccCardInfo() {
        }

        /**
         *
         * @param CardType
         * @param SerialNo
         * @param CID
         * @param Other
         */
        public void setOutput(byte []CardType, byte []SerialNo, byte[] CID, byte []Other) {
            // Same unpacking as the four-argument constructor, so one object can be refilled.
            this.CardType = CardType[0];
            this.SerialInfo = SerialNo;
            this.CID = CID[0];
            this.Other = Other;
        }
    }

    @Override
    public void finalize() throws PiccException {
        // Guarded by mRpcClient, so a second finalize call does nothing. The order is: unregister
        // with false, finalize the client, then drop both references so getInstance builds a new
        // manager.
        try {
            if (mRpcClient != null){
                System.out.println("PiccManager finalize()");
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                // Object.finalize runs only inside the guard.
                super.finalize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable from the steps above is printed and then turned into PiccException
            // code 99.
            throw new PiccException((byte) 99);
        }
    }
}
