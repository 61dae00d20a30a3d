/*
 * Wraps the device PedManager in a lazily created single instance that writes keys into the PIN
 * pad and runs PIN, MAC and DES operations against stored key indexes. Each key-writing method
 * fills an ST_KEY_INFO with source and destination key type, index and value, plus an ST_KCV_INFO
 * check block, then passes both to pedWriteKey. Each operation fetches PedManager per call and
 * converts a PedException code into a PinPadException through
 * PinPadException.sdkExceptionToPinPadException. The accepted PIN lengths are shared state:
 * setSupportPinLen writes them and each getPinBlock call reads them.
 */
package com.pax.baselib.pinpad;

import android.util.Log;

import com.pax.api.PedException;
import com.pax.api.PedManager;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.baselib.exception.GeneralException;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.log.AppDebug;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
class PinPadInternal extends IPinPadPrivate implements IPinPad {


    /**
     * Holds the single instance; it is null until the first getInstance call.
     */
    private static PinPadInternal pedUtils = null;

    /**
     * PIN lengths offered for PIN entry, which getPinBlock joins into the string "0,4,6" by
     * default.
     */
    private int[] supportPinLen = {0,4,6};

    private final static String TAG = "PinPadInternal";


    /**
     * Runs once, on first getInstance: it sets the interval times to 1 for the TPK argument and 0
     * for TAK, and a failure there is only printed, so construction still succeeds.
     */
    private PinPadInternal(){
        setIntervalTime(1,0);
    }

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static PinPadInternal getInstance(){
        if(pedUtils == null){
            pedUtils = new PinPadInternal();
        }
        return pedUtils;
    }



    public void setSupportPinLen(int[] pinLen)
    {
        // Stores the caller's array itself rather than a copy, so later edits to it affect the
        // next getPinBlock; a null array makes getPinBlock throw NullPointerException when it
        // reads the length.
        supportPinLen = pinLen;
    }

    /**
     * Writes a TMK at Index, sourced from TLK index 0 in plain mode or TLK index 1 in CIPHER mode.
     */
    public void writeTMK(KeyMode keyMode,byte Index, byte[] tmk,
                         byte[] checkValue) throws PinPadException, GeneralException {

        try{
            // Only null is rejected, so an empty tmk reaches the device with length 0;
            // GeneralException is not caught by the PedException handler and reaches the caller
            // unchanged.
            if(tmk == null){
                throw new GeneralException(-2);
            }

            PedManager mPedManager = PedManager.getInstance();
            ST_KEY_INFO st = new ST_KEY_INFO();
            ST_KCV_INFO check = new ST_KCV_INFO();
            st.ucSrcKeyIdx = 0;
            if (keyMode == KeyMode.CIPHER) {
                st.ucSrcKeyIdx = 1;
            }
            st.ucSrcKeyType = 1; // TLK
            st.ucDstKeyIdx = Index;
            st.ucDstKeyType = 2; // tmk
            st.iDstKeyLen = tmk.length;
            // A tmk longer than aucDstKeyValue makes arraycopy throw IndexOutOfBoundsException,
            // which is not converted into a PinPadException.
            System.arraycopy(tmk, 0, st.aucDstKeyValue, 0, st.iDstKeyLen);
            // The check block is a length byte followed by the check bytes: a 4-byte value b0..b3
            // gives aucCheckBuf {4, b0, b1, b2, b3} with mode 1, while a null or empty value sends
            // mode 0.
            if (checkValue != null && checkValue.length > 0) {
                check.aucCheckBuf[0] = (byte) checkValue.length;
                System.arraycopy(checkValue, 0, check.aucCheckBuf, 1, checkValue.length);
                check.iCheckMode = 1;
            } else {
                check.iCheckMode = 0;
            }
            mPedManager.pedWriteKey(st, check);
            AppDebug.i(TAG,"WRITE　TMK OK");
        }catch (PedException e){
            e.printStackTrace();
            // Device error codes are translated so that callers see only PinPadException for PED
            // failures.
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }

    }

    /**
     * Same as the other writeTMK, except the caller chooses the source key type and, in CIPHER
     * mode, the source index.
     */
    public void writeTMK(IPinPad.KeyMode keyMode, byte Index, SrcKeyType keyType, byte srcIndex, byte[] tmk,
                         byte[] checkValue) throws PinPadException, GeneralException {

        try{
            if(tmk == null){
                throw new GeneralException(-2);
            }

            PedManager mPedManager = PedManager.getInstance();
            ST_KEY_INFO st = new ST_KEY_INFO();
            ST_KCV_INFO check = new ST_KCV_INFO();
            st.ucSrcKeyIdx = 0;
            if (keyMode == KeyMode.CIPHER) {
                // srcIndex is used only in CIPHER mode; any other mode keeps source index 0.
                st.ucSrcKeyIdx = srcIndex;
            }
            // A keyType that is neither PED_TLK nor PED_TMK leaves ucSrcKeyType as ST_KEY_INFO was
            // constructed.
            if (keyType == SrcKeyType.PED_TLK) {
                st.ucSrcKeyType = 1; // TLK
            }
            else if (keyType == SrcKeyType.PED_TMK) {
                st.ucSrcKeyType = 2; // TMK
            }
            st.ucDstKeyIdx = Index;
            st.ucDstKeyType = 2; // tmk
            st.iDstKeyLen = tmk.length;
            System.arraycopy(tmk, 0, st.aucDstKeyValue, 0, st.iDstKeyLen);
            if (checkValue != null && checkValue.length > 0) {
                check.aucCheckBuf[0] = (byte) checkValue.length;
                System.arraycopy(checkValue, 0, check.aucCheckBuf, 1, checkValue.length);
                check.iCheckMode = 1;
            } else {
                check.iCheckMode = 0;
            }
            mPedManager.pedWriteKey(st, check);
            Log.i(TAG,"WRITE　TMK OK");
        }catch (PedException e){
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }

    }

    /**
     * Writes a destination-type-5 key under the TMK at mKeyIndex; a null or empty desKey throws
     * GeneralException(-2), and no other length is checked.
     */
    public void writeDesKey(byte mKeyIndex, byte destIndex, byte[] desKey,
                            byte[] checkValue) throws PinPadException, GeneralException {
        try{
            if(desKey == null || desKey.length == 0){
                throw new GeneralException(-2);
            }
            PedManager mPedManager = PedManager.getInstance();
            ST_KEY_INFO st = new ST_KEY_INFO();
            ST_KCV_INFO check = new ST_KCV_INFO();
            st.ucSrcKeyIdx = mKeyIndex;
            st.ucSrcKeyType = 2; // TMK
            st.ucDstKeyIdx = destIndex;
            st.ucDstKeyType = 5; // des
            st.iDstKeyLen = desKey.length;
            System.arraycopy(desKey, 0, st.aucDstKeyValue, 0, st.iDstKeyLen);
            if (checkValue != null && checkValue.length > 0) {
                check.aucCheckBuf[0] = (byte) checkValue.length;
                System.arraycopy(checkValue, 0, check.aucCheckBuf, 1, checkValue.length);
                check.iCheckMode = 1;
            } else {
                check.iCheckMode = 0;
            }
            mPedManager.pedWriteKey(st, check);
            AppDebug.i(TAG,"WRITE TDK OK");
        }catch (PedException e){
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }
    }

    /**
     * Writes a TPK (type 3) at destIndex under the TMK at mKeyIndex, using the same check-block
     * layout as writeTMK.
     */
    public void writePinKey(byte mKeyIndex, byte destIndex, byte[] pinKey,
                            byte[] checkbuf) throws GeneralException, PinPadException {
        try{
            ST_KEY_INFO st = new ST_KEY_INFO();
            ST_KCV_INFO check = new ST_KCV_INFO();
            int SrcKeyType = 2; // tmk
            int DstKeyType = 3; // tpk
            PedManager mPedManager = PedManager.getInstance();

            // Only 8 or 16 bytes pass, so a 12-byte key throws GeneralException(-2) before any
            // device call.
            if(pinKey == null || (pinKey.length != 8 && pinKey.length != 16)){
                throw new GeneralException(-2);
            }

            int KeyLen= pinKey.length;

            st.ucSrcKeyIdx = mKeyIndex;
            st.ucSrcKeyType = (byte) SrcKeyType;
            st.ucDstKeyIdx = destIndex;
            st.ucDstKeyType = (byte) DstKeyType;
            // The byte cast loses nothing because KeyLen is always 8 or 16 at this point.
            st.iDstKeyLen = (byte) KeyLen;
            System.arraycopy(pinKey, 0, st.aucDstKeyValue, 0, st.iDstKeyLen);

            if (checkbuf != null && checkbuf.length > 0) {
                check.aucCheckBuf[0] = (byte) checkbuf.length;
                System.arraycopy(checkbuf, 0, check.aucCheckBuf, 1, checkbuf.length);
                check.iCheckMode = 1;
            } else {
                check.iCheckMode = 0;
            }

            mPedManager.pedWriteKey(st, check);
            AppDebug.i(TAG,"WRITE　TPK OK");
        }catch (PedException e){
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }
    }

    /**
     * Same steps as writePinKey, but the destination key type is 4 (TAK), with the same 8- or
     * 16-byte rule.
     */
    public void writeMacKey(byte mkeyIndex, byte destIndex, byte[] macKey,
                            byte[] checkBuf) throws PinPadException, GeneralException {
        try{
            ST_KEY_INFO st = new ST_KEY_INFO();
            ST_KCV_INFO check = new ST_KCV_INFO();
            int SrcKeyType = 2;
            int DstKeyType = 4;

            if(macKey == null || (macKey.length != 8 && macKey.length != 16)){
                throw new GeneralException(-2);
            }

            PedManager mPedManager = PedManager.getInstance();
            int KeyLen = macKey.length;
            st.ucSrcKeyIdx = mkeyIndex;
            st.ucSrcKeyType = (byte) SrcKeyType;
            st.ucDstKeyIdx = destIndex;
            st.ucDstKeyType = (byte) DstKeyType;
            st.iDstKeyLen = (byte) KeyLen;
            System.arraycopy(macKey, 0, st.aucDstKeyValue, 0, st.iDstKeyLen);

            if (checkBuf != null && checkBuf.length > 0) {
                check.aucCheckBuf[0] = (byte) checkBuf.length;
                System.arraycopy(checkBuf, 0, check.aucCheckBuf, 1, checkBuf.length);
                check.iCheckMode = 1;
            } else {
                check.iCheckMode = 0;
            }

            mPedManager.pedWriteKey(st, check);
            AppDebug.i(TAG,"WRITE　TAK OK");
        }catch (PedException e)
        {
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }
    }


    public byte[] getPinBlock(String panblock, int timeOut, byte pinKeyIndex,
                              PinAlgoMode pinAlgoMode) throws PinPadException {
        byte[] pwdBlockByte = null;
        byte androidpinAlgoMode = 0;
        // Maps the enum to the device mode code: FMT0 to 0, FMT1 to 1, FMT3 to 2 and HKEPS to 3;
        // any other constant keeps 0, and a null pinAlgoMode throws NullPointerException at the
        // switch.
        switch (pinAlgoMode) {
            case ISO9564FMT0:
                androidpinAlgoMode = 0;
                break;
            case ISO9564FMT1:
                androidpinAlgoMode = 1;
                break;
            case ISO9564FMT3:
                androidpinAlgoMode = 2;
                break;
            case HKEPS:
                androidpinAlgoMode = 3;
                break;
        }

        String pinLenStr = "";
        // Joins the lengths with commas and no trailing comma: {0,4,6} becomes "0,4,6", {4}
        // becomes "4", and an empty array gives "".
        for (int i = 0; i < supportPinLen.length; i++) {
            pinLenStr = pinLenStr + supportPinLen[i];
            if (i != supportPinLen.length - 1) {
                pinLenStr = pinLenStr + ",";
            }
        }
        AppDebug.i(TAG,"support PIN　LEN:" + pinLenStr);
        try {
            PedManager mPedManager = PedManager.getInstance();
            // timeOut is taken in seconds and multiplied into milliseconds, so 30 becomes 30000;
            // panblock is sent as its default-charset bytes.
            pwdBlockByte = mPedManager.pedGetPinBlock(pinKeyIndex,
                    pinLenStr, panblock.getBytes(), androidpinAlgoMode, timeOut * 1000);
        } catch (PedException e) {
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }

        return pwdBlockByte;

    }

    /**
     * Builds the MAC input by XORing the data in 8-byte blocks, then has the device MAC that value
     * with mode 0.
     */
    public byte[] calcCupMac(byte macKeyIndex, byte[] data) throws PinPadException, GeneralException {

        byte[] tmpbuf = new byte[8];
        // Eight spare zero bytes let the last partial block be read without running past the
        // array; a null data throws NullPointerException here.
        byte[] dat = new byte[data.length+8];

        // XOR all 8-byte blocks of the zero-padded data together
        int l=data.length/8+1;
        System.arraycopy(data, 0, dat, 0, data.length);
        // For 13 data bytes l is 2, so blocks 0-7 and 8-15 are XORed, with bytes 13-15 as zero
        // padding; for 16 bytes l is 3, and the third, all-zero block leaves the result unchanged.
        for(int i=0;i<l;i++){
            for(int k=0;k<8;k++)
            {
                tmpbuf[k]^=dat[i*8+k];
            }
        }

        // The 8-byte XOR result goes through Convert.bcd2Str, and that string's bytes, not the raw
        // block, are what pedGetMac receives.
        String sMakBlock = Convert.bcd2Str(tmpbuf);

        byte[] mac = null;
        try {
            PedManager mPedManager = PedManager.getInstance();
            byte[] bMakBlock = mPedManager.pedGetMac(macKeyIndex, sMakBlock.getBytes(), (byte) (0));
            // Only the first eight characters of the converted device result are kept and returned
            // as their bytes.
            sMakBlock = Convert.bcd2Str(bMakBlock).substring(0,8);

            mac = sMakBlock.getBytes();

        } catch (PedException e) {
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }
        return mac;
    }

    /**
     * Passes datain and priMacType straight to pedGetMac, with no padding or length check.
     */
    public byte[] calcMac(byte macKeyIndex, byte[] datain, byte priMacType)
            throws PinPadException {
        byte[] desBlock = null;
        try {
            PedManager mPedManager = PedManager.getInstance();
            desBlock = mPedManager.pedGetMac(macKeyIndex, datain, priMacType);
        } catch (PedException e) {
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }
        return desBlock;
    }

    public byte[] calcDes(final byte keyIn, final byte[] dataIn, final DesMode mode) throws PinPadException {
        byte[] desBlock = null;
        try {
            PedManager mPedManager = PedManager.getInstance();
            // DECRYPT maps to 0, while ENCRYPT or any other value maps to 1.
            byte manger_mode = 1;
            if(mode == DesMode.DECRYPT){
                manger_mode = 0;
            }
            desBlock = mPedManager.pedCalcDES(keyIn, dataIn, manger_mode);
        }  catch (PedException e) {
            e.printStackTrace();
            int ped_code = PinPadException.sdkExceptionToPinPadException(e.exceptionCode);
            throw new PinPadException(ped_code);
        }
        return desBlock;
    }

    public void setFunctionKey(byte key){
        // A PedException is printed and swallowed, so callers get no failure signal. The same
        // applies to setIntervalTime.
        try {
            PedManager mPedManager = PedManager.getInstance();
            mPedManager.pedSetFunctionKey(key);
        } catch (PedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setFunctionKey, a failure here is rethrown as an unchecked IllegalStateException that
     * keeps the PedException as its cause.
     */
    public void erase(){
        try {
            PedManager mPedManager = PedManager.getInstance();
            mPedManager.pedErase();
        } catch (PedException e) {
            e.printStackTrace();
            throw new IllegalStateException("PED erase failed", e);
        }
    }

    /**
     * Package-private and called from the constructor; the TPK time comes first and the TAK time
     * second, both passed through unchanged.
     */
    void setIntervalTime(int TPKIntervalTimeMs, int TAKIntervalTimeMs){
        try {
            PedManager mPedManager = PedManager.getInstance();
            mPedManager.pedSetIntervaltime(TPKIntervalTimeMs, TAKIntervalTimeMs);
        } catch (PedException e) {
            e.printStackTrace();
        }
    }
}
