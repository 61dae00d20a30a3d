/*
 * Gives a singleton front end for opening, closing, resetting, writing, reading and inspecting
 * communication ports. Calls other than portUsbSwitch and portInterfaceList first check the
 * channel against portInterfaceList. Each call then routes either to ApComNative, when
 * PaxUtil.isD800() and the channel is 0, or to OsPaxApi; on that device channel 1 is sent to
 * OsPaxApi as channel 0. Native calls run under the shared RpcClient's mLock, except the
 * ApComNative path of portTxPoolCheck. Failures surface as PortException codes: 2 for an
 * unsupported channel, 98 for a bad argument, 99 for setup or teardown failure and 100 for an
 * UnsatisfiedLinkError.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.DEVICE_INFO;

import java.io.IOException;

import pax.util.ApComNative;
import pax.util.DevUtils;
import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * The type Port manager.
 */
public class PortManager {
	private final static String TAG = "PortManager";
	/**
	 * Obtained in the constructor. Its mLock serializes native port calls. finalize sets it to
	 * null.
	 */
	private RpcClient mRpcClient;
	/**
	 * Created lazily by getInstance and cleared by finalize, so a later getInstance builds a new
	 * manager.
	 */
	private static PortManager uniqueInstance = null;
	/**
	 * Tracks the ApComNative serial port used for channel 0 on a D800. It starts false and is set
	 * by portOpen and cleared by portClose.
	 */
	private boolean apComIsOpen;

	/**
	 * A failing RpcClient.getInstance is rethrown as code 99 before the manager is registered with
	 * RpcClient as active.
	 */
	private PortManager() throws PortException {
		apComIsOpen = false;
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PortException(99);
		}
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Get port manager instance.
	 * 
	 * @return The type Port manager.
	 */
	public static synchronized PortManager getInstance() throws PortException {
		// The method is synchronized, so concurrent first calls cannot each construct a manager.
		if (uniqueInstance == null)
			uniqueInstance = new PortManager();
		return uniqueInstance;
	}

	// returns false for the attribute sets the native serial port rejects
	private boolean checkAttr(String attr) {
		// The match is exact apart from case. For example, "115200,8,n,1" and "9600,7,e,1" both
		// pass, and "115200,7,E,1" fails.
		if(attr.equalsIgnoreCase("115200,7,o,1") || 
		   attr.equalsIgnoreCase("115200,7,e,1") ||
		   attr.equalsIgnoreCase("115200,7,e,2") ||
		   attr.equalsIgnoreCase("115200,8,o,1") ||
		   attr.equalsIgnoreCase("115200,8,e,1") ||
		   attr.equalsIgnoreCase("115200,8,e,2")){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Open special port.
	 *
	 * @param channel
	 *            Channel num
	 * @param attr
	 *            Attributes of communication port e.g."115200,8,N,1" ("baud,data bit,parity,stop bit").
	 *            May be null or empty only for channel 11, which then uses "115200,8,n,1".
	 */
	public void portOpen(byte channel, String attr) throws PortException {
		byte responseCode = 99;
		byte[] attrB = null;
		// The trailing NUL ends the string for the native side. getBytes uses the platform default
		// charset.
		if ((attr != null) && !attr.isEmpty()) {
			attrB = (attr + '\0').getBytes();
		} else {
			// Only channel 11 may omit attr, so a null attr never reaches the D800 channel-0
			// branch below.
			if (channel != 11) {
				throw new PortException(98,
						"attr cannot be null or an empty string");
			}
			attrB = ("115200,8,n,1" + '\0').getBytes();
		}

		// The whole open sequence holds the shared lock, so it cannot interleave with other native
		// port calls.
		synchronized (mRpcClient.mLock) {
			// check support channel
			if (!isSupportChannel(channel)) 
			{
				throw new PortException(2);
			}

			// "115200,8,N,1" splits into four fields. The parity letter goes to ApComNative as the
			// byte 'N' and the other fields go as ints.
			if (isD800Com0(channel)) {
				attr = attr.toUpperCase();
				Log.d(TAG, "attr:" + attr);
				String[] cfgArr = attr.split(",");
				// Input that does not have exactly four comma fields, or that checkAttr rejects,
				// ends at code -2 below.
				if (cfgArr.length == 4 && checkAttr(attr)) {
					try {
						int ret = ApComNative.open(Integer.parseInt(cfgArr[0]),
								Integer.parseInt(cfgArr[1]),
								(byte) cfgArr[2].charAt(0),
								Integer.parseInt(cfgArr[3]));
						if (ret != 0) {
							throw new PortException(ret);
						}
						// Set only after ApComNative.open succeeds, so close,
						// reset and receive on channel 0 can check it.
						apComIsOpen = true;
						return;
					} catch (NumberFormatException e) {
						Log.d(TAG, "open serial port failed, NumberFormatException");
						// A non-numeric baud, data-bit or stop-bit field gets the same -2 code as
						// a malformed attr.
						throw new PortException(-2);
					}
				}

				throw new PortException(-2);
			}

			try {
				// This remap comes after the channel-0 branch, so on a D800 OS channel 0 is
				// reached only through channel 1.
				if (isD800Com1(channel)) {
					channel = 0;
				}
				
				responseCode = OsPaxApi.PortOpen(channel, attrB);
				
				Log.d(TAG, "portOpen.responseCode=" + responseCode);
				if (responseCode != 0) {
					throw new PortException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				// A missing native library or symbol is reported as code 100 here and in every
				// other native call.
				throw new PortException(100);
			}
		}
	}

	/**
	 * Close special port.
	 *
	 * @param channel
	 *            Channel num
	 */
	public void portClose(byte channel) throws PortException {
		byte responseCode = 99;
		synchronized (mRpcClient.mLock) {
			// check support channel
			if (!isSupportChannel(channel)) {
				throw new PortException(2);
			}

			if (isD800Com0(channel)) {
				// Closing channel 0 without a successful portOpen throws CHANNEL_ISNOT_OPEN, and
				// ApComNative.close is not called.
				if (!apComIsOpen) {
					throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
				}
				ApComNative.close();
				apComIsOpen = false;
				return;
			}

			try {
				if (isD800Com1(channel)) {
					channel = 0;
				}
				
				responseCode = OsPaxApi.PortClose(channel);
				
				Log.d(TAG, "portClose.responseCode=" + responseCode);
				if (responseCode != 0) {
					throw new PortException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}
	}

	/**
	 * Reset special port.
	 *
	 * @param channel
	 *            Channel num
	 */
	public void portReset(byte channel) throws PortException {
		byte responseCode = 99;

		// check support channel
		if (!isSupportChannel(channel)) {
			// The channel is validated before the lock is taken, unlike in portOpen and portClose.
			throw new PortException(2);
		}
		
		synchronized (mRpcClient.mLock) {
			if (isD800Com0(channel)) {
				if (!apComIsOpen) {
					throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
				}
				// On the native serial port, a reset only clears its buffer.
				ApComNative.clear_buffer();
				return;
			}

			try {
				if (isD800Com1(channel)) {
					channel = 0;
				}
				responseCode = OsPaxApi.PortReset(channel);
				if (responseCode != 0) {
					throw new PortException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException( e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}
	}

	/**
	 * Send data to port.
	 *
	 * @param channel
	 *            Channel num
	 * @param str
	 *            Data that send to port
	 */
	public void portSends(byte channel, byte[] str) throws PortException {
		byte responseCode = 99;
		if (str == null) {
			// A null array is rejected with 98. An empty array still reaches the native send.
			throw new PortException(98, "str cannot be null.");
		}

		// check support channel
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		
		synchronized (mRpcClient.mLock) {
			if (isD800Com0(channel)) {
				int ret = ApComNative.send(str);
				// -19 from the native send is reported as code 3, the same code used when channel 0
				// is not open. Other negative results are thrown as the code.
				if (ret == -19) {
					throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
				} else if (ret < 0) {
					throw new PortException(ret);
				}
				return;
			}

			try {
				if (isD800Com1(channel)) {
					channel = 0;
				}

				// The whole array is sent; there is no offset or partial length.
				responseCode = OsPaxApi.PortSends(channel, str, str.length);
				if (responseCode != 0) {
					throw new PortException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}
	}

	/**
	 * Receive data from port.
	 *
	 * @param channel
	 *            Channel num
	 * @param usRcvLen
	 *            Number of bytes to be received
	 * @param usTimeOut
	 *            Timeout(ms)
	 * @return Data from port
	 */
	public byte[] portRecvs(byte channel, int usRcvLen, int usTimeOut) throws PortException {
		int actualRcvLen = 99;
		byte ret[] = null;
		byte tmpRet[] = null;
		if (usRcvLen <= 0) {
			// The length must be positive because it sizes the receive buffer.
			throw new PortException(98, "usRcvLen must be greater than 0 ");
		}
		// check support channel
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}

		// pszBuf takes each chunk. tmpUsRcvLen keeps the requested count for trimming at the end.
		byte pszBuf[] = new byte[usRcvLen];
		int totalLen = 0;
		int tmpUsRcvLen = usRcvLen;
		long start, end;

		synchronized (mRpcClient.mLock) {
			if (isD800Com0(channel)) {

				// Time is measured from before the first read. The loop runs until the requested
				// count is filled or the elapsed time exceeds usTimeOut.
				start = System.currentTimeMillis();
				ret = new byte[usRcvLen];
				int dstPos = 0;

				do {
					// usRcvLen is decremented after each chunk, so later reads ask only for the
					// remaining bytes. This keeps dstPos plus the chunk within ret.
					actualRcvLen = ApComNative.recv(pszBuf, usRcvLen, usTimeOut);
					Log.d(TAG, "actualRcvLen :" + actualRcvLen);
					end = System.currentTimeMillis();
					// Code -255 is thrown only while nothing has arrived: a zero-length read, or a
					// non-positive read after the timeout. Once bytes exist, zero reads just loop
					// until the time runs out.
					if (((actualRcvLen == 0) || (((end - start) > usTimeOut) && (actualRcvLen <= 0)))
							&& totalLen == 0) {
						throw new PortException(-255);
					}
					if (actualRcvLen == -19) {
						throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
					}
					if (actualRcvLen < 0) {
						throw new PortException(actualRcvLen);
					}
					if (actualRcvLen > 0) {
						System.arraycopy(pszBuf, 0, ret, dstPos, actualRcvLen);
						dstPos += actualRcvLen;
						totalLen += actualRcvLen;
						usRcvLen -= actualRcvLen;
					}
					if (((end - start) > usTimeOut) || usRcvLen <= 0) {
						break;
					}
				} while (true);

				Log.d(TAG, "end-start=" + (end - start) + ", usRcvLen=" + usRcvLen + ", totalLen=" + totalLen);
				// A short read is trimmed. For example, if 10 bytes are requested and 4 arrive
				// before the timeout, a 4-byte array is returned.
				if (totalLen < tmpUsRcvLen) {
					tmpRet = ret;
					ret = new byte[totalLen];
					System.arraycopy(tmpRet, 0, ret, 0, totalLen);
				}

				return ret;
			}

			try {
				if (isD800Com1(channel)) {
					channel = 0;
				}

				// The OS path makes a single read with no retry loop, and the native call handles
				// the timeout.
				actualRcvLen = OsPaxApi.PortRecvs(channel, pszBuf, usRcvLen,
						usTimeOut);
				Log.d(TAG, "actualRcvLen :" + actualRcvLen);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}

			if (actualRcvLen < 0) {
				throw new PortException(actualRcvLen);
			} else {
				// A result of zero gives an empty array, not an exception.
				ret = new byte[actualRcvLen];
				System.arraycopy(pszBuf, 0, ret, 0, actualRcvLen);
			}
		}
		return ret;
	}

	/**
	 * Get residual lengths of data in sending pool.
	 *
	 * @param channel
	 *            Channel num
	 * @return The residual lengths of data in sending pool
	 */
	public byte portTxPoolCheck(byte channel) throws PortException {
		byte responseCode = 99;
		// check support channel
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}

		if (isD800Com0(channel)) {
			// The native transmit size is narrowed to a byte, and no lock or native error check is
			// applied.
			return (byte) ApComNative.getTxSize();
		}

		synchronized (mRpcClient.mLock) {
			try {
				if (isD800Com1(channel)) {
					channel = 0;
				}
				responseCode = OsPaxApi.PortTxPoolCheck(channel);
				// Both 0 and 1 are normal results and are returned to the caller. Any other value
				// is thrown.
				if ((responseCode != 0) && (responseCode != 1)) {
					throw new PortException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}
		return responseCode;
	}

	/**
	 * Peek data from local.
	 *
	 * @param channel
	 *            Channel num
	 * @param want_len
	 *            buffer length
	 * @return Data from local
	 */
	public byte[] portPeep(byte channel, short want_len) throws PortException {
		int responseCode = 99;
		// check support channel
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		if (isD800Com0(channel)) {
			// Peek is not available on the native serial port, so it reports the
			// unsupported-channel code.
			throw new PortException(2);
		}
		// check param
		if (want_len <= 0) {
			// want_len sizes the peek buffer, so it must be positive.
			throw new PortException(98,
					"want_len must be greater than 0 ");
		}
		byte[] buf = new byte[want_len];
		byte ret[] = null;
		synchronized (mRpcClient.mLock) {
			try {
				if (isD800Com1(channel)) {
					channel = 0;
				}
				responseCode = OsPaxApi.PortPeep(channel, buf, want_len);
				if (responseCode < 0) {
					// -2 and -3 fit in a byte and keep their value. -240 is outside the byte
					// range, so it is passed as an int.
					if (responseCode == -2) {
						throw new PortException((byte) responseCode,
								"Channel number wrong.");
					} else if (responseCode == -3) {
						throw new PortException((byte) responseCode,
								"Unopened channel.");
					} else if (responseCode == -240) {
						throw new PortException(responseCode,
								"Modem is running.");
					} else {
						throw new PortException((byte) responseCode);
					}
				} else {
					// The non-negative result is the number of bytes peeked and becomes the length
					// of the returned copy.
					ret = new byte[responseCode];
					System.arraycopy(buf, 0, ret, 0, responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}
		return ret;
	}

	/**
	 * Change multiplexing of USB port.
	 *
	 * @param toSP
	 *            Switch direction, passed to the native layer as 1 (true) or 0 (false)
	 */
	public void portUsbSwitch(boolean toSP) throws PortException {
		// No channel check applies. true is sent as 1 and false as 0.
		synchronized (mRpcClient.mLock) {
			int flag = toSP ? 1 : 0;
			try {
				OsPaxApi.usbSwitch((byte) flag);
			} catch (IOException e) {
				e.printStackTrace();
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(
							100);
			}
		}
	}

	private boolean isSupportChannel(byte channel) {
		// The port list is rebuilt, and device info read again, on every check. Any PortException
		// counts as unsupported.
		try {
			int[] ports = portInterfaceList();
			if ((ports == null) || (ports.length <= 0)) {
				return false;
			}

			for (int i = 0; i < ports.length; i++) {
				if (channel == ports[i]) {
					return true;
				}
			}
			return false;
		} catch (PortException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isD800Com0(byte channel) {
		if (PaxUtil.isD800() && (channel == 0)) {
			return true;
		}
		return false;
	}

	private boolean isD800Com1(byte channel) {
		if (PaxUtil.isD800() && (channel == 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Get all support port list.
	 *
	 * @return All support port list
	 */
	public int[] portInterfaceList() throws PortException {
		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		// When the firmware reports port support, the list is RS232 ports, then pinpad ports, then
		// USB host, then USB device, in a buffer of 20 entries.
		if ((devInfo.isFWSupport == 1) && (devInfo.isPortSupport != 0)) {
			int count = 0;
			int tmp[] = new int[20];

			if (devInfo.RS232PortsNum > 0) {
				for (int i = 0; i < devInfo.RS232PortsNum; i++) {
					tmp[count] = devInfo.RS232Ports[i];
					count++;
				}
			}

			if (devInfo.pinpadPortsNum > 0) {
				for (int i = 0; i < devInfo.pinpadPortsNum; i++) {
					tmp[count] = devInfo.pinpadPorts[i];
					count++;
				}
			}

			if (devInfo.usbHostPort > 0) {
				tmp[count] = devInfo.usbHostPort;
				count++;
			}

			if (devInfo.usbDevPort > 0) {
				tmp[count] = devInfo.usbDevPort;
				count++;
			}

			if (count == 0) {
				// If no ports are listed, null is returned, and isSupportChannel then rejects
				// every channel.
				return null;
			}

			int[] ret = new int[count];
			System.arraycopy(tmp, 0, ret, 0, count);
			return ret;
		}

		if (PaxUtil.isD800()) {
			// The fallback list for a D800 is {0, 1, 3, 11}; element 0 stays 0 from default
			// initialization. Other devices fall back to channel 11 only.
			int[] ret = new int[4];
			ret[1] = 1;
			ret[2] = 3;
			ret[3] = 11;
			return ret;
		}
		return new int[]{11};
	}

	@Override
	public void finalize() throws PortException {
		try {
			// Teardown runs only while mRpcClient is set, so a second call does nothing. The
			// manager is deregistered before the client is finalized. Any Throwable becomes code
			// 99.
			if (mRpcClient != null) {
				System.out.println("PortManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			throw new PortException(99);
		}
	}
}
