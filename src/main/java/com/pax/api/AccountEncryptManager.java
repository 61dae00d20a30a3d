/*
 * Singleton that forwards card-data encryption requests to native OsPaxApi routines over a shared
 * RpcClient, and converts their results into Java models or AccountEncryptException. Fixed-size
 * inner structs are serialized to little-endian byte arrays and handed to the native call. They
 * are then decoded back and trimmed to the lengths the native side reports. Calls that share the
 * RPC channel synchronize on the client's mLock, except where PaxUtil reports multi-lock support.
 * Each encryption call turns a failing native result, an IOException or a missing native library
 * into a different form of the exception.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ENC_OUTPUT_DATA;
import com.pax.api.model.MAG_ENCRYPTED_RESULT;
import com.pax.api.model.TRACK_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class AccountEncryptManager {
    private static final String TAG = "AccountEncryptManager";
    /**
     * Created lazily by getInstance and then shared by every caller; nothing in this class resets
     * it.
     */
    private static AccountEncryptManager uniqueInstance = null;
    private RpcClient mRpcClient;

    private AccountEncryptManager() throws MagException{
        try {
            this.mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new MagException((byte)(0x63));
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return the
     * cached one.
     */
    public static synchronized AccountEncryptManager getInstance() throws MagException{
        if (uniqueInstance == null){
            uniqueInstance = new AccountEncryptManager();
        }
        return uniqueInstance;
    }

    /**
     * Function description: Set algorithms.
     * @param AlgInterface the algorithm interface to use
     * @throws AccountEncryptException
     */
    public void setCHDEncryptAlg(int AlgInterface) throws AccountEncryptException{
        try{
            // Any negative return is treated as failure and becomes the exception code; zero or
            // positive values are accepted without further checks.
            int ret = OsPaxApi.SetCHDEncryptAlg(AlgInterface);
            if (ret < 0){
                throw new AccountEncryptException(ret, "setCHDEncryptAlg failed");
            }
        }catch(IOException e){
            Log.e(TAG, e.getMessage());
            // Message-only exception, so exceptionCode stays at its default of 99.
            throw new AccountEncryptException(e.getMessage());
        }catch(java.lang.UnsatisfiedLinkError ue){
            // Raised when the native library or entry point cannot be linked; code 100 maps to the
            // device-not-supported message.
            throw new AccountEncryptException(100);
        }
    }

    /**
     * Function description: Set relative parameters.
     * @param KeyIdx The key index.
     * @param InitVector The initialization vector.
     * @param AlgMode The work mode.
     * @param PaddingMode The padding mode.
     * @throws AccountEncryptException
     */
    public void setCHDEncryptParam(byte KeyIdx, byte[] InitVector, int AlgMode, int PaddingMode) throws AccountEncryptException{
        try{
            // Same result handling as setCHDEncryptAlg; InitVector is passed through without any
            // length check here.
            int ret = OsPaxApi.SetCHDEncryptParam(KeyIdx, InitVector, AlgMode, PaddingMode);
            if (ret < 0){
                throw new AccountEncryptException(ret, "setCHDEncryptParam failed");
            }
        }catch(IOException e){
            Log.e(TAG, e.getMessage());
            throw new AccountEncryptException(e.getMessage());
        }catch(java.lang.UnsatisfiedLinkError ue){
            throw new AccountEncryptException(100);
        }
    }

    /**
     * Java copy of the native track buffer: three length-prefixed 256-byte slots. Field order and
     * sizes fix the byte layout, so they have to match what MagRead_Encrypt reads and writes.
     */
    private class CIPHER_TRACK_DATA_inner{
        public short Track1Len;
        public byte[] CipherTrack1 = new byte[256];
        public short Track2Len;
        public byte[] CipherTrack2 = new byte[256];
        public short Track3Len;
        public byte[] CipherTrack3 = new byte[256];
        
        public byte[] serialToBuffer() {
            // Only 3 × (2 + 256) = 774 bytes are written, and flip() sets the limit to 774, so the
            // returned array is 774 bytes, not 1024.
            int fix_length = 1024;
            ByteBuffer ss = ByteBuffer.allocate(fix_length);
            ss.clear();
            // Must match the order used in serialFromBuffer so the length shorts round-trip.
            ss.order(ByteOrder.LITTLE_ENDIAN);
            
            ss.putShort(this.Track1Len);
            ss.put(this.CipherTrack1);
            ss.putShort(this.Track2Len);
            ss.put(this.CipherTrack2);
            ss.putShort(this.Track3Len);
            ss.put(this.CipherTrack3);
        
            ss.flip();
            byte[] ret = new byte[ss.limit()];
            ss.get(ret);
            return ret;    
        }
        
        /**
         * Reads back the same 774-byte layout; a shorter buffer makes ByteBuffer throw
         * BufferUnderflowException.
         */
        public void serialFromBuffer(byte[] bb) {
            ByteBuffer ss = ByteBuffer.wrap(bb);
            ss.order(ByteOrder.LITTLE_ENDIAN);
            
            this.Track1Len = ss.getShort();
            ss.get(this.CipherTrack1);
            this.Track2Len = ss.getShort();
            ss.get(this.CipherTrack2);
            this.Track3Len = ss.getShort();
            ss.get(this.CipherTrack3);
        }
    }

    private MAG_ENCRYPTED_RESULT magReadEncryptEx() throws AccountEncryptException {
        int retCode = 99;

        CIPHER_TRACK_DATA_inner CipherTrackData = new CIPHER_TRACK_DATA_inner();
        TRACK_INFO TrackInfo = new TRACK_INFO();

        // Zero-filled buffers give the native call correctly sized areas to write into; their
        // contents are decoded again after the call.
        byte[] data = CipherTrackData.serialToBuffer();
        byte[] info = TrackInfo.serialToBuffer();

        try {
            retCode = OsPaxApi.MagRead_Encrypt(data, info);
            // Decoding happens before the return code is checked, so both objects are refreshed
            // even on failure; the throw then discards them.
            CipherTrackData.serialFromBuffer(data);
            TrackInfo.serialFromBuffer(info);
            if (retCode < 0) {
                throw new AccountEncryptException(retCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw new AccountEncryptException(e.getMessage());
        } catch (java.lang.UnsatisfiedLinkError ue) {
            throw new AccountEncryptException(100);
        }

        // Trims each slot to its reported length, e.g. a Track1Len of 37 keeps the first 37 of 256
        // bytes, and a length of 0 gives an empty array.
        CipherTrackData.CipherTrack1 = Arrays.copyOf(CipherTrackData.CipherTrack1, CipherTrackData.Track1Len);
        CipherTrackData.CipherTrack2 = Arrays.copyOf(CipherTrackData.CipherTrack2, CipherTrackData.Track2Len);
        CipherTrackData.CipherTrack3 = Arrays.copyOf(CipherTrackData.CipherTrack3, CipherTrackData.Track3Len);

        MAG_ENCRYPTED_RESULT result = new MAG_ENCRYPTED_RESULT(CipherTrackData.CipherTrack1, CipherTrackData.CipherTrack2, 
                                                                CipherTrackData.CipherTrack3);
        result.TrackInfo = TrackInfo;
        return result;
    }

    /**
     * Function description: Get encryption track data.
     * @return MAG_ENCRYPTED_RESULT<br>
     *  The encrypted track data and its track information.
     * @throws AccountEncryptException
     */
    public MAG_ENCRYPTED_RESULT magReadEncrypt() throws AccountEncryptException {
        MAG_ENCRYPTED_RESULT result = null;

        // Without multi-lock support, the whole read is serialized on the shared client lock so it
        // cannot interleave with other calls that hold mLock.
        if (PaxUtil.isMultiLockSupport()) {
            result = magReadEncryptEx();
        } else {
            synchronized (mRpcClient.mLock) {
                result = magReadEncryptEx();
            }
        }

        return result;
    }

    /**
     * Native output struct in this field order, little-endian: 2 + 256 + 10 + 32 = 300 bytes.
     */
    private class ENC_OUTPUT_DATA_inner{
        public short EncLen;
        public byte[] EncData = new byte[256];
        public byte[] KsnOut = new byte[10];
        public byte[] MerchantId = new byte[32];
        
        public byte[] serialToBuffer() {
            // The 1024-byte allocation is only a ceiling; flip() trims the result to the 300 bytes
            // actually written.
            int fix_length = 1024;
            ByteBuffer ss = ByteBuffer.allocate(fix_length);
            ss.clear();
            ss.order(ByteOrder.LITTLE_ENDIAN);
            
            ss.putShort(this.EncLen);
            ss.put(this.EncData);
            ss.put(this.KsnOut);
            ss.put(this.MerchantId);
        
            ss.flip();
            byte[] ret = new byte[ss.limit()];
            ss.get(ret);
            return ret;    
        }
        
        public void serialFromBuffer(byte[] bb) {
            ByteBuffer ss = ByteBuffer.wrap(bb);
            ss.order(ByteOrder.LITTLE_ENDIAN);
            
            this.EncLen = ss.getShort();
            ss.get(this.EncData);
            ss.get(this.KsnOut);
            ss.get(this.MerchantId);
        }
    }

    /**
     * Function description: Get encryption of ICC track data.
     * @param ucTagFlag The tag flag.
     * @param ucMode The mode.
     * @param paucAssistDataIn The assistant data.
     * @return ENC_OUTPUT_DATA Refer to class ENC_OUTPUT_DATA.
     * @throws AccountEncryptException
     */
    public ENC_OUTPUT_DATA getIccTrackDataEncrypt(byte ucTagFlag, byte ucMode, byte[] paucAssistDataIn) throws AccountEncryptException{
        ENC_OUTPUT_DATA_inner ptDataOut = new ENC_OUTPUT_DATA_inner();
        byte[] dataOut = ptDataOut.serialToBuffer();

        // Unlike magReadEncrypt and iccCommandEncrypt, this call always takes the client lock,
        // whatever isMultiLockSupport reports.
        synchronized (mRpcClient.mLock) {
            try {
                int ret = OsPaxApi.GetIccTrackData_Encrypt(ucTagFlag, ucMode, paucAssistDataIn, dataOut);
                if (ret < 0) {
                    throw new AccountEncryptException(ret, "GetIccTrackData_Encrypt failed");
                }

                // Decoded only after a non-negative result, unlike magReadEncryptEx, which decodes
                // before checking.
                ptDataOut.serialFromBuffer(dataOut);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AccountEncryptException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new AccountEncryptException(100);
            }
        }

        // Only EncData is trimmed, to EncLen; KsnOut and MerchantId are passed on at their full 10
        // and 32 bytes.
        ptDataOut.EncData = Arrays.copyOf(ptDataOut.EncData, ptDataOut.EncLen);
        ENC_OUTPUT_DATA encDataOut = new ENC_OUTPUT_DATA(ptDataOut.EncData, ptDataOut.KsnOut, ptDataOut.MerchantId);

        return encDataOut;
    }

    private APDU_RESP iccCommandEncryptEx(byte ucTransInterface, byte ucCid, APDU_SEND ApduSend) throws AccountEncryptException {
        // Starts nonzero, so the result counts as failure unless the native call replaces it.
        byte responseCode = 0x63;
        APDU_RESP ApduRecv = new APDU_RESP();
        byte[] sent = null;

        if (ApduSend != null) {
            sent = ApduSend.serialToBuffer();
            byte[] recv = ApduRecv.serialToBuffer();
            try {
                // The int result is narrowed to a byte before the check, so only its low 8 bits
                // decide success. Zero means success, and any other value becomes the exception
                // code.
                responseCode = (byte)OsPaxApi.IccCommand_Encrypt(ucTransInterface, ucCid, sent, recv);
                if (responseCode != 0) {
                    throw new AccountEncryptException(responseCode);
                }
                // The response is decoded only after a zero result; on failure the caller gets the
                // exception, not a partial APDU_RESP.
                ApduRecv.serialFromBuffer(recv);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new AccountEncryptException(e.getMessage());
            } catch (java.lang.UnsatisfiedLinkError ue) {
                throw new AccountEncryptException(100);
            }
        } else {
            // The explicit text replaces the table message, but code 98 matches the
            // parameter-invalid entry in searchMessage.
            throw new AccountEncryptException(98, "APDU_SEND cannot be null.");
        }

        return ApduRecv;
    }

    /**
     * Function description: Send an encrypted ICC command.
     * @param ucTransInterface The transmission interface.
     * @param ucCid The package mode to be used.
     * @param ApduSend Refer to class APDU_SEND; must not be null.
     * @return APDU_RESP Refer to class APDU_RESP.
     * @throws AccountEncryptException
     */
    public APDU_RESP iccCommandEncrypt(byte ucTransInterface, byte ucCid, APDU_SEND ApduSend) throws AccountEncryptException{
        APDU_RESP ApduRecv = new APDU_RESP();

        // Same lock choice as magReadEncrypt: no lock when multi-lock support is reported,
        // otherwise the shared mLock.
        if (PaxUtil.isMultiLockSupport()) {
            ApduRecv = iccCommandEncryptEx(ucTransInterface, ucCid, ApduSend);
        } else {
            synchronized (mRpcClient.mLock) {
                ApduRecv = iccCommandEncryptEx(ucTransInterface, ucCid, ApduSend);
            }
        }

        return ApduRecv;
    }
}
