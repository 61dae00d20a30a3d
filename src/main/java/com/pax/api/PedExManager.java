/*
 * Wraps native security-module calls in OsPaxApi behind one shared manager object and turns their
 * integer results into PedException. getInstance builds the single instance on first use. That
 * instance takes the RpcClient singleton and registers through RpcClient.synManagersStatus.
 * finalize unregisters it, tears the client down and clears the instance, so a later getInstance
 * builds a fresh one. Each operation checks its reference arguments, sizes its output buffers,
 * then makes the native call while holding mRpcClient.mLock. Most operations accept only return
 * code 0; bgPedReadCipherPKtcu instead reads a non-negative code as an output length.
 */
package com.pax.api;

import android.text.TextUtils;
import android.util.Log;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_RSA_KEY;

import java.io.IOException;
import java.util.Arrays;

import pax.util.CertReqMaker;
import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Every native call below follows one error pattern. A non-zero code is rethrown as
 * PedException(code), an IOException is logged and converted through PedException.getPedException,
 * and an UnsatisfiedLinkError (native method not linked) becomes PedException(100). Null reference
 * arguments are rejected up front with PedException(98) before any native call is made.
 */
public class PedExManager {

	private static final String TAG = "PedExManager";

	/**
	 * Set in the constructor and cleared only by finalize; every method dereferences its mLock, so
	 * calling an operation after finalize fails with a NullPointerException rather than a
	 * PedException.
	 */
	private RpcClient mRpcClient = null;

	/**
	 * Holds the single instance handed out by getInstance; finalize resets it to null so the next
	 * getInstance call constructs and registers a new manager.
	 */
	private static PedExManager uniqueInstance = null;

	/**
	 * Runs only from getInstance. If RpcClient.getInstance throws PosSideException, it becomes
	 * PedException(99) and the manager is never registered.
	 */
	private PedExManager() throws PedException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PedException(99);
		}
		// Registration happens only after mRpcClient is set; finalize undoes it with the same call
		// and false.
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot both see null and build two
	 * managers.
	 */
	public static synchronized PedExManager getInstance() throws PedException {
		// If the constructor throws, the assignment never happens and uniqueInstance stays null,
		// so a later call retries construction instead of returning a half-built object.
		if (uniqueInstance == null) {
			uniqueInstance = new PedExManager();
		}
		return uniqueInstance;
	}

	public void npPedGenRandomKey(final int KeyIdx, final int KeyType,
								  final int KeyLen) throws PedException {
		int responseCode = 99;

		// Locking on the client's mLock keeps concurrent callers from interleaving native calls
		// through this manager; any other code that synchronizes on the same lock object is
		// serialized with these calls too.
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.NpPedGenRandomKey(KeyIdx, KeyType, KeyLen);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Exports a key as a block sized to the RSA modulus: a 2048-bit modulus gives a 256-byte
	 * keyBlock. It first tries NpPedExportKey1, which takes the header length separately. If that
	 * native method is not linked, it falls back to NpPedExportKey with a length-prefixed header.
	 * A null key or a null or empty header is rejected with 98.
	 */
	public byte[] npPedExportKey(final ST_RSA_KEY RsaKey, String Header, final int TskIdx,
								 final int TsdIdx) throws PedException {
		int responseCode = 99;
		if (RsaKey == null || TextUtils.isEmpty(Header)) {
			throw new PedException(98);
		}

		byte[] pub = RsaKey.serialToBuffer();
		// iModulusLen is read as a bit count; a value that is not a multiple of 8 is rounded down
		// by the integer division, e.g. 1025 gives 128 bytes.
		byte[] keyBlock = new byte[RsaKey.iModulusLen / 8];
		// String.getBytes() uses the platform default charset, so non-ASCII header text can yield
		// more bytes than characters.
		byte[] desHeader = Header.getBytes();
		synchronized (mRpcClient.mLock) {
			try {
                // Non-zero codes are not thrown here; they fall through to the check after the key
                // is reloaded, so the key object is refreshed even when the export fails.
                responseCode = OsPaxApi.NpPedExportKey1(pub, desHeader.length, desHeader, TskIdx, TsdIdx, keyBlock);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				// for compatibility
				try {
					// The fallback native method expects the length in the first byte followed by
					// the header bytes: a 3-byte header "ABC" becomes {3, 'A', 'B', 'C'}. The
					// prefix is a single byte, so only lengths up to 255 survive the cast
					// unchanged.
					byte[] realHeader = new byte[desHeader.length + 1];
					realHeader[0] = (byte) desHeader.length;
					System.arraycopy(desHeader, 0, realHeader, 1,
							desHeader.length);
                    responseCode = OsPaxApi.NpPedExportKey(pub, realHeader, TskIdx, TsdIdx, keyBlock);
				} catch (IOException e1) {
					Log.e(TAG, e1.getMessage());
					throw PedException.getPedException(e1.getMessage());
				} catch (UnsatisfiedLinkError ue1) {
					throw new PedException(100);
				}
			}
		}

		// Loads whatever the native call left in the serialized buffer back into the caller's
		// ST_RSA_KEY. It runs before the response code is checked, so the caller's object is
		// updated on both success and failure.
		RsaKey.serialFromBuffer(pub);

		if (responseCode != 0) {
			throw new PedException(responseCode);
		}
		return keyBlock;
	}

	/**
	 * Same flow as the String overload, but the header bytes are passed through unchanged with no
	 * charset conversion. Only null is rejected, so an empty header array is allowed and sent with
	 * length 0, or as the single prefix byte {0} on the fallback path.
	 */
	public byte[] npPedExportKey(final ST_RSA_KEY RsaKey, byte[] Header, final int TskIdx,
								 final int TsdIdx) throws PedException {
		int responseCode = 99;
		if (RsaKey == null || Header == null) {
			throw new PedException(98);
		}

		byte[] pub = RsaKey.serialToBuffer();
		byte[] keyBlock = new byte[RsaKey.iModulusLen / 8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.NpPedExportKey1(pub, Header.length, Header, TskIdx, TsdIdx, keyBlock);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				// for compatibility
				try {
					byte[] realHeader = new byte[Header.length + 1];
					realHeader[0] = (byte) Header.length;
					System.arraycopy(Header, 0, realHeader, 1, Header.length);
                    responseCode = OsPaxApi.NpPedExportKey(pub, realHeader, TskIdx, TsdIdx, keyBlock);
				} catch (IOException e1) {
					Log.e(TAG, e1.getMessage());
					throw PedException.getPedException(e1.getMessage());
				} catch (UnsatisfiedLinkError ue1) {
					throw new PedException(100);
				}
			}
		}

		RsaKey.serialFromBuffer(pub);

		if (responseCode != 0) {
			throw new PedException(responseCode);
		}
		return keyBlock;
	}

	/**
	 * OAEP variant of the byte-array export. There is no fallback to another native method here,
	 * so a missing native method goes straight to PedException(100). The key is reloaded from the
	 * buffer before the response code is checked, as in the other exports.
	 */
	public byte[] npPedExportKeyOAEP(final ST_RSA_KEY RsaKey, byte[] Header, final int TskIdx,
									 final int TsdIdx) throws PedException {
		int responseCode = 99;
		if (RsaKey == null || Header == null) {
			throw new PedException(98);
		}

		byte[] pub = RsaKey.serialToBuffer();
		byte[] keyBlock = new byte[RsaKey.iModulusLen / 8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.NpPedExportKeyOAEP(pub, Header.length, Header, TskIdx, TsdIdx, keyBlock);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		RsaKey.serialFromBuffer(pub);

		if (responseCode != 0) {
			throw new PedException(responseCode);
		}
		return keyBlock;
	}

	/**
	 * The device writes at most 512 bytes into keyBlock and reports the real length through the
	 * one-element dataLen array. The method returns only that prefix: a reported length of 256
	 * yields a 256-byte copy.
	 */
	public byte[] npPedExportKeyEncByRsa(final int PubKeyIdx, final int KeyType, final int KeyIdx,
										 final byte DataOutFormat) throws PedException {
		int responseCode = 99;

		short[] dataLen = new short[1];
		byte[] keyBlock = new byte[512];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.NPPedExportKeyEncByRsa(PubKeyIdx, KeyType, KeyIdx, DataOutFormat, dataLen, keyBlock);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		// dataLen[0] is a short; it is read only after a zero return code, because every other
		// path has already thrown.
		return Arrays.copyOf(keyBlock, dataLen[0]);
	}

	/**
	 * Passes KeyVar straight to the native layer with no length argument; only a null KeyVar is
	 * rejected.
	 */
	public void npPedWriteKeyVar(final int SrcKeyType, final int SrcKeyIdx, final int DstKeyType,
								 final int DstKeyIdx, byte[] KeyVar) throws PedException {
		int responseCode = 99;

		if (KeyVar == null) {
			throw new PedException(98);
		}
        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.NpPedWriteKeyVar(SrcKeyType, SrcKeyIdx, DstKeyType, DstKeyIdx, KeyVar);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
	}

	/**
	 * All key indexes and types are bytes, and the input length is narrowed to a byte when it is
	 * passed, so data longer than 127 bytes arrives as a negative length (200 becomes -56). Vector
	 * is not null-checked and is forwarded as given.
	 */
	public void npPedWriteKey(byte SrcKeyType, byte ScrKeyIdx, byte DstKeyType,
                              byte DstKeyIdx, byte DstKeyLen, byte[] DataIn, byte EncType, byte[] Vector)throws PedException {
        int responseCode = 99;
        if (DataIn == null) {
            throw new PedException(98);
        }

        synchronized (mRpcClient.mLock) {
            try {
                responseCode = OsPaxApi.NpPedWriteKey(SrcKeyType, ScrKeyIdx, DstKeyType, DstKeyIdx, DstKeyLen, DataIn, (byte) DataIn.length, EncType, Vector);
                if (responseCode != 0) {
                    throw new PedException(responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw PedException.getPedException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                throw new PedException(100);
            }
        }
    }

	/**
	 * The private and public key slots are bytes while the modulus length in bits and the exponent
	 * type are ints, all forwarded unchanged to the native generator.
	 */
	public void npPedGenRsaKey(final byte prvKeyIdx, final byte pubKeyIdx, final int modLenBit,
							   final int pubExpType) throws PedException {
		int responseCode = 99;

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.NpPedGenRsaKey(prvKeyIdx, pubKeyIdx, modLenBit, pubExpType);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * The input length is narrowed to a short, so inputs up to 32767 bytes pass unchanged. ksnIn
	 * is not null-checked and may be forwarded as null; kcvInfoIn must be non-null.
	 */
	public void npPedWriteKeyEncByRsa(final byte[] dataIn, final byte dataInFormat,
									  final byte prvKeyIdx, final byte dstKeyType, final byte dstKeyIdx, final byte[] ksnIn,
									  final ST_KCV_INFO kcvInfoIn) throws PedException {
		int responseCode = 99;

		if (dataIn == null || kcvInfoIn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.NpPedWriteKeyEncByRsa(dataIn, (short) dataIn.length, dataInFormat, prvKeyIdx, dstKeyType, dstKeyIdx, ksnIn, kcvInfoIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/*
	 * ----------------------------------------------------------------------------------*
	 * security device initialization related API
	 */

	public byte[] wpPedGetTstKey(ST_RSA_KEY pstPKtcu, byte TstKeyLen) throws PedException {
		// Returns a buffer sized from the public key's modulus (bits / 8) that the native call
		// fills. The key object passed in is reloaded from its serialized buffer right after the
		// call, before the response code is checked.
		int responseCode = 99;

		if (pstPKtcu == null) {
			throw new PedException(98);
		}

		byte[] pucTstKey = new byte[pstPKtcu.iModulusLen / 8];
		byte[] pub = pstPKtcu.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.WPPedGetTstKey(pub, TstKeyLen, pucTstKey);
				// Runs inside the try, so it executes after the native call returns but before a
				// non-zero code is thrown; an IOException or link error skips it.
				pstPKtcu.serialFromBuffer(pub);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucTstKey;
	}

	/**
	 * Both arrays must be non-null. Only the first array's length is sent, so the second array is
	 * passed with no explicit size.
	 */
	public void wpPedLoadKtkMan(byte[] pucKtkMan, byte[] pucKtkManKvc) throws PedException {
		int responseCode = 99;

		if (pucKtkMan == null || pucKtkManKvc == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedLoadKtkMan(pucKtkMan.length, pucKtkMan, pucKtkManKvc);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

	}

	/**
	 * Forwards the input with its int length; an empty but non-null array is sent with length 0.
	 */
	public void wpPedLoadKtkSpn(byte[] pucKtkSpnIn) throws PedException {
		int responseCode = 99;

		if (pucKtkSpnIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedLoadKtkSpn(pucKtkSpnIn.length, pucKtkSpnIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

	}

	/**
	 * Five byte-sized slot indexes plus the ciphertext and its int length go to the native call
	 * unchanged; only the ciphertext is null-checked.
	 */
	public void wpPedLoadMasterKeys(byte ucKtiaIndex, byte ucKtibIndex, byte ucKtmaIndex,
									byte ucKtmbIndex, byte ucKhashIndex, byte[] pucCipherKeyIn)
			throws PedException {
		int responseCode = 99;

		if (pucCipherKeyIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedLoadMasterKeys(ucKtiaIndex, ucKtibIndex, ucKtmaIndex,
                        ucKtmbIndex, ucKhashIndex, pucCipherKeyIn.length, pucCipherKeyIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Besides loading, the native call fills an 8-byte output buffer that is returned as-is,
	 * whatever number of bytes the device actually wrote.
	 */
	public byte[] wpPedLoadKEK(byte ucKtmIndex, byte ucKek1Index, byte ucKek2Index, byte[] pucKeyVar,
							   byte[] pucCipherKeyIn) throws PedException {
		int responseCode = 99;

		if (pucKeyVar == null || pucCipherKeyIn == null) {
			throw new PedException(98);
		}

		byte[] pucPpasnOut = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedLoadKEK(ucKtmIndex, ucKek1Index, ucKek2Index, pucKeyVar,
                        pucCipherKeyIn.length, pucCipherKeyIn, pucPpasnOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPpasnOut;
	}

	/**
	 * ppucKeyVarList is a two-dimensional array; only the outer reference is null-checked, so null
	 * inner rows reach the native layer.
	 */
	public void wpPedRollKeys(byte[] pucPpasn, byte[] pucKeyIndexList, byte[][] ppucKeyVarList,
							  byte[] pucCipherKeyIn) throws PedException {
		int responseCode = 99;

		if (pucPpasn == null || pucKeyIndexList == null || ppucKeyVarList == null || pucCipherKeyIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedRollKeys(pucPpasn, pucKeyIndexList, ppucKeyVarList, pucCipherKeyIn.length, pucCipherKeyIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Reads into a fixed 8-byte buffer and returns it on success.
	 */
	public byte[] wpPedReadPpid(byte ucPpidIndex) throws PedException {
		int responseCode = 99;
		byte[] pucPpidOut = new byte[8];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedReadPpid(ucPpidIndex, pucPpidOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPpidOut;
	}

	/**
	 * pucPpidIn is forwarded without a length, so the native side decides how many bytes it reads.
	 */
	public void wpPedWritePpid(byte ucPpidIndex, byte[] pucPpidIn) throws PedException {
		int responseCode = 99;

		if (pucPpidIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedWritePpid(ucPpidIndex, pucPpidIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Returns a fixed 8-byte buffer filled by the native read; the two byte arguments select the
	 * source.
	 */
	public byte[] wpPedReadPpasn(byte ucKek1Index, byte ucPpasnIndex) throws PedException {
		int responseCode = 99;
		byte[] pucPpasnOut = new byte[8];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedReadPpasn(ucKek1Index, ucPpasnIndex, pucPpasnOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPpasnOut;
	}

	public void wpPedWritePpasn(byte ucPpasnIndex, byte[] pucPpasnIn) throws PedException {
		int responseCode = 99;

		if (pucPpasnIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedWritePpasn(ucPpasnIndex, pucPpasnIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * The data length is narrowed to a short (inputs up to 32767 bytes pass unchanged), and the
	 * result is always a fixed 8-byte buffer.
	 */
	public byte[] wpPedGetMac(byte ucKmacsIndex, byte[] pucData, byte ucMode) throws PedException {
		int responseCode = 99;

		if (pucData == null) {
			throw new PedException(98);
		}

		byte[] pucMacOut = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedGetMac(ucKmacsIndex, (short) pucData.length, pucData, ucMode, pucMacOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucMacOut;
	}

	/**
	 * Verification result comes only from the return code: success returns normally and any
	 * mismatch or error surfaces as PedException with the native code.
	 */
	public void wpPedVerifyMac(byte ucKmacrIndex, byte[] pucData, byte ucMode, byte[] pucMacIn)
			throws PedException {
		int responseCode = 99;

		if (pucData == null || pucMacIn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedVerifyMac(ucKmacrIndex, (short) pucData.length, pucData, ucMode, pucMacIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * The output buffer is exactly as long as the input, so a 16-byte input returns 16 bytes.
	 * pucIV is not null-checked and is forwarded as given.
	 */
	public byte[] wpPedDes(byte ucKdIndex, byte[] pucDataIn, byte ucMode, byte[] pucIV)
			throws PedException {
		int responseCode = 99;

		if (pucDataIn == null) {
			throw new PedException(98);
		}

		byte[] pucDataOut = new byte[pucDataIn.length];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedDes(ucKdIndex, (short) pucDataIn.length, pucDataIn,
                        ucMode, pucIV, pucDataOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucDataOut;
	}

	/**
	 * Both pucSTAN and pucAmount must be non-null; their contents and lengths are forwarded
	 * without checks.
	 */
	public void wpPedGenerateKPE(byte ucKPPIndex, byte ucKPEIndex, byte[] pucSTAN, byte[] pucAmount)
			throws PedException {
		int responseCode = 99;

		if (pucSTAN == null || pucAmount == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedGenerateKPE(ucKPPIndex, ucKPEIndex, pucSTAN, pucAmount);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Builds a NUL-terminated copy of the length string for the native layer and returns an 8-byte
	 * output buffer. Unlike bgPedGetPinblock, there is no upper bound check on uiTimeOut here.
	 */
	public byte[] wpPedGetPinblock(byte ucKPEIndex, String pszExpPinLenIn, byte[] pucDataIn,
								   byte ucMode, int uiTimeOut) throws PedException {
		int responseCode = 99;
		byte[] expPinLenIn = null;
		byte[] pucPinblockOut = new byte[8];

        if (pucDataIn == null || TextUtils.isEmpty(pszExpPinLenIn)) {
			throw new PedException(98, "pszExpPinLenIn cannot be null or an empty string.");
		}

		// Appending '\0' before encoding gives the native side a C-style terminated string: a
		// 3-character string becomes 4 bytes, the last being zero.
		expPinLenIn = (pszExpPinLenIn + '\0').getBytes();

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedGetPinblock(ucKPEIndex, expPinLenIn, (byte) pucDataIn.length, pucDataIn, pucPinblockOut, ucMode, uiTimeOut);
				if (responseCode != 0) {
					// On failure the output buffer is attached to the exception through
					// saveOutput_pedGetPinBlock, so the caller can still read whatever the device
					// wrote before returning the error code.
					PedException pe = new PedException(responseCode);
					if (pucPinblockOut != null) {
						pe.saveOutput_pedGetPinBlock(pucPinblockOut);
					}
					throw pe;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPinblockOut;
	}

	/**
	 * Returns a fixed 3-byte buffer filled by the native call for the given key type and slot.
	 */
	public byte[] wpPedGetKeyKvc(byte ucKeyType, byte ucKeyIdx) throws PedException {
		int responseCode = 99;
		byte[] pucKvcOut = new byte[3];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.WPPedGetKeyKvc(ucKeyType, ucKeyIdx, pucKvcOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKvcOut;
	}

	/*
	 * ----------------------------------------------------------------------------------*
	 * security device initialization related API
	 */

	public ST_RSA_KEY bgPedReadRsaKey(byte RSAKeyIndex) throws PedException {
		// Starts from an empty ST_RSA_KEY, serializes it to get a buffer of the right shape, lets
		// the native call fill that buffer, then deserializes the buffer into the same object and
		// returns it.
		int responseCode = 99;
		ST_RSA_KEY pstRsakeyOut = new ST_RSA_KEY();
		byte[] priv = pstRsakeyOut.serialToBuffer();

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedReadRsaKey(RSAKeyIndex, priv);
				// Deserialization runs before the response check, so on a non-zero code the object
				// is filled but never returned, because the exception is thrown first.
				pstRsakeyOut.serialFromBuffer(priv);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pstRsakeyOut;
	}

	/**
	 * Allocates a 2048-byte buffer. The native return value doubles as the result length.
	 */
	public byte[] bgPedReadCipherPKtcu(byte RSAKeyIndex) throws PedException {
		int responseCode = 99;
		byte[] pucCipherPKtcu = new byte[2048];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedReadCipherPKtcu(RSAKeyIndex, pucCipherPKtcu);
				// Only negative codes are treated as errors; zero and positive values are taken as
				// the number of bytes written.
				if (responseCode < 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		// Trims the 2048-byte buffer to the returned length: a return of 256 yields the first 256
		// bytes, and a return of 0 yields an empty array.
		return java.util.Arrays.copyOf(pucCipherPKtcu, responseCode);
	}

	/**
	 * Sends the ciphertext with its int length; an empty non-null array is allowed and sent with
	 * length 0.
	 */
	public void bgPedWriteCipherPKtcu(byte RSAKeyIndex, byte[] pucCipherPKtcu) throws PedException {
		int responseCode = 99;

		if (pucCipherPKtcu == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedWriteCipherPKtcu(RSAKeyIndex, pucCipherPKtcu.length, pucCipherPKtcu);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Result is sized from the key modulus (bits / 8), e.g. 1024 bits gives 128 bytes, and the
	 * caller's key object is reloaded from its buffer after the native call.
	 */
	public byte[] bgPedGetKi(ST_RSA_KEY pstPKsp, byte[] pucRandom, byte[] pucUserData,
							 byte[] pucPpid) throws PedException {
		int responseCode = 99;

		if (pstPKsp == null || pucRandom == null || pucUserData == null || pucPpid == null) {
			throw new PedException(98);
		}

		byte[] pucKiKey = new byte[pstPKsp.iModulusLen / 8];
		byte[] priv = pstPKsp.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				// Random and user-data lengths are narrowed to shorts. The constant 0x10 (16) is
				// passed where asPedGetKi passes the caller's ucKiKeyLen.
				responseCode = OsPaxApi.BGPedGetKi(priv, (short) pucRandom.length, pucRandom,
						(short) pucUserData.length, pucUserData, pucPpid, (byte) 0x10, pucKiKey);
				pstPKsp.serialFromBuffer(priv);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKiKey;
	}

	/**
	 * The key length is narrowed to a byte when passed; the method returns a 3-byte buffer filled
	 * by the native call.
	 */
	public byte[] bgPedLoadKca(byte ucKcaIndex, byte[] pucKca) throws PedException {
		int responseCode = 99;

		if (pucKca == null) {
			throw new PedException(98);
		}

		byte[] pucKcaKvc = new byte[3];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedLoadKca(ucKcaIndex, (byte) pucKca.length, pucKca, pucKcaKvc);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKcaKvc;
	}

	/**
	 * Returns a 3-byte buffer filled by the native call; the formatted block is forwarded without
	 * a length.
	 */
	public byte[] bgPedGenerateKia(byte ucKcaIndex, byte ucKiaIndex, byte[] pucFmtAiicBlk)
			throws PedException {
		int responseCode = 99;

		if (pucFmtAiicBlk == null) {
			throw new PedException(98);
		}

		byte[] pucKiaKvc = new byte[3];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedGenerateKia(ucKcaIndex, ucKiaIndex, pucFmtAiicBlk, pucKiaKvc);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKiaKvc;
	}

	/**
	 * Three arrays must be non-null; only the ciphertext length is sent, and an 8-byte output
	 * buffer is returned as filled.
	 */
	public byte[] bgPedLoadKEK(byte ucKiaIndex, byte ucKek1Index, byte ucKek2Index, byte[] pucKeyVar,
							   byte[] pucFmtAiicBlk, byte[] pucCipherKeyIn) throws PedException {
		int responseCode = 99;

		if (pucKeyVar == null || pucFmtAiicBlk == null || pucCipherKeyIn == null) {
			throw new PedException(98);
		}

		byte[] pucPpasnOut = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedLoadKEK(ucKiaIndex, ucKek1Index, ucKek2Index, pucKeyVar,
                        pucFmtAiicBlk, pucCipherKeyIn.length, pucCipherKeyIn, pucPpasnOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPpasnOut;
	}

	/**
	 * ucKekFlag and both slot indexes are forwarded unchanged; pucPpasn is forwarded without its
	 * length.
	 */
	public void bgPedRollKeys(byte ucKekFlag, byte ucKek1Index, byte ucKek2Index, byte[] pucPpasn)
			throws PedException {
		int responseCode = 99;

		if (pucPpasn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedRollKeys(ucKekFlag, ucKek1Index, ucKek2Index, pucPpasn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Same null rules as wpPedRollKeys: only the outer key-variant array is checked, not its rows.
	 */
	public void bgPedLoadSessionKeys(byte[] pucKeyIndexList, byte[][] ppucKeyVarList,
									 byte[] pucCipherKeyIn) throws PedException {
		int responseCode = 99;

		if (pucKeyIndexList == null || ppucKeyVarList == null || pucCipherKeyIn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedLoadSessionKeys(pucKeyIndexList, ppucKeyVarList, pucCipherKeyIn.length, pucCipherKeyIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

	}

	/**
	 * Same fixed 8-byte read as wpPedReadPpid, routed to the BG native entry point.
	 */
	public byte[] bgPedReadPpid(byte ucPpidIndex) throws PedException {
		int responseCode = 99;
		byte[] pucPpidOut = new byte[8];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedReadPpid(ucPpidIndex, pucPpidOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPpidOut;
	}

	public void bgPedWritePpid(byte ucPpidIndex, byte[] pucPpidIn) throws PedException {
		int responseCode = 99;

		if (pucPpidIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {

			try {
                responseCode = OsPaxApi.BGPedWritePpid(ucPpidIndex, pucPpidIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

	}

	public byte[] bgPedReadPpasn(byte ucKek1Index, byte ucPpasnIndex) throws PedException {
		int responseCode = 99;
		byte[] pucPpasnOut = new byte[8];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedReadPpasn(ucKek1Index, ucPpasnIndex, pucPpasnOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucPpasnOut;
	}

	public void bgPedWritePpasn(byte ucPpasnIndex, byte[] pucPpasnIn) throws PedException {
		int responseCode = 99;

		if (pucPpasnIn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedWritePpasn(ucPpasnIndex, pucPpasnIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * The data length is narrowed to a short; the result is always an 8-byte buffer.
	 */
	public byte[] bgPedGetMac(byte ucKmacsIndex, byte[] pucData, byte ucMode) throws PedException {
		int responseCode = 99;

		if (pucData == null) {
			throw new PedException(98);
		}

		byte[] pucMacOut = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedGetMac(ucKmacsIndex, (short) pucData.length, pucData, ucMode, pucMacOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucMacOut;
	}

	public void bgPedVerifyMac(byte ucKmacrIndex, byte[] pucData, byte ucMode, byte[] pucMacIn)
			throws PedException {
		int responseCode = 99;

		if (pucData == null || pucMacIn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedVerifyMac(ucKmacrIndex, (short) pucData.length, pucData, ucMode, pucMacIn);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * The output buffer length is taken from the short-cast input length, so for normal inputs the
	 * result is as long as the input, e.g. 24 bytes in gives 24 bytes out.
	 */
	public byte[] bgPedDes(byte ucKdIndex, byte[] pucDataIn, byte ucMode, byte[] pucIV)
			throws PedException {
		int responseCode = 99;

		if (pucDataIn == null) {
			throw new PedException(98);
		}

		short usDataInLen = (short) pucDataIn.length;
		byte[] pucDataOut = new byte[usDataInLen];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedDes(ucKdIndex, usDataInLen, pucDataIn, ucMode, pucIV, pucDataOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucDataOut;
	}

	/**
	 * Both arrays must be non-null; their lengths are not passed to the native call.
	 */
	public void bgPedGenerateKPE(byte ucKPPIndex, byte ucKPEIndex, byte[] pucSTAN, byte[] pucAmount)
			throws PedException {
		int responseCode = 99;

		if (pucSTAN == null || pucAmount == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedGenerateKPE(ucKPPIndex, ucKPEIndex, pucSTAN, pucAmount);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Same flow as wpPedGetPinblock, including attaching the output buffer to the exception on
	 * failure, plus a timeout limit checked before any native call.
	 */
	public byte[] bgPedGetPinblock(byte ucKPEIndex, String pszExpPinLenIn, byte[] pucDataIn,
								   byte ucMode, int uiTimeOut) throws PedException {
		int responseCode = 99;
		byte[] expPinLenIn = null;
		byte[] pucPinblockOut = new byte[8];

		// uiTimeOut above 300000 is rejected with 98; a value of exactly 300000, zero or a
		// negative number passes this check.
		if (pucDataIn == null || TextUtils.isEmpty(pszExpPinLenIn) || uiTimeOut > 300000) {
			throw new PedException(98);
		}

		expPinLenIn = (pszExpPinLenIn + '\0').getBytes();
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedGetPinblock(ucKPEIndex, expPinLenIn, (byte) pucDataIn.length, pucDataIn, pucPinblockOut, ucMode, uiTimeOut);
				if (responseCode != 0) {
					PedException pe = new PedException(responseCode);
					if (pucPinblockOut != null) {
						pe.saveOutput_pedGetPinBlock(pucPinblockOut);
					}
					throw pe;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
		return pucPinblockOut;
	}

	/**
	 * Returns a fixed 3-byte buffer filled by the native call for the given key type and slot.
	 */
	public byte[] bgPedGetKeyKvc(byte ucKeyType, byte ucKeyIdx) throws PedException {
		int responseCode = 99;
		byte[] pucKvcOut = new byte[3];

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.BGPedGetKeyKvc(ucKeyType, ucKeyIdx, pucKvcOut);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKvcOut;
	}

	/*
	 * ----------------------------------------------------------------------------------*
	 * security device initialization related API
	 */

	public void asPedRollKeys(byte ucKekFlag, byte ucKek1Index, byte ucKek2Index, byte ucPpasnIndex)
			throws PedException {
		// Unlike bgPedRollKeys, this variant takes a slot index instead of an array, so it takes
		// no reference arguments and makes no null checks.
		int responseCode = 99;

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.ASPedRollKeys(ucKekFlag, ucKek1Index, ucKek2Index, ucPpasnIndex);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
	}

	/**
	 * Forwards ucMode along with the slot indexes and arrays; nothing is returned, so all results
	 * are reported only through the return code.
	 */
	public void asPedLoadKEK(byte ucKiaIndex, byte ucKek1Index, byte ucKek2Index, byte ucPpasnIndex,
							 byte[] pucKeyVar, byte[] pucFmtAiicBlk, byte[] pucCipherKeyIn, byte ucMode) throws PedException {
		int responseCode = 99;

		if (pucKeyVar == null || pucFmtAiicBlk == null || pucCipherKeyIn == null) {
			throw new PedException(98);
		}

		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.ASPedLoadKEK(ucKiaIndex, ucKek1Index, ucKek2Index, ucPpasnIndex, pucKeyVar,
                        pucFmtAiicBlk, pucCipherKeyIn.length, pucCipherKeyIn, ucMode);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

	}

	/**
	 * Returns an 8-byte output buffer filled by the native call; the encrypted input is passed
	 * without a length.
	 */
	public byte[] asPedLoadKeyAsym(byte ucTcuIndex, byte ucKeyIndex, byte[] pucDataEncrypted, byte ucMode)
			throws PedException {
		int responseCode = 99;

		if (pucDataEncrypted == null) {
			throw new PedException(98);
		}

		byte[] pucRNtcu = new byte[8];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.ASPedLoadKeyAsym(ucTcuIndex, ucKeyIndex, pucDataEncrypted, pucRNtcu, ucMode);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucRNtcu;

	}

	/**
	 * Only pucDataIn is null-checked; ucKeyVar and pucIV are forwarded as given, possibly null.
	 */
	public void asPedDeriveKey(byte ucSrcKeyType, byte ucSrcKeyIdx, byte ucDstKeyType,
							   byte ucDstKeyIdx, byte[] pucDataIn, byte[] ucKeyVar, byte[] pucIV, byte ucMode)
			throws PedException {
		int responseCode = 99;

		if (pucDataIn == null) {
			throw new PedException(98);
		}
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.ASPedDeriveKey(ucSrcKeyType, ucSrcKeyIdx, ucDstKeyType, ucDstKeyIdx, pucDataIn, ucKeyVar, pucIV, ucMode);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

	}

	public byte[] asPedGetVerifyInfo(byte[] pucInfo, byte ucVerifyInfoLen, byte ucMode)
			throws PedException {
		int responseCode = 99;

		// A byte length is signed, so values from 0 to 127 are accepted and negative ones are
		// rejected with 98.
		if (pucInfo == null || ucVerifyInfoLen < 0) {
			throw new PedException(98);
		}

		// The caller-chosen length sizes the output: 16 gives a 16-byte buffer, and 0 gives an
		// empty array that is still passed to the native call.
		byte[] pucVerify = new byte[ucVerifyInfoLen];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.ASPedGetVerifyInfo(pucInfo, pucVerify, (byte) pucVerify.length, ucMode);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}
		return pucVerify;
	}

	/**
	 * The key length is narrowed to a byte; the 3-byte output buffer is returned on success.
	 */
	public byte[] asPedLoadKeyByKi(byte ucKeyIndex, byte[] pucKey, byte ucMode) throws PedException {
		int responseCode = 99;

		if (pucKey == null) {
			throw new PedException(98);
		}

		byte[] pucKeyKvc = new byte[3];
		synchronized (mRpcClient.mLock) {
			try {
                responseCode = OsPaxApi.ASPedLoadKeyByKi(ucKeyIndex, (byte) pucKey.length, pucKey, pucKeyKvc, ucMode);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKeyKvc;
	}

	/**
	 * Same flow as bgPedGetKi, except the key length byte and ucMode come from the caller rather
	 * than fixed values.
	 */
	public byte[] asPedGetKi(ST_RSA_KEY pstPKsp, byte[] pucRandom, byte[] pucUserData,
							 byte[] pucPpid, byte ucKiKeyLen, byte ucMode) throws PedException {
		int responseCode = 99;

		if (pstPKsp == null || pucRandom == null || pucUserData == null || pucPpid == null) {
			throw new PedException(98);
		}

		byte[] pucKiKey = new byte[pstPKsp.iModulusLen / 8];
		byte[] priv = pstPKsp.serialToBuffer();
		synchronized (mRpcClient.mLock) {
			try {
				responseCode = OsPaxApi.ASPedGetKi(priv, (short) pucRandom.length, pucRandom,
						(short) pucUserData.length, pucUserData, pucPpid, ucKiKeyLen, pucKiKey, ucMode);
				pstPKsp.serialFromBuffer(priv);
				if (responseCode != 0) {
					throw new PedException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw PedException.getPedException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new PedException(100);
			}
		}

		return pucKiKey;
	}

	/**
	 * Builds its result through CertReqMaker without taking mRpcClient.mLock, unlike the native
	 * wrappers above. Both key indexes must be between 1 and 10 inclusive, and dn must be
	 * non-empty.
	 */
	public String pedGenCSR(byte pubKeyIdx, byte pvkKeyIdx, String dn) throws PedException {
		// The index range check runs first, so a call with index 0 and an empty dn reports -302,
		// not 98.
		if (!(pubKeyIdx >= 1 && pubKeyIdx <= 10) || !(pvkKeyIdx >= 1 && pvkKeyIdx <= 10)) {
			throw new PedException(-302);
		}
		if (TextUtils.isEmpty(dn)) {
			throw new PedException(98);
		}

		String genCertReq = "";
		// An IllegalStateException from CertReqMaker becomes PedException(98) carrying the
		// exception's text; other runtime exceptions propagate unchanged.
		try {
			genCertReq = new CertReqMaker().genCertReq(pubKeyIdx, pvkKeyIdx, dn);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new PedException(98, e.toString());
		}
		return genCertReq;
	}

	/**
	 * Undoes the constructor in reverse order: unregister from RpcClient, finalize the client,
	 * then drop both references. The null check makes a second call a no-op.
	 */
	@Override
	public void finalize() throws PedException {
		try {
			if (mRpcClient != null) {
				System.out.println("PedExManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				// Clearing the shared instance lets getInstance build and register a new manager
				// later instead of returning this torn-down one.
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PedException(99);
		}
	}
}
