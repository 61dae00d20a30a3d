package com.pax.baselib.pinpad;

import com.pax.baselib.exception.GeneralException;

/**
 * Common PIN pad contract, handed out by PinPad.getPinPad as PinPadInternal or PinPadExternal. Key
 * indices are Java bytes, so slots above 127 must be passed as negative values; for example,
 * (byte) 200 is -56. Failures surface as PinPadException codes. The key-writing methods and
 * calcCupMac may also throw GeneralException. setSupportPinLen, setFunctionKey and erase declare
 * no checked exceptions.
 */
public interface IPinPad {
	/**
	 * Names the key that decrypts writeKey in the six-argument writeTMK overload. Per that
	 * method's contract it is ignored when loadMode is PLAIN.
	 */
	enum SrcKeyType {
		PED_TLK, PED_TMK, PED_TPK, PED_TAK, PED_TDK, PED_DUKPT, PED_TIK
	}

	// Key write mode (plain key load or cipher key load )
	enum KeyMode {
		/**
		 * PLAIN loads writeKey as given. CIPHER loads it encrypted under a source key, which only
		 * the six-argument writeTMK can name; the four-argument overload has no source parameters.
		 */
		PLAIN, CIPHER
	}

	/**
	 * Mac algorithm definition
	 * 
	 */
	enum MacMode {
		/**
		 * Each entry pairs with the PinAlgoMode entry named in its trailing comment. calcMac
		 * itself takes its mode as a raw byte, not as this enum.
		 */
		EPP_ENCRYPT_DES, // EPPANSIX98
		EPP_ENCRYPT_TDES_KEY16, // EPP16ANSIX98
		EPP_ENCRYPT_TDES_KEY24, // EPP24ANSIX98
	}

	/**
	 * Des algorithm definition
	 * 
	 */
	enum DesMode {
		/**
		 * Each trailing comment belongs to the constant just before it, so the split 16-byte note
		 * describes EPP_ENCRYPT_TDES_KEY16, not ENCRYPT or DECRYPT.
		 */
		ENCRYPT, DECRYPT, EPP_ENCRYPT_DES, EPP_DECRYPT_DES, EPP_ENCRYPT_TDES_KEY16, // key
																					// length
																					// is
																					// 16
																					// bytes
		EPP_DECRYPT_TDES_KEY16, // key length is 16 bytes
		EPP_ENCRYPT_TDES_KEY24, // key length is 24 bytes
		EPP_DECRYPT_TDES_KEY24, // key length is 24 bytes
	}

	/**
	 * PIN algorithm definition
	 * 
	 */
	enum PinAlgoMode {
		/**
		 * Trailing comments describe the constant immediately before them. The ANSI single-DES
		 * note is for EPPANSIX98 and the AWS single-DES note is for EPPANSIX92. EPPTDESANSIX98
		 * carries no note.
		 */
		ISO9564FMT0, ISO9564FMT1, ISO9564FMT3, HKEPS, EPPANSIX98, // PIN
																	// encrypting
																	// use ANSI
																	// single DES
		EPP16ANSIX98, // PIN encrypting use ANSI triple DES with key length is
						// 16 bytes
		EPP24ANSIX98, // PIN encrypting use ANSI triple DES with key length is
						// 24 bytes
		EPPTDESANSIX98, EPPANSIX92, // PIN encrypting use AWS single DES
		EPP16ANSIX92, // PIN encrypting use AWS triple DES with key length is
						// 16 bytes
		EPP24ANSIX92 // PIN encrypting use AWS triple DES with key length is 24
						// bytes
	}

	/**
	 * Key load encrypt mode definition
	 * 
	 */
	enum EppWKeyMode {
		/**
		 * ENCRYPT/DECRYPT pairs for each size combination. PinPadExternal loads DES, MAC and PIN
		 * work keys with DECRYPT_M16W16 only, whatever the key length.
		 */
		ENCRYPT_M8W8, DECRYPT_M8W8, ENCRYPT_M16W8, DECRYPT_M16W8, ENCRYPT_M24W8, DECRYPT_M24W8, ENCRYPT_M16W16, DECRYPT_M16W16, ENCRYPT_M24W16, DECRYPT_M24W16, ENCRYPT_M24W24, DECRYPT_M24W24,
	}

	/**
	 * mk-wk key loading, key load encrypt mode, default is plain(no key load
	 * encrypting)
	 * 
	 * @param loadMode
	 *            - key load mode
	 * @param destKeyIndex
	 *            - key index in PED
	 * @param writeKey
	 *            - key content
	 * - if loadMode is plain, only writeKey needed, other parameters(srcKeyID and
	 * srcKeyIndex) are ignored - if loadMode is cipher, all parameters are valid
	 *            mk-wk key loading support single mk encrypt mk or mk+wk encrypt
	 *            mk,including single des, double des, triple des
	 * @throws PinPadException
	 *             PED exception
	 * @throws GeneralException
	 */
    void writeTMK(KeyMode loadMode, byte destKeyIndex, SrcKeyType srcKeyID,
			byte srcKeyIndex, byte[] writeKey, byte[] checkValue)
			throws PinPadException, GeneralException;

    /**
	 * Calculate Mac in CUP mode
	 * 
	 * @param calcMacKeyId
	 *            - Calculate Mac Key index in PED
	 * @param macIn
	 *            - will be calucated for Mac
	 * @return calculated Mac
	 * @throws PinPadException
	 *             PED exception
	 * @throws GeneralException
	 */
    byte[] calcCupMac(byte calcMacKeyId, byte[] macIn)
			throws PinPadException, GeneralException;

	/**
	 * Write TMK
	 * 
	 * @param loadMode
	 *            - key load mode(plain or cipher)
	 * @param destKeyIndex
	 *            - This value refers to the key index stored in PED, it must be
	 *            setted.
	 * @param writeKey
	 *            - key content will be load, max length is 16 bytes
	 * @param checkValue
	 *            - use to check key accurate, Input first 4 bytes after using Des
	 *            to encrypt key 0
	 * @throws PinPadException
	 *             PED exception
	 * @throws GeneralException
	 */
    void writeTMK(KeyMode loadMode, byte destKeyIndex, byte[] writeKey,
			byte[] checkValue) throws PinPadException, GeneralException;

	/**
	 * Write Des key
	 * 
	 * @param mKeyIndex
	 *            - key index in PED
	 * @param desKeyIndex
	 *            - work index in PED
	 * @param desKey
	 *            - key content will be load
	 * @param checkBuf
	 *            - default mode is DES_ENCRYPT, check buf is calculated
	 *            encryption result of all data 0.
	 * @throws PinPadException
	 *             PED exception
	 * @throws GeneralException
	 */
    void writeDesKey(byte mKeyIndex, byte desKeyIndex, byte[] desKey,
			byte[] checkBuf) throws PinPadException, GeneralException;

	/**
	 * Write Mac key
	 * 
	 * @param mKeyIndex
	 *            - key index in PED
	 * @param macKeyIndex
	 *            - work key index in PED
	 * @param macKey
	 *            - key content will be download, max 16 bytes
	 * @param checkBuf
	 *            - default mode is DES_ENCRYPT, use macKey to encrypt all datas,
	 *            then get last 8 bytes. Check buf is encrypted result
	 * @throws PinPadException
	 *             PED exception
	 * @throws GeneralException
	 */
    void writeMacKey(byte mKeyIndex, byte macKeyIndex, byte[] macKey,
			byte[] checkBuf) throws PinPadException, GeneralException;

	/**
	 * Write PIN key
	 * 
	 * @param mKeyIndex
	 *            - key index in PED
	 * @param pinKeyIndex
	 *            - work index in PED
	 * @param pinKey
	 *            - key content, max length is 16 bytes
	 * @param checkbuf
	 *            - default mode is DES_ENCRYPT, use pinKey to encrypt all datas,
	 *            every encryption use 8 bytes datas, get result as checkBuf.
	 *            Max 4 bytes.
	 * @throws GeneralException
	 * @throws PinPadException
	 *             PED exception
	 */
    void writePinKey(byte mKeyIndex, byte pinKeyIndex, byte[] pinKey,
			byte[] checkbuf) throws GeneralException, PinPadException;

	/**
	 * Get PIN block in ISO9564 mode
	 * 
	 * @param pan
	 *            - master account number, ignore decimal point, its length can't
	 *            be less than 12 digits
	 * @param timeOutMs
	 *            - timeout, in millisecond
	 * @param pinKeyIndex
	 *            - PIN key index in PED
	 * @param mode
	 *            - PIN algo mode, default is ISO9564FMT0
	 * @return PIN block with 8 bytes, if return null ,click skip until call back to 
     *         PED, otherwise will wait until input PIN.
	 * @throws PinPadException
	 *             PED exception
	 */
	byte[] getPinBlock(String pan, int timeOutMs, byte pinKeyIndex,
			PinAlgoMode mode) throws PinPadException;

	/**
	 * Use Mac key to calculate Mac
	 * 
	 * @param macKeyIndex
	 *            - Mac work key index in PED
	 * @param macIn
	 *            - Data using to calculate Mac, total data length must be
	 *            multiple with 8 bytes,
	 *            
	 * @param mode
	 *            - default is EPP_ENCRYPT_DES
	 * @return n*8 bytes data
	 * @throws PinPadException
	 *             PED exception
	 */
    byte[] calcMac(byte macKeyIndex, byte[] macIn, byte mode)
			throws PinPadException;

	/**
	 * Use DES key to calculate Des result
	 * 
	 * @param desKeyIndex
	 *            - Des work key index in PED
	 * @param desDataIn
	 *            - Data will be calculated. Data length must be 8 bytes
	 * @param mode
	 *            - DES algorithm mode
	 * @return encrypt/decrypt result
	 * @throws PinPadException
	 *             PED exception
	 */
    byte[] calcDes(byte desKeyIndex, byte[] desDataIn, DesMode mode)
			throws PinPadException;

	/**
	 * Set acceptable PIN length
	 * 
	 * @param len
	 *            - length array, PIN length must in this array, else PIN will be
	 *            asked again. Max length is 6 bytes, each bytes can be 4-12,
	 *            e.g. 0x04,0x06,0x08
	 */
    void setSupportPinLen(int[] len);

	/**
	 * Set function key
	 * 
	 * @param flag
	 *            - set terminated key, 0x01 ENTER key is valid,0x02 CLEAR key
	 *            is valid,0x04 CANCEL key is valid e.g. set
	 *            ENTER+CLEAR(0x01+0x02=0x03)
	 */
    void setFunctionKey(byte flag);

	/**
	 * Empty PIN buffer, user must call this function before every PIN input
	 */
    void erase();

}
