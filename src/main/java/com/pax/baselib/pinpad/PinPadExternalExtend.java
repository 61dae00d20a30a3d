package com.pax.baselib.pinpad;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.baselib.exception.GeneralException;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.log.AppDebug;

public class PinPadExternalExtend {
	private static final String TAG = "PinPadExternalExtend";
	private static PinPadExternalExtend pinPadExternalExtend = null;
	private byte[] pinLen;
	private int[] supportPinLen = {0, 4, 6};

	private PinPadExternalExtend() {

	}


	/**
	 * get PinPadExternalExtend Instance
	 *
	 * @return PinPadExternalExtend Instance
	 */
	public static PinPadExternalExtend getInstance() {
		// The instance is created on the first call. Instance methods call the native methods
		// through this static field, which always holds the single object made here.
		if (pinPadExternalExtend == null) {
			pinPadExternalExtend = new PinPadExternalExtend();
		}
		return pinPadExternalExtend;
	}

	static {
		// Both libraries load when the class initializes, before any native method below can be
		// called.
		System.loadLibrary("paxapi");
		System.loadLibrary("pinpad");
	}

	// maps the working key write mode to the PED mode byte
	private byte getModeValue(IPinPad.EppWKeyMode wKeymode) {
		// The start value 0xB3 equals DECRYPT_M16W16, so any mode not listed below is written as
		// that one. A null wKeymode throws NullPointerException at the switch.
		byte mode = (byte) 0xB3;
		switch (wKeymode) {
			case ENCRYPT_M8W8:
				mode = (byte) 0x01;
				break;
			case DECRYPT_M8W8:
				mode = (byte) 0x81;
				break;
			case ENCRYPT_M16W8:
				mode = (byte) 0x03;
				break;
			case DECRYPT_M16W8:
				mode = (byte) 0x83;
				break;
			case ENCRYPT_M24W8:
				mode = (byte) 0x07;
				break;
			case DECRYPT_M24W8:
				mode = (byte) 0x87;
				break;
			case ENCRYPT_M16W16:
				mode = (byte) 0x33;
				break;
			case DECRYPT_M16W16:
				mode = (byte) 0xB3;
				break;
			case ENCRYPT_M24W16:
				mode = (byte) 0x73;
				break;
			case DECRYPT_M24W16:
				mode = (byte) 0xF3;
				break;
			case ENCRYPT_M24W24:
				mode = (byte) 0x77;
				break;
			case DECRYPT_M24W24:
				mode = (byte) 0xF7;
				break;
			default:
				break;
		}
		return mode;
	}

	/**
	 * lower-level function for writing master key to ped
	 * @param keyMode  ENCRYPT or CIPHER mode
	 * @param index   master key index in ped, please refer to ped firmware document
	 * @param tmk   tmk to be write
	 * @param checkValue check Value to be write
	 * @throws PinPadException	SDK exception
	 * @throws GeneralException  general sdk exception
	 */
    public void writeTMK(IPinPad.KeyMode keyMode, byte index, byte[] tmk, byte[] checkValue) throws PinPadException, GeneralException {
		if (tmk == null)
			throw new GeneralException(-2);
		ST_KEY_INFO mstKeyInfo = new ST_KEY_INFO();
		ST_KCV_INFO stKcvInfo = new ST_KCV_INFO();
        mstKeyInfo.ucSrcKeyIdx = 0;
        // The source index is 1 for CIPHER and 0 for every other mode, including null.
        if (keyMode == IPinPad.KeyMode.CIPHER)
	        mstKeyInfo.ucSrcKeyIdx = 1;

        mstKeyInfo.ucSrcKeyType = (byte) 0x01; //TLK
        mstKeyInfo.ucDstKeyIdx = index;
        mstKeyInfo.ucDstKeyType = 0x02; //TMK
        mstKeyInfo.iDstKeyLen = tmk.length;
        // This throws if tmk is longer than aucDstKeyValue. An empty tmk is not rejected.
        System.arraycopy(tmk, 0, mstKeyInfo.aucDstKeyValue, 0, mstKeyInfo.iDstKeyLen);
        if (checkValue != null && checkValue.length > 0) {
            // The check buffer holds a length byte followed by the value. A 4-byte check value
            // gives aucCheckBuf = {4, c0, c1, c2, c3}.
            stKcvInfo.aucCheckBuf[0] = (byte) checkValue.length;
            System.arraycopy(checkValue, 0, stKcvInfo.aucCheckBuf, 1, checkValue.length);
            stKcvInfo.iCheckMode = 1;
        } else //check len = 0, so does not check
        {
            stKcvInfo.iCheckMode = 0;
        }
		pinPadExternalExtend.writeMKey(mstKeyInfo, stKcvInfo);
	}


	/**
	 * lower-level function for writing master key to ped
	 * @param keyMode  ENCRYPT or CIPHER mode
	 * @param index   master key index in ped, please refer to ped firmware document
	 * @param keyType	srcKey Type
	 * @param srcKeyIndex srcKey index
	 * @param tmk   tmk to be write
	 * @param checkValue check Value to be write
	 * @throws PinPadException	SDK exception
	 * @throws GeneralException  general sdk exception
	 */
	public void writeTMK(IPinPad.KeyMode keyMode, byte index, IPinPad.SrcKeyType keyType, byte srcKeyIndex, byte[] tmk, byte[] checkValue) throws PinPadException, GeneralException {
		if (tmk == null)
			throw new GeneralException(-2);
		ST_KEY_INFO mstKeyInfo = new ST_KEY_INFO();
		ST_KCV_INFO stKcvInfo = new ST_KCV_INFO();
		mstKeyInfo.ucSrcKeyIdx = 0;
		// srcKeyIndex is used only in CIPHER mode; otherwise the source index stays 0.
		if (keyMode == IPinPad.KeyMode.CIPHER)
			mstKeyInfo.ucSrcKeyIdx = srcKeyIndex;

		// Any keyType other than PED_TLK or PED_TMK leaves ucSrcKeyType as the ST_KEY_INFO
		// constructor set it.
		if (keyType == IPinPad.SrcKeyType.PED_TLK) {
			mstKeyInfo.ucSrcKeyType = (byte) 0x01; //TLK
		} else if (keyType == IPinPad.SrcKeyType.PED_TMK) {
			mstKeyInfo.ucSrcKeyType = (byte) 0x02; //TMK
		}
		mstKeyInfo.ucDstKeyIdx = index;
		mstKeyInfo.ucDstKeyType = 0x02; //TMK
		mstKeyInfo.iDstKeyLen = tmk.length;
		System.arraycopy(tmk, 0, mstKeyInfo.aucDstKeyValue, 0, mstKeyInfo.iDstKeyLen);
		if (checkValue != null && checkValue.length > 0) {
			stKcvInfo.aucCheckBuf[0] = (byte) checkValue.length;
			System.arraycopy(checkValue, 0, stKcvInfo.aucCheckBuf, 1, checkValue.length);
			stKcvInfo.iCheckMode = 1;
		} else //check len = 0, so does not check
		{
			stKcvInfo.iCheckMode = 0;
		}
		pinPadExternalExtend.writeMKey(mstKeyInfo, stKcvInfo);
	}

	/**
	 * lower-level function for writing DES key to ped
	 * @param mKeyIndex  master key index in ped, pinPad will select tmk according to this parameter
	 * @param destIndex   DES key index in ped, please refer to ped firmware document
	 * @param desKey   DES key to be write
	 * @param checkValue check Value to be write
	 * @param wKeymode write key mode eg:M24_W16(3 bytes mkey encrypt 2 bytes wKey)
	 * @throws PinPadException	SDK exception
	 * @throws GeneralException  general sdk exception
	 */

	public void writeDesKey(byte mKeyIndex, byte destIndex, byte[] desKey, byte[] checkValue, IPinPad.EppWKeyMode wKeymode)
			throws PinPadException, GeneralException {
		ST_KCV_INFO stKcvInfo = new ST_KCV_INFO();
		// Any non-empty length is accepted here, unlike MAC and PIN keys, which must be 8 or 16
		// bytes.
		if (desKey == null || desKey.length == 0)
			throw new GeneralException(-2);
		int mKeyLen = desKey.length;
		ST_KEY_INFO keyInfo = new ST_KEY_INFO();
		keyInfo.ucSrcKeyIdx = mKeyIndex;
		keyInfo.ucSrcKeyType = (byte) 0x02; //TMK
		keyInfo.ucDstKeyIdx = destIndex;
		keyInfo.ucDstKeyType = (byte) 0x05; //tdk
		keyInfo.iDstKeyLen = mKeyLen;
		System.arraycopy(desKey, 0, keyInfo.aucDstKeyValue, 0, keyInfo.iDstKeyLen);

		if (checkValue != null && checkValue.length > 0) {
			stKcvInfo.aucCheckBuf[0] = (byte) checkValue.length;
			System.arraycopy(checkValue, 0, stKcvInfo.aucCheckBuf, 1, checkValue.length);
			stKcvInfo.iCheckMode = 1;
		} else {
			stKcvInfo.iCheckMode = 0;
		}

		byte mode = getModeValue(wKeymode);

		writeWKey(keyInfo, stKcvInfo, mode);
		AppDebug.i(TAG,"WRITE TDK OK");
	}

	/**
	 * lower-level function for writing MAC key to ped
	 * @param mkeyIndex  master key index in ped, pinPad will select tmk according to this parameter
	 * @param destIndex   Mac key index in ped, please refer to ped firmware document
	 *  @param macKey   MAC key to be write, supported len : 8, 16 Bytes
	 * @param checkBuf  check Value to be write
	 * @param wKeymode write key mode eg:M24_W16(3 bytes mkey encrypt 2 bytes wKey)
	 * @throws PinPadException	SDK exception
	 * @throws GeneralException  general sdk exception
	 */
	public void writeMacKey(byte mkeyIndex, byte destIndex, byte[] macKey, byte[] checkBuf, IPinPad.EppWKeyMode wKeymode)
			throws PinPadException, GeneralException {
		ST_KEY_INFO keyInfo = new ST_KEY_INFO();
		ST_KCV_INFO stKcvInfo = new ST_KCV_INFO();
		// Only 8- or 16-byte keys pass, so the byte cast of the length below cannot wrap.
		if ((macKey == null) || (macKey.length != 8 && macKey.length != 16))
			throw new GeneralException(-2);
		int mKeyLen = macKey.length; //8 ,16
		keyInfo.ucSrcKeyIdx = mkeyIndex;
		keyInfo.ucSrcKeyType = (byte) 0x02; //TMK
		keyInfo.ucDstKeyIdx = destIndex;
		keyInfo.ucDstKeyType = (byte) 0x04; //TAK
		keyInfo.iDstKeyLen = (byte) mKeyLen;
		System.arraycopy(macKey, 0, keyInfo.aucDstKeyValue, 0, keyInfo.iDstKeyLen);

		if (checkBuf != null && checkBuf.length > 0) {
			stKcvInfo.aucCheckBuf[0] = (byte) checkBuf.length;
			System.arraycopy(checkBuf, 0, stKcvInfo.aucCheckBuf, 1, checkBuf.length);
			stKcvInfo.iCheckMode = 1;
		} else {
			stKcvInfo.iCheckMode = 0;
		}

		byte mode = getModeValue(wKeymode);

		writeWKey(keyInfo, stKcvInfo, mode);
		AppDebug.i(TAG,"WRITE\u3000TAK OK");
	}


	/**
	 * lower-level function for writing PIN key to ped
	 * @param mKeyIndex  master key index in ped, pinPad will select tmk according to this parameter
	 * @param destIndex   PIN key index in ped, please refer to ped firmware document
	 * @param pinKey   PIN key to be write, supported len : 8,16 Bytes
	 * @param checkbuf  check Value to be write
	 *  @param wKeymode write key mode eg:M24_W16(3 bytes mkey encrypt 2 bytes wKey)
	 * @throws PinPadException	SDK exception
	 * @throws GeneralException  general sdk exception
	 */
	public void writePinKey(byte mKeyIndex, byte destIndex, byte[] pinKey, byte[] checkbuf, IPinPad.EppWKeyMode wKeymode)
			throws GeneralException, PinPadException {
		ST_KEY_INFO keyInfo = new ST_KEY_INFO();
		ST_KCV_INFO stKcvInfo = new ST_KCV_INFO();
		// Only 8- or 16-byte keys pass, so the byte cast of the length below cannot wrap.
		if ((pinKey == null) || ((pinKey.length != 8) && (pinKey.length != 16)))
			throw new GeneralException(-2);
		int mKeyLen = pinKey.length; //8 ,16
		keyInfo.ucSrcKeyIdx = mKeyIndex;
		keyInfo.ucSrcKeyType = (byte) 0x02; //TMK
		keyInfo.ucDstKeyIdx = destIndex;
		keyInfo.ucDstKeyType = (byte) 0x03; //TPK
		keyInfo.iDstKeyLen = (byte) mKeyLen;
		System.arraycopy(pinKey, 0, keyInfo.aucDstKeyValue, 0, keyInfo.iDstKeyLen);

		if (checkbuf != null && checkbuf.length > 0) {
			stKcvInfo.aucCheckBuf[0] = (byte) checkbuf.length;
			System.arraycopy(checkbuf, 0, stKcvInfo.aucCheckBuf, 1, checkbuf.length);
			stKcvInfo.iCheckMode = 1;
		} else {
			stKcvInfo.iCheckMode = 0;
		}

		byte mode = getModeValue(wKeymode);

		writeWKey(keyInfo, stKcvInfo, mode);
		AppDebug.i(TAG,"WRITE\u3000TPK OK");
	}

	/**
	 *
	 * @param macKeyIndex   index of MACKEY to calc
	 * @param data			data will be calc
	 * @return				8 byte Ped MAC
	 * @throws PinPadException		SDK exception
	 * @throws GeneralException   general sdk exception
	 */
	public byte[] calcCupMac(byte macKeyIndex, byte[] data ) throws PinPadException, GeneralException {
		byte[] tmpbuf = new byte[8];
		// The extra 8 zero bytes pad the last partial block, so the loop below never reads past
		// the end. For 10 bytes of data, dataIn is 18 bytes and blockCount is 2, so bytes 0..15
		// are read and bytes 10..15 are zeros. When the length is a multiple of 8, the extra block
		// is all zeros and leaves the XOR unchanged. A null data throws NullPointerException here.
		byte[] dataIn = new byte[data.length + 8];
		int blockCount = (data.length / 8) + 1;

		System.arraycopy(data, 0, dataIn, 0, data.length);

		// XORs every 8-byte block into tmpbuf, which starts as all zeros.
		for (int i = 0; i < blockCount; i++) {
			for (int k = 0; k < 8; k++) {
				tmpbuf[k] ^= dataIn[i * 8 + k];
			}
		}
		String string = Convert.bcd2Str(tmpbuf);
		// The string form of the XOR result is the MAC input, sent with mode 0x03. That is the
		// same byte calcMac uses for EPP_ENCRYPT_TDES_KEY16.
		byte[] macBlock = pinPadExternalExtend.getMac(macKeyIndex, string.getBytes(), string.length(), (byte) 0x03);
		// Only the first 8 characters of the returned block's string form are kept, and their
		// bytes are returned.
		byte[] mac = Convert.bcd2Str(macBlock).substring(0, 8).getBytes();

		return mac;
	}

	/**
	 * lower-level function for calc MAC
	 * @param macKeyIndex  MAC key index in ped
	 * @param dataIn   data to be calculate
	 * @param mode  eg:encrypt by m24-w16(3 bytes mkey encrypt 2 bytes wKey)
	 * @return  8 byte Ped MAC
	 * @throws PinPadException	SDK exception
	 */
	public byte[] calcMac(byte macKeyIndex, byte[] dataIn, byte mode)
			throws PinPadException {
		// mode goes to the PED unchecked. A null dataIn throws NullPointerException.
		byte[] mac = pinPadExternalExtend.getMac(macKeyIndex, dataIn, dataIn.length, mode);
		return mac;
	}

	/**
	 * lower-level function for calc MAC
	 * @param macKeyIndex  MAC key index in ped
	 * @param dataIn   data to be calculate
	 * @param macMode  MAC algorithm mode
	 * @return  8 byte Ped MAC
	 * @throws PinPadException	SDK exception
	 */
	public byte[] calcMac(byte macKeyIndex, byte[] dataIn, IPinPad.MacMode macMode)
			throws PinPadException {
		byte mode;
		switch (macMode) {
			case EPP_ENCRYPT_DES:
				mode = (byte) 0x01;
				break;
			case EPP_ENCRYPT_TDES_KEY16:
				mode = (byte) 0x03;
				break;
			case EPP_ENCRYPT_TDES_KEY24:
				mode = (byte) 0x07;
				break;
			// An unmapped MAC mode returns null instead of throwing, so callers must check for
			// null. A null macMode throws NullPointerException at the switch.
			default:
				return null;
		}
		byte[] mac = getMac(macKeyIndex, dataIn, dataIn.length, mode);
		return mac;
	}

	/**
	 * lower-level function for calc des
	 * @param keyIdx  DES key index in ped
	 * @param dataIn   data to be calculate
	 * @param desMode  DES algorithm mode
	 * @return  Ped des Calc result
	 * @throws PinPadException	SDK exception
	 */
	public byte[] calcDes(byte keyIdx, byte[] dataIn, IPinPad.DesMode desMode) throws PinPadException {
		byte mode;
		switch (desMode) {
			case EPP_ENCRYPT_DES:
				mode = (byte) 0x01;
				break;
			case EPP_DECRYPT_DES:
				mode = (byte) 0x81;
				break;
			case EPP_ENCRYPT_TDES_KEY16:
				mode = (byte) 0x03;
				break;
			case EPP_DECRYPT_TDES_KEY16:
				mode = (byte) 0x83;
				break;
			case EPP_ENCRYPT_TDES_KEY24:
				mode = (byte) 0x07;
				break;
			case EPP_DECRYPT_TDES_KEY24:
				mode = (byte) 0x87;
				break;
			// An unmapped DES mode returns null instead of throwing, so callers must check for
			// null.
			default:
				return null;
		}
		int dataInLen = dataIn.length;

		byte[] des = pinPadExternalExtend.calcDes(keyIdx, dataIn, dataInLen, mode);
		return des;
	}

	/**
	 * lower-level function for getPinBlock
	 * @param panblock   panBlock or info to be encrypted
	 * @param timeOut  PIN block timeOut
	 * @param pinKeyIndex  PIN key index in ped, please refer to ped firmware document
	 * @param pinAlgoMode  PIN encrypt algorithem mode
	 * @return  Ped PIN block
	 * @throws PinPadException	SDK exception
	 */
	public byte[] getPinBlock(String panblock, int timeOut, byte pinKeyIndex,
				      IPinPad.PinAlgoMode pinAlgoMode) throws PinPadException {

		byte mode;
		switch (pinAlgoMode) {
			case EPPANSIX98:
				mode = (byte) 0x01; // ANSI
				break;
			case EPP16ANSIX98:
				mode = (byte) 0x31; // 3DES DOUBLE KEY
				break;
			case EPP24ANSIX98:
				mode = (byte) 0x71; // 3DES TRIPLE KEY
				break;
			case EPPTDESANSIX98:
				mode = (byte) 0x04;
				break;
			case EPPANSIX92:
				mode = (byte) 0x02; // ANSI
				break;
			case EPP16ANSIX92:
				mode = (byte) 0x32; // 3DES DOUBLE KEY
				break;
			case EPP24ANSIX92:
				mode = (byte) 0x72; // 3DES TRIPLE KEY
				break;
			default:
				// An unlisted mode falls back to 0x01, the same byte as EPPANSIX98.
				mode = (byte) 0x01;
				break;
		}

		// sort ascending so the first and last entries give the min and max PIN length
		for (int i = 0; i < supportPinLen.length; i++) {
			for (int j = i + 1; j < supportPinLen.length; j++) {
				if (supportPinLen[i] > supportPinLen[j]) {
					// An XOR swap only works on two distinct slots. j always starts above i, so a
					// slot is never swapped with itself, which would set it to zero.
					supportPinLen[i] = supportPinLen[i] ^ supportPinLen[j];
					supportPinLen[j] = supportPinLen[i] ^ supportPinLen[j];
					supportPinLen[i] = supportPinLen[i] ^ supportPinLen[j];
				}
			}
		}
		// The sort works on the array itself, so an array given to setSupportPinLen is reordered
		// for the caller too. An empty array throws ArrayIndexOutOfBoundsException here, and
		// values above 127 wrap when cast to byte. With the default {0, 4, 6}, pinLen becomes {0,
		// 6}.
		pinLen = new byte[]{(byte) supportPinLen[0], (byte) supportPinLen[supportPinLen.length - 1]};

		// timeOut is multiplied by 100 before it reaches the PED, so 60 becomes 6000. Values above
		// about 21 million overflow int. The panblock bytes use the platform default charset.
		byte[] block = pinPadExternalExtend.getPinBlock(pinKeyIndex, pinLen, panblock.getBytes(), mode, (timeOut * 100));

		return block;
	}

	public void setSupportPinLen(int[] pinLen) {
		// Stores the caller's array itself, not a copy, and the next getPinBlock sorts it in
		// place.
		supportPinLen = pinLen;
	}

	/**
	 * lower-level function for print some characters
	 * @param line   print line in screen
	 * @param col  print col in screen
	 * @param str  data to be print
	 */
	public void srcPrint(byte line, byte col, String str) {
		// A null string prints nothing and returns without error.
		if (str == null) return;
		// Ends the text with a NUL byte for the native print call. getBytes uses the platform
		// default charset.
		str = str.concat("\0");
		srcPrint(line, col, str.getBytes());
	}

	/**
	 * lower-level function used to clear a line on screen
	 * @param line   line in screen to be cleared
	 */
	public native byte scrClrLine(byte line);

	private native byte srcPrint(byte line, byte col, byte[] data);

	/**
	 * lower-level function used to input str
	 * @param minLen   input min lenth
	 * @param maxLen   input max lenth
	 * @param mode  input mode
	 * @return input data
	 * @throws PinPadException	SDK exception
	 */
	public String inputStr(byte minLen, byte maxLen, byte mode) throws PinPadException {

		byte[] b = inputString(minLen, maxLen, mode);
		// A null result from the native input is passed on as null. The bytes are decoded with the
		// platform default charset.
		if (b != null) {
			return new String(b);
		} else {
			return null;
		}
	}

	private native byte[] inputString(byte minLen, byte maxLen, byte mode);

	/**
	 * lower-level function for writing master key to ped
	 * @param mkeyInfo  including  ucSrcKeyType, ucSrcKeyIdx, ucDstKeyType, ucDstKeyIdx, iDstKeyLen, aucDstKeyValue
	 * @param kcvInfo check Value to be write
	 */
	private native void writeMKey(ST_KEY_INFO mkeyInfo, ST_KCV_INFO kcvInfo);

	/**
	 * lower-level function for writing working key to ped
	 * @param wkeyInfo  including  ucSrcKeyType, ucSrcKeyIdx, ucDstKeyType, ucDstKeyIdx, iDstKeyLen, aucDstKeyValue
	 * @param kcvInfo check Value to be write
	 * @param mode write key mode eg:M24_W16(3 bytes mkey encrypt 2 bytes wKey)
	 */
	private native void writeWKey(ST_KEY_INFO wkeyInfo, ST_KCV_INFO kcvInfo, byte mode);

	/**
	 * lower-level function for getPinBlock
	 * @param keyIndex  PIN key index in ped, please refer to ped firmware document
	 * @param pinLen	PIN's length
	 * @param panBlock   panBlock or info to be encrypted
	 * @param mode  PIN encrypt algorithem mode
	 * @param timeout  PIN block timeOut
	 * @return  Ped PIN block
	 */
	private native byte[] getPinBlock(byte keyIndex, byte[] pinLen, byte[] panBlock, byte mode, int timeout);

	/**
	 * lower-level function for calc MAC
	 * @param keyIndex  MAC key index in ped
	 * @param data   data to be calculate
	 * @param datalen  data's length
	 * @param mode  MAC algorithm mode
	 * @return  8 byte Ped MAC
	 */
	private native byte[] getMac(byte keyIndex, byte[] data, int datalen, byte mode);

	/**
	 * lower-level function for calc des
	 * @param keyIdx  DES key index in ped
	 * @param dataIn   data to be calculate
	 * @param datalen  data's length
	 * @param desMode  DES algorithm mode
	 * @return  Ped des Calc result
	 */
	private native byte[] calcDes(byte keyIdx, byte[] dataIn, int datalen, byte desMode);


}
