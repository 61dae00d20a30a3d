/*
 * Wraps a contactless card reader's native calls in OsPaxApi behind one shared PiccManager
 * instance. Most public methods call a private *Ex worker directly when PaxUtil reports multi-lock
 * support, and otherwise hold the RpcClient's mLock around that call. Most workers treat a nonzero
 * byte result as an error and throw PiccException with that code. Every worker turns an
 * IOException into PiccException.getPiccException and an UnsatisfiedLinkError into code 100.
 * Parameter and APDU objects cross the native boundary as serialized byte buffers that are read
 * back after the call, and detection results come back as inner PiccCardInfo objects.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class PiccManager {
	/**
	 * Log tag used when an IOException from a native call is logged before being rethrown.
	 */
	private static final String TAG = "PiccManager";

	/**
	 * Obtained once in the constructor; its mLock is the monitor that serializes calls when
	 * multi-lock support is off, and finalize sets it to null.
	 */
	private RpcClient mRpcClient;
	/**
	 * Cleared by finalize, so the next getInstance call builds and registers a fresh manager.
	 */
	private static PiccManager uniqueInstance = null;

	/**
	 * A PosSideException from RpcClient.getInstance becomes a PiccException, so registration
	 * through synManagersStatus(this, true) happens only after a client has been obtained.
	 */
	private PiccManager() throws PiccException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw PiccException.getPiccException(e.getMessage());
		}
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * The null check is synchronised, so concurrent first calls construct a single instance.
	 */
	public static synchronized PiccManager getInstance() throws PiccException {
		if (uniqueInstance == null) {
			uniqueInstance = new PiccManager();
		}
		return uniqueInstance;
	}

	private void piccOpenEx() throws PiccException {
		byte rt = 0x63;

		try {
			rt = OsPaxApi.PiccOpen();
			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}

	/**
	 * Shows the locking pattern shared by the public wrappers: with multi-lock support no Java
	 * lock is taken here; otherwise the call contends with any other code synchronizing on the
	 * same mLock.
	 */
	public void piccOpen() throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.piccOpenEx();
			return;
		}

		synchronized (mRpcClient.mLock) {
			this.piccOpenEx();
		}
	}

	/**
	 * Modes 119 and 87 require a caller-supplied PICC_PARA and fail with code 98 without one; for
	 * other modes a null Para is replaced by a default PICC_PARA. The object is serialized,
	 * PiccSetup works on the buffer, and the buffer is decoded back into that same object, so the
	 * caller's instance is updated and returned.
	 */
	private PICC_PARA piccSetupEx(byte Mode, PICC_PARA Para) throws PiccException {
		byte rt = 0x63;
		byte [] buf = null;

		// The do/while(false) block runs exactly once; every early exit inside it is a throw, not
		// a break.
		do {
			// modes 'w' and 'W' load parameters and therefore need a PICC_PARA
			if(Mode == 119 || Mode == 87)
			{
				if(Para == null) {
					rt = 98;
					throw new PiccException(rt, "PICC_PARA cannot be null.");
				}
			}

			if (Para == null) {
				Para = new PICC_PARA();
			}

			buf = Para.serialToBuffer();
			try {
				rt = OsPaxApi.PiccSetup(Mode, buf);
				if (rt != 0) {
					throw new PiccException(rt);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PiccException.getPiccException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PiccException((byte) 100);
			}

			// Runs only after a zero result, because every nonzero result has already thrown, so a
			// failed call never writes buffer contents into Para.
			Para.serialFromBuffer(buf);

		} while (false);

		return Para;
	}

	/**
	 * Returns the caller's Para after it has been updated, or a new object when Para was null and
	 * the mode allowed that.
	 */
	public PICC_PARA piccSetup(byte Mode, PICC_PARA Para) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			Para = this.piccSetupEx(Mode, Para);
		} else {
			synchronized (mRpcClient.mLock) {
				Para = this.piccSetupEx(Mode, Para);
			}
		}
		return Para;
	}

	/**
	 * @deprecated
	 * 
	 *             This function is obsoleted and kept for compatibility. Use
	 *             PiccManager.piccSetup() instead.
	 */
	@Deprecated
	public void piccSetupIdCard(byte Mode, int uiDirectTransmit) throws PiccException {
		// Returns at once without taking the lock or calling the reader.
		return;
	};

	/**
	 * Result 0 builds a PiccCardInfo; results 3 and 34 are not treated as errors and leave ci
	 * null, so callers of piccDetect must check for null. Any other nonzero result throws.
	 */
	private PiccCardInfo piccDetectEx(byte Mode) throws PiccException {

		byte rt = 0x63;

		PiccCardInfo ci = null;

		do {
			byte[] CardType = new byte[1];
			byte[] CID = new byte[1];
			byte SerialInfo[] = new byte[32];
			byte[] Other = new byte[300];

			try {

				rt = OsPaxApi.PiccDetect(Mode, CardType, SerialInfo, CID, Other);
				switch (rt) {
				case 0:
					ci = new PiccCardInfo();

					// first byte of SerialInfo holds the UID length
					int uid_len = SerialInfo[0] & 0xFF;
					// SerialInfo[0] is masked with 0xFF so lengths of 0x80 and above stay
					// positive. The length is then capped at the 31 bytes that follow it. Example:
					// 0x07 copies bytes 1 to 7, while 0xC8 (200) is cut to 31 so the arraycopy
					// stays in bounds.
					if (uid_len > SerialInfo.length - 1) {
						uid_len = SerialInfo.length - 1;
					}
					byte[] uid = new byte[uid_len];
					System.arraycopy(SerialInfo, 1, uid, 0, uid_len);
					// CardType and CID contribute only their first byte; Other is stored as the
					// full 300-byte array, not trimmed to what the reader filled.
					ci.setOutput(CardType, uid, CID, Other);
					break;
				case (byte) 3:
				case (byte) 34:
					break;
				default:
					throw new PiccException(rt);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PiccException.getPiccException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PiccException((byte) 100);
			}
		} while (false);

		return ci;
	}

	/**
	 * Returning from inside the synchronized block releases mLock.
	 */
	public PiccCardInfo piccDetect(byte Mode) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			return piccDetectEx(Mode);
		} else {
			synchronized (mRpcClient.mLock) {
				return piccDetectEx(Mode);
			}
		}
	}

	/**
	 * A null ApduSend fails with code 98 before any native call. The response buffer comes from
	 * serializing a fresh APDU_RESP, so its size is whatever that serialization produces.
	 */
	private APDU_RESP piccIsoCommandEx(byte CID, APDU_SEND ApduSend) throws PiccException {
		byte rt = 0x63;
		byte[] buf = null;
		APDU_RESP ApduRecv = new APDU_RESP();
		do {
			if (ApduSend == null) {
				rt = 98;
				throw new PiccException(rt, "APDU_SEND cannot be null.");
			}

			buf = ApduSend.serialToBuffer();
			byte[] bufR = ApduRecv.serialToBuffer();

			try {
				rt = OsPaxApi.PiccIsoCommand(CID, buf, bufR);

				// Decoded before rt is checked, but a nonzero rt then throws, so the filled
				// response reaches the caller only on success.
				ApduRecv.serialFromBuffer(bufR);

				if (rt != 0) {
					throw new PiccException(rt);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PiccException.getPiccException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PiccException((byte) 100);
			}
		} while (false);
		return ApduRecv;
	}

	public APDU_RESP piccIsoCommand(byte CID, APDU_SEND ApduSend) throws PiccException {
		// This placeholder is replaced by the worker's result on both branches.
		APDU_RESP ApduRecv = new APDU_RESP();
		if (PaxUtil.isMultiLockSupport()) {
			ApduRecv = this.piccIsoCommandEx(CID, ApduSend);
		} else {
			synchronized (mRpcClient.mLock) {
				ApduRecv = this.piccIsoCommandEx(CID, ApduSend);
			}
		}
		return ApduRecv;
	}

	/**
	 * Codes 1 to 6 throw with a message and 0x15 throws with the code alone. Any other nonzero
	 * code matches no branch and the method returns normally, unlike the other workers.
	 */
	private void piccRemoveEx(byte MODE, byte CID) throws PiccException {
		byte rt = 0x63;

		try {
			rt = OsPaxApi.PiccRemove(MODE, CID);

			if (rt != 0) {
				if (rt == 0x01) {
					throw new PiccException(rt, "Parameter error.");
				}
				else if (rt == 0x02) {
					throw new PiccException(rt, "Module is not opened.");
				}
				else if (rt == 0x03) {
					throw new PiccException(rt, "Card is not activated.");
				}
				else if (rt == 0x04) {
					throw new PiccException(rt, "Transmission error.");
				}
				else if (rt == 0x05) {
					throw new PiccException(rt, "Protocol error.");
				}
				else if (rt == 0x06) {
					throw new PiccException(rt, "Card is still in inductive area");
				}
				else if (rt == 0x15) {
					throw new PiccException(rt);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	};

	public void piccRemove(byte Mode, byte CID) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.piccRemoveEx(Mode, CID);
		} else {
			synchronized (mRpcClient.mLock) {
				this.piccRemoveEx(Mode, CID);
			}
		}
	}

	/**
	 * The value returned by PiccClose is not checked, so only an IOException or a link error makes
	 * this throw.
	 */
	private void piccCloseEx() throws PiccException {
		byte rt = 0x63;

		try {

			OsPaxApi.PiccClose();

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}

	public void piccClose() throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.piccCloseEx();
		} else {
			synchronized (mRpcClient.mLock) {
				this.piccCloseEx();
			}
		}
	}

	/**
	 * Key and Uid go straight to the native call without any length check here; a nonzero result
	 * throws.
	 */
	private void m1AuthorityEx(byte Type, byte BlkNo, byte[] Key, byte[] Uid) throws PiccException {
		byte rt = 0x63;

		try {

			rt = OsPaxApi.M1Authority(Type, BlkNo, Key, Uid);

			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	public void m1Authority(byte Type, byte BlkNo, byte[] Key, byte[] Uid) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.m1AuthorityEx(Type,BlkNo,Key,Uid);
		} else {
			synchronized (mRpcClient.mLock) {
				this.m1AuthorityEx(Type,BlkNo,Key,Uid);
			}
		}
	}


	/**
	 * The native call fills a 16-byte block buffer, which is returned only when the result is
	 * zero.
	 */
	private byte[] m1ReadBlockEx(byte BlkNo) throws PiccException {
		byte rt = 0x63;
		byte[] BlkValue = new byte[16];

		try {

			rt = OsPaxApi.M1ReadBlock(BlkNo, BlkValue);

			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
		return BlkValue;

	}
	public byte[] m1ReadBlock(byte BlkNo) throws PiccException {
		// The 16-byte array allocated here is replaced by the worker's array on both branches.
		byte[] BlkValue = new byte[16];
		if (PaxUtil.isMultiLockSupport()) {
			BlkValue =  m1ReadBlockEx(BlkNo);
		} else {
			synchronized (mRpcClient.mLock) {
				BlkValue =  m1ReadBlockEx(BlkNo);
			}
		}
		return BlkValue;
	}

	private void m1WriteBlockEx(byte BlkNo, byte[] BlkValue) throws PiccException {
		byte rt = 0x63;

		try {
			rt = OsPaxApi.M1WriteBlock(BlkNo, BlkValue);
			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	public void m1WriteBlock(byte BlkNo, byte[] BlkValue) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.m1WriteBlockEx(BlkNo, BlkValue);
		} else {
			synchronized (mRpcClient.mLock) {
				this.m1WriteBlockEx(BlkNo, BlkValue);
			}
		}
	}

	/**
	 * Mode, block number, value bytes and TransBlkNo go to the native call unchanged; a nonzero
	 * result throws.
	 */
	private void m1OperateEx(byte Mode, byte BlkNo, byte[] Value, byte TransBlkNo) throws PiccException {
		byte rt = 0x63;

		try {
			rt = OsPaxApi.M1Operate(Mode, BlkNo, Value, TransBlkNo);
			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	public void m1Operate(byte Mode, byte BlkNo, byte[] Value, byte TransBlkNo) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.m1OperateEx(Mode, BlkNo, Value, TransBlkNo);
		} else {
			synchronized (mRpcClient.mLock) {
				this.m1OperateEx(Mode, BlkNo, Value, TransBlkNo);
			}
		}
	}

	/**
	 * As in piccCloseEx, the result of PiccLight is not checked.
	 */
	private void piccLightEx(byte ucLedIndex, byte ucOnOff) throws PiccException {
		byte rt = 0x63;

		try {

			OsPaxApi.PiccLight(ucLedIndex, ucOnOff);

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	@Deprecated
	public void piccLight(byte ucLedIndex, byte ucOnOff) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.piccLightEx(ucLedIndex, ucOnOff);
		} else {
			synchronized (mRpcClient.mLock) {
				this.piccLightEx(ucLedIndex, ucOnOff);
			}
		}
	}

	/**
	 * A nonzero result from PiccInitFelica throws with that code.
	 */
	private void piccInitFelicaEx(byte ucRate, byte ucPol) throws PiccException {
		byte rt = 0x63;

		try {
			rt = OsPaxApi.PiccInitFelica(ucRate, ucPol);
			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	public void piccInitFelica(byte ucRate, byte ucPol) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.piccInitFelicaEx(ucRate, ucPol);
		} else {
			synchronized (mRpcClient.mLock) {
				this.piccInitFelicaEx(ucRate, ucPol);
			}
		}
	}

	/**
	 * A nonzero result from PiccInitIso15693 throws with that code.
	 */
	private void piccInitIso15693Ex(byte ucDataCodeMode) throws PiccException {
		byte rt = 0x63;

		try {
			rt = OsPaxApi.PiccInitIso15693(ucDataCodeMode);
			if (rt != 0) {
				throw new PiccException(rt);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	public void piccInitIso15693(byte ucDataCodeMode) throws PiccException {
		if (PaxUtil.isMultiLockSupport()) {
			this.piccInitIso15693Ex(ucDataCodeMode);
		} else {
			synchronized (mRpcClient.mLock) {
				this.piccInitIso15693Ex(ucDataCodeMode);
			}
		}
	}

	/**
	 * prl is an in/out length: it goes in as the capacity puiRecLen and comes back as the count
	 * actually received. A negative puiRecLen fails at the array allocation, before the native
	 * call. Codes 1 to 5 and 21 get specific messages; any other nonzero code gets "Unknown
	 * error.".
	 */
	private byte[] piccCmdExchangeEx(byte[] paucInData, int puiRecLen) throws PiccException {
		byte rt = 0x63;
		int [] prl = new int[1];
		prl[0] = puiRecLen;
		byte[] paucOutData = new byte[puiRecLen];
		byte[] ret = null;
		try {

			rt = OsPaxApi.PiccCmdExchange(paucInData.length, paucInData, prl, paucOutData);

			if (rt != 0) {
				if (rt == 1) {
					throw new PiccException(rt, "Parameter error.");
				}
				else if (rt == 2)
				{
					throw new PiccException(rt, "Module not opened.");
				}
				else if (rt == 3)
				{
					throw new PiccException(rt, "Card is not activated.");
				}
				else if (rt == 4)
				{
					throw new PiccException(rt, "Transmission error.");
				}
				else if (rt == 5)
				{
					throw new PiccException(rt, "Protocol error.");
				}
				else if (rt == 21)
				{
					throw new PiccException(rt, "Command timeout.");
				}
				else {
					throw new PiccException(rt, "Unknown error.");
				}
			}

			// prl[0] now holds the number of bytes actually received
			int lenOut = prl[0];
			// Keeps the reported length within [0, capacity]. Example: with puiRecLen 256, a
			// report of 18 returns an 18-byte copy, 300 returns 256 bytes, and -1 returns an empty
			// array.
			if (lenOut < 0) {
				lenOut = 0;
			}
			if (lenOut > paucOutData.length) {
				lenOut = paucOutData.length;
			}
			ret = new byte[lenOut];
			System.arraycopy(paucOutData, 0, ret, 0, lenOut);

			return ret;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PiccException.getPiccException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PiccException((byte) 100);
		}
	}
	/**
	 * Rejects a null or empty command with code 1 before taking any lock, because the worker reads
	 * paucInData.length.
	 */
	public byte[] piccCmdExchange(byte[] paucInData, int puiRecLen) throws PiccException {
		byte rt = 0x63;

		if(paucInData==null || paucInData.length==0)
		{
			rt = 0x01;
			throw new PiccException(rt, "Parameter error.");
		}
		if (PaxUtil.isMultiLockSupport()) {
			return this.piccCmdExchangeEx(paucInData, puiRecLen);
		} else {
			synchronized (mRpcClient.mLock) {
				return this.piccCmdExchangeEx(paucInData, puiRecLen);
			}
		}
	}

	@Override
	public void finalize() throws PiccException {
		try {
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
			throw new PiccException((byte) 0x63);
		}
	}

	/**
	 * A non-static inner class, so each instance is tied to a PiccManager. It holds the detection
	 * output filled in by setOutput.
	 */
	public class PiccCardInfo {
		/*
		 * output, Card type, please refer to "Card type definition"
		 */
		public byte CardType;

		/*
		 * output, Serial information, for Mifare card, four or seven bytes UID;
		 * for TypeB card, four byte PUPI
		 */
		public byte[] SerialInfo = null;

		/*
		 * output, CID
		 */
		public byte CID;

		/**
		 * output, IF card type is CPUCARD/VISACARD, the first byte is the
		 * transmission speed successfully negotiated the card and the PCD, 00 –
		 * 106K; 01 – 212K; 02 – 414kbps; 03 – 848kbps. The second byte shows
		 * the number of nodes (NAD) supported by the card. (0x01 – supports;
		 * 0x00 – does not support). The third byte shows that CID is used. (0x01
		 * – supports; 0x00 – does not support). the fourth byte indicates that
		 * the CID size in bytes. "Other" has no output for other card types
		 */
		public byte[] Other = null;

		/**
		 * Takes only element 0 of CardType and CID, so both arrays must be non-empty; SerialNo and
		 * Other are stored by reference, not copied.
		 */
		public PiccCardInfo(byte[] CardType, byte[] SerialNo, byte[] CID, byte[] Other) {
			this.CardType = CardType[0];
			this.SerialInfo = SerialNo;
			this.CID = CID[0];
			this.Other = Other;
		}

		public PiccCardInfo() {
			;
		}

		/**
		 * Same assignments as the four-argument constructor; piccDetectEx uses this after the
		 * no-argument constructor.
		 */
		public void setOutput(byte[] CardType, byte[] SerialNo, byte[] CID, byte[] Other) {
			this.CardType = CardType[0];
			this.SerialInfo = SerialNo;
			this.CID = CID[0];
			this.Other = Other;
		}
	}
}
