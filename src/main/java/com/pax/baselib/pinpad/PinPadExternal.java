/*
 * Implements IPinPad for the external pad by forwarding each call to a shared PinPadExternalExtend
 * instance that is obtained once when the class initialises. getInstance creates the single
 * PinPadExternal on its first call and returns the same object afterwards; because the constructor
 * is private, it is the only way to get one. The three work-key writes fix the load mode to
 * DECRYPT_M16W16, while setIntervalTime, setFunctionKey and erase have empty bodies.
 */
package com.pax.baselib.pinpad;

import com.pax.baselib.exception.GeneralException;

/**
 * External Pinpad
 */

class PinPadExternal extends IPinPadPrivate implements IPinPad{
	private static final String TAG = "PinPadExternal";
	private static PinPadExternal pinPadExternal;
	/**
	 * Resolved during static initialisation, before any instance exists, so every PinPadExternal
	 * call goes through this one object.
	 */
	private static PinPadExternalExtend pinPadExternalExtend = PinPadExternalExtend.getInstance();
	private byte[] pinLen;

	private PinPadExternal() {
	}

	public static PinPadExternal getInstance() {
		if(pinPadExternal == null)
			pinPadExternal = new PinPadExternal();
		return pinPadExternal;
	}

	@Override
	public void writeTMK(final KeyMode loadMode, final byte destKeyIndex, final byte[] writeKey,
				  final byte[] checkValue) throws PinPadException, GeneralException {
		pinPadExternalExtend.writeTMK(loadMode, destKeyIndex, writeKey, checkValue);
	}

	@Override
	public void writeTMK(final KeyMode loadMode, final byte destKeyIndex, final SrcKeyType srcKeyID,
				  final byte srcKeyIndex, final byte[] writeKey, final byte[] checkValue)
			throws PinPadException, GeneralException {
		pinPadExternalExtend.writeTMK(loadMode, destKeyIndex, srcKeyID, srcKeyIndex, writeKey, checkValue);
	}

	@Override
	public void writeDesKey(final byte mKeyIndex, final byte desKeyIndex, final byte[] desKey,
					 final byte[] checkBuf) throws PinPadException, GeneralException {
		// Callers cannot choose the key load mode here; DECRYPT_M16W16 is passed every time, the
		// same as for the MAC and PIN key writes below.
		pinPadExternalExtend.writeDesKey(mKeyIndex,  desKeyIndex, desKey, checkBuf, EppWKeyMode.DECRYPT_M16W16);
	}
	
	@Override
	public void writeMacKey(final byte mKeyIndex, final byte macKeyIndex, final byte[] macKey,
					 final byte[] checkBuf) throws PinPadException, GeneralException {
		pinPadExternalExtend.writeMacKey(mKeyIndex,  macKeyIndex, macKey, checkBuf, EppWKeyMode.DECRYPT_M16W16);
	}

	@Override
	public void writePinKey(final byte mKeyIndex, final byte pinKeyIndex, final byte[] pinKey,
					 final byte[] checkbuf) throws GeneralException, PinPadException {
		pinPadExternalExtend.writePinKey(mKeyIndex,  pinKeyIndex, pinKey, checkbuf, EppWKeyMode.DECRYPT_M16W16);
	}

	@Override
	public byte[] calcCupMac(final byte calcMacKeyId, final byte[] macIn) throws PinPadException, GeneralException {
		return pinPadExternalExtend.calcCupMac(calcMacKeyId, macIn);
	}

	@Override
	public byte[] calcMac(final byte macKeyIndex, final byte[] macIn, final byte mode) throws PinPadException {
		// The mode byte and the returned bytes pass through unchanged, and any PinPadException
		// from the delegate propagates to the caller.
		byte[] mac = pinPadExternalExtend.calcMac(macKeyIndex, macIn, mode);
		return mac;
	}

	@Override
	public byte[] calcDes(final byte desKeyIndex, final byte[] desDataIn, final DesMode mode) throws PinPadException {
		byte[] des = pinPadExternalExtend.calcDes(desKeyIndex, desDataIn, mode);
		return des;
	}
	
	@Override
	public byte[] getPinBlock(final String pan, final int timeOutMs, final byte pinKeyIndex,
			final PinAlgoMode mode) throws PinPadException {
		// A null block from the delegate is passed back unchanged.
		byte[] block = pinPadExternalExtend.getPinBlock(pan, timeOutMs, pinKeyIndex, mode);
		return block;
	}

	@Override
	public void setSupportPinLen(final int[] len) {
		pinPadExternalExtend.setSupportPinLen(len);
	}

	/**
	 * Empty override: interval times given here are discarded, and the function-key flag and erase
	 * requests below are likewise ignored.
	 */
	@Override
	void setIntervalTime(int TPKIntervalTimeMs, int TAKIntervalTimeMs) {
	}

	@Override
	public void setFunctionKey(byte flag) {
	}

	@Override
	public void erase() {
	}
}
