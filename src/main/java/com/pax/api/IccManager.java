/*
 * Wraps the native IC card calls in OsPaxApi behind a singleton: power-up with ATR, power-down,
 * the indicator light, auto-response, APDU and raw command exchange, card detection, locking and
 * parameter setup. Construction obtains the RpcClient and registers this manager through
 * RpcClient.synManagersStatus; finalize unregisters it and clears the singleton. Every native call
 * runs inside synchronized(mRpcClient.mLock), so it is serialized with any other code that locks
 * the same object. Errors surface as IccException: a nonzero native result that is read keeps its
 * code, IOException goes through IccException.getIccException, a missing native library gives 100,
 * and bad arguments give 98.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.ICC_PRAR;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * <p>
 * 描述: IC卡操作API JAVA封装类
 * </p>
 */
public class IccManager {
    private static final String TAG = "IccManager";
    private static IccManager uniqueInstance = null;
    private RpcClient mRpcClient = null;
    
    /**
     * A PosSideException from RpcClient.getInstance becomes code 99, and registration happens only
     * after the client has been obtained.
     */
    private IccManager() throws IccException{
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new IccException((byte) 99);            
        }
        
        RpcClient.synManagersStatus(this, true);
    }
    
    /**
     *  get a sole object for ICC operaions.
     * @return the shared IccManager instance
     * @throws IccException
     */
    public static synchronized IccManager getInstance() throws IccException {
        // Synchronized so that concurrent first calls build a single instance; if the constructor
        // throws, uniqueInstance stays null and the next call tries again.
        if(uniqueInstance == null) {
            uniqueInstance = new IccManager();
        }
        return uniqueInstance;
    }
    
    /**
     * IC 接口初始化</br>
     * @param slot : Slot to be initialized. Condition.SlotEnum
     * @return ATR byte array
     * @exception IccException 
     * @see IccManager#iccClose(byte)
     */
    public byte[] iccInit(byte slot) throws IccException {
        int iResult;
        // first byte holds the ATR length
        byte[] pheResult = new byte[33];
        try{
            synchronized(mRpcClient.mLock) {
                iResult = OsPaxApi.IccInit(slot,pheResult);
            }            
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }        
        if(iResult != 0 ) {
            throw new IccException((byte)iResult);
        }
        // Copies pheResult[0] bytes starting at index 1; for example, a length byte of 19 returns
        // bytes 1 through 19. The 33-byte buffer leaves room for at most 32 ATR bytes after the
        // length.
        byte[] ret = new byte[pheResult[0]];
        System.arraycopy(pheResult, 1, ret, 0, ret.length);
        return ret;
    }
    
    /**
     * 接触式IC卡下电</br>
     * @param slot : Slot to be initialized.Condition.SlotEnum
     * @exception IccException 
     * @see IccManager#iccInit(byte)
     */
    public void iccClose(byte slot) throws IccException {
        // No status value is read here, so unlike iccInit a card-side result code does not become
        // an IccException; iccLight and iccAutoResp behave the same way.
        try {
            synchronized(mRpcClient.mLock) {
                OsPaxApi.IccClose(slot);
            }
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }
    }
    
    /**
     * 接触式IC卡接口指示灯控制
     * @param ucOnOff : 0: OFF, 1: ON
     * @exception IccException 
     */
    public void iccLight(byte ucOnOff) throws IccException{
    	try {
            synchronized(mRpcClient.mLock) {
                OsPaxApi.IccLight(ucOnOff);
            }
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }
    }
    
    /**
     * 接触式IC卡设置自动应答控制</br>    
     * @param slot : Condition.SlotEnum
     * @param autoresp : 0: OFF, 1: ON
     * @exception IccException 
     */
    public void iccAutoResp(byte slot, byte autoresp) throws IccException {
        try {
            synchronized(mRpcClient.mLock) {
                OsPaxApi.IccAutoResp(slot,autoresp);
            }
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }
    }
    
    /**
     * APDU格式与卡交互命令</br>
     * @param slot :Condition. SlotEnum
     * @param ApduSend : Entity class: APDU_SEND
     * @return Entity class: APDU_RESP
     * @throws IccException 
     * @see APDU_SEND
     * @see APDU_RESP
     */
    public APDU_RESP iccIsoCommand(byte slot, APDU_SEND ApduSend) throws IccException{
        APDU_RESP ApduRecv = new APDU_RESP();
        int iResult;
        if(ApduSend != null){
            // The receive buffer is sized by serializing an empty APDU_RESP, so the native call
            // writes into that layout and serialFromBuffer decodes it afterwards.
            byte[] inbuf = ApduSend.serialToBuffer();
            byte[] outbuf = ApduRecv.serialToBuffer();
            try {
                synchronized(mRpcClient.mLock) {
                    iResult = OsPaxApi.IccIsoCommand(slot,inbuf,outbuf);
                }
            }  catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw IccException.getIccException(e.getMessage());
            }catch (UnsatisfiedLinkError e) {
                throw new IccException((byte) 100);
            }        
            if(iResult != 0 ) {
                throw new IccException((byte)iResult);
            }
            ApduRecv.serialFromBuffer(outbuf);            
            return ApduRecv;            
        }else{
            // A null command is rejected with 98 and a message before any native call is made.
            throw new IccException((byte) 98, "APDU_SEND cannot be null.");            
        }
    }
    
    /**
     * IC 接口命令交换
     * @param slot : Condition.SlotEnum.
     * @param data : data to be exchanged with card.
     * @return Response result  returned by card.
     * @throws IccException
     */
    public byte[] iccCmdExchange(byte slot, byte[] data) throws IccException {
        int[] iLen = new int[1];
        // Fixed 4106-byte receive buffer; the native call reports the actual response length in
        // iLen[0], and only that many bytes are copied out.
        byte[] outbuf = new byte[4096+10];
        int iResult;
        byte[] out = null;
        if(data == null || data.length == 0) {
            throw new IccException((byte) 98);            
        }
        try {
            synchronized(mRpcClient.mLock) {
                iResult = OsPaxApi.IccCmdExchange(slot, data.length, data, iLen, outbuf);
            }
            // This IccException is thrown inside the try but is not an IOException, so it passes
            // the handlers below unchanged.
            if(iResult != 0 ) {
                throw new IccException((byte)iResult);
            }
            out = new byte[iLen[0]];
            System.arraycopy(outbuf, 0, out, 0, out.length);
            return out;
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }    
    }
    

    /**
     * Jude the card exist or not .
     * @param slot : Condition.SlotEnum
     * @throws IccException
     * @return false :card not exist.
     * true: card exist.
     */
    public boolean iccDetect(byte slot) throws IccException {
        byte rslt;
        try {
            synchronized(mRpcClient.mLock) {
                rslt = OsPaxApi.IccDetect(slot);
                // Three-way result: 0 means a card is present, -1 means none, and any other value
                // is thrown as its code.
                if(rslt==0){
                    return true;
                }else if(rslt==-1){
                    return false;
                }else{
                    throw new IccException(rslt);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }        
    }     
    
    /**
     * 锁住卡
     * @throws IccException
     */
    public void iccLockCard() throws IccException {
        int iResult;
        try {
            synchronized(mRpcClient.mLock) {        
                // Lock and unlock take no slot; any nonzero result is thrown as its code.
                iResult = OsPaxApi.IccLockCard();
            }
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }        
        if(iResult != 0 ) {
            throw new IccException((byte)iResult);
        }
    }
    
    /**
     * 解锁卡
     * @throws IccException
     */
    public void iccUnlockCard() throws IccException {
        int iResult;
        try {
            synchronized(mRpcClient.mLock) {        
                iResult = OsPaxApi.IccUnlockCard();
            }
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }        
        if(iResult != 0 ) {
            throw new IccException((byte)iResult);
        }
    }     
    
    
    /**
     * 接触式IC卡接口参数设置</br>
     * @param slot :Condition.SlotEnum
     * @param mode : refer to rpc service.
     * @param icc_para : Entity class
     * @throws IccException
     * @see ICC_PRAR
     */
    public ICC_PRAR iccSetup(byte slot, byte mode, ICC_PRAR icc_para) throws IccException {
        int iResult;
        if(icc_para == null){
            throw new IccException((byte) 98);
        }
        // The native call works on inbuf, which is then decoded back into the caller's icc_para;
        // the same object is returned, so the argument is updated in place.
        byte[] inbuf = icc_para.serialToBuffer();        
        try{
            synchronized(mRpcClient.mLock) {
                iResult = OsPaxApi.iccSetup(slot, mode, inbuf);
            }            
        }  catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw IccException.getIccException(e.getMessage());
        }catch (UnsatisfiedLinkError e) {
            throw new IccException((byte) 100);
        }        
        if(iResult != 0 ) {
            throw new IccException((byte)iResult);
        }
        
        icc_para.serialFromBuffer(inbuf);
        return icc_para;
    }    
    
    @Override
    public void finalize() throws IccException {
        try {
            if(mRpcClient != null) {
                System.out.println("IccManager finalize()");                
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                uniqueInstance = null;
                super.finalize();
            }            
        }catch(Throwable e) {
            e.printStackTrace();
            throw new IccException((byte) 99);
        }        
    }
    
}
