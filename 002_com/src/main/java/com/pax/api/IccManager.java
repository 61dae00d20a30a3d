package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * This class, <code>IccManager</code>, contains many functions related to ICC.<br>
 * This Manager is a Singleton class.
 * 
 */

public class IccManager {
	
	private final static String TAG = "IccManager";
	
	private RpcClient mRpcClient;
	/**
	 * Created on the first getInstance call and reset to null by finalize.
	 */
	private static IccManager uniqueInstance = null ;
	
	private IccManager() throws IccException{
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// Any PosSideException is reported as CONN_ERROR, and its message is only printed.
			throw new IccException(IccException.CONN_ERROR);
		}
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * 获取IccManager类的唯一实例<br>
	 * get the unique instance of IccManager Class
	 * @return	返回该类的唯一实例<br> 
	 * returns the unique instance of the class
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException
	 * A more detailed ExceptionCode can refer to the IccException：<br>
	 * IccException.CONN_ERROR：网络错误 network error；<br>
	 * IccException.ERR_NULL_POINT：空指针异常 parameter is null.
	 */
	public static synchronized IccManager getInstance() throws IccException{
		// If the constructor throws, uniqueInstance stays null, so the next call tries again.
		if(uniqueInstance == null) {
			uniqueInstance = new IccManager();
		}
		return uniqueInstance;
	}
	
	/**
	 * 初始化ICC卡并获取复位信息 Initialize the ICC and get reset information
	 * @param slot 卡槽号<br>the card slot number
	 * 		 ICC_MOD_EMV:0x00<br>
	 * 		 ICC_MOD_1:  0x02<br>
	 * 		 ICC_MOD_GSAM1:  0x04<br>
	 * 		 ICC_MOD_GSAM2:  0x06<br>
	 * @return	卡片复位信息<br>Card reset information，参考ISO7816.<br>Please refer to ISO7816.
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException<br>A more detailed ExceptionCode can refer to the IccException：<br>
	 * IccException.TIMEOUT：超时 overtime；<br>
	 * IccException.PULLOUT_CARD：拨卡 IC stray exception；<br>
	 * IccException.PARITY_ERR：奇偶校验错误 parity check error；<br>
	 * IccException.CHANNEL_ERR：卡通道选择错误 IC channel selection error；<br>
	 * IccException.DATA_LEN_OUT：发送数据太长 sending data too long；<br>
	 * IccException.PROTOCOL_ERR：卡协议错误 IC communication failure；<br>
	 * IccException.NO_RESET_CARD：卡片复位失败 IC reset failure；<br>
	 * IccException.NOT_CALL：接口未调用或设备上电异常 interface is not invoked or there is exception in power-on；<br>
	 * IccException.CONN_ERROR：网络错误 network error；<br>
	 * IccException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 * <br>
	 */
	public byte [] iccInit(byte slot) throws IccException{
		byte responseCode = IccException.CONN_ERROR;
		// 33 bytes hold one length byte followed by up to 32 ATR bytes.
		byte [] ATR = new byte [33];
		byte[] atr;
		
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.IccInit(slot, ATR);
				// A non-zero native code becomes the IccException code directly and selects its
				// message.
				if(responseCode != 0) throw new IccException(responseCode);
				// ATR[0] is the ATR length. Example: ATR[0] = 5 returns ATR[1] through ATR[5].
				int len = ATR[0];
				atr = new byte[len];
				System.arraycopy(ATR, 1, atr, 0, len);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new IccException(IccException.CONN_ERROR);
			}
			catch(UnsatisfiedLinkError ue){
				throw new IccException(IccException.NO_SUPPORT_ERROR);
			}
		}
		return atr;
	}
	
	/**
	 * 关闭卡槽 Close the card slot
	 * @param slot 卡槽号<br>the card slot number
	 * 		  ICC_MOD_EMV:0x00<br>
	 * 		  ICC_MOD_1:  0x02<br>
	 * 		  ICC_MOD_GSAM1:  0x04<br>
	 * 		  ICC_MOD_GSAM2:  0x06<br>
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException<br>
	 * iccClose API don't has any result or return values,<br>
	 * even if open failed or exception, return code is 0.<br>
	 * IccException.CONN_ERROR：网络错误 network error；<br>
	 * IccException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 */
	public void iccClose(byte slot) throws IccException{
		synchronized(mRpcClient.mLock) {
			try {
				// Any return value is ignored, so only I/O and link failures raise.
				OsPaxApi.IccClose(slot);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new IccException(IccException.CONN_ERROR);
			}
			catch(UnsatisfiedLinkError ue){
				throw new IccException(IccException.NO_SUPPORT_ERROR);
			}
		}
		
	}
	
	/**
	 * ICC拨卡指示灯控制  ICC pull-out indicator lamp control
	 * @param ucOnOff 指示灯状态 Lamp status
	 * 		  灯打开: TRUE<br>
	 * 		  Lamp lighting: TRUE<br>
	 * 		  灯关闭: FALSE<br>
	 * 		  Lamp off: FALSE<br>
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException A more detailed ExceptionCode can refer to 
	 * the IccException：
	 */
	public void iccLight(byte ucOnOff) throws IccException{
		synchronized(mRpcClient.mLock) {
			// Only the A920 supports the lamp. Other models get NO_SUPPORT_ERROR without a native
			// call, and the check runs while holding the lock.
			if(!PaxUtil.isA920())  throw new IccException(IccException.NO_SUPPORT_ERROR);
			try {
				OsPaxApi.IccLight(ucOnOff);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new IccException(IccException.CONN_ERROR);
			}
			catch(UnsatisfiedLinkError ue){
				throw new IccException(IccException.NO_SUPPORT_ERROR);
			}
		}
	}
	
	/**
	 * 设置ICC为自动模式 Set ICC automatic mode
	 * @param slot 卡槽号 the card slot number：<br>
	 * 		  ICC_MOD_EMV:0x00<br>
	 * 		  ICC_MOD_1:  0x02<br>
	 * 		  ICC_MOD_GSAM1:  0x04<br>
	 * 		  ICC_MOD_GSAM2:  0x06<br>
	 * @param autoresp 0-关闭自动模式<br>0-close auto mode <br>1-打开自动模式 means open auto mode<br>
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException<br> A more detailed ExceptionCode can refer to the IccException：<br>
	 * IccException.CHANNEL_ERR：卡通道选择错误 IC channel selection error；<br>
	 * IccException.CONN_ERROR：网络错误 network error；<br>
	 * IccException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 */
	public void iccAutoResp(byte slot,byte autoresp) throws IccException{
		synchronized(mRpcClient.mLock) {
			try {
				OsPaxApi.IccAutoResp(slot, autoresp);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// The String constructor yields CONN_ERROR unless the message is recognized as a
				// no-support message.
				throw new IccException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new IccException(IccException.NO_SUPPORT_ERROR);
			}
		}
	}
	
	/**
	 * ICC指令交互 ICC directive interaction
	 * @param slot 卡槽号 the card slot number：<br>
	 * 		  ICC_MOD_EMV:0x00<br>
	 * 		  ICC_MOD_1:  0x02<br>
	 * 		  ICC_MOD_GSAM1:  0x04<br>
	 * 		  ICC_MOD_GSAM2:  0x06<br>
	 * @param ApduSend 发送APDU指令 APDU_SEND
	 * @return	APDU响应 APDU_RESP
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException<br> A more detailed ExceptionCode can refer to the IccException：<br>
	 * IccException.TIMEOUT：超时 overtime；<br>
	 * IccException.PULLOUT_CARD：拨卡 IC stray exception；<br>
	 * IccException.PARITY_ERR：奇偶校验错误 parity check error；<br>
	 * IccException.CHANNEL_ERR：卡通道选择错误 IC channel selection error；<br>
	 * IccException.DATA_LEN_OUT：发送数据太长 sending data too long；<br>
	 * IccException.PROTOCOL_ERR：卡协议错误 IC communication failure；<br>
	 * IccException.NO_RESET_CARD：卡片复位失败 IC reset failure；<br>
	 * IccException.NOT_CALL：接口未调用或设备上电异常 interface is not invoked or there is exception in power-on；<br>
	 * IccException.CONN_ERROR：网络错误 network error；<br>
	 * IccException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 */
	public APDU_RESP iccIsoCommand(byte slot,APDU_SEND ApduSend) throws IccException{
		byte responseCode = IccException.CONN_ERROR;
		APDU_RESP ApduRecv = new APDU_RESP();
		byte[] sent = null;
		// A null command is rejected with ERR_NULL_POINT before the lock is taken.
		if(ApduSend != null){
			sent = ApduSend.serialToBuffer();
		}else{
			throw new IccException(IccException.ERR_NULL_POINT,"APDU_SEND cannot be null.");
		}
		// The receive buffer is sized by serializing an empty APDU_RESP, so the native side fills
		// the layout that serialFromBuffer reads back. It is parsed only on success.
		byte[] recv =  ApduRecv.serialToBuffer();
		
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.IccIsoCommand(slot, sent, recv);
				if(responseCode != 0) {
					throw new IccException(responseCode);
				}
				else ApduRecv.serialFromBuffer(recv);
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new IccException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new IccException(IccException.NO_SUPPORT_ERROR);
			}
		}
		return ApduRecv;
	}
	
	/**
	 * ICC掉电 ICC lost
	 * @param slot 卡槽号 the card slot number：<br>
	 * 		  ICC_MOD_EMV:0x00<br>
	 * 		  ICC_MOD_1:  0x02<br>
	 * 		  ICC_MOD_GSAM1:  0x04<br>
	 * 		  ICC_MOD_GSAM2:  0x06<br>
	 * @return true 卡片已被插入 Card already inserted；<br>false 卡片不存在 Card doesn't exist.<br>
	 * @throws IccException
	 * 具体ExceptionCode请参考IccException<br> A more detailed ExceptionCode can refer to the IccException：<br>
	 * IccException.CHANNEL_ERR：卡通道选择错误 IC channel selection error；<br>
	 * IccException.CONN_ERROR：网络错误 network error；<br>
	 * IccException.ERR_NULL_POINT：空指针异常 parameter is null.<br>
	 */
	public boolean iccDetect(byte slot) throws IccException{
		byte responseCode = IccException.CONN_ERROR;
		
		synchronized(mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.IccDetect(slot);
				// 0 means a card is present and -1 means none, so this -1 is not raised as
				// NOT_CALL. Any other code is thrown.
				if(responseCode == 0){
					return true;
				}else if(responseCode == -1){
					return false;
				}else{
					throw new IccException(responseCode);
				}
			}
			catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new IccException(e.getMessage());
			}
			catch(UnsatisfiedLinkError ue){
				throw new IccException(IccException.NO_SUPPORT_ERROR);
			}
		}
	}
	
	/** 
	 * 重写finalize()方法
	 * @throws IccException
	 */
	@Override
	public void finalize() throws IccException {
		try {
			// Because mRpcClient is cleared below, this check turns any later finalize call into a
			// no-op. Clearing uniqueInstance lets getInstance build a new manager.
			if(mRpcClient!=null){
				System.out.println("IccManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new IccException(IccException.CONN_ERROR);
		}
	}
	
}
