/*
 * Singleton front end to the modem that forwards each operation to OsPaxApi over the shared
 * RpcClient. Every call holds the client's mLock, so modem requests don't interleave with other
 * managers that lock the same object. A nonzero native status becomes a ModemException carrying
 * that code. An IOException is classified by its message: text containing "NoSupport" after its
 * first character becomes NOSUPPORT_ERROR, and anything else becomes CONN_ERROR. finalize
 * unregisters the manager and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.COMM_PARA;

import java.io.IOException;

import pax.util.Lib;
import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * This class defines function to operate modem module.
 * <p>
 * How to use:
 * 
 *     try {
 *  
 *         ModemManager.getInstance().<a href="#modemReset()"> modemReset();
 *         
 *     }catch(<a>ModemException</a> e){
 *     
 *     }
 * 
 */
public class ModemManager {
	private static final String TAG = "ModemManager";
	private static ModemManager uniqueInstance = null;
	private RpcClient mRpcClient;

	/**
	 * Fails with CONN_ERROR when the RPC client can't be obtained; on success it registers this
	 * manager through RpcClient.synManagersStatus.
	 */
	private ModemManager() throws ModemException {
		try {
			this.mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new ModemException(ModemException.CONN_ERROR);
		}		
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * modem module operation.
	 * @return ModemManager instance.
	 * @throws ModemException
	 *             Get ModemManager instance failed.
	 */
	public static synchronized ModemManager getInstance() throws ModemException {
		// Lazy creation under the class lock, so concurrent first calls still produce one
		// instance.
		if (uniqueInstance == null) {
			uniqueInstance = new ModemManager();
		}
		return uniqueInstance;
	}

	public void modemReset() throws ModemException {
		byte ret = -1;
		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				ret = OsPaxApi.ModemReset();
				if (ret != 0) {
					throw new ModemException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// An indexOf greater than 0 requires "NoSupport" to appear after the start of the
				// message; a null message goes to CONN_ERROR.
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public void modemDial(COMM_PARA MPara, String TelNo, byte mode)
			throws ModemException {
		byte ret = -1;

		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				// A null number is sent as a lone terminator, and any number lacking a trailing
				// NUL gets one, so "123" goes out as the bytes of "123\0".
				if(TelNo == null)
					TelNo = "\0";
				
				// MPara is optional: null is passed as is, otherwise its serialToBuffer bytes are
				// sent.
				if(MPara == null) {
					ret = OsPaxApi.ModemDial(null, (TelNo.endsWith("\0")?TelNo: (TelNo+"\0")).getBytes(), mode);
				} else {
					ret = OsPaxApi.ModemDial(MPara.serialToBuffer(), (TelNo.endsWith("\0")?TelNo: (TelNo+"\0")).getBytes(), mode);
				}
				
				if (ret != 0) {
					throw new ModemException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public byte modemCheck() throws ModemException {
		byte ret = -1;
		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				// The raw status byte is returned to the caller rather than raised, unlike the
				// other calls.
				ret = OsPaxApi.ModemCheck();
				return ret;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public void modemTxd(byte[] SendData) throws ModemException {
		byte ret = -1;
		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {

				// A null SendData raises NullPointerException here, which the IOException handler
				// does not catch.
				ret = OsPaxApi.ModemTxd(SendData, (short) SendData.length);
				if (ret != 0) {
					throw new ModemException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public byte[] modemRxd() throws ModemException {
		byte ret = -1;
		// Buffer and length both start at 2048. The length array is encoded by
		// Lib.Serail2ByteArray and decoded after the call to size the result.
		byte[] len = Lib.Serail2ByteArray((short) 2048);
		byte[] RecvData = new byte[2048];
		byte[] newRecvData = null;

		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				ret = OsPaxApi.ModemRxd(RecvData, len);
				if (ret != 0) {
					throw new ModemException(ret);
				} else {
					// Only the first newLen bytes are copied out; for example, a decoded length of
					// 10 returns a 10-byte array taken from RecvData.
					int newLen = Lib.byteArray2Short(len);
					newRecvData = new byte[newLen];
					System.arraycopy(RecvData, 0, newRecvData, 0, newLen);
					return newRecvData;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public void onHook() throws ModemException {
		byte ret = -1;

		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				ret = OsPaxApi.OnHook();
				if (ret != 0) {
					throw new ModemException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public void hangOff() throws ModemException {
		byte ret = -1;

		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				ret = OsPaxApi.HangOff();
				if (ret != 0) {
					throw new ModemException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public byte modemAsyncGet() throws ModemException {
		byte ret = -1;
		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				byte[] ch = new byte[1];
				// A one-byte array receives the character, which is returned only when the status
				// is 0.
				ret = OsPaxApi.ModemAsyncGet(ch);
				if (ret != 0) {
					throw new ModemException(ret);
				} else {
					return (byte) ch[0];
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	public byte[] modemExCommand(String CmdStr, short TimeOut10ms)
			throws ModemException {
		byte ret = -1;
		// Null is rejected with ERR_NULL_POINT before locking; any other command gets a trailing
		// NUL if it lacks one.
		if (CmdStr == null) {
			throw new ModemException(ModemException.ERR_NULL_POINT,
					"Null pointer exception");
		} else if (!CmdStr.endsWith("\0")) {
			CmdStr += "\0";
		}

		// synchronized the method
		synchronized (this.mRpcClient.mLock) {
			try {
				byte[] RespData = new byte[2048];
				byte[] Dlen = Lib.Serail2ByteArray((short) 2048);

				ret = OsPaxApi.ModemExCommand(CmdStr.getBytes(), RespData,
						Dlen, TimeOut10ms);

				if (ret != 0) {
					// Status 1 to 3 map to local texts by index ret - 1, so 2 gives "Command too
					// long"; other nonzero codes use searchMessage.
					if (ret > 0 && ret <= 3) {
						String[] msg = { "Buffer full", "Command too long",
								"Unsupported command" };
						throw new ModemException(ret, msg[ret - 1]);
					} else {
						throw new ModemException(ret);
					}
				}
				// As in modemRxd, the response is trimmed to the length decoded from Dlen.
				int newLen = Lib.byteArray2Short(Dlen);
				byte[] newRespData = new byte[newLen];
				System.arraycopy(RespData, 0, newRespData, 0, newLen);
				return newRespData;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				if (e.getMessage() != null
				&& e.getMessage().indexOf("NoSupport") > 0) {
					throw new ModemException(ModemException.NOSUPPORT_ERROR);
				} else {
					throw new ModemException(ModemException.CONN_ERROR);
				}
			}
		}
	}

	@Override
	public void finalize() throws ModemException {
		try {
			// The null check makes later calls skip the body once the client has been released.
			// Inside it, the manager is unregistered before the client is finalized and the
			// singleton cleared.
			if (this.mRpcClient != null) {
				System.out.println("ModemManager finalize()");
				RpcClient.synManagersStatus(this, false);
				this.mRpcClient.finalize();
				this.mRpcClient = null;
				ModemManager.uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ModemException(ModemException.CONN_ERROR);
		}
	}
}
